/*
 * Account appeal form that posts a title and a description to the appeal endpoint. Two text
 * watchers keep the character counters current, and the content watcher alone turns the submit
 * button on or off. Pressing submit first runs check, which trims, validates and stores both
 * fields, then submit, which sends the stored values with the account token. submit depends on the
 * fields check filled in, so the two must run in that order.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;

/**
 * 申诉界面
 */

public class AppealActivity extends BaseActivity {
    private final int MAX = 500;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_title_notice;
    private TextView tv_current;

    //是否已输入内容，决定提交按钮是否可用
    private boolean isInputContent;
    private Button btn_submit;

    private String title;
    private String content;

    @Override
    protected void initUIandLogic(Bundle bundle) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("账号申诉");
        needBackImg();
        et_title = (EditText)findViewById(R.id.et_title);
        et_content = (EditText)findViewById(R.id.et_content);
        tv_title_notice = (TextView)findViewById(R.id.tv_title_notice);
        tv_current = (TextView)findViewById(R.id.tv_current);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the title has text the counter shows its length over 20; an empty title
                // hides it.
                if (s != null && s.length() > 0) {
                    tv_title_notice.setVisibility(View.VISIBLE);
                    tv_title_notice.setText(s.length() + "/20");
                } else {
                    tv_title_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed length, so spaces alone still enable the button; check
                // rejects such content after trimming.
                if (s != null && s.length() > 0) {
                    isInputContent = true;
                    tv_current.setText(s.length() + "");
                } else {
                    isInputContent = false;
                    tv_current.setText("0");
                }
                // This is the only caller of checkBtn, so before the first content edit the button
                // looks as the layout defines it.
                checkBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if (check())
                    submit();
            }
        });
    }

    private boolean check() {
        // A blank title becomes "-1" and skips the illegal-text check; a non-blank title fails
        // when containIllegal returns true.
        title = et_title.getText().toString().trim();
        //标题为空时以"-1"提交
        if (StringUtil.isNull(title))
            title = "-1";
        else if (StringUtil.containIllegal(this, title, "标题"))
            return false;
        content = et_content.getText().toString().trim();
        // Content that is blank after trimming shows a toast and stops the submit.
        if (StringUtil.isNull(content)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Returns false, so nothing is sent, when contentIllegal reports the content as invalid.
        return !StringUtil.contentIllegal(this, content, "内容");
    }

    private void checkBtn() {
        if (isInputContent) {
            btn_submit.setAlpha(1f);
            btn_submit.setEnabled(true);
        } else {
            // The button drops to 30% opacity while disabled.
            btn_submit.setAlpha(0.3f);
            btn_submit.setEnabled(false);
        }
    }

    /**
     * 提交
     */
    private void submit() {
        RequestParams params = new RequestParams(Constant.APPEAL);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        // The current account's token is taken when the request is built; title and content are
        // encoded before being added.
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("title", StringUtil.encode(title));
        params.addParameter("content", StringUtil.encode(content));
        // Results arrive through the activity's handler; success closes the screen, failure keeps
        // it open with the text intact for another attempt.
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String s) {
                Toast.makeText(AppealActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void fail(int error, String msg) {
                Toast.makeText(AppealActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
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
    protected int getLayoutId() {
        return R.layout.activity_appeal;
    }
}
