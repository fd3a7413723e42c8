/*
 * Shows the recipe ranking list under a header with a scrolling notice. Setup restyles the title
 * bar to a solid colour with a white back icon and title, binds a rank-mode CookListAdapter over
 * mList, adds the header view and sends the first request. Each successful page from doQuery
 * refreshes the header text through updateUI and also hands its rows to the list view. Refresh
 * resets the list view before querying again.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.CookListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

public class RankActivity extends BaseActivity {
    //需要的数据
    private ArrayList<CookVo> mList = new ArrayList<>();
    private NormalXListView mListView;
    private CookListAdapter mAdapter;
    private TextView tv_notice;
    /**
     * Read from the activity layout, unlike tv_notice, which lives inside the inflated header
     * view.
     */
    private TextView tv_updatedate;
    //----------------------------------------------------------------------------------------------
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, false, R.color.cookdetailcolor3);
        setTitleBg(R.color.cookdetailcolor3);
        getTitleBarLine().setVisibility(View.GONE);
        setBackSourceId(R.drawable.img_back_white_line);
        setTitleTextColor(R.color.white);
        setTitleText(R.string.activity_rank_title);
        needBackImg();
        tv_updatedate = (TextView) findViewById(R.id.tv_updatedate);
        mListView = (NormalXListView) findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.white);
        mListView.setFooterBgColor(R.color.grey);

        mAdapter = new CookListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);
        mAdapter.showLine();
        mAdapter.setRank();

        // The header is inflated and tv_notice bound before doQuery runs, since updateUI writes
        // into it when the response arrives.
        View headView = View.inflate(this, R.layout.view_rank_head, null);
        tv_notice = (TextView) headView.findViewById(R.id.tv_notice);
        mListView.addContentHeaderView(headView);
        doQuery();
    }

    @Override
    public void onRefresh() {
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    /**
     * 更新UI
     */
    private void updateUI(CookListVo vo) {
        // Runs for every successful page, including load-more pages, so the date and notice are
        // rewritten each time with the latest response.
        if (vo != null) {
            tv_updatedate.setText(vo.getUpdateDate());
            tv_notice.setText(vo.getInfo());
            //跑马灯
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Selecting the view after a 1.5 s delay is what starts the marquee scroll of
                    // the notice text; marquee text in an unselected TextView does not move.
                    tv_notice.setSelected(true);
                }
            }, 1500);
        }
    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.COOKLIST);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // These filter values are fixed for this screen; only the token and pageNo can differ
        // between requests.
        params.addParameter("key", "-1");
        params.addParameter("extra", "-1");//标签
        params.addParameter("type", "6");
        params.addParameter("sort", "-1");//正序 倒序

        params.addParameter("pageNo", "" + mListView.getPageNo());
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookListVo>() {
            @Override
            public void success(CookListVo vo) {
                if (null != vo) {
                    updateUI(vo);
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    // A null response leaves the header unchanged and ends loading with no rows
                    // and no next page.
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int status, String msg) {
                mListView.noNetworkAndError();
            }
        });
    }
}
