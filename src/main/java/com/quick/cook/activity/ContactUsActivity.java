/*
 * Shows contact details loaded from the server: a text, a website, an email, an address and a list
 * of QQ groups. initUIandLogic wires click handlers on the fixed views, opens a wait dialog and
 * calls doQuery. Both query callbacks close that dialog, and success passes the result to
 * updateUI, which fills or hides each section and builds one row per group. Website taps open the
 * in-app WebViewActivity, email, address and group-number taps go to copyText, and each group's
 * add button calls joinQQGroup with that group's key.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ContactUsVo;
import com.quick.cook.vo.QQgroupVo;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {

    private TextView tv_content;
    private TextView tv_website;
    private TextView tv_jump;
    private LinearLayout layout_qqgroup;
    /**
     * Holds one inflated row per group; updateUI clears it first, so a repeated result does not
     * pile up duplicate rows.
     */
    private LinearLayout layout_qqgroup_content;
    private LinearLayout layout_email;
    private TextView tv_email;
    private LinearLayout layout_address;
    private TextView tv_address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("联系我们");
        needBackImg();
        tv_content = findViewById(R.id.tv_content);
        tv_website = findViewById(R.id.tv_website);
        tv_jump = findViewById(R.id.tv_jump);
        layout_qqgroup = findViewById(R.id.layout_qqgroup);
        layout_qqgroup_content = findViewById(R.id.layout_qqgroup_content);
        layout_email = findViewById(R.id.layout_email);
        tv_email = findViewById(R.id.tv_email);
        layout_address = findViewById(R.id.layout_address);
        tv_address = findViewById(R.id.tv_address);


        tv_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://"+tv_website.getText().toString().trim());
                intent.putExtra("blacklist", "kuaixiaochu");
                startActivity(intent);
            }
        });
        // Opens the same URL as the website text; the only difference is that no blacklist extra
        // is passed.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://"+tv_website.getText().toString().trim());
                startActivity(intent);
            }
        });
        // Tapping the email or the address copies its trimmed text through the base activity's
        // copyText.
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(tv_email.getText().toString().trim(), "邮箱");
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(tv_address.getText().toString().trim(), "地址");
            }
        });

        // The dialog opened here is closed in both the success and fail callbacks of doQuery.
        getDialogUtil().showWaitDialog();
        doQuery();
    }

    /**
     * 发起手Q客户端申请加群
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    private boolean joinQQGroup(String key) {
        // If no installed app handles the URI, startActivity throws; the catch turns that into
        // false, which the caller reports with a toast.
        Intent intent = new Intent();
        // The group key is appended as-is to the end of the fixed URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * A null result changes nothing, so the layout's own defaults stay on screen.
     */
    private void updateUI(ContactUsVo vo) {
        if (vo != null) {
            if (!StringUtil.isNull(vo.getContent())) {
                tv_content.setText(vo.getContent());
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setVisibility(View.GONE);
            }
            // Unlike the other sections, an empty website keeps its current text and visibility
            // rather than hiding.
            if (!StringUtil.isNull(vo.getWebsite())) {
                tv_website.setText(vo.getWebsite());
            }
            if (!StringUtil.isNull(vo.getEmail())) {
                tv_email.setText(vo.getEmail());
                layout_email.setVisibility(View.VISIBLE);
            } else {
                layout_email.setVisibility(View.GONE);
            }
            if (!StringUtil.isNull(vo.getAddress())) {
                tv_address.setText(vo.getAddress());
                layout_address.setVisibility(View.VISIBLE);
            } else {
                layout_address.setVisibility(View.GONE);
            }

            layout_qqgroup_content.removeAllViews();
            // A non-null but empty group list still shows the group section, just with no rows.
            if (vo.getGroups() != null) {
                boolean needIndex = false;
                // Index labels such as "1群" and "2群" show only with two or more groups; a single
                // group hides its label.
                if (vo.getGroups().size() > 1) {
                    // 有多个QQ群，需要显示索引
                    needIndex = true;
                }
                layout_qqgroup.setVisibility(View.VISIBLE);
                for (int i=0; i<vo.getGroups().size(); i++) {
                    // The group and number view are final per iteration so each row's listeners
                    // act on that row's own group.
                    final QQgroupVo groupVo = vo.getGroups().get(i);
                    View view = View.inflate(this, R.layout.view_contactus_qqgroup, null);
                    TextView tv_index = view.findViewById(R.id.tv_index);
                    final TextView tv_number = view.findViewById(R.id.tv_number);
                    TextView tv_add = view.findViewById(R.id.tv_add);
                    tv_index.setText((i+1) + "群");
                    if (needIndex) {
                        tv_index.setVisibility(View.VISIBLE);
                    } else {
                        tv_index.setVisibility(View.GONE);
                    }
                    tv_number.setText(groupVo.getNumber());
                    tv_number.setTextIsSelectable(true);
                    tv_number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyText(tv_number.getText().toString().trim(), "群号");
                        }
                    });
                    tv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!joinQQGroup(groupVo.getKey())) {
                                Toast.makeText(ContactUsActivity.this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    layout_qqgroup_content.addView(view);
                }

            } else {
                layout_qqgroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends only the user's token; the parsed ContactUsVo goes to updateUI.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.CONTACTUS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(ContactUsVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<ContactUsVo>() {
            @Override
            public void success(ContactUsVo vo) {
                getDialogUtil().closeWaitDialog();

                updateUI(vo);

            }

            @Override
            public void fail(int totalcount, String message) {
                getDialogUtil().closeWaitDialog();
                // A fixed failure text is shown and the server message is ignored; the fields keep
                // their layout defaults.
                Toast.makeText(ContactUsActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
