/*
 * Builds the settings screen: initUIandLogic finds each row of the layout and sends its taps to
 * onClick, which opens other screens, shows the agreement and privacy pages in WebViewActivity,
 * starts the rating flow in checkChannel or runs the update check in checkUpdate. onResume shows
 * the logout row only while UserInfo reports a login. The logout dialog calls onResume again after
 * signing out, so the row hides at once. A long press on the update row shows the install channel,
 * and onActivityResult reports a cancelled install.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.dorrera.hzlibrary.appupdate.UpdateAppManager;
import com.dorrera.hzlibrary.appupdate.UpdateCallback;
import com.dorrera.hzlibrary.appupdate.http.UpdateAppHttpUtil;
import com.dorrera.hzlibrary.appupdate.listener.ExceptionHandler;
import com.dorrera.hzlibrary.appupdate.utils.AppUpdateUtils;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.vo.MyEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the click listener for the rows, so every plain tap funnels into the single
 * switch in onClick.
 */
public class SettingActivity extends BaseActivity implements  View.OnClickListener{
    private TextView tv_version, tv_logout;
    /**
     * Row containers looked up in initUIandLogic; layout_logout is also shown or hidden by
     * onResume.
     */
    private LinearLayout layout_account_manager,layout_help ,layout_advise,layout_contact,layout_agreement,layout_privacy, layout_star,layout_update,layout_logout;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText(R.string.activity_setting_title);
        needBackImg();
        layout_account_manager = findViewById(R.id.layout_account_manager);
        layout_help = findViewById(R.id.layout_help);
        layout_advise = findViewById(R.id.layout_advise);
        layout_contact = findViewById(R.id.layout_contact);
        layout_agreement = findViewById(R.id.layout_agreement);
        layout_privacy = findViewById(R.id.layout_privacy);
        layout_star = findViewById(R.id.layout_star);
        layout_update = findViewById(R.id.layout_update);
        layout_logout = findViewById(R.id.layout_logout);
        tv_version =  findViewById(R.id.tv_version);
        tv_logout =  findViewById(R.id.tv_logout);
        layout_account_manager.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        layout_advise.setOnClickListener(this);
        layout_contact.setOnClickListener(this);
        layout_agreement.setOnClickListener(this);
        layout_privacy.setOnClickListener(this);
        layout_star.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        // Returning true consumes the long press, so the ordinary click that would start
        // checkUpdate does not fire as well.
        layout_update.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(SettingActivity.this,"当前渠道为" + CommonUtil.getChannel(SettingActivity.this),Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        layout_logout.setOnClickListener(this);
        // Shows the version name here, while checkUpdate sends the numeric version code to the
        // server.
        tv_version.setText(AppUpdateUtils.getVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, for example after LoginActivity
        // closes, so the row follows the current login state.
        if (UserInfo.getInstance().isLogin()) {
            layout_logout.setVisibility(View.VISIBLE);
        } else {
            layout_logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; the agreement and privacy cases differ only in the
        // url extra they pass to WebViewActivity.
        switch (v.getId()) {
            case R.id.layout_account_manager: // 账号管理
                startActivity(new Intent(SettingActivity.this,AccountActivity.class));
                break;


            case R.id.layout_advise: // 意见反馈
                startActivity(new Intent(SettingActivity.this,AdviseActivity.class));
                break;
            case R.id.layout_agreement: // 用户协议
                Intent intent = new Intent(SettingActivity.this,WebViewActivity.class);
                intent.putExtra("title","返回");
                intent.putExtra("url", Constant.H5_REGISTAGREEMENT);
                startActivity(intent);
                break;
            case R.id.layout_appeal: // 申诉记录
                // Appeal records need a login; without one, only a toast is shown and no screen
                // opens.
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(SettingActivity.this,AppealActivity.class));
                } else {
                    Toast.makeText(this,"未登录不能操作",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_contact: // 联系客服
                startActivity(new Intent(SettingActivity.this, ContactUsActivity.class));
                break;
            case R.id.layout_help: // 帮助中心
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                break;

            case R.id.layout_logout: // 退出登录
                // The same row has two roles: when signed in it asks to confirm logout, when
                // signed out it opens LoginActivity.
                if (UserInfo.getInstance().isLogin()) {
                    showLogoutDialog1();
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
                break;
            case R.id.layout_privacy: // 隐私政策
                Intent intent1 = new Intent(SettingActivity.this,WebViewActivity.class);
                intent1.putExtra("title","返回");
                intent1.putExtra("url", Constant.H5_PRIVACY);
                startActivity(intent1);
                break;
            case R.id.layout_star: // 去五星好评
                checkChannel();
                break;
            case R.id.layout_update: // 检查版本
                checkUpdate();
                break;
        }
    }

    /**
     * 去五星好评功能，根据不同渠道来给与不同的提示
     */
    private void checkChannel() {
        // When checkMarket returns null, the method only explains in a toast where the app came
        // from; any non-null result hands off to gotoMarket.
        if (CommonUtil.checkMarket(this) == null) { // 普通的提示
            String channel = CommonUtil.getChannel(this);
            // An empty channel or "-1" ends the method silently, with no toast.
            if (StringUtil.isNull(channel) || channel.equals("-1")) {
                return;
            }
            String marketName = "";
            // Several web and social channel codes all count as the official site, and each store
            // code maps to its own store name. Any other code becomes the unknown-channel label;
            // for example "wb" yields the official-site text in the toast.
            if (channel.equals("guanwang") || channel.equals("wb") || channel.equals("dy") || channel.equals("bl") || channel.equals("xhs") || channel.equals("ytb") || channel.equals("sh")) {
                marketName = "官网";
            } else if (channel.equals("xiaomi")) {
                marketName = "小米应用商店";
            } else if (channel.equals("huawei")) {
                marketName = "华为应用市场";
            } else if (channel.equals("vivo")) {
                marketName = "vivo应用商店";
            } else if (channel.equals("oppo")) {
                marketName = "oppo应用商店";
            } else if (channel.equals("qihoo")) {
                marketName = "360手机助手";
            } else if (channel.equals("baidu")) {
                marketName = "百度手机助手";
            } else if (channel.equals("wandoujia")) {
                marketName = "豌豆荚";
            } else if (channel.equals("google")) {
                marketName = "google play";
            } else {
                marketName = "未知渠道";
            }
            Toast.makeText(this,"你是从 " + marketName + " 下载的，你手机里没有与之对应的应用商店",Toast.LENGTH_LONG).show();
        } else {
            CommonUtil.gotoMarket(this);
        }
    }

    /**
     * 检查更新版本
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        // The version code is turned into a string, so 12 becomes "12", because params holds only
        // strings; the channel is sent alongside it.
        params.put("version", AppUpdateUtils.getVersionCode(this) + "");
        params.put("channel", CommonUtil.getChannel(this));
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setUpdateUrl(Constant.APPUPDATE)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Failures are only printed to the log; the user sees no message.
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                .setParams(params)
                //实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 没有新版本
                     */
                    @Override
                    protected void noNewApp(String error) {
                        // The error text is ignored, so every no-update result shows the same
                        // toast.
                        Toast.makeText(SettingActivity.this, "没有新版本", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a generic confirm dialog through the base activity's dialog helper. Confirming logs
     * out, posts a LOGOUT event and re-runs onResume to hide the row. Unlike showLogoutDialog1, it
     * leaves the application user status unchanged.
     */
    private void showLogoutDialog() {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("确定退出登录?");
        bean.setStr_okbtn("确定");
        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean respBean) {
                respBean.getDialog().dismiss();
                UserInfoHandle.logoutAccount(SettingActivity.this);
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGOUT));
                onResume();
                Toast.makeText(SettingActivity.this, "你已退出登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean respBean) {
                respBean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }


    /**
     * 退出登录dialog
     */
    private Dialog dialog_logout;
    /**
     * The bottom sheet is built once and cached in dialog_logout, so later calls only show it
     * again and both listeners refer to that same dialog.
     */
    private void showLogoutDialog1() {
        if (dialog_logout == null) {
            dialog_logout = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_logout.getWindow();
            // Anchors the sheet to the bottom of the screen and gives it the dialog_anim enter and
            // exit animations.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View view = getLayoutInflater().inflate(R.layout.view_dialog_logout, null);
            view.findViewById(R.id.btn_jubao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the account, sets the application user status to -1, then posts
                    // LOGOUT on the default EventBus so other subscribers can react.
                    UserInfoHandle.logoutAccount(SettingActivity.this);
                    MyApplication.setUserStatus(-1);
                    EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGOUT));
                    // Calls onResume directly to repeat the login check and hide the logout row
                    // without leaving the screen.
                    onResume();
                    Toast.makeText(SettingActivity.this, "你已退出登录", Toast.LENGTH_SHORT).show();
                    dialog_logout.dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_logout.dismiss();
                }
            });
            dialog_logout.setContentView(view);
            // Width fills the screen and height wraps the inflated view; this is set after the
            // content view is attached.
            dialog_logout.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog_logout.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SettingActivity", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // A result code of 0 is Activity.RESULT_CANCELED; the long toast appears only when it
        // comes with request code 99, and every other result is only logged.
        if (resultCode == 0) { // 说明取消了下载安装
            if (requestCode == 99) {
                Toast.makeText(this, "用户取消了安装包的更新", Toast.LENGTH_LONG).show();
            }

        }
    }

}
