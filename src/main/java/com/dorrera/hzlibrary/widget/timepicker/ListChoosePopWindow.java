package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Choose window with one picker column over a fixed list; 确定 hands the chosen value to the
 * listener.
 */
abstract class ListChoosePopWindow extends BaseChoosePopWindow {
    private final String[] values;
    private final NumberPicker picker;
    private OnChooseListener listener;

    interface OnChooseListener {
        void onClick(String str);
    }

    ListChoosePopWindow(Activity activity, String title, String[] values, String selected) {
        super(activity, title);
        this.values = values;
        picker = addPicker(values, indexOf(values, selected));
    }

    void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        listener.onClick(values[picker.getValue()]);
    }
}
