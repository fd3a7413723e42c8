/*
 * Bundles everything the home screen's bottom bar needs for one button: its layout id, the views
 * that make it up, and two drawable resource ids for the unselected and selected look. It has no
 * logic, so it behaves only as the caller fills it. All fields start as null or 0 until a setter
 * runs, so the views must be set before anyone reads them.
 */
package com.quick.cook.vo;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 首页底部导航按钮
 */
public class TabButtonBean {

    private int id;// 按钮布局id
    private RelativeLayout relaTab;// 按钮布局
    private ImageView img_tab;// 图标
    private TextView tv_tab;// 文字
    /**
     * Typed as a TextView, so the badge shows text rather than a drawable.
     */
    private TextView img_point;// 未读角标
    /**
     * Holds a drawable resource id, not a Drawable. Swapping between this and selDrawableId on
     * img_tab is left to the caller.
     */
    private int normalDrawableId;// 未选中图标
    private int selDrawableId;// 选中图标

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RelativeLayout getRelaTab() {
        return relaTab;
    }

    public void setRelaTab(RelativeLayout relaTab) {
        this.relaTab = relaTab;
    }

    public ImageView getImg_tab() {
        return img_tab;
    }

    public void setImg_tab(ImageView img_tab) {
        this.img_tab = img_tab;
    }

    public TextView getTv_tab() {
        return tv_tab;
    }

    public void setTv_tab(TextView tv_tab) {
        this.tv_tab = tv_tab;
    }

    public TextView getImg_point() {
        return img_point;
    }

    public void setImg_point(TextView img_point) {
        this.img_point = img_point;
    }

    public int getNormalDrawableId() {
        return normalDrawableId;
    }

    public void setNormalDrawableId(int normalDrawableId) {
        this.normalDrawableId = normalDrawableId;
    }

    public int getSelDrawableId() {
        return selDrawableId;
    }

    public void setSelDrawableId(int selDrawableId) {
        this.selDrawableId = selDrawableId;
    }
}
