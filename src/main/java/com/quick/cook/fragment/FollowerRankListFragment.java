/*
 * Shows a paged ranking of users for one date: the top three entries go in a separate list header,
 * and the current user's own rank goes in a panel in the root layout. initUIandLogic binds the
 * views, adds the header to the list and calls onRefresh. onRefresh resets the list and sends two
 * POST requests: doQuery for a ranking page and, only when logged in, queryMyRank for the user's
 * own entry. Both requests send the token and the shared date field. refresh(date) replaces that
 * field before reloading, and onLoadMore reuses it, so later pages always ask for the date of the
 * last refresh.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.FollowerRankActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.adapter.FollowerRankListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.FollowerRankListVo;
import com.quick.cook.vo.FollowerRankVo;

import java.util.ArrayList;

/**
 * The top-three views sit in parallel numbered fields (1, 2, 3), and updateUI fills them from
 * index 0, 1 and 2 of the response list.
 */
public class FollowerRankListFragment extends BaseFragment {

    private TextView tv_notice;
    private TextView tv_date;
    /**
     * The adapter and setMyListView get this same instance, so it must not be reassigned, or they
     * would stop sharing one list.
     */
    private ArrayList<FollowerRankVo> mList= new ArrayList<FollowerRankVo>();
    private NormalXListView mListView;
    private FollowerRankListAdapter mAdapter;
    /**
     * Sent as the date parameter of both requests. It stays "0" until refresh(String) sets another
     * value.
     */
    private String date="0";
    private LinearLayout layout_head_root;
    private LinearLayout layout_rank_1;
    private LinearLayout layout_rank_2;
    private LinearLayout layout_rank_3;
    private ImageView iv_head_1;
    private ImageView iv_head_2;
    private ImageView iv_head_3;
    private TextView tv_nickname_1;
    private TextView tv_nickname_2;
    private TextView tv_nickname_3;
    private TextView tv_count_1;
    private TextView tv_count_2;
    private TextView tv_count_3;
    private TextView tv_duration_1;
    private TextView tv_duration_2;
    private TextView tv_duration_3;

    /**
     * Own-rank panel views, looked up on mRootView rather than on the list header, so they are not
     * part of the scrolling list content.
     */
    private TextView tv_rank;
    private ImageView iv_head;
    private ImageView iv_status;
    private TextView tv_nickname;
    private LinearLayout layout_my_count;
    private TextView tv_count;
    private TextView tv_duration;

    /**
     * Left empty; all view setup is done in initUIandLogic.
     */
    @Override
    protected void onCreateView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follower_rank_list;
    }

    /**
     * Takes no arguments, so a new instance queries with the default date "0" until
     * refresh(String) is called.
     */
    public static FollowerRankListFragment getInstance(){
        FollowerRankListFragment fragment=new FollowerRankListFragment();
        return fragment;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        mListView= (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter=new FollowerRankListAdapter(getContext(),mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView,false,mList);
        mListView.setPullRefreshEnable(true);

        // The header is inflated with a null parent, so its views must be looked up on view_head,
        // not on mRootView, before it is added as a content header.
        View view_head=View.inflate(getContext(),R.layout.view_followerrank_head,null);
        layout_head_root= (LinearLayout) view_head.findViewById(R.id.layout_head_root);
        tv_notice= (TextView) view_head.findViewById(R.id.tv_notice);
        tv_date= (TextView) view_head.findViewById(R.id.tv_date);
        layout_rank_1= (LinearLayout) view_head.findViewById(R.id.layout_rank_1);
        layout_rank_2= (LinearLayout) view_head.findViewById(R.id.layout_rank_2);
        layout_rank_3= (LinearLayout) view_head.findViewById(R.id.layout_rank_3);
        iv_head_1= (ImageView) view_head.findViewById(R.id.iv_head_1);
        iv_head_2= (ImageView) view_head.findViewById(R.id.iv_head_2);
        iv_head_3= (ImageView) view_head.findViewById(R.id.iv_head_3);
        tv_nickname_1= (TextView) view_head.findViewById(R.id.tv_nickname_1);
        tv_nickname_2= (TextView) view_head.findViewById(R.id.tv_nickname_2);
        tv_nickname_3= (TextView) view_head.findViewById(R.id.tv_nickname_3);
        tv_count_1= (TextView) view_head.findViewById(R.id.tv_count_1);
        tv_count_2= (TextView) view_head.findViewById(R.id.tv_count_2);
        tv_count_3= (TextView) view_head.findViewById(R.id.tv_count_3);
        tv_duration_1= (TextView) view_head.findViewById(R.id.tv_duration_1);
        tv_duration_2= (TextView) view_head.findViewById(R.id.tv_duration_2);
        tv_duration_3= (TextView) view_head.findViewById(R.id.tv_duration_3);
        mListView.addContentHeaderView(view_head);

        tv_rank= (TextView) mRootView.findViewById(R.id.tv_rank);
        iv_head= (ImageView) mRootView.findViewById(R.id.iv_head);
        iv_status= (ImageView) mRootView.findViewById(R.id.iv_status);
        tv_nickname= (TextView) mRootView.findViewById(R.id.tv_nickname);
        layout_my_count= (LinearLayout) mRootView.findViewById(R.id.layout_my_count);
        tv_count= (TextView) mRootView.findViewById(R.id.tv_count);
        tv_duration= (TextView) mRootView.findViewById(R.id.tv_duration);
        // The first load runs only after both the header and the panel views are bound, because
        // the request callbacks write to them.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // reset() runs before doQuery, which copies mListView.getPageNo() into the pageNo
        // parameter, so the request is built from the list's state after the reset.
        mListView.reset();
        doQuery(date);
        // When not logged in, no own-rank request is sent: the nickname line shows a not-logged-in
        // message and the count block is hidden.
        if (UserInfo.getInstance().isLogin()){
            if (layout_my_count!=null){
                layout_my_count.setVisibility(View.VISIBLE);
            }
            queryMyRank(date);
        }else {
            if (tv_nickname!=null){
                tv_nickname.setText("未登录不显示排名");
            }
            if (layout_my_count!=null){
                layout_my_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Reuses the date of the last refresh; doQuery takes the page number from mListView.
        doQuery(date);
    }

    /**
     * Only page 1 touches the header, so later pages leave the top three unchanged. On page 1 a
     * null vo, as passed from a failed request, hides the whole header. vo is final because the
     * click listeners read vo.getList() at tap time.
     */
    private void updateUI(final FollowerRankListVo vo) {
        if (mListView.getPageNo()==1){
            if (vo!=null){
                tv_notice.setText(vo.getInfo());
                tv_date.setText(vo.getDate()+" 榜单");
                ((FollowerRankActivity)getContext()).updateDate(vo.getDate());
                // Selecting the notice 1.5 s later through the fragment's handler is what lets a
                // TextView's marquee scroll, if the layout enables one.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_notice.setSelected(true);
                    }
                },1500);

                if (vo.getList()!=null){
                    // An empty list hides the whole header, rank 1 included.
                    if (vo.getList().size()>0){
                        layout_head_root.setVisibility(View.VISIBLE);

                        tv_nickname_1.setText(vo.getList().get(0).getNickname());
                        // The unit text is added here; the count and duration arrive as plain
                        // values in the response.
                        tv_count_1.setText(vo.getList().get(0).getCount() +" 次");
                        tv_duration_1.setText("约 "+vo.getList().get(0).getDuration()+" 分钟");
                        GlideUtils.loadHead(getContext(),vo.getList().get(0).getHeadUrl(),iv_head_1);
                        iv_head_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Index 0 is read from the captured vo when the avatar is clicked,
                                // not when the listener is set.
                                UserPageActivity.jumpInto(getContext(),vo.getList().get(0).getUserId());
                            }
                        });
                    }else {
                        layout_head_root.setVisibility(View.GONE);
                    }

                    // Ranks 2 and 3 use INVISIBLE instead of GONE, so their slots keep their space
                    // and the others don't shift. For example, a list of two shows ranks 1 and 2
                    // and leaves the third slot blank.
                    if (vo.getList().size()>1){
                        layout_rank_2.setVisibility(View.VISIBLE);
                        tv_nickname_2.setText(vo.getList().get(1).getNickname());
                        tv_count_2.setText(vo.getList().get(1).getCount() +" 次");
                        tv_duration_2.setText("约 "+vo.getList().get(1).getDuration()+" 分钟");
                        GlideUtils.loadHead(getContext(),vo.getList().get(1).getHeadUrl(),iv_head_2);
                        iv_head_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserPageActivity.jumpInto(getContext(),vo.getList().get(1).getUserId());
                            }
                        });
                    }else {
                        layout_rank_2.setVisibility(View.INVISIBLE);
                    }

                    if (vo.getList().size()>2){
                        layout_rank_3.setVisibility(View.VISIBLE);
                        tv_nickname_3.setText(vo.getList().get(2).getNickname());
                        tv_count_3.setText(vo.getList().get(2).getCount() +" 次");
                        tv_duration_3.setText("约 "+vo.getList().get(2).getDuration()+" 分钟");
                        GlideUtils.loadHead(getContext(),vo.getList().get(2).getHeadUrl(),iv_head_3);
                        iv_head_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserPageActivity.jumpInto(getContext(),vo.getList().get(2).getUserId());
                            }
                        });
                    }else {
                        layout_rank_3.setVisibility(View.INVISIBLE);
                    }
                }else {
                    layout_head_root.setVisibility(View.GONE);
                }
            }else {
                layout_head_root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A rank of 0 means not ranked and gets small, translucent black text instead of the orange
     * number. A null vo, from a failed request, shows the same not-ranked style with zero count
     * and duration. The nickname and avatar are left as they were.
     */
    private void updateMyRankUI(FollowerRankVo vo) {
        if (vo!=null){
            if (vo.getRank()==0){
                tv_rank.setText("暂未\n上榜");
                tv_rank.setTextColor(getContext().getResources().getColor(R.color.black));
                tv_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tv_rank.setAlpha(0.3f);
            }else {
                // Adding "" turns the rank into a String, because TextView.setText(int) would
                // treat an int as a resource id.
                tv_rank.setText(vo.getRank()+"");
                tv_rank.setTextColor(getContext().getResources().getColor(R.color.orange));
                tv_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv_rank.setAlpha(0.9f);
            }
            tv_nickname.setText(vo.getNickname());
            tv_count.setText("共 "+vo.getCount()+" 次跟做");
            tv_duration.setText("总时长约 " + vo.getDuration()+" 分钟");
            GlideUtils.loadHead(getContext(),vo.getHeadUrl(),iv_head);
            // Status 1 and 2 pick the rise and fall icons; any other value hides the icon.
            if (vo.getStauts()==1){
                //上升
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.icon_rise);
            }else if (vo.getStauts()==2){
                //下降
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.icon_fall);
            }else {
                //不变
                iv_status.setVisibility(View.GONE);
            }
        }else {
            tv_rank.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv_rank.setAlpha(0.3f);
            tv_rank.setText("暂未\n上榜");
            tv_count.setText("共 0 次跟做");
            tv_duration.setText("总时长约 0 分钟");

            iv_status.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the date for later onLoadMore calls, then reloads from the start through onRefresh.
     */
    public void refresh(String date) {
        this.date=date;
        onRefresh();
    }

    /**
     * Posts the ranking request with the token, the date and the list's current page number. The
     * response is signed through MyRequestSign and parsed into FollowerRankListVo. On success the
     * header is updated, and the list gets the rows and hasNextPage. A null result ends the list
     * with no rows.
     */
    public void doQuery(String date){
        RequestParams params=new RequestParams(Constant.FOLLOWERRANKLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(FollowerRankListVo.class);
        params.addParameter("token",UserInfo.getInstance().getAccount().getToken());
        params.addParameter("date",date);
        params.addParameter("pageNo",""+mListView.getPageNo());
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<FollowerRankListVo>() {
            @Override
            public void success(FollowerRankListVo vo) {
                // Both callbacks close the wait dialog, so it is closed whether the request
                // succeeds or fails.
                getDialogUtil().closeWaitDialog();
                if (vo!=null){
                    updateUI(vo);
                    mListView.finish(vo.getList(),vo.hasNextPage());
                }else {
                    mListView.finish(null,false);
                }
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                getDialogUtil().closeWaitDialog();
                // On page 1 a failure hides the header and ends the list empty. On later pages
                // updateUI changes nothing and the list switches to its network-error state.
                updateUI(null);
                if (mListView.getPageNo()==1){
                    mListView.finish(null,false);
                }else {
                    mListView.noNetworkAndError();
                }
            }
        });
    }

    /**
     * A separate request for the current user's entry, with the same token and date but no page
     * number. Any failure falls back to the not-ranked display through updateMyRankUI(null).
     */
    public void queryMyRank(String date){
        RequestParams params=new RequestParams(Constant.MYFOLLOWRANK);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(FollowerRankVo.class);
        params.addParameter("token",UserInfo.getInstance().getAccount().getToken());
        params.addParameter("date",date);
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<FollowerRankVo>() {
            @Override
            public void success(FollowerRankVo vo) {
                updateMyRankUI(vo);
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                updateMyRankUI(null);
            }
        });
    }
}
