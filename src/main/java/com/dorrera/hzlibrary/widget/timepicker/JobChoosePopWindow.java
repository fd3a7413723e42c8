package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Job picker; hands back an industry name (shown elsewhere as name + "行业"), e.g. "餐饮".
 */
public class JobChoosePopWindow extends BaseChoosePopWindow {
    private static final String[] VALUES = {"互联网", "金融", "教育", "医疗", "餐饮", "制造", "零售",
            "传媒", "建筑", "物流", "农业", "政府机关", "其他"};

    private final NumberPicker picker;
    private OnWheelClickListener onWheelClickListener;

    public JobChoosePopWindow(Activity activity) {
        super(activity, "选择职业");
        picker = addPicker(VALUES, indexOf(VALUES, "互联网"));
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
