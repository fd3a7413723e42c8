package com.dorrera.hzlibrary.widget.scrollableLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Vertical container whose first child is a header that scrolls away before the page below
 * (usually a tab strip + ViewPager) scrolls its own list. The remaining children are measured as
 * if the layout were taller by the header height, so once the header is gone they fill the
 * screen. The page's list is found through getHelper().setCurrentScrollableContainer(..).
 * <p>
 * Optional zoom view (setZoomView): a view placed behind this layout (e.g. a header picture) that
 * follows the scroll (parallax) and, if enabled, grows when the user pulls down at the top; the
 * offset view is the transparent spacer in the header that uncovers it.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    private View mHeadView;
    private int maxY = 0;

    private float mDownX, mDownY, mLastY;
    private boolean mVerticalDrag, mHorizontalDrag;
    /**
     * Whether the children are following the current gesture (false after they got a cancel
     * because this layout took the moves).
     */
    private boolean mChildrenGetEvents;
    private boolean mLastMoveConsumed;
    private boolean mFlingUp;

    private OnScrollListener onScrollListener;

    private RelativeLayout mZoomView;
    private View mOffsetView;
    private boolean mZoomEnable;
    private float mParallax = 1.0f;
    private float mPull = 0;
    private int mOffsetBaseHeight = -1;
    private ValueAnimator mZoomBackAnimator;

    public interface OnScrollListener {
        /**
         * @param currentY how far the header has been scrolled away
         * @param maxY     the header height (fully scrolled away)
         */
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * @param zoomView   view behind this layout that follows the scroll
     * @param offsetView spacer in the header that uncovers zoomView; it grows while pulling
     * @param zoomEnable whether pulling down at the top enlarges zoomView
     * @param parallax   how far zoomView moves per pixel scrolled (1 = with the content)
     */
    public void setZoomView(RelativeLayout zoomView, View offsetView, boolean zoomEnable, float parallax) {
        this.mZoomView = zoomView;
        this.mOffsetView = offsetView;
        this.mZoomEnable = zoomEnable;
        this.mParallax = parallax;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mHeadView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadView != null) {
            measureChildWithMargins(mHeadView, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHeadView.getLayoutParams();
            maxY = mHeadView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mVerticalDrag = false;
                mHorizontalDrag = false;
                mChildrenGetEvents = true;
                mLastMoveConsumed = false;
                mScroller.forceFinished(true);
                if (mZoomBackAnimator != null) {
                    mZoomBackAnimator.cancel();
                }
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                if (mHorizontalDrag) {
                    break;
                }
                if (!mVerticalDrag) {
                    float shiftX = Math.abs(x - mDownX);
                    float shiftY = Math.abs(y - mDownY);
                    if (shiftY > mTouchSlop && shiftY > shiftX) {
                        mVerticalDrag = true;
                        mLastY = y;
                    } else if (shiftX > mTouchSlop) {
                        mHorizontalDrag = true;
                    }
                    break;
                }
                int dy = (int) (mLastY - y);
                mLastY -= dy;
                mLastMoveConsumed = dy != 0 ? consume(dy) : mLastMoveConsumed;
                if (mLastMoveConsumed) {
                    if (mChildrenGetEvents) {
                        sendCopy(ev, MotionEvent.ACTION_CANCEL);
                        mChildrenGetEvents = false;
                    }
                    return true;
                }
                if (!mChildrenGetEvents) {
                    // The children restart from here, so their lists do not jump by the
                    // distance this layout consumed.
                    sendCopy(ev, MotionEvent.ACTION_DOWN);
                    mChildrenGetEvents = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.addMovement(ev);
                if (mPull > 0) {
                    releaseZoom();
                } else if (mVerticalDrag && mLastMoveConsumed && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        mFlingUp = velocityY > 0;
                        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        invalidate();
                    }
                }
                if (!mChildrenGetEvents) {
                    return true;
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void sendCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    /**
     * @param dy finger movement, positive = content should move up
     * @return whether this layout used the movement
     */
    private boolean consume(int dy) {
        int scrollY = getScrollY();
        if (dy > 0) {
            if (mPull > 0) {
                setPull(Math.max(0, mPull - dy));
                return true;
            }
            if (scrollY < maxY) {
                scrollTo(0, Math.min(maxY, scrollY + dy));
                return true;
            }
            return false;
        }
        if (!mHelper.isTop()) {
            return false;
        }
        if (scrollY > 0) {
            scrollTo(0, Math.max(0, scrollY + dy));
            return true;
        }
        if (mZoomEnable && mZoomView != null) {
            setPull(mPull - dy / 2f);
            return true;
        }
        return false;
    }

    private void setPull(float pull) {
        mPull = pull;
        int zoomHeight = mZoomView.getHeight();
        if (zoomHeight > 0) {
            float scale = (zoomHeight + pull) / zoomHeight;
            mZoomView.setPivotX(mZoomView.getWidth() / 2f);
            mZoomView.setPivotY(0);
            mZoomView.setScaleX(scale);
            mZoomView.setScaleY(scale);
        }
        if (mOffsetBaseHeight < 0) {
            mOffsetBaseHeight = mOffsetView.getLayoutParams().height;
        }
        mOffsetView.getLayoutParams().height = mOffsetBaseHeight + (int) pull;
        mOffsetView.requestLayout();
        if (pull <= 0) {
            mOffsetBaseHeight = -1;
        }
    }

    private void releaseZoom() {
        mZoomBackAnimator = ValueAnimator.ofFloat(mPull, 0);
        mZoomBackAnimator.setDuration(200);
        mZoomBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPull((Float) animation.getAnimatedValue());
            }
        });
        mZoomBackAnimator.start();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            if (mFlingUp) {
                if (currY >= maxY) {
                    // The header is gone: the page's list takes the rest of the fling.
                    scrollTo(0, maxY);
                    int velocity = (int) mScroller.getCurrVelocity();
                    mScroller.forceFinished(true);
                    mHelper.smoothScrollBy(velocity);
                    return;
                }
                scrollTo(0, currY);
            } else {
                if (currY <= 0) {
                    scrollTo(0, 0);
                    mScroller.forceFinished(true);
                    return;
                }
                scrollTo(0, currY);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y > maxY) {
            y = maxY;
        } else if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mZoomView != null) {
            mZoomView.setTranslationY(-t * mParallax);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, maxY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }
}
