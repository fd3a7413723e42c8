/*
 * Shows one recipe's detail page (its steps with images, tips, a reward section and related
 * recipes) inside a scroll view, and mirrors the results to the host CookDetailActivity.
 * getInstance stores the id in the arguments. initUIandLogic binds the views and listeners, then
 * sends independent POST requests for the detail, the per-user state and the watch count, plus the
 * reward list and recommendations when SPHandle enables them. Each request carries the context, a
 * MyRequestSign, a parse class and the account token, and each callback updates the views.
 * rewardNum, rewardValue and toUserId are seeded from the detail response, and the reward flow
 * (login check, balance query, amount dialog, submit) reads and updates them.
 */
package com.quick.cook.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.MyScrollView;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.RewardListActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.CreateViewUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookForUserVo;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookRewarderVo;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.RewardListVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

/**
 * Every getContext() cast assumes the host activity is a CookDetailActivity; callbacks that touch
 * the activity rely on that.
 */
public class CookDetailFragment extends BaseFragment {

    /**
     * Stays empty when no arguments are present; an empty value or "0" stops initUIandLogic before
     * any request is sent.
     */
    private String cookId = "";

    private MyScrollView mScrollview;
    private LinearLayout layout_steps;

    private TextView tv_recommand_title;//相关小厨
    private HorizontalScrollView layout_recommend_parent;
    private LinearLayout layout_recommand;

    private TextView tv_tips_title;
    private RelativeLayout layout_tips;
    private TextView tv_tips;

    // 赞赏
    private LinearLayout layout_reward_parent;
    private LinearLayout layout_reward;
    private TextView tv_reward, tv_reward_no_users, tv_reward_value, tv_reward_users;
    private LinearLayout layout_reward_users;
    private RelativeLayout layout_reward_heads;
    /**
     * Local copies of the server's reward totals, seeded by updateUI and incremented by
     * rewardSuccess so the counters change without reloading the detail.
     */
    private long rewardNum;
    private long rewardValue;
    /**
     * Set true only when the per-user query returns a body and false when it fails;
     * updateForUserUI reads it to decide whether the reward button is shown.
     */
    private boolean showRewardBtn;

    /**
     * Filled from the detail response in updateUI and sent as the recipient by reward; until the
     * detail arrives it keeps its empty initial value.
     */
    private String toUserId = "";


    /**
     * The id travels in the arguments bundle rather than a field, so Android can restore it when
     * it recreates the fragment.
     */
    public static CookDetailFragment getInstance(String cookId) {
        CookDetailFragment cookDetailFragment = new CookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cookId", cookId);
        cookDetailFragment.setArguments(bundle);
        return cookDetailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cookdetail;
    }

    @Override
    public View getScrollableView() {
        return mScrollview;
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        // getString with a default keeps cookId non-null even when the key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cookId = bundle.getString("cookId", "");
        }
        mScrollview = (MyScrollView) mRootView.findViewById(R.id.mScrollview);
        layout_steps = (LinearLayout) mRootView.findViewById(R.id.layout_steps);
        tv_recommand_title = (TextView) mRootView.findViewById(R.id.tv_recommand_title);
        layout_recommend_parent = (HorizontalScrollView) mRootView.findViewById(R.id.layout_recommend_parent);
        layout_recommand = (LinearLayout) mRootView.findViewById(R.id.layout_recommand);

        tv_tips_title = (TextView) mRootView.findViewById(R.id.tv_tips_title);
        layout_tips = (RelativeLayout) mRootView.findViewById(R.id.layout_tips);
        tv_tips = (TextView) mRootView.findViewById(R.id.tv_tips);

        layout_reward_parent = (LinearLayout) mRootView.findViewById(R.id.layout_reward_parent);
        layout_reward = (LinearLayout) mRootView.findViewById(R.id.layout_reward);
        tv_reward = (TextView) mRootView.findViewById(R.id.tv_reward);
        tv_reward_no_users = (TextView) mRootView.findViewById(R.id.tv_reward_no_users);
        tv_reward_value = (TextView) mRootView.findViewById(R.id.tv_reward_value);
        tv_reward_users = (TextView) mRootView.findViewById(R.id.tv_reward_users);
        layout_reward_users = (LinearLayout) mRootView.findViewById(R.id.layout_reward_users);
        layout_reward_heads = (RelativeLayout) mRootView.findViewById(R.id.layout_reward_heads);
        // Tapping the summary row of people who gave rewards opens the full reward list for this
        // recipe.
        layout_reward_users.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RewardListActivity.class);
                intent.putExtra("cookId", cookId);

                startActivity(intent);
            }
        });

        // The reward button needs a logged-in user; the balance is fetched first so the dialog can
        // show it and reward can check it.
        layout_reward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoHandle.isLoginAndShowDialog((BaseActivity) getContext())) {
                    return;
                }
                queryUserInfo();
            }
        });

        mScrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int oldScrollY) {

                // A growing scrollY means the content moved up, e.g. 100 → 140 calls scrollUp and
                // 140 → 100 calls scrollDown; equal values also go to scrollDown.
                if (scrollY > oldScrollY) {
                    ((CookDetailActivity) getContext()).scrollUp();
                } else {
                    ((CookDetailActivity) getContext()).scrollDown();
                }
            }
        });

        // No valid id means nothing to load, so the views stay in their layout defaults.
        if (StringUtil.isNull(cookId) || cookId.equals("0")) {
            return;
        }
        // Each request handles its own response in its callback, and nothing here orders them
        // relative to each other.
        doQuery();
        queryDetailForUser();

        addCookDetailWatchNum();
        // The reward list and the recommendations are only requested when their SPHandle switches
        // are on; the recommendation container becomes visible before its data arrives.
        if (SPHandle.openReward()) {
            queryRewardList();
        }
        if (SPHandle.openCookdetailRecommend()) {
            layout_recommend_parent.setVisibility(View.VISIBLE);
            doQueryRecommand();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Fetches the current user's account to read the coin balance, keeping a wait dialog up for
     * the round trip; a failure only shows a toast.
     */
    private void queryUserInfo() {
        getDialogUtil().showWaitDialog();

        RequestParams requestParams = new RequestParams(Constant.USERINFO);
        requestParams.setContext(getContext());
        requestParams.setSignParser(new MyRequestSign());
        requestParams.setParseCls(UserVo.class);
        requestParams.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        requestParams.addParameter("toUserId", "0");
        new MyQuery(this).doPost(requestParams, getHandler(), new MyQuery.MyQueryCallback<UserVo>() {
            @Override
            public void success(UserVo userVo) {
                getDialogUtil().closeWaitDialog();

                if (userVo != null) {
                    // The coin field arrives as a string and is parsed to an int balance for the
                    // dialog.
                    showRewardDialog(Integer.parseInt(userVo.getCoin()));
                }
            }

            @Override
            public void fail(int errCode, String errDesc) {
                getDialogUtil().closeWaitDialog();

                Toast.makeText(getContext(), "查询余额失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a bottom-anchored dialog offering three fixed amounts (1, 2 and 5 coins); each button
     * dismisses the dialog and calls reward with the balance captured when the dialog was built.
     */
    private void showRewardDialog(final int balance) {
        final Dialog dialogReward = new Dialog(getContext(), R.style.HalfTranslucent_NoTitle);
        Window window = dialogReward.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        View view = getLayoutInflater().inflate(R.layout.view_dialog_reward, null);
        TextView tv_coin = (TextView) view.findViewById(R.id.tv_coin);
        view.findViewById(R.id.btn_1coin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReward.dismiss();
                reward(1, balance);
            }
        });
        view.findViewById(R.id.btn_2coin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReward.dismiss();
                reward(2, balance);
            }
        });
        view.findViewById(R.id.btn_5coin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReward.dismiss();
                reward(5, balance);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReward.dismiss();
            }
        });
        dialogReward.setContentView(view);

        // The width is set after setContentView so the dialog spans the screen width while its
        // height follows the content.
        dialogReward.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (tv_coin != null) {
            // The balance is shown only if the inflated layout contains tv_coin.
            tv_coin.setText("" + balance);
        }
        dialogReward.show();
    }

    /**
     * Only flips the flag; the visibility change happens the next time updateForUserUI runs.
     */
    private void showRewardBtn() {
        showRewardBtn = true;
    }

    private void hideRewardBtn() {
        showRewardBtn = false;
    }

    /**
     * If the user already rewarded this recipe, rewardSuccess(0) greys out and disables the button
     * without touching the counters; otherwise the button is reset to its enabled state.
     */
    private void updateForUserUI(CookForUserVo cookForUserVo) {
        if (cookForUserVo.isReward()) {
            rewardSuccess(0);
        } else {
            tv_reward.setText("赞赏");
            layout_reward.setAlpha(1);
            layout_reward.setEnabled(true);
        }

        // Reached from the success callback right after showRewardBtn(), so on that path the
        // button ends up visible.
        if (showRewardBtn) {
            layout_reward.setVisibility(View.VISIBLE);
        } else {
            layout_reward.setVisibility(View.GONE);
        }
    }

    /**
     * A coin of 0 changes only the button state; a positive coin is added locally, e.g.
     * rewardValue 10 and rewardNum 3 plus a 5-coin reward gives 15 and "4 次赞赏".
     */
    private void rewardSuccess(int coin) {
        tv_reward.setText("已赞赏");
        layout_reward.setAlpha(0.5f);
        layout_reward.setEnabled(false);

        // On the first reward the "no rewards yet" text is swapped for the users row.
        if (layout_reward_users.getVisibility() != View.VISIBLE) {
            tv_reward_no_users.setVisibility(View.GONE);
            layout_reward_users.setVisibility(View.VISIBLE);
        }

        if (coin != 0) {
            rewardValue = rewardValue + coin;
            tv_reward_value.setText("" + rewardValue);

            rewardNum = rewardNum + 1;
            tv_reward_users.setText(rewardNum + " 次赞赏");
        }
    }

    /**
     * Renders the detail response: one inflated view per step, the tips block, and the reward
     * totals that seed the local counters.
     */
    private void updateUI(final CookVo cookVo) {
        this.toUserId = cookVo.getUserId();
        if (cookVo.getSteps() != null) {
            // Clearing first keeps a repeated call from stacking a second copy of the steps.
            layout_steps.removeAllViews();
            for (int i = 0; i < cookVo.getSteps().size(); i++) {
                final CookStepVo cookStepVo = cookVo.getSteps().get(i);
                View view = View.inflate(getContext(), R.layout.view_cookdetail_step, null);
                // Because the container was emptied and one view is appended per step,
                // getChildAt(i) below is the view just added; the title shows the step's id and
                // the total shows the list size, e.g. "2" and "5".
                layout_steps.addView(view);

                ((TextView) layout_steps.getChildAt(i).findViewById(R.id.tv_step_title)).setText("" + cookStepVo.getStepId());
                ((TextView) layout_steps.getChildAt(i).findViewById(R.id.tv_step_total)).setText("" + cookVo.getSteps().size());

                final ImageView iv = (ImageView) layout_steps.getChildAt(i).findViewById(R.id.iv_step);
                final TextView tv_loading = (TextView) layout_steps.getChildAt(i).findViewById(R.id.tv_loading);
                final TextView tv_reload = (TextView) layout_steps.getChildAt(i).findViewById(R.id.tv_reload);
                // Retry shows the loading text again, hides the reload link and repeats the same
                // load for this step's image.
                tv_reload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_loading.setVisibility(View.VISIBLE);
                        tv_reload.setVisibility(View.GONE);
                        loadImage(cookStepVo.getImgUrl(), tv_loading, tv_reload, iv);
                    }
                });
                // Each step image loads independently, so one failed image shows its own reload
                // link without affecting the others.
                loadImage(cookStepVo.getImgUrl(), tv_loading, tv_reload, iv);
                ((TextView) layout_steps.getChildAt(i).findViewById(R.id.tv_step_content)).setText(cookStepVo.getContent());
            }
        }

        // Tips are shown only when the value is non-empty and not "-1"; both other cases hide the
        // title and the block.
        if (!StringUtil.isNull(cookVo.getTips())) {
            if (!cookVo.getTips().equals("-1")) {
                tv_tips_title.setVisibility(View.VISIBLE);
                layout_tips.setVisibility(View.VISIBLE);

                tv_tips.setText(cookVo.getTips());
            } else {
                tv_tips_title.setVisibility(View.GONE);
                layout_tips.setVisibility(View.GONE);
            }
        } else {
            tv_tips_title.setVisibility(View.GONE);
            layout_tips.setVisibility(View.GONE);
        }

        this.rewardValue = cookVo.getRewardValue();
        this.rewardNum = cookVo.getRewardNum();
        tv_reward_value.setText("" + cookVo.getRewardValue());
        tv_reward_users.setText(cookVo.getRewardNum() + " 次赞赏");
        // With zero rewards the "no users" text replaces the users row; rewardSuccess reverses
        // this later.
        if (cookVo.getRewardNum() > 0) {
            tv_reward_no_users.setVisibility(View.GONE);
            layout_reward_users.setVisibility(View.VISIBLE);
        } else {
            tv_reward_no_users.setVisibility(View.VISIBLE);
            layout_reward_users.setVisibility(View.GONE);
        }
    }

    /**
     * The loading text is hidden on either outcome; only success makes the image tappable to open
     * it full screen, and failure shows the reload link that calls this method again.
     */
    private void loadImage(final String url, final TextView tv_loading, final TextView tv_reload, final ImageView iv) {
        GlideUtils.loadDetailFinish(getContext(), url, iv, new GlideUtils.Result() {
            @Override
            public void success(GlideDrawable glideDrawable) {
                tv_loading.setVisibility(View.GONE);

                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageShowActivity.jumpInto(getContext(), url);
                    }
                });
            }

            @Override
            public void fail() {
                tv_loading.setVisibility(View.GONE);
                tv_reload.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns early when the fragment is detached, because inflating needs a context; items are
     * appended to the container without clearing it.
     */
    private void updateRecommand(CookListVo cookListVo) {
        if (getContext() == null) {
            return;
        }
        if (cookListVo.getList() != null) {
            if (cookListVo.getList().size() > 0) {
                tv_recommand_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < cookListVo.getList().size(); i++) {
                    final CookVo cook = cookListVo.getList().get(i);
                    View itemView = View.inflate(getContext(), R.layout.item_cookdetail_recommand, null);
                    final ImageView coverView = (ImageView) itemView.findViewById(R.id.iv);
                    final TextView titleView = (TextView) itemView.findViewById(R.id.title);
                    final ImageView headView = (ImageView) itemView.findViewById(R.id.head);
                    final TextView nicknameView = (TextView) itemView.findViewById(R.id.nickname);
                    final TextView starView = (TextView) itemView.findViewById(R.id.star);

                    layout_recommand.addView(itemView);

                    // The cover uses the first finish image when there is one; otherwise coverView
                    // keeps its layout default.
                    if (cook.getFinishs() != null && cook.getFinishs().size() > 0) {
                        GlideUtils.loadFinish(getContext(), cook.getFinishs().get(0), coverView);
                    }
                    titleView.setText(cook.getTitle() + "，" + cook.getContent());
                    nicknameView.setText(cook.getNickname());
                    starView.setText("" + cook.getStar());

                    GlideUtils.loadHead(getContext(), cook.getHeadUrl(), headView);

                    // The cover and the title both open the detail page of the recommended recipe,
                    // passing its id and author id.
                    coverView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CookDetailActivity.jumpInto(getContext(), cook.getCookId(), cook.getUserId());
                        }
                    });
                    titleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CookDetailActivity.jumpInto(getContext(), cook.getCookId(), cook.getUserId());
                        }
                    });
                }
            } else {
                tv_recommand_title.setVisibility(View.GONE);
            }
        } else {
            tv_recommand_title.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the head URLs of the first page of rewarders, in list order, and passes them to
     * CreateViewUtil to draw in layout_reward_heads; a null list leaves the heads as they were.
     */
    private void updateRewardList(final RewardListVo rewardListVo) {
        if (getContext() == null) {
            return;
        }
        if (rewardListVo.getList() != null) {
            ArrayList<String> headUrls = new ArrayList<>();
            for (int i = 0; i < rewardListVo.getList().size(); i++) {
                headUrls.add(rewardListVo.getList().get(i).getHeadUrl());
            }
            CreateViewUtil.createOverHeaders(getContext(), layout_reward_heads, headUrls, 3,  R.color.white);
        }
    }

    /**
     * Loads the recipe detail; on a non-null result it reveals the reward section when rewards are
     * enabled, then updates the activity before the fragment; a failure is ignored.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.COOKDETAIL);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", "" + cookId);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookVo>() {
            @Override
            public void success(CookVo cookVo) {
                if (cookVo != null) {
                    if (SPHandle.openReward()) {
                        layout_reward_parent.setVisibility(View.VISIBLE);
                    }
                    ((CookDetailActivity) getContext()).updateUI(cookVo);
                    updateUI(cookVo);

                }
            }

            @Override
            public void fail(int errCode, String errDesc) {
            }
        });
    }

    /**
     * Loads this user's state for the recipe. The activity receives the result even when it is
     * null, and receives null on failure, while the fragment only updates on a non-null body.
     */
    public void queryDetailForUser() {
        RequestParams params = new RequestParams(Constant.COOKDETAILFORUSER);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookForUserVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookForUserVo>() {
            @Override
            public void success(CookForUserVo cookForUserVo) {
                if (cookForUserVo != null) {
                    showRewardBtn();
                    updateForUserUI(cookForUserVo);
                }
                // The callback may arrive after the fragment is detached; the null check avoids
                // casting a missing context.
                if (getContext() != null) {
                    ((CookDetailActivity) getContext()).updateForUserUI(cookForUserVo);
                }
            }

            @Override
            public void fail(int errCode, String errDesc) {
                hideRewardBtn();
                if (getContext() != null) {
                    ((CookDetailActivity) getContext()).updateForUserUI(null);
                }
            }
        });
    }

    /**
     * Requests only page 1; it runs at start-up and again after a successful reward so the heads
     * show the new rewarder.
     */
    private void queryRewardList() {
        RequestParams params = new RequestParams(Constant.REWARDLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(RewardListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);
        params.addParameter("pageNo", "" + 1);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<RewardListVo>() {
            @Override
            public void success(RewardListVo rewardListVo) {
                if (rewardListVo != null) {
                    updateRewardList(rewardListVo);
                }
            }

            @Override
            public void fail(int errCode, String errDesc) {
            }
        });
    }

    /**
     * Requests a cook list keyed by this recipe's id with fixed paging and filter values, and
     * fills the horizontal recommendation strip from page 1.
     */
    private void doQueryRecommand() {
        RequestParams params = new RequestParams(Constant.COOKLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("key", cookId);
        params.addParameter("extra", "0");
        params.addParameter("type", "1");
        params.addParameter("sort", "-1");
        params.addParameter("pageNo", "1");

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookListVo>() {
            @Override
            public void success(CookListVo cookListVo) {
                if (cookListVo != null) {
                    updateRecommand(cookListVo);
                }
            }

            @Override
            public void fail(int errCode, String errDesc) {
            }
        });
    }

    /**
     * Checks the amount against the balance fetched before the dialog opened, e.g. balance 3 with
     * coin 5 shows a toast and sends nothing; on success the local counters and button are
     * updated, the rewarder list is reloaded, and the server's error text is shown on failure.
     */
    private void reward(final int coin, int balance) {
        if (coin > balance) {
            Toast.makeText(getContext(), "小厨币余额不足", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams(Constant.SUBMIT_COOKREWARD);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);
        params.addParameter("toUserId", toUserId);
        params.addParameter("coin", "" + coin);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String data) {
                rewardSuccess(coin);
                queryRewardList();
                Toast.makeText(getContext(), "赞赏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(int errCode, String errDesc) {
                Toast.makeText(getContext(), errDesc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports one view of this recipe; both callbacks are empty, so the result never changes the
     * UI.
     */
    private void addCookDetailWatchNum() {
        RequestParams params = new RequestParams(Constant.ADDCOOKDETAILWATCHNUM);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String s) {
            }

            @Override
            public void fail(int errCode, String errDesc) {
            }
        });
    }
}
