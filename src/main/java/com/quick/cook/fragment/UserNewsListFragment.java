/*
 * Shows one user's news entries as a paged list. initUIandLogic reads the target user id from the
 * arguments, binds mList to the adapter inside the NormalXListView and fires the first request;
 * onRefresh and onLoadMore reuse doQuery. doQuery posts the token, the target id and the list
 * view's current page. It then passes the page's items and hasNextPage to mListView.finish, or on
 * failure shows a toast and the error state.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.UserNewsListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserNewsListVo;
import com.quick.cook.vo.UserNewsVo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserNewsListFragment extends BaseFragment implements Serializable {

    private ArrayList<UserNewsVo> mList = new ArrayList<UserNewsVo>();
    private NormalXListView mListView;
    private UserNewsListAdapter mAdapter;
    private String userId = "";

    public static UserNewsListFragment getInstance(String userId) {
        UserNewsListFragment fragment = new UserNewsListFragment();
        Bundle args = new Bundle();
        args.putString("userId",userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usernews_list;
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            // With no arguments or no "userId" key, userId stays "" and is still sent as toUserId.
            userId = args.getString("userId", "");
        }
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new UserNewsListAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        // The same mList object backs the adapter, so both work on one list.
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(false);
        doQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reset comes first so the page number that doQuery reads is the one after the reset.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.USERNEWSLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserNewsListVo.class);
        params.addParameter("token",UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId",userId);
        // The page number is read from the list view, not kept in this fragment.
        params.addParameter("pageNo",mListView.getPageNo() + "");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserNewsListVo>() {
            @Override
            public void success(UserNewsListVo data) {
                // A null body ends loading with no items and no next page.
                if(data != null){
                    mListView.finish(data.getList(), data.hasNextPage());
                }
                else{
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int errCode, String message) {
                // The message can be empty, as with MyQuery's early rejection with code 1006.
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                mListView.noNetworkAndError();
            }
        });
    }

}
