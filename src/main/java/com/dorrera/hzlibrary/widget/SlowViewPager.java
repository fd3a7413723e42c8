/*
 * Makes a ViewPager whose page turns all run at one slow, fixed speed and which tracks whether a
 * finger is down. The constructor swaps the pager's internal scroller for a FixedSpeedScroller by
 * reflection. dispatchTouchEvent flips canAutoScroll on each gesture, and a caller reads it
 * through isCanAutoScroll to hold back automatic page turns.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * ViewPager that turns pages slowly (FixedSpeedScroller) and tells an auto-scroll driver to wait
 * while a finger is on it.
 */
public class SlowViewPager extends ViewPager {
    /**
     * False from ACTION_DOWN until the gesture ends.
     */
    private boolean canAutoScroll = true;

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        try {
            // Reads ViewPager's private field by its name; if it is missing or cannot be set, the
            // catch below leaves the default scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            FixedSpeedScroller mScroller = new FixedSpeedScroller(context, new LinearOutSlowInInterpolator());
            // Every page turn then takes 1000 ms, whether it comes from a swipe or from
            // setCurrentItem.
            mScroller.setmDuration(1000);
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCanAutoScroll() {
        return canAutoScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any action other than these three, such as a move, leaves the flag as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canAutoScroll = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canAutoScroll = true;
                break;
        }
        // The event always goes on to the pager, so the flag only observes touches and never
        // blocks them.
        return super.dispatchTouchEvent(ev);
    }
}
