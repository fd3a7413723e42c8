package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Star sign picker; hands back the sign, e.g. "白羊座".
 */
public class StarsignChoosePopWindow extends BaseChoosePopWindow {
    private static final String[] VALUES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private final NumberPicker picker;
    private OnWheelClickListener onWheelClickListener;

    public StarsignChoosePopWindow(Activity activity) {
        super(activity, "选择星座");
        picker = addPicker(VALUES, indexOf(VALUES, "白羊座"));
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
