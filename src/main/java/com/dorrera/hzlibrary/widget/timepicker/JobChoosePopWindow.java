package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;

/**
 * Job picker; hands back an industry name (shown elsewhere as name + "行业"), e.g. "餐饮".
 */
public class JobChoosePopWindow extends ListChoosePopWindow {
    private static final String[] VALUES = {"互联网", "金融", "教育", "医疗", "餐饮", "制造", "零售",
            "传媒", "建筑", "物流", "农业", "政府机关", "其他"};

    public JobChoosePopWindow(Activity activity) {
        super(activity, "选择职业", VALUES, "互联网");
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        setListener(listener);
    }

    public interface OnWheelClickListener extends OnChooseListener {
    }
}
