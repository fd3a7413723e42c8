/*
 * Builds image views in code. The cook-list methods fill a LinearLayout with either one tall image
 * or three equal slots, each loaded through GlideUtils and opening ImageShowActivity on tap.
 * createOverHeaders lays out overlapping avatars from the right in a RelativeLayout and sets its
 * width to fit them.
 */
package com.quick.cook.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;

import java.util.ArrayList;

public class CreateViewUtil {

	public void createCookListItemImageViews(Context context, LinearLayout linearLayout, ArrayList<String> imageUrlStrings) {
		// Height 0 picks the defaults: 150dp for one image, 100dp for several.
		createCookListItemImageViews(context, linearLayout, imageUrlStrings, 0);
	}

	public void createCookListItemImageViews(final Context mContext, LinearLayout linearLayout, final ArrayList<String> imageUrlStrings, int height) {
		final int maxlength = 3;

		// Old views are removed first, so an empty list leaves the layout empty; the list must not
		// be null.
		linearLayout.removeAllViews();

		int imagelength = imageUrlStrings.size();
		if (imagelength > 0) {
			if (1 == imagelength) {
				// With height 120 a single image is 150dp tall, 30dp more than the multi-image
				// rows; with 0 it is also 150dp.
				int heigh = height > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height + 30, mContext.getResources().getDisplayMetrics()) : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(mContext);
				lp.height = heigh;
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.bg_icon_default);
				imageView.setVisibility(View.VISIBLE);
				linearLayout.addView(imageView);
				GlideUtils.loadHead(mContext, imageUrlStrings.get(0), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageShowActivity.jumpInto(mContext, imageUrlStrings.get(0));
					}
				});
			} else {
				int heigh = height > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mContext.getResources().getDisplayMetrics()) : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());
				// Two or more images always make three slots with weight 1 each; only the first
				// three urls are shown.
				for (int i = 0; i < maxlength; i++) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.height = heigh;
					lp.weight = 1.0f;
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(lp);
					linearLayout.addView(imageView);
					if (i > 0) {
						// The margin is set after addView, on the same params object, and gives a
						// 5dp gap before every slot but the first.
						lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
					}

					if (i <= imagelength - 1) {
						GlideUtils.loadHead(mContext, imageUrlStrings.get(i), imageView);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Any visible slot opens the whole list, not just its own image.
								ImageShowActivity.jumpInto(mContext, imageUrlStrings);
							}
						});
						imageView.setBackgroundResource(R.drawable.bg_icon_default);
						imageView.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE keeps the empty slot's space, so two images stay the same
						// width as three.
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * maxNum is capped at the list size; avatars are 31dp, right-aligned and shifted i*23dp, so
	 * neighbours overlap by 8dp.
	 */
	public static void createOverHeaders(Context context, RelativeLayout relativeLayout, ArrayList<String> heads,
			int maxNum, int bgRes) {
		int length = heads.size();
		if (maxNum > length)
			maxNum = length;
		relativeLayout.removeAllViews();
		int lastmargin = 0;
		for (int i = 0; i < maxNum; i++) {
			RelativeLayout rl = (RelativeLayout) View.inflate(context,
					R.layout.view_over_head, null);
			ImageView bg = (ImageView) rl.findViewById(R.id.iv_bg);
			bg.setImageResource(bgRes);

			ImageView head = (ImageView) rl.findViewById(R.id.iv_head);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					CommonUtil.dip2px(context, 31), CommonUtil.dip2px(context,
							31));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = CommonUtil.dip2px(context, i * 23);
			// Only the last index passes, so lastmargin ends as the left-most offset.
			if (i >= maxNum - 1) {
				lastmargin = lp.rightMargin;
			}
			rl.setLayoutParams(lp);
			relativeLayout.addView(rl);
			// The order is reversed: with 3 heads, right to left shows heads 2, 1, 0, and
			// heads[0], added last, draws on top.
			GlideUtils.loadHead(context, heads.get(maxNum - 1 - i), head);
		}

		// Three heads give 46dp + 31dp = 77dp; zero heads still give 31dp, and the container must
		// already have layout params.
		lastmargin += CommonUtil.dip2px(context, 31);

		ViewGroup.LayoutParams lp = relativeLayout.getLayoutParams();
		lp.width = lastmargin;
		relativeLayout.setLayoutParams(lp);
	}
}
