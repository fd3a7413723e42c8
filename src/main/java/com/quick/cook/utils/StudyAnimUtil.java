/*
 * Plays fades, vertical slides and a short sideways pop-in on views handed to each call, through
 * one shared instance from getInstance. Every method builds new animators from its arguments on
 * each call, and the fields only keep the latest ones. transition and hide chain steps through end
 * callbacks: a view fades out, a frame animation stops, then other views are revealed. up and down
 * raise a view while showing a companion view, then lower it and hide the companion. showCorrect
 * slides a view in, waits, and slides it the other way. The only state kept between calls is
 * showCorrect's cached pixel offsets.
 */
package com.quick.cook.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.dorrera.hzlibrary.util.CommonUtil;

public class StudyAnimUtil {
    /**
     * Milliseconds used by transition and show. hide uses its own 3000 ms instead.
     */
    public static final int DURATION_SHOW = 1000;
    public static final int DURATION_HIDE = 2000;

    /**
     * Milliseconds for each slide in up and down.
     */
    private final int DURATION_UP = 300;
    private final int DURATION_DOWN = 300;

    /**
     * Created on the first getInstance call and kept in a static field, so every caller shares one
     * object and its cached offsets.
     */
    private static StudyAnimUtil instance;
    private ObjectAnimator
            animation_btn_hide,
            animation_btn_show,

            animator_translate_up,
            animator_translate_down,
            animator_correct_show,
            animator_correct_hide
    ;

    public static StudyAnimUtil getInstance() {
        if (instance == null) {
            instance = new StudyAnimUtil();
        }
        return instance;
    }

    /**
     * Fades v from alpha 1 to 0 over 2000 ms. When that ends, the frame animation stops if one was
     * given, then v2 fades from 0 to 1 over 1000 ms, 3000 ms in all. Only alpha changes, so
     * neither view's visibility is touched.
     */
    public void transition(
            final View v,
            final AnimationDrawable animationDrawable,
            View v2
    ) {
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(v2, "alpha", 0, 1);
        animation_btn_hide = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        animation_btn_hide.setDuration(DURATION_HIDE);
        animation_btn_hide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                // The animator built for this call's v2 is started, even if a show, showGuide or
                // transition call made in between has replaced the field.
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // The field and showAnimator are the same object here, so the duration and listener set
        // through the field apply to the animator started in the callback.
        animation_btn_show = showAnimator;
        animation_btn_show.setDuration(DURATION_SHOW);
        animation_btn_show.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animation_btn_hide.start();
    }

    /**
     * Same fade-in as show, but the caller picks the duration in ms. For example, 500 takes v from
     * alpha 0 to 1 in half a second.
     */
    public void showGuide(View v, int duration) {
        animation_btn_show = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        animation_btn_show.setDuration(duration);
        animation_btn_show.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animation_btn_show.start();
    }

    /**
     * The explicit start value of 0 means a view that is already visible snaps to transparent and
     * then fades back in over DURATION_SHOW.
     */
    public void show(View v) {
        animation_btn_show = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        animation_btn_show.setDuration(DURATION_SHOW);
        animation_btn_show.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animation_btn_show.start();
    }

    /**
     * Fades v from 1 to 0 over 3000 ms. At the end the frame animation stops if given, v2 is set
     * to GONE and v3 to VISIBLE. v keeps its visibility at alpha 0. v2 and v3 are used without a
     * null check.
     */
    public void hide(
            View v,
            final AnimationDrawable animationDrawable,
            final View v2,
            final View v3
    ) {
        animation_btn_hide = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        animation_btn_hide.setDuration(3000);
        animation_btn_hide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                v2.setVisibility(View.GONE);
                v3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animation_btn_hide.start();
    }

    /**
     * Moves v up by value pixels over DURATION_UP. For example, value 120 gives translationY -120.
     * The companion view becomes visible as the slide starts, so it shows while v rises.
     */
    public void up(View v, int value, final View view_show_for_up) {
        animator_translate_up = ObjectAnimator.ofFloat(v, "translationY", -value);
        animator_translate_up.setDuration(DURATION_UP);
        animator_translate_up.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view_show_for_up.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator_translate_up.start();
    }

    /**
     * Returns v to translationY 0. The companion is hidden only when the slide ends, so it stays
     * visible while v lowers.
     */
    public void down(View v, final View view_show_for_up) {
        animator_translate_down = ObjectAnimator.ofFloat(v, "translationY", 0);
        animator_translate_down.setDuration(DURATION_DOWN);
        animator_translate_down.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_show_for_up.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator_translate_down.start();
    }

    /**
     * Pixel values of CommonUtil.dip2px for 30 and 31, worked out on the first showCorrect and
     * cached in the shared instance. Zero means not yet worked out.
     */
    private int correctX_show, correctX_hide;
    
    /**
     * Makes view visible as it slides to translationX -correctX_show over 200 ms. After the pause
     * it slides to +correctX_hide over 200 ms. Its visibility is never reset, so it rests right of
     * its layout position.
     */
    public void showCorrect(final Context context, final View view) {
        if(correctX_show == 0)
            correctX_show =  CommonUtil.dip2px(context, 30);
        if(correctX_hide == 0)
            correctX_hide =  CommonUtil.dip2px(context, 31);
        
        final ObjectAnimator correctHide = ObjectAnimator.ofFloat(view, "translationX", correctX_hide);
        animator_correct_show = ObjectAnimator.ofFloat(view, "translationX", -correctX_show);
        animator_correct_show.setDuration(200);
        animator_correct_show.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler binds to the looper of the thread running this callback. The hide
                // starts 1000 ms after the show ends, so one cycle takes 1400 ms. The hide built
                // for this call's view is started, even if a new showCorrect runs within that
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        correctHide.start();    
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator_correct_hide = correctHide;
        animator_correct_hide.setDuration(200);
        animator_correct_hide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator_correct_show.start();
    }
    
}
