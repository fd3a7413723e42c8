package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Sex picker; hands back "男", "女" or "未知".
 */
public class SexChoosePopWindow extends BaseChoosePopWindow {
    private static final String[] VALUES = {"男", "女", "未知"};

    private final NumberPicker picker;
    private OnWheelClickListener onWheelClickListener;

    public SexChoosePopWindow(Activity activity) {
        super(activity, "选择性别");
        picker = addPicker(VALUES, indexOf(VALUES, "男"));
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
        void onClick(String str);
    }
}
