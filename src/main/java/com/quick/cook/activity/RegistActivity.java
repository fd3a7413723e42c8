/*
 * Drives a phone-number sign-up screen. Text watchers on the phone, code and password fields, plus
 * an agreement toggle, keep four flags that decide whether the register button is enabled.
 * Requesting an SMS code validates the phone number, posts it to the code endpoint and, on
 * success, starts a 60-step countdown on a Handler that blocks repeat requests. Registering
 * validates the phone number, then the password, and only then posts the phone, code, hashed
 * password and channel. Those validation methods fill the username, code and password fields that
 * the request methods read, so they must run first. A successful registration logs the user in,
 * broadcasts a login event and opens the home screen.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.Md5;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.AccountVo;
import com.quick.cook.vo.MyEvent;

import org.greenrobot.eventbus.EventBus;

public class RegistActivity extends BaseActivity {

    private EditText et_username, et_code, et_password;
    private ImageView iv_username_clear, iv_password_clear;
    private TextView tv_getcode, tv_agree, tv_agreement, tv_privacy;
    private ImageView img_check;
    private Button btn_regist;

    /**
     * Snapshots of the field text, filled by checkPhoneNumber and check just before a request;
     * getCode and doRegist read these instead of the EditTexts.
     */
    private String username, code, password;

    /**
     * One flag per input field, true while that field is non-empty; together with
     * isCheckedAgreement they feed checkRegistBtn.
     */
    private boolean isInputUsername = false, isInputCode = false, isInputPsd = false;
    private boolean isCheckedAgreement = false;

    /**
     * Created during field initialisation, so the countdown runnable is posted to the thread that
     * built the activity.
     */
    private Handler handler = new Handler();
    private final int TIMELIMIT = 60;
    /**
     * Counts elapsed countdown seconds; any value at or above TIMELIMIT means no countdown is
     * running, so starting at 60 lets the first code request through.
     */
    private int timeIndex = 60;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true
                , R.color.white);

        setTitleText("注册账号");
        needBackImg();

        et_username = findViewById(R.id.et_username);
        iv_username_clear = findViewById(R.id.iv_username_clear);
        et_password = findViewById(R.id.et_password);
        iv_password_clear = findViewById(R.id.iv_password_clear);
        et_code = findViewById(R.id.et_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        img_check = findViewById(R.id.img_check);
        tv_agree = findViewById(R.id.tv_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_privacy = findViewById(R.id.tv_privacy);
        btn_regist = findViewById(R.id.btn_regist);

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while there is text, and rechecks the button on every
                // edit, including the clearing done by iv_username_clear.
                if (s != null && s.length() > 0) {
                    iv_username_clear.setVisibility(View.VISIBLE);
                    isInputUsername = true;
                } else {
                    iv_username_clear.setVisibility(View.INVISIBLE);
                    isInputUsername = false;
                }
                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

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
                et_username.setText("");
                et_username.requestFocus();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field has no clear icon; only its flag is tracked.
                if (s != null && s.length() > 0) {
                    isInputCode = true;
                } else {
                    isInputCode = false;
                }
                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    isInputPsd = true;
                } else {
                    iv_password_clear.setVisibility(View.INVISIBLE);
                    isInputPsd = false;
                }
                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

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
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown is still running (timeIndex below 60), so taps are ignored until it
                // ends.
                if (timeIndex < TIMELIMIT) {
                    return;
                }
                // checkPhoneNumber also stores username, which getCode sends.
                if (checkPhoneNumber()) {
                    getCode();
                }
            }
        });
        // The checkbox image and its label both toggle the same agreement flag.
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
                Intent intent = new Intent(RegistActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constant.H5_REGISTAGREEMENT);
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constant.H5_PRIVACY);
                startActivity(intent);
            }
        });
        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone is checked before the password and each check stops at its first failure,
                // so one tap shows at most one toast; both checks also store the values doRegist
                // sends.
                if (!checkPhoneNumber()) {
                    return;
                }
                if (!check()) {
                    return;
                }
                doRegist();
            }
        });
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: after startCount sets timeIndex to 0, the first run shows 60s and
            // reschedules itself a second later; at timeIndex 59 it shows 1s; the run at 60
            // restores the label and full opacity and stops rescheduling, leaving timeIndex at 61.
            if (timeIndex < TIMELIMIT) {
                int count = TIMELIMIT - timeIndex;
                if (count < 10) {
                    tv_getcode.setText("重新获取 " + count + "s");
                } else {
                    tv_getcode.setText("重新获取 " + count + "s");
                }
                tv_getcode.setAlpha(0.5f);
                handler.postDelayed(runnable, 1000);
            } else {
                tv_getcode.setText("获取验证码");
                tv_getcode.setAlpha(1.0f);
                handler.removeCallbacks(runnable);
            }
            // Incremented after the branch, so each label shows TIMELIMIT minus the value before
            // this tick.
            timeIndex++;
        }
    };

    private void startCount() {
        // Resetting to 0 both arms the tap guard on tv_getcode and starts the label at 60 seconds;
        // posting with no delay updates the label at once.
        timeIndex = 0;
        handler.postDelayed(runnable, 0);
    }

    private void updateCheckUI() {
        // Each tap flips the flag, so the image and the button state follow the number of taps on
        // either view.
        isCheckedAgreement = !isCheckedAgreement;
        if (isCheckedAgreement) {
            img_check.setImageResource(R.drawable.img_checked_blue);
        } else {
            img_check.setImageResource(R.drawable.img_unchecked_blue);
        }
        checkRegistBtn();
    }

    private void checkRegistBtn() {
        // Usable only when all three fields are non-empty and the agreement is checked; otherwise
        // dimmed to 40% opacity and disabled. Format rules are checked later, on tap.
        if (isCheckedAgreement && isInputUsername && isInputCode && isInputPsd) {
            btn_regist.setAlpha(1f);
            btn_regist.setEnabled(true);
        } else {
            btn_regist.setAlpha(0.4f);
            btn_regist.setEnabled(false);
        }
    }

    /**
     * Returns true only for a non-empty phone number that passes StringUtil.isPhoneNumber; each
     * failure shows its own toast. Stores the text in username as a side effect.
     */
    private boolean checkPhoneNumber() {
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

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Checks the password in order: non-empty, at least 8 characters ("abc123" is rejected,
     * "abc12345" passes this rule), no Chinese characters, then StringUtil.containIllegal. The
     * verification code is only stored here, not validated; checkRegistBtn already requires it to
     * be non-empty.
     */
    private boolean check() {
        code = et_code.getText().toString();
        password = et_password.getText().toString();
        if (!StringUtil.isNull(password)) {
            if (password.length() < 8) {
                Toast.makeText(this, "密码不能少于8位", Toast.LENGTH_SHORT).show();
                return false;
            } else if (StringUtil.containChinese(password)) {
                Toast.makeText(this, "密码不能包含中文", Toast.LENGTH_SHORT).show();
                return false;
            } else if (StringUtil.containIllegal(this, password, "密码")) {
                // No toast is shown here for this case; the activity and the field label are
                // handed to containIllegal.
                return false;
            }
        } else {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void getCode() {
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.GETSMSCODE);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        // The response body is parsed as a plain String; only success or failure matters here.
        params.setParseCls(String.class);
        params.addParameter("username", username);
        params.addParameter("type", "0");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String d) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(RegistActivity.this, "已向该手机号发送验证码，请注意查收", Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the code button usable again at once.
                startCount();
            }

            @Override
            public void fail(int code, String msg) {
                // The wait dialog is closed in both outcomes before the message is shown.
                getDialogUtil().closeWaitDialog();
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doRegist() {
        getDialogUtil().showWaitDialog(false);
        RequestParams params = new RequestParams(Constant.REGIST);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(AccountVo.class);
        params.addParameter("username", username);
        params.addParameter("code", code);
        Md5.getInstance();
        // The password is sent as the output of Md5.md5s rather than as the typed text.
        params.addParameter("password", Md5.md5s(password));
        params.addParameter("channel", CommonUtil.getChannel(this));
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<AccountVo>() {
            @Override
            public void success(AccountVo d) {
                Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                // Login state is set up before the event is posted, so subscribers reacting to
                // LOGINSUCCESS see the new account; finish removes the sign-up screen so going
                // back does not return to it.
                UserInfoHandle.loginSuccess(RegistActivity.this, d);

                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGINSUCCESS));
                // 进入主页
                startActivity(new Intent(RegistActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void fail(int code, String msg) {
                // On failure the server message is shown and the activity stays open with its
                // inputs intact for another attempt.
                Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so the runnable stops rescheduling itself and
        // touching tv_getcode once the activity is gone.
        handler.removeCallbacks(runnable);
    }
}
