/*
 * Shows famous cookers as a horizontally paged carousel placed inside a list view. The list
 * adapter always reports one row and returns the same inflated view that holds the ViewPager, so
 * the list only wraps that single view. doQuery posts the user token and, on success, appends the
 * returned cookers to the cookers list, which was also handed to the pager adapter. It then
 * notifies both adapters and tells the list that loading finished, or on failure switches the list
 * to its error state.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.FamousCookerPageAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.HotCookerListVo;
import com.quick.cook.vo.HotCookerVo;

import java.util.ArrayList;

/**
 * 大师
 */
public class FamousCookerActivity extends BaseActivity{

    private ImageView iv_back;
    private NormalXListView mListView;
    private ViewPager mViewPager;
    private RelativeLayout viewpager_parent;
    private FamousCookerPageAdapter mPagerAdapter;
    private MyAdapter myAdapter;
    private View mRootView;
    /**
     * Filled only by doQuery's success callback, which appends rather than replaces.
     */
    private ArrayList<HotCookerVo> cookers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_famouscooker;
    }

    /**
     * Resets the list view's state and queries again.
     */
    @Override
    public void onRefresh() {
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.grey);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() runs before finish() closes the activity.
                back();
                finish();
            }
        });
        mListView = findViewById(R.id.xlistview);
        setMyListView(mListView, false, cookers);
        // Both pull gestures are off, so data arrives from the doQuery call at the end of this
        // method unless onRefresh or onLoadMore is invoked.
        mListView.setPullLoadTextEnable(false);
        mListView.setPullRefreshEnable(false);

        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);

        mRootView = View.inflate(this, R.layout.view_commendcooker, null);
        viewpager_parent = mRootView.findViewById(R.id.viewpager_parent);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mPagerAdapter = new FamousCookerPageAdapter(this, mViewPager, cookers, R.drawable.bg_icon_default);
        mViewPager.setAdapter(mPagerAdapter);
        // The pager adapter doubles as the page change listener.
        mViewPager.setOnPageChangeListener(mPagerAdapter);
        // Puts a 12dp gap between neighbouring carousel pages.
        mViewPager.setPageMargin(CommonUtil.dip2px(this,12));
        doQuery();
    }

    /**
     * adapter
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same view is returned whatever convertView is passed, which works because
            // getCount is always 1.
            return mRootView;
        }

        public int getCount() {
            return 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.FAMOUSCOOKERS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HotCookerListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<HotCookerListVo>() {

            public void success(HotCookerListVo vo) {
                if (vo != null) {
                    cookers.addAll(vo.getList());
                    mPagerAdapter.notifyData(true);
                    myAdapter.notifyDataSetChanged();
                    // Passing the fetched list lets the list view end its loading state for this
                    // page.
                    mListView.finish(vo.getList(), false);
                } else {
                    mListView.finish(null, false);
                }
            }

            public void fail(int totalcount, String message) {
                // A failed request switches the list to its no-network or error display.
                mListView.noNetworkAndError();
            }

        });
    }
}
