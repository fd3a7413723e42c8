/*
 * Account-management screen that shows the user's status and offers password change, appeal and
 * account deletion, each only when logged in. On creation it fetches the user info to refresh the
 * status held in MyApplication, and onResume redraws the label from that stored value. Deletion
 * runs through three dialogs: a warning, a phone-and-SMS-code dialog, and a success notice that
 * closes the screen. The code dialog's button shares a Handler-driven 60-second countdown with the
 * class. The phone number and code read during validation are kept in fields for the later
 * requests.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号管理
 */

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_edit_psd, layout_delete,layout_appeal;
    private TextView tv_status,tv_getcode;
    /**
     * Filled by checkPhoneNumber and check. getCode and deleteAccount send these stored values, so
     * validation must run before each request.
     */
    private String username,code;

    //倒计时显示
    private Handler handler = new Handler();
    /**
     * Countdown length in seconds. timeIndex starts equal to it, so the code button accepts clicks
     * until the first successful send.
     */
    private final int TIMELIMIT = 60;
    private int timeIndex = TIMELIMIT;
    /**
     * Each tick shows the seconds left as TIMELIMIT minus timeIndex and schedules itself again one
     * second later. Example: startCount sets timeIndex to 0, so the first tick shows 60s and the
     * tick at 59 shows 1s. The tick at 60 restores the label and stops, leaving timeIndex at 61,
     * which passes the click guard again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timeIndex < TIMELIMIT) {
                int index = TIMELIMIT - timeIndex;
                if (index < 10) {
                    tv_getcode.setText("重新获取 " + index + "s");
                } else {
                    tv_getcode.setText("重新获取 " + index + "s");
                }
                // Half opacity only shows the waiting state; the timeIndex check in the click
                // handler is what actually blocks new requests.
                tv_getcode.setAlpha(0.5f);
                handler.postDelayed(this, 1000);
            } else {
                tv_getcode.setText("获取验证码");
                tv_getcode.setAlpha(1);
                handler.removeCallbacks(runnable);
            }
            timeIndex++;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("账号管理");
        needBackImg();

        layout_edit_psd = findViewById(R.id.layout_edit_psd);
        layout_delete = findViewById(R.id.layout_delete);
        tv_status = findViewById(R.id.tv_status);
        layout_appeal = findViewById(R.id.layout_appeal);

        layout_edit_psd.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
        layout_appeal.setOnClickListener(this);

        doQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo.getInstance().isLogin();
        // Redraws from the stored status, so a status changed while this screen was paused shows
        // up on return.
        updateUserStatus();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no tick touches tv_getcode after the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each action checks login first and shows the same toast when logged out.
        switch (v.getId()) {
            case R.id.layout_edit_psd://修改密码
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(this, ForgetPsdActivity.class));
                } else {
                    Toast.makeText(this, "未登录不能操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_delete://注销
                if (UserInfo.getInstance().isLogin()) {
                    showDeleteAccountDialog();
                } else {
                    Toast.makeText(this, "未登录不能操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_appeal://申诉
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(this, AppealActivity.class));
                } else {
                    Toast.makeText(this, "未登录不能操作", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void startCount() {
        // Resetting to 0 starts the display at 60s and makes the click guard reject new requests
        // until the countdown finishes.
        timeIndex = 0;
        handler.postDelayed(runnable,0);
    }

    private void updateUserStatus() {
        if (MyApplication.getUserStatus() == 1) {
            tv_status.setText("正常");
        } else if (MyApplication.getUserStatus() == -1) {
            tv_status.setText("未登录");
        } else {
            tv_status.setText("禁言中");
        }
    }

    /**
     * Refresh and load-more are overridden with empty bodies; this screen does nothing on either.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private void doQuery() {
        if (UserInfo.getInstance().isLogin()) {
            queryUserInfo();
        }
    }

    /**
     * Requests the user info with the session token and toUserId "0" and parses the reply as a
     * UserVo. On success the status is stored only if the user is still logged in, otherwise it is
     * set to -1. Failures are ignored, so the label keeps its previous text.
     */
    private void queryUserInfo() {
        RequestParams params = new RequestParams(Constant.USERINFO);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId","0");
        new MyQuery(this).doPost(params, getHandler(),
                new MyQuery.MyQueryCallback<UserVo>() {
                    @Override
                    public void success(UserVo obj) {
                        if (obj != null) {
                            if (UserInfo.getInstance().isLogin()) {
                                MyApplication.setUserStatus(obj.getStatus());
                            } else {
                                MyApplication.setUserStatus(-1);
                            }
                            updateUserStatus();
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errormessage) {
                    }
                });
    }

    /**
     * The OK button, labelled to back out, only dismisses. The cancel button, labelled to confirm,
     * is the one that continues to the code dialog.
     */
    private void showDeleteAccountDialog() {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("警告");
        bean.setStr_message("注销账号将不可恢复，确定这么做吗？");
        bean.setStr_okbtn("再想想");
        bean.setStr_cancelbtn("确定");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                showCodeDialog();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    private void showDeleteSuccessDialog() {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("提示");
        bean.setStr_message("注销成功");
        bean.setStr_okbtn("知道了");
        // Not cancelable, so the user must press the button, which closes the dialog and leaves
        // the screen through back().
        bean.setCancelable(false);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                back();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    private void showCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_code, null);
        EditText et_username = view.findViewById(R.id.et_username);
        EditText et_code = view.findViewById(R.id.et_code);
        // Kept in a field because the countdown runnable updates it. Each new code dialog replaces
        // the reference, so the runnable drives the most recently opened dialog.
        tv_getcode = view.findViewById(R.id.tv_getcode);

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while a countdown is running, that is while timeIndex is below
                // 60.
                if (timeIndex >= TIMELIMIT) {
                    if (checkPhoneNumber(et_username)) {
                        getCode();
                    }
                }
            }
        });

        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("提示");
        bean.setStr_message("请输入手机号和验证码");
        bean.setStr_okbtn("注销");
        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                // The dialog stays open on invalid input because dismiss only runs after both
                // checks pass; each failing check shows its own toast.
                if (checkPhoneNumber(et_username) && check(et_code)) {
                    bean.getDialog().dismiss();
                    deleteAccount();
                }
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showCustomDialog(bean, view);
    }

    /**
     * 手机号码效验
     */
    private boolean checkPhoneNumber(EditText et_username) {
        // Also stores the number in username, which getCode and deleteAccount send later. Empty
        // input shows the empty toast and returns false; non-empty input that fails the phone
        // format check shows the format toast and returns false.
        username = et_username.getText().toString();
        if (!StringUtil.isNull(username)) {
            if (!StringUtil.isPhoneNumber(username)) {
                Toast.makeText(this, "请输入正确的手机号格式", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证码检查
     */
    private boolean check(EditText et_code) {
        // Only checks that the code is non-empty; the server decides whether it is correct when
        // deleteAccount runs.
        code = et_code.getText().toString();
        if (StringUtil.isNull(code)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.GETSMSCODE);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("username", username);
        params.addParameter("type", "4");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(AccountActivity.this, "已向该手机号发送验证码，请注意查收", Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the request, so after a
                // failed send the button can be used again at once.
                startCount();
            }

            @Override
            public void fail(int errorCode, String errormessage) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(AccountActivity.this, errormessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteAccount() {
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.DELETEACCOUNT);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("username", username);
        params.addParameter("code", code);
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                getDialogUtil().closeWaitDialog();
                // Clears the local session, sets the status to -1 and posts a LOGOUT event for
                // other subscribers, all before the success dialog appears.
                UserInfoHandle.logoutAccount(AccountActivity.this);
                MyApplication.setUserStatus(-1);
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGOUT));
                if (tv_status != null) {
                    tv_status.setText("注销");
                }
                showDeleteSuccessDialog();
            }

            @Override
            public void fail(int errorCode, String errormessage) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(AccountActivity.this, errormessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
