/*
 * Runs the help center as a chat-style list in which the user's typed messages and the server's
 * replies are appended as HelpItemVo rows to one ListView. Every query sends the current parent id
 * and a keyword. Each reply's parent replaces the stored one, so the next message is asked in the
 * context of the last answer. canSend blocks new messages while a query is in flight and is set
 * again only when a query completes, whether it succeeds or fails. jump opens the screen for a
 * numbered topic, checking login where needed.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.adapter.HelpAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.HelpItemVo;

import java.util.ArrayList;

/**
 * 说明       ：帮助中心
 */

public class HelpActivity extends BaseActivity {

    private ListView mListView;
    private HelpAdapter mAdapter;
    private ArrayList<HelpItemVo> mList = new ArrayList<>();
    private EditText et_reply;
    private ImageView btn_submit;
    /**
     * Starts at "-1", which is also the keyword of the opening query, and is replaced by the
     * parent of each reply.
     */
    private String parent = "-1";
    /**
     * False until the opening query completes, so nothing can be sent before the first reply or
     * failure.
     */
    private boolean canSend;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("帮助中心");
        needBackImg();

        mListView = (ListView) findViewById(R.id.xlistview);

        mAdapter = new HelpAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        et_reply = (EditText) findViewById(R.id.et_reply);
        btn_submit = (ImageView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canSend) {
                    return;
                }
                addUserMsg(et_reply.getText().toString());

                // The input is cleared even when addUserMsg ignored the text.
                et_reply.setText("");
            }
        });

        doQuery("-1");
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private void reset(){
        canSend = true;
    }
    // 1,忘记密码, 2,我的金币, 3,意见反馈,4,联系我们
    public void jump(int type) {
        // Cases 1 and 2 need a logged-in user and show a toast otherwise; 3 and 4 open without a
        // check, and any other type does nothing.
        switch (type) {
            case 1:
                if(UserInfo.getInstance().isLogin()) {
                    Intent intent = new Intent(this, ForgetPsdActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(HelpActivity.this, "未登录不能操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent = new Intent(this, MyCoinsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(HelpActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Intent intent_advise = new Intent(this, AdviseActivity.class);
                startActivity(intent_advise);
                break;
            case 4:
                Intent intent_contactus = new Intent(this, ContactUsActivity.class);
                startActivity(intent_contactus);
                break;
        }
    }

    /**
     * Drops empty text or a message sent while a query is in flight. Otherwise it shows the
     * message at once, locks sending, and sends the same text as the keyword.
     */
    public void addUserMsg(String msg) {
        if (StringUtil.isNull(msg) || !canSend) {
            return;
        }
        canSend = false;
        HelpItemVo item = new HelpItemVo();
        item.setSystem(false);
        item.setUsermsg(msg);
        mList.add(item);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mList.size());
        doQuery(msg);
    }

    private void updateUI(HelpItemVo item) {
        if (item != null) {
            // The reply's parent is stored before the row is added, so the next doQuery sends it.
            parent = item.getParent();
            mList.add(item);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mList.size());
        }
    }


    /**
     * 帮助中心
     */
    private void doQuery(String keyword) {
        RequestParams params = new RequestParams(Constant.HELP);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HelpItemVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // Both values pass through StringUtil.encode before being added to the request.
        params.addParameter("parent", StringUtil.encode(parent));
        params.addParameter("keyword", StringUtil.encode(keyword));
        MyQuery myQuery = new MyQuery(this);
        myQuery.doPost(params, getHandler(), new MyQuery.MyQueryCallback<HelpItemVo>() {
            @Override
            public void success(HelpItemVo result) {
                if (result != null) {
                    updateUI(result);
                }
                // reset runs after success and after failure alike, so a failed query never leaves
                // sending locked.
                reset();
            }

            @Override
            public void fail(int errorCode, String message) {
                reset();
            }
        });
    }
}
