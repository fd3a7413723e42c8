/*
 * Extends ListView with a pull-down refresh header, a pull-up or tap-to-load footer and a set of
 * status panels for loading, no data, no network and login. onTouchEvent turns finger movement
 * into header height or footer bottom margin. On release it may call the IXListViewListener, then
 * starts a Scroller that computeScroll plays back frame by frame onto whichever of the two
 * mScrollBack names. onScroll records the item count and top/bottom position that the touch code
 * and an optional collapsing top view rely on. Concrete subclasses supply the abstract result
 * hooks and use the protected status views.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.R;

import java.util.ArrayList;

/**
 * The class registers itself as its own scroll listener, so a caller's listener is kept aside and
 * fed from onScroll and onScrollStateChanged.
 */
public abstract class XListView<T> extends ListView implements AbsListView.OnScrollListener {
    public static final int STATUS_TOTALSHOW = 1;
    public static final int STATUS_TOTALHIDE = 2;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Serves two purposes: a move smaller than this is ignored, and larger moves are divided by
     * it, so a 36 px drag grows the header or footer by 20 px.
     */
    private final static float OFFSET_RADIO = 1.8f;
    /**
     * -1 marks that no gesture is being tracked; the next event then starts from its own position.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    protected IXListViewListener mListViewListener;
    protected Context mContext;
    XListViewHeader mHeaderView;
    private int mHeaderViewHeight;
    protected LinearLayout view_header_content;
    private LinearLayout view_header_error;
    protected View view_nolistdata;
    protected View view_nonetwork;
    protected View view_listloading;
    protected View view_login;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mEnableShowPullLoadText = true;
    private boolean mIsFooterReady = false;
    private boolean isShowSelfAlltime = false;
    private boolean isHideLoading = false;
    private Handler mHandler = new Handler();
    private int mTotalItemCount;
    private int mScrollBack;
    private View topView;
    private int topViewHeight;
    private TopViewListener topViewListener;
    /**
     * The two frames that runnable alternates through.
     */
    private int[] loadingResources = new int[]{R.drawable.bg_list_loading, R.drawable.bg_list_loading1};
    private int loadingIndex;
    /**
     * Starts locked; the view only stores this flag and reports it, it never reads it itself.
     */
    private boolean isLock = true;
    private ImageView iv_loading;
    private boolean setTopView;
    /**
     * Set only through synTopView and read back through the getters; nothing here acts on it.
     */
    private int status = STATUS_TOTALSHOW;
    private boolean totalShow, totalHide;
    private int offset;
    private int offsetShow, offsetHide;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * State saved on detach and restored on the next attach.
     */
    private Parcelable p;
    private AnimationDrawable animationDrawable;
    private LoginListener loginListener;
    protected ArrayList datas;
    protected BaseAdapter myAdapter;
    private boolean isOnTop;
    private boolean canScroll = true;
    private boolean topViewCanScroll;

    public XListView(Context context) {
        super(context);
        initWithContext(context, null, 0);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs, 0);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs, defStyle);
    }

    /**
     * Each run shows the next frame of loadingResources on iv_loading, wrapping the index back to
     * 0 after 2 frames. It then reposts itself after 100 ms, so once started it repeats until
     * dismissLoading removes it from mHandler.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (iv_loading != null) {
                if (loadingIndex >= 2) {
                    loadingIndex = 0;
                }
                iv_loading.setBackgroundResource(loadingResources[loadingIndex]);
                loadingIndex++;
            }
            mHandler.postDelayed(runnable, 100);
        }
    };
    /**
     * Maps an item position to an ItemRecod; getScrollY1 reads it and treats a missing entry as
     * zero height.
     */
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;

    /**
     * Builds the scroller, installs this object as the framework scroll listener and adds the
     * refresh header. The header must be in place before any adapter is set, because headers
     * precede footers and items.
     */
    private void initWithContext(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Calling super bypasses the override below, which only stores the caller's listener.
        super.setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mHeaderView = new XListViewHeader(context);
        setHeadType(XListViewHeader.HEADTYPE.NORMAL);
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        // mHeaderViewHeight is unknown until the header content is laid out. It is the threshold
        // that arms a refresh and the height the header rests at while refreshing.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mHeaderViewHeight = mHeaderView.getHeadViewContent().getHeight();
                        // If setPullRefreshing ran before the first layout, the header opens to
                        // its full height as soon as that height is known.
                        if (mPullRefreshing) {
                            mHeaderView.setVisiableHeight(mHeaderViewHeight);
                        }
                        // The listener is removed after its first call, so the height is taken
                        // from the first layout only.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Marks a refresh as running without a gesture and puts the header into state 2, the state
     * used while refreshing. stopUIRefresh later closes it.
     */
    public void setPullRefreshing() {
        mPullRefreshing = true;
        mHeaderView.setState(2);
    }

    public void randomChangeHeaderTips() {
        mHeaderView.randomTips();
        mHeaderView.showTip();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first call, so it stays after every header and is never
        // added twice.
        if (mIsFooterReady == false) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        // The adapter must be a BaseAdapter, or this cast throws ClassCastException.
        myAdapter = (BaseAdapter) adapter;
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            mHeaderView.getHeadViewContent().setVisibility(View.INVISIBLE);
        } else {
            mHeaderView.getHeadViewContent().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disabling hides the footer and drops its click handler. Enabling clears any pending load,
     * resets the footer to state 0 and makes a tap start loading.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullLoadTextEnable(boolean enable) {
        mEnableShowPullLoadText = enable;
    }

    /**
     * Shows the footer in state 3 with the given text and turns pull-to-load off. The empty click
     * handler replaces the load-more one, so tapping does nothing.
     */
    public void setPullLoadEnable(String msg) {
        // After setPullLoadTextEnable(false) this call changes nothing, and pull-to-load keeps
        // whatever state it had.
        if (!mEnableShowPullLoadText) {
            return;
        }
        mEnablePullLoad = false;
        mPullLoading = false;
        mFooterView.show();
        mFooterView.setHinText(msg);
        mFooterView.setState(3);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Closes the header only if a refresh was marked. It always stops the SwipeRefreshLayout
     * spinner when one is attached.
     */
    public void stopUIRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the guard that startLoadMore sets, so the next pull or tap can load again.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(0);
        }

    }

    /**
     * Extra callback sent only when the caller's listener implements OnXScrollListener, on each
     * drag step of the header and each animation frame.
     */
    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * Adds delta to the visible height. For example, a header showing 80 px with a delta of 30
     * becomes 110 px, and if the measured height is 100 it switches to state 1. Labels change only
     * while refresh is enabled and none is running.
     */
    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta
                + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0);
    }

    /**
     * Chooses where the header should settle. At height 0 nothing happens. While refreshing it
     * stays put if at most full height, otherwise it shrinks to full height. With no refresh
     * running it closes to 0.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0)
            return;
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        // For example, refreshing with a 150 px header and a measured height of 100 scrolls from
        // 150 by -50.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The Scroller only computes positions; computeScroll applies them to the header on each
        // frame.
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        invalidate();
    }

    /**
     * Grows the footer's bottom margin. A margin above PULL_LOAD_MORE_DELTA (50) puts it in state
     * 1, otherwise state 0, but only while loading is enabled and idle.
     */
    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * Animates the bottom margin back to 0, only when it is positive.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * mPullLoading makes repeated pulls or taps call onLoadMore only once, until stopLoadMore or
     * setPullLoadEnable clears it.
     */
    private void startLoadMore() {
        if (!mPullLoading) {
            mPullLoading = true;
            mFooterView.setState(2);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    /**
     * Adjusts the header, footer and top view from the gesture, then still hands every event to
     * ListView so normal scrolling keeps working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen Y, so the delta does not change as the header pushes the list
                // content down.
                final float deltaY = ev.getRawY() - mLastY;
                if (Math.abs(deltaY) < OFFSET_RADIO) {
                    // Too small for a header pixel yet; mLastY stays so slow moves add up.
                    break;
                }
                mLastY = ev.getRawY();
                updateTopViewUI((int) deltaY);
                // The header takes the move when row 0 is visible and it is already open or the
                // finger moves down. Otherwise the footer takes it when the last position, the
                // footer itself, is visible and it is already stretched or the finger moves up.
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    if (mEnablePullRefresh) {
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        invokeOnScrolling();
                    }
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped so an upward drag is positive: an upward move of 108 px
                    // adds 60 px of margin, which passes the threshold of 50.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger touched or lifted; the gesture continues, and the next MOVE
                // starts again with a delta of 0.
                mLastY = -1;
                break;
            // UP, CANCEL and the remaining actions end the gesture here and reset mLastY to the -1
            // sentinel.
            default:
                mLastY = -1;
                // Release handling: the header is checked only while row 0 is visible, the footer
                // only while the last position is visible.
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (mEnablePullRefresh
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight
                            && mHeaderView.getState() != 2) {
                        // A refresh starts only if the header was pulled past its measured height
                        // and is not already in state 2, so it is requested once per pull.
                        mPullRefreshing = true;
                        mHeaderView.setState(2);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started: it either closes the header or snaps
                    // it back to its full height.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // invoke load more.
                    if (mEnablePullLoad
                            && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    // The footer always springs back; loading, if started, is shown by its state
                    // rather than its height.
                    resetFooterHeight();
                }
                break;
        }
        // Any exception from the framework's handling is printed and the event is reported as
        // consumed.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each frame writes the scroller's current Y into the header height or the footer margin,
     * chosen by mScrollBack, and asks for another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    /**
     * Only stores the caller's listener; the framework keeps calling this class.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Besides forwarding, works out whether the list sits at its top or bottom. These results gate
     * the SwipeRefreshLayout, isCanSroll and the top view's movement.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Counts header and footer positions too, so mTotalItemCount - 1 in onTouchEvent is the
        // footer's position.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
        // All three flags are recomputed from scratch on every call.
        isOnTop = false;
        canScroll = true;
        topViewCanScroll = true;

        // Child indices start at the first visible row; this child is used only when
        // firstVisibleItem is 0, where index and position match.
        View firstVisibleItemView = view.getChildAt(firstVisibleItem);
        if (firstVisibleItem == 0
                && (firstVisibleItemView == null || firstVisibleItemView
                .getTop() == 0)) {
            //listitem滑到顶部
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnabled(true);
            }
            isOnTop = true;
        } else {
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnabled(false);
            }
        }
        //滑到最底部
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // When the last position is visible: if the list is also at its top, everything fits
            // and neither the list nor the top view should scroll. If the last child's bottom
            // meets the list's bottom, only the top view stops.
            View lastVisibleItem = view.getChildAt(view.getChildCount() - 1);
            if (lastVisibleItem != null) {
                if (isOnTop) {
                    canScroll = false;
                    topViewCanScroll = false;
                }
                //最后一条item的底部与listview底部重合时，顶部视图不再滑动
                if (lastVisibleItem.getBottom() == view.getHeight()) {
                    topViewCanScroll = false;
                }
            }
        }
    }


    public boolean isCanSroll() {
        return canScroll;
    }

    /**
     * Slides the top view by changing its top margin, only while the refresh header is closed and
     * onScroll allows it. Its layout params must be LinearLayout.LayoutParams.
     */
    private void updateTopViewUI(int deltaY) {
        if (topView != null && mHeaderView.getVisiableHeight() <= 0
                && topViewCanScroll) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView
                    .getLayoutParams();
            // The margin is clamped to the range -topViewHeight to 0, so the view moves at most
            // its own height.
            layoutParams.topMargin += deltaY;
            if (layoutParams.topMargin <= -topViewHeight) {
                layoutParams.topMargin = -topViewHeight;
            }
            if (layoutParams.topMargin >= 0) {
                layoutParams.topMargin = 0;
            }
            // Fades faster than it moves: with a height of 200 and a margin of -100, alpha is 1 -
            // 0.5 * 1.3 = 0.35.
            float xs = 1.0f - ((float) Math.abs(layoutParams.topMargin))
                    / (float) topViewHeight * 1.3f;
            topView.setAlpha(xs);
            topView.setLayoutParams(layoutParams);
            if (topViewListener != null) {
                topViewListener.scroll(layoutParams.topMargin);
            }
        }

    }

    /**
     * Height and top offset recorded for one item position.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates the scrolled distance by adding the recorded heights of rows above the first
     * visible one, then subtracting that row's top.
     */
    private int getScrollY1() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp
                .get(mCurrentfirstVisibleItem);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        // For example, rows of 100 and 80 above, with the first visible row's top at -30, give 180
        // - (-30) = 210.
        return height - itemRecod.top;

    }

    public void setTopViewListener(TopViewListener topViewListener) {
        this.topViewListener = topViewListener;
    }

    public interface TopViewListener {
        void scroll(int scrollY1);
    }

    /**
     * height is how far updateTopViewUI may slide the view up and the scale used for its fade.
     */
    public void setTopView(View view, int height) {
        topView = view;
        setTopView = true;
        topViewHeight = height;
    }

    public View getTopView() {
        return topView;
    }

    public void lockTopView() {
        isLock = true;
    }

    public boolean isLockTopView() {
        return isLock;
    }

    public void unLockTopView() {
        isLock = false;
    }

    /**
     * Stores these values for callers to read back.
     */
    public void synTopView(int status, boolean totalShow, boolean totalHide) {
        this.status = status;
        this.totalShow = totalShow;
        this.totalHide = totalHide;
    }

    public int getStatus() {
        return status;
    }

    public boolean getTotalShow() {
        return totalShow;
    }

    public boolean getTotalHide() {
        return totalHide;
    }

    /**
     * The order matters: initContentHeaderView creates view_header_error, which every later panel
     * is added to. This must run before reload, hideLoading or showSelf use these views.
     */
    public void initOtherUI(Context context) {
        initContentHeaderView(context);
        initLoadingUI(context);
        initNoDataUI(context);
        initNoNetWorkUI(context);
        initLoginUI(context);
    }

    /**
     * The content container starts hidden inside the error container, which becomes a second list
     * header after the refresh header.
     */
    private void initContentHeaderView(Context context) {
        view_header_content = new LinearLayout(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        view_header_content.setLayoutParams(lp);
        view_header_content.setOrientation(LinearLayout.VERTICAL);
        view_header_content.setVisibility(View.GONE);

        view_header_error = new LinearLayout(context);
        view_header_error.setLayoutParams(lp);
        view_header_error.setOrientation(LinearLayout.VERTICAL);
        view_header_error.addView(view_header_content);
        addHeaderView(view_header_error);
    }

    /**
     * The reload button reruns the request through reload.
     */
    private void initNoDataUI(Context context) {
        view_nolistdata = View.inflate(context, R.layout.view_nolistdata, null);
        view_nolistdata.setVisibility(View.GONE);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        view_nolistdata.setLayoutParams(lp);
        view_header_error.addView(view_nolistdata);
        ((Button) view_nolistdata.findViewById(R.id.btn_reload)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
    }

    private void initNoNetWorkUI(Context context) {
        view_nonetwork = View.inflate(context, R.layout.view_nonetwork, null);
        view_nonetwork.setVisibility(View.GONE);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view_nonetwork.setLayoutParams(lp);
        view_header_error.addView(view_nonetwork);
        ((Button) view_nonetwork.findViewById(R.id.btn_reload)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
    }

    private void initLoginUI(Context context) {
        view_login = View.inflate(context, R.layout.view_login, null);
        view_login.setVisibility(View.GONE);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        view_login.setLayoutParams(lp);
        view_header_error.addView(view_login);
        ((Button) view_login.findViewById(R.id.btn_login)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginListener != null) {
                            loginListener.login();
                        }
                    }
                });
    }

    /**
     * The loading panel is shown as soon as it is built, so it is visible until hideLoading or
     * dismissLoading hides it.
     */
    private void initLoadingUI(Context context) {
        view_listloading = View.inflate(context, R.layout.view_listloading,
                null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        view_listloading.setLayoutParams(lp);
        view_header_error.addView(view_listloading);
        showLoading();
    }

    /**
     * The flag keeps later reload calls from showing the loading panel again.
     */
    public void hideLoading() {
        isHideLoading = true;
        view_listloading.setVisibility(View.GONE);
    }

    private boolean isHideLoading() {
        return isHideLoading;
    }

    /**
     * The ImageView and its AnimationDrawable are looked up once and reused. The view's background
     * must be an AnimationDrawable, or the cast throws.
     */
    private void showLoading() {
        view_listloading.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            iv_loading = (ImageView) view_listloading
                    .findViewById(R.id.iv_listloading);
            animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        }
        animationDrawable.start();
    }

    /**
     * Hides the panel only if it is visible, and cancels any pending runnable frame change.
     */
    protected void dismissLoading() {
        if (view_listloading != null
                && view_listloading.getVisibility() == View.VISIBLE) {
            view_listloading.setVisibility(View.GONE);
        }
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Without an IXListViewListener this does nothing. Otherwise it clears the error panels, shows
     * loading unless it was hidden for good, and asks for a refresh.
     */
    public void reload() {
        if (mListViewListener != null) {
            if (isHideLoading()) {
                view_listloading.setVisibility(View.GONE);
            } else {
                showLoading();
            }
            view_nonetwork.setVisibility(View.GONE);
            view_nolistdata.setVisibility(View.GONE);
            mListViewListener.onRefresh();
        }
    }

    /**
     * Hides the loading panel and keeps it hidden on later reloads.
     */
    public void setShowSelfAlltime() {
        isShowSelfAlltime = true;
        hideLoading();
    }

    protected boolean isShowSelfAlltime() {
        return isShowSelfAlltime;
    }

    /**
     * Hides every status panel and makes the list visible.
     */
    private void showSelf() {
        view_listloading.setVisibility(View.GONE);
        view_nonetwork.setVisibility(View.GONE);
        view_nolistdata.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Hooks the subclass must implement, taking loaded data with a refresh flag, or handling a
     * network or data failure and a login requirement.
     */
    public abstract void finish(ArrayList<T> dataList, boolean isRefresh);

    public abstract void noNetworkAndError();

    public abstract void needLoginError();

    /**
     * Shows a short toast with a fixed message.
     */
    protected void showErrorToast() {
        Toast.makeText(mContext, "网络或数据错误，请重试", Toast.LENGTH_SHORT).show();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public interface LoginListener {
        void login();
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Restores the state saved on the last detach, so scroll position survives being detached and
     * reattached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (p != null) {
            onRestoreInstanceState(p);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        p = onSaveInstanceState();
    }

    /**
     * Shows the pull text at once and hands both messages to the header to switch between later.
     */
    public void setHeaderViewText(String pull, String load) {
        if (mHeaderView != null) {
            TextView textView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
            if (textView != null) {
                textView.setText(pull);
            }
            mHeaderView.setPullMsg(pull);
            mHeaderView.setLoadMsg(load);
        }
    }

    public void showImgIcon() {
        mHeaderView.showImgIcon();
    }

    public void stopUpdatingUI() {
        stopUIRefresh();
        stopLoadMore();
    }

    public XListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public void setHeadType(XListViewHeader.HEADTYPE headtype) {
        mHeaderView.setHeadType(headtype);
    }

    public void setDatas(ArrayList mDatas) {
        this.datas = mDatas;
    }

    /**
     * The refreshLayout must not be null. Its spinner is turned on and the refresh requested in a
     * posted task; onScroll enables the layout only at the list top, and stopUIRefresh turns the
     * spinner off.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.mRefreshLayout = refreshLayout;
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(true);
                                if (mListViewListener != null) {
                                    mListViewListener.onRefresh();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Ignored until initOtherUI has created the container.
     */
    public void addContentHeaderView(View view) {
        if (view_header_content != null) {
            view_header_content.addView(view);
        }
    }

    public void setHeaderBgColor(int res) {
        if (mHeaderView != null) {
            mHeaderView.setBgColor(res);
        }
    }

    public void setFooterBgColor(int res) {
        if (mFooterView != null) {
            mFooterView.setBgColor(res);
        }
    }

    public void setCloneHeader(LinearLayout llHeaderGame) {
        if (mHeaderView != null) {
            mHeaderView.setCloneHeader(llHeaderGame);
        }

    }
}
