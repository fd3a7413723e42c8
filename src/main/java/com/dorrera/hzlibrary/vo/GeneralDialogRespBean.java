/*
 * Pairs a Dialog with its DialogContentView so both can be handed back together; it only stores
 * and returns them.
 */
package com.dorrera.hzlibrary.vo;

import android.app.Dialog;

import com.dorrera.hzlibrary.widget.DialogContentView;

/**
 * 通用响应返回
 */

public class GeneralDialogRespBean {

    Dialog dialog;
    DialogContentView dialogContentView;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogContentView getDialogContentView() {
        return dialogContentView;
    }

    public void setDialogContentView(DialogContentView dialogContentView) {
        this.dialogContentView = dialogContentView;
    }


}
