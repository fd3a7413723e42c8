/*
 * Shows the user's shopping basket, with one row per saved recipe showing its author, title, date
 * and images, plus a chip for each ingredient. Each chip is a RadioButton inflated into a
 * CustomRadioGroup, drawn faded when its FoodVo is marked bought. Tapping a chip asks for
 * confirmation, toggles the bought flag and saves the whole BasketVo through BasketUtil, reverting
 * the flag if saving fails. The delete link asks for confirmation, removes the recipe through
 * SPHandle and, on success, drops it from the shared list; the NormalXListView's finish is called
 * once the list is empty. Images hide themselves when Glide fails to load them.
 */
package com.quick.cook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.user.SPHandle;
import com.quick.cook.utils.BasketUtil;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.BasketVo;
import com.quick.cook.vo.FoodVo;

import java.util.ArrayList;

public class MyBasketListAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private ArrayList<BasketVo> mList;
	/**
	 * Used only to call finish after a delete leaves the list empty.
	 */
	private NormalXListView mListView;

	public MyBasketListAdapter(BaseActivity mContext,
			ArrayList<BasketVo> mList, NormalXListView mListView) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mListView = mListView;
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
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_mybasket_list, null);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
			holder.layout_foods = (CustomRadioGroup) view
					.findViewById(R.id.layout_foods);
			holder.layout_delete = (LinearLayout) view
					.findViewById(R.id.layout_delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final BasketVo vo = mList.get(position);
		// A null entry skips all binding, so the row keeps whatever content and listeners it had
		// when it was inflated or recycled.
		if (vo != null) {
			holder.tv_nickname.setText(vo.getNickname());
			// The title and content are joined with a full-width comma; for example, title A and
			// content B show as "A，B".
			holder.tv_title.setText(vo.getTitle() + "，" + vo.getContent());
			holder.tv_date.setText("添加于 " + vo.getDate());
			loadImage(vo.getHeadurl(), holder.iv_head);
			loadImage(vo.getCookurl(), holder.iv_finish);

			holder.layout_foods.setHorizontalSpacing(12);
			holder.layout_foods.setVerticalSpacing(12);
			// Old chips are removed first because a recycled row still holds the previous recipe's
			// buttons; without this, chips would pile up across binds.
			holder.layout_foods.removeAllViews();

			if (vo.getTotal() != null) {
				for (int i = 0; i < vo.getTotal().size(); i++) {
					FoodVo foodVo = vo.getTotal().get(i);
					RadioButton rb = (RadioButton) View.inflate(mContext,
							R.layout.radiobutton_classify_add, null);
					// 动态设置rb的内容;
					rb.setText(foodVo.getFood_name() + "  "
							+ foodVo.getFood_num());
					// Bought items use the "already" background at 0.2 alpha, and the rest are
					// fully opaque. This is the same styling showSingleDialog applies after a
					// toggle.
					if (foodVo.isBuyed()) {
						rb.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
						rb.setAlpha(0.2f);
					} else {
						rb.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
						rb.setAlpha(1.0f);
					}
					holder.layout_foods.addView(rb);
				}
			}

			// The group reports the tapped chip and an index, id1, which is used to look up the
			// FoodVo. An index at or beyond the ingredient count is ignored.
			holder.layout_foods
					.setListener(new CustomRadioGroup.OnclickListener() {

						@Override
						public void OnText(RadioButton rb1, int id1, String text) {
							if (vo.getTotal() != null && vo.getTotal().size() > id1) {
								showSingleDialog(vo.getTotal().get(id1), rb1, vo);
							}
						}
					});
			holder.layout_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(vo);
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CookDetailActivity.jumpInto(mContext, vo.getCookId(), vo.getCookerId());
				}
			});
		}
		return view;
	}

	/**
	 * Visibility follows the load result: VISIBLE on success and GONE on failure, so a row with no
	 * loadable image frees that space.
	 */
	private void loadImage(String url, final ImageView iv) {
		GlideUtils.loadFinish(mContext, url, iv,
				new GlideUtils.Result() {

					@Override
					public void success(GlideDrawable resource) {
						iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void fail() {
						iv.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * The message depends on the current state: a bought item asks whether the user forgot to buy
	 * it, and an unbought one asks whether it has been bought.
	 */
	private void showSingleDialog(final FoodVo vo, final RadioButton rb,
			final BasketVo basketVo) {
		GeneralDialogBean dbean = new GeneralDialogBean();
		dbean.setStr_title("防误操作提醒！");
		if (vo.isBuyed()) {
			dbean.setStr_message("亲~您是忘了买吗?");
		} else {
			dbean.setStr_message("亲~已经买好了这个食材吗?");
		}
		dbean.setStr_okbtn("是的");
		dbean.setStr_cancelbtn("取消");
		dbean.setCancelable(true);
		dbean.setListener(new DialogUtils.AlertDialogListener() {

			@Override
			public void onDialogOK(GeneralDialogRespBean result) {
				result.getDialog().dismiss();
				// The flag is flipped before saving because putBasket stores the whole BasketVo,
				// and that BasketVo contains this FoodVo. The chip is restyled only when the save
				// reports success.
				vo.setBuyed(!vo.isBuyed());
				if (BasketUtil.getInstance().putBasket(basketVo)) {
					if (vo.isBuyed()) {
						rb.setBackgroundResource(R.drawable.corner_rb_classify_already_bg);
						rb.setAlpha(0.2f);
					} else {
						rb.setBackgroundResource(R.drawable.corner_rb_classify_add_bg);
						rb.setAlpha(1.0f);
					}
				} else {
					// saving failed, revert the toggle
					vo.setBuyed(!vo.isBuyed());
				}
			}

			@Override
			public void onDialogCancel(GeneralDialogRespBean result) {
				result.getDialog().dismiss();
			}
		});
		mContext.getDialogUtil().showGeneralDialog(dbean);
	}

	/**
	 * Deletion in SPHandle is keyed by cook id. The in-memory list changes only when that call
	 * returns true, so the row stays on screen when the stored copy could not be deleted.
	 */
	private void showDeleteDialog(final BasketVo vo) {
		GeneralDialogBean dbean = new GeneralDialogBean();
		dbean.setStr_title("提示");
		dbean.setStr_message("确定删除这个菜谱的食材?");
		dbean.setStr_okbtn("确定");
		dbean.setStr_cancelbtn("取消");
		dbean.setCancelable(true);
		dbean.setListener(new DialogUtils.AlertDialogListener() {

			@Override
			public void onDialogOK(GeneralDialogRespBean result) {
				result.getDialog().dismiss();
				if (SPHandle.deleteBasket(vo.getCookId())) {
					// remove(Object) takes out only the first entry equal to vo.
					mList.remove(vo);
					notifyDataSetChanged();
					// Reached only when this delete removed the last row.
					if (mList.size() <= 0) {
						mListView.finish(null, false);
					}
					Toast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDialogCancel(GeneralDialogRespBean result) {
				result.getDialog().dismiss();
			}
		});
		mContext.getDialogUtil().showGeneralDialog(dbean);
	}

	class ViewHolder {
		TextView tv_nickname;
		TextView tv_title;
		TextView tv_date;
		ImageView iv_head;
		ImageView iv_finish;
		CustomRadioGroup layout_foods;
		LinearLayout layout_delete;
	}
}
