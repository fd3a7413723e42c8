/*
 * Replacement for MagicIndicator's LinePagerIndicator: a (rounded) line along the bottom of the
 * strip under the selected title. MODE_EXACTLY draws it lineWidth wide, centred under the title;
 * otherwise it is as wide as the title. During a swipe its left edge moves to the next title along
 * the start interpolator and its right edge along the end interpolator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws a line under the selected title, reading title bounds straight from the title container
 * and moving between two titles as positionOffset goes from 0 to 1.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private ViewGroup titleContainer;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * Takes one colour, whereas the library's setColors takes several and blends between them as
     * the line moves from title to title.
     */
    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    @Override
    public void onTitleContainerProvide(ViewGroup titleContainer) {
        this.titleContainer = titleContainer;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleContainer.getChildCount() == 0) {
            return;
        }
        int last = titleContainer.getChildCount() - 1;
        int current = Math.max(0, Math.min(position, last));
        int next = Math.max(0, Math.min(position + 1, last));
        float[] from = lineBounds(current);
        float[] to = lineBounds(next);
        float left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(positionOffset);
        float right = from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(positionOffset);
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    /**
     * Left and right edge of the line under title index, in this view's coordinates (the view
     * and the title container share their parent's origin).
     */
    private float[] lineBounds(int index) {
        View title = titleContainer.getChildAt(index);
        float left = titleContainer.getLeft() + title.getLeft();
        float right = left + title.getWidth();
        // Any mode but MODE_EXACTLY spans the whole title, so the library's wrap-content mode
        // behaves like its match-edge mode here.
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        return new float[]{left, right};
    }
}
