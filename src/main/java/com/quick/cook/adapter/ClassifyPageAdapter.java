/*
 * Builds one ViewPager page per ClassifyVo for a rotating classify carousel, loading each icon
 * through the base class's loadImg. Tapping the icon opens the image viewer; tapping elsewhere on
 * the page opens the classify detail screen.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.dorrera.hzlibrary.widget.RoundedImageView;
import com.quick.cook.R;
import com.quick.cook.activity.ClassifyDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.vo.ClassifyVo;

import java.util.ArrayList;

/**
 * 轮循分类
 * 
 * 
 */
public class ClassifyPageAdapter extends BaseViewPagerAdapterByList<ClassifyVo> {
	private final int CHARMAX = 20;

	public ClassifyPageAdapter(Context context, ViewPager viewPager,
			ArrayList<ClassifyVo> list, int resArray) {
		super(context, viewPager, list, resArray);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Same identity check as the other pager adapter: a page matches only its own view.
		return arg0 == arg1;
	}

	@Override
	protected View getItemView(final Context context, int position, final ClassifyVo data) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = layoutInflater.inflate(R.layout.item_classifyscroll,
				null);
		RoundedImageView iv_icon = (RoundedImageView) mainView
				.findViewById(R.id.iv_icon);
		TextView tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) mainView.findViewById(R.id.tv_content);
		TextView tv_num = (TextView) mainView.findViewById(R.id.tv_num);

		tv_title.setText(data.getTitle());
		tv_content.setText(data.getContent());

		// The watch count and the cook count go into one text line, with fixed labels around them.
		tv_num.setText(data.getWatchNum() + " 热度    共 " + data.getCookNum()
				+ " 个菜谱");
		iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShowActivity.jumpInto(context, data.getUrl());
			}
		});

		// Loaded at 300 by 300, after the icon's click listener is set.
		loadImg(data.getUrl(), iv_icon, 300, 300);
		mainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only title and classifyId are passed here; no isSubList flag is put, unlike in
				// ClassifyListAdapter1.
				Intent intent = new Intent(context,
						ClassifyDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("classifyId", data.getClassifyId());
				context.startActivity(intent);
			}
		});
		return mainView;
	}
}
