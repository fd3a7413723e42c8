/*
 * Shows a paged, pull-to-refresh list of fans for the user whose id arrives in the launching
 * intent. initUIandLogic reads that id, picks the title, wires the list view to an adapter over
 * mList and fires the first request. doQuery posts the current page number, and its callbacks hand
 * results back to the list view. Refresh resets the list view before querying, while load-more
 * queries again with whatever page number the list view reports then.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MyfocusAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyFocusVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class MyfansActivity extends BaseActivity {

    /**
     * The same instance is passed both to the adapter and to setMyListView.
     */
    private ArrayList<UserVo> mList = new ArrayList<>();
    private MyfocusAdapter mAdapter;
    private NormalXListView mListView;
    private String userId = "";
    //是否是当前登录用户自己的粉丝列表
    private boolean isFromMine = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfans;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this,false,true,R.color.white);
        Intent it = getIntent();
        if (null != it) {
            Bundle bundle = it.getExtras();
            if (null != bundle) {
                // With no extras, userId stays empty, isFromMine stays false and the list is
                // requested with an empty toUserId.
                userId = bundle.getString("userId", "");
                // Compared with the logged-in account, so the owner sees the fixed title resource
                // and anyone else sees the generic one.
                if (userId.equals(UserInfo.getInstance().getAccount().getUserId())) {
                    isFromMine = true;
                }
            }
        }
        if(isFromMine){
            setTitleText(R.string.activity_myfans_title);
        }else{
            setTitleText("ta的粉丝");
        }

        needBackImg();
        mListView = (NormalXListView)findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new MyfocusAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        doQuery();
    }

    //网络交互-------------------------------------------------------
    /**
     * 执行查询当前页码
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.MYFANS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(MyFocusVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);
        params.addParameter("pageNo", ""+mListView.getPageNo());
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<MyFocusVo>() {
            @Override
            public void success(MyFocusVo vo) {
                // A null result ends loading with no rows and no next page; otherwise the page's
                // rows and its has-next flag go to the list view.
                if (null != vo) {
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int status, String msg) {
                mListView.noNetworkAndError();
            }
        });
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    @Override
    public void onRefresh() {
        mListView.reset();
        doQuery();
    }
}
