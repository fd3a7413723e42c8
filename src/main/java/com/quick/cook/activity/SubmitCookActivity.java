/*
 * Runs the screen for creating or editing a recipe. It loads a SubmitCookVo from the intent
 * extras, or makes a new one, and fills the form, the ingredient and step rows and the
 * finished-image pager from it. check() reads every widget and copies each value into draftUtil.
 * It can also validate the input. It turns lists into JSON strings kept in fields, and
 * processBitmaps() then gives the cached images names by their position in uploadFiles. submit()
 * sends those fields and files, and saveDraft() stores them as a draft. State is shared through
 * finishImages, cacheFiles (drawable to local jpg), the DrawableShell tag on each step row, and
 * the pickStatus/currentStepIv pair that a picker launch sets and pickPhoto reads.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.http.DoQuery;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.dorrera.hzlibrary.widget.timepicker.TimeChoosePopWindow;
import com.quick.cook.R;
import com.quick.cook.adapter.SubmitCookPageAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.AddClassifyEvent;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.DrawableShell;
import com.quick.cook.vo.FoodVo;
import com.quick.cook.vo.SaveDraftEvent;
import com.quick.cook.vo.SubmitCookVo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建/修改菜谱的activity<br>
 * <p>
 * 该activity涉及的功能及逻辑<br>
 * <p>
 * 1、加载和保存草稿 <br>
 * 2、提交菜谱
 */
public class SubmitCookActivity extends BaseActivity {


    /**
     * The pager shows finishImages through an adapter that receives this list and cacheFiles by
     * reference, so any change to the list must be followed by notifyData.
     */
    private ViewPager mViewPager_pics;//成品界面的viewpager
    private SubmitCookPageAdapter mPagerAdapter_pics;//展示结果的viewpager的adapter
    /**
     * Each shell pairs an optional in-memory drawable with a URL. A shell loaded from a draft may
     * carry only the URL.
     */
    private ArrayList<DrawableShell> finishImages = new ArrayList<DrawableShell>();//展示结果图片列表
    private TextView tv_finish_notice;
    private LinearLayout layout_single_mode;
    private LinearLayout layout_three_mode;
    private LinearLayout layout_list_style;
    private ImageView iv_single;
    private ImageView iv_style1_1;
    private ImageView iv_style1_2;
    private ImageView iv_style1_3;
    private ImageView iv_style2_1;
    private ImageView iv_style2_2;
    private ImageView iv_style2_3;

    private RadioGroup rg_style;//列表页样式切换
    private RadioButton rb_single;
    private RadioButton rb_jigsaw;
    private RadioButton rb_line;

    private EditText et_title;
    private EditText et_keyword;
    private EditText et_content;
    private TextView tv_title_notice;
    private TextView tv_keyword_notice;
    private TextView tv_content_notice;

    private TextView tv_add_cookclassify;
    private CustomRadioGroup layout_add;
    /**
     * Holds the same ClassifyVo objects as mList, whether filled by updateClassifies or by
     * userEventBus. Clearing a flag on one therefore changes the other.
     */
    private ArrayList<ClassifyVo> selectedClassifies = new ArrayList<>();//已选择的标签
    /**
     * All selectable tags. The time-based tags sit at indices 0 to classifyTimesNum-1, and the
     * other tags follow them.
     */
    private ArrayList<ClassifyVo> mList = new ArrayList<>();
    private int limit;//标签允许的最大选用数
    private int classifyTimesNum;//根据菜谱时间规划 标签中取出的时间类型标签
    private EditText et_tips;
    private TextView tv_tips_notice;


    private TextView et_day;
    private TextView et_hour;
    private TextView et_min;


    private LinearLayout layout_add_food_parent;
    private LinearLayout layout_add_ingredient_parent;
    private LinearLayout btn_add_food;
    private LinearLayout btn_add_ingredient;
    private LinearLayout btn_add_step;
    private LinearLayout btn_add_finish;
    private LinearLayout layout_add_finish;
    private LinearLayout layout_add_step_parent;

    private TextView btn_savedraft;
    private TextView btn_submit;

    /**
     * Comes from the "submitCookVo" intent extra. A new instance is used when the extra is absent.
     */
    private SubmitCookVo submitCookVo;
    private DraftUtil draftUtil;//草稿保存工具类
    /**
     * Keyed by the Drawable object shown on screen. processBitmaps() renames each value in place
     * and writes the new File back under the same key.
     */
    private HashMap<Drawable, File> cacheFiles = new HashMap<>();//本地缓存的图片
    /**
     * Rebuilt from scratch by each processBitmaps() run. Keys look like "finishes_0" or "steps_2"
     * and have no extension.
     */
    private HashMap<String, File> uploadFiles = new HashMap<>();//需要上传的图片

    /**
     * These values are filled by check() and read by submit(). They stay stale until check() runs
     * again.
     */
    private String title;
    private String content;
    private String keyword;
    private String classifyes;//最终的标签json值
    private int listStyle;

    private String costDay;
    private String costHour;
    private String costMin;
    private String foods;
    private String ingredients;
    private String steps;
    private String tips;
    private String cookId;

    /**
     * The image view of the step row that opened the picker. pickPhoto() climbs from it to that
     * row to update its DrawableShell.
     */
    private ImageView currentStepIv;

    private Constant.PICKPHOTO pickStatus;//选择图片的状态，是菜谱成品还是菜谱步骤图片

    /**
     * Supplies the content layout inflated for this activity.
     */
    @Override
    protected int getLayoutId() {

        return R.layout.activity_submitcook;
    }

    /**
     * Order matters here: draftUtil must exist before updateUI(), and the change baseline is taken
     * only after the loaded data is on screen.
     */
    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The value may hold an existing recipe or draft, including its draft id, cook id,
                // tag lists and image URLs.
                submitCookVo = (SubmitCookVo) bundle.get("submitCookVo");
            }
        }
        // Clears the cached files before this screen adds its own. It runs ahead of updateUI(),
        // which passes cacheDir to the draft image query.
        deleteAllCaceFiles();
        if (submitCookVo == null) {
            submitCookVo = new SubmitCookVo(true);
        }

        // The title text depends only on isNew().
        if (submitCookVo.isNew()) {
            setTitleText("创建菜谱");
        } else {
            setTitleText("修改菜谱");
        }
        needBackImg();

        //展示结果viewpager
        mViewPager_pics = (ViewPager) findViewById(R.id.viewpager);
        // The default drawable is the placeholder the adapter receives for pages without an image.
        mPagerAdapter_pics = new SubmitCookPageAdapter(this, mViewPager_pics, cacheFiles, cacheDir,
                finishImages, R.drawable.bg_icon_default);
        mPagerAdapter_pics.setShowPoint(true);
        mPagerAdapter_pics.setLoop(false);
        mPagerAdapter_pics.setShadow(R.drawable.shadow_bottom, false);
        mViewPager_pics.setAdapter(mPagerAdapter_pics);
        // The adapter is both the page source and the page change listener, so it tracks the
        // current page itself.
        mViewPager_pics.setOnPageChangeListener(mPagerAdapter_pics);

        mViewPager_pics.setCurrentItem(0);
        layout_add_finish = (LinearLayout) findViewById(R.id.layout_add_finish);
        tv_finish_notice = (TextView) findViewById(R.id.tv_finish_notice);
        btn_add_finish = (LinearLayout) findViewById(R.id.btn_add_finish);


        layout_list_style = (LinearLayout) findViewById(R.id.layout_list_style);
        layout_single_mode = (LinearLayout) findViewById(R.id.layout_single_mode);
        layout_three_mode = (LinearLayout) findViewById(R.id.layout_three_mode);
        iv_single = (ImageView) findViewById(R.id.iv_single);
        iv_style1_1 = (ImageView) findViewById(R.id.iv_style1_1);
        iv_style1_2 = (ImageView) findViewById(R.id.iv_style1_2);
        iv_style1_3 = (ImageView) findViewById(R.id.iv_style1_3);
        iv_style2_1 = (ImageView) findViewById(R.id.iv_style2_1);
        iv_style2_2 = (ImageView) findViewById(R.id.iv_style2_2);
        iv_style2_3 = (ImageView) findViewById(R.id.iv_style2_3);
        rb_single = (RadioButton) findViewById(R.id.rb_single);
        rg_style = (RadioGroup) findViewById(R.id.rg_style);
        rb_jigsaw = (RadioButton) findViewById(R.id.rb_jigsaw);
        rb_line = (RadioButton) findViewById(R.id.rb_line);
        et_title = (EditText) findViewById(R.id.et_title);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_title_notice = (TextView) findViewById(R.id.tv_title_notice);
        tv_keyword_notice = (TextView) findViewById(R.id.tv_keyword_notice);
        tv_content_notice = (TextView) findViewById(R.id.tv_content_notice);
        et_tips = (EditText) findViewById(R.id.et_tips);
        tv_tips_notice = (TextView) findViewById(R.id.tv_tips_notice);
        et_day = (TextView) findViewById(R.id.et_day);
        et_hour = (TextView) findViewById(R.id.et_hour);
        et_min = (TextView) findViewById(R.id.et_min);
        // The three duration fields are plain TextViews. Values arrive only through the wheel
        // picker in timePicker().
        et_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker(et_day);
            }
        });
        et_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker(et_hour);
            }
        });

        et_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker(et_min);
            }
        });

        tv_add_cookclassify = (TextView) findViewById(R.id.tv_add_cookclassify);
        layout_add = (CustomRadioGroup) findViewById(R.id.layout_add);
        // Both entry points open the tag chooser with the full list, the limit and the count of
        // time tags. The result comes back as an AddClassifyEvent handled by userEventBus, not
        // through an activity result.
        tv_add_cookclassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加标签
                Intent intent = new Intent(SubmitCookActivity.this, AddCookClassifyActivity.class);
                intent.putExtra("list", mList);
                intent.putExtra("limit", limit);
                intent.putExtra("classifyTimesNum", classifyTimesNum);
                startActivity(intent);
            }
        });

        layout_add.setHorizontalSpacing(12);
        layout_add.setVerticalSpacing(8);
        layout_add.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(RadioButton btn, int ischeckedId, String name) {
                // Only a report with id 0 opens the chooser. Taps reported with any other id do
                // nothing here.
                if (ischeckedId == 0) {
                    //添加标签
                    Intent intent = new Intent(SubmitCookActivity.this, AddCookClassifyActivity.class);
                    intent.putExtra("list", mList);
                    intent.putExtra("limit", limit);
                    intent.putExtra("classifyTimesNum", classifyTimesNum);
                    startActivity(intent);
                }
            }
        });


        layout_add_food_parent = (LinearLayout) findViewById(R.id.layout_add_food_parent);
        layout_add_ingredient_parent = (LinearLayout) findViewById(R.id.layout_add_ingredient_parent);
        // Shows "length/20" while the title has text and hides the counter when it is empty.
        // INVISIBLE keeps the counter's space in the layout. The watcher only updates the counter;
        // it does not trim or block input.
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Same counter pattern as the title, with 15 shown as the cap.
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_keyword_notice.setVisibility(View.VISIBLE);
                    tv_keyword_notice.setText(s.length() + "/15");
                } else {
                    tv_keyword_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same counter pattern, with 500 shown as the cap for the description.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_content_notice.setVisibility(View.VISIBLE);
                    tv_content_notice.setText(s.length() + "/500");
                } else {
                    tv_content_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same counter pattern, with 500 shown as the cap for the tips.
        et_tips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_tips_notice.setVisibility(View.VISIBLE);
                    tv_tips_notice.setText(s.length() + "/500");
                } else {
                    tv_tips_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each tap appends one empty ingredient row. No upper bound is checked here.
        btn_add_food = (LinearLayout) findViewById(R.id.btn_add_food);
        btn_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加主料
                addFoodView(layout_add_food_parent, null);
            }
        });

        btn_add_ingredient = (LinearLayout) findViewById(R.id.btn_add_ingredient);
        btn_add_ingredient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加辅料
                addFoodView(layout_add_ingredient_parent, null);
            }
        });

        // Step rows are numbered by updateStepView(), which addStepView() calls after each insert.
        layout_add_step_parent = (LinearLayout) findViewById(R.id.layout_add_step_parent);
        btn_add_step = (LinearLayout) findViewById(R.id.btn_add_step);
        btn_add_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加步骤
                addStepView(layout_add_step_parent, null);
            }
        });

        btn_savedraft = (TextView) findViewById(R.id.btn_savedraft);
        btn_savedraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存草稿，先解析一遍当前数据写入草稿
                check(false);
                saveDraft(true);
            }
        });
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布
                if (check(true)) {
                    submit();
                }
            }
        });


        // This large placeholder is visible only while there are no finished images (see
        // checkAddBtnUI), so no count check is needed on this path.
        layout_add_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPickStatus(Constant.PICKPHOTO.FINISH);
                showDialogPic(4, 3);
            }
        });
        btn_add_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the finished images at 5. The same number appears in the counter that
                // checkAddBtnUI shows.
                if (finishImages.size() >= 5) {
                    Toast.makeText(SubmitCookActivity.this, "成品图最多只能添加5张", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The status must be set before the picker opens, because pickPhoto() uses it to
                // decide where the bitmap goes.
                switchPickStatus(Constant.PICKPHOTO.FINISH);
                showDialogPic(4, 3);
            }
        });
        // setSaveSubmitCookVo receives isNew(), so the helper knows whether it is handling a new
        // recipe.
        draftUtil = new DraftUtil(SubmitCookActivity.this);
        draftUtil.setSaveSubmitCookVo(submitCookVo.isNew());
        updateUI(submitCookVo);
        // Pushes the freshly loaded form into draftUtil. saveForCheckChange() then records it as
        // the baseline, so isChange() later reports only edits the user made.
        check(false);//更新草稿变化标识
        draftUtil.saveForCheckChange();
        //检查写入权限
        requestWritePermission();

    }

    /**
     * 检查权限
     */
    private void requestWritePermission() {
        HZLog.Logi("-requestWrite-");
        // When the permission is already held, only a log line is written.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限
            HZLog.Logi("有所有权限");
        } else {
            //申请权限
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(String[] permissions) {
                            //用户授予了权限
                            HZLog.Logi("用户授予了权限");
                        }

                        @Override
                        public void permissionDenied(String[] permissions) {
                            //用户拒绝了申请
                            HZLog.Logi("用户拒绝了申请");
                            // A denial shows a toast and calls back(), so the screen cannot be
                            // used without storage access.
                            Toast.makeText(SubmitCookActivity.this, "这个功能需要存储权限才能使用哦~", Toast.LENGTH_SHORT).show();
                            back();
                        }
                    }
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * 时间选择器
     *
     * @param tv
     */
    private void timePicker(TextView tv) {
        // Opens a wheel picker anchored at the bottom of the screen and writes the chosen text
        // into tv.
        TimeChoosePopWindow timePopWindow = new TimeChoosePopWindow(this);
        //监听确定选择按钮
        timePopWindow.setOnWheelClickListener(new TimeChoosePopWindow.OnWheelClickListener() {
            @Override
            public void onClick(String data) {
                // "无" is the picker's "none" entry. It clears the field, which check() then treats
                // as empty, and empty becomes "0" on submit.
                if (data.equals("无")) {
                    tv.setText("");
                } else {
                    tv.setText(data);
                }

            }
        });
        //显示窗口
        timePopWindow.showAtLocation(tv, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * 保存草稿,如果已有草稿id就更新原草稿,没有就重新生成草稿
     */
    private void saveDraft(boolean isSaveAllOrChange) {
        // Updates the draft in place when the value carries a draft id, and passes an empty id
        // otherwise. uploadFiles is passed as it is, so check() must run first to rebuild it.
        if (draftUtil != null) {
            String draftId = "";
            if (submitCookVo != null) {
                draftId = submitCookVo.getDraftId();
            }
            draftUtil.saveDraft(draftId, uploadFiles, isSaveAllOrChange);
        }
    }

    /**
     * 判断草稿是否有数据变化
     */
    private boolean checkDraftChange() {
        // Re-runs check(false) so draftUtil holds the current widget values before it compares
        // them with the baseline. Returns false when no draftUtil exists.
        if (draftUtil != null) {
            check(false);//更新草稿变化标识
            return draftUtil.isChange();
        }
        return false;
    }

    /**
     * 更新界面<br>
     * 1、拿到页面载入的草稿 <br>
     * 2、遍历逐个添加的图片、自定义View 等
     */
    @SuppressWarnings("unchecked")
    private void updateUI(SubmitCookVo submitCooks) {
        // Fills the form from a loaded value. Text fields come first, then tags, then one row per
        // ingredient and step, then images from the draft cache or from URLs.
        if (submitCooks != null) {
            // Stored in draftUtil because check() reads cookId back from there and not from the
            // value object.
            draftUtil.setCookId(submitCooks.getCookId());
            //标题
            et_title.setText(submitCooks.getTitle());
            //关键字
            et_keyword.setText(submitCooks.getKeyword());
            //描述
            et_content.setText(submitCooks.getContent());
            //小贴士
            if (!StringUtil.isNull(submitCooks.getTips()) && !submitCooks.getTips().equals("-1")) {
                et_tips.setText(submitCooks.getTips());
            }

            //烹饪时间
            et_day.setText(submitCooks.getCostDay());
            et_hour.setText(submitCooks.getCostHour());
            et_min.setText(submitCooks.getCostMin());

            updateClassifies(submitCooks.getClassifyes(), submitCooks.getClassifyListVo());

            //主料
            if (submitCooks.getFoods() != null) {
                if (submitCooks.getFoods().size() > 0) {

                    for (int i = 0; i < submitCooks.getFoods().size(); i++) {
                        FoodVo vo = submitCooks.getFoods().get(i);
                        addFoodView(layout_add_food_parent, vo);
                    }
                } else {

                    addFoodView(layout_add_food_parent, null);
                }
            } else {

                addFoodView(layout_add_food_parent, null);
            }

            //辅料
            if (submitCooks.getIngredients() != null) {
                if (submitCooks.getIngredients().size() > 0) {
                    for (int i = 0; i < submitCooks.getIngredients().size(); i++) {
                        FoodVo vo = submitCooks.getIngredients().get(i);
                        addFoodView(layout_add_ingredient_parent, vo);
                    }
                } else {
                    addFoodView(layout_add_ingredient_parent, null);
                }
            } else {
                addFoodView(layout_add_ingredient_parent, null);
            }

            //步骤
            if (submitCooks.getSteps() != null) {
                if (submitCooks.getSteps().size() > 0) {
                    for (int i = 0; i < submitCooks.getSteps().size(); i++) {
                        CookStepVo vo = submitCooks.getSteps().get(i);
                        addStepView(layout_add_step_parent, vo);
                    }
                } else {
                    addStepView(layout_add_step_parent, null);
                }
            } else {
                addStepView(layout_add_step_parent, null);
            }


            // Draft images are looked up by file name, for example "finishes_0.jpg" or
            // "steps_1.jpg". These are the positional names processBitmaps() gives files before a
            // draft is saved.
            try {
                String draftId = submitCooks.getDraftId();
                HashMap<String, Bundle> cacheImages = draftUtil.querySingleDraftAllImages(cacheDir, draftId);


                if (submitCooks.getFinishs() != null) {
                    //菜谱成品图
                    for (int i = 0; i < submitCooks.getFinishs().size(); i++) {
                        String url = submitCooks.getFinishs().get(i);
                        DrawableShell finishShell = new DrawableShell();
                        finishShell.setUrl(url);
                        finishImages.add(finishShell);
                        // Finished image i is matched to cache entry "finishes_i.jpg". Without an
                        // entry, the shell keeps only its URL and has no cacheFiles mapping, so
                        // processBitmaps() will not upload it.
                        Bundle bundle = cacheImages.get("finishes_" + i + ".jpg");

                        if (bundle != null) {
                            Bitmap bitmap = bundle.getParcelable("bitmap");
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            finishShell.setDrawable(drawable);
                            File file = (File) bundle.getSerializable("file");
                            // Mapping the drawable to its file lets processBitmaps() find and
                            // upload this image later.
                            cacheFiles.put(drawable, file);

                        }
                    }
                }

                checkAddBtnUI();//更新按钮状态

                // Restored before updateListStyleUI(), which may reset it to 0 when fewer than
                // three images exist.
                listStyle = submitCooks.getListStyle();
                updateListStyleUI();


                // Relies on the step rows having been added above, in the same order, to an empty
                // parent. Child i is then step i, and its tag is the DrawableShell set in
                // addStepView().
                if (submitCooks.getSteps() != null) {
                    for (int i = 0; i < submitCooks.getSteps().size(); i++) {
                        final CookStepVo vo = submitCooks.getSteps().get(i);
                        final View step = layout_add_step_parent.getChildAt(i);
                        final DrawableShell shell = (DrawableShell) step.getTag();
                        shell.setUrl(vo.getImgUrl());

                        final ImageView iv = step.findViewById(R.id.iv_step);
                        final View bg = step.findViewById(R.id.bg);
                        final TextView tv_loading = step.findViewById(R.id.tv_loading);
                        final TextView tv_reload = step.findViewById(R.id.tv_reload);
                        tv_reload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reload dialog offers a retry or a fresh pick for this exact
                                // row, so it needs the row, its overlays and its shell.
                                showReloadDialog(step, tv_loading, tv_reload, shell, bg, iv);
                            }
                        });

                        Bundle bundle = cacheImages.get("steps_" + i + ".jpg");

                        // A cached step image is shown at once and its overlay hidden. Otherwise
                        // the URL is loaded over the network by loadImage().
                        if (bundle != null) {
                            Bitmap bitmap = bundle.getParcelable("bitmap");
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            shell.setDrawable(drawable);
                            File file = (File) bundle.getSerializable("file");
                            cacheFiles.put(drawable, file);
                            iv.setImageDrawable(drawable);
                            bg.setVisibility(View.GONE);
                            tv_loading.setVisibility(View.GONE);
                        } else {
                            loadImage(shell, bg, tv_loading, tv_reload, iv);
                        }


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            mPagerAdapter_pics.notifyData(true);
            // Moves the pager to the last finished image.
            mPagerAdapter_pics.setCurrentItem(finishImages.size() - 1);
        }
    }

    /**
     * 更新列表展示样式的ui
     */
    private void updateListStyleUI() {
        // Radio mapping: 0 is single, 2 is jigsaw and 1 is line. check() reads the radios back
        // with the same mapping.
        if (listStyle == 0) {
            rb_single.setChecked(true);
        } else if (listStyle == 2) {
            rb_jigsaw.setChecked(true);
        } else if (listStyle == 1) {
            rb_line.setChecked(true);
        }

        if (finishImages != null) {
            // One image enables the single-image preview. Three or more also enable the two
            // three-image previews, built from images 0 to 2.
            if (finishImages.size() >= 1) {
                layout_list_style.setVisibility(View.VISIBLE);
                layout_single_mode.setVisibility(View.VISIBLE);

                // An in-memory drawable is used when present. Otherwise Glide loads the shell's
                // URL.
                if (finishImages.get(0).getDrawable() != null) {
                    iv_single.setImageDrawable(finishImages.get(0).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(0).getUrl(), iv_single);
                }
            } else {
                layout_list_style.setVisibility(View.GONE);
            }

            // With fewer than three images the three-image options are hidden and the style is
            // forced to single. For example, a draft with 2 images and listStyle 2 ends up with
            // rb_single checked and listStyle 0.
            if (finishImages.size() >= 3) {
                layout_three_mode.setVisibility(View.VISIBLE);
                rb_jigsaw.setVisibility(View.VISIBLE);
                rb_line.setVisibility(View.VISIBLE);
                if (finishImages.get(0).getDrawable() != null) {
                    iv_style1_1.setImageDrawable(finishImages.get(0).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(0).getUrl(), iv_style1_1);
                }
                if (finishImages.get(1).getDrawable() != null) {
                    iv_style1_2.setImageDrawable(finishImages.get(1).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(1).getUrl(), iv_style1_2);
                }
                if (finishImages.get(2).getDrawable() != null) {
                    iv_style1_3.setImageDrawable(finishImages.get(2).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(2).getUrl(), iv_style1_3);
                }

                if (finishImages.get(0).getDrawable() != null) {
                    iv_style2_1.setImageDrawable(finishImages.get(0).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(0).getUrl(), iv_style2_1);
                }
                if (finishImages.get(1).getDrawable() != null) {
                    iv_style2_2.setImageDrawable(finishImages.get(1).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(1).getUrl(), iv_style2_2);
                }
                if (finishImages.get(2).getDrawable() != null) {
                    iv_style2_3.setImageDrawable(finishImages.get(2).getDrawable());
                } else {
                    GlideUtils.loadFinish(SubmitCookActivity.this, finishImages.get(2).getUrl(), iv_style2_3);
                }


            } else {
                layout_three_mode.setVisibility(View.GONE);
                rb_jigsaw.setVisibility(View.GONE);
                rb_line.setVisibility(View.GONE);
                rb_single.setChecked(true);
                listStyle = 0;
            }
        } else {
            layout_list_style.setVisibility(View.GONE);
        }
    }

    /**
     * 加载WEB图片
     */
    private void loadImage(final DrawableShell shell, final View bg, final TextView tv_loading, final TextView tv_reload, final ImageView iv) {
        // Does nothing for an empty URL. Otherwise it starts a Glide load into iv and shows the
        // background and loading text while the load is pending.
        if (!StringUtil.isNull(shell.getUrl())) {
            GlideUtils.loadDetailFinish(SubmitCookActivity.this, shell.getUrl(), iv, new GlideUtils.Result() {
                @Override
                public void success(GlideDrawable drawable) {
                    bg.setVisibility(View.GONE);
                    tv_loading.setVisibility(View.GONE);
                    // The loaded drawable goes into the shell and is saved as a new
                    // "steps_<millis>.jpg". The cacheFiles entry lets processBitmaps() upload it
                    // under its positional name.
                    shell.setDrawable(drawable);
                    Bitmap bitmap = CommonUtil.drawableToBitamp(drawable);
                    String cacheFilename = "steps_" + System.currentTimeMillis();
                    File file = new File(cacheDir, cacheFilename + ".jpg");
                    try {
                        PhotoUtils.saveBitmap(file, bitmap); //保存图片到file
                        cacheFiles.put(drawable, file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void fail() {
                    // On failure the background stays and the reload prompt replaces the loading
                    // text.
                    bg.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.GONE);
                    tv_reload.setVisibility(View.VISIBLE);

                }
            });
            bg.setVisibility(View.VISIBLE);
            tv_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图片下载或加载本地缓存失败的重新加载dialog
     *
     * @param step       当前步骤
     * @param tv_loading loading
     * @param tv_reload  点击重新加载
     * @param shell      要加载图片的
     * @param bg         背景
     * @param iv         步骤展示图
     */
    private void showReloadDialog(final View step, final TextView tv_loading, final TextView tv_reload,
                                  final DrawableShell shell, final View bg,
                                  final ImageView iv) {

        // A bottom sheet with three actions: retry the download, pick a new image for this step,
        // or cancel.
        final Dialog dialog_reload = new Dialog(this, R.style.HalfTranslucent_NoTitle);
        Window window = dialog_reload.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);

        View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_reload, null);
        ImageView checkImg = dialogView.findViewById(R.id.img_check);
        dialogView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reload.dismiss();
                tv_loading.setVisibility(View.VISIBLE);
                tv_reload.setVisibility(View.GONE);

                // Retries with the same shell URL and overlays, so a later success hides them
                // again.
                loadImage(shell, bg, tv_loading, tv_reload, iv);
            }
        });
        dialogView.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reload.dismiss();

                // Sets the target row before opening the picker, so pickPhoto() writes into this
                // step.
                currentStepIv = step.findViewById(R.id.iv_step);
                switchPickStatus(Constant.PICKPHOTO.STEP);
                showDialogPic(4, 3);

            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reload.dismiss();
            }
        });
        dialog_reload.setContentView(dialogView);
        int dialogWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        // Full width with height fitted to the content.
        dialog_reload.getWindow().setLayout(dialogWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog_reload.show();
    }


    /**
     * 更新 标签
     *
     * @param selectedClassifyes
     * @param classifyListVo
     */
    private void updateClassifies(ArrayList<ClassifyVo> selectedClassifyes, ClassifyListVo classifyListVo) {
        // Builds mList with the time tags first. The other tags are inserted at index
        // classifyTimesNum, which appends them after the time tags. For example, 3 time tags and 5
        // others give time tags at 0 to 2 and the others at 3 to 7. Nothing changes when
        // classifyListVo is null. When it is given, the selected list is expected to be non-null.
        if (classifyListVo != null) {
            if (classifyListVo.getClassifybytime() != null) {
                classifyTimesNum = classifyListVo.getClassifybytime().size();
                mList.addAll(classifyListVo.getClassifybytime());
            }
            if (classifyListVo.getClassifybytotal() != null) {
                mList.addAll(classifyTimesNum, classifyListVo.getClassifybytotal());
            }
            limit = classifyListVo.getLimit();

            //获取已选的标签
            selectedClassifies.clear();
            // A tag counts as selected when its classifyId matches any entry in the loaded
            // selection. The mList instance is flagged and collected, so both lists share the same
            // objects.
            for (int i = 0; i < mList.size(); i++) {
                ClassifyVo vo = mList.get(i);
                for (int j = 0; j < selectedClassifyes.size(); j++) {
                    ClassifyVo curVo = selectedClassifyes.get(j);
                    if (vo.getClassifyId().equals(curVo.getClassifyId())) {
                        vo.setSelected(true);
                        selectedClassifies.add(vo);
                    }
                }
            }
            updateAddClassify(selectedClassifies);

        }
    }

    /**
     * 根据isVerify判断是否是保存草稿时的预校验，true时校验数据完整性。返回true代表数据没问题，反之有问题
     */
    @SuppressWarnings("unchecked")
    private boolean check(boolean isVerify) {

        // This local list shadows the field and holds only the URLs of the finished-image shells.
        // this.finishImages is the shell list itself.
        ArrayList<String> finishImages = new ArrayList<>();
        //展示结果
        for (int i = 0; i < this.finishImages.size(); i++) {
            DrawableShell drawable = this.finishImages.get(i);
            if (drawable != null) {
                finishImages.add(drawable.getUrl());
            }
        }
        // Each section is pushed into draftUtil before it is validated. When isVerify is true, a
        // failure returns with only the sections up to that point updated. When isVerify is false,
        // every section runs and processBitmaps() executes.
        draftUtil.setCookFinishs(finishImages);
        if (isVerify && this.finishImages.size() < 1) {
            Toast.makeText(SubmitCookActivity.this, "至少添加一张成品图", Toast.LENGTH_SHORT).show();
            return false;
        }


        //列表展示样式
        listStyle = -1;
        if (layout_list_style.getVisibility() == View.VISIBLE) {
            if (layout_single_mode.getVisibility() == View.VISIBLE && rb_single.isChecked()) {
                listStyle = 0;
            }
            if (layout_three_mode.getVisibility() == View.VISIBLE) {
                if (rb_jigsaw.isChecked()) {
                    listStyle = 2;
                }
                if (rb_line.isChecked()) {
                    listStyle = 1;
                }
            }
        }
        draftUtil.setListStyle(listStyle);
        if (isVerify && listStyle == -1) {
            Toast.makeText(SubmitCookActivity.this, "请选择列表展示样式", Toast.LENGTH_SHORT).show();
            return false;
        }

        //标题、描述
        title = et_title.getText().toString().trim();
        draftUtil.setCookTitle(title);
        keyword = et_keyword.getText().toString().trim();
        draftUtil.setCookKeyword(keyword);
        // The title must be non-empty after trimming. containIllegal returning true then stops
        // validation as well.
        if (isVerify && StringUtil.isNull(title)) {
            Toast.makeText(SubmitCookActivity.this, "菜谱标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isVerify) {
            //检查非法字符
            boolean isIllegal = StringUtil.containIllegal(this, title, "菜谱标题");
            if (isIllegal) {
                return false;
            }
        }


        content = et_content.getText().toString().trim();
        draftUtil.setCookContent(content);
        if (isVerify && StringUtil.isNull(content)) {
            Toast.makeText(SubmitCookActivity.this, "菜谱描述不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Descriptions go through contentIllegal, while titles, ingredient names and amounts go
        // through containIllegal.
        if (isVerify) {
            //检查简介的非法字符
            boolean isIllegal = StringUtil.contentIllegal(this, content, "菜谱描述");
            if (isIllegal) {
                return false;
            }
        }


        //标签
        classifyes = "";
        // The JSON is built from the isSelected flags in mList, which agree with
        // selectedClassifies because both hold the same objects. Each entry looks like
        // {"classifyId":id,"classifyType":"3"}, with the type turned into a string.
        JSONArray array = new JSONArray();
        draftUtil.setCookClassifyes(selectedClassifies);
        // Publishing requires at least two selected tags.
        if (isVerify && selectedClassifies.size() < 2) {
            Toast.makeText(SubmitCookActivity.this, "至少添加两种菜谱类别", Toast.LENGTH_SHORT).show();
            return false;
        }
        for (int i = 0; i < mList.size(); i++) {
            ClassifyVo vo = mList.get(i);
            if (vo.isSelected()) {
                JSONObject object = new JSONObject();

                object.put("classifyId", vo.getClassifyId());
                object.put("classifyType", vo.getClassifyType() + "");
                array.add(object);
            }
        }
        classifyes = array.toString();


        //制作时间
        costDay = "";
        costHour = "";
        costMin = "";
        // Empty duration fields stay as "" in the draft. Only the submitted values get "0" below.
        // For example, day empty, hour "2" and min empty give the draft "", "2", "" and the
        // request "0", "2", "0".
        if (!StringUtil.isNull(et_day.getText().toString().trim())) {
            costDay = costDay + et_day.getText().toString().trim();
        }
        if (!StringUtil.isNull(et_hour.getText().toString().trim())) {
            costHour = costHour + et_hour.getText().toString().trim();
        }
        if (!StringUtil.isNull(et_min.getText().toString().trim())) {
            costMin = costMin + et_min.getText().toString().trim();
        }
        draftUtil.setCostDay(costDay);
        draftUtil.setCostHour(costHour);
        draftUtil.setCostMin(costMin);
        // At least one of day, hour and minute must be set when validating.
        if (isVerify && StringUtil.isNull(costDay) && StringUtil.isNull(costHour)
                && StringUtil.isNull(costMin)) {
            Toast.makeText(SubmitCookActivity.this, "用时不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        //这里补齐用时为空的值
        if (StringUtil.isNull(costDay)) {
            costDay = "0";
        }
        if (StringUtil.isNull(costHour)) {
            costHour = "0";
        }
        if (StringUtil.isNull(costMin)) {
            costMin = "0";
        }


        //主料辅料
        foods = "";
        array = new JSONArray();
        // One JSON object per row, in view order, with keys food_name and food_num. Error messages
        // number the rows from 1.
        for (int i = 0; i < layout_add_food_parent.getChildCount(); i++) {
            View childView = layout_add_food_parent.getChildAt(i);
            EditText et_food_name = (EditText) childView.findViewById(R.id.et_food_name);
            EditText et_food_num = (EditText) childView.findViewById(R.id.et_food_num);
            String foodName = et_food_name.getText().toString().trim();
            if (isVerify && StringUtil.isNull(foodName)) {
                Toast.makeText(SubmitCookActivity.this, "主料的第 " + (i + 1) + " 份材料名称不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isVerify) {
                //检查菜名的非法字符
                boolean isIllegal = StringUtil.containIllegal(this, foodName,
                        "主料的第 " + (i + 1) + " 份材料名称");
                if (isIllegal) {
                    return false;
                }
            }
            String foodNum = et_food_num.getText().toString().trim();
            if (isVerify && StringUtil.isNull(foodNum)) {
                Toast.makeText(SubmitCookActivity.this, "主料的第 " + (i + 1) + " 份材料用量不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isVerify) {
                //检查用量的非法字符
                boolean isIllegal = StringUtil.containIllegal(this, foodNum,
                        "主料的第 " + (i + 1) + " 份材料用量");
                if (isIllegal) {
                    return false;
                }
            }


            JSONObject object = new JSONObject();


            object.put("food_name", foodName);
            object.put("food_num", foodNum);
            array.add(object);
        }

        foods = array.toString();
        draftUtil.setCookFoods(foods);


        ingredients = "";
        array = new JSONArray();
        // Same rules and JSON shape as the main ingredients, applied to the secondary ingredient
        // rows.
        for (int i = 0; i < layout_add_ingredient_parent.getChildCount(); i++) {
            View childView = layout_add_ingredient_parent.getChildAt(i);
            EditText et_food_name = (EditText) childView.findViewById(R.id.et_food_name);
            EditText et_food_num = (EditText) childView.findViewById(R.id.et_food_num);
            String foodName = et_food_name.getText().toString().trim();
            if (isVerify && StringUtil.isNull(foodName)) {
                Toast.makeText(SubmitCookActivity.this, "辅料的第 " + (i + 1) + " 份材料名称不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isVerify) {
                //检查菜名的非法字符
                boolean isIllegal = StringUtil.containIllegal(this, foodName,
                        "辅料的第 " + (i + 1) + " 份材料名称");
                if (isIllegal) {
                    return false;
                }
            }
            String foodNum = et_food_num.getText().toString().trim();
            if (isVerify && StringUtil.isNull(foodNum)) {
                Toast.makeText(SubmitCookActivity.this, "辅料的第 " + (i + 1) + " 份材料用量不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isVerify) {
                //检查用量的非法字符
                boolean isIllegal = StringUtil.containIllegal(this, foodNum,
                        "辅料的第 " + (i + 1) + " 份材料用量");
                if (isIllegal) {
                    return false;
                }
            }


            JSONObject object = new JSONObject();


            object.put("food_name", foodName);
            object.put("food_num", foodNum);
            array.add(object);
        }

        ingredients = array.toString();
        draftUtil.setCookIngredients(ingredients);


        //步骤
        steps = "";
        array = new JSONArray();
        // Each step becomes {"content":text,"imgUrl":url}. The URL comes from the row's
        // DrawableShell and may be a remote URL or the name of a local cache file set by
        // pickPhoto().
        for (int i = 0; i < layout_add_step_parent.getChildCount(); i++) {
            View childView = layout_add_step_parent.getChildAt(i);
            ImageView iv_step = (ImageView) childView.findViewById(R.id.iv_step);

            EditText et_step_content = (EditText) childView.findViewById(R.id.et_step_content);
            DrawableShell shell = (DrawableShell) childView.getTag();

            // The step image requirement is checked on the ImageView's drawable, not on the shell.
            if (isVerify && iv_step.getDrawable() == null) {
                Toast.makeText(SubmitCookActivity.this, "步骤" + (i + 1) + " 的图片不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            String foodDesc = et_step_content.getText().toString().trim();


            if (isVerify && StringUtil.isNull(foodDesc)) {
                Toast.makeText(SubmitCookActivity.this, "步骤" + (i + 1) + " 的描述不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isVerify) {
                //检查描述的非法字符
                boolean isIllegal = StringUtil.contentIllegal(this, foodDesc, "步骤" + (i + 1) + " 的描述");
                if (isIllegal) {
                    return false;
                }
            }

            JSONObject object = new JSONObject();
            object.put("content", foodDesc);

            object.put("imgUrl", shell.getUrl());


            array.add(object);
        }

        steps = array.toString();
        draftUtil.setCookSteps(steps);


        //小贴士
        tips = et_tips.getText().toString().trim();
        draftUtil.setCookTips(tips);
        if (StringUtil.isNull(tips)) {
            tips = "-1";
        } else {

            if (isVerify) {
                //检查小贴士的非法字符
                boolean isIllegal = StringUtil.contentIllegal(this, tips, "小贴士");
                if (isIllegal) {
                    return false;
                }
            }
        }


        //查询自带的cookId值
        cookId = draftUtil.getCookId();
        // "-1" is sent when there is no existing recipe id.
        if (StringUtil.isNull(cookId)) {
            cookId = "-1";
        }

        //处理图片
        processBitmaps();
        return true;
    }

    /**
     * Renames each cached image to a positional name, "finishes_i.jpg" or "steps_i.jpg" in
     * cacheDir, and records it in uploadFiles under the name without ".jpg". For example, finished
     * images [A with cache file finishes_1700.jpg, B with only a URL] give uploadFiles {finishes_0
     * → finishes_0.jpg}. If renameTo fails, the old file is still uploaded under the positional
     * key.
     */
    private void processBitmaps() {
        uploadFiles.clear();
        for (int i = 0; i < finishImages.size(); i++) {
            DrawableShell shell = finishImages.get(i);
            if (cacheFiles.containsKey(shell.getDrawable())) {
                File cacheFile = cacheFiles.get(shell.getDrawable());
                if (cacheFile != null) {
                    String finishesKey = "finishes_" + i;
                    File newFile = new File(cacheDir, finishesKey + ".jpg");
                    if (cacheFile.renameTo(newFile)) {
                        cacheFiles.put(shell.getDrawable(), newFile);
                        cacheFile = newFile;
                    }
                    uploadFiles.put(finishesKey, cacheFile);
                }
            }

        }
        // Step indices follow the current row order. Deleting a step therefore shifts the keys of
        // every later step on the next run.
        for (int i = 0; i < layout_add_step_parent.getChildCount(); i++) {
            View stepChild = layout_add_step_parent.getChildAt(i);

            DrawableShell shell = (DrawableShell) stepChild.getTag();
            if (cacheFiles.containsKey(shell.getDrawable())) {
                File cacheFile = cacheFiles.get(shell.getDrawable());
                if (cacheFile != null) {
                    String stepKey = "steps_" + i;
                    File newFile = new File(cacheDir, stepKey + ".jpg");
                    if (cacheFile.renameTo(newFile)) {
                        cacheFiles.put(shell.getDrawable(), newFile);
                        cacheFile = newFile;
                    }
                    uploadFiles.put(stepKey, cacheFile);
                }
            }
        }
    }

    /**
     * 提交菜谱
     */
    private void submit() {
        // Expects check(true) to have run, since every parameter comes from fields it fills. The
        // counts tell the server how many finished and step images the request describes.
        getDialogUtil().showWaitDialog();
        RequestParams params = new RequestParams(Constant.SUBMITCOOK);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addAllFile(uploadFiles);
        params.addParameter("cookId", cookId);
        params.addParameter("listStyle", "" + listStyle);
        params.addParameter("title", title);
        params.addParameter("keyword", keyword);
        params.addParameter("content", content);
        params.addParameter("classifyes", classifyes);
        params.addParameter("costDay", costDay);
        params.addParameter("costHour", costHour);
        params.addParameter("costMin", costMin);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("foods", foods);
        params.addParameter("ingredients", ingredients);
        params.addParameter("steps", steps);
        params.addParameter("finishImgNum", "" + finishImages.size());
        params.addParameter("stepImgNum", "" + layout_add_step_parent.getChildCount());
        params.addParameter("tips", tips);

        new MyQuery(this).doUpload(params, getHandler()
                , new DoQuery.QueryCallback<String>() {
                    @Override
                    public void success(String data) {
                        getDialogUtil().closeWaitDialog();
                        Toast.makeText(SubmitCookActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();

                        // After a successful publish the draft is deleted and a SaveDraftEvent is
                        // posted for other subscribers, then the screen closes.
                        if (draftUtil != null) {
                            String draftId = "";
                            if (submitCookVo != null) {
                                draftId = submitCookVo.getDraftId();
                            }
                            draftUtil.deleteDraft(draftId);
                            EventBus.getDefault().post(new SaveDraftEvent());
                        }
                        SubmitCookActivity.this.finish();
                    }

                    @Override
                    public void fail(int errorid, String message) {
                        // On failure the server message is shown and the screen and draft stay as
                        // they are.
                        getDialogUtil().closeWaitDialog();
                        Toast.makeText(SubmitCookActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 加入主料 辅料view
     *
     * @param parent
     * @param vo     旧vo值
     */
    private void addFoodView(final LinearLayout parent, FoodVo vo) {
        // Inflates one ingredient row with "length/15" counters on both fields and a close button.
        // The row is appended to parent.
        final View food = View.inflate(this, R.layout.layout_add_food, null);
        EditText et_food_name = (EditText) food.findViewById(R.id.et_food_name);
        EditText et_food_num = (EditText) food.findViewById(R.id.et_food_num);
        final TextView tv_food_name_notice = (TextView) food.findViewById(R.id.tv_food_name_notice);
        final TextView tv_food_num_notice = (TextView) food.findViewById(R.id.tv_food_num_notice);

        et_food_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_food_name_notice.setVisibility(View.VISIBLE);
                    tv_food_name_notice.setText(s.length() + "/15");
                } else {
                    tv_food_name_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_food_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_food_num_notice.setVisibility(View.VISIBLE);
                    tv_food_num_notice.setText(s.length() + "/15");
                } else {
                    tv_food_num_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        food.findViewById(R.id.add_food_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation and is refused when this is the parent's only
                // row.
                if (parent.getChildCount() > 1) {
                    showDeleteDialog("是否删除这个材料？", new DialogClick() {
                        @Override
                        public void click() {
                            parent.removeView(food);
                        }
                    });
                } else {
                    Toast.makeText(SubmitCookActivity.this, "最后一个材料无法删除", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The prefill runs after the watchers are attached, so the counters already show the
        // loaded lengths.
        if (vo != null) {
            et_food_name.setText(vo.getFood_name());
            et_food_num.setText(vo.getFood_num());
        }
        parent.addView(food);
    }


    /**
     * 步骤 childview
     *
     * @param parent
     * @param vo     旧vo值
     */
    private void addStepView(final LinearLayout parent, CookStepVo vo) {
        // Inflates one step row. Its image area is two thirds of the screen width high, for
        // example 720 px on a 1080 px screen. Its DrawableShell tag carries the step image for
        // check(), processBitmaps() and pickPhoto().
        final View step = View.inflate(this, R.layout.layout_add_step, null);
        final TextView tv_step_content_notice = (TextView) step.findViewById(R.id.tv_step_content_notice);
        EditText et_step_content = (EditText) step.findViewById(R.id.et_step_content);
        et_step_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tv_step_content_notice.setVisibility(View.VISIBLE);
                    // The step description counter shows a cap of 200.
                    tv_step_content_notice.setText(s.length() + "/200");
                } else {
                    tv_step_content_notice.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        View parentLayout = step.findViewById(R.id.layout_iv_step_parent);

        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        int width = CommonUtil.getScreenWidth(this);
        params.height = width * 2 / 3;
        step.findViewById(R.id.add_step_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent.getChildCount() > 1) {
                    showDeleteDialog("是否删除这个步骤？", new DialogClick() {
                        @Override
                        public void click() {
                            parent.removeView(step);
                            // Renumbers the remaining rows so the labels stay consecutive after a
                            // removal.
                            updateStepView(parent);
                        }
                    });
                } else {
                    Toast.makeText(SubmitCookActivity.this, "最后一个步骤无法删除", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Every step row gets its own empty shell here. updateUI() and pickPhoto() later fill it.
        step.setTag(new DrawableShell());
        // This empty handler consumes taps on the overlay so they do not reach the views beneath
        // it while it is shown.
        step.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
            }
        });


        step.findViewById(R.id.btn_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentStepIv = step.findViewById(R.id.iv_step);
                switchPickStatus(Constant.PICKPHOTO.STEP);
                showDialogPic(4, 3);
            }
        });

        // Only the text is prefilled here. updateUI() loads the step image afterwards.
        if (vo != null) {
            et_step_content.setText(vo.getContent());
        }
        parent.addView(step);
        updateStepView(parent);
    }

    /**
     * Labels rows from 1 in child order, for example "步骤3 *" for the third row.
     */
    private void updateStepView(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            TextView tv_index = child.findViewById(R.id.tv_index);
            tv_index.setText("步骤" + (i + 1) + " *");
        }
    }


    /**
     * 删除已选的标签
     */
    private void showDeleteDialog(final ClassifyVo vo) {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title(vo.getTitle());
        bean.setStr_message("确定删除这个标签吗？");
        bean.setStr_okbtn("确定");
        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean response) {
                response.getDialog().dismiss();
                vo.setSelected(false);
                selectedClassifies.remove(vo);
                updateAddClassify(selectedClassifies);
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean response) {
                response.getDialog().dismiss();

            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    /**
     * 设置图片选择状态
     */
    public void switchPickStatus(Constant.PICKPHOTO status) {
        // Read by pickPhoto() to decide whether a picked bitmap is a finished image or a step
        // image.
        this.pickStatus = status;
    }

    /**
     * 成品图片删除
     */
    public void deleteFinishPhoto(DrawableShell drawable) {
        if (finishImages.contains(drawable)) {
            finishImages.remove(drawable);
        }
        mPagerAdapter_pics.notifyData(true);
        updateListStyleUI();
        checkAddBtnUI();
    }

    /**
     * 更新按钮状态
     */
    private void checkAddBtnUI() {
        // With no images only the large placeholder shows. Otherwise the small add button and an
        // "n/5" counter show, and the counter turns red once n reaches 5.
        if (finishImages.size() <= 0) {
            layout_add_finish.setVisibility(View.VISIBLE);
            btn_add_finish.setVisibility(View.GONE);
            tv_finish_notice.setVisibility(View.GONE);
        } else {
            layout_add_finish.setVisibility(View.GONE);
            btn_add_finish.setVisibility(View.VISIBLE);
            tv_finish_notice.setVisibility(View.VISIBLE);
            tv_finish_notice.setText(finishImages.size() + "/5");
            if (finishImages.size() >= 5) {
                tv_finish_notice.setTextColor(getResources().getColor(R.color.noticered));
            } else {
                tv_finish_notice.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    public HashMap<Drawable, File> getCacheFiles() {
        // Returns the live map itself, the same one the pager adapter received.
        return this.cacheFiles;
    }


    @Override
    public void pickPhoto(Bitmap bitmap) {
        if (pickStatus == Constant.PICKPHOTO.FINISH) {
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                String cacheFilename = "finishes_" + System.currentTimeMillis();
                File file = new File(cacheDir, cacheFilename + ".jpg");
                try {
                    PhotoUtils.saveBitmap(file, bitmap); //保存图片到file
                    cacheFiles.put(drawable, file);
                    // The new shell goes to the end, and the pager then jumps to it.
                    DrawableShell shell = new DrawableShell(drawable, file.getName());
                    finishImages.add(shell);
                    checkAddBtnUI();
                    btn_add_finish.setVisibility(View.VISIBLE);


                    mPagerAdapter_pics.notifyData(true);
                    mPagerAdapter_pics.setCurrentItem(finishImages.size() - 1);
                    updateListStyleUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (pickStatus == Constant.PICKPHOTO.STEP) {
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                String cacheFilename = "steps_" + System.currentTimeMillis();
                File file = new File(cacheDir, cacheFilename + ".jpg");
                try {
                    PhotoUtils.saveBitmap(file, bitmap); //保存图片到file
                    cacheFiles.put(drawable, file);
                    if (currentStepIv != null) {
                        // Expects the step row two parents above the image view, because the
                        // DrawableShell is stored as the row's tag.
                        View parent = (View) ((View) currentStepIv.getParent()).getParent();
                        DrawableShell shell = (DrawableShell) parent.getTag();
                        if (shell != null) {
                            shell.setDrawable(drawable);
                            // The shell's URL becomes the local file name, so the step JSON built
                            // by check() carries that name as imgUrl.
                            shell.setUrl(file.getName());
                        }
                        GlideUtils.loadFinish(SubmitCookActivity.this, file.getAbsolutePath(), currentStepIv);


                        parent.findViewById(R.id.bg).setVisibility(View.GONE);
                        parent.findViewById(R.id.tv_loading).setVisibility(View.GONE);
                        parent.findViewById(R.id.tv_reload).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(AddClassifyEvent event) {
        if (selectedClassifies != null && event != null) {
            if (mList != null && event.getmList() != null) {
                mList.clear();
                mList.addAll(event.getmList());
                selectedClassifies.clear();
                for (int i = 0; i < mList.size(); i++) {
                    ClassifyVo vo = mList.get(i);
                    if (vo.isSelected()) {
                        selectedClassifies.add(vo);
                    }
                }
                updateAddClassify(selectedClassifies);
            }
        }
    }

    /**
     * 修改添加标签的UI
     */
    private void updateAddClassify(ArrayList<ClassifyVo> selectedClassifies) {
        // Rebuilds the group from scratch: the add button first, then one button per selected tag.
        // The counter decides whether the group or the plain add text is visible.
        if (selectedClassifies != null) {
            int size = selectedClassifies.size();
            layout_add.removeAllViews();
            //第一个为添加按钮，其后为已选标签
            RadioButton rb_add = (RadioButton) View.inflate(this,
                    R.layout.radiobutton_classify_add, null);
            rb_add.setText("+" + " / " + "—");
            layout_add.addView(rb_add);
            int classifyId = 0;
            for (int i = 0; i < size; i++) {
                ClassifyVo vo = selectedClassifies.get(i);
                RadioButton et_classify = (RadioButton) View.inflate(this,
                        R.layout.radiobutton_classify_add, null);
                et_classify.setText("" + vo.getTitle());
                et_classify.setBackgroundResource(R.drawable.corner_classify_add_bg);
                layout_add.addView(et_classify);

                classifyId++;
            }


            // With no tags selected, only the plain add text shows. With one or more, the group
            // with its add button replaces it.
            if (classifyId > 0) {
                tv_add_cookclassify.setVisibility(View.GONE);
                layout_add.setVisibility(View.VISIBLE);
            } else {
                tv_add_cookclassify.setVisibility(View.VISIBLE);
                layout_add.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean beforeBack() {
        if (checkDraftChange()) {
            showExitDialog();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does the same change check here. It returns false for every key, including a back
        // press it has just handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkDraftChange()) {
                showExitDialog();
            } else {
                back();
                finish();
            }

        }
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private void showExitDialog() {
        // Both buttons leave the screen. Saving uses the values and uploadFiles that
        // checkDraftChange() just refreshed through check(false).
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title("提示");
        bean.setStr_message("是否保存草稿?");
        bean.setStr_okbtn("保存");
        bean.setStr_cancelbtn("不保存");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean response) {
                response.getDialog().dismiss();
                saveDraft(true);
                back();
                finish();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean response) {
                response.getDialog().dismiss();
                back();
                finish();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    /**
     * A generic confirmation: "是" dismisses the dialog and then runs dialogClick, and "取消" only
     * dismisses it.
     */
    private void showDeleteDialog(String msg, final DialogClick dialogClick) {
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_title(msg);
        bean.setStr_okbtn("是");

        bean.setStr_cancelbtn("取消");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean response) {
                response.getDialog().dismiss();
                dialogClick.click();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean response) {
                response.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in initUIandLogic, so the bus drops its reference to
        // this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Callback run after the user confirms a row deletion in showDeleteDialog.
     */
    interface DialogClick {
        void click();
    }
}
