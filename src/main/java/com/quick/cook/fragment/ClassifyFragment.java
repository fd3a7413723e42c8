/*
 * Shows a scrolling list of style categories under a header that holds a looping banner pager,
 * shortcut buttons to the ranking, follower and cook screens, and a rotating cook avatar.
 * initUIandLogic wires the views and then calls doQuery, whose response fills the banner list
 * mScrolls and hands the style rows to the list view. Pull-to-refresh reruns the same query. A
 * scroll listener compares the pager's screen position with the title height to show or hide a
 * pinned title bar. While the fragment is resumed, a Runnable on the base handler changes the
 * avatar every five seconds, fetching the cook list first when it is empty.
 */
package com.quick.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.FamousCookerActivity;
import com.quick.cook.activity.FollowerRankActivity;
import com.quick.cook.activity.RankActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.adapter.ClassifyListAdapter;
import com.quick.cook.adapter.ClassifyPageAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.HotCookerListVo;
import com.quick.cook.vo.HotCookerVo;
import com.quick.cook.vo.MyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyFragment extends BaseFragment {
    private View view_statusbar;
    private LinearLayout layout_title_normal;
    private LinearLayout layout_title_hide;
    private NormalXListView mListView;
    private ViewPager mViewPager;
    private TextView tv_hot, tv_follow, tv_cooker;
    private ImageView iv_search, iv_search_hide, iv_head;
    /**
     * Banner items shown by the pager; the page adapter is built over this same list, so
     * checkNeedFresh fills it in place rather than replacing it.
     */
    private ArrayList<ClassifyVo> mScrolls = new ArrayList<>();
    private ClassifyPageAdapter mPagerAdapter;
    /**
     * Filled by getLocationOnScreen; index 1 holds the y coordinate that the scroll listener
     * compares.
     */
    int[] location_viewpager = new int[2];
    /**
     * Measured only once, while its y value is still 0, and not re-read on later scrolls.
     */
    int[] location_titleBar = new int[2];
    private ArrayList<ClassifyVo> mList = new ArrayList<>();
    private ClassifyListAdapter mAdapter;
    /**
     * Cooks whose avatars rotate in iv_head; cooker_index is the next one to show and wraps back
     * to 0 once it passes the end.
     */
    private ArrayList<HotCookerVo> cookers = new ArrayList<>();
    private int cooker_index;

    public static ClassifyFragment getInstance() {
        return new ClassifyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        view_statusbar = mRootView.findViewById(R.id.view_statusbar);
        // Sizes the spacer to the system status bar height so the header content starts below it.
        view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(getContext());
        layout_title_hide = (LinearLayout) mRootView.findViewById(R.id.layout_title_hide);
        iv_search_hide = (ImageView) mRootView.findViewById(R.id.iv_search_hide);
        mListView = (NormalXListView) mRootView.findViewById(R.id.fragment_classify_xlistview);
        mListView.setHeaderBgColor(R.color.white);//在此设置加载进度条的背景
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new ClassifyListAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        View lay_head = View.inflate(getContext(), R.layout.view_classify_head, null);
        //轮播图
        mViewPager = (ViewPager) lay_head.findViewById(R.id.fragment_classify_viewpager);
        // The pager adapter is created before any data arrives; banner items reach it later
        // through mScrolls and notifyData.
        mPagerAdapter = new ClassifyPageAdapter(getContext(), mViewPager, mScrolls,
                R.drawable.bg_icon_default);
        mPagerAdapter.setLoop(true);
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter itself listens to page changes, alongside the looping set just above.
        mViewPager.setOnPageChangeListener(mPagerAdapter);
        //主打活动
        layout_title_normal = (LinearLayout) lay_head.findViewById(R.id.layout_title_normal);
        tv_hot = (TextView) lay_head.findViewById(R.id.tv_hot);
        tv_follow = (TextView) lay_head.findViewById(R.id.tv_follow);
        tv_cooker = (TextView) lay_head.findViewById(R.id.tv_cooker);
        iv_search = (ImageView) lay_head.findViewById(R.id.iv_search);
        iv_head = (ImageView) lay_head.findViewById(R.id.iv_head);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchCookActivity.class));
            }
        });
        iv_search_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchCookActivity.class));
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), FamousCookerActivity.class));
            }
        });
        tv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.onEvent(getContext(), "click_RankActivity");
                getContext().startActivity(new Intent(getContext(), RankActivity.class));
            }
        });

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.onEvent(getContext(), "click_FollowerRankActivity");
                Intent result = new Intent(getContext(), FollowerRankActivity.class);
                startActivity(result);
            }
        });

        tv_cooker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), FamousCookerActivity.class));
            }
        });
        // The head view is added as a list header, so it scrolls with the rows; that is why the
        // pager's screen position changes on scroll.
        mListView.addContentHeaderView(lay_head);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (layout_title_normal != null) {
                    // A y of 0 means the title bar has not been measured yet.
                    if (location_titleBar[1] == 0) {
                        layout_title_normal.getLocationOnScreen(location_titleBar);
                    }
                    mViewPager.getLocationOnScreen(location_viewpager);
                    //增加5dp的误差处理
                    int hideTitleHeight = layout_title_normal.getHeight()
                            + CommonUtil.getStatusBarHeight(getContext())
                            - DisplayUtil.dip2px(getContext(), 5);
                    // Example: title 48 px, status bar 24 px, and 5 dp at density 2 is 10 px, so
                    // the threshold is 62. Once the pager's top has scrolled up to y 62 or higher,
                    // the pinned title shows; below that it is removed.
                    if (location_viewpager[1] <= hideTitleHeight) {
                        layout_title_hide.setVisibility(View.VISIBLE);
                    } else {
                        layout_title_hide.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Loads the first set of banner and style data as soon as the views are wired.
        doQuery();
    }

    @Override
    protected void onCreateView() {
        // The guard stops a second register call, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        // Posting the avatar runnable here and removing it in onPause keeps it from rescheduling
        // itself while the fragment is not visible.
        super.onResume();
        //开启
        getHandler().post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮询
        getHandler().removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        // reset runs before the query so that checkNeedFresh sees the first page and clears the
        // old banner items before adding new ones.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
    }

    /**
     * Decides whether the banner must redraw and, if so, puts currentList into mScrolls, clearing
     * it first only when the list view is on its first page. A change is an empty old list with a
     * non-empty new one, a different size, or the first index where equals fails. For example, old
     * [A,B] and new [A,C] differ at index 1. A null or empty currentList, or a null oldList,
     * leaves mScrolls untouched and returns false. doQuery passes mScrolls itself as oldList, so
     * the comparison is against what the pager shows now.
     */
    private boolean checkNeedFresh(ArrayList<ClassifyVo> oldList, ArrayList<ClassifyVo> currentList) {
        boolean result = false;
        if (oldList != null) {
            if (oldList.size() <= 0) {
                //如果老项目为空,直接加载全部
                if (currentList != null && currentList.size() > 0) {
                    if (mListView.isFirstPage()) {
                        mScrolls.clear();
                    }
                    mScrolls.addAll(currentList);
                    result = true;
                }
            } else {
                if (currentList != null && currentList.size() > 0) {
                    if (oldList.size() != currentList.size()) {
                        if (mListView.isFirstPage()) {
                            mScrolls.clear();
                        }
                        mScrolls.addAll(currentList);
                        return true;
                    } else {
                        int size = oldList.size();
                        for (int i = 0; i < size; i++) {
                            if (!oldList.get(i).equals(currentList.get(i))) {
                                if (mListView.isFirstPage()) {
                                    mScrolls.clear();
                                }
                                mScrolls.addAll(currentList);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private void doQuery() {
        com.dorrera.hzlibrary.vo.RequestParams params = new
                com.dorrera.hzlibrary.vo.RequestParams(Constant.CLASSIFYLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(ClassifyListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<ClassifyListVo>() {
            @Override
            public void success(ClassifyListVo classifyListVo) {
                if (classifyListVo != null) {
                    // The by-time list feeds the banner, while the by-style list further down
                    // feeds the rows.
                    boolean needRefresh = checkNeedFresh(mScrolls,
                            classifyListVo.getClassifybytime());
                    // The current item is set after the adapter is notified, so the page index
                    // applies to the refreshed banner data.
                    mPagerAdapter.notifyData(needRefresh);
                    mPagerAdapter.setCurrentItem(classifyListVo.getCurrentType());
                    mAdapter.notifyDataSetChanged();
                    // false is passed as the next-page flag because this query returns all styles
                    // at once, which matches the empty onLoadMore.
                    mListView.finish(classifyListVo.getClassifybystyle(), false);
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int errorType, String errorInfo) {
                // Any failure leaves the current data in place and only puts the list view into
                // its error state.
                mListView.noNetworkAndError();
            }
        });
    }

    //----------------------------------轮询数据------------------------------------
    private Runnable runnable = new Runnable() {
        // Each tick shows one avatar and advances the index. With 3 cooks the index runs 0, 1, 2,
        // and 3 is reset to 0 before use. With no cooks it requests them instead, so an empty list
        // is requested again every five seconds. Every path reposts itself after 5000 ms, so it
        // keeps running until onPause removes it.
        public void run() {
            if (cookers.size() > 0) {
                if (cooker_index > (cookers.size() - 1)) {//没有了就重新开始
                    cooker_index = 0;
                }
                GlideUtils.loadHead(getContext(), cookers.get(cooker_index).getHeadUrl(), iv_head);
                cooker_index++;
            } else {
                queryHotCookers();
            }
            if (mAdapter != null) {
            }
            getHandler().postDelayed(this, 5000);
        }
    };

    /**
     * On success this replaces the cook list, shows the first avatar at once and advances
     * cooker_index so the next tick moves past it. Failures are ignored; the next tick still finds
     * no cooks and asks again.
     */
    private void queryHotCookers() {
        com.dorrera.hzlibrary.vo.RequestParams params = new
                com.dorrera.hzlibrary.vo.RequestParams(Constant.FAMOUSCOOKERS);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HotCookerListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<HotCookerListVo>() {
            @Override
            public void success(HotCookerListVo vo) {
                // A null response or a null list leaves the previous cooks in place.
                if (vo != null && vo.getList() != null) {
                    cookers.clear();
                    cookers.addAll(vo.getList());
                    if (vo.getList().size() > 0) {
                        GlideUtils.loadHead(getContext(), vo.getList().get(0).getHeadUrl(), iv_head);
                        cooker_index++;
                    }
                }
            }

            @Override
            public void fail(int code, String errorInfo) {
            }
        });
    }
}
