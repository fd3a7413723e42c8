/*
 * Supplies the pages of a guide ViewPager from a list of strings through the library's list-based
 * pager adapter, with each page an inflated item_guide layout whose label shows that string.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.quick.cook.R;

import java.util.ArrayList;

public class GuidePageAdapter extends BaseViewPagerAdapterByList<String>{
	
	public GuidePageAdapter(Context context, ViewPager pager, ArrayList<String> list, int defaultImageRes) {
		super(context, pager, list, defaultImageRes);
	}
	
	@Override
	protected View getItemView(Context context, int position, String str) {
		// A new view is inflated for every page requested, with no recycling of earlier page
		// views.
		View itemView = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = mInflater.inflate(R.layout.item_guide, null);
		
		TextView tv_position = (TextView) itemView.findViewById(R.id.tv_position);
		tv_position.setText(str);
		
		return itemView;
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages act as their own keys, so the object kept for a page must be the very view that
		// was built for it.
		return view == object;
	}
}
