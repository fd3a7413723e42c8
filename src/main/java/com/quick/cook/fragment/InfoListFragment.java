/*
 * Subclasses supply the adapter, the endpoint and the response class. This base builds the
 * NormalXListView, posts each page request and feeds the parsed page back into the list view. The
 * list view owns the page number: a refresh resets it before querying, while load-more queries
 * with it as is. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy, so login and logout events only reach it in between.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.R;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ListVo;
import com.quick.cook.vo.MyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息页的两个列表（消息、通知）共用的部分：需登录、分页加载到 NormalXListView，登录或退出后从第一页重新加载
 */
public abstract class InfoListFragment<T> extends BaseFragment {

    private NormalXListView mListView;
    /**
     * Subclasses hand this same list to their adapter, and it also goes to setMyListView, so the
     * adapter reads the rows the list view receives.
     */
    protected ArrayList<T> mList = new ArrayList<T>();

    /** 行由 adapter 标记已读，已读请求经由本 fragment 发出 */
    protected abstract BaseAdapter createAdapter();

    /**
     * Endpoint that every page request is posted to.
     */
    protected abstract String getUrl();

    /**
     * Class the response is parsed into; its list and hasNextPage are passed to finish.
     */
    protected abstract Class<? extends ListVo<T>> getParseCls();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msglist;
    }

    @Override
    protected void onCreateView() {
        // EventBus refuses a second registration of the same subscriber, so registering is guarded
        // in case the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mListView.setAdapter(createAdapter());
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        mListView.setLoginListener(new XListView.LoginListener() {
            @Override
            public void login() {
                // The list is reloaded from page one only when isLoginAndJump reports a logged-in
                // user.
                if (UserInfoHandle.isLoginAndJump(getContext())) {
                    onRefresh();
                }
            }
        });
        // The first page is requested as soon as the list view is set up.
        doQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        // 登录、退出后 token 变了，从第一页重新加载
        if (event.getType() == MyEvent.TYPE.LOGINSUCCESS || event.getType() == MyEvent.TYPE.LOGOUT) {
            onRefresh();
        }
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
        // doQuery 从列表取页码，所以先重置
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    /**
     * Builds a signed POST that needs login and carries the current token and the list view's page
     * number. On success, the rows and hasNextPage go to finish; a null response finishes with no
     * rows and no further pages.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(getUrl());
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setNeedLogin(true);
        params.setParseCls(getParseCls());
        // The token is read at call time, so a request sent after a login or logout carries the
        // new one.
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", mListView.getPageNo() + "");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<ListVo<T>>() {
            @Override
            public void success(ListVo<T> vo) {
                if (vo != null) {
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int state, String message) {
                // 1006 未登录：显示登录提示，其他失败显示网络错误
                if (state == 1006) {
                    mListView.needLoginError();
                } else {
                    mListView.noNetworkAndError();
                }
            }
        });
    }
}
