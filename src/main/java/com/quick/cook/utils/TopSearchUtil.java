/*
 * Fades a button in and out and slides it sideways, hiding another view while the button sits on
 * the right. show and hide share isRunning, so only one fade runs at a time. isShow starts false,
 * so hide does nothing until show has run. toRight and toLeft ignore the fades and track position
 * in isOnRight. Each animator is built on first use and reused.
 */
package com.quick.cook.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

public class TopSearchUtil {

	private boolean isShow = false;
	
	private boolean isOnRight;
	/**
	 * Set when a fade starts and cleared when it ends. A show or hide asked for during a fade is
	 * dropped, not delayed.
	 */
	private boolean isRunning;
	
	/**
	 * Read only when toRight first builds its animator, so it must be set before the first
	 * toRight.
	 */
	private int translateValue;
	public void setTranslateValue(int translateValue){
		this.translateValue = translateValue;
	}
	
	private View rightView;
	public void setRightView(View rightView){
		this.rightView = rightView;
	}
	
	private ImageView button;
	public TopSearchUtil(ImageView button){
		this.button = button;
	}
	
	private ObjectAnimator animation_btn_hide, animation_btn_show;
	
	/**
	 * Goes from alpha 0 to 0.9 over 500 ms, so the button never becomes fully opaque.
	 */
	public void show() {
		if(animation_btn_show == null){
			animation_btn_show = ObjectAnimator.ofFloat(button, "alpha", 0, 0.9f);
			animation_btn_show.setDuration(500);
			animation_btn_show.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					isRunning = false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		if(!isShow && !isRunning){
			isShow = true;
			isRunning = true;
			animation_btn_show.start();
		}
	}

	/**
	 * Goes from 0.9 to 0 in 50 ms. For example, a hide called 200 ms into a show is ignored, and
	 * the button ends at 0.9 with isShow true.
	 */
	public void hide() {
		if(animation_btn_hide == null){
			animation_btn_hide = ObjectAnimator.ofFloat(button, "alpha", 0.9f, 0);
			animation_btn_hide.setDuration(50);
			animation_btn_hide.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					isRunning = false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		if(isShow && !isRunning){
			isShow = false;
			isRunning = true;
			animation_btn_hide.start();
		}
	}
	
	private ObjectAnimator animator_translate_toright, animator_translate_toleft;
	/**
	 * rightView is hidden as soon as the slide right starts, while toLeft makes it visible again
	 * only after the slide back ends.
	 */
	public void toRight(){
		if(animator_translate_toright == null){
			animator_translate_toright = ObjectAnimator.ofFloat(button,
		            "translationX", translateValue);
			animator_translate_toright.setDuration(300);
			animator_translate_toright.addListener(new Animator.AnimatorListener() {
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
		}
		if(!isOnRight){
			isOnRight = true;
			animator_translate_toright.start();
			if(rightView != null)
				rightView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void toLeft(){
		if(animator_translate_toleft == null){
			animator_translate_toleft = ObjectAnimator.ofFloat(button,
		            "translationX", 0);
			animator_translate_toleft.setDuration(300);
			animator_translate_toleft.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					if(rightView != null)
						rightView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		// Repeated calls while on the left do nothing. Left means translationX 0, not an offset.
		if(isOnRight){
			isOnRight = false;
			animator_translate_toleft.start();
		}
	}
}
