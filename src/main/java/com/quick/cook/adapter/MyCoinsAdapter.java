/*
 * Lists coin transactions, one row per CoinVo, with its title, time, target, sign and amount. The
 * time comes from StringUtil.dateAndTimeToTime applied to createdAt. The sign and amount are both
 * colored red only when the sign is exactly "-". A "+", any other text, or an empty or null sign
 * all use yellow.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.vo.CoinVo;

import java.util.ArrayList;

public class MyCoinsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so entries the caller adds appear after notifyDataSetChanged.
	 */
	private ArrayList<CoinVo> mList;

	public MyCoinsAdapter(Context mContext, ArrayList<CoinVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
		ViewHolder holder;
		View view;
		// Only new rows are inflated; recycled rows reuse the ViewHolder kept in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_mycoins, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_target = (TextView) view.findViewById(R.id.tv_target);
			holder.tv_sign = (TextView) view.findViewById(R.id.tv_sign);
			holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		CoinVo vo = mList.get(position);
		holder.tv_title.setText(vo.getTitle());
		holder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getCreatedAt()));
		holder.tv_target.setText(vo.getTargetName());
		holder.tv_sign.setText(vo.getSignName());
		holder.tv_count.setText(vo.getCount());

		// Both colors are set on every bind, including the default branches, because a recycled
		// row would otherwise keep the red from an earlier "-" row.
		if (!StringUtil.isNull(vo.getSignName())) {

			if (vo.getSignName().equals("+")) {
				holder.tv_sign.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
				holder.tv_count.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
			} else if (vo.getSignName().equals("-")) {
				holder.tv_sign.setTextColor(mContext.getResources().getColor(
						R.color.red));
				holder.tv_count.setTextColor(mContext.getResources().getColor(
						R.color.red));
			} else {
				holder.tv_sign.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
				holder.tv_count.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
			}
		} else {
			holder.tv_sign.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
			holder.tv_count.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
		}
		return view;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		TextView tv_target;
		TextView tv_sign;
		TextView tv_count;
	}
}
