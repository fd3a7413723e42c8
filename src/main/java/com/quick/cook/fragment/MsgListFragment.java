package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MsgListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MsgListVo;
import com.quick.cook.vo.MsgVo;
import com.quick.cook.vo.MyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息页的"消息"列表：分页加载 MSGLIST，点击行由 MsgListAdapter 标记已读并跳转
 */
public class MsgListFragment extends BaseFragment {

    private NormalXListView mListView;
    private ArrayList<MsgVo> mList = new ArrayList<MsgVo>();
    private MsgListAdapter mAdapter;

    public static MsgListFragment getInstance() {
        return new MsgListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msglist;
    }

    @Override
    protected void onCreateView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        // 已读标记请求经由本 fragment 发出
        mAdapter = new MsgListAdapter(getContext(), this, mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        mListView.setLoginListener(new XListView.LoginListener() {
            @Override
            public void login() {
                if (UserInfoHandle.isLoginAndJump(getContext())) {
                    onRefresh();
                }
            }
        });
        doQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        // 登录、退出后 token 变了，从第一页重新加载
        if (event.getType() == MyEvent.TYPE.LOGINSUCCESS || event.getType() == MyEvent.TYPE.LOGOUT) {
            if (mListView != null) {
                onRefresh();
            }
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

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.MSGLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setNeedLogin(true);
        params.setParseCls(MsgListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", mListView.getPageNo() + "");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<MsgListVo>() {
            @Override
            public void success(MsgListVo vo) {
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
