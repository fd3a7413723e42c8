/*
 * Builds a two-option toggle from an inflated layout, with a text label on each side and two
 * background buttons, one shown at a time. Tapping a label, when its listener is set and no query
 * is pending, disables both labels and plays a slide animation on a button. It also marks a query
 * as pending. When the animation ends, it swaps which button is visible and calls the matching
 * listener. The pending flag stays set until the caller invokes queryComplete, and until then
 * further taps only show a toast. Callers place getView() in their own layout.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.util.StringUtil;

public class SwitchView {
	private Context mContext;
	/**
	 * Default labels, kept when the three-argument constructor gets text that StringUtil.isNull
	 * rejects.
	 */
	private String leftText = "精选",rightText = "最新";
	private View rootView;
	/**
	 * Loaded lazily on the first tap and reused afterwards, so each animation listener is attached
	 * only once.
	 */
	private Animation animationToLeft,animationToRight;
	private RelativeLayout layout_bg;
	private View button_left,button_right;
	private TextView tv_left,tv_right;
	private OnLeftClickListener onLeftClickListener;
	private OnRigthClickListener onRigthClickListener;

	public View getView() {
		return rootView;
	}

	public SwitchView(Context context) {
		super();
		this.mContext = context;
		init();
	}

	public SwitchView(Context context,String leftText,String rightText) {
		super();
		this.mContext = context;
		if(!StringUtil.isNull(leftText)){
			this.leftText = leftText;
		}
		if(!StringUtil.isNull(rightText)){
			this.rightText = rightText;
		}
		init();
	}

	/**
	 * Must run after the label fields are set, because it copies leftText and rightText into the
	 * inflated TextViews.
	 */
	private void init() {
		rootView = View.inflate(mContext, R.layout.view_switch_button, null);
		layout_bg = (RelativeLayout) rootView.findViewById(R.id.layout_bg);
		button_left = rootView.findViewById(R.id.button_left);
		button_right = rootView.findViewById(R.id.button_right);
		tv_left = (TextView) rootView.findViewById(R.id.tv_left);
		tv_right = (TextView) rootView.findViewById(R.id.tv_right);
		tv_left.setText(leftText);
		tv_right.setText(rightText);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when no listener is set; with a listener, a pending query shows
				// a toast instead of switching.
				if(onLeftClickListener!=null)
					if(!isQuerying())
						clickLeft();
					else
						Toast.makeText(mContext, "亲~请等待数据加载完成", Toast.LENGTH_SHORT).show();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onRigthClickListener != null)
					if(!isQuerying())
						clickRight();
					else
						Toast.makeText(mContext, "亲~请等待数据加载完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Disables both labels so taps during the animation are ignored. On end only tv_right is
	 * re-enabled, so tapping the side already selected stays blocked.
	 */
	private void clickLeft(){
		tv_left.setEnabled(false);
		tv_right.setEnabled(false);
		if(animationToLeft == null){
			animationToLeft = AnimationUtils.loadAnimation(mContext, R.anim.anim_switch_button_toleft);
			animationToLeft.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					tv_left.setTextColor(mContext.getResources().getColor(R.color.black));
					tv_left.setAlpha(1f);
					tv_right.setTextColor(mContext.getResources().getColor(R.color.lightblack));
					tv_right.setAlpha(0.7f);
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					tv_right.setEnabled(true);
					button_left.setVisibility(View.VISIBLE);
					button_right.setVisibility(View.GONE);
					// The listener is checked only at tap time, so clearing it while the animation
					// runs would reach this call with null.
					onLeftClickListener.click();
				}
			});
		}
		button_right.startAnimation(animationToLeft);
		// The flag is set at tap time, before the listener runs; the caller must call
		// queryComplete to allow the next switch.
		startQuery();
		
	}
	
	/**
	 * Mirrors clickLeft: it animates button_left, and on end re-enables only tv_left and shows
	 * button_right.
	 */
	private void clickRight(){
		tv_left.setEnabled(false);
		tv_right.setEnabled(false);
		if(animationToRight == null){
			animationToRight = AnimationUtils.loadAnimation(mContext, R.anim.anim_switch_button_toright);
			animationToRight.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					tv_left.setTextColor(mContext.getResources().getColor(R.color.lightblack));
					tv_left.setAlpha(0.7f);
					tv_right.setTextColor(mContext.getResources().getColor(R.color.black));
					tv_right.setAlpha(1f);
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					tv_left.setEnabled(true);
					button_left.setVisibility(View.GONE);
					button_right.setVisibility(View.VISIBLE);
					onRigthClickListener.click();
				}
			});
		}
		button_left.startAnimation(animationToRight);
		startQuery();
	}

    /**
     * Pending-data flag shared by both tap handlers, set by startQuery and cleared only by
     * queryComplete.
     */
    private boolean isQuerying;
    private void startQuery(){
        isQuerying = true;
    }
    private boolean isQuerying(){
        return isQuerying;
    }
    public void queryComplete(){
        isQuerying = false;
    }
	
	/**
	 * Stores the text and also updates the label when it exists, so the call works before or after
	 * inflation.
	 */
	public void setLeftText(String leftText){
		this.leftText = leftText;
		if(tv_left != null)
			tv_left.setText(this.leftText);
	}
	public void setRightText(String rightText){
		this.rightText = rightText;
		if(tv_right != null)
			tv_right.setText(this.rightText);
	}
	/**
	 * Gives both sliding buttons the same background, so either side looks alike when shown.
	 */
	public void setBg(int resLayoutBg, int resButtonBg){
		if(layout_bg!=null)
			layout_bg.setBackgroundResource(resLayoutBg);
		if(button_left!=null)
			button_left.setBackgroundResource(resButtonBg);
		if(button_right!=null)
			button_right.setBackgroundResource(resButtonBg);
	}
	public void setOnLeftClickListener( OnLeftClickListener listener){
		this.onLeftClickListener = listener;
	}
	public interface OnLeftClickListener{
		void click();
	}
	public void setOnRigthClickListener( OnRigthClickListener listener){
		this.onRigthClickListener = listener;
	}
	public interface OnRigthClickListener{
		void click();
	}

}
