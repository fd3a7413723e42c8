package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Picker of one part of a cooking time (days, hours or minutes): hands back "无" (none) or a
 * number "1" .. "60".
 */
public class TimeChoosePopWindow extends BaseChoosePopWindow {
    private static final String[] VALUES = new String[61];

    static {
        VALUES[0] = "无";
        for (int i = 1; i < VALUES.length; i++) {
            VALUES[i] = String.valueOf(i);
        }
    }

    private final NumberPicker picker;
    private OnWheelClickListener onWheelClickListener;

    public TimeChoosePopWindow(Activity activity) {
        super(activity, "选择时间");
        picker = addPicker(VALUES, 0);
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        this.onWheelClickListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (onWheelClickListener != null) {
            onWheelClickListener.onClick(VALUES[picker.getValue()]);
        }
    }

    public interface OnWheelClickListener {
        void onClick(String data);
    }
}
