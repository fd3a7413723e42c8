/*
 * Single-column picker over the three sex values, opening on "男". The chosen string goes to the
 * listener registered through setOnWheelClickListener when the choice is confirmed.
 */
package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;

/**
 * Sex picker; hands back "男", "女" or "未知".
 */
public class SexChoosePopWindow extends ListChoosePopWindow {
    private static final String[] VALUES = {"男", "女", "未知"};

    public SexChoosePopWindow(Activity activity) {
        super(activity, "选择性别", VALUES, "男");
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        setListener(listener);
    }

    public interface OnWheelClickListener extends OnChooseListener {
    }
}
