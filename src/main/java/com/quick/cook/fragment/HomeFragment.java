/*
 * Builds the app's home screen: a pull-to-refresh recipe list whose header holds several sections,
 * plus a floating title bar and search controls drawn over it. initUIandLogic wires click handlers
 * that open recipe search, user search, help and a "today's new" shell screen, attaches the header
 * view, and starts the first load through doQuery. doQuery sends signed POST requests for the
 * paged recipe list, hot search words and daily activity, and one second later for the commenter
 * ranking; the replies fill the list or the header. While the list scrolls, checkTitleView
 * compares where header sections sit in the window with the status bar and title bar heights, then
 * shows, hides and retitles the floating bar. Login and logout events from EventBus trigger a full
 * refresh, and the auto-scrolling widgets pause and resume with the fragment.
 */
package com.quick.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.AutoScrollTextView;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.R;
import com.quick.cook.activity.HelpActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchUserActivity;
import com.quick.cook.activity.ShellActivity;
import com.quick.cook.adapter.CookListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.utils.TopSearchUtil;
import com.quick.cook.view.HomeTopView;
import com.quick.cook.vo.CommenterListVo;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.HotSearchListVo;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserNewsListVo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Creates the fragment with no arguments bundle, so every value it needs comes from its
     * layout, the logged-in user and the network.
     */
    public static HomeFragment getInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    private NormalXListView mListView;
    /**
     * The same list instance is given to both the adapter and setMyListView, so rows handed to the
     * list view and the rows the adapter draws stay in one shared collection.
     */
    private ArrayList<CookVo> mList = new ArrayList<>();
    private CookListAdapter mAdapter;
    /**
     * Moves the top-right search icon, hiding or showing it and sliding it left or right as the
     * list scrolls past header sections.
     */
    private TopSearchUtil topSearchUtil;

    private LinearLayout layout_adduser;
    private LinearLayout layout_more;
    private View top_shadow;
    private LinearLayout layout_title_view;
    private LinearLayout layout_parent_top;// 整个tab标题、
    private TextView tv_title_view;// 标题

    private LinearLayout layout_parent_et;
    private TextView et_search;// 搜索框

    private ImageView iv_top_search;// 右上角搜索按钮
    private ImageView iv_searchuser;// 搜索用户
    private ImageView iv_help;// 帮助
    private AutoScrollTextView tv_scroll;// 滚动

    private View view_statusbar;

    private HomeTopView homeTopView;
    /**
     * Window y threshold used by checkTitleView: a header section counts as scrolled under the bar
     * once its top is at or above this height, plus the title bar height for most checks.
     */
    private int statusBarHeight;

    @Override
    protected void initUIandLogic(Bundle bundle) {

        view_statusbar = mRootView.findViewById(R.id.view_statusbar);
        // Sizes the spacer view to the real status bar height, so the content below it starts
        // under the status bar on any device.
        view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(getContext());

        layout_parent_et = (LinearLayout) mRootView.findViewById(R.id.layout_parent_et);
        et_search = (TextView) mRootView.findViewById(R.id.et_search);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchCookActivity.class));
            }
        });
        layout_adduser = (LinearLayout) mRootView.findViewById(R.id.layout_adduser);
        layout_adduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchUserActivity.class));
            }
        });

        tv_scroll = (AutoScrollTextView) mRootView.findViewById(R.id.tv_scroll);
        tv_scroll.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getContext().startActivity(new Intent(getContext(), SearchCookActivity.class));
            }
        });


        iv_searchuser = (ImageView) mRootView.findViewById(R.id.iv_searchuser);
        iv_searchuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchUserActivity.class));
            }
        });

        iv_help = (ImageView) mRootView.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HelpActivity.class));
            }
        });

        layout_parent_top = (LinearLayout) mRootView.findViewById(R.id.layout_parent_top);
        layout_title_view = (LinearLayout) mRootView.findViewById(R.id.layout_title_view);
        layout_more = (LinearLayout) mRootView.findViewById(R.id.layout_more);
        top_shadow = mRootView.findViewById(R.id.top_shadow);
        tv_title_view = (TextView) mRootView.findViewById(R.id.tv_title_view);

        iv_top_search = (ImageView) mRootView.findViewById(R.id.iv_top_search);
        topSearchUtil = new TopSearchUtil(iv_top_search);
        // The icon's slide distance is 60 dp converted to pixels for this screen; at a density of
        // 3 that is 180 px.
        topSearchUtil.setTranslateValue(DisplayUtil.dip2px(getContext(), 60));
        topSearchUtil.setRightView(layout_more);
        iv_top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchCookActivity.class));
            }
        });

        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.drawable.orange_gradient_bg);
        mListView.setFooterBgColor(R.color.white);
        // Registers the search box container as the list's top view, with 50 dp as the height the
        // list measures it by.
        mListView.setTopView(layout_parent_et, DisplayUtil.dip2px(getContext(), 50));
        mAdapter = new CookListAdapter(getContext(), mList);
        mAdapter.showLine();
        mAdapter.setHome();
        mListView.setAdapter(mAdapter);
        // Passed false and the shared list; after this call pull-to-refresh is enabled explicitly
        // on the next line.
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);

        // State 1 hides the top search icon and state 2 shows it; any other state leaves the icon
        // as it is.
        mListView.setTopViewListener(new XListView.TopViewListener() {
            @Override
            public void scroll(int state) {
                switch (state) {
                    case 1:
                        topSearchUtil.hide();// 搜索按钮隐藏
                        break;
                    case 2:
                        topSearchUtil.show();// 搜索按钮显示
                        break;
                }
            }
        });

        // 设置顶部
        homeTopView = new HomeTopView(getContext());
        // The header view goes in as a content header, so it scrolls with the recipe rows and its
        // section positions change on every scroll.
        mListView.addContentHeaderView(homeTopView.getRootView());

        // 拿到状态栏高度
        statusBarHeight = CommonUtil.getStatusBarHeight(getContext());

        // 更多上新
        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShellActivity.class);
                intent.putExtra("title", "今日上新");
                // Opens a shell activity that hosts a recipe list fragment; the arguments "-1",
                // "7", "-1" are the key, type and sort values that the home list requests send,
                // with type 7 for today's new recipes.
                CookListFragment fragment = CookListFragment.getInstance(true, "-1", "7", "-1");
                intent.putExtra("fragment", fragment);
                getContext().startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only onScroll does work: every scroll event re-runs the title check, so
                // checkTitleView must stay cheap.
                checkTitleView();
            }
        });


        // Starts the first load as soon as the views are set up; onRefresh repeats the same call
        // later.
        doQuery();
    }

    /**
     * 切换title
     */
    private void checkTitleView() {

        // Scroll events can arrive before initUIandLogic has created the header and title views,
        // so this returns until both exist.
        if (homeTopView == null || tv_title_view == null) {// 异常保护
            return;
        }

        // 判断1 title替换成et
        if (homeTopView.getTopView().getVisibility() == View.VISIBLE) {
            int location[] = new int[2];
            homeTopView.getTopView().getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            // Example: with a status bar of 72 px, a header top at y = 60 has scrolled under the
            // status bar, so the bar is shown; at y = 100 the bar and its shadow are hidden.
            if (location[1] < statusBarHeight) {
                showTitleView();
            } else {
                hideTitleView();
                hideTopShadowView();
            }
        }

        // 判断2 热门菜谱

        if (homeTopView.getRecommandView().getVisibility() == View.VISIBLE) {
            int location[] = new int[2];
            homeTopView.getRecommandView().getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            // Example: with a 72 px status bar and a 144 px title bar, the threshold is 216, so a
            // recommend section whose top is at y = 200 matches.
            if (location[1] <= statusBarHeight + layout_title_view.getHeight()) {
                // The recommend title is set only after the cooker check has matched at least
                // once, because only that check sets showedCooker.
                if (showedCooker == true) {
                    tv_title_view.setText("热门菜谱");
                }
                return;
            }
        }

        // 判断3 点评厨师
        if (homeTopView.getCookerView().getVisibility() == View.VISIBLE) {
            int location[] = new int[2];
            homeTopView.getCookerView().getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            if (location[1] <= statusBarHeight + layout_title_view.getHeight()) {
                // On the first match the flag is still false, so the icon stays put and the title
                // keeps its text; only the flag is set, and later matches move the icon right and
                // retitle the bar.
                if (showedCooker == true) {
                    topSearchUtil.toRight();
                    tv_title_view.setText("点评家");
                }
                showedCooker = true;
                return;
            }
        }

        // 判断4 关注列表
        if (homeTopView.getFocusView().getVisibility() == View.VISIBLE) {
            int location[] = new int[2];
            homeTopView.getFocusView().getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            if (location[1] <= statusBarHeight + layout_title_view.getHeight()) {
                tv_title_view.setText("你关注的小厨动态");
                return;
            }
        }

        // 判断5 显示最新上菜
        if (homeTopView.getNewestView().getVisibility() == View.VISIBLE) {
            int location[] = new int[2];
            homeTopView.getNewestView().getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
            // This check adds 18 dp to the threshold, so the newest section matches slightly
            // earlier; with densities of 3, a 72 px status bar and a 144 px title bar, the
            // threshold is 72 + 144 + 54 = 270.
            if (location[1] <= statusBarHeight + layout_title_view.getHeight() + CommonUtil.dip2px(getContext(), 18)) {
                // Matching here shows the shadow under the bar and moves the search icon left;
                // check 1 hides the shadow again once the header top drops back below the status
                // bar.
                showTopShadowView();
                topSearchUtil.toLeft();
                tv_title_view.setText("今日上新");
                return;
            }
        }
    }

    /**
     * Starts false and is set only by the cooker check, then never cleared, so it stays true for
     * the life of the fragment, refreshes included.
     */
    private boolean showedCooker;

    private void showTitleView() {
        // Each helper checks the current visibility first, so the repeated calls from scroll
        // events only change a view when its state really differs.
        if (layout_parent_top.getVisibility() != View.VISIBLE) {
            layout_parent_top.setVisibility(View.VISIBLE);
        }
    }

    private void hideTitleView() {
        if (layout_parent_top.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does
            // not move the views around it.
            layout_parent_top.setVisibility(View.INVISIBLE);
        }
    }

    private void showTopShadowView() {
        if (top_shadow.getVisibility() != View.VISIBLE) {
            top_shadow.setVisibility(View.VISIBLE);
        }
    }

    private void hideTopShadowView() {
        if (top_shadow.getVisibility() == View.VISIBLE) {
            top_shadow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreateView() {
        // EventBus refuses to register the same subscriber twice, so the check lets this method
        // run again safely when the view is created anew.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 登录或退出后刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        // Login and logout both lead to the same full refresh, since the token sent with every
        // request changes with the account.
        if (event.getType() == MyEvent.TYPE.LOGINSUCCESS) {
            onRefresh();
        }
        if (event.getType() == MyEvent.TYPE.LOGOUT) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed fragment; the check avoids
        // unregistering one that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // homeTopView stays null until initUIandLogic has run, so the lifecycle methods check it
        // before touching its scrolling.
        if (homeTopView != null) {
            homeTopView.resumeScroll();
        }
        resumeScroll();
    }

    @Override
    public void onPause() {
        // Pausing stops both the header's scrolling and the hot-word ticker, so neither keeps
        // animating while the screen is hidden; onResume restarts both.
        super.onPause();
        if (homeTopView != null) {
            homeTopView.stopScroll();
        }
        stopScroll();
    }

    private void resumeScroll() {
        if (tv_scroll != null) {
            tv_scroll.resumAutoScroll();
        }
    }

    private void stopScroll() {
        if (tv_scroll != null) {
            tv_scroll.stopAutoScroll();
        }
    }


    @Override
    public void onRefresh() {
        // The list is reset before doQuery, so queryCommend reads the list's page number after the
        // reset when it builds its request.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        // Loading more asks only for the next page of recipes; the header sections and the hot
        // words are not reloaded.
        queryCommend();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * 更新顶部信息
     */
    private void updateUI(CookListVo vo) {
        // A reply can arrive after the fragment has left its activity; with no context there is
        // nothing to update.
        if (getContext() == null) {
            return;
        }
        if (homeTopView != null) {
            homeTopView.updateUI(vo);
        }
    }


    private void doQuery() {
        queryCommend();
        // The commenter ranking is sent one second later on the fragment's handler, so it does not
        // go out at the same time as the other requests; the other three calls are sent right
        // away.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryActiveCookers();
            }
        }, 1000);
        queryActive();
        queryHot();
    }

    /**
     * 请求每日活动数据，结果不做处理
     */
    private void queryActive() {
        RequestParams params = new RequestParams(Constant.EVERYDAYACTIVE);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);
        // The token comes from the current account, so each request reflects whoever is logged in
        // when it is sent.
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String vo) {
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }


    /**
     * 首页菜谱列表，type 0，分页
     */
    private void queryCommend() {
        RequestParams params = new RequestParams(Constant.COOKLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("key", "-1");
        params.addParameter("extra", "-1");
        params.addParameter("type", "0");
        params.addParameter("sort", "-1");
        // The page number comes from the list view, which ties this request to the paging state
        // the list keeps between refresh and load-more.
        params.addParameter("pageNo", mListView.getPageNo() + "");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookListVo>() {
            @Override
            public void success(CookListVo vo) {
                if (vo != null) {
                    // Hands the rows and the has-next-page flag to the list, which decides whether
                    // load-more stays available.
                    mListView.finish(vo.getList(), vo.hasNextPage());
                    // The status bar spacer gets the orange gradient after a successful load,
                    // matching the gradient used behind the list header.
                    view_statusbar.setBackgroundResource(R.drawable.orange_gradient_bg);
                } else {
                    // A null reply is treated as an empty last page rather than as an error.
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int code, String msg) {
                // A failed request puts the list into its no-network or error state instead of
                // leaving it waiting.
                mListView.noNetworkAndError();
            }
        });
    }

    /**
     * 获取今日上新
     * type  7
     */
    private void queryNewCook() {
        RequestParams params = new RequestParams(Constant.COOKLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("key", "-1");
        params.addParameter("extra", "-1");
        params.addParameter("type", "7");
        params.addParameter("sort", "-1");
        params.addParameter("pageNo", "1");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookListVo>() {
            @Override
            public void success(CookListVo vo) {
                updateUI(vo);
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }


    /**
     * 获取我关注用户的动态列表
     */
    private void queryFocus() {
        RequestParams params = new RequestParams(Constant.USERNEWSLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserNewsListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", "0");
        params.addParameter("pageNo", "1");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserNewsListVo>() {
            @Override
            public void success(UserNewsListVo vo) {
                if (homeTopView != null) {
                    homeTopView.updateFocus(vo);
                }
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     * 获取点评家排行榜
     */
    private void queryActiveCookers() {
        RequestParams params = new RequestParams(Constant.COMMENTERLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CommenterListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // Sends the recipe list's current page number as this request's pageNo, so after several
        // load-more calls the ranking request carries that same page value.
        params.addParameter("pageNo", mListView.getPageNo() + "");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CommenterListVo>() {
            @Override
            public void success(CommenterListVo vo) {
                if (homeTopView != null) {
                    homeTopView.updateCookers(vo);
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * 热门搜索词
     */
    private void queryHot() {
        RequestParams params = new RequestParams(Constant.HOTSEARCH);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HotSearchListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", "1");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<HotSearchListVo>() {
            @Override
            public void success(HotSearchListVo vo) {
                if (homeTopView != null) {
                    // The hot words go to the header together with the ticker view, so the header
                    // can fill the ticker that this fragment owns and pauses.
                    homeTopView.updateAutoScroll(vo, tv_scroll);
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }
}
