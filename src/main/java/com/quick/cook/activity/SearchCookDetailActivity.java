/*
 * Shows recipe search results for a keyword and search type passed as intent extras, then records
 * that search with SPHandle. initUIandLogic reads the extras, sets up the title bar and its notice
 * button, and only then builds a one-page ViewPager holding a CookListFragment plus a full-screen
 * popup. If either extra is missing it returns early, so the pager and popup are never created and
 * the notice button does nothing. The popup's text is reloaded from
 * MyApplication.getCookListInfo() each time it opens, and it closes on a tap on its left or right
 * view or when the activity is destroyed.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.fragment.CookListFragment;
import com.quick.cook.user.SPHandle;

import java.util.ArrayList;
import java.util.List;

public class SearchCookDetailActivity extends BaseActivity {

	private ViewPager myViewPager;
	private IndicatorAdapter adapter;
	private List<BaseFragment> list;
	/**
	 * Overwritten from the extras; getString yields null when the key is absent, which the isNull
	 * check below treats the same as an empty value.
	 */
	private String keyword = "";
	private String searchType = "";
	
	private View contentView;
	private PopupWindow popupWindow;
	
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(SearchCookDetailActivity.this, false, true, R.color.white);
		getTitleBarLine().setVisibility(View.GONE);
		Intent it = getIntent();
		if(it!=null){
			Bundle b = it.getExtras();
			if(b!=null){
				keyword = b.getString("keyword");
				searchType = b.getString("type");
			}
		}
		setTitleText(keyword);
		needBackImg();
		// The click checks popupWindow because it and contentView are created together, only after
		// the extras check passes. The text is set on every click, so the popup shows the current
		// info rather than the value at startup.
		needRightImg(R.drawable.icon_notice_simple, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(popupWindow!=null){
					TextView tv_notice = (TextView)contentView.findViewById(R.id.tv_notice);
					tv_notice.setText(MyApplication.getCookListInfo());
					// A y offset of minus the title bar height moves the popup up onto the bar,
					// e.g. a 48px bar gives an offset of -48, so the popup's top lines up with the
					// bar's top edge.
					popupWindow.showAsDropDown(getTitleBar(),0,-getTitleBar().getHeight());
				}
			}
		});
		
		// Stopping here also skips saving the search, so incomplete input is never recorded.
		if(StringUtil.isNull(keyword)||StringUtil.isNull(searchType)){
			return;
		}
		
		myViewPager = (ViewPager) findViewById(R.id.viewpager);
		list = new ArrayList<>();
		list.add(CookListFragment.getInstance(true,keyword,searchType,"2","0"));
		adapter = new IndicatorAdapter(getSupportFragmentManager(),list);
		myViewPager.setAdapter(adapter);
		// The adapter holds a single fragment, so index 0 is the only page.
		myViewPager.setCurrentItem(0);
		// 创建自定义弹窗
		contentView = View.inflate(this, R.layout.view_classifydetail_pop, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT, true);
		  
		// On older Android versions a popup ignores outside touches unless a background drawable
		// is set, so this makes setOutsideTouchable below take effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow外部区域是否可触摸
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// The constructor passed focusable true; update() applies this and the touch flags to the
		// popup.
		popupWindow.setFocusable(false);
		popupWindow.update(); 
		  
		contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
				}
		});
		contentView.findViewById(R.id.view_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		
		//保存搜索记录（关键词和类型）
		SPHandle.addSearch(this,keyword,searchType);
		 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_searchcook_detail;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void onDestroy() {
		// Dismissing a popup that is still showing before the window goes away avoids a
		// leaked-window error.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
