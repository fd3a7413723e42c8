/*
 * Shows the paged reply list for one cook inside CookDetailActivity, with a ReplyTopView header
 * whose sort choice restarts the list. Every load goes through queryCookReplys. It posts the cook
 * id, the current type and sort, the list view's page number and the hotNum from the last
 * response, then hands the returned page and its has-next flag to the list view. The host must be
 * a CookDetailActivity, because item taps and scroll direction are passed to it through a cast of
 * getContext().
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.adapter.CookReplyListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.view.ReplyTopView;
import com.quick.cook.vo.CookReplyListVo;
import com.quick.cook.vo.CookReplyVo;

import java.util.ArrayList;

public class CookDetailReplyFragment extends BaseFragment {
    private ReplyTopView replyTop;
    /**
     * type and sort hold the last choice from the sort header. Both start at 0, matching the first
     * query, and onLoadMore reuses them so later pages keep the same order.
     */
    private int type;
    private int sort;
    private CookReplyListAdapter myAdapter;
    private NormalXListView mListView;
    private ArrayList<CookReplyVo> cookReplys = new ArrayList<>();
    private int lastVisibleItemPosition = 0;
    private String cookId = "";
    /**
     * hotNum is sent back in every request and replaced by each successful response; it is 0 until
     * the first reply list arrives.
     */
    private int hotNum;

    /**
     * The cook id travels in the argument Bundle and is read back in initUIandLogic; a missing
     * Bundle or key leaves cookId as the empty string.
     */
    public static CookDetailReplyFragment getInstance(String cookId){
        CookDetailReplyFragment fragment = new CookDetailReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cookId",cookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cookdetail_reply;
    }

    @Override
    protected void onCreateView() {

    }


    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cookId = bundle.getString("cookId","");
        }
        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.white);
        mListView.setFooterBgColor(R.color.white);
        setMyListView(mListView, true, cookReplys);
        // Pull-to-refresh is off, which is why onRefresh is empty; new data comes only from
        // load-more and from the sort header.
        mListView.setPullRefreshEnable(false);
        myAdapter = new CookReplyListAdapter((BaseActivity) getContext(), cookReplys, true);
        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the position, is used as the index into cookReplys, so the
                // adapter's ids must match list indexes; negative ids are dropped before indexing.
                if (cookReplys == null || id < 0) {
                    return;
                }
                CookReplyVo ml = cookReplys.get((int) id);
                if (getContext() != null) {
                    ((CookDetailActivity) getContext()).showLayoutET(ml);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Direction is judged from the first visible row alone. Moving from row 3 to row 4
                // calls scrollUp, from 4 to 3 calls scrollDown, and an unchanged row calls neither
                // but still stores the value.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    ((CookDetailActivity) getContext()).scrollUp();
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    ((CookDetailActivity) getContext()).scrollDown();
                }

                lastVisibleItemPosition = firstVisibleItem;
            }
        });


        replyTop = ReplyTopView.build(getActivity());
        replyTop.setReplyTopListener(new ReplyTopView.ReplyTopListener() {
            @Override
            public void sort(int rtype, int rsort) {
                type = rtype;
                sort = rsort;

                // reset comes before the query because queryCookReplys reads its page number from
                // mListView.
                mListView.reset();
                queryCookReplys(rtype, rsort);

            }
        });
        mListView.addContentHeaderView(replyTop.getView());

        // The first load uses type 0 and sort 0, the same values the fields hold until the header
        // reports a choice.
        queryCookReplys(0, 0);

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        queryCookReplys(type, sort);
    }

    /**
     * myAdapter is null until initUIandLogic has run, so an earlier call does nothing.
     */
    public void loadAd(){
        if (myAdapter != null) {
            myAdapter.initAd();
        }
    }

    private void queryCookReplys(int type, int sort) {

        RequestParams params = new RequestParams(Constant.COOKREPLYLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookReplyListVo.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);
        // cookerId is sent as -1 on every request from this fragment.
        params.addParameter("cookerId", "-1");
        params.addParameter("type", "" + type);
        params.addParameter("sort", "" + sort);
        // Numbers are sent as strings, and the page number is read from the list view, so its
        // state decides which page is requested.
        params.addParameter("pageNo", "" + mListView.getPageNo());
        params.addParameter("hotNum", "" + hotNum);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookReplyListVo>() {
            @Override
            public void success(CookReplyListVo result) {

                if (result != null) {
                    hotNum = result.getHotNum();
                    // The adapter gets the hot count only on the first page; later pages update
                    // hotNum for the next request without touching the adapter.
                    if (mListView.isFirstPage()) {
                        myAdapter.setHotNum(hotNum);
                    }
                    updateUI(result);
                    mListView.finish(result.getList(), result.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }
                // queryComplete is called after a result, an empty result and a failure alike, so
                // the header's switch hears that the query ended whatever the outcome.
                if (replyTop != null) {
                    replyTop.getSwitchView().queryComplete();
                }
            }

            @Override
            public void fail(int errcode, String message) {
                mListView.noNetworkAndError();
                if (replyTop != null) {
                    replyTop.getSwitchView().queryComplete();
                }

            }
        });

    }

    private void updateUI(CookReplyListVo result) {

    }

}
