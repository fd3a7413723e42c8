/*
 * Shows a paged list of hot-search recipes in a pull-to-refresh list view. The first load, pull
 * refresh and load-more all call queryHot. queryHot posts a signed request that carries the user's
 * token and the list view's current page number. The result is parsed into HotSearchListVo and
 * passed to the list view's finish call together with the next-page flag.
 */
package com.quick.cook.activity;

import android.os.Bundle;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.HotSearchSortListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.HotSearchListVo;
import com.quick.cook.vo.SearchCookVo;

import java.util.ArrayList;

/**
 * Description:热搜榜
 */
public class HotSearchSortActivity extends BaseActivity {

    private NormalXListView mListView;
    /**
     * The same list instance is handed to both the adapter and setMyListView, so it should be kept
     * rather than replaced.
     */
    private ArrayList<SearchCookVo> mList = new ArrayList<>();
    private HotSearchSortListAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotsearch_sort;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("热搜榜");
        needBackImg();
        mListView = (NormalXListView) findViewById(R.id.mlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new HotSearchSortListAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        queryHot();
    }

    @Override
    public void onRefresh() {
        // The reset comes before the query, so queryHot reads the page number only after the list
        // view's state is reset.
        mListView.reset();
        queryHot();
    }

    @Override
    public void onLoadMore() {
        // No page counter is kept here; the page to fetch comes from mListView.getPageNo.
        queryHot();
    }

    private void queryHot(){
        RequestParams vo = new RequestParams(Constant.HOTSEARCH);
        vo.setContext(this);
        vo.setSignParser(new MyRequestSign());
        vo.setParseCls(HotSearchListVo.class);
        vo.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // The page number is sent as a string, built by appending the int to an empty string.
        vo.addParameter("pageNo","" + mListView.getPageNo());
        MyQuery mq = new MyQuery(this);
        mq.doPost(vo, getHandler(), new MyQuery.MyQueryCallback<HotSearchListVo>() {
            @Override
            public void success(HotSearchListVo model) {
                if(model != null){
                    mListView.finish(model.getList(),model.hasNextPage());
                }else{
                    // A null model finishes with no items and no next page, so loading ends.
                    mListView.finish(null,false);
                }
            }

            @Override
            public void fail(int code, String error) {
                // Every failure code and message leads to the same error state.
                mListView.noNetworkAndError();
            }
        });
    }
}
