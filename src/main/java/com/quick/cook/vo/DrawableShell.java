/*
 * Keeps a Drawable and its address together. The empty constructor leaves both null, the
 * two-argument one fills both at once, and each setter replaces one of them without touching the
 * other.
 */
package com.quick.cook.vo;

import android.graphics.drawable.Drawable;

/**
 * 编辑菜谱时的一张图片：图片本身和它的地址（网络地址或本地缓存文件名）
 */
public class DrawableShell {

    private Drawable drawable;// 图片
    private String url;// 图片地址

    public DrawableShell() {
    }

    public DrawableShell(Drawable drawable, String url) {
        this.drawable = drawable;
        this.url = url;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Replacing the drawable leaves url unchanged, so the two can drift apart.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
