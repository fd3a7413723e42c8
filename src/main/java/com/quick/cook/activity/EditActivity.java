/*
 * Lets the signed-in user edit a profile: nickname, sex, signature, age, star sign, region, job,
 * self-introduction, weixin and weibo. The profile arrives as a UserOtherInfoVo in the launching
 * intent, and updateUI copies it into the views and into a set of String fields plus the int sex.
 * The text fields and the bottom pop-up pickers then update those same fields, and the save
 * request is built only from them. Each text field has a watcher that shows a clear icon and a
 * remaining-character or rule notice, and a focus listener that hides the notices of the other
 * fields. Saving moves focus away from the fields, then check() re-reads and validates the text
 * fields, then submit() replaces empty values with "-1", posts them and, on success, broadcasts an
 * update event and closes the screen.
 */
package com.quick.cook.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.ShareHelper;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.timepicker.AgeChoosePopWindow;
import com.dorrera.hzlibrary.widget.timepicker.CityChoosePopupWindow;
import com.dorrera.hzlibrary.widget.timepicker.JobChoosePopWindow;
import com.dorrera.hzlibrary.widget.timepicker.SexChoosePopWindow;
import com.dorrera.hzlibrary.widget.timepicker.StarsignChoosePopWindow;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserOtherInfoVo;

import org.greenrobot.eventbus.EventBus;

/**
 * setTitleText, needBackImg, needRightText, getHandler, getDialogUtil and the layout hook used
 * below are not defined here, so they come from BaseActivity or its ancestors.
 */
public class EditActivity extends BaseActivity {


    /**
     * View references, looked up once in initUIandLogic. Each of the five text fields has a
     * matching layout, clear icon and notice view.
     */
    private LinearLayout layout_nickname, layout_signature, layout_myinfo, layout_weixin, layout_weibo;
    /**
     * et_offset never holds user data; clearEditFocus gives it focus only to pull focus away from
     * the real input fields.
     */
    private EditText et_nickname, et_signature, et_myinfo, et_weixin, et_weibo, et_offset;
    private TextView tv_nickname_notice, tv_signature_notice, tv_weixin_notice, tv_weibo_notice, tv_myinfo_notice, tv_sex, tv_age, tv_starsign, tv_city, tv_job, tv_open_weibo;
    private ImageView iv_nickname_clear, iv_signature_clear, iv_myinfo_clear, iv_weixin_clear, iv_weibo_clear,
            iv_sex, iv_arrow_sex, iv_arrow_age, iv_arrow_starsign, iv_arrow_city, iv_arrow_job;
    /**
     * Profile passed under the "info" extra. It stays null when the intent has no extras, and then
     * updateUI leaves every view and working value at its default.
     */
    private UserOtherInfoVo vo;
    /**
     * Working copies of the values to save. check() overwrites the text-backed ones from their
     * fields. Age, starsign, province, city, area and job change only in updateUI or the picker
     * callbacks. All start empty, so values that are never set go out as "-1".
     */
    private String nickName = "", autograph = "", age = "", starsign = "", province = "", city = "", area = "", job = "", myinfo = "", weixin = "", weibo = "";
    /**
     * 0 means nothing has been chosen. The picker and updateUI also use 3 for the unknown option.
     */
    private int sex = 0;//1-男；2-女
    /**
     * These limits only feed the remaining-character count in each notice; check() does not test
     * lengths against them.
     */
    private final int limit_nickname = 10, limit_signature = 30, limit_myinfo = 500, limit_weixin = 20, limit_weibo = 40;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    /**
     * Steps run in this order: title bar and save action, the incoming profile, view lookup,
     * listeners, and updateUI last. updateUI has to follow the watchers because its setText calls
     * fire them, and it then hides the notices and clear icons those watchers just showed.
     */
    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText("编辑个人资料");
        needBackImg();
        // Focus is moved off the fields before check(). The focus-loss handlers hide every notice,
        // so moving focus after check() would hide the error that check() had just shown.
        needRightText("保存", R.color.pork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditFocus();

                if (check()) {
                    submit();
                }
            }
        });

        // Both the intent and its extras are null-checked, so the screen still opens without a
        // profile, only with empty fields.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                vo = (UserOtherInfoVo) bundle.get("info");
            }
        }

        layout_nickname = findViewById(R.id.layout_nickname);
        et_nickname = findViewById(R.id.et_nickname);
        iv_nickname_clear = findViewById(R.id.iv_nickname_clear);
        tv_nickname_notice = findViewById(R.id.tv_nickname_notice);

        iv_sex = findViewById(R.id.iv_sex);
        tv_sex = findViewById(R.id.tv_sex);
        iv_arrow_sex = findViewById(R.id.iv_arrow_sex);
        // The label and its arrow open the same picker. Age, star sign, city and job below use the
        // same pairing.
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexClick();
            }
        });
        iv_arrow_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexClick();
            }
        });


        layout_signature = findViewById(R.id.layout_signature);
        et_signature = findViewById(R.id.et_signature);
        iv_signature_clear = findViewById(R.id.iv_signature_clear);
        tv_signature_notice = findViewById(R.id.tv_signature_notice);

        tv_age = findViewById(R.id.tv_age);
        iv_arrow_age = findViewById(R.id.iv_arrow_age);

        tv_starsign = findViewById(R.id.tv_starsign);
        iv_arrow_starsign = findViewById(R.id.iv_arrow_starsign);

        tv_city = findViewById(R.id.tv_city);
        iv_arrow_city = findViewById(R.id.iv_arrow_city);

        tv_job = findViewById(R.id.tv_job);
        iv_arrow_job = findViewById(R.id.iv_arrow_job);

        layout_myinfo = findViewById(R.id.layout_myinfo);
        et_myinfo = findViewById(R.id.et_myinfo);
        iv_myinfo_clear = findViewById(R.id.iv_myinfo_clear);
        tv_myinfo_notice = findViewById(R.id.tv_myinfo_notice);

        layout_weixin = findViewById(R.id.layout_weixin);
        et_weixin = findViewById(R.id.et_weixin);
        iv_weixin_clear = findViewById(R.id.iv_weixin_clear);
        tv_weixin_notice = findViewById(R.id.tv_weixin_notice);

        layout_weibo = findViewById(R.id.layout_weibo);
        et_weibo = findViewById(R.id.et_weibo);
        tv_open_weibo = findViewById(R.id.tv_open_weibo);
        iv_weibo_clear = findViewById(R.id.iv_weibo_clear);
        tv_weibo_notice = findViewById(R.id.tv_weibo_notice);

        et_offset = findViewById(R.id.et_offset);


        // Clearing goes through setText, so the watcher below runs with empty text and hides the
        // icon and the notice again.
        iv_nickname_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_nickname.setText("");
            }
        });
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The notice is rebuilt on every change. The remaining count is the limit minus
                // the current length: with 7 characters typed it shows 10 - 7 = 3. Each rule that
                // matches then replaces the text, so when several match the last one wins: emoji
                // over special character over space. The watcher only reports and does not shorten
                // the text.
                if (charSequence != null && charSequence.length() > 0) {
                    iv_nickname_clear.setVisibility(View.VISIBLE);
                    int length = charSequence.length();
                    tv_nickname_notice.setText("还能再输入" + (limit_nickname - length) + "个字符");
                    tv_nickname_notice.setVisibility(View.VISIBLE);
                    if (StringUtil.containSpace(charSequence.toString())) {
                        tv_nickname_notice.setText("不能包含空格");
                    }
                    if (StringUtil.containSpecialChar(charSequence.toString())) {
                        tv_nickname_notice.setText("昵称不能包含特殊字符");
                    }
                    if (StringUtil.containEmoji(charSequence.toString())) {
                        tv_nickname_notice.setText("不能包含表情");
                    }
                } else {
                    // Empty field: hide the icon and the notice. INVISIBLE, rather than GONE,
                    // keeps their space in the layout.
                    iv_nickname_clear.setVisibility(View.INVISIBLE);
                    tv_nickname_notice.setText("");
                    tv_nickname_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // On gaining focus, only this field's notice stays visible. The clear icon comes
                // back only if there is text to clear.
                if (focus) {
                    tv_signature_notice.setVisibility(View.INVISIBLE);
                    tv_myinfo_notice.setVisibility(View.INVISIBLE);
                    tv_weixin_notice.setVisibility(View.INVISIBLE);
                    tv_weibo_notice.setVisibility(View.INVISIBLE);

                    if (et_nickname.getText().toString().length() > 0) {
                        iv_nickname_clear.setVisibility(View.VISIBLE);
                    }
                    tv_nickname_notice.setVisibility(View.VISIBLE);

                } else {
                    // Losing focus hides the notices and clear icons of all five fields, not just
                    // this one.
                    clearEditFocusProcess();
                }
            }
        });


        iv_signature_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_signature.setText("");
            }
        });
        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same scheme as the nickname watcher, with a limit of 30 and no special-character
                // rule. With 12 characters the notice shows 30 - 12 = 18. The subtraction runs
                // before the string concatenation, so the number is right even though the
                // parenthesis also encloses the suffix.
                if (charSequence != null && charSequence.length() > 0) {
                    iv_signature_clear.setVisibility(View.VISIBLE);
                    int length = charSequence.length();
                    tv_signature_notice.setText("还能再输入" + (limit_signature - length + "个字符"));
                    tv_signature_notice.setVisibility(View.VISIBLE);
                    if (StringUtil.containSpace(charSequence.toString())) {
                        tv_signature_notice.setText("不能包含空格");
                    }
                    if (StringUtil.containEmoji(charSequence.toString())) {
                        tv_signature_notice.setText("不能包含表情");
                    }
                } else {
                    iv_signature_clear.setVisibility(View.INVISIBLE);
                    tv_signature_notice.setText("");
                    tv_signature_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_signature.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Same focus handling as the nickname field, with signature as the field that
                // stays visible.
                if (focus) {
                    tv_nickname_notice.setVisibility(View.INVISIBLE);
                    tv_myinfo_notice.setVisibility(View.INVISIBLE);
                    tv_weixin_notice.setVisibility(View.INVISIBLE);
                    tv_weibo_notice.setVisibility(View.INVISIBLE);

                    if (et_signature.getText().toString().length() > 0) {
                        iv_signature_clear.setVisibility(View.VISIBLE);
                    }
                    tv_signature_notice.setVisibility(View.VISIBLE);

                } else {
                    clearEditFocusProcess();
                }
            }
        });


        tv_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ageClick();
            }
        });
        iv_arrow_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ageClick();
            }
        });


        tv_starsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starsignClick();
            }
        });
        iv_arrow_starsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starsignClick();
            }
        });


        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityClick();
            }
        });
        iv_arrow_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityClick();
            }
        });


        tv_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobClick();
            }
        });
        iv_arrow_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobClick();
            }
        });


        iv_myinfo_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_myinfo.setText("");
            }
        });
        et_myinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Limit of 500. The space and emoji rules work as in the signature watcher, and
                // emoji wins when both match.
                if (charSequence != null && charSequence.length() > 0) {
                    iv_myinfo_clear.setVisibility(View.VISIBLE);
                    int length = charSequence.length();
                    tv_myinfo_notice.setText("还能再输入" + (limit_myinfo - length + "个字符"));
                    tv_myinfo_notice.setVisibility(View.VISIBLE);
                    if (StringUtil.containSpace(charSequence.toString())) {
                        tv_myinfo_notice.setText("不能包含空格");
                    }
                    if (StringUtil.containEmoji(charSequence.toString())) {
                        tv_myinfo_notice.setText("不能包含表情");
                    }
                } else {
                    iv_myinfo_clear.setVisibility(View.INVISIBLE);
                    tv_myinfo_notice.setText("");
                    tv_myinfo_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_myinfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    tv_nickname_notice.setVisibility(View.INVISIBLE);
                    tv_signature_notice.setVisibility(View.INVISIBLE);
                    tv_weixin_notice.setVisibility(View.INVISIBLE);
                    tv_weibo_notice.setVisibility(View.INVISIBLE);

                    if (et_myinfo.getText().toString().length() > 0) {
                        iv_myinfo_clear.setVisibility(View.VISIBLE);
                    }
                    tv_myinfo_notice.setVisibility(View.VISIBLE);

                } else {
                    clearEditFocusProcess();
                }
            }
        });


        iv_weixin_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_weixin.setText("");
            }
        });
        et_weixin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The weixin watcher only shows the count remaining out of 20 and applies no
                // content rule while typing. Spaces are rejected only at save time, in check().
                if (charSequence != null && charSequence.length() > 0) {
                    iv_weixin_clear.setVisibility(View.VISIBLE);
                    int length = charSequence.length();
                    tv_weixin_notice.setText("还能再输入" + (limit_weixin - length + "个字符"));
                    tv_weixin_notice.setVisibility(View.VISIBLE);
                } else {
                    iv_weixin_clear.setVisibility(View.INVISIBLE);
                    tv_weixin_notice.setText("");
                    tv_weixin_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_weixin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    tv_nickname_notice.setVisibility(View.INVISIBLE);
                    tv_signature_notice.setVisibility(View.INVISIBLE);
                    tv_myinfo_notice.setVisibility(View.INVISIBLE);
                    tv_weibo_notice.setVisibility(View.INVISIBLE);

                    if (et_weixin.getText().toString().length() > 0) {
                        iv_weixin_clear.setVisibility(View.VISIBLE);
                    }
                    tv_weixin_notice.setVisibility(View.VISIBLE);

                } else {
                    clearEditFocusProcess();
                }
            }
        });


        // Passes the trimmed weibo text to ShareHelper so it can open that account by nickname.
        // The watcher below shows this link only while the field has text.
        tv_open_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.getInstance(EditActivity.this).openWeiboByNickname(et_weibo.getText().toString().trim());
            }
        });
        iv_weibo_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_weibo.setText("");
            }
        });
        et_weibo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Limit of 40. Unlike the other watchers, this one also toggles tv_open_weibo, and
                // uses GONE when the field is empty so the link takes no space.
                if (charSequence != null && charSequence.length() > 0) {
                    iv_weibo_clear.setVisibility(View.VISIBLE);
                    int length = charSequence.length();
                    tv_weibo_notice.setText("还能再输入" + (limit_weibo - length + "个字符"));
                    tv_weibo_notice.setVisibility(View.VISIBLE);
                    tv_open_weibo.setVisibility(View.VISIBLE);
                } else {
                    iv_weibo_clear.setVisibility(View.INVISIBLE);
                    tv_weibo_notice.setText("");
                    tv_weibo_notice.setVisibility(View.INVISIBLE);
                    tv_open_weibo.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_weibo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    tv_nickname_notice.setVisibility(View.INVISIBLE);
                    tv_signature_notice.setVisibility(View.INVISIBLE);
                    tv_myinfo_notice.setVisibility(View.INVISIBLE);
                    tv_weixin_notice.setVisibility(View.INVISIBLE);

                    if (et_weibo.getText().toString().length() > 0) {
                        iv_weibo_clear.setVisibility(View.VISIBLE);
                    }
                    tv_weibo_notice.setVisibility(View.VISIBLE);

                } else {
                    clearEditFocusProcess();
                }
            }
        });


        updateUI();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    private String getCopy() {
        String copy = "";
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器
        try {
            ClipData clip = cmb.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            copy = item.getText().toString();
            if (!StringUtil.isNull(copy)) {
                copyText("", "");
                if (copy.contains("//")) {
                    String[] copyTexts = copy.split("//");
                    if (copyTexts != null && copyTexts.length > 1 && copyTexts[1].startsWith("weibo.com") && copyTexts[1].contains("/")) {
                        String[] subCopyTexts = copyTexts[1].split("/");
                        if (subCopyTexts != null && subCopyTexts.length > 0) {
                            String name = subCopyTexts[subCopyTexts.length - 1];
                            et_weibo.setText(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return copy;
    }

    /**
     * Copies the incoming profile into both the working fields and the views. Sex values 1, 2 and
     * 3 set a label and an icon. Any other value is still stored in sex but leaves the label and
     * icon as the layout defines them.
     */
    private void updateUI() {
        if (vo != null) {
            nickName = vo.getNickname();
            et_nickname.setText(vo.getNickname());

            sex = vo.getSex();
            if (vo.getSex() == 1) {//1-男；2-女
                tv_sex.setText("男");
                iv_sex.setImageResource(R.drawable.icon_male);
            } else if (vo.getSex() == 2) {
                tv_sex.setText("女");
                iv_sex.setImageResource(R.drawable.icon_female);
            } else if (vo.getSex() == 3) {
                tv_sex.setText("未知");
                iv_sex.setImageResource(R.drawable.icon_middle);
            }

            autograph = vo.getAutograph();
            et_signature.setText(vo.getAutograph());

            age = vo.getAge();
            tv_age.setText(vo.getAge());

            starsign = vo.getStarsign();
            tv_starsign.setText(vo.getStarsign());

            // The region label is set only when province is non-empty. It then shows province,
            // city and area joined with no separator, the same format the city picker callback
            // uses.
            province = vo.getProvince();
            city = vo.getCity();
            area = vo.getArea();
            if (!StringUtil.isNull(vo.getProvince())) {
                tv_city.setText(vo.getProvince() + vo.getCity() + vo.getArea());
            }

            job = vo.getJob();
            tv_job.setText(vo.getJob());

            myinfo = vo.getMyinfo();
            et_myinfo.setText(vo.getMyinfo());

            weixin = vo.getWeixin();
            et_weixin.setText(vo.getWeixin());

            weibo = vo.getWeibo();
            et_weibo.setText(vo.getWeibo());

            // The setText calls above ran the text watchers, which made the notices and clear
            // icons visible for non-empty values. Hiding them here makes the screen open without
            // hints.
            tv_nickname_notice.setVisibility(View.INVISIBLE);
            tv_signature_notice.setVisibility(View.INVISIBLE);
            tv_myinfo_notice.setVisibility(View.INVISIBLE);
            tv_weixin_notice.setVisibility(View.INVISIBLE);
            tv_weibo_notice.setVisibility(View.INVISIBLE);

            iv_nickname_clear.setVisibility(View.INVISIBLE);
            iv_signature_clear.setVisibility(View.INVISIBLE);
            iv_myinfo_clear.setVisibility(View.INVISIBLE);
            iv_weixin_clear.setVisibility(View.INVISIBLE);
            iv_weibo_clear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives focus to et_offset. Whichever input field had focus then receives its focus-loss
     * callback, which runs clearEditFocusProcess.
     */
    private void clearEditFocus() {
        et_offset.requestFocus();
    }

    /**
     * Hides the clear icon and the notice of all five text fields. Every field's focus-loss
     * handler shares it.
     */
    private void clearEditFocusProcess() {
        iv_nickname_clear.setVisibility(View.INVISIBLE);
        tv_nickname_notice.setVisibility(View.INVISIBLE);

        iv_signature_clear.setVisibility(View.INVISIBLE);
        tv_signature_notice.setVisibility(View.INVISIBLE);

        iv_myinfo_clear.setVisibility(View.INVISIBLE);
        tv_myinfo_notice.setVisibility(View.INVISIBLE);

        iv_weixin_clear.setVisibility(View.INVISIBLE);
        tv_weixin_notice.setVisibility(View.INVISIBLE);

        iv_weibo_clear.setVisibility(View.INVISIBLE);
        tv_weibo_notice.setVisibility(View.INVISIBLE);
    }

    /**
     * Each picker click first removes field focus and the keyboard, then creates a new pop-up
     * anchored at the bottom of the window. The listener is attached after showAtLocation.
     */
    private void sexClick() {
        clearEditFocus();
        hideKeyboard();
        final SexChoosePopWindow sexChoosePopWin = new SexChoosePopWindow(EditActivity.this);
        sexChoosePopWin.showAtLocation(tv_sex, Gravity.BOTTOM, 0, 0);
        sexChoosePopWin.setOnWheelClickListener(new SexChoosePopWindow.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                // Maps the chosen label back to a code: 男 to 1, 女 to 2, 未知 to 3. Any other string
                // leaves sex and the icon unchanged, but the label below is still set from it.
                if (str.equals("男")) {
                    sex = 1;//1-男；2-女
                    iv_sex.setImageResource(R.drawable.icon_male);
                } else if (str.equals("女")) {
                    sex = 2;
                    iv_sex.setImageResource(R.drawable.icon_female);
                } else if (str.equals("未知")) {
                    sex = 3;
                    iv_sex.setImageResource(R.drawable.icon_middle);
                }
                tv_sex.setText("" + str);
            }
        });
    }

    /**
     * The chosen string is stored as-is in age and shown in tv_age; age is sent to the server as
     * text.
     */
    private void ageClick() {
        clearEditFocus();
        hideKeyboard();
        final AgeChoosePopWindow agePopWin = new AgeChoosePopWindow(EditActivity.this);
        agePopWin.showAtLocation(tv_age, Gravity.BOTTOM, 0, 0);
        agePopWin.setOnWheelClickListener(new AgeChoosePopWindow.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                age = str;
                tv_age.setText("" + str);
            }
        });
    }

    /**
     * Same pattern as ageClick; the chosen string becomes starsign.
     */
    private void starsignClick() {
        clearEditFocus();
        hideKeyboard();
        final StarsignChoosePopWindow starsignPopWin = new StarsignChoosePopWindow(EditActivity.this);
        starsignPopWin.showAtLocation(tv_starsign, Gravity.BOTTOM, 0, 0);
        starsignPopWin.setOnWheelClickListener(new StarsignChoosePopWindow.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                starsign = str;
                tv_starsign.setText("" + str);
            }
        });
    }

    private void cityClick() {
        clearEditFocus();
        hideKeyboard();
        final CityChoosePopupWindow addressPopWin = new CityChoosePopupWindow(EditActivity.this);
        // The picker always opens preset to a fixed province, city and district, not to the region
        // currently saved.
        addressPopWin.setAddress("北京市", "北京市", "东城区");
        addressPopWin.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
        addressPopWin.setAddresskListener(new CityChoosePopupWindow.OnAddressCListener() {
            @Override
            public void onClick(String province1, String city1, String area1) {
                // The three parts are kept separately for the request and are also joined for
                // display.
                province = province1;
                city = city1;
                area = area1;

                tv_city.setText(province1 + city1 + area1);
            }
        });

    }

    /**
     * Same pattern; the chosen string becomes job.
     */
    private void jobClick() {
        clearEditFocus();
        hideKeyboard();
        final JobChoosePopWindow jobPopWin = new JobChoosePopWindow(EditActivity.this);
        jobPopWin.showAtLocation(tv_job, Gravity.BOTTOM, 0, 0);
        jobPopWin.setOnWheelClickListener(new JobChoosePopWindow.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                job = str;
                tv_job.setText("" + str);
            }
        });
    }

    /**
     * Uses the window token of the view that currently has focus; after clearEditFocus that view
     * is et_offset. Nothing happens if no view has focus or the view has no window token.
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
     */
    private void hideKeyboard() {
        View view = EditActivity.this.getCurrentFocus();
        if (view != null) {
            IBinder iBinder = view.getWindowToken();
            if (iBinder != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Re-reads the five text fields into the working copies and validates them in order: nickname,
     * signature, self-introduction, weixin, weibo. It stops at the first failure, writes the
     * reason into that field's notice, makes the notice visible and returns false, so only one
     * error shows at a time. Only the nickname is required; the other fields are checked only when
     * non-empty.
     */
    private boolean check() {
        nickName = et_nickname.getText().toString();
        if (!StringUtil.isNull(nickName)) {
            // The nickname checks run space, special character, emoji, and the first match is
            // reported. This is the reverse of the typing watcher, where the last match wins.
            if (StringUtil.containSpace(nickName)) {
                tv_nickname_notice.setText("不能包含空格");
                tv_nickname_notice.setVisibility(View.VISIBLE);
                return false;
            }
            if (StringUtil.containSpecialChar(nickName)) {
                tv_nickname_notice.setText("昵称不能包含特殊字符");
                tv_nickname_notice.setVisibility(View.VISIBLE);
                return false;
            }
            if (StringUtil.containEmoji(nickName)) {
                tv_nickname_notice.setText("不能包含表情");
                tv_nickname_notice.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            tv_nickname_notice.setText("昵称不能为空");
            tv_nickname_notice.setVisibility(View.VISIBLE);
            return false;
        }

        // Signature and self-introduction get the space and emoji rules but no special-character
        // rule.
        autograph = et_signature.getText().toString();
        if (!StringUtil.isNull(autograph)) {
            if (StringUtil.containSpace(autograph)) {
                tv_signature_notice.setText("不能包含空格");
                tv_signature_notice.setVisibility(View.VISIBLE);
                return false;
            }
            if (StringUtil.containEmoji(autograph)) {
                tv_signature_notice.setText("不能包含表情");
                tv_signature_notice.setVisibility(View.VISIBLE);
                return false;
            }
        }

        myinfo = et_myinfo.getText().toString();
        if (!StringUtil.isNull(myinfo)) {
            if (StringUtil.containSpace(myinfo)) {
                tv_myinfo_notice.setText("不能包含空格");
                tv_myinfo_notice.setVisibility(View.VISIBLE);
                return false;
            }
            if (StringUtil.containEmoji(myinfo)) {
                tv_myinfo_notice.setText("不能包含表情");
                tv_myinfo_notice.setVisibility(View.VISIBLE);
                return false;
            }
        }

        weixin = et_weixin.getText().toString();
        if (!StringUtil.isNull(weixin)) {
            // These two fields test for a plain space with contains(" ") rather than
            // StringUtil.containSpace, and have no emoji rule.
            if (weixin.contains(" ")) {
                tv_weixin_notice.setText("不能包含空格");
                tv_weixin_notice.setVisibility(View.VISIBLE);
                return false;
            }
        }

        weibo = et_weibo.getText().toString();
        if (!StringUtil.isNull(weibo)) {
            if (weibo.contains(" ")) {
                tv_weibo_notice.setText("不能包含空格");
                tv_weibo_notice.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the save request from the working copies. It depends on check() having just refreshed
     * the text-backed ones from their fields.
     */
    private void submit() {
        // Each value that StringUtil.isNull reports as empty is sent as "-1". The replacement is
        // written back into the field itself, so an age that was never set becomes "-1" here and
        // keeps that value.
        if (StringUtil.isNull(nickName)) {
            nickName = "-1";
        }
        if (StringUtil.isNull(autograph)) {
            autograph = "-1";
        }
        if (StringUtil.isNull(age)) {
            age = "-1";
        }
        if (StringUtil.isNull(starsign)) {
            starsign = "-1";
        }
        if (StringUtil.isNull(province)) {
            province = "-1";
        }
        if (StringUtil.isNull(city)) {
            city = "-1";
        }
        if (StringUtil.isNull(area)) {
            area = "-1";
        }
        if (StringUtil.isNull(job)) {
            job = "-1";
        }
        if (StringUtil.isNull(myinfo)) {
            myinfo = "-1";
        }
        if (StringUtil.isNull(weixin)) {
            weixin = "-1";
        }
        if (StringUtil.isNull(weibo)) {
            weibo = "-1";
        }

        // The wait dialog opens before the request and is closed in both callbacks.
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.SUBMITMYINFO);
        params.setContext(EditActivity.this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        // The token comes from the UserInfo account. Every string value goes through
        // StringUtil.encode; sex is sent as its decimal text, for example 2 becomes "2", or "0" if
        // nothing was ever chosen.
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("nickname", StringUtil.encode(nickName));
        params.addParameter("sex", sex + "");
        params.addParameter("autograph", StringUtil.encode(autograph));
        params.addParameter("age", StringUtil.encode(age));
        params.addParameter("starsign", StringUtil.encode(starsign));
        params.addParameter("province", StringUtil.encode(province));
        params.addParameter("city", StringUtil.encode(city));
        params.addParameter("area", StringUtil.encode(area));
        params.addParameter("job", StringUtil.encode(job));
        params.addParameter("myinfo", StringUtil.encode(myinfo));
        params.addParameter("weixin", StringUtil.encode(weixin));
        params.addParameter("weibo", StringUtil.encode(weibo));
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String data) {
                getDialogUtil().closeWaitDialog();
                // Posts UPDATEUSERINFO on the default EventBus so subscribers can reload the
                // profile, then shows a toast and closes the screen.
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.UPDATEUSERINFO));
                Toast.makeText(EditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void fail(int errorCode, String cause) {
                getDialogUtil().closeWaitDialog();
                // Error code 1007 shows the server's cause text; any other code shows the generic
                // save-failed message and leaves the screen open.
                if (errorCode == 1007) {
                    Toast.makeText(EditActivity.this, cause, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
