/*
 * Shows a paged, pull-to-refresh news list loaded from the USERNEWSLIST endpoint with login
 * required, and links that list to a header area owned by the hosting screen. initUIandLogic
 * builds the list, its adapter, the cloned header and the scroll listener, then starts the first
 * query. onRefresh, onLoadMore, the list's login callback and EventBus login/logout events all
 * lead to doQuery. doQuery's callback hands each page or failure back to the list widget. The
 * fragment stays subscribed to EventBus from onCreateView until onDestroy.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.adapter.UserNewsListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserNewsListVo;
import com.quick.cook.vo.UserNewsVo;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusNewsListFragment extends BaseFragment implements Serializable {
    /**
     * Backing list shared with the adapter and with setMyListView, so all three work on the same
     * entries.
     */
    private ArrayList<UserNewsVo> mList = new ArrayList<>();
    private NormalXListView mListView;
    private UserNewsListAdapter mAdapter;
    private LinearLayout layout_parent_et;
    private View top_shadow;

    /**
     * The two views are stored as plain fields rather than Bundle arguments; initUIandLogic and
     * the scroll listener read them later.
     */
    public static FocusNewsListFragment getInstance(LinearLayout layout_parent_et, View top_shadow) {
        FocusNewsListFragment mFragment = new FocusNewsListFragment();
        mFragment.setLayout_parent_et(layout_parent_et, top_shadow);
        return mFragment;
    }

    private void setLayout_parent_et(LinearLayout layout_parent_et, View top_shadow) {
        this.layout_parent_et = layout_parent_et;
        this.top_shadow = top_shadow;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focusnews_list;
    }

    @Override
    protected void onCreateView() {
        // greenrobot EventBus throws if an object registers twice, so the check lets onCreateView
        // run more than once on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        // The layout's own shadow view is hidden; the scroll listener below shows or hides the
        // host's top_shadow instead.
        mRootView.findViewById(R.id.shaodw).setVisibility(View.GONE);
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.white);
        mListView.setFooterBgColor(R.color.white);
        mAdapter = new UserNewsListAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        // When the list asks for login, the list reloads only if isLoginAndJump returns true.
        mListView.setLoginListener(new XListView.LoginListener() {
            @Override
            public void login() {
                if (UserInfoHandle.isLoginAndJump(getContext())) {
                    onRefresh();
                }
            }
        });
        // The host's header is attached as the list's top view with a 50dp offset, converted to
        // pixels for this device.
        mListView.setTopView(layout_parent_et, DisplayUtil.dip2px(getContext(), 50));
        View view = View.inflate(getContext(), R.layout.view_home1_focus_top, null);
        mListView.addContentHeaderView(view);
        mListView.setCloneHeader((LinearLayout) view.findViewById(R.id.ll_xlist_header));
        mListView.setTopViewListener(new XListView.TopViewListener() {
            @Override
            public void scroll(int scrollY) {
                // Integer division halves the shared header height. With a height of 200 the
                // threshold is -100: a scrollY of -120 shows the shadow and -80 hides it. Every
                // scroll position is also stored in MyApplication.
                if (scrollY <= -(MyApplication.getHomeTopViewHeight() / 2)) {
                    top_shadow.setVisibility(View.VISIBLE);
                } else {
                    top_shadow.setVisibility(View.INVISIBLE);
                }
                MyApplication.setHomeTopViewY(scrollY);
            }
        });
        // The list is registered in slot 0, and the header's offset view is registered as the
        // focus top view, both in MyApplication's shared state.
        MyApplication.addListView(0, mListView);
        MyApplication.setFocusTopView(view.findViewById(R.id.offset));
        doQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        // Only LOGINSUCCESS and LOGOUT reload the list; every other event type is ignored.
        if (event.getType() == MyEvent.TYPE.LOGINSUCCESS || event.getType() == MyEvent.TYPE.LOGOUT) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // reset runs before doQuery because doQuery reads mListView.getPageNo(), so the request
        // sees the list as it is after the reset.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    /**
     * Builds a signed POST that needs login. It sends the current account token, a fixed toUserId
     * of "-1" and the list's page number as a string. The response is parsed into UserNewsListVo.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.USERNEWSLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setNeedLogin(true);
        params.setParseCls(UserNewsListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", "-1");
        params.addParameter("pageNo", mListView.getPageNo() + "");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserNewsListVo>() {
            @Override
            public void success(UserNewsListVo vo) {
                // A null response closes the load with no items and no next page, so the list
                // stops asking for more.
                if (vo != null) {
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int state, String message) {
                // State 1006 goes to the list's login-error display; every other failure state
                // goes to the no-network/error display.
                if (state == 1006) {
                    mListView.needLoginError();
                } else {
                    mListView.noNetworkAndError();
                }
            }
        });
    }
}
