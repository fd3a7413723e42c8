/*
 * Turns a list of CookVo records into list rows, one row per record, and reuses inflated rows
 * through a ViewHolder stored as the view's tag. getView fills in the author, date, title, counts,
 * review status, star badge, head picture and finished-dish pictures. It also wires a tap on the
 * head to ImageShowActivity and a tap on the row to CookDetailActivity. Calling showIndex makes
 * every row drawn afterwards show a rank number. The adapter keeps the caller's list by reference,
 * so changes to that list appear once the adapter is notified.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

public class CookListAdapter1 extends BaseAdapter {
	private Context mContext;
	private ArrayList<CookVo> mList;
	/**
	 * Set only by showIndex and never cleared, so once it is on, every row drawn afterwards
	 * carries a rank number.
	 */
	private boolean showIndex;

	public CookListAdapter1(Context mContext, ArrayList<CookVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Rows already on screen keep their old look until they are drawn again.
	 */
	public void showIndex() {
		showIndex = true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id, so an id follows the position rather than the
		// record.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		View view = null;
		// With no recycled row, inflate a new one and cache its child views in a ViewHolder tag;
		// otherwise reuse the recycled row and its tag, which is why the code below resets each
		// field for the new record.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_cooklist, null);
			viewHolder.tv_index = (TextView) view.findViewById(R.id.tv_index);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			viewHolder.tv_signature = (TextView) view.findViewById(R.id.tv_signature);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.layout_cook_title = (LinearLayout) view.findViewById(R.id.layout_cook_title);
			viewHolder.tv_cook_title = (TextView) view.findViewById(R.id.tv_cook_title);
			viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			viewHolder.iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
			viewHolder.layout_finishs = (LinearLayout) view.findViewById(R.id.layout_finishs);
			viewHolder.tv_collectNum = (TextView) view.findViewById(R.id.tv_collectNum);
			viewHolder.tv_replyNum = (TextView) view.findViewById(R.id.tv_replyNum);
			viewHolder.iv_starbg = (ImageView) view.findViewById(R.id.iv_starbg);
			viewHolder.layout_star = (LinearLayout) view.findViewById(R.id.layout_star);
			viewHolder.tv_star = (TextView) view.findViewById(R.id.tv_star);
			viewHolder.tv_fen = (TextView) view.findViewById(R.id.tv_fen);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final CookVo vo = mList.get(position);
		if (vo != null) {
			if (showIndex) {
				viewHolder.tv_index.setVisibility(View.VISIBLE);
				// Ranks count from one: position 0 shows "1.", positions 0 to 2 (the first three)
				// are light red and the rest are gold.
				viewHolder.tv_index.setText((position + 1) + ".");
				if (position <= 2) {
					viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.lightred));
				} else {
					viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.gold));
				}
			} else {
				viewHolder.tv_index.setVisibility(View.GONE);
			}
			viewHolder.tv_nickname.setText(vo.getNickname());
			viewHolder.tv_signature.setText(vo.getAutograph());
			if (!StringUtil.isNull(vo.getSubmitDate())) {
				// When the date contains a space, only the part before the first space is shown,
				// so a date-and-time value keeps just its date; a value with no space is shown
				// whole.
				String[] ss = vo.getSubmitDate().split(" ");
				if (ss.length > 1) {
					viewHolder.tv_time.setText("发布于 " + ss[0]);
				} else {
					viewHolder.tv_time.setText("发布于 " + vo.getSubmitDate());
				}
			} else {
				viewHolder.tv_time.setText("");
			}
			viewHolder.tv_cook_title.setText(vo.getTitle());
			viewHolder.tv_content.setText(vo.getContent());
			viewHolder.tv_collectNum.setText(StringUtil.thousandToComma(vo.getCollectNum()) + " 收藏");
			viewHolder.tv_replyNum.setText(StringUtil.thousandToComma(vo.getReplyNum()) + " 评论");
			/*
			 * 审核状态（0：待审核，1审核通过，2审核失败）
			 */
			if (vo.getStatus() == 1) {
				viewHolder.tv_status.setVisibility(View.GONE);
				// Approved records show the star badge only for a non-zero star value; pending and
				// failed records hide it and show the status text instead.
				if (vo.getStar() == 0) {
					viewHolder.layout_star.setVisibility(View.GONE);
					viewHolder.iv_starbg.setVisibility(View.GONE);
				} else {
					viewHolder.tv_star.setText("" + vo.getStar());
					viewHolder.layout_star.setVisibility(View.VISIBLE);
					viewHolder.iv_starbg.setVisibility(View.VISIBLE);
				}
			} else if (vo.getStatus() == 0) {
				viewHolder.tv_status.setText("审核中");
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.layout_star.setVisibility(View.GONE);
				viewHolder.iv_starbg.setVisibility(View.GONE);
			} else if (vo.getStatus() == 2) {
				viewHolder.tv_status.setText("审核失败");
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.layout_star.setVisibility(View.GONE);
				viewHolder.iv_starbg.setVisibility(View.GONE);
			}
			// override(100, 100) asks Glide to load the head image at 100 by 100 pixels rather
			// than at the view's size.
			Glide.with(mContext).load(vo.getHeadUrl()).override(100, 100).into(viewHolder.iv_head);
			// Listeners are set again on every bind so that a recycled row opens the current
			// record, captured in the final vo, not the one it showed before.
			viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
				}
			});
			if (vo.getFinishs() != null) {
				int size = vo.getFinishs().size();
				// Three or more pictures fill the child ImageViews of layout_finishs by matching
				// index, so picture i goes into child i; one or two pictures show only the first
				// one, in the single iv_finish view.
				if (size >= 3) {
					// 多图
					for (int i = 0; i < size; i++) {
						Glide.with(mContext).load(vo.getFinishs().get(i)).into((ImageView) viewHolder.layout_finishs.getChildAt(i));
					}
					viewHolder.iv_finish.setVisibility(View.GONE);
					viewHolder.layout_finishs.setVisibility(View.VISIBLE);
				} else if (size > 0) {
					// 单图
					Glide.with(mContext).load(vo.getFinishs().get(0)).into(viewHolder.iv_finish);
					viewHolder.iv_finish.setVisibility(View.VISIBLE);
					viewHolder.layout_finishs.setVisibility(View.GONE);
				} else {
					// 无: the empty url clears the previous row's picture.
					Glide.with(mContext).load("").into(viewHolder.iv_finish);
					viewHolder.iv_finish.setVisibility(View.VISIBLE);
					viewHolder.layout_finishs.setVisibility(View.GONE);
				}
			} else {
				// A null picture list is handled the same way as an empty one.
				Glide.with(mContext).load("").into(viewHolder.iv_finish);
				viewHolder.iv_finish.setVisibility(View.VISIBLE);
				viewHolder.layout_finishs.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CookDetailActivity.jumpInto(mContext, vo.getCookId(), vo.getUserId());
				}
			});
		}
		return view;
	}

	class ViewHolder {
		TextView tv_index;
		ImageView iv_head;
		TextView tv_nickname, tv_signature, tv_time, tv_cook_title, tv_status, tv_content, tv_collectNum, tv_replyNum, tv_star, tv_fen;
		ImageView iv_finish, iv_starbg;
		LinearLayout layout_cook_title;
		LinearLayout layout_finishs, layout_star;
	}
}
