/*
 * Shows three linked picker columns for province, city and area, filled from the nested tables,
 * and on confirm passes the three chosen names to the registered listener. The tables are indexed
 * in step: CITIES[p] holds the cities of PROVINCES[p], and AREAS[p][c] holds the areas of
 * CITIES[p][c]. So each column's value must stay a valid index into the list below it. Changing
 * the province refills and resets city and area, and changing the city refills and resets the
 * area.
 */
package com.dorrera.hzlibrary.widget.timepicker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Province / city / area picker over a small built-in list; hands back the three names.
 */
public class CityChoosePopupWindow extends BaseChoosePopWindow {
    /**
     * Order matters here: a province's position is the first index into CITIES and AREAS, so a new
     * province needs a matching row in both tables.
     */
    private static final String[] PROVINCES = {"北京市", "上海市", "广东省", "浙江省", "江苏省", "四川省", "湖北省"};
    /**
     * CITIES[province]
     */
    private static final String[][] CITIES = {
            {"北京市"},
            {"上海市"},
            {"广州市", "深圳市", "佛山市"},
            {"杭州市", "宁波市"},
            {"南京市", "苏州市"},
            {"成都市", "绵阳市"},
            {"武汉市", "宜昌市"},
    };
    /**
     * AREAS[province][city]
     */
    private static final String[][][] AREAS = {
            {{"东城区", "西城区", "朝阳区", "海淀区", "丰台区"}},
            {{"黄浦区", "徐汇区", "静安区", "浦东新区"}},
            {{"越秀区", "天河区", "海珠区"}, {"福田区", "南山区", "罗湖区"}, {"禅城区", "南海区"}},
            {{"上城区", "西湖区", "滨江区"}, {"海曙区", "鄞州区"}},
            {{"玄武区", "秦淮区", "鼓楼区"}, {"姑苏区", "吴中区"}},
            {{"锦江区", "武侯区", "青羊区"}, {"涪城区", "游仙区"}},
            {{"江岸区", "武昌区", "洪山区"}, {"西陵区", "伍家岗区"}},
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker areaPicker;
    private OnAddressCListener onAddressCListener;

    public CityChoosePopupWindow(Activity activity) {
        super(activity, "选择城市");
        // Every column starts at index 0, so the lower columns open on the first province's first
        // city.
        provincePicker = addPicker(PROVINCES, 0);
        cityPicker = addPicker(CITIES[0], 0);
        areaPicker = addPicker(AREAS[0][0], 0);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Both lower columns are refilled and set to 0 because the old city index may not
                // exist in the new province. For example, city index 2 under 广东省 has no entry in
                // CITIES[0], which holds one city.
                setValues(cityPicker, CITIES[newVal], 0);
                setValues(areaPicker, AREAS[newVal][0], 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The province column's current value picks the row, so the area list always
                // matches the province and city shown.
                setValues(areaPicker, AREAS[provincePicker.getValue()][newVal], 0);
            }
        });
    }

    /**
     * Preselects the given names; unknown names fall back to the first entry.
     */
    public void setAddress(String province, String city, String area) {
        // Each lookup uses the list chosen by the index before it, so p must be known before c,
        // and c before a.
        int p = indexOf(PROVINCES, province);
        int c = indexOf(CITIES[p], city);
        int a = indexOf(AREAS[p][c], area);
        // All three columns are set with the looked-up indexes, so the result does not depend on
        // the change listeners.
        setValues(provincePicker, PROVINCES, p);
        setValues(cityPicker, CITIES[p], c);
        setValues(areaPicker, AREAS[p][c], a);
    }

    public void setAddresskListener(OnAddressCListener listener) {
        this.onAddressCListener = listener;
    }

    @Override
    protected void onConfirm() {
        // The names are resolved through the same nested indexing. For example, p=2, c=1 and area
        // 0 give 广东省, 深圳市, 福田区.
        int p = provincePicker.getValue();
        int c = cityPicker.getValue();
        onAddressCListener.onClick(PROVINCES[p], CITIES[p][c], AREAS[p][c][areaPicker.getValue()]);
    }

    /**
     * Receives the province, city and area names when the choice is confirmed.
     */
    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }
}
