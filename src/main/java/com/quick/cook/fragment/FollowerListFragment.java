/*
 * Shows a paged list of followers for one cook id, in either a normal mode with pull-to-refresh or
 * a rank mode with it turned off. getInstance sets the cook id and mode before the fragment shows.
 * initUIandLogic styles the list for the mode and runs the first doQuery. doQuery sends the mode
 * to the server along with the page number.
 */
package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.FollowerListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookFollowerListVo;
import com.quick.cook.vo.CookFollowerVo;

import java.util.ArrayList;

public class FollowerListFragment extends BaseFragment {
    private ArrayList<CookFollowerVo> mList = new ArrayList<>();
    private NormalXListView mListView;
    private FollowerListAdapter mAdapter;
    private String cookId;
    /**
     * Chosen once in getInstance. It sets the list styling, whether pull-to-refresh is on, the
     * adapter's mode and the rank request parameter.
     */
    private boolean isRank;

    public static FollowerListFragment getInstance(String cookId, boolean isRank) {
        FollowerListFragment chatFragment = new FollowerListFragment();
        chatFragment.setCookId(cookId);
        chatFragment.setRank(isRank);
        return chatFragment;
    }

    private void setCookId(String cookId) {
        this.cookId = cookId;
    }

    private void setRank(boolean isRank) {
        this.isRank = isRank;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        // Grey is the default for header and footer; rank mode overrides both with white just
        // below.
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new FollowerListAdapter(getContext(), mList, isRank);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        // Rank mode turns pull-to-refresh off and uses white backgrounds. Normal mode keeps the
        // grey header and footer over a transparent list background.
        if (isRank) {
            mListView.setPullRefreshEnable(false);
            mListView.setHeaderBgColor(R.color.white);
            mListView.setFooterBgColor(R.color.white);
            mListView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            mListView.setPullRefreshEnable(true);
            mListView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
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
     * Public, so it can be called from outside as well as from refresh and load-more. It sends the
     * token, cook id and current page number in a signed POST and parses the result into
     * CookFollowerListVo.
     */
    public void doQuery() {
        RequestParams params = new RequestParams(Constant.COOKFOLLOWERLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookFollowerListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);
        params.addParameter("pageNo", mListView.getPageNo() + "");
        // The boolean is sent as the string "true" or "false".
        params.addParameter("rank", isRank + "");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookFollowerListVo>() {
            @Override
            public void success(CookFollowerListVo vo) {
                if (vo != null) {
                    mListView.finish(vo.getList(), vo.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int state, String message) {
                // Every failure state, whatever its code, goes to the same no-network/error
                // display on the list.
                mListView.noNetworkAndError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follower_list;
    }

    @Override
    protected void onCreateView() {
    }
}
