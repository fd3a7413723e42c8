/*
 * Builds the "mine" profile page as one row of a NormalXListView, fills it with the signed-in
 * user's data, and sends each tile tap to the matching screen. Call init first: it inflates the
 * layout, binds the views and creates the DraftUtil and MyHandler that the queries use. doQuery
 * then starts two background threads for the draft and basket counts. Those threads post their
 * results to MyHandler, which writes them to the page. When someone is logged in, doQuery also
 * sends a network request whose reply goes through updateUserUI.
 */
package com.quick.cook.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.activity.MyBasketActivity;
import com.quick.cook.activity.MyCoinsActivity;
import com.quick.cook.activity.MyCookActivity;
import com.quick.cook.activity.MyHistoryActivity;
import com.quick.cook.activity.MyMenuActivity;
import com.quick.cook.activity.MyPhotoActivity;
import com.quick.cook.activity.MyfansActivity;
import com.quick.cook.activity.MyfocusActivity;
import com.quick.cook.activity.SettingActivity;
import com.quick.cook.activity.ShellActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.DraftListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.BasketUtil;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserVo;

import java.io.Serializable;

/**
 * Holds the inflated page and its child views as fields, so every method after init reaches them
 * directly instead of looking them up again.
 */
public class MineFragmentView implements View.OnClickListener {

    /**
     * The host activity starts every screen opened from this page and shows the avatar picture
     * dialog; the fragment lends its handler for network replies and is told to stop refreshing.
     */
    private BaseActivity context;
    private BaseFragment fragment;

    /**
     * Shows the whole page through MyAdapter, and its error state is set when the user info
     * request fails.
     */
    private NormalXListView mListView;
    private View mRootView;

    private ImageView iv_head;
    private LinearLayout layout_user, layout_nickname;
    private TextView tv_login, tv_nickname;
    private ImageView iv_right;
    private LinearLayout layout_center, layout_bottom;
    private LinearLayout layout_page;//主页

    private LinearLayout layout_collect, layout_history, layout_draft;
    private TextView tv_collectnum, tv_draftnum;

    private LinearLayout layout_score, layout_focusnum, layout_fansnum, layout_cooknum, layout_photo, layout_basket;
    private TextView tv_score, tv_focusnum, tv_fansnum, tv_cooknum, tv_photo, tv_basket;

    /**
     * Created in findViewById on the calling thread, so the worker threads' messages are handled
     * back on that thread, where touching the TextViews is allowed.
     */
    private MyHandler myHandler;

    private DraftUtil draftUtil;

    public MineFragmentView(BaseActivity context, BaseFragment fragment, NormalXListView mListView) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.mListView = mListView;
    }

    @Override
    public void onClick(View v) {
        // The intent variable declared in the layout_draft case stays in scope for every case
        // below it, and each of those cases assigns it before use. Moving layout_draft below them,
        // or removing it, stops them compiling.
        switch (v.getId()) {
            case R.id.layout_page:
                CommonUtil.onEvent(context, "click_layout_page");
                // Goes through isLoginAndJump rather than the isLoginAndShowDialog check used by
                // the other guarded tiles, and reads the account's userId only when that call
                // returns true.
                if (UserInfoHandle.isLoginAndJump(context)) {
                    UserPageActivity.jumpInto(context, UserInfo.getInstance().getAccount().getUserId());
                }
                break;
            case R.id.iv_right:
                context.startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.layout_collect:
                CommonUtil.onEvent(context, "click_layout_collect");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    Intent intent = new Intent(context, MyMenuActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.layout_history:
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    Intent intent = new Intent(context, MyHistoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            // Draft and basket open without any login check, unlike the other tiles. Draft hosts a
            // fresh DraftListFragment inside ShellActivity, passed under the "fragment" extra.
            case R.id.layout_draft:
                CommonUtil.onEvent(context, "click_layout_draft");
                Intent intent = new Intent(context, ShellActivity.class);
                intent.putExtra("fragment", new DraftListFragment());
                context.startActivity(intent);
                break;
            case R.id.layout_basket:
                CommonUtil.onEvent(context, "click_layout_basket");
                intent = new Intent(context, MyBasketActivity.class);
                context.startActivity(intent);
                break;

            case R.id.layout_score:
                CommonUtil.onEvent(context, "click_layout_score");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    intent = new Intent(context, MyCoinsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.layout_focusnum:
                CommonUtil.onEvent(context, "click_layout_focusnum");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    intent = new Intent(context, MyfocusActivity.class);
                    // The focus and fans screens get the current account's userId as the "userId"
                    // extra, so they list this user's own relations.
                    intent.putExtra("userId", UserInfo.getInstance().getAccount().getUserId());
                    context.startActivity(intent);
                }
                break;
            case R.id.layout_fansnum:
                CommonUtil.onEvent(context, "click_layout_fansnum");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    intent = new Intent(context, MyfansActivity.class);
                    intent.putExtra("userId", UserInfo.getInstance().getAccount().getUserId());
                    context.startActivity(intent);
                }
                break;
            case R.id.layout_cooknum:
                CommonUtil.onEvent(context, "click_layout_cooknum");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    intent = new Intent(context, MyCookActivity.class);
                    context.startActivity(intent);
                }
                break;

            case R.id.layout_photo:
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    Intent intent2 = new Intent(context, MyPhotoActivity.class);
                    context.startActivity(intent2);
                }
                break;
            case R.id.iv_head:
                //更换头像
                CommonUtil.onEvent(context, "click_iv_head");
                if (UserInfoHandle.isLoginAndShowDialog(context)) {
                    context.showDialogPic(1, 1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化布局
     */
    public void init() {
        // Must run before doQuery, queryDrafCount or updateUserUI, because those need the views,
        // draftUtil and myHandler that findViewById creates.
        findViewById();
    }

    private void findViewById() {
        // The stored page style picks the layout: 0 gives the normal layout and 1 gives the card
        // layout. Both layouts are read through the same ids below.
        if (SPHandle.getMineFragmentType() == 0) {
            mRootView = View.inflate(context, R.layout.view_fragment_mine_normal, null);
        } else if (SPHandle.getMineFragmentType() == 1) {
            mRootView = View.inflate(context, R.layout.view_fragment_mine_card, null);
        }

        // The list gets a one-row adapter whose single row is mRootView, so the whole page scrolls
        // as one list item.
        mListView.setAdapter(new MyAdapter());
        mListView.setShowSelfAlltime();

        layout_nickname = (LinearLayout) mRootView.findViewById(R.id.layout_nickname);
        layout_user = (LinearLayout) mRootView.findViewById(R.id.layout_user);
        tv_login = (TextView) mRootView.findViewById(R.id.tv_login);
        iv_head = (ImageView) mRootView.findViewById(R.id.iv_head);
        iv_right = (ImageView) mRootView.findViewById(R.id.iv_right);
        tv_nickname = (TextView) mRootView.findViewById(R.id.tv_nickname);

        layout_page = (LinearLayout) mRootView.findViewById(R.id.layout_page);
        layout_center = (LinearLayout) mRootView.findViewById(R.id.layout_center);
        layout_bottom = (LinearLayout) mRootView.findViewById(R.id.layout_bottom);

        layout_collect = (LinearLayout) mRootView.findViewById(R.id.layout_collect);
        tv_collectnum = (TextView) mRootView.findViewById(R.id.tv_collectnum);//收藏数量
        layout_history = (LinearLayout) mRootView.findViewById(R.id.layout_history);
        layout_draft = (LinearLayout) mRootView.findViewById(R.id.layout_draft);
        tv_draftnum = (TextView) mRootView.findViewById(R.id.tv_draftnum);//草稿数量
        layout_basket = (LinearLayout) mRootView.findViewById(R.id.layout_basket);
        tv_basket = (TextView) mRootView.findViewById(R.id.tv_basket);

        layout_score = (LinearLayout) mRootView.findViewById(R.id.layout_score);
        tv_score = (TextView) mRootView.findViewById(R.id.tv_score);//用户积分
        layout_focusnum = (LinearLayout) mRootView.findViewById(R.id.layout_focusnum);
        tv_focusnum = (TextView) mRootView.findViewById(R.id.tv_focusnum);//关注的用户数量
        layout_fansnum = (LinearLayout) mRootView.findViewById(R.id.layout_fansnum);
        tv_fansnum = (TextView) mRootView.findViewById(R.id.tv_fansnum);//粉丝数量
        layout_cooknum = (LinearLayout) mRootView.findViewById(R.id.layout_cooknum);
        tv_cooknum = (TextView) mRootView.findViewById(R.id.tv_cooknum);//作品数量
        layout_photo = (LinearLayout) mRootView.findViewById(R.id.layout_photo);
        tv_photo = (TextView) mRootView.findViewById(R.id.tv_photo);//照片数量

        iv_head.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        layout_page.setOnClickListener(this);
        layout_center.setOnClickListener(this);
        layout_bottom.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_history.setOnClickListener(this);
        layout_draft.setOnClickListener(this);
        layout_score.setOnClickListener(this);
        layout_focusnum.setOnClickListener(this);
        layout_fansnum.setOnClickListener(this);
        layout_cooknum.setOnClickListener(this);
        layout_photo.setOnClickListener(this);
        layout_basket.setOnClickListener(this);

        // Created last, after the views are bound, so a count message handled by myHandler always
        // finds tv_draftnum and tv_basket set.
        draftUtil = new DraftUtil(context);
        myHandler = new MyHandler();
    }

    /**
     * 刷新用户UI
     */
    public void updateUserUI(UserVo userVo) {
        // There are three outcomes. Logged in with data fills the page. Logged in with null
        // changes nothing. Logged out shows "—" placeholders and sets the application user status
        // to -1.
        if (UserInfo.getInstance().isLogin()) {
            if (userVo != null) {
                MyApplication.setUserStatus(userVo.getStatus());
                layout_nickname.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.GONE);

                tv_nickname.setText(userVo.getNickname());
                LevelUtil.setLevel(context, userVo.getLevel(), layout_user, 1);
                // Each count is written only when StringUtil.isNull returns false, so a missing
                // value leaves whatever text the view already shows.
                if (!StringUtil.isNull(userVo.getFocusNum())) {
                    tv_focusnum.setText(StringUtil.thousandToComma(userVo.getFocusNum()) + "");// 关注的用户数量
                }
                if (!StringUtil.isNull(userVo.getFansNum())) {
                    tv_fansnum.setText(StringUtil.thousandToComma(userVo.getFansNum()) + "");// 粉丝数量
                }
                if (!StringUtil.isNull(userVo.getCookNum())) {
                    tv_cooknum.setText(StringUtil.thousandToComma(userVo.getCookNum()) + " 篇");//作品数量
                }
                if (!StringUtil.isNull(userVo.getCollectNum())) {
                    // The collect count and the coin value are shown as given, without
                    // thousandToComma, unlike the focus, fans and cook counts.
                    tv_collectnum.setText(userVo.getCollectNum() + " 个");//收藏数量
                }
                if (!StringUtil.isNull(userVo.getCoin())) {
                    tv_score.setText(userVo.getCoin());//用户积分
                }
                GlideUtils.loadHead(context, userVo.getHeadUrl(), iv_head);//头像
            }
        } else {
            MyApplication.setUserStatus(-1);
            layout_nickname.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            tv_focusnum.setText("—");// 关注的用户数量
            tv_fansnum.setText("—");// 粉丝数量
            tv_cooknum.setText("—");//作品数量
            tv_collectnum.setText("—");//收藏数量
            tv_score.setText("—");//用户积分
            // Passing an empty URL through GlideUtils.loadHead resets the avatar when logged out,
            // instead of leaving the last user's picture.
            GlideUtils.loadHead(context, "", iv_head);//头像
        }
    }

    /**
     * 查询
     */
    public void doQuery() {
        // The draft and basket counts are local and are queried whether or not anyone is logged
        // in; only the profile needs a session.
        queryDrafCount();
        queryUnBuyCount();

        if (UserInfo.getInstance().isLogin()) {
            queryUserInfo();
        } else {
            updateUserUI(null);
        }
    }

    /**
     * 查询草稿数量
     */
    public void queryDrafCount() {
        new Thread() {
            @Override
            public void run() {
                // This runs on the new worker thread, so the draft count is read off the UI thread
                // and its result is only carried back by the message.
                int drafCount = draftUtil.queryAllDraftsCount();
                Message msg = myHandler.obtainMessage();
                // Message code 0 marks a draft count and 1 marks a basket count;
                // MyHandler.handleMessage tells the two apart by these codes, and the count rides
                // in arg1.
                msg.what = 0;
                msg.arg1 = drafCount;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 查询待购买数量
     */
    private void queryUnBuyCount() {
        new Thread() {
            @Override
            public void run() {
                int unBuyedCount = BasketUtil.getInstance().getUnBuyedCount();
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = unBuyedCount;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 自己的用户信息
     */
    public void queryUserInfo() {
        // Asks the USERINFO endpoint for the current user's profile, with the session token and
        // toUserId "0". The response is parsed into UserVo and signed with MyRequestSign.
        RequestParams params = new RequestParams(Constant.USERINFO);
        params.setContext(context);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", "0");

        new MyQuery(fragment).doPost(params, fragment.getHandler(), new MyQuery.MyQueryCallback<UserVo>() {
            @Override
            public void success(UserVo userVo) {
                // A null result is ignored, so the page keeps its previous values rather than
                // falling into the logged-out branch of updateUserUI.
                if (userVo != null) {
                    updateUserUI(userVo);
                }
            }

            @Override
            public void fail(int resultCode, String resultMsg) {
                // Any failure switches the list to its no-network or error state; the page
                // contents are left as they were.
                mListView.noNetworkAndError();
            }
        });
    }

    /**
     * Reports exactly one row and returns the same prebuilt mRootView for it, ignoring
     * convertView. No item or id is needed.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mRootView;
        }
    }

    /**
     * Takes both count messages; the thread that created it runs handleMessage, which keeps the
     * TextView updates off the worker threads.
     */
    class MyHandler extends Handler implements Serializable {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    tv_draftnum.setText(msg.arg1 + " 篇");
                }
                if (msg.what == 1) {
                    tv_basket.setText(msg.arg1 + " 件待购买");
                    // Only the basket count ends the fragment's refresh, so the refresh indicator
                    // does not wait for the draft count or the user info request.
                    fragment.stopRefresh();
                }
            }
        }
    }


}
