/*
 * Shows the user's coin account: a header with level, experience, progress toward the next level
 * and coin balance above a paged list of coin records, plus a help popup and an optional
 * rewarded-video offer. Each onResume re-queries the server through doQuery and reloads the ad
 * through loadAd. doQuery feeds updateUI, which fills the header and stores the reward text and
 * help text that the dialog and popup later read. The ad path runs from showAddCoinDialog to
 * showAd, which plays a cached video or starts loadAd. The clickAd, adIsLoading and mIsLoaded
 * flags carry state between these calls and the SDK callbacks.
 */
package com.quick.cook.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.adapter.MyCoinsAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CoinVo;
import com.quick.cook.vo.MyCoinsVo;

import java.util.ArrayList;

public class MyCoinsActivity extends BaseActivity {

    /**
     * Root of the help popup, inflated in initUIandLogic; the title-bar icon looks up tv_notice
     * inside it on every click.
     */
    private View contentView;

    private NormalXListView mListView;

    /**
     * Backing list handed both to the adapter and to setMyListView, so the list view's finish
     * calls fill the same list the adapter draws.
     */
    private ArrayList<CoinVo> mList = new ArrayList<>();
    private MyCoinsAdapter mAdapter;

    private TextView tv_level;
    private TextView tv_ex;
    private TextView tv_nexetEx;
    private TextView tv_coin;
    private ProgressBar progressBar;
    private PopupWindow popupWindow;
    private LinearLayout layout_add_coin;

    /**
     * Message for the add-coin dialog, copied from the server response in updateUI; it stays null
     * until the first successful query.
     */
    private String rewardInfo;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText("我的小厨币");
        needBackImg();
        // The notice text is read at click time from MyApplication.getCoinsInfo, so it reflects
        // whatever help text updateUI stored last. The negative y offset of one title-bar height
        // lifts the drop-down so the popup's top lines up with the title bar's top instead of
        // starting below it.
        needRightImg(R.drawable.icon_notice_simple, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    TextView tv_notice = (TextView)contentView.findViewById(R.id.tv_notice);
                    tv_notice.setText(MyApplication.getCoinsInfo());
                    popupWindow.showAsDropDown(getTitleBar(), 0, -getTitleBar().getHeight());
                }
            }
        });

        mListView = (NormalXListView) this.findViewById(R.id.xlistview);

        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);

        mAdapter = new MyCoinsAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);

        View view = View.inflate(this, R.layout.view_mycoins_head, null);
        tv_level = (TextView)view.findViewById(R.id.tv_level);
        tv_ex = (TextView)view.findViewById(R.id.tv_ex);
        tv_nexetEx = (TextView)view.findViewById(R.id.tv_nexetEx);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        tv_coin = (TextView)view.findViewById(R.id.tv_coin);
        layout_add_coin = (LinearLayout) view.findViewById(R.id.layout_add_coin);
        // The summary header is added into the list itself, so it scrolls together with the coin
        // records.
        mListView.addContentHeaderView(view);

        layout_add_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.onEvent(MyCoinsActivity.this, "click_layout_add_coin");
                showAddCoinDialog();
            }
        });

        // loadAd dereferences mTTAdNative, so it has to be assigned before the first onResume
        // calls loadAd.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        contentView = View.inflate(this, R.layout.view_mycoins_pop, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background drawable together with outside-touchable lets touches outside the
        // content dismiss the popup; focus is turned off again after being requested in the
        // constructor.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.update();
        // The left and right views of the popup layout act as tap-away areas, and both simply
        // close the popup.
        contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HZLog.Log("----MyCoinsActivity onResume------");
        // Runs on every return to the foreground, for example after the reward video screen
        // closes, so the header and list are refreshed and a fresh ad is requested.
        doQuery();

        loadAd();
    }

    private void showAddCoinDialog() {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("提示");
        bean.setStr_message(rewardInfo);
        bean.setStr_okbtn("开始观看");
        bean.setStr_cancelbtn("就不看");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {

            @Override
            public void onDialogOK(GeneralDialogRespBean dialogRespBean) {
                CommonUtil.onEvent(MyCoinsActivity.this, "click_addcoin_dialog_ok");
                dialogRespBean.getDialog().dismiss();

                // clickAd must be set before showAd so that, if no video is cached yet, the load
                // callbacks know to show the wait dialog and to start playback themselves once
                // caching finishes.
                clickAd = true;
                showAd();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean dialogRespBean) {
                CommonUtil.onEvent(MyCoinsActivity.this, "click_addcoin_dialog_cancel");
                dialogRespBean.getDialog().dismiss();
            }
        });
        this.getDialogUtil().showGeneralDialog(bean);
    }


    //穿山甲广告
    private boolean adIsLoading;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True only between onRewardVideoCached and the next load; showAd requires it as well as a
     * non-null ad.
     */
    private boolean mIsLoaded = false;
    private boolean mHasShowDownloadActive = false;
    /**
     * Marks that the user has asked to watch; only while it is set do the load callbacks touch the
     * wait dialog, show the failure toast, or auto-play.
     */
    private boolean clickAd;


    private void loadAd() {
        // When the server-side switch is off, the add-coin entry is hidden and no ad is requested
        // at all.
        if (SPHandle.isGetcoinAdOpen()) {
            layout_add_coin.setVisibility(View.VISIBLE);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                    .setUserID(UserInfo.getInstance().getAccount().getToken())
                    .setExpressViewAcceptedSize(500, 500)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            // Set before the request so that a second showAd during loading does not start a
            // parallel load; the error and cached callbacks each clear it.
            adIsLoading = true;
            if (clickAd) getDialogUtil().showWaitDialog();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (clickAd) {
                        getDialogUtil().closeWaitDialog();
                        Toast.makeText(MyCoinsActivity.this, "广告加载失败", Toast.LENGTH_SHORT).show();
                        clickAd = false;
                    }
                    adIsLoading = false;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    HZLog.Log("------------------onRewardVideoAdLoad------------");
                    adIsLoading = false;
                    // A loaded ad is not yet playable: mIsLoaded goes back to false here and only
                    // onRewardVideoCached sets it to true. A user click in between therefore waits
                    // for the cache.
                    mIsLoaded = false;
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // mHasShowDownloadActive is cleared when the download is idle and set
                            // once on the first active-progress callback; it is the only state
                            // this listener keeps.
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    // Case trace: the user taps OK before caching, so clickAd is true and the wait
                    // dialog is open. This callback closes the dialog, marks the ad loaded, and
                    // calls showAd, which now finds the cached ad and plays it.
                    if (clickAd) {
                        getDialogUtil().closeWaitDialog();
                    }
                    adIsLoading = false;
                    mIsLoaded = true;
                    if (clickAd) showAd();
                }
            });
        }
        else {
            layout_add_coin.setVisibility(View.GONE);
        }
    }


    private void showAd() {
        // The reference is dropped after playing, so the next call falls into the else branch and
        // loads a new ad unless one is already loading. clickAd is cleared first so later cache
        // callbacks do not auto-play.
        if (mttRewardVideoAd != null && mIsLoaded) {
            clickAd = false;
            mttRewardVideoAd.showRewardVideoAd(MyCoinsActivity.this);
            mttRewardVideoAd = null;
        } else {
            if (!adIsLoading)
                loadAd();
        }
    }


    private void updateUI(MyCoinsVo vo) {
        if (vo != null) {
            tv_level.setText(vo.getLevel() + "");
            tv_ex.setText(vo.getExperience() + "");
            tv_nexetEx.setText(vo.getNextLevelExperience() + "");
            // Skipped when the next-level threshold is 0, which avoids dividing by zero. Example:
            // 30 experience toward 120 gives 3000 / 120 = 25 percent.
            if (vo.getNextLevelExperience() != 0) {
                float a = (vo.getExperience() * 100) / vo.getNextLevelExperience();
                progressBar.setProgress((int)a);
            }
            tv_coin.setText(vo.getCoin() + "");
            rewardInfo = vo.getRewardInfo();
            // Stored application-wide; the help popup reads it back on its next opening.
            MyApplication.setCoinsInfo(vo.getHelp());
        }
    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.MYCOINS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(MyCoinsVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // The page number comes from the list view, so a refresh, a load-more and a resume each
        // request whatever page the list view currently holds.
        params.addParameter("pageNo", mListView.getPageNo() + "");

        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<MyCoinsVo>() {
            @Override
            public void success(MyCoinsVo bo) {
                if (bo != null) {
                    updateUI(bo);
                    // Hands the page and the has-next flag to the list view, which appends to
                    // mList; a null response finishes with no rows and no further pages.
                    mListView.finish(bo.getList(), bo.hasNextPage());
                }
                else {
                    mListView.finish(null, false);
                }
            }

            @Override
            public void fail(int code, String info) {
                mListView.noNetworkAndError();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the list view first makes the following query start over from its initial
        // page.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        doQuery();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycoins;
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the base class tears the activity down, so it is not left
        // attached to a window that no longer exists.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }
}
