/*
 * Lets the user tick which classify tags a recipe belongs to, starting from a list passed in the
 * launching intent and sending the edited list back through EventBus on save. Tags of type 0
 * appear as buttons in layout_time, and types 1 and 3 appear in layout_style. Each button's
 * position is mapped back to an index in mList, whose selected flags are the state every method
 * reads. numLeft counts how many more tags may be picked under limit and changes by one on every
 * toggle. Saving needs at least one time tag, at least one style tag and a non-empty selection.
 */
package com.quick.cook.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.AnimUtil;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.quick.cook.R;
import com.quick.cook.vo.AddClassifyEvent;
import com.quick.cook.vo.ClassifyVo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 为菜谱关联分类
 * 主要界面UI转换和用户的选择的处理
 */

public class AddCookClassifyActivity extends BaseActivity {
    /**
     * Tags in display order, with all type-0 tags first and then the style tags; the click
     * listeners index into it by button position, so that order must hold.
     */
    private ArrayList<ClassifyVo> mList = new ArrayList<>();
    private TextView tv_num;//还剩余多少个可以添加
    private TextView tv_notice;//提示信息
    private TextView tv_notice_title;
    private TextView tv_notice_info;
    private LinearLayout layout_info;
    private CustomRadioGroup layout_time, layout_style;
    /**
     * Equals limit minus the number of selected tags; set in updateUI and adjusted by one on each
     * successful toggle.
     */
    private int numLeft;//还可以添加的个数
    private int limit;//上限
    /**
     * Count of time tags at the head of mList, used as the offset from a style button's position
     * to its list index.
     */
    private int classifyTimesNum = 0;//时间标签数量

    /**
     * Shake animation on the notice text, played only when a save attempt fails the at-least
     * check.
     */
    private ObjectAnimator shake;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void initUIandLogic(Bundle bundle) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Replaces the default empty list; a missing "list" extra yields null, which is
                // handled below.
                mList = (ArrayList<ClassifyVo>)extras.get("list");
                limit = extras.getInt("limit");
                classifyTimesNum = extras.getInt("classifyTimesNum");
            }
        }
        if (mList == null)
            mList = new ArrayList<>();
        setTitleText("添加菜谱类别");
        needBackImg();
        needRightText("保存", R.color.pork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存(只有吃的时机和菜系都存在，才可以)
                if (checkAtLeast(true) && check()) {
                    // The event carries the same list whose selected flags were changed on this
                    // screen, so the receiver sees the new choices.
                    EventBus.getDefault().post(new AddClassifyEvent(mList));
                    finish();
                }
            }
        });
        tv_num = (TextView)findViewById(R.id.tv_num);
        tv_notice = (TextView)findViewById(R.id.tv_notice);
        tv_notice_title = (TextView)findViewById(R.id.tv_notice_title);
        tv_notice_info = (TextView)findViewById(R.id.tv_notice_info);
        layout_info = (LinearLayout)findViewById(R.id.layout_info);
        layout_time = (CustomRadioGroup)findViewById(R.id.layout_time);
        layout_time.setHorizontalSpacing(12);
        layout_time.setVerticalSpacing(12);
        layout_time.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(RadioButton rb, int position, String tag) {
                // Button position equals list index here because updateUI adds the time buttons
                // first, in list order, and time tags lead mList.
                ClassifyVo vo = mList.get(position);
                RadioButton child = (RadioButton) layout_time.getChildAt(position);
                if (vo.isSelected()) {
                    //表示取消
                    child.setText("+  " + vo.getTitle());
                    child.setTextColor(getResources().getColor(R.color.brown));
                    child.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
                    vo.setSelected(false);
                    numLeft++;
                } else {
                    //检验是否可以添加，因为最多可以添加的数量有限制
                    if (canAdd()) {
                        child.setText("√ " + vo.getTitle());
                        child.setTextColor(getResources().getColor(R.color.brown));
                        child.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
                        vo.setSelected(true);
                        numLeft--;
                    }
                }
                // After a refused add numLeft is unchanged, but the counter text and the notice
                // are refreshed anyway.
                tv_num.setText("总共还可以添加 " + numLeft + " 个");
                checkAtLeastAndUpdateUI();
            }
        });
        layout_style = (CustomRadioGroup)findViewById(R.id.layout_style);
        layout_style.setHorizontalSpacing(12);
        layout_style.setVerticalSpacing(12);
        layout_style.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(RadioButton rb, int position, String tag) {
                // The info panel stays hidden until the first style click, then shows the clicked
                // tag's title and content, even when the click deselects it or is refused.
                if (layout_info.getVisibility() != View.VISIBLE)
                    layout_info.setVisibility(View.VISIBLE);

                //列表中时间标签排在前面，需跳过
                ClassifyVo vo = mList.get(classifyTimesNum + position);
                RadioButton child = (RadioButton)layout_style.getChildAt(position);
                if (vo.isSelected()) {
                    //表示取消
                    child.setText("+  " + vo.getTitle());
                    child.setTextColor(getResources().getColor(R.color.brown));
                    child.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
                    vo.setSelected(false);
                    numLeft++;
                } else {
                    //检验是否可以添加，因为最多可以添加的数量有限制
                    if (canAdd()) {
                        child.setText("√ " + vo.getTitle());
                        child.setTextColor(getResources().getColor(R.color.brown));
                        child.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
                        vo.setSelected(true);
                        numLeft--;
                    }
                }
                tv_num.setText("总共还可以添加 " + numLeft + " 个");
                tv_notice_title.setText(vo.getTitle());
                tv_notice_info.setText(vo.getContent());
                checkAtLeastAndUpdateUI();
            }
        });
        // Built after the notice view is found; checkAtLeast tests for null in case it runs
        // without the animation.
        shake = AnimUtil.shake(this, tv_notice, 7, 500);
        // Must run after both groups are found, because it inflates and adds the buttons and sets
        // numLeft before the first notice check.
        updateUI(mList);
        checkAtLeastAndUpdateUI();
    }

    /**
     * 验证的同时更新UI显示，为用户携带提示
     */
    private void checkAtLeastAndUpdateUI() {
        // Passes false so that each click only toggles the notice's visibility, without shaking
        // it.
        if (checkAtLeast(false)) {
            //可以继续
            tv_notice.setVisibility(View.INVISIBLE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 至少选择两种标签
     */
    private boolean checkAtLeast(boolean needShake) {
        //逐个遍历检测
        int timesAddedNum = 0;
        int styleAddedNum = 0;
        // Counts selected tags by type; selected tags of any type other than 0, 1 and 3 count
        // toward neither group.
        for (int i = 0; i < mList.size(); i++) {
            ClassifyVo vo = mList.get(i);
            if (vo.isSelected()) {
                if (vo.getClassifyType() == 0)
                    timesAddedNum++;
                else if (vo.getClassifyType() == 1 || vo.getClassifyType() == 3)
                    styleAddedNum++;
            }
        }
        // Either missing group fails the check; for example, two style tags and no time tag return
        // false at this step.
        if (timesAddedNum == 0) {
            //至少添加一个时间
            if (shake != null && needShake)
                shake.start();
            return false;
        }
        if (styleAddedNum == 0) {
            //至少添加一个排序项，如家常菜等
            if (shake != null && needShake)
                shake.start();
            return false;
        }
        return true;
    }

    /**
     * 可以保存
     */
    private boolean check() {
        // numLeft equals limit only when no tag is selected, so this rejects an empty selection.
        if (numLeft >= limit) {
            Toast.makeText(this, "至少选择两种类别", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 判断自己是否可以继续添加标签
     */
    private boolean canAdd() {
        // Stops as soon as the running count reaches limit: with limit 3 and two tags selected the
        // loop ends at 2 and returns true; with three selected it returns false.
        int num = 0;
        //逐个遍历检测
        for (int i = 0; i < mList.size(); i++) {
            ClassifyVo vo = mList.get(i);
            if (vo.isSelected())
                num++;
            //最多只能是limit个
            if (num >= limit) {
                Toast.makeText(this, "最多可添加" + limit + "个", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 更新UI
     * @param list 用户之前已经添加的标签
     */
    private void updateUI(ArrayList<ClassifyVo> list) {
        // Starts from the cap and subtracts one per already-selected tag, so with limit 5 and two
        // preselected tags the counter reads 3.
        numLeft = limit;
        for (int i = 0; i < list.size(); i++) {
            ClassifyVo vo = list.get(i);
            // Each tag gets a fresh button from the same layout; a tag of a type other than 0, 1
            // or 3 is inflated but never added to a group.
            RadioButton radioButton = (RadioButton)View.inflate(this, R.layout.radiobutton_classify_add, null);
            if (vo.isSelected()) {
                //选中，改颜色，改数目
                radioButton.setText("√  " + vo.getTitle());
                radioButton.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
                numLeft--;
            } else {
                //未选中
                radioButton.setText("+  " + vo.getTitle());
                radioButton.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
            }
            if (vo.getClassifyType() == 0) {
                layout_time.addView(radioButton);
            } else if (vo.getClassifyType() == 1 || vo.getClassifyType() == 3) {
                layout_style.addView(radioButton);
            }
        }
        tv_num.setText("总共还可以添加 " + numLeft + " 个");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addcookclassify;
    }
}
