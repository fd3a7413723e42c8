package com.dorrera.hzlibrary.widget.scrollableLayout;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrolling view of the page currently shown under a ScrollableLayout: whether it is
 * at its top (so the header may come back) and how to hand a fling over to it.
 */
public class ScrollableHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    /**
     * Implemented by the pages (fragments) shown below the header.
     */
    public interface ScrollableContainer {
        /**
         * @return the vertically scrolling view of the page (list, ScrollView...), or null
         */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * @return true when the page's scrolling view cannot scroll further up (or there is none)
     */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        return !view.canScrollVertically(-1);
    }

    /**
     * Continues a fling in the page's scrolling view.
     *
     * @param velocityY positive = content moves up
     */
    public void smoothScrollBy(int velocityY) {
        View view = getScrollableView();
        if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        }
    }
}
