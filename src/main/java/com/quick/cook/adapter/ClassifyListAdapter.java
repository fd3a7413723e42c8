/*
 * Binds ClassifyVo rows in a ListView. Each row shows a classify's icon, title and counts, and,
 * when it has hot cooks, a looping ViewPager of them driven by a ClassifyListPageAdapter. getView
 * reuses recycled rows through a ViewHolder stored as the view tag, and it rebuilds a row's pager
 * adapter only when that row's cook list changes. Each binding that has cooks also records that
 * row's pager and list size in shared fields. scrollOnece, called from outside, advances that one
 * pager by a page.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.widget.SlowViewPager;
import com.quick.cook.R;
import com.quick.cook.activity.ClassifyDetailActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.ClassifyVo;

import java.util.ArrayList;

/**
 * 列表ListView
 * 
 * 
 */
public class ClassifyListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ClassifyVo> mList;

	/**
	 * Holds the pager adapter created most recently by getView; each row's own adapter stays
	 * reachable through its pager.
	 */
	private ClassifyListPageAdapter mPagerAdapter;

	public ClassifyListAdapter(Context context, ArrayList<ClassifyVo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
		// only happen for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_classifylist,
					null);

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.layout_hot = (LinearLayout) convertView
					.findViewById(R.id.layout_hot);

			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.layout_hotcook = (LinearLayout) convertView
					.findViewById(R.id.layout_hotcook);

			holder.mViewPager = (SlowViewPager) convertView
					.findViewById(R.id.classify_list_viewpager);

			holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
			holder.tv_hot_title = (TextView) convertView
					.findViewById(R.id.tv_hot_title);

			holder.layout_cooknum = (LinearLayout) convertView
					.findViewById(R.id.layout_cooknum);
			holder.tv_cooknum = (TextView) convertView
					.findViewById(R.id.tv_cooknum);
			holder.layout_heads = (RelativeLayout) convertView
					.findViewById(R.id.layout_heads);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the hot header; both states are set because a recycled view may
		// have been at either position.
		if (position == 0) {
			holder.layout_hot.setVisibility(View.VISIBLE);
		} else {
			holder.layout_hot.setVisibility(View.GONE);
		}

		final ClassifyVo vo = mList.get(position);

		holder.tv_title.setText(vo.getTitle());
		holder.tv_content.setText(vo.getContent());

		holder.tv_cooknum.setText(vo.getCookNum());
		// Type 1 shows the watch count with its title and the cook count, and type 2 turns the
		// slot into a see-more label; any other type leaves these views as the recycled row had
		// them.
		if (vo.getClassifyType() == 1) {
			holder.tv_hot.setText(vo.getWatchNum());
			holder.tv_hot_title.setVisibility(View.VISIBLE);
			holder.layout_cooknum.setVisibility(View.VISIBLE);
		} else if (vo.getClassifyType() == 2) {
			holder.tv_hot.setText("查看更多");
			holder.tv_hot_title.setVisibility(View.GONE);
			holder.layout_cooknum.setVisibility(View.GONE);
		}

		GlideUtils.loadOriginal(mContext, vo.getUrl(), holder.iv_icon);
		// Both the icon and the whole row open the same detail screen for this classify.
		holder.iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassifyDetailActivity.jumpInto(mContext,
						vo.getClassifyType(), vo.getTitle(), vo.getClassifyId());
			}
		});

		// The last row bound with cooks becomes the target of scrollOnece, so that method drives
		// only that pager.
		if (vo.getHotcooks() != null && vo.getHotcooks().size() > 0) {
			currentViewPager = holder.mViewPager;
			maxSize = vo.getHotcooks().size();
			holder.layout_hotcook.setVisibility(View.VISIBLE);
			// A pager adapter is created when this pager is first bound or is bound to another
			// cook list; later bindings with the same list keep that adapter.
			if (holder.mViewPager.getAdapter() == null
					|| holder.mBoundHotcooks != vo.getHotcooks()) {
				if (holder.mViewPager.getAdapter() != null) {
					// The replaced adapter still listens to this pager.
					((ClassifyListPageAdapter) holder.mViewPager.getAdapter()).destroy();
				}
				// The list is compared by reference above, so a new list object with equal
				// contents still gets a fresh adapter.
				holder.mBoundHotcooks = vo.getHotcooks();
				mPagerAdapter = new ClassifyListPageAdapter(mContext,
						holder.mViewPager, vo.getHotcooks(),
						R.drawable.bg_icon_default);
				mPagerAdapter.setShowPoint(true);
				mPagerAdapter.setGreyPoint(true);
				mPagerAdapter.setLoop(true);
				mPagerAdapter.setPointCenter(true);
				mPagerAdapter.setPointResource(R.drawable.normal_point,
						R.drawable.select_point);
				// The same object is set as adapter and as page-change listener, so it is told of
				// every page change on this pager.
				holder.mViewPager.setAdapter(mPagerAdapter);
				holder.mViewPager.setOnPageChangeListener(mPagerAdapter);
				
				// Data is pushed and the first page selected only after the adapter is attached,
				// so each new list starts at item 0.
				mPagerAdapter.notifyData(true);
				mPagerAdapter.setCurrentItem(0);
			}
		} else {
			holder.layout_hotcook.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassifyDetailActivity.jumpInto(mContext,
						vo.getClassifyType(), vo.getTitle(), vo.getClassifyId());
			}
		});
		return convertView;
	}

	/**
	 * Pager, cook count and page index from the most recent getView that had cooks; only
	 * scrollOnece reads them.
	 */
	private SlowViewPager currentViewPager = null;
	private int maxSize;
	private int position;

	/**
	 * 播放一次
	 */
	public void scrollOnece() {
		// Does nothing until a row with cooks has been bound, or while the pager reports it cannot
		// auto-scroll.
		if (currentViewPager != null && currentViewPager.isCanAutoScroll()) {
			position = currentViewPager.getCurrentItem();
			// Wraps to the start once the index reaches the cook count: with 3 cooks, index 1
			// moves to 2, and index 3 resets to 0 and moves to 1.
			if (position >= maxSize) {
				position = 0;
			}
			currentViewPager.setCurrentItem(position + 1);
		}
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		LinearLayout layout_hotcook;
		LinearLayout layout_hot;

		RelativeLayout layout_heads;
		TextView tv_hot;
		TextView tv_hot_title;

		LinearLayout layout_cooknum;
		TextView tv_cooknum;

		SlowViewPager mViewPager;
		/**
		 * The cook list this holder's pager adapter was built from, kept to detect when a recycled
		 * row gets a different list.
		 */
		Object mBoundHotcooks;
	}
}
