package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose background picture slowly scrolls upward in an endless loop behind its
 * children. The picture is the view's background (android:background), drawn at full width and
 * repeated vertically. stopScroll() freezes it, e.g. before the screen closes.
 */
public class SrcScrollFrameLayout extends FrameLayout {
    private static final int STEP_DELAY = 40;
    private static final int STEP_PX = 1;

    private Drawable mSrc;
    private int mOffset = 0;
    private boolean isScrolling = false;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isScrolling) {
                return;
            }
            mOffset += STEP_PX;
            invalidate();
            postDelayed(this, STEP_DELAY);
        }
    };

    public SrcScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background becomes the scrolling picture; the view itself draws no plain background.
        mSrc = getBackground();
        if (mSrc != null) {
            setBackground(null);
        }
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    public void startScroll() {
        if (isScrolling || mSrc == null) {
            return;
        }
        isScrolling = true;
        postDelayed(scrollRunnable, STEP_DELAY);
    }

    public void stopScroll() {
        isScrolling = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSrc == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int w = getWidth();
        int iw = mSrc.getIntrinsicWidth();
        int ih = mSrc.getIntrinsicHeight();
        // Scaled to the view width; a drawable without size (e.g. a colour) fills the view.
        int h = (iw > 0 && ih > 0) ? ih * w / iw : getHeight();
        if (h <= 0) {
            return;
        }
        int top = -(mOffset % h);
        while (top < getHeight()) {
            mSrc.setBounds(0, top, w, top + h);
            mSrc.draw(canvas);
            top += h;
        }
    }
}
