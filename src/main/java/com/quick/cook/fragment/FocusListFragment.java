/*
 * Shows a paged list of users fetched from whatever endpoint URL the caller gives to getInstance,
 * so one fragment can serve several lists. Each load posts the account token, the list view's page
 * number and a fixed page size of 10, then hands the returned users and has-next flag to the list
 * view. Pull-to-refresh resets the list before loading again.
 */
package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MyfocusAdapter;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyFocusVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class FocusListFragment extends BaseFragment{

    private NormalXListView mListView;
    private ArrayList<UserVo> mList = new ArrayList<>();
    private MyfocusAdapter mAdapter;
    private String url = "";

    /**
     * The URL lives only in a field, not in the argument Bundle; an instance made without
     * getInstance keeps the empty string.
     */
    public static FocusListFragment getInstance(String url) {
        FocusListFragment fragment = new FocusListFragment();
        fragment.setUrl(url);
        return fragment;
    }

    private void setUrl(String url){
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focuslist;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new MyfocusAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);

        doQuery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        // Load-more sends the same request, differing only in the page number the list view
        // reports.
        doQuery();
    }

    private void doQuery() {

        RequestParams params = new RequestParams(url);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(MyFocusVo.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", "" + mListView.getPageNo());
        params.addParameter("pageSize", "10");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<MyFocusVo>() {
            @Override
            public void success(MyFocusVo result) {

                if (result != null) {
                    mListView.finish(result.getList(), result.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int errcode, String message) {
                // Failures only switch the list view to its error state; no message is shown.
                mListView.noNetworkAndError();
            }
        });
    }
}
