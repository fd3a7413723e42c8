/*
 * Moves a reply editor and its toggle button up and down, and fades that button in and out while
 * the editor is closed. The owner passes in views and distances through the setters. It then calls
 * showEt/hideEt, or the button is tapped, to slide the content layout and the button up by
 * translateValue while the button turns half a circle. show, hide and showSuddenly fade the
 * button. Each animator is built on first use and reused afterwards. isRunning blocks a new open
 * or close until the content slide ends, and show and hide refuse to fade the button while
 * isShowEt says the editor is open.
 */
package com.quick.cook.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.util.KeyboardUtils;
import com.quick.cook.R;

public class ReplyPopUtil {
	/**
	 * Holds the editor text while the editor is closed: hideEt moves the text here and empties the
	 * field, and showEt writes it back.
	 */
	private String cacheText = "";
	
	private ImageView button;
	private EditText et;
	private View offset;
	private LinearLayout content;
	private Listener listener;
	
	private ObjectAnimator animator_translate_show;
	private ObjectAnimator animator_translate_hide;
	private AnimatorSet animation_rotation_show;
	private AnimatorSet animation_rotation_hide;
	private AnimatorSet animation_btn_hide;
	private AnimatorSet animation_btn_show;
	private AnimatorSet animation_btn_hide_suddenly;
	private AnimatorSet animation_btn_show_suddenly;
	
	/**
	 * translateValue is how far the content and button rise when the editor opens, and
	 * btnTranslateValue is how far the button drops when hidden, both as translationY pixels. They
	 * are read only when their animators are first built, so setTranslateValue must run before the
	 * first showEt or hide, and later changes are ignored.
	 */
	private int translateValue;
	private int btnTranslateValue;
	
	/**
	 * isShow starts true in the constructor, so the button counts as visible. isShowEt flips at
	 * the start of showEt or hideEt, before any animation ends. isRunning stays set until the
	 * content slide finishes.
	 */
	private boolean isShow;
	private boolean isShowEt;
	private boolean isRunning;
	
	private Activity mContext;
	
	/**
	 * The Activity is kept only so hideEt can close the soft keyboard.
	 */
	public ReplyPopUtil(Activity context){
		this.mContext = context;
		isShow = true;
	}
	
	/**
	 * A tap chooses open or close from isShowEt. The listener is called right after, even when
	 * showEt or hideEt returned early because a slide was still running.
	 */
	public void setButton(ImageView btn){
		this.button = btn;
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!isShowEt){
            	   showEt();
            	   if(listener != null)
            		   listener.showEt();
               }else{
            	   hideEt();
            	   if(listener != null)
            		   listener.hideEt();
               }
            }
		});
	}
	
	public void setContentView(LinearLayout contentView){
		this.content = contentView;
	}
	
	public void setOffsetView(View offsetView){
		this.offset = offsetView;
	}
	
	public void setEt(EditText editText){
		this.et = editText;
	}
	
	/**
	 * Example: setTranslateValue(300, 150) makes opening lift the content and button to
	 * translationY -300, and hide drop the button to 150 while it fades.
	 */
	public void setTranslateValue(int translateValue_et, int translateValue_btn){
		this.translateValue = translateValue_et;
		this.btnTranslateValue = translateValue_btn;
	}
	
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	public boolean isShow(){
		return isShow;
	}
	
	public boolean isShowEt(){
		return isShowEt;
	}
	
	/**
	 * Returns at once if a slide is running or the editor is already open. Otherwise the button
	 * rises to -translateValue while rotating 0 to 180 and takes the close drawable as it starts.
	 * The content rises to the same offset, and both take 500 ms.
	 */
	public void showEt(){
		if(isRunning || isShowEt)
			return;
		isRunning = true;
		isShowEt = true;
		if(animation_rotation_show == null){
			ObjectAnimator button_translate = ObjectAnimator.ofFloat(button,
                    "translationY", -translateValue);
			ObjectAnimator button_rotation = ObjectAnimator.ofFloat(button, "rotation",
                    0, 180);
			animation_rotation_show = new AnimatorSet();
			animation_rotation_show.setDuration(500);
			animation_rotation_show.play(button_translate).with(button_rotation);
			animation_rotation_show.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					button.setImageResource(R.drawable.bg_pop_close);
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
		if(animator_translate_show == null){
			animator_translate_show = ObjectAnimator.ofFloat(content,
                    "translationY", -translateValue);
			animator_translate_show.setDuration(500);
			animator_translate_show.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				// Only the content slide's end finishes the opening: the offset view appears, the
				// saved draft returns with the cursor after its last character, and isRunning is
				// cleared so hideEt can run again.
				@Override
				public void onAnimationEnd(Animator animation) {
					offset.setVisibility(View.VISIBLE);
					if(et != null){
						et.setText(cacheText);
						et.setSelection(cacheText.length());
					}
					isRunning = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		animation_rotation_show.start();
		animator_translate_show.start();
	}
	
	/**
	 * Only isRunning is checked here. The button returns to translationY 0 while rotating 180 to 0
	 * and gets the compose drawable back when that ends. The content slides back to 0 over 500 ms.
	 */
	public void hideEt(){
		if(isRunning)
			return;
		isRunning = true;
		isShowEt = false;
		if(animation_rotation_hide == null){
			ObjectAnimator button_translate = ObjectAnimator.ofFloat(button,
	                "translationY", 0);
	        ObjectAnimator button_rotation = ObjectAnimator.ofFloat(button, "rotation",
	                180, 0);
	        animation_rotation_hide = new AnimatorSet();
	        animation_rotation_hide.setDuration(500);
	        animation_rotation_hide.play(button_translate).with(button_rotation);
			animation_rotation_hide.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					button.setImageResource(R.drawable.ic_compose_l);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
        if(animator_translate_hide == null){
        	animator_translate_hide = ObjectAnimator.ofFloat(content,
	                "translationY", 0);
	        animator_translate_hide.setDuration(500);
	        animator_translate_hide.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Saving before clearing keeps the draft out of the hidden field and restores
					// it on the next showEt.
					if(et != null){
						cacheText = et.getText().toString();
						et.setText("");
					}
					isRunning = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
        }
        animation_rotation_hide.start();
        // The offset view disappears before the slide starts, whereas showEt shows it only after
        // its slide ends.
        offset.setVisibility(View.GONE);
        animator_translate_hide.start();
        // The keyboard is closed as the slide begins, not when it ends.
        KeyboardUtils.hideKeyboard(mContext);
	}
	
	/**
	 * Unlike show, this ignores isShowEt. The translation has zero duration, so the button jumps
	 * back to translationY 0 at once and only the alpha fades in over 500 ms.
	 */
	public void showSuddenly(){
		if(animation_btn_show_suddenly == null){
			ObjectAnimator button_translate = ObjectAnimator.ofFloat(button,
	                "translationY", 0);
	        ObjectAnimator button_showL = ObjectAnimator.ofFloat(button, "alpha",
	                0, 1);
	        animation_btn_show_suddenly = new AnimatorSet();
	        button_translate.setDuration(0);
	        button_showL.setDuration(500);
	        animation_btn_show_suddenly.play(button_translate).with(button_showL);
	        animation_btn_show_suddenly.addListener(new Animator.AnimatorListener() {
				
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
		
		if(!isShow){
			isShow = true;
			animation_btn_show_suddenly.start();
		}
	}
	
	/**
	 * Fades the button from alpha 0 to 1 and moves it from its dropped position back to 0 over 500
	 * ms. This happens only when it is hidden and the editor is closed. isShow is set before the
	 * start, so repeated calls during the fade do nothing.
	 */
	public void show(){
		if(animation_btn_show == null){
			ObjectAnimator button_translate = ObjectAnimator.ofFloat(button,
	                "translationY", 0);
	        ObjectAnimator button_showL = ObjectAnimator.ofFloat(button, "alpha",
	                0, 1);
	        animation_btn_show = new AnimatorSet();
	        animation_btn_show.setDuration(500);
	        animation_btn_show.play(button_translate).with(button_showL);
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
		}
		
		if(!isShow && !isShowEt){
			isShow = true;
			animation_btn_show.start();
		}
	}
	
	/**
	 * Reverse of show: the button drops to btnTranslateValue while alpha goes 1 to 0 over 500 ms.
	 * It is refused while the editor is open.
	 */
	public void hide(){
		if(animation_btn_hide == null){
			ObjectAnimator button_translate = ObjectAnimator.ofFloat(button,
                    "translationY", btnTranslateValue);
            ObjectAnimator button_hideL = ObjectAnimator.ofFloat(button, "alpha",
                    1, 0);
            animation_btn_hide = new AnimatorSet();
            animation_btn_hide.setDuration(500);
            animation_btn_hide.play(button_translate).with(button_hideL);
            animation_btn_hide.addListener(new Animator.AnimatorListener() {
			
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
		
		if(isShow && !isShowEt){
			isShow = false;
			animation_btn_hide.start();
		}
	}
	
	/**
	 * These callbacks fire only from a button tap, never when showEt or hideEt is called directly.
	 */
	public interface Listener {
		public void showEt();
		public void hideEt();
	}
}
