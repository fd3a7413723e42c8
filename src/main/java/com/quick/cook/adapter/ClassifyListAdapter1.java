/*
 * Binds ClassifyVo rows in a ListView with the same row layout as the pager version, but shows up
 * to four hot cooks as fixed image slots with star and follow counts instead of a pager. getView
 * reuses recycled rows through a ViewHolder in the view tag and resets the hot header by position.
 * It then fills the slots in a nested chain, where each deeper slot is reached only when the list
 * is long enough. Tapping the icon opens it in an image viewer, and tapping the row starts the
 * classify detail screen with a flag derived from the classify type.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quick.cook.R;
import com.quick.cook.activity.ClassifyDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

/**
 * 列表List
 * 
 * 
 */
public class ClassifyListAdapter1 extends BaseAdapter {
	private Context mContext;
	private ArrayList<ClassifyVo> mList;

	public ClassifyListAdapter1(Context context, ArrayList<ClassifyVo> list) {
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
		// New rows inflate the layout once and cache every looked-up view in the holder; recycled
		// rows get the holder back from their tag.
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

			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.layout2);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4);
			holder.tv_star1 = (TextView) convertView.findViewById(R.id.tv_star1);
			holder.tv_star2 = (TextView) convertView.findViewById(R.id.tv_star2);
			holder.tv_star3 = (TextView) convertView.findViewById(R.id.tv_star3);
			holder.tv_star4 = (TextView) convertView.findViewById(R.id.tv_star4);
			holder.tv_followNum1 = (TextView) convertView
					.findViewById(R.id.tv_followNum1);
			holder.tv_followNum2 = (TextView) convertView
					.findViewById(R.id.tv_followNum2);
			holder.tv_followNum3 = (TextView) convertView
					.findViewById(R.id.tv_followNum3);
			holder.tv_followNum4 = (TextView) convertView
					.findViewById(R.id.tv_followNum4);

			holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);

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
		// Unlike the pager version, the watch count is shown for every type.
		holder.tv_hot.setText(vo.getWatchNum());

		holder.tv_cooknum.setText(vo.getCookNum());
		// Type 1 shows the cook count and type 2 hides it; other types keep the recycled row's
		// visibility.
		if (vo.getClassifyType() == 1) {
			holder.layout_cooknum.setVisibility(View.VISIBLE);
		} else if (vo.getClassifyType() == 2) {
			holder.layout_cooknum.setVisibility(View.GONE);
		}

		GlideUtils.loadOriginal(mContext, vo.getUrl(), holder.iv_icon);
		holder.iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShowActivity.jumpInto(mContext, vo.getUrl());
			}
		});

		// Slots fill in list order, and each level below handles the case where the list ends
		// there. For example, with 3 cooks, slots 1 to 3 are filled, layout2 is shown, and iv4 is
		// made invisible with empty texts.
		if (vo.getHotcooks() != null) {
			if (vo.getHotcooks().size() > 0) {
				CookVo vo0 = vo.getHotcooks().get(0);
				holder.layout_hotcook.setVisibility(View.VISIBLE);
				holder.layout1.setVisibility(View.VISIBLE);
				holder.iv1.setVisibility(View.VISIBLE);
				// A null entry still takes its slot: its texts are cleared and its image goes
				// through loadFinish with an empty string, as for a cook without finish pictures.
				if (vo0 != null) {
					// Star and follow counts are turned into text by string concatenation.
					holder.tv_star1.setText("" + vo0.getStar());
					holder.tv_followNum1.setText("" + vo0.getFollowedNum());
					// Only the first finish picture of a cook is shown.
					if (vo0.getFinishs() != null && vo0.getFinishs().size() > 0) {
						GlideUtils.loadFinish(mContext, vo0.getFinishs().get(0),
								holder.iv1);
					} else {
						GlideUtils.loadFinish(mContext, "", holder.iv1);
					}
				} else {
					holder.tv_star1.setText("");
					holder.tv_followNum1.setText("");
					GlideUtils.loadFinish(mContext, "", holder.iv1);
				}

				// With exactly one cook, the else branch hides layout2 and makes iv2 invisible,
				// which keeps its space in the layout, unlike GONE.
				if (vo.getHotcooks().size() > 1) {
					CookVo vo1 = vo.getHotcooks().get(1);
					holder.iv2.setVisibility(View.VISIBLE);
					if (vo1 != null) {
						holder.tv_star2.setText("" + vo1.getStar());
						holder.tv_followNum2.setText("" + vo1.getFollowedNum());
						if (vo1.getFinishs() != null
								&& vo1.getFinishs().size() > 0) {
							GlideUtils.loadFinish(mContext, vo1.getFinishs()
									.get(0), holder.iv2);
						} else {
							GlideUtils.loadFinish(mContext, "", holder.iv2);
						}
					} else {
						holder.tv_star2.setText("");
						holder.tv_followNum2.setText("");
						GlideUtils.loadFinish(mContext, "", holder.iv2);
					}

					// Reached with at least three cooks; layout2 is made visible only here.
					if (vo.getHotcooks().size() > 2) {
						CookVo vo2 = vo.getHotcooks().get(2);
						holder.layout2.setVisibility(View.VISIBLE);
						holder.iv3.setVisibility(View.VISIBLE);
						if (vo2 != null) {
							holder.tv_star3.setText("" + vo2.getStar());
							holder.tv_followNum3.setText("" + vo2.getFollowedNum());
							if (vo2.getFinishs() != null && vo2.getFinishs().size() > 0) {
								GlideUtils.loadFinish(mContext, vo2.getFinishs().get(0),
										holder.iv3);
							} else {
								GlideUtils.loadFinish(mContext, "", holder.iv3);
							}
						} else {
							holder.tv_star3.setText("");
							holder.tv_followNum3.setText("");
							GlideUtils.loadFinish(mContext, "", holder.iv3);
						}
						// A fourth cook fills iv4; with exactly three, iv4 is made invisible and
						// its texts are cleared.
						if (vo.getHotcooks().size() > 3) {
							CookVo vo3 = vo.getHotcooks().get(3);
							holder.iv4.setVisibility(View.VISIBLE);
							if (vo3 != null) {
								holder.tv_star4.setText("" + vo3.getStar());
								holder.tv_followNum4.setText(""+vo3.getFollowedNum());
								if (vo3.getFinishs() != null && vo3.getFinishs().size() > 0) {
									GlideUtils.loadFinish(mContext, vo3.getFinishs().get(0),
											holder.iv4);
								} else {
									GlideUtils.loadFinish(mContext, "", holder.iv4);
								}
							} else {
								holder.tv_star4.setText("");
								holder.tv_followNum4.setText("");
								GlideUtils.loadFinish(mContext, "", holder.iv4);
							}
						} else {
							holder.iv4.setVisibility(View.INVISIBLE);
							holder.tv_star4.setText("");
							holder.tv_followNum4.setText("");
						}
					} else {
						// Exactly two cooks: layout2 is hidden while iv1 and iv2 stay filled.
						holder.layout2.setVisibility(View.GONE);
					}
				} else {
					holder.layout2.setVisibility(View.GONE);
					holder.iv2.setVisibility(View.INVISIBLE);
					holder.tv_star2.setText("");
					holder.tv_followNum2.setText("");
				}
			} else {
				// A list with no entries hides the whole hot-cook area, as a null list does below.
				holder.layout_hotcook.setVisibility(View.GONE);
			}
		} else {
			holder.layout_hotcook.setVisibility(View.GONE);
		}
		// isSubList is false for type 1 and true for type 2, and it is not put at all for other
		// types.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
				if (vo.getClassifyType() == 1) {
					intent.putExtra("isSubList", false);
				} else if (vo.getClassifyType() == 2) {
					intent.putExtra("isSubList", true);
				}
				intent.putExtra("title", vo.getTitle());
				intent.putExtra("classifyId", vo.getClassifyId());
				// Starts the activity from the adapter's context, the same one used for inflating
				// rows.
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		LinearLayout layout_hotcook;
		LinearLayout layout_hot;

		RelativeLayout layout_heads;
		TextView tv_hot;
		LinearLayout layout_cooknum;
		TextView tv_cooknum;

		/**
		 * Four cook slots in list order: iv1 to iv4 hold pictures, and tv_star and tv_followNum
		 * with the same number hold that cook's counts.
		 */
		LinearLayout layout1;
		LinearLayout layout2;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		TextView tv_star1;
		TextView tv_star2;
		TextView tv_star3;
		TextView tv_star4;
		TextView tv_followNum1;
		TextView tv_followNum2;
		TextView tv_followNum3;
		TextView tv_followNum4;
	}
}
