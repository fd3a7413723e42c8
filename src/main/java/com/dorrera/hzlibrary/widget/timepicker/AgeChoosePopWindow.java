package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;

/**
 * Age picker; hands back the age as "N岁" (10岁 .. 80岁).
 */
public class AgeChoosePopWindow extends ListChoosePopWindow {
    private static final int MIN_AGE = 10;
    private static final int MAX_AGE = 80;
    private static final String[] VALUES = new String[MAX_AGE - MIN_AGE + 1];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = (MIN_AGE + i) + "岁";
        }
    }

    public AgeChoosePopWindow(Activity activity) {
        super(activity, "选择年龄", VALUES, "25岁");
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        setListener(listener);
    }

    public interface OnWheelClickListener extends OnChooseListener {
    }
}
