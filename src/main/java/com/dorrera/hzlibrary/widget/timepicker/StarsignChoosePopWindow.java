/*
 * Single-column picker over the twelve star signs, opening on "白羊座". The listener passed to
 * setOnWheelClickListener receives the chosen sign's name when the choice is confirmed.
 */
package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;

/**
 * Star sign picker; hands back the sign, e.g. "白羊座".
 */
public class StarsignChoosePopWindow extends ListChoosePopWindow {
    private static final String[] VALUES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    public StarsignChoosePopWindow(Activity activity) {
        super(activity, "选择星座", VALUES, "白羊座");
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        setListener(listener);
    }

    public interface OnWheelClickListener extends OnChooseListener {
    }
}
