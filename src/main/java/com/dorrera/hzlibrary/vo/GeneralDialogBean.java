/*
 * Holds the settings for a general message dialog: title, message (a CharSequence, so styled text
 * fits), button labels, colour, text size, cancel and divider flags, an optional custom content
 * view, an image type and a DialogUtils.AlertDialogListener. Every field is stored as given
 * through plain getters and setters, with no checks or conversion here.
 */
package com.dorrera.hzlibrary.vo;

import android.view.View;

import com.dorrera.hzlibrary.util.DialogUtils;

/**
 * 消息提示框（通用）
 */
public class GeneralDialogBean {
    String str_title = null;
    CharSequence str_message = null;
    String str_okbtn = null;
    String str_cancelbtn = null;
    /**
     * Both colour and text size start at -1 until a setter assigns a value.
     */
    int int_color = -1;
    int int_textsize = -1;
    /**
     * Starts false, so the stored flag reads not cancelable unless setCancelable(true) is called.
     */
    boolean cancelable = false;
    boolean showLine = true;//中间分割线
    /**
     * Public with no getter or setter, so callers assign it directly.
     */
    public View mContentView;
    DialogUtils.AlertDialogListener listener;
    /**
     * Starts at 1; nothing in this class reads or limits the value.
     */
    int imgtype = 1;

    public int getImgtype() {
        return imgtype;
    }

    public void setImgtype(int imgtype) {
        this.imgtype = imgtype;
    }

    public DialogUtils.AlertDialogListener getListener() {
        return listener;
    }

    public void setListener(DialogUtils.AlertDialogListener listener) {
        this.listener = listener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getStr_title() {
        return str_title;
    }

    public void setStr_title(String str_title) {
        this.str_title = str_title;
    }

    public CharSequence getStr_message() {
        return str_message;
    }

    public void setStr_message(CharSequence str_message) {
        this.str_message = str_message;
    }

    public String getStr_okbtn() {
        return str_okbtn;
    }

    public void setStr_okbtn(String str_okbtn) {
        this.str_okbtn = str_okbtn;
    }

    public String getStr_cancelbtn() {
        return str_cancelbtn;
    }

    public void setStr_cancelbtn(String str_cancelbtn) {
        this.str_cancelbtn = str_cancelbtn;
    }

    public int getInt_color() {
        return int_color;
    }

    public void setInt_color(int int_color) {
        this.int_color = int_color;
    }

    public int getInt_textsize() {
        return int_textsize;
    }

    public void setInt_textsize(int int_textsize) {
        this.int_textsize = int_textsize;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
