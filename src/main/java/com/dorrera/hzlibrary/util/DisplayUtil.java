/*
 * Converts dp to px through CommonUtil and draws a view into a new ARGB bitmap over a solid
 * background colour. Both capture overloads go through captureView, which first lays out a view
 * that has no size yet and then draws it.
 */
package com.dorrera.hzlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Size conversion and view screenshots.
 */
public class DisplayUtil {

    /**
     * dp转px, rounded: 50dp at density 3.0 gives 150.
     */
    public static int dip2px(Context context, int dipValue) {
        return CommonUtil.dip2px(context, dipValue);
    }

    /**
     * 截取整个布局(含白色背景)
     */
    public static Bitmap capture(LinearLayout layout) {
        return captureView(layout, Color.WHITE);
    }

    /**
     * 截取布局, 背景为给定的颜色资源
     *
     * @param colorRes 背景颜色的资源id
     */
    public static Bitmap capture(Activity activity, RelativeLayout layout, int colorRes) {
        // The int is a colour resource id, so it is turned into a colour value before drawing.
        return captureView(layout, activity.getResources().getColor(colorRes));
    }

    private static Bitmap captureView(View view, int bgColor) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet reports a width or height of 0, and
        // Bitmap.createBitmap rejects a zero size.
        if (width <= 0 || height <= 0) {
            // Not laid out yet: measure it at its wanted size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Math.max keeps the bitmap at least 1x1 even when the measured view is empty.
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, so transparent parts of the view show this colour
        // instead of staying clear.
        canvas.drawColor(bgColor);
        view.draw(canvas);
        return bitmap;
    }
}
