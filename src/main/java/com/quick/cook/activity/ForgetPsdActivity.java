/*
 * Runs the password-reset form: a phone number, an SMS code and a new password, plus a button to
 * request the code and a button to submit. Three flags record whether each field is non-empty, and
 * every text change rechecks them so the submit button is enabled only when all three are filled.
 * Requesting a code validates the phone number and posts it to the SMS endpoint. On success it
 * starts a 60-second countdown on a Handler, which blocks new requests until it ends. Submitting
 * validates the phone number and password, sends the code with an MD5 of the password, and closes
 * the screen on success.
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
import com.dorrera.hzlibrary.util.Md5;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.utils.MyRequestSign;

/**
 * 说明       ：忘记密码页
 */

public class ForgetPsdActivity extends BaseActivity{
    private EditText et_username, et_password, et_code;
    private Button btn_change;
    private ImageView iv_username_clear,iv_password_clear;
    private TextView tv_getcode,tv_agreement;

    /**
     * Copied from the views by checkPhoneNumber and check just before each request, so requests
     * send the values that were validated.
     */
    private String username,password,code;
    private boolean isInputUsername = false;
    private boolean isInputCode = false;
    private boolean isInputPsd = false;
    /**
     * Created while the activity is constructed on the main thread, so the countdown runnable
     * posted to it updates views on that thread.
     */
    private Handler handler =new Handler();
    private final int TIMELIMIT=60;
    /**
     * Counts the seconds elapsed in the countdown; any value of TIMELIMIT or above means no
     * countdown is running, which is why it starts at TIMELIMIT.
     */
    private int timeIndex=TIMELIMIT;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpsd;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this,false,true,R.color.white);
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // An optional "username" extra pre-fills the phone field.
                username = bundle.getString("username");
            }
        }

        setTitleText("修改登录密码");
        needBackImg();

        et_username = (EditText) findViewById(R.id.et_username);
        iv_username_clear = (ImageView) findViewById(R.id.iv_username_clear);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_password_clear = (ImageView) findViewById(R.id.iv_password_clear);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        btn_change = (Button) findViewById(R.id.btn_change);
        // The text is set before the watcher below is attached, so the watcher does not fire for
        // it and the flag must be set by hand here.
        if(!StringUtil.isNull(username)) {
            et_username.setText(username);
            et_username.setSelection(username.length());
            isInputUsername = true;
        }
        //输入监听有内容后显示清除按钮，反之隐藏
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0 ) {
                    iv_username_clear.setVisibility(View.VISIBLE);
                    isInputUsername = true;
                } else {
                    iv_username_clear.setVisibility(View.INVISIBLE);
                    isInputUsername = false;
                }

                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {

            }
        });
        iv_username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the icon, resets the flag and
                // disables the submit button.
                et_username.setText("");
                et_username.requestFocus();
            }
        });
        //输入监听，记录是否已输入验证码
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0 ) {

                    isInputCode = true;
                } else {

                    isInputCode = false;
                }

                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {

            }
        });
        //输入监听有内容后显示清除按钮，反之隐藏
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0 ) {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    isInputPsd = true;
                } else {
                    iv_password_clear.setVisibility(View.INVISIBLE);
                    isInputPsd = false;
                }

                checkRegistBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {

            }
        });

        iv_password_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_password.setText("");
                et_password.requestFocus();
            }
        });

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // During a countdown timeIndex is below TIMELIMIT, so taps are ignored until it
                // finishes.
                if(timeIndex<TIMELIMIT){
                    return;
                }
                if (checkPhoneNumber()) {
                    getCode();
                }
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is checked first, then the password; check does not test the
                // code, because the button is only enabled once the code field is non-empty.
                if (checkPhoneNumber()) {
                    if (check()) {
                        doChangePsd();
                    }
                }
            }
        });


    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so the runnable does not touch views after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void startCount(){
        // Resetting to 0 and posting with no delay shows the first count at once instead of one
        // second later.
        timeIndex = 0;
        handler.postDelayed(runnable,0);
    }
    /**
     * Each run shows TIMELIMIT minus timeIndex, reposts itself one second later and increments
     * timeIndex. The first run shows 60s and the sixtieth shows 1s. The next run, with timeIndex
     * at 60, restores the label and full opacity without reposting and leaves timeIndex at 61, so
     * the get-code tap is accepted again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(timeIndex < TIMELIMIT) {
                int times = TIMELIMIT - timeIndex;
                if(times <10){
                    tv_getcode.setText("重新获取 "+times +"s");
                }else {
                    tv_getcode.setText("重新获取 "+times +"s");
                }
                // Half opacity marks the label as inactive while counting down.
                tv_getcode.setAlpha(0.5f);
                handler.postDelayed(this,1000);
            }else{
                tv_getcode.setText("获取验证码");
                tv_getcode.setAlpha(1f);
                handler.removeCallbacks(this);
            }
            timeIndex++;
        }
    };
    /**
     * 输入内容后检查注册按钮是否可点击
     */
    private void checkRegistBtn() {
        // Both the look (alpha) and the clickability change together, so a dimmed button never
        // accepts taps.
        if( isInputUsername && isInputCode && isInputPsd ){
            btn_change.setAlpha(1f);
            btn_change.setEnabled(true);
        }else{
            btn_change.setAlpha(0.4f);
            btn_change.setEnabled(false);
        }
    }

    /**
     * 检验输入电话的合法性
     * @return
     */
    private boolean checkPhoneNumber(){
        // Reads the field again, so a number edited after the pre-fill is what gets validated and
        // sent.
        username = et_username.getText().toString();

        if (!StringUtil.isNull(username)) {
            if (!StringUtil.isPhoneNumber(username)) {
                Toast.makeText(this,"请输入正确的手机号格式",Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 检查验证码和密码
     * @return
     */
    private boolean check(){
        code = et_code.getText().toString();
        password = et_password.getText().toString();

        if (!StringUtil.isNull(password)) {
            // The password rules run in order: at least 8 characters, then no Chinese characters,
            // then StringUtil.containIllegal; the first failure stops the check.
            if (password.length() < 8) {
                Toast.makeText(this,"密码不能少于8位",Toast.LENGTH_SHORT).show();
                return false;
            }else if(StringUtil.containChinese(password)){
                Toast.makeText(this,"密码不能包含中文",Toast.LENGTH_SHORT).show();
                return false;
            }
            // Unlike the branches above, this one shows no toast here; containIllegal receives the
            // context and the field label "密码".
            if (StringUtil.containIllegal(this,password,"密码")) {
                return false;
            }

        } else {
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    /**
     * 获取验证码
     */
    private void getCode(){
        // The wait dialog is closed in both the success and the fail callback.
        getDialogUtil().showWaitDialog();

        RequestParams params = new RequestParams(Constant.GETSMSCODE);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("username", username);
        params.addParameter("type", "1");

        MyQuery myQuery = new MyQuery(this);
        myQuery.doPost(params,getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(ForgetPsdActivity.this,"已向该手机号发送验证码，请注意查收", Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the get-code label usable at once.
                startCount();

            }
            @Override
            public void fail(int errorCode, String message) {
                getDialogUtil().closeWaitDialog();
                Toast.makeText(ForgetPsdActivity.this,message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 修改密码
     */
    private void doChangePsd(){
        RequestParams params = new RequestParams(Constant.CHANGEPSD);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("username", username);
        params.addParameter("code", code);
        // Only the digest from Md5.md5s is sent, not the typed password.
        params.addParameter("password", Md5.getInstance().md5s(password));
        MyQuery myQuery = new MyQuery(this);
        myQuery.doPost(params,getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {
                Toast.makeText(ForgetPsdActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
                // Closing the screen on success returns the user to the screen that opened it.
                finish();
            }
            @Override
            public void fail(int errorCode, String message) {
                // On failure the server's message is shown and the form stays open with its input,
                // so the user can correct it and resubmit.
                Toast.makeText(ForgetPsdActivity.this,message, Toast.LENGTH_SHORT).show();
            }
        });
    }





}
