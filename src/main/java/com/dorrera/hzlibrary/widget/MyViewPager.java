/*
 * Swaps ViewPager's private scroller for a FixedSpeedScroller, so page changes animate with a
 * linear-out-slow-in curve, and reports the start and end of each touch to an optional
 * ScrollListener.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Depends on ViewPager's private field mScroller. If the lookup or assignment throws, the
     * exception is printed and the default scroller stays.
     */
    private void init(Context context) {
        //通过反射的方法替换Viewpager中的Scroller,这样就可以通过替换Scroller来实现滑动动画效果
        try {
            Class<?> viewpage = Class.forName(ViewPager.class.getName());
            Field scroller = viewpage.getDeclaredField("mScroller");//找到属性
            FixedSpeedScroller mScroller = new FixedSpeedScroller(context, new LinearOutSlowInInterpolator());
            // 800 is passed as the scroller's duration setting.
            mScroller.setmDuration(800);
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (scrollListener != null) {
                    scrollListener.stopScroll();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting this gesture, so swipes reach the pager.
                requestDisallowInterceptTouchEvent(true);
                if (scrollListener != null) {
                    scrollListener.startScroll();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            // Cancel is handled like a lift, so stopScroll still follows startScroll when the
            // gesture is cut off.
            case MotionEvent.ACTION_CANCEL:
                if (scrollListener != null) {
                    scrollListener.stopScroll();
                }
                break;
        }
        // Events always continue to ViewPager's normal handling.
        return super.dispatchTouchEvent(ev);
    }

    public interface ScrollListener {
        void startScroll();

        void stopScroll();
    }
}
