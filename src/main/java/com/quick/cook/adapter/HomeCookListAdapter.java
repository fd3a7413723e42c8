/*
 * Lists recipes on the home screen. Each row shows the author, the total cooking time, title and
 * content, a star rating, a watch count, a finished-dish image and a looping image pager of the
 * recipe's steps. On each bind getView builds a new MyPageAdapter for the row's pager, configures
 * its indicator points and shadow, and attaches it as both adapter and page-change listener. It
 * then returns the pager to the first page. MyPageAdapter keeps the step caption in step with the
 * visible page by mapping the pager position back into the step list. Tapping the avatar shows the
 * head image; tapping the row opens the recipe detail with its cook and user ids.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.dorrera.hzlibrary.widget.RoundedImageView;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.CookVo;

import java.util.ArrayList;

/**
 * Covers the deprecated Resources.getColor(int) and ViewPager.setOnPageChangeListener calls in
 * this class.
 */
@SuppressWarnings("deprecation")
public class HomeCookListAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<CookVo> mList;
	
	public HomeCookListAdapter(Context context, ArrayList<CookVo> list){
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
	
	class ViewHolder{
		ImageView iv_head;
		TextView tv_nickname;
		TextView tv_step;
		TextView tv_cook_title;
		ImageView iv_finish;
		ViewPager mViewPager_steps;
		LinearLayout layout_star;
		RatingBar rb_star;
		TextView tv_star;
		TextView tv_cooktime;
		TextView tv_followNum;
		TextView tv_star_top;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_home_cooklist, null);
			
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_cook_title = (TextView) convertView.findViewById(R.id.tv_cook_title);
			holder.tv_step = (TextView) convertView.findViewById(R.id.tv_step);
			holder.iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
			holder.layout_star = (LinearLayout) convertView.findViewById(R.id.layout_star);
			holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
			holder.tv_cooktime = (TextView) convertView.findViewById(R.id.tv_cooktime);
			holder.mViewPager_steps = (ViewPager) convertView.findViewById(R.id.vp_step);
			holder.tv_followNum = (TextView) convertView.findViewById(R.id.tv_followNum);
			holder.tv_star_top = (TextView) convertView.findViewById(R.id.tv_star_top);
			convertView.setTag(holder);//绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		final CookVo vo = mList.get(position);
		if(vo!=null){
			holder.tv_nickname.setText(vo.getNickname());
			// Only non-zero parts are appended, so 1 day, 0 hours and 30 minutes gives "1天30分钟",
			// and all zeros leave the field empty.
			String cookTime = "";
			if(vo.getCostDay()>0){
				cookTime = vo.getCostDay()+"天";
			}
			if(vo.getCostHour()>0){
				cookTime += vo.getCostHour()+"小时";
			}
			if(vo.getCostMin()>0){
				cookTime += vo.getCostMin()+"分钟";
			}
			holder.tv_cooktime.setText(cookTime);
			holder.tv_cook_title.setText(vo.getTitle()+"，"+vo.getContent());
			// The same star value feeds the rating bar and both star labels.
			holder.rb_star.setRating(vo.getStar());
			holder.tv_star.setText(vo.getStar()+"");
			holder.tv_followNum.setText(vo.getWatchNum());
			holder.tv_star_top.setText(vo.getStar()+"");
			if(vo.getSteps()!=null){
				holder.mViewPager_steps.setVisibility(View.VISIBLE);
				// A fresh adapter is created on every bind, so a recycled row's pager drops the
				// pages of the recipe it showed before.
				MyPageAdapter adapter = new MyPageAdapter(mContext, holder.tv_step, holder.mViewPager_steps,
						vo.getSteps(), R.drawable.bg_icon_default);
				adapter.setShowPoint(true);
				adapter.setLoop(true);
				adapter.setPointCenter(false);
				adapter.setShadow(R.drawable.corner_homelist_shadow_bg, false);
				adapter.setPointBottom(CommonUtil.dip2px(mContext, 2));
				adapter.setPointLeft(CommonUtil.dip2px(mContext, 8));
				
				holder.mViewPager_steps.setAdapter(adapter);
				// Registered as the listener so its onPageSelected can rewrite tv_step as the user
				// swipes.
				holder.mViewPager_steps.setOnPageChangeListener(adapter);
				adapter.notifyData(true);
				holder.mViewPager_steps.setCurrentItem(0);
				// The caption for the first step is set here directly rather than waiting for a
				// page change; an empty but non-null step list keeps the pager visible yet hides
				// the caption.
				if(vo.getSteps().size()>0){
					holder.tv_step.setVisibility(View.VISIBLE);
					holder.tv_step.setText("第"+vo.getSteps().get(0).getStepId()+"步："+vo.getSteps().get(0).getContent());
				}else{
					holder.tv_step.setVisibility(View.GONE);
				}
			}else{
				holder.mViewPager_steps.setVisibility(View.GONE);
				holder.tv_step.setVisibility(View.GONE);
			}
			// A missing list and an empty list both pass an empty string to loadFinish, so a
			// recycled row's image is still reset.
			if(vo.getFinishs()!=null){
				if(vo.getFinishs().size()>0){
					GlideUtils.loadFinish(mContext, vo.getFinishs().get(0), holder.iv_finish);
				}else{
					GlideUtils.loadFinish(mContext, "", holder.iv_finish);
				}
			}else{
				GlideUtils.loadFinish(mContext, "", holder.iv_finish);
			}
			GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
			
			// Like the row listener below, this is replaced on every bind so it captures the
			// current vo.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CookDetailActivity.jumpInto(mContext,vo.getCookId(),vo.getUserId());
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Pager adapter for one recipe's steps that also owns the caption TextView; its own steps
	 * reference is what onPageSelected indexes into.
	 */
	public class MyPageAdapter extends BaseViewPagerAdapterByList<CookStepVo>{
		private TextView tv_step;
		private ArrayList<CookStepVo> steps = new ArrayList<>();
		
		public MyPageAdapter(Context context, TextView tv_step, ViewPager pager, ArrayList<CookStepVo> steps,
				int defaultImageRes) {
			super(context, pager, steps, defaultImageRes);
			this.steps = steps;
			this.tv_step = tv_step;
		}
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Guards the modulo below against a zero divisor when the list is empty.
			if(steps.size()>0){
				// The modulo wraps positions past the end of the list, e.g. position 7 with 3
				// steps shows the step at index 1.
				CookStepVo vo = steps.get(position%steps.size());
				tv_step.setText("第"+vo.getStepId()+"步："+vo.getContent());
			}
		}

		@Override
		protected View getItemView(Context context, int position, CookStepVo vo) {
			
			// Each page is a rounded image built in code rather than inflated, filling its parent
			// and centre-cropped.
			RoundedImageView iv = new RoundedImageView(context);
			iv.setCornerRadius(25);
			iv.setBorderWidth(0);
			iv.setBorderColor(context.getResources().getColor(R.color.black));
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadImg(vo.getImgUrl(), iv, 400, 300);
			
			// Setting a listener makes the image clickable even though the handler does nothing.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return iv;
		}
	}
}
