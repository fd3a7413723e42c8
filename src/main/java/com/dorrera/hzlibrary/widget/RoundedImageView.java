/*
 * Clips the normal ImageView drawing to a rounded rectangle and then strokes an optional border
 * over it. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle, with an optional border.
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius = 0;
    private float borderWidth = 0;
    private int borderColor;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows the current size and corner radius.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring the canvas ends the clip after the image is drawn, so the border drawn next is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rect is moved in by half the width to keep
            // the whole border inside the view. A width of 4 moves it in by 2.
            float half = borderWidth / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The border's radius shrinks by the same half, so it follows the clipped corner. A
            // radius of 10 with a border of 4 gives 8, and it never goes below 0.
            float r = Math.max(0, cornerRadius - half);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }
}
