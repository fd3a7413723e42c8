/*
 * Scans a QR code and routes to a recipe or user page based on the link it holds. Setup mounts a
 * CaptureFragment with a custom camera layout and the analyze callback, clears the shared
 * flashlight flag, wires the flashlight toggle and asks for the camera permission, closing the
 * screen if it is refused. The callback accepts only links whose host is one of three allowed
 * hosts and that carry both cookid and userid. Anything else opens a dialog showing the raw text.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.quick.cook.common.Constant;
import com.quick.cook.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QrcodeActivity extends BaseActivity {

    private CaptureFragment captureFragment;
    private ImageView iv_flashlight;
    /**
     * Static, so one value is shared by all instances of this screen. It is reset in
     * initUIandLogic.
     */
    public static boolean isOpen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("二维码扫描");
        needBackImg();
        iv_flashlight = (ImageView) findViewById(R.id.iv_flashlight);
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        captureFragment.setAnalyzeCallback(analyzeCallback);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_my_container, captureFragment).commit();
        // Cleared here because the flag is static and may still be true from an earlier scan
        // screen, which would make the first tap turn the light off instead of on.
        isOpen = false;
        initView();
        requestCameraPermission();
    }

    private void initView() {
        LinearLayout ll_flashlight = (LinearLayout) findViewById(R.id.linear1);
        ll_flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the light and the icon together, keeping isOpen in step with the
                // last state sent to CodeUtils.
                if (!isOpen) {
                    CodeUtils.isLightEnable(true);
                    iv_flashlight.setImageResource(R.drawable.icon_flashlight_on);
                    isOpen = true;
                } else {
                    CodeUtils.isLightEnable(false);
                    iv_flashlight.setImageResource(R.drawable.icon_flashlight_off);
                    isOpen = false;
                }
            }
        });
    }

    /**
     * 申请动态权限
     */
    private void requestCameraPermission() {
        HZLog.Logi("-requestAudio-");
        // When the permission is already held nothing more happens; otherwise the system prompt is
        // shown, and a refusal shows a toast and leaves through back().
        if (PermissionsUtil.hasPermission(QrcodeActivity.this, Manifest.permission.CAMERA)) {
            HZLog.Logi("有所有权限");
        } else {
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(QrcodeActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(String[] permission) {
                            HZLog.Logi("用户授予了权限");
                        }

                        @Override
                        public void permissionDenied(String[] permission) {
                            HZLog.Logi("用户拒绝了申请");
                            Toast.makeText(QrcodeActivity.this, "这个功能需要相机权限才能使用哦~", Toast.LENGTH_SHORT).show();
                            back();
                        }
                    },
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            /**
             *  解析一个链接：
             *  cookid:0 && userid>0 进入用户界面；
             *  cookid>0 && userid:0 进入美食界面;
             */
            Uri uri = Uri.parse(result);
            if (uri != null) {
                String scheme = uri.getScheme();//获取协议
                String host = uri.getHost();//获取主机地址
                String path = uri.getPath();//获取路径

                // Both parameters are required even though only one of them chooses the target; if
                // either is missing, the result goes to the error dialog.
                String cookid = uri.getQueryParameter("cookid");
                String userid = uri.getQueryParameter("userid");

                boolean canparse = true;

                if (StringUtil.isNull(scheme)) {
                    canparse = false;
                }
                if (StringUtil.isNull(host)) {
                    canparse = false;
                } else {
                    // Hosts are compared exactly, so any subdomain other than www fails; the third
                    // allowed host is taken from Constant.DOMAIN.
                    if (!(host.equals("www.recipes.example")) && !host.equals("recipes.example") && !host.equals(Uri.parse(Constant.DOMAIN).getHost())) {
                        canparse = false;
                    }
                }
                if (StringUtil.isNull(cookid))
                    canparse = false;
                if (StringUtil.isNull(userid))
                    canparse = false;

                if (canparse) {
                    // A non-"0" cookid wins: cookid=12&userid=5 opens recipe 12, while
                    // cookid=0&userid=5 opens user 5. With both "0" nothing opens, but the scanner
                    // still finishes.
                    if (!cookid.equals("0")) {
                        CookDetailActivity.jumpInto(QrcodeActivity.this, cookid, "0");
                    } else {
                        if (!userid.equals("0"))
                            UserPageActivity.jumpInto(QrcodeActivity.this, userid);
                    }
                    finish();
                    return;
                }

            }
            // Reached for every link that fails the checks above, showing the scanned text as is.
            showErrorDialog(result);
        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(QrcodeActivity.this, "解析二维码失败", Toast.LENGTH_SHORT).show();
            // A decoding failure closes the scanner after a short toast rather than letting the
            // user retry.
            finish();
        }
    };

    private void showErrorDialog(String showstr) {
        GeneralDialogBean generalDialogBean = new GeneralDialogBean();
        generalDialogBean.setStr_title("提示");
        generalDialogBean.setStr_message("解析错误！内容如下：\n" + showstr);
        generalDialogBean.setStr_okbtn("知道了");
        // The dialog is made non-cancelable; its OK button dismisses it and also closes the
        // scanner.
        generalDialogBean.setCancelable(false);
        DialogUtils.AlertDialogListener listener = new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean generalDialogRespBean) {
                generalDialogRespBean.getDialog().dismiss();
                finish();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean generalDialogRespBean) {
                // Unlike OK, this only dismisses and keeps the scanner screen open.
                generalDialogRespBean.getDialog().dismiss();
            }
        };
        generalDialogBean.setListener(listener);
        getDialogUtil().showGeneralDialog(generalDialogBean);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
