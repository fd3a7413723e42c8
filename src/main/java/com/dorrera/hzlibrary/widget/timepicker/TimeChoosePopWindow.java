package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;

/**
 * Picker of one part of a cooking time (days, hours or minutes): hands back "无" (none) or a
 * number "1" .. "60".
 */
public class TimeChoosePopWindow extends ListChoosePopWindow {
    private static final String[] VALUES = new String[61];

    static {
        VALUES[0] = "无";
        for (int i = 1; i < VALUES.length; i++) {
            VALUES[i] = String.valueOf(i);
        }
    }

    public TimeChoosePopWindow(Activity activity) {
        super(activity, "选择时间", VALUES, "无");
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        setListener(listener);
    }

    public interface OnWheelClickListener extends OnChooseListener {
    }
}
