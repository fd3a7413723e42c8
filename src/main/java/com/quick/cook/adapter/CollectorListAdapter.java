/*
 * Binds CookFollowerVo entries in a ListView, one row per user with head image, nickname,
 * signature and a date. Rows are recycled through a ViewHolder kept in the view tag, so views are
 * looked up once per inflated row. Tapping the head opens the image in a viewer, and tapping the
 * row opens that user's page.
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
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookFollowerVo;

import java.util.ArrayList;

/**
 * 列表ListView
 * 
 * 
 */
public class CollectorListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CookFollowerVo> mList;

	public CollectorListAdapter(Context context, ArrayList<CookFollowerVo> list) {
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
		// Inflation and view lookup happen only for new rows; a recycled row brings its holder in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_cook_collector,
					null);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.layout_user = (LinearLayout) convertView.findViewById(R.id.layout_user);
			holder.tv_signature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The entry at this position; the click listeners below capture it, so each listener acts
		// on the entry the row currently shows.
		final CookFollowerVo vo = mList.get(position);

		holder.tv_nickname.setText(vo.getNickname());

		holder.tv_signature.setText(vo.getAutograph());
		// createdAt is reformatted by StringUtil.dateAndTimeToTime before display.
		holder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getCreatedAt()));

		GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
		// New listeners are set on every bind, replacing those left from the entry the recycled
		// row showed before.
		holder.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserPageActivity.jumpInto(mContext, vo.getUserId());
			}
		});
		return convertView;
	}

	/**
	 * Views of one row, found once at inflation and reused while the row is recycled.
	 */
	class ViewHolder {
		ImageView iv_head;
		LinearLayout layout_user;
		TextView tv_nickname;
		TextView tv_signature;
		TextView tv_date;
	}
}
