/*
 * One image in the viewer: its address, the Bitmap once loaded, and whether the full-size version
 * has been loaded. bitmap stays null until set, and original starts false.
 */
package com.quick.cook.vo;

import android.graphics.Bitmap;

/**
 * 图片查看器中的一张图片
 */
public class ImageShowVo {

    private String url;// 图片地址
    private Bitmap bitmap;// 加载完成的图片
    private boolean original;// 是否已加载原图

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
