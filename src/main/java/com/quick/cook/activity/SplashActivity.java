/*
 * Runs the app's launch screen: it shows a version label and logo animations, then either asks for
 * privacy consent or moves straight on, and finally opens HomeActivity, either directly or after
 * trying a splash ad. Control passes from initUIandLogic to initPermissions. On first run the
 * consent dialog leads to requestSDCard and possibly showPermissionDialog; every path then reaches
 * hasPermission, which waits TIME_SPLASH and calls initAd or goToMainActivity. The flags
 * mGoneMain, laodAd and mForceGoMain are shared by the ad callbacks and the lifecycle methods, so
 * the home screen is opened only once, and returning from the background after an ad load goes
 * home.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.AnimUtil;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.user.SPHandle;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    private ObjectAnimator shake;
    /**
     * Delay in milliseconds that hasPermission waits before loading the ad or going home, so the
     * logo animation is on screen for at least this long.
     */
    private final int TIME_SPLASH = 1300;
    /**
     * Passed as the load timeout to loadSplashAd; when the SDK gives up it calls onTimeout, which
     * goes home.
     */
    private final int AD_TIME_OUT = 3500;
    /*****开屏广告*****/
    private RelativeLayout layout_ad;
    private LinearLayout layout_half_size;
    private RelativeLayout layout_container_half_size;
    /**
     * Set just before the ad request is sent; onResume navigates only when this is true and the
     * activity has been stopped at least once.
     */
    private boolean laodAd;//是否调用了加载广告
    /**
     * Set in onStop, for example when the ad opens another screen. It is never cleared, so any
     * later resume after an ad load goes home.
     */
    private boolean mForceGoMain;//是否可以切换跳转页面
    /**
     * One-shot guard: error, timeout, skip, countdown end, the missing-view branch, onResume and
     * the no-ad delay can all call goToMainActivity, but only the first call starts HomeActivity.
     */
    private boolean mGoneMain;
    private ImageView iv_anim;
    private AnimationDrawable animationDrawable;
    private LinearLayout layout_slogan;
    private RelativeLayout root;
    private TTAdNative mTTAdNative;
    private TextView tv_version;
    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        //通过 intent 的 flag 来判断是不是被带到前台的已有任务，是则直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StatusBarUtil.setStatusColor(this, true, false, R.color.white);
        root = findViewById(R.id.root);
        layout_ad = findViewById(R.id.layout_ad);
        layout_half_size = findViewById(R.id.layout_half_size);
        layout_container_half_size = findViewById(R.id.layout_container_half_size);
        layout_slogan = findViewById(R.id.layout_slogan);
        iv_anim = findViewById(R.id.iv_anim);
        // The cast only works if the layout gives iv_anim an AnimationDrawable background; any
        // other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_anim.getBackground();
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("v" + CommonUtil.getAppVersionName(this));
        shake = AnimUtil.shake(this, iv_anim, 3, 500);
        shake.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each time the shake ends it is started again after a 1000 ms pause, so the logo
                // keeps shaking for as long as end events keep arriving.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shake.start();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The logo stays hidden for 400 ms and then appears with its frame animation running.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_anim.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
        },400);
        // Runs last, after every view field is assigned, because goToMainActivity later reads root
        // and both ad containers.
        initPermissions();
    }
    private void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Requests an express splash ad sized 1080 by 1920.
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setExpressViewAcceptedSize(1080,1920).build();
        // Marks the ad load as started before the request goes out, so a stop and resume during
        // the load also lead home.
        laodAd = true;
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only while the activity is still alive. The stored
                // preference picks the half-size container or the full-screen layout_ad, and
                // removeAllViews first makes sure that container holds just this ad. With no view
                // or no container the app goes straight home.
                if (view != null && layout_ad != null && !isFinishing()) {
                    if (SPHandle.isSplashAdIsHalf()) {
                        layout_half_size.setVisibility(View.VISIBLE);
                        layout_container_half_size.removeAllViews();
                        layout_container_half_size.addView(view);
                    } else {
                        layout_ad.setVisibility(View.VISIBLE);
                        layout_ad.removeAllViews();
                        layout_ad.addView(view);
                    }
                } else {
                    goToMainActivity();
                }
                //设置开屏广告交互
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }
                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }

                });
                // 4：下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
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
            }
        },AD_TIME_OUT);
    }
    /**
     * Reads root's current width and height into CommonUtil as the screen size before leaving. If
     * root has not been laid out yet, both values are 0.
     */
    private void goToMainActivity() {
        if (mGoneMain) return;
        mGoneMain = true;
        CommonUtil.setScreenWidth(root.getWidth());
        CommonUtil.setScreenHeight(root.getHeight());
        // Clears both ad containers so no ad view stays attached while HomeActivity starts and
        // this activity finishes.
        layout_container_half_size.removeAllViews();
        layout_ad.removeAllViews();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isStartActivity() {
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    //SDCard读取权限
    private void initPermissions() {
        // Consent gate: until consent is stored, a dialog that cannot be dismissed by tapping
        // outside asks the user to agree. Agreeing stores the consent and continues to
        // requestSDCard; refusing finishes the activity. Once consent is stored, later launches
        // skip both the dialog and the permission check and go straight to hasPermission.
        if (!SPHandle.isAgreedPrivacy()) {
            GeneralDialogBean bean=new GeneralDialogBean();
            bean.setStr_title("温馨提示");
            bean.setStr_message("亲爱的用户：\n\n感谢您信任并使用快小厨。我们依据相关法律制定了如下协议帮助您了解我们收集、使用、存储和共享个人信息的情况，在使用之前，请阅读并同意以下协议，了解个人信息的使用情况与自主选择的权利。我们将严格按照这些条款为您提供服务\n");
            bean.setStr_okbtn("同意");
            bean.setStr_cancelbtn("不同意并退出");
            bean.setCancelable(false);
            bean.setListener(new DialogUtils.AlertDialogListener() {
                @Override
                public void onDialogOK(GeneralDialogRespBean bean) {
                    CommonUtil.onEvent(SplashActivity.this, "click_agree_privacy_ok");
                    SPHandle.agreePrivacy();
                    bean.getDialog().dismiss();
                    SplashActivity.this.requestSDCard();
                }

                @Override
                public void onDialogCancel(GeneralDialogRespBean bean) {
                    CommonUtil.onEvent(SplashActivity.this, "click_agree_privacy_cancel");
                    bean.getDialog().dismiss();
                    SplashActivity.this.finish();
                }
            });
            // The dialog's custom content has two links, and each opens WebViewActivity with its
            // page address in the "url" extra, leaving the consent dialog open underneath.
            View viewContent= LayoutInflater.from(this).inflate(R.layout.dialog_agreeprivacy_view,null);
            TextView tv_agreement=viewContent.findViewById(R.id.tv_agreement);
            TextView tv_privacy=viewContent.findViewById(R.id.tv_privacy);
            tv_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("url", Constant.H5_REGISTAGREEMENT);
                    startActivity(intent);
                }
            });
            tv_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SplashActivity.this,WebViewActivity.class);
                    intent.putExtra("url", Constant.H5_PRIVACY);
                    startActivity(intent);
                }
            });
            // The method returns here; startup continues only from the dialog's OK callback.
            this.getDialogUtil().showCustomDialog(bean,viewContent);
            return;
        } else {
            SplashActivity.this.hasPermission();
        }

    }

    private void showPermissionDialog() {
        // Bottom-anchored, full-width dialog that cannot be cancelled, so the user has to press
        // one of its two buttons.
        final Dialog dialog_permission = new Dialog(this, R.style.HalfTranslucent_NoTitle);
        Window window = dialog_permission.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        View view = getLayoutInflater().inflate(R.layout.dialog_permission, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining still stores consent and continues without requesting permissions, so
                // startup never stops at this dialog.
                dialog_permission.dismiss();
                SPHandle.agreePrivacy();
                hasPermission();
            }
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_permission.dismiss();
                SPHandle.agreePrivacy();
                HZLog.Logi("申请");
                // Whether the three permissions are granted or denied, both callbacks continue to
                // hasPermission, so a denial only affects features that need these permissions
                // later.
                PermissionsUtil.requestPermission(SplashActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        HZLog.Logi("用户授予了访问SD卡的权限");
                        hasPermission();

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        HZLog.Logi("用户拒绝了访问SD卡的申请");
                        hasPermission();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
            }
        });
        dialog_permission.setContentView(view);
        dialog_permission.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog_permission.setCancelable(false);
        dialog_permission.show();
    }
    private void requestSDCard() {
        HZLog.Logi("-requestSDCard-");
        // If all three permissions are already granted the flow continues at once; otherwise the
        // explanatory bottom dialog is shown before the system prompt.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET)) {
            HZLog.Logi("有所有权限");
            hasPermission();
        } else {
            showPermissionDialog();
        }
    }
    private void hasPermission() {
        // Third-party initialisation runs only here, which every path reaches only after consent
        // has been stored.
        MyApplication.initThird();
        // The stored splash-ad switch picks the branch. Both branches wait the same TIME_SPLASH
        // before acting.
        if (SPHandle.isSplashAdOpen()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAd();
                }
            }, TIME_SPLASH);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainActivity();
                }
            }, TIME_SPLASH);
        }
    }

    /**
     * Collects which of the four permissions are not yet granted and requests only those with
     * request code 123. If all are granted, no request is made. The result is only logged in
     * onRequestPermissionsResult.
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized to the pending list so that toArray fills it rather than allocating a
        // new one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HZLog.Loge("SplashActivity->", "onRequestPermissionsResult, requestCode->" + requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HZLog.Loge(TAG, "onResume");
        // Only after an ad load has started and the activity has been stopped, for example after
        // the user tapped the ad and came back, does resuming go home instead of leaving the user
        // on the splash.
        if (laodAd && mForceGoMain) {
            goToMainActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HZLog.Loge(TAG, "onDestroy");
        // Cancels the repeating shake animation when the activity is destroyed.
        if (shake!=null) shake.cancel();
    }

    @Override
    protected boolean needMobclickAgent() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
