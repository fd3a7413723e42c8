/*
 * Runs a staged overlay tutorial on top of a host layout: init inflates the subclass layout, binds
 * its views and adds it to the host, start plays the notice, and the start or restart buttons jump
 * to step 1. After that the host reports each user action through check, which moves currentStep
 * from STEP_1 toward FINISH only when the action matches the current step and the isReady delay
 * has ended. Step 4 also needs a height supplied by setView_Ingredient. Once passed is true, init,
 * start, setView_Ingredient and check stop acting, so init must run before start.
 */
package com.quick.cook.user;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;
import com.quick.cook.utils.StudyAnimUtil;

public abstract class HelpStepManager {

    /**
     * The inflated overlay that init adds to the host layout; complete and the exit handler hide
     * it with GONE and do not remove it.
     */
    protected View root;



    /**
     * 顶部显示，弹出的时候就不改变了高度
     */
    protected View view_show_for_up;

    /**
     * 提示开始界面
     */
    private RelativeLayout layout_notice;

    protected TextView tv_start;
    protected TextView tv_exit;

    /**
     * 完成界面
     */
    private RelativeLayout layout_finish;

    protected TextView tv_restart;
    protected TextView tv_finish;
    /**
     * 用户完成了提示
     */
    protected boolean passed = false;

    /**
     * 是否可以进入下一步了
     */
    protected boolean isReady = false;


    private ImageView iv_correct;

    private ImageView iv_more_guide;

    /**
     * 提示内容界面
     */
    private RelativeLayout layout_content;


    /**
     * 提示界面完整显示之后才为 true
     */
    protected boolean noticeTotalShow = false;

    /********1******/

    private LinearLayout layout_step_1;
    private ImageView iv_anim_step_1;

    /********2******/

    private LinearLayout layout_step_2;
    private ImageView iv_anim_step_2;

    /********3******/

    private LinearLayout layout_step_3;
    private ImageView iv_anim_step_3;

    /********4******/

    private LinearLayout layout_step_4;
    private ImageView iv_anim_step_4;


    protected BaseActivity mContext;

    /**
     * Only stores the activity; views are bound later in init, and the activity's handler runs
     * every delayed step.
     */
    public HelpStepManager(BaseActivity mContext) {
        this.mContext = mContext;

    }


    /**
     * 在传入了view_ingredient 高度之后
     * 开始执行动画
     */
    public void setView_Ingredient(final View view_ingredient) {
        if (isPassed()) {
            return;
        }
        // Ignored unless the guide is already at step 4, so the host must call this after
        // check(STEP_3) has moved it there. dialogHeight keeps the value, so a later pass through
        // step 4 after restart runs updateStep3 at once.
        if (currentStep == STEP_4) {
            // A view that is already laid out gives its height directly; otherwise the code waits
            // for the next global layout pass.
            if (view_ingredient.getHeight() > 0) {
                dialogHeight = view_ingredient.getHeight();
                updateStep3();
            } else {
                view_ingredient.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dialogHeight = view_ingredient.getHeight();
                        updateStep3();
                        // The listener is removed after its first call, so updateStep3 and its
                        // animations run once for each request.
                        ViewTreeObserver obs = view_ingredient.getViewTreeObserver();
                        //noinspection deprecation
                        obs.removeGlobalOnLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Layout inflated as root; init dereferences every view it binds, so the layout needs all of
     * those ids.
     */
    protected abstract int getLayoutId();

    /*************
     * 子类实现具体的初始函数逻辑
     *************/
    protected abstract void subInit();

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * Marks the guide passed, which stops every isPassed gate, and hides the overlay; it stores
     * nothing itself.
     */
    protected void complete() {
        setPassed(true);
        root.setVisibility(View.GONE);

    }

    /**
     * Returns before inflating when already passed, which leaves every view field null.
     */
    public void init(RelativeLayout layout_main) {
        if (isPassed()) {
            return;
        }

        root = View.inflate(mContext,getLayoutId(),null);

        view_show_for_up = root.findViewById(R.id.view_show_for_up);

        layout_notice = (RelativeLayout) root.findViewById(R.id.layout_notice);

        tv_start = (TextView) root.findViewById(R.id.tv_start);
        tv_exit = (TextView) root.findViewById(R.id.tv_exit);
        tv_restart = (TextView) root.findViewById(R.id.tv_restart);
        tv_finish = (TextView) root.findViewById(R.id.tv_finish);

        layout_finish = (RelativeLayout) root.findViewById(R.id.layout_finish);

        iv_correct = (ImageView) root.findViewById(R.id.iv_correct);

        iv_more_guide = (ImageView) root.findViewById(R.id.iv_more_guide);

        layout_content = (RelativeLayout) root.findViewById(R.id.layout_content);

        layout_step_1 = (LinearLayout) root.findViewById(R.id.layout_step_1);
        iv_anim_step_1 = (ImageView) root.findViewById(R.id.iv_anim_step_1);
        // A step image without an AnimationDrawable background leaves its drawable null, and
        // updateCurrentStep then skips starting it.
        if(iv_anim_step_1.getBackground() != null && iv_anim_step_1.getBackground() instanceof AnimationDrawable){
            animationDrawable1 = (AnimationDrawable)iv_anim_step_1.getBackground();
        }

        layout_step_2 = (LinearLayout) root.findViewById(R.id.layout_step_2);
        iv_anim_step_2 = (ImageView) root.findViewById(R.id.iv_anim_step_2);
        if(iv_anim_step_2.getBackground() != null && iv_anim_step_2.getBackground() instanceof AnimationDrawable){
            animationDrawable2 = (AnimationDrawable)iv_anim_step_2.getBackground();
        }

        layout_step_3 = (LinearLayout) root.findViewById(R.id.layout_step_3);
        iv_anim_step_3 = (ImageView) root.findViewById(R.id.iv_anim_step_3);
        if(iv_anim_step_3.getBackground() != null && iv_anim_step_3.getBackground() instanceof AnimationDrawable){
            animationDrawable3 = (AnimationDrawable)iv_anim_step_3.getBackground();
        }

        layout_step_4 = (LinearLayout) root.findViewById(R.id.layout_step_4);
        iv_anim_step_4 = (ImageView) root.findViewById(R.id.iv_anim_step_4);
        if(iv_anim_step_4.getBackground() != null && iv_anim_step_4.getBackground() instanceof AnimationDrawable){
            animationDrawable4 = (AnimationDrawable)iv_anim_step_4.getBackground();
        }


        // An empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach the host views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //加上这个 防止 提示都没有显示就点进来了
                if (noticeTotalShow) {

                    // The analytics event name is chosen by concrete subclass; any other subclass
                    // sends no event but still resets.
                    if(HelpStepManager.this instanceof VoiceHelpStep){
                        CommonUtil.onEvent(mContext,"click_voice_study_help_start");
                    }else if(HelpStepManager.this instanceof HandHelpStep){
                        CommonUtil.onEvent(mContext,"click_hand_study_help_start");
                    }

                    reset();
                }
            }
        });

        // Restart has no noticeTotalShow gate and replays from step 1 at any time, including from
        // the finish panel.
        tv_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(HelpStepManager.this instanceof VoiceHelpStep){
                    CommonUtil.onEvent(mContext,"click_voice_study_help_restart");
                }else if(HelpStepManager.this instanceof HandHelpStep){
                    CommonUtil.onEvent(mContext,"click_hand_study_help_restart");
                }
                reset();
            }
        });

        iv_more_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a BtnListener the more-guide tap does nothing, not even the analytics
                // event.
                if (btnListener != null) {
                    if(HelpStepManager.this instanceof VoiceHelpStep){
                        CommonUtil.onEvent(mContext,"click_voice_study_help_more");
                    }else if(HelpStepManager.this instanceof HandHelpStep){
                        CommonUtil.onEvent(mContext,"click_hand_study_help_more");
                    }
                    btnListener.btnMore();
                }
            }
        });

        // Runs after every view is bound so subclasses can attach listeners to tv_exit and
        // tv_finish, and before the overlay is added.
        subInit();


        layout_main.addView(root);

    }




    private BtnListener btnListener;


    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /************
     * 重新开始
     ************/
    private void reset() {
        // Goes straight to step 1 without passing START; isReady is cleared after
        // updateCurrentStep only posts ready(1000), so the flag turns true one second later.
        currentStep = STEP_1;
        updateCurrentStep();
        isReady = false;
    }

    /**
     * Starts at START, which shows the notice for 2400 ms; the steps begin only when the user taps
     * tv_start after that.
     */
    public void start() {
        if (isPassed()) {
            return;
        }
        currentStep = START;
        updateCurrentStep();
    }



    /**
     * Applies the view changes for whatever currentStep callers have already set. Steps 1 to 3
     * each start their image animation, move on from the previous step layout and schedule
     * readiness.
     */
    private void updateCurrentStep() {
        if (isPassed()) {
            return;
        }
        if (currentStep == START) {
            layout_content.setVisibility(View.GONE);
            //显示开始提示动画
            StudyAnimUtil.getInstance().showGuide(layout_notice, 2400);

            // noticeTotalShow turns true after the same 2400 ms the notice animation gets, and the
            // start and exit buttons check it.
            mContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeTotalShow = true;
                }
            }, 2400);
        } else if (currentStep == STEP_1) {
            // Both the notice and finish panels are hidden because step 1 is entered from the
            // notice through start and from the finish panel through restart.
            layout_notice.setVisibility(View.GONE);
            layout_finish.setVisibility(View.GONE);
            layout_content.setVisibility(View.VISIBLE);
            if(animationDrawable1 != null){
                animationDrawable1.start();
            }
            StudyAnimUtil.getInstance().show(layout_step_1);
            ready(1000);

        } else if (currentStep == STEP_2) {
            if(animationDrawable2 != null){
                animationDrawable2.start();
            }
            StudyAnimUtil.getInstance().transition(layout_step_1, animationDrawable1, layout_step_2);
            ready(3000);

        } else if (currentStep == STEP_3) {
            if(animationDrawable3 != null){
                animationDrawable3.start();
            }
            StudyAnimUtil.getInstance().transition(layout_step_2, animationDrawable2, layout_step_3);
            ready(3000);

        } else if (currentStep == STEP_4) {
            //如果已经获取到大小了 直接开始 step_3
            if (dialogHeight > 0) {
                updateStep3();
            }
        } else if (currentStep == FINISH) {
            // No ready call follows, so isReady stays false and check rejects every step until
            // restart.
            StudyAnimUtil.getInstance().down(layout_content, view_show_for_up);

            StudyAnimUtil.getInstance().hide(layout_step_4, null, layout_content, layout_finish);

        }

    }

    /**
     * These values are both the argument to check and the value of currentStep; currentStep starts
     * at 0, which equals START.
     */
    public static final int START = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int FINISH = 5;


    private AnimationDrawable animationDrawable1;
    private AnimationDrawable animationDrawable2;
    private AnimationDrawable animationDrawable3;
    private AnimationDrawable animationDrawable4;
    /**
     * 单独处理step_3的逻辑
     */
    private int dialogHeight;

    /**
     * Runs the step 4 display: it starts the fourth animation, lifts layout_content by
     * dialogHeight, moves from the step 3 layout to the step 4 layout, schedules readiness and
     * shows the correct mark 300 ms later. It is reached from updateCurrentStep and from
     * setView_Ingredient.
     */
    private void updateStep3() {
        if(animationDrawable4 != null){
            animationDrawable4.start();
        }
        StudyAnimUtil.getInstance().up(layout_content, dialogHeight, view_show_for_up);

        StudyAnimUtil.getInstance().transition(layout_step_3, animationDrawable3, layout_step_4);
        ready(3000);

        //调节下成功和 移动时间的关系
        mContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                StudyAnimUtil.getInstance().showCorrect(mContext, iv_correct);
            }
        }, 300L);

    }

    /************
     * 准备好状态
     *
     * @param ready_time
     ************/
    private void ready(int ready_time) {
        // Posts to the activity handler and nothing cancels the post, so each call sets isReady
        // true once its delay ends.
        mContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReady = true;
            }
        }, ready_time);
    }


    private int currentStep;

    /***********
     * 返回 true 表示该操作已被引导处理
     ***********/
    public boolean check(int step) {
        // Once passed, true is returned for any step and no state changes.
        if (isPassed()) {
            return true;
        }

        // While not ready, false is returned even when the step matches, so an action during a
        // delay does not advance anything.
        if (!isReady) {
            return false;
        }
        // Steps 1 to 3 follow one pattern: a match clears isReady, advances currentStep and
        // redraws. Example: check(STEP_2) at currentStep 2 moves to 3, shows the correct mark, and
        // updateCurrentStep calls ready(3000). For step 3 the mark comes from updateStep3 instead.
        if (step == STEP_1) {
            if (currentStep == STEP_1) {
                isReady = false;
                currentStep = STEP_2;
                StudyAnimUtil.getInstance().showCorrect(mContext, iv_correct);
                updateCurrentStep();
                return true;
            }
        } else if (step == STEP_2) {
            if (currentStep == STEP_2) {
                isReady = false;
                currentStep = STEP_3;
                StudyAnimUtil.getInstance().showCorrect(mContext, iv_correct);
                updateCurrentStep();
                return true;
            }
        } else if (step == STEP_3) {
            if (currentStep == STEP_3) {
                isReady = false;
                currentStep = STEP_4;
                updateCurrentStep();
                return true;
            }
        } else if (step == STEP_4) {
            // currentStep becomes FINISH before updateCurrentStep reads it, and the correct mark
            // appears 300 ms after the move down begins.
            if (currentStep == STEP_4) {
                isReady = false;
                currentStep = FINISH;
                mContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        StudyAnimUtil.getInstance().showCorrect(mContext, iv_correct);
                    }
                }, 300);
                updateCurrentStep();
                return true;
            }
        }
        // A step that does not match currentStep, or any value outside 1 to 4, returns false and
        // changes nothing.
        return false;
    }


    /**
     * Callback for the more-guide image, set through setBtnListener; it may stay null, and the tap
     * is then ignored.
     */
    public interface BtnListener {
        /**
         * 更多逻辑
         */
        void btnMore();
    }
}
