/*
 * Drives a login screen where a user signs in with a phone number and either a password or an SMS
 * code, switching between the two modes with a pair of tabs. Text watchers, the agreement checkbox
 * and the tab switch each update flags and then call checkLoginBtn. That method enables the login
 * button only when the username, the current mode's second input and the agreement are all set.
 * The code button checks the number, requests a code and starts a sixty-step countdown run by a
 * Handler. The login button posts the collected inputs and, on success, hands the account to
 * UserInfoHandle and closes the screen. The activity stays registered with EventBus from setup
 * until it is destroyed or backed out of.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.Md5;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.SrcScrollFrameLayout;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.AccountVo;
import com.quick.cook.vo.MyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private ImageView iv_back;
    private SrcScrollFrameLayout layout_scroll;
    private RelativeLayout layout_tab_psd;
    private RelativeLayout layout_tab_code;
    private ImageView tab_psd_shadow;
    private ImageView tab_psd_select;
    private ImageView tab_code_shadow;
    private ImageView tab_code_select;
    private TextView tv_tab_psd;
    private TextView tv_tab_code;
    private LinearLayout layout_psd;
    private LinearLayout layout_code;
    private EditText et_username;
    private ImageView iv_username_clear;
    private TextView tv_username_notice;
    private EditText et_password;
    private ImageView iv_password_clear;
    private TextView tv_password_notice;
    private EditText et_code;
    private TextView tv_getcode;
    private TextView tv_regist;
    private TextView tv_forget;
    private LinearLayout layout_forget;
    private ImageView img_check;
    private TextView tv_agree;
    private TextView tv_agreement;
    private TextView tv_privacy;
    private Button btn_login;
    private TextView tv_version;

    /**
     * The three input flags are kept current by the text watchers, so checkLoginBtn can decide
     * without reading the fields again.
     */
    private boolean isInputUsername=false;//是否填写了用户名
    private boolean isInputPsd=false;//是否填写了密码
    private boolean isInputCode=false;//是否填写了验证码

    private boolean isCheckedAgreement=false;//是否同意协议

    /**
     * Read by checkLoginBtn to pick which second input counts, and sent unchanged as the login
     * request's status parameter. Only selectPsd and selectCode assign it.
     */
    private int status=0;//0==密码登录  1==验证码登录

    /**
     * Created on the thread that builds the activity; the countdown runnable is posted here and
     * removed again in onDestroy.
     */
    private Handler handler = new Handler();
    private final int TIMELIMIT=60;
    /**
     * Starts equal to TIMELIMIT so the first tap on the code button passes the
     * timeIndex>=TIMELIMIT check. The countdown resets it to 0 and counts it back up past the
     * limit.
     */
    private int timeIndex=TIMELIMIT;

    /**
     * Filled by checkPhoneNumber, which stores the field's text untrimmed, and by check, which
     * stores it trimmed; the request methods send whatever was stored last.
     */
    private String username;
    private String password;
    private String code;

    /**
     * True only when the starting intent carries the extra set to true; it decides whether a
     * successful login also posts the LOGINSUCCESS event.
     */
    private boolean isFromTokenChange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this,true,false,R.color.transparent);
        // The isRegistered guard keeps a second setup pass from registering the same subscriber
        // twice. The matching guarded unregister calls are in onDestroy and back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // Without an intent or extras the flag keeps its default of false.
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            if (bundle!=null){
                isFromTokenChange = bundle.getBoolean("isFromTokenChange", false);
            }
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout_scroll = (SrcScrollFrameLayout) findViewById(R.id.layout_scroll);
        layout_tab_psd = (RelativeLayout) findViewById(R.id.layout_tab_psd);
        layout_tab_code = (RelativeLayout) findViewById(R.id.layout_tab_code);
        tab_psd_shadow = (ImageView) findViewById(R.id.tab_psd_shadow);
        tab_psd_select= (ImageView) findViewById(R.id.tab_psd_select);
        tab_code_shadow = (ImageView) findViewById(R.id.tab_code_shadow);
        tab_code_select = (ImageView) findViewById(R.id.tab_code_select);
        tv_tab_psd = (TextView) findViewById(R.id.tv_tab_psd);
        tv_tab_code = (TextView) findViewById(R.id.tv_tab_code);
        layout_psd = (LinearLayout) findViewById(R.id.layout_psd);
        layout_code = (LinearLayout) findViewById(R.id.layout_code);
        layout_forget = (LinearLayout) findViewById(R.id.layout_forget);
        et_username = (EditText) findViewById(R.id.et_username);
        iv_username_clear = (ImageView) findViewById(R.id.iv_username_clear);
        tv_username_notice = (TextView) findViewById(R.id.tv_username_notice);
        et_password= (EditText) findViewById(R.id.et_password);
        iv_password_clear = (ImageView) findViewById(R.id.iv_password_clear);
        tv_password_notice = (TextView) findViewById(R.id.tv_password_notice);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        img_check = (ImageView) findViewById(R.id.img_check);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_version = (TextView) findViewById(R.id.tv_version);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty field shows the clear icon and sets the flag. Tapping that icon sets
                // the text to "", which runs this branch's else path, hides the icon and clears
                // the flag again.
                if (charSequence!=null&&charSequence.length()>0) {
                    iv_username_clear.setVisibility(View.VISIBLE);
                    isInputUsername=true;
                }else {
                    iv_username_clear.setVisibility(View.INVISIBLE);
                    isInputUsername=false;
                }
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        iv_username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the empty text goes through the watcher above, so the flag and the login
                // button update without any extra call here.
                et_username.setText("");
                et_username.requestFocus();
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence!=null&&charSequence.length()>0) {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    isInputPsd=true;
                }else {
                    iv_password_clear.setVisibility(View.INVISIBLE);
                    isInputPsd=false;
                }
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        iv_password_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_password.setText("");
                et_password.requestFocus();
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the other two fields, the code field has no clear icon, so only the flag
                // changes before the button is rechecked.
                if (charSequence!=null&&charSequence.length()>0) {
                    isInputCode=true;
                }else {
                    isInputCode=false;
                }
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown holds timeIndex between 0 and 59 while it runs, so taps during
                // those sixty seconds are ignored. Only the starting value 60, or 61 after a
                // finished run, lets a new request through.
                if (timeIndex>=TIMELIMIT){
                    // checkPhoneNumber must run first because it stores the username that getCode
                    // sends.
                    if (checkPhoneNumber()){
                        getCode();
                    }
                }
            }
        });

        // The checkbox image and its label both flip the same agreement flag.
        img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckUI();
            }
        });

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckUI();
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constant.H5_REGISTAGREEMENT);
                startActivity(intent);
            }
        });

        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constant.H5_PRIVACY);
                startActivity(intent);
            }
        });

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPsdActivity.class);
                // The trimmed phone text is passed on so the next screen can be prefilled with it.
                String username = et_username.getText().toString().trim();
                intent.putExtra("username", username);
                startActivity(intent);
            }
        });

        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        layout_tab_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPsd();
            }
        });

        layout_tab_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCode();
            }
        });

        // Called last, after every listener is attached, so the screen opens in password mode with
        // the login button disabled until inputs arrive.
        selectPsd();

        // Shows the app name and the version name joined by one space.
        tv_version.setText(getResources().getString(R.string.app_name)+" "+CommonUtil.getAppVersionName(LoginActivity.this));
    }

    /**
     * 设置密码TAB状态
     */
    private void selectPsd(){
        // The selected tab is widened to 170dp and the other narrowed to 150dp, converted to
        // pixels for the current screen. Its text is also made black, 17dp and bold, against
        // white, 15dp and normal for the other tab.
        int space_select= DisplayUtil.dip2px(LoginActivity.this, 170);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_tab_psd.getLayoutParams();
        layoutParams1.width=space_select;
        layout_tab_psd.setLayoutParams(layoutParams1);
        tab_psd_shadow.setVisibility(View.VISIBLE);
        tab_psd_select.setVisibility(View.VISIBLE);
        tv_tab_psd.setTextColor(getResources().getColor(R.color.black));
        tv_tab_psd.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        tv_tab_psd.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        int space_unselect = DisplayUtil.dip2px(LoginActivity.this, 150);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_tab_code.getLayoutParams();
        layoutParams2.width=space_unselect;
        layout_tab_code.setLayoutParams(layoutParams2);
        tab_code_shadow.setVisibility(View.INVISIBLE);
        tab_code_select.setVisibility(View.INVISIBLE);
        tv_tab_code.setTextColor(getResources().getColor(R.color.white));
        tv_tab_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        tv_tab_code.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        // The forget-password row is shown only in password mode.
        layout_psd.setVisibility(View.VISIBLE);
        layout_code.setVisibility(View.GONE);
        layout_forget.setVisibility(View.VISIBLE);

        // status must be set before checkLoginBtn runs, because the check reads it to pick the
        // password flag over the code flag.
        status=0;
        checkLoginBtn();
    }
    /**
     * 设置验证码TAB状态
     */
    private void selectCode(){
        // Mirror of selectPsd: the code tab gets the wide, dark, bold style and the password tab
        // the narrow, light one.
        int space_unselect = DisplayUtil.dip2px(LoginActivity.this, 150);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_tab_psd.getLayoutParams();
        layoutParams1.width=space_unselect;
        layout_tab_psd.setLayoutParams(layoutParams1);
        tab_psd_shadow.setVisibility(View.INVISIBLE);
        tab_psd_select.setVisibility(View.INVISIBLE);
        tv_tab_psd.setTextColor(getResources().getColor(R.color.white));
        tv_tab_psd.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        tv_tab_psd.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        int space_select= DisplayUtil.dip2px(LoginActivity.this, 170);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_tab_code.getLayoutParams();
        layoutParams2.width=space_select;
        layout_tab_code.setLayoutParams(layoutParams2);
        tab_code_shadow.setVisibility(View.VISIBLE);
        tab_code_select.setVisibility(View.VISIBLE);
        tv_tab_code.setTextColor(getResources().getColor(R.color.black));
        tv_tab_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        tv_tab_code.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        layout_psd.setVisibility(View.GONE);
        layout_code.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the forget row's space, so the layout below it does not
        // shift when tabs change.
        layout_forget.setVisibility(View.INVISIBLE);

        // Set before the recheck so the code flag is the one tested.
        status=1;
        checkLoginBtn();
    }

    private void updateCheckUI(){
        // Each call flips the flag, so the checkbox and its label act as one toggle with a
        // matching image.
        isCheckedAgreement=!isCheckedAgreement;
        if (isCheckedAgreement){
            img_check.setImageResource(R.drawable.img_checked_blue);
        }else {
            img_check.setImageResource(R.drawable.img_unchecked_blue);
        }
        checkLoginBtn();
    }

    /**
     * Worked example: in code mode with a username and a code typed but the agreement unchecked,
     * the condition fails and the button stays at 0.4 alpha and disabled. Checking the agreement
     * then enables it at full alpha. Any status other than 0 or 1 leaves inputPassword false, so
     * the button stays disabled.
     */
    private void checkLoginBtn(){
        boolean inputPassword=false;
        if (status==0){
            inputPassword=isInputPsd;
        }else if (status==1){
            inputPassword=isInputCode;
        }
        if (isCheckedAgreement&&isInputUsername&&inputPassword) {
            btn_login.setAlpha(1.0f);
            btn_login.setEnabled(true);
        }else {
            btn_login.setAlpha(0.4f);
            btn_login.setEnabled(false);
        }
    }

    /**
     * Posting with zero delay paints the first label at once instead of a second later.
     */
    private void startCount() {
        timeIndex = 0;
        handler.postDelayed(runnable, 0);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // Trace: timeIndex 0 shows "60s", timeIndex 59 shows "1s", and each run reposts itself
            // 1000ms later. On the sixty-first run timeIndex is 60, so the original label returns
            // and no repost happens. The increment at the end then leaves timeIndex at 61.
            if (timeIndex < TIMELIMIT) {
                int s=TIMELIMIT-timeIndex;
                if (s<10){
                    tv_getcode.setText("重新获取 " + s + "s");
                }else{
                    tv_getcode.setText("重新获取 " + s + "s");
                }
                handler.postDelayed(this, 1000);
            } else {
                tv_getcode.setText("获取验证码");
                // Clears any pending post of this runnable; the branch itself posts nothing, so
                // the countdown stops here.
                handler.removeCallbacks(runnable);
            }
            timeIndex++;
        }

    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick so the runnable does not touch views after the activity
        // is gone.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void back() {
        super.back();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 检测手机号码
     */
    private boolean checkPhoneNumber() {
        // Stores the untrimmed field text in username; getCode sends that stored value.
        username=et_username.getText().toString();
        // Three outcomes: empty shows the "cannot be empty" toast, a bad format shows the format
        // toast, and only a well-formed number returns true.
        if (!StringUtil.isNull(username)) {
            if (!StringUtil.isPhoneNumber(username)) {
                Toast.makeText(this,"请输入正确的手机号格式",Toast.LENGTH_SHORT).show();
                return false;
            }
            // 验证手机号码不为空和手机号码形式之后，返回true
            return true;
        }
        Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The wait dialog is closed in both callbacks, so it never outlives the request.
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.GETSMSCODE);
        params.setContext(LoginActivity.this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("username", username);
        // Sends the type value "3" with the username stored by checkPhoneNumber.
        params.addParameter("type", "3");

        MyQuery query = new MyQuery(LoginActivity.this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String data) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(LoginActivity.this,"已向该手机号发送验证码，请注意查收",Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the request; a failure shows
                // the server's message and leaves the button ready to tap again.
                startCount();
            }

            @Override
            public void fail(int code, String msg) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads all three fields trimmed into the shared strings and replaces an empty password or
     * code with "-1". Every login request therefore carries both parameters whichever mode is
     * active.
     */
    private void check(){
        username=et_username.getText().toString().trim();
        password=et_password.getText().toString().trim();
        code=et_code.getText().toString().trim();

        if (StringUtil.isNull(password)){
            password="-1";
        }
        if (StringUtil.isNull(code)){
            code="-1";
        }
    }
    private void doLogin(){
        // check must run before the parameters are built, since they are read from the fields it
        // fills.
        check();
        // The false argument is passed to showWaitDialog here but not in getCode.
        getDialogUtil().showWaitDialog(false);
        RequestParams params = new RequestParams(Constant.LOGIN);
        params.setContext(LoginActivity.this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(AccountVo.class);
        params.addParameter("token", "-1");
        // status becomes "0" for password mode or "1" for code mode.
        params.addParameter("status", status + "");
        params.addParameter("username", username);
        Md5.getInstance();
        // The password, or "-1" when it was left empty, is sent only as its MD5 digest, never as
        // plain text.
        params.addParameter("password", Md5.md5s(password));
        params.addParameter("code", code);
        params.addParameter("channel", CommonUtil.getChannel(LoginActivity.this));

        MyQuery query = new MyQuery(LoginActivity.this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<AccountVo>() {
            @Override
            public void success(AccountVo data) {
                getDialogUtil().closeWaitDialog();
                // The returned account is handed to UserInfoHandle before the screen closes.
                UserInfoHandle.loginSuccess(LoginActivity.this,data);

                layout_scroll.stopScroll();

                // When opened with isFromTokenChange the screen just closes. Otherwise it first
                // posts LOGINSUCCESS on EventBus, which this activity, still registered, also
                // receives.
                if (isFromTokenChange){
                    finish();
                }else {
                    EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGINSUCCESS));
                    finish();
                }
            }

            @Override
            public void fail(int code, String msg) {
                getDialogUtil().closeWaitDialog();
                // The server's message is shown for longer here than in getCode; the inputs stay
                // as typed so the user can retry.
                Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs on the main thread for every MyEvent posted while this activity is registered,
     * including its own LOGINSUCCESS post, and ignores each one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event){
    }
}
