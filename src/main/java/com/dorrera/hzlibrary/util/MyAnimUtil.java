/*
 * Slides a view up by 100 px to hide it (then GONE) and down from -100 px to show it (then
 * VISIBLE), each over 500 ms. initUpAndDown must run before show or hide, and setAnimView must
 * supply the view. The two completion flags stop a direction from repeating: show runs only while
 * downCompleted is false, and hide only while upCompleted is false and the view is VISIBLE. Each
 * call resets the opposite flag. For example, after a finished show, a second show does nothing
 * until hide clears downCompleted.
 */
package com.dorrera.hzlibrary.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyAnimUtil {
	View mView;
	/** 动画的时间 */
	private final int UPDOWN_ANIM_DURATION = 500;
	/** 向上动画是否已结束 */
	private boolean upCompleted;
	/** 向下动画是否已结束 */
	private boolean downCompleted;

	private Animation mUpAnim;
	private Animation mDownAnim;

	public void initUpAndDown() {

		mUpAnim = new TranslateAnimation(0, 0, 0, -100);
		mUpAnim.setDuration(UPDOWN_ANIM_DURATION);
		mUpAnim.setFillAfter(false);// 不保持动画的最后一帧
		mUpAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				upCompleted = true;
				if (mView != null) {
					mView.setVisibility(View.GONE);
				}
			}
		});

		mDownAnim = new TranslateAnimation(0, 0, -100, 0);
		mDownAnim.setDuration(UPDOWN_ANIM_DURATION);
		mDownAnim.setFillAfter(false);// 不保持动画的最后一帧
		mDownAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				downCompleted = true;
				if (mView != null) {
					mView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setAnimView(View view) {
		mView = view;
	}

	/**
	 * Stops any running slide without changing either flag.
	 */
	public void clear() {
		if (mView != null) {
			mView.clearAnimation();
		}
	}

	public void show() {
		if (mView != null) {
			if (!downCompleted) {
				// Clearing first cancels any running slide, so the new one starts from its own
				// start offset. That ends the slide, so its flag is reset after.
				mView.clearAnimation();
				upCompleted = false;
				mView.startAnimation(mDownAnim);
			}
		}
	}

	/**
	 * Starts only when the view is visible. Because the end of the down slide sets VISIBLE, a hide
	 * can begin once a show has finished.
	 */
	public void hide() {
		if (mView != null) {
			if ((mView.getVisibility() == View.VISIBLE)
					&& !upCompleted) {
				mView.clearAnimation();
				downCompleted = false;
				mView.startAnimation(mUpAnim);
			}
		}
	}
}
