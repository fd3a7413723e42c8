/*
 * Drives the pull-to-refresh header: it shows one of three states with an arrow or the app icon, a
 * spinner, a hint and a tip, and sets how much of it is visible. Each inflated xlistview_header is
 * wrapped in a HeaderViews. The header always has its own set, and setCloneHeader can add a second
 * set inside another layout. State, texts, background and tips go to every set through allViews,
 * but the pulled height goes to only one set. mState keeps the current state so that show can
 * choose the arrow animation from the old and the new state.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrera.hzlibrary.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Pull-to-refresh header of XListView. Its visible height grows while the list is pulled; the
 * content inside keeps its full height, which XListView reads as the refresh threshold.
 * States: 0 normal (pull), 1 ready (release to refresh), 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {

    /**
     * Only setHeadType takes this type, and it ignores the value.
     */
    public enum HEADTYPE {
        NORMAL
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    /**
     * Milliseconds for each half-turn of the arrow, up or down.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    /**
     * One of these is put into the tip views only when randomTips runs; until then they keep the
     * layout's own text.
     */
    private static final String[] TIPS = new String[]{
            "小贴士：焯水时加点盐，青菜颜色更翠绿",
            "小贴士：炖肉时冷水下锅，肉质更鲜嫩",
            "小贴士：煎鱼前把锅烧热，鱼皮不易粘锅",
            "小贴士：炒菜最后放盐，营养流失更少",
            "小贴士：米饭加几滴油，蒸出来更香软"
    };

    private HeaderViews mViews;
    /**
     * 复制的头部, shown inside the list's content header (set by setCloneHeader). While it exists
     * the pulled height is shown there instead of in this view.
     */
    private HeaderViews mCloneViews;
    /**
     * Stored after clamping, even while the clone shows it, so that setCloneHeader can move the
     * current height over to the new views.
     */
    private int mVisibleHeight = 0;
    private int mState = STATE_NORMAL;
    /**
     * Only showImgIcon sets this, and nothing turns it off again.
     */
    private boolean showIcon = false;
    /**
     * Zero means no background has been chosen, so setCloneHeader copies only a non-zero id to the
     * clone.
     */
    private int mBgRes = 0;

    /**
     * getHint picks one of these by state; the setters for the pull and load texts redisplay the
     * current hint at once.
     */
    private String pullMsg = "下拉刷新";
    private String readyMsg = "松开刷新数据";
    private String loadMsg = "正在加载...";

    public XListViewHeader(Context context) {
        super(context);
        // The container starts at height 0, so the header is hidden until the list is pulled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);
        mViews = new HeaderViews(container);
        // Old and new state are the same here, so the arrow shows without animation, the spinner
        // is hidden and the pull text appears.
        mViews.show(mState, mState);
    }

    /**
     * 头部内容(完整高度)
     */
    public View getHeadViewContent() {
        return mViews.content;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Returning on the same state keeps a running arrow rotation from being restarted by
        // repeated calls during a drag.
        if (state == mState) {
            return;
        }
        for (HeaderViews views : allViews()) {
            // Runs before mState is updated so that show still sees the old state; for example,
            // ready to normal plays the down rotation.
            views.show(mState, state);
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        mVisibleHeight = height;
        // Only one set takes the height; once a clone exists, this view's own container stays at
        // the 0 set by setCloneHeader.
        if (mCloneViews != null) {
            mCloneViews.setHeight(height);
        } else {
            mViews.setHeight(height);
        }
    }

    public int getVisiableHeight() {
        return mVisibleHeight;
    }

    /**
     * 设置头部背景
     *
     * @param res 颜色或图片的资源id
     */
    public void setBgColor(int res) {
        mBgRes = res;
        for (HeaderViews views : allViews()) {
            views.container.setBackgroundResource(res);
        }
    }

    /**
     * Shows the header inside the given layout (part of the list's content header, below a top
     * view that covers the list's own header). From now on the pulled height and the state texts
     * appear there.
     */
    public void setCloneHeader(LinearLayout cloneHeader) {
        if (cloneHeader == null) {
            return;
        }
        // A second copy of the same layout, added at height 0 and then brought to the current
        // height further down.
        LinearLayout container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, null);
        cloneHeader.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mCloneViews = new HeaderViews(container);
        if (mBgRes != 0) {
            container.setBackgroundResource(mBgRes);
        }
        // The clone copies the tip text and visibility it has missed; later changes reach both
        // sets through allViews.
        mCloneViews.tips.setText(mViews.tips.getText());
        mCloneViews.tips.setVisibility(mViews.tips.getVisibility());
        // Same old and new state, so the clone shows the current state without an arrow animation.
        mCloneViews.show(mState, mState);
        mCloneViews.setHeight(mVisibleHeight);
        // The visible height moves to the clone, and this view's own container collapses.
        mViews.setHeight(0);
    }

    /**
     * NORMAL is the only type, so this changes nothing.
     */
    public void setHeadType(HEADTYPE headType) {
    }

    /**
     * 下拉时的提示文字
     */
    public void setPullMsg(String pullMsg) {
        this.pullMsg = pullMsg;
        refreshHint();
    }

    /**
     * 刷新时的提示文字
     */
    public void setLoadMsg(String loadMsg) {
        this.loadMsg = loadMsg;
        refreshHint();
    }

    private void refreshHint() {
        for (HeaderViews views : allViews()) {
            // Only the current state's hint is rewritten; while refreshing, a new pull text is
            // stored but shows only after the state returns to normal.
            views.hint.setText(getHint(mState));
        }
    }

    /**
     * 用应用图标代替箭头
     */
    public void showImgIcon() {
        showIcon = true;
        for (HeaderViews views : allViews()) {
            // Redraws with the current state as both old and new, so the arrow turns into the icon
            // without playing a rotation.
            views.show(mState, mState);
        }
    }

    /**
     * 随机换一条小贴士
     */
    public void randomTips() {
        // A new Random is made on each call, and the same tip can come up twice in a row.
        String tip = TIPS[new Random().nextInt(TIPS.length)];
        for (HeaderViews views : allViews()) {
            views.tips.setText(tip);
        }
    }

    /**
     * 显示小贴士
     */
    public void showTip() {
        for (HeaderViews views : allViews()) {
            views.tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This header's views, and the clone's once setCloneHeader has made one.
     */
    private List<HeaderViews> allViews() {
        // The header's own views come first, then the clone's.
        return mCloneViews == null ? Collections.singletonList(mViews) : Arrays.asList(mViews, mCloneViews);
    }

    private String getHint(int state) {
        switch (state) {
            case STATE_READY:
                return readyMsg;
            case STATE_REFRESHING:
                return loadMsg;
            default:
                return pullMsg;
        }
    }

    /**
     * The views of one inflated xlistview_header.
     */
    private class HeaderViews {
        LinearLayout container;
        View content;
        TextView hint;
        TextView tips;
        ImageView arrow;
        ImageView icon;
        ProgressBar progressBar;
        Animation rotateUpAnim;
        Animation rotateDownAnim;

        HeaderViews(LinearLayout container) {
            this.container = container;
            content = container.findViewById(R.id.xlistview_header_content);
            hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
            tips = (TextView) container.findViewById(R.id.xlistview_header_tips);
            arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
            icon = (ImageView) container.findViewById(R.id.xlistview_header_icon);
            progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
            rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
            rotateUpAnim.setFillAfter(true);
            rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
            rotateDownAnim.setFillAfter(true);
        }

        void setHeight(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
            lp.height = height;
            container.setLayoutParams(lp);
        }

        /**
         * Shows state newState; oldState decides the arrow animation.
         */
        void show(int oldState, int newState) {
            if (showIcon) {
                arrow.clearAnimation();
                arrow.setVisibility(View.GONE);
                if (icon.getDrawable() == null) {
                    // Loads the app's launcher icon only if the icon view has no picture yet, so a
                    // drawable from the layout is kept.
                    icon.setImageResource(getContext().getApplicationInfo().icon);
                }
                // INVISIBLE while refreshing keeps the icon's space, so the spinner and hint do
                // not shift.
                icon.setVisibility(newState == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
                if (newState == STATE_REFRESHING) {
                    // Clearing the animation drops the kept rotation, so the arrow points down
                    // again when it next appears.
                    arrow.clearAnimation();
                    arrow.setVisibility(View.INVISIBLE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                    // The up rotation starts only on entering ready; staying in ready does not
                    // restart it.
                    if (newState == STATE_READY && oldState != STATE_READY) {
                        arrow.clearAnimation();
                        arrow.startAnimation(rotateUpAnim);
                    } else if (newState == STATE_NORMAL) {
                        if (oldState == STATE_READY) {
                            arrow.startAnimation(rotateDownAnim);
                        } else {
                            arrow.clearAnimation();
                        }
                    }
                }
            }
            // The spinner shows only while refreshing; INVISIBLE rather than GONE keeps its space
            // in the layout.
            progressBar.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            hint.setText(getHint(newState));
        }
    }
}
