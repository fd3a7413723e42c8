/*
 * Runs a step-by-step cooking screen for one recipe taken from the launching intent: its steps
 * feed both a paged view of step cards and a thumbnail strip bound to that pager, while its main
 * foods and seasonings fill a bottom dialog built on first use. Selecting a page reads the step
 * aloud through TextToSpeech when enabled, and the settled step is reported to the server. Handler
 * runnables send presence and progress requests and poll other users cooking the same recipe,
 * refreshing avatar heads and a bottom list dialog; onDestroy removes those three runnables.
 * Subclasses supply a HelpStepManager and call preStep, nextStep and showIngredient, which share
 * the isLock and isDialogShowing flags so that page moves and the ingredient dialog cannot overlap
 * within one second.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.dorrera.hzlibrary.widget.MyViewPager;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.adapter.FollowingUserAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.HelpStepManager;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.CreateViewUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.FollowerListVo;
import com.quick.cook.vo.FollowerVo;
import com.quick.cook.vo.FoodVo;
import com.quick.cook.vo.MyEvent;

import java.util.ArrayList;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract: a subclass must return a HelpStepManager from getHelpStepManager. The instanceof
 * checks against StudyByVoiceActivity, StudyByHandActivity and StudyByBothActivity only choose
 * which analytics event name is sent.
 */
public abstract class StudyingActivity extends BaseActivity {
    public StudyingActivity() {
    }

    /**
     * Filled once from the intent's recipe in initUIandLogic. Both the pager adapter and the
     * thumbnail navigator take their counts from steps.size(), so with no recipe both stay empty.
     */
    private ArrayList<CookStepVo> steps = new ArrayList<CookStepVo>();
    private ArrayList<FoodVo> foods = new ArrayList<FoodVo>();
    private ArrayList<FoodVo> ingredients = new ArrayList<FoodVo>();

    /**
     * The same list instance is handed to FollowingUserAdapter, so updateUI clears and refills it
     * in place rather than replacing it, and the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private ArrayList<FollowerVo> mList = new ArrayList<FollowerVo>();

    /**
     * Counts failed attempts of the followed request; followed() retries only while this is below
     * 5, and it is never reset.
     */
    private int index_followed;
    private int index_following;

    private MyViewPager mViewPager;
    private MagicIndicator mIndicator;
    private FollowingUserAdapter mAdapter;
    private ListView mListView;
    private RelativeLayout layout_parent;
    private ImageView iv_back, iv_head, iv_more;
    private TextView tv_nickname, tv_focus;
    private RelativeLayout layout_following_heads;
    private LinearLayout layout_total;
    private TextView tv_total;

    private TextView tv_total_num;

    private View view_Ingredient;
    private View view_following_users;

    /**
     * Set for one second after a page move or an ingredient-dialog toggle and cleared by
     * unlockRunnable. While set, preStep, nextStep and showIngredient do nothing, so repeated
     * triggers within that second are dropped.
     */
    private boolean isLock;
    private CookVo cookVo;
    /**
     * One-based step number: onPageSelected stores position + 1. It is sent both by the periodic
     * following() request and by submitStep.
     */
    private int currentStep = 1;

    private String toUserId;
    private String toUserNickname;
    private String toUserHeaUrl;
    private String cookId;

    /**
     * Total count from the last non-null poll result; showFollowingUsers prints it in the dialog
     * header even before the first poll returns, when it is still 0.
     */
    private int totalNum;

    private Dialog dialog_Ingredient;
    private Dialog dialog_following_users;
    private Dialog dialog_more;
    private Dialog dialog_help;
    private Dialog dialog_textsize;

    /**
     * Tracks only the ingredient dialog: set true just before it is shown and cleared in its
     * onDismiss listener. preStep and nextStep refuse to move the pager while it is true.
     */
    private boolean isDialogShowing;
    /**
     * Set when the followers dialog is shown and cleared on dismiss; updateUI uses it to decide
     * whether to refresh the open dialog's header and list.
     */
    private boolean isDialogShowing_users;
    /**
     * Toggled by onPause and onResume. The polling runnables skip their request while it is true
     * but still reschedule themselves, so polling resumes on its own after the screen returns.
     */
    private boolean isPause;
    private MyPagerAdapter myPagerAdapter;
    private TextToSpeech textToSpeech;
    /**
     * Read from the intent extra "useTTS" (default false); when false, initTTS creates no engine
     * and every speech method returns at once.
     */
    private boolean useTTS;
    /**
     * Starts true and is set false only when the engine reports that the requested language is
     * unavailable.
     */
    private boolean supportTTS = true;

    /**
     * Zero-based index of the step last passed to speak, replayed by continueSpeak after a forced
     * pause.
     */
    private int currentPosition;

    /**
     * True only when pauseTTS actually stopped speech in progress; speak clears it, so
     * continueSpeak replays at most once per interruption.
     */
    private boolean forceTTSPause = false;

    /**
     * Defaults in milliseconds built from TIME seconds; initTimes may replace each with a positive
     * stored value before any runnable is scheduled.
     */
    private final int TIME = 5;//s
    private int DELAY_FOLLOWED = 10 * 60 * 1000;//10分钟
    private int DELAY_USERS = TIME * 2 * 1000;//10秒
    private int DELAY_FOLLOWING = TIME * 12 * 1000;//60秒

    /**
     * Order matters here: the intent is read first so the IDs and lists exist before the pager,
     * navigator and header are built, initTimes runs before the delays are used to schedule the
     * runnables, and the help manager is fetched before any ingredient dialog can be built.
     */
    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without extras, or with no "cook" entry, cookVo stays null, the lists stay empty, the
        // IDs stay null and no network timers are started further down.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cookVo = (CookVo) bundle.getSerializable("cook");
            if (cookVo != null) {
                cookId = cookVo.getCookId();
                toUserId = cookVo.getUserId();
                toUserHeaUrl = cookVo.getHeadUrl();
                toUserNickname = cookVo.getNickname();
                steps.addAll(cookVo.getSteps());
                foods.addAll(cookVo.getFoods());
                ingredients.addAll(cookVo.getIngredients());
            }
            useTTS = bundle.getBoolean("useTTS", false);
        }

        // Keeps the display awake while the user cooks with hands busy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layout_parent = (RelativeLayout) findViewById(R.id.layout_parent);

        mViewPager = (MyViewPager) findViewById(R.id.viewpager_studying);
        myPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // speak takes the zero-based position; for the second page, position 1 is spoken
                // and currentStep becomes 2.
                speak(position);
                currentStep = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Reporting only at SCROLL_STATE_IDLE sends one update per settled scroll instead
                // of one per drag frame; a drag that snaps back to the same page still resends the
                // unchanged step.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    submitStep(currentStep);
                }
            }
        });
        mIndicator = (MagicIndicator) findViewById(R.id.indicator_studying);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Half the screen width is used as padding on both sides of the thumbnail strip, which
        // leaves room to either side of the first and last thumbnails.
        int width = UIUtil.getScreenWidth(this) / 2;
        commonNavigator.setRightPadding(width);
        commonNavigator.setLeftPadding(width);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return steps.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View item = LayoutInflater.from(context).inflate(R.layout.item_studying_step_img, null);
                ImageView iv_step_img = (ImageView) item.findViewById(R.id.iv_step_img);
                CookStepVo stepVo = steps.get(index);
                GlideUtils.loadFinish(StudyingActivity.this, stepVo.getImgUrl(), iv_step_img);
                iv_step_img.setImageResource(R.drawable.cook_default_bg);
                commonPagerTitleView.setContentView(item);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });

                // Tapping a thumbnail moves the pager, which in turn fires onPageSelected (speech)
                // and the idle-state step report.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator shape is drawn under the thumbnails; selection
                // is shown only through the pager binding.
                return null;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binds the strip to the pager so thumbnail scrolling follows page scrolling.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // textToSpeech is still null at this point because initTTS runs later, so any speak call
        // triggered here returns without speaking.
        mViewPager.setCurrentItem(0);

        layout_following_heads = (RelativeLayout) findViewById(R.id.layout_following_heads);
        layout_total = (LinearLayout) findViewById(R.id.layout_total);
        tv_total = (TextView) findViewById(R.id.tv_total);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        iv_more = (ImageView) findViewById(R.id.iv_more);

        GlideUtils.loadHead(this, toUserHeaUrl, iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.jumpInto(StudyingActivity.this, toUserId);
            }
        });
        tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.jumpInto(StudyingActivity.this, toUserId);
            }
        });

        // The follow button toggles on the static CookDetailActivity.isFocusUser, which
        // updateFocus keeps in step with the button's look.
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CookDetailActivity.isFocusUser) {
                    unFocus();
                } else {
                    focus();
                }
            }
        });

        layout_following_heads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowingUsers();
            }
        });
        layout_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowingUsers();
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StudyingActivity.this instanceof StudyByVoiceActivity) {
                    CommonUtil.onEvent(StudyingActivity.this, "click_voice_study_more");
                } else if (StudyingActivity.this instanceof StudyByHandActivity) {
                    CommonUtil.onEvent(StudyingActivity.this, "click_hand_study_more");
                } else if (StudyingActivity.this instanceof StudyByBothActivity) {
                    CommonUtil.onEvent(StudyingActivity.this, "click_both_study_more");
                }
                showMoreDialog();
            }
        });
        tv_nickname.setText(toUserNickname);
        // initTimes must run before the postDelayed calls below, which read DELAY_FOLLOWED, and
        // before the runnables that read DELAY_FOLLOWING and DELAY_USERS.
        initTimes();
        initTTS();
        // Posts a FOLLOW event only while SPHandle reports the star guide as unread; this
        // activity's own subscriber ignores that type.
        if (!SPHandle.isStarGuideReaded()) {
            EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.FOLLOW));
        }
        // With a recipe: followedRunnable fires once after DELAY_FOLLOWED; if the stored flag
        // allows it, followingRunnable runs at once and then every DELAY_FOLLOWING, and the user
        // poll starts after 1000 ms and repeats every DELAY_USERS.
        if (cookVo != null) {
            getHandler().postDelayed(followedRunnable, DELAY_FOLLOWED);
            if (SPHandle.studyingShowusers()) {
                getHandler().post(followingRunnable);
                getHandler().postDelayed(runnable, 1000);
            }
        }
        updateFocus(CookDetailActivity.isFocusUser);
        // Must be assigned before showIngredient is first used, because initIngredients calls
        // helpStepManager.setView_Ingredient without a null check.
        helpStepManager = getHelpStepManager();
        helpStepManager.init(layout_parent);
        helpStepManager.setBtnListener(new HelpStepManager.BtnListener() {
            @Override
            public void btnMore() {
                showHelpDialog();
            }
        });
        // Marks the app as studying; onDestroy resets the flag to false.
        MyApplication.setStudying(true);
    }

    /**
     * A stored duration overrides its default only when positive: a stored 0 or negative value
     * keeps the default, e.g. 10 * 60 * 1000 = 600000 ms for DELAY_FOLLOWED.
     */
    private void initTimes() {
        int followDurationIn = SPHandle.getFollowDuration();
        if (followDurationIn > 0) {
            DELAY_FOLLOWED = followDurationIn;
        }
        int followingUsersDurationIn = SPHandle.getFollowingUsersDuration();
        if (followingUsersDurationIn > 0) {
            DELAY_USERS = followingUsersDurationIn;
        }
        int followingDurationIn = SPHandle.getFollowingDuration();
        if (followingDurationIn > 0) {
            DELAY_FOLLOWING = followingDurationIn;
        }
        if (DELAY_FOLLOWED <= 0) {
            DELAY_FOLLOWED = 10 * 60 * 1000;
        }
        if (DELAY_USERS <= 0) {
            DELAY_USERS = TIME * 2 * 1000;
        }
        if (DELAY_FOLLOWING <= 0) {
            DELAY_FOLLOWING = TIME * 12 * 1000;
        }
    }

    /**
     * The engine initialises asynchronously: onInit runs later, and only on SUCCESS is the
     * language checked. If setLanguage returns neither LANG_AVAILABLE nor LANG_COUNTRY_AVAILABLE,
     * a toast is shown and supportTTS is set false, which silences speak and pauseTTS from then
     * on. The third constructor argument names the engine package to use.
     */
    private void initTTS() {
        if (useTTS) {
            supportTTS = true;
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.CHINA);
                        if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                && result != TextToSpeech.LANG_AVAILABLE) {
                            Toast.makeText(StudyingActivity.this, "您的设备不支持语音朗读", Toast.LENGTH_SHORT).show();
                            supportTTS = false;
                        }
                    }
                }
            }, "com.google.android.tts");
        }
    }

    /**
     * Does nothing unless speech is enabled, supported and created, and the position is inside
     * steps. It stops any current utterance and queues the step text with QUEUE_FLUSH, so only the
     * newest step is read; currentPosition is saved for a later replay.
     */
    private void speak(int position) {
        if (useTTS && supportTTS && textToSpeech != null) {
            if (steps == null || steps.size() <= position) {
                return;
            }
            CookStepVo stepVo = steps.get(position);
            if (stepVo == null) {
                return;
            }
            currentPosition = position;
            textToSpeech.stop();
            textToSpeech.speak(stepVo.getContent(), TextToSpeech.QUEUE_FLUSH, null, "speak");
            forceTTSPause = false;
        }
    }

    /**
     * Sets forceTTSPause only when something was being spoken, so a dialog opened after reading
     * finished does not cause a replay on dismiss.
     */
    private boolean pauseTTS() {
        boolean isShowTemp = false;
        if (useTTS && supportTTS && textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                forceTTSPause = true;
                textToSpeech.stop();
            }
        }
        return isShowTemp;
    }

    /**
     * TextToSpeech cannot resume mid-sentence, so this replays the interrupted step from its start
     * through speak, which also clears the flag.
     */
    private void continueSpeak() {
        if (forceTTSPause) {
            speak(currentPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HZLog.Log("--------StudyingActivity onResume----");
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        HZLog.Log("--------StudyingActivity onPause----");
        isPause = true;
    }

    /**
     * Removes the three network runnables so they cannot repost after destruction, releases the
     * speech engine, and sends quitfollow as the last server call for this recipe.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HZLog.Log("--------StudyingActivity onDestroy----");
        MyApplication.setStudying(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        getHandler().removeCallbacks(followingRunnable);
        getHandler().removeCallbacks(followedRunnable);
        getHandler().removeCallbacks(runnable);
        quitfollow();
    }

    protected abstract HelpStepManager getHelpStepManager();

    /**
     * Exposes the one-second navigation lock so subclasses can ignore input while it is held.
     */
    protected boolean isLocking() {
        return isLock;
    }

    // -------------------------------------功能---------------------------------------//
    private void initIngredients() {
        // Built once, on the first showIngredient call. Each food and seasoning becomes a radio
        // button labelled name, two spaces, amount. The tips section is made visible only when the
        // recipe has tips that pass StringUtil.isNull and are not the literal "-1". The finished
        // view is handed to the help manager.
        view_Ingredient = LayoutInflater.from(this).inflate(R.layout.view_ingredient, null);
        CustomRadioGroup layout_food = (CustomRadioGroup) view_Ingredient.findViewById(R.id.layout_food);
        layout_food.setHorizontalSpacing(12);
        layout_food.setVerticalSpacing(12);

        CustomRadioGroup layout_ingredient = (CustomRadioGroup) view_Ingredient.findViewById(R.id.layout_ingredient);
        layout_ingredient.setHorizontalSpacing(12);
        layout_ingredient.setVerticalSpacing(12);

        for (int i = 0; i < foods.size(); i++) {
            FoodVo foodVo = foods.get(i);
            RadioButton rb = (RadioButton) View.inflate(this, R.layout.radiobutton_classify_add, null);
            rb.setText(foodVo.getFood_name() + "  " + foodVo.getFood_num());
            rb.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
            layout_food.addView(rb);
        }

        for (int i = 0; i < ingredients.size(); i++) {
            FoodVo foodVo = ingredients.get(i);
            RadioButton rb = (RadioButton) View.inflate(this, R.layout.radiobutton_classify_add, null);
            rb.setText(foodVo.getFood_name() + "  " + foodVo.getFood_num());
            rb.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
            layout_ingredient.addView(rb);
        }

        LinearLayout layout_tips = (LinearLayout) view_Ingredient.findViewById(R.id.layout_tips);
        TextView tv_tips = (TextView) view_Ingredient.findViewById(R.id.tv_tips);
        if (cookVo != null && !StringUtil.isNull(cookVo.getTips()) && !"-1".equals(cookVo.getTips())) {
            layout_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(cookVo.getTips());
        }
        helpStepManager.setView_Ingredient(view_Ingredient);
    }

    private void initFollowingUsers() {
        // The list adapter is bound to mList, which updateUI refills on every successful poll.
        view_following_users = LayoutInflater.from(this).inflate(R.layout.view_following_users, null);
        tv_total_num = (TextView) view_following_users.findViewById(R.id.tv_total_num);
        mListView = (ListView) view_following_users.findViewById(R.id.xlistview);
        mAdapter = new FollowingUserAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Moves back one page unless locked, the ingredient dialog is open, or the pager is already on
     * item 0, and then locks navigation for 1000 ms.
     */
    protected void preStep() {
        if (steps != null && mViewPager != null && !isLock && !isDialogShowing) {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem > 0) {
                isLock = true;
                mViewPager.setCurrentItem(currentItem - 1, true);
                getHandler().postDelayed(unlockRunnable, 1000);
            }
        }
    }

    /**
     * For five steps (items 0 to 4), a call on item 3 moves to item 4, and a call on item 4
     * changes nothing; each move locks navigation for 1000 ms.
     */
    protected void nextStep() {
        if (steps != null && mViewPager != null && !isLock && !isDialogShowing) {
            int currentItem = mViewPager.getCurrentItem();
            // The last step is item steps.size() - 1, so there is nothing after it.
            if (currentItem < steps.size() - 1) {
                isLock = true;
                mViewPager.setCurrentItem(currentItem + 1, true);
                getHandler().postDelayed(unlockRunnable, 1000);
            }
        }
    }

    /**
     * Clears the navigation lock; posted 1000 ms after each lock is taken.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            isLock = false;
        }
    };

    protected boolean isDialogShowing() {// 底部弹窗是否在使用
        return isDialogShowing;
    }

    /**
     * Toggles the ingredient dialog: the first call builds it, and later calls show it if closed
     * or dismiss it if open. Full screen wraps the content height, otherwise the height is fixed
     * at 300 dp. Each accepted call also takes the one-second lock, so a second trigger within
     * that second is ignored.
     */
    protected void showIngredient(boolean isFullScreen) {
        if (!isLock) {
            if (dialog_Ingredient == null) {
                initIngredients();
                dialog_Ingredient = new Dialog(this, R.style.HalfTranslucent_NoTitle);
                Window window = dialog_Ingredient.getWindow();
                // Clearing FLAG_DIM_BEHIND keeps the step page behind the dialog undimmed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_anim);

                dialog_Ingredient.setContentView(view_Ingredient);
                dialog_Ingredient.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog_Ingredient.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShowing = false;
                        continueSpeak();
                    }
                });
            }

            if (isFullScreen) {
                // view_Ingredient only has layout params after setContentView has added it to the
                // dialog, so this sizing must stay after the creation block.
                ViewGroup.LayoutParams params = view_Ingredient.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view_Ingredient.setLayoutParams(params);
            } else {
                int height = CommonUtil.dip2px(this, 300f);
                ViewGroup.LayoutParams params = view_Ingredient.getLayoutParams();
                params.height = height;
                view_Ingredient.setLayoutParams(params);
            }

            // While the help guide has not been passed, back and outside taps cannot dismiss the
            // dialog.
            if (helpStepManager != null && !helpStepManager.isPassed()) {
                dialog_Ingredient.setCancelable(false);
            } else {
                dialog_Ingredient.setCancelable(true);
            }
            // onDismiss resets isDialogShowing and calls continueSpeak, so speech stopped by
            // pauseTTS on show is replayed when the dialog closes.
            if (!isDialogShowing) {
                isDialogShowing = true;
                dialog_Ingredient.show();
                pauseTTS();
            } else {
                dialog_Ingredient.dismiss();
            }
            isLock = true;
            getHandler().postDelayed(unlockRunnable, 1000);
        }
    }

    /**
     * Builds the followers dialog on first use and then shows the list and total from the most
     * recent poll; later polls refresh it while it is open.
     */
    private void showFollowingUsers() {
        if (dialog_following_users == null) {
            initFollowingUsers();
            dialog_following_users = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_following_users.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);

            dialog_following_users.setContentView(view_following_users);
            dialog_following_users.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog_following_users.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing_users = false;
                }
            });
        }
        if (this instanceof StudyByVoiceActivity) {
            CommonUtil.onEvent(this, "voice_study_show_followingusers");
        } else if (this instanceof StudyByHandActivity) {
            CommonUtil.onEvent(this, "hand_study_show_followingusers");
        } else if (this instanceof StudyByBothActivity) {
            CommonUtil.onEvent(this, "both_study_show_followingusers");
        }
        dialog_following_users.show();
        isDialogShowing_users = true;
        tv_total_num.setText(totalNum + " 个小厨正在跟做");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Built once; the help and text-size buttons dismiss this dialog before opening the next one,
     * so only one bottom sheet is shown at a time.
     */
    private void showMoreDialog() {
        if (dialog_more == null) {
            dialog_more = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_more.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View view = getLayoutInflater().inflate(R.layout.view_dialog_study_more, null);
            view.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StudyingActivity.this instanceof StudyByVoiceActivity) {
                        CommonUtil.onEvent(StudyingActivity.this, "click_voice_study_help");
                    } else if (StudyingActivity.this instanceof StudyByHandActivity) {
                        CommonUtil.onEvent(StudyingActivity.this, "click_hand_study_help");
                    } else if (StudyingActivity.this instanceof StudyByBothActivity) {
                        CommonUtil.onEvent(StudyingActivity.this, "click_both_study_help");
                    }
                    dialog_more.dismiss();
                    showHelpDialog();
                }
            });
            view.findViewById(R.id.btn_textsize).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_more.dismiss();
                    CommonUtil.onEvent(StudyingActivity.this, "studying_click_resize_text");
                    showTextSizeDialog();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_more.dismiss();
                }
            });

            dialog_more.setContentView(view);
            dialog_more.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog_more.show();
    }

    private void showHelpDialog() {
        if (dialog_help == null) {
            dialog_help = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_help.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View view = getLayoutInflater().inflate(R.layout.view_study_help, null);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_help.dismiss();
                }
            });
            dialog_help.setContentView(view);
            dialog_help.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog_help.show();
    }

    /**
     * Picture size moves in steps of 5 and text size in steps of 1, both stored in SPHandle.
     * Picture shrinks only while above 100 and grows only while below 260, e.g. 255 grows to 260
     * and then stops; text ranges from 10 to 40. Reset stores 200 and 20. Each change calls
     * notifyDataSetChanged, which rebuilds every page with the new sizes.
     */
    private void showTextSizeDialog() {
        if (dialog_textsize == null) {
            dialog_textsize = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_textsize.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            View view = getLayoutInflater().inflate(R.layout.view_dialog_textsize, null);
            view.findViewById(R.id.btn_pic_small).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPagerAdapter != null) {
                        int size = SPHandle.getStudyPicSize();
                        if (size > 100) {
                            size = size - 5;
                            SPHandle.setStudyPicSize(size);
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_pic_big).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPagerAdapter != null) {
                        int size = SPHandle.getStudyPicSize();
                        if (size < 260) {
                            size = size + 5;
                            SPHandle.setStudyPicSize(size);
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_text_small).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPagerAdapter != null) {
                        int size = SPHandle.getStudyTextSize();
                        if (size > 10) {
                            size = size - 1;
                            SPHandle.setStudyTextSize(size);
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_text_big).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPagerAdapter != null) {
                        int size = SPHandle.getStudyTextSize();
                        if (size < 40) {
                            size = size + 1;
                            SPHandle.setStudyTextSize(size);
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPagerAdapter != null) {
                        SPHandle.setStudyPicSize(200);
                        SPHandle.setStudyTextSize(20);
                        myPagerAdapter.notifyDataSetChanged();
                    }
                }
            });

            dialog_textsize.setContentView(view);
            dialog_textsize.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog_textsize.show();
    }

    // ------------------------------------异步-------------------------------------//
    private void updateUI(FollowerListVo vo) {
        // The list is cleared even when the result is null, so a null result empties the shown
        // rows and hides the heads; totalNum keeps its previous value in that case. Heads and
        // total are shown only when the list has at least one entry.
        mList.clear();
        if (vo != null) {
            totalNum = vo.getTotal();
            if (isDialogShowing_users) {
                tv_total_num.setText(totalNum + " 个小厨正在跟做");
            }
            if (vo.getList() != null) {
                if (vo.getList().size() > 0) {
                    mList.addAll(vo.getList());
                    layout_following_heads.setVisibility(RelativeLayout.VISIBLE);
                    layout_total.setVisibility(LinearLayout.VISIBLE);
                    tv_total.setText(vo.getTotal() + "");

                    ArrayList<String> headUrls = new ArrayList<String>();
                    for (int i = 0; i < vo.getList().size(); i++) {
                        headUrls.add(vo.getList().get(i).getHeadUrl());
                    }
                    // Draws overlapping avatars in the header from every returned user's head URL.
                    CreateViewUtil.createOverHeaders(this, layout_following_heads, headUrls, 4, R.color.black);
                } else {
                    layout_following_heads.setVisibility(View.INVISIBLE);
                    layout_total.setVisibility(View.GONE);
                }
            } else {
                layout_following_heads.setVisibility(View.INVISIBLE);
                layout_total.setVisibility(View.GONE);
            }
        } else {
            layout_following_heads.setVisibility(View.INVISIBLE);
            layout_total.setVisibility(View.GONE);
        }
        if (isDialogShowing_users) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs followed() once after DELAY_FOLLOWED and again for each failure retry.
     */
    private Runnable followedRunnable = new Runnable() {
        @Override
        public void run() {
            followed();
        }
    };

    /**
     * Sends the followed request with the recipe and author IDs. On failure it reposts itself
     * after 1000 ms while index_followed is below 5, so the count caps at 5 retries for the whole
     * activity: the sixth failure stops retrying. Success is ignored.
     */
    private void followed() {
        RequestParams params = new RequestParams(Constant.FOLLOWED);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("deviceId", CommonUtil.getDeviceId(this));
        params.addParameter("cookId", cookId);
        params.addParameter("toUserId", toUserId);
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void fail(int code, String msg) {
                if (index_followed < 5) {
                    index_followed++;
                    getHandler().postDelayed(followedRunnable, 1000);
                }
            }

            @Override
            public void success(String vo) {
            }
        });
    }

    /**
     * Reposts itself every DELAY_FOLLOWING whether or not the screen is paused; only the request
     * is skipped while paused.
     */
    private Runnable followingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                following();
            }
            getHandler().postDelayed(this, DELAY_FOLLOWING);
        }
    };

    /**
     * Sends the current one-based step together with the recipe and author IDs; both results are
     * ignored.
     */
    private void following() {
        RequestParams params = new RequestParams(Constant.FOLLOWING);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("deviceId", CommonUtil.getDeviceId(this));
        params.addParameter("cookId", cookId);
        params.addParameter("toUserId", toUserId);
        params.addParameter("step", currentStep + "");
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void success(String vo) {
            }

        });
    }

    /**
     * Sends only token, device and recipe ID; called from onDestroy, with results ignored.
     */
    private void quitfollow() {
        RequestParams params = new RequestParams(Constant.QUITFOLLOW);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("deviceId", CommonUtil.getDeviceId(this));
        params.addParameter("cookId", cookId);
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void success(String vo) {
            }

        });
    }

    /**
     * Called from the pager's idle scroll state with the one-based step number.
     */
    private void submitStep(int step) {
        RequestParams params = new RequestParams(Constant.UPDATESTEP);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("deviceId", CommonUtil.getDeviceId(this));
        params.addParameter("cookId", cookId);
        params.addParameter("step", step + "");
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void success(String vo) {
            }
        });
    }

    /**
     * Polls the followers list every DELAY_USERS, skipping the request while paused but always
     * rescheduling.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                doQuery();
            }
            getHandler().postDelayed(this, DELAY_USERS);
        }
    };

    /**
     * Parses the reply into FollowerListVo and passes it to updateUI; a failure leaves the
     * previous list and total on screen.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.FOLLOWINGUSERS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(FollowerListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("cookId", cookId);
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<FollowerListVo>() {

            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void success(FollowerListVo vo) {
                updateUI(vo);
            }
        });
    }

    // ---------------------------------EventBus---------------------------------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent myEvent) {
        // Delivered on the main thread. This activity also receives the events it posts itself
        // from focus and unFocus, which reapply the same state.
        if (myEvent.getType() == MyEvent.TYPE.FOCUSUSER) {
            updateFocus(true);
        } else if (myEvent.getType() == MyEvent.TYPE.UNFOCUSUSER) {
            updateFocus(false);
        }
    }

    /**
     * Switches the follow button between its two looks and writes the shared static flag that the
     * button's click handler reads.
     */
    private void updateFocus(boolean isFocus) {
        if (isFocus) {
            tv_focus.setText("已关注");
            tv_focus.setTextColor(getResources().getColor(R.color.lightblack1));
            tv_focus.setAlpha(0.7f);
            tv_focus.setBackgroundResource(R.drawable.corner_white_bg_20dp);
        } else {
            tv_focus.setText("关注");
            tv_focus.setTextColor(getResources().getColor(R.color.white));
            tv_focus.setAlpha(1.0f);
            tv_focus.setBackgroundResource(R.drawable.corner_btn_orange_bg);
        }
        CookDetailActivity.isFocusUser = isFocus;
    }

    /**
     * On success, updates the button, shows the server's response text, and posts FOCUSUSER so
     * other subscribers update too; failure only shows the message.
     */
    private void focus() {
        RequestParams params = new RequestParams(Constant.FOCUSUSER);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", toUserId);
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void success(String response) {
                updateFocus(true);
                Toast.makeText(StudyingActivity.this, response, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.FOCUSUSER));
            }

            @Override
            public void fail(int code, String msg) {
                Toast.makeText(StudyingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirror of focus(): on success, resets the button and posts UNFOCUSUSER.
     */
    private void unFocus() {
        RequestParams params = new RequestParams(Constant.UNFOCUSUSER);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", toUserId);
        new MyQuery(StudyingActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

            @Override
            public void success(String response) {
                updateFocus(false);
                Toast.makeText(StudyingActivity.this, response, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.UNFOCUSUSER));
            }

            @Override
            public void fail(int code, String msg) {
                Toast.makeText(StudyingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // -----------------------------------ViewPager------------------------------------//
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Counts and builds pages from steps, reading the picture and text sizes from SPHandle
         * each time a page is created.
         */
        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(StudyingActivity.this).inflate(R.layout.item_studying_step, null);
            TextView tv_step = (TextView) view.findViewById(R.id.tv_step);
            TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
            RelativeLayout layout_parent_step_pic = (RelativeLayout) view.findViewById(R.id.layout_parent_step_pic);
            ImageView iv_step = (ImageView) view.findViewById(R.id.iv_step);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

            ViewGroup.LayoutParams params = layout_parent_step_pic.getLayoutParams();
            // The picture frame is 4:3, with width derived from height using integer division: a
            // 600 px height gives 4 * 600 / 3 = 800 px, and 601 px gives 801.
            params.height = CommonUtil.dip2px(StudyingActivity.this, SPHandle.getStudyPicSize());
            params.width = 4 * params.height / 3;
            layout_parent_step_pic.setLayoutParams(params);

            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SPHandle.getStudyTextSize());

            CookStepVo stepVo = steps.get(position);
            // Evaluated left to right as (position + 1) + "", so position 2 shows "3".
            tv_step.setText(position + 1 + "");
            tv_total.setText(steps.size() + "");
            GlideUtils.loadFinish(StudyingActivity.this, stepVo.getImgUrl(), iv_step);
            tv_content.setText(stepVo.getContent() + "");
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // which is how size changes reach pages already on screen.
            return POSITION_NONE;
        }
    }

    // -------------------------------重写---------------------------------//
    @Override
    protected int getLayoutId() {
        return R.layout.activity_studying;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Set in initUIandLogic from getHelpStepManager; null before that call.
     */
    protected HelpStepManager helpStepManager = null;
}
