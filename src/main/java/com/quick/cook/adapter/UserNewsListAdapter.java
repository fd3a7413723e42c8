/*
 * Renders a feed of user activity, one UserNewsVo per row. Each row shows the sender's name and
 * head image, an action-and-target line, the time, an optional reply and an agree count. It also
 * shows a summary of the attached cook: title and content, cook nickname, star and finish image.
 * Because rows are recycled, every text field is either set or cleared on each bind, and both
 * click listeners are reassigned. Tapping the row opens CookDetailActivity when a cook is
 * attached, and tapping the head image opens UserPageActivity for the sender.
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

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.UserNewsVo;

import java.util.ArrayList;

public class UserNewsListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list reference; counts and rows follow its current contents.
	 */
	private ArrayList<UserNewsVo> mList;

	public UserNewsListAdapter(Context context,
			ArrayList<UserNewsVo> mList) {
		this.mContext = context;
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
		// The position is used as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_usernews_list, null);

			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);
			holder.layout_agree = (LinearLayout) convertView.findViewById(R.id.layout_agree);
			holder.tv_agreeNum = (TextView) convertView.findViewById(R.id.tv_agreeNum);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_cook_title = (TextView) convertView
					.findViewById(R.id.tv_cook_title);
			holder.iv_finish = (ImageView) convertView
					.findViewById(R.id.iv_finish);
			holder.tv_cook_cooker = (TextView) convertView
					.findViewById(R.id.tv_cook_cooker);
			holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
			holder.tv_collectNum = (TextView) convertView.findViewById(R.id.tv_collectNum);
			holder.tv_replyNum = (TextView) convertView.findViewById(R.id.tv_replyNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry must be non-null, because its getters are called without a check.
		final UserNewsVo vo = mList.get(position);
		//发送人
		holder.tv_nickname.setText(vo.getSenderName());
		
		//行为+对象
		if (!StringUtil.isNull(vo.getActionName()) && !StringUtil.isNull(vo.getTargetName())) {
			// Both names must be non-empty; an action "A" and a target "T" show as "A了T", and
			// otherwise the line is cleared.
			holder.tv_action.setText(vo.getActionName()+"了"+vo.getTargetName());
		} else {
			holder.tv_action.setText("");
		}
		//时间
		if (!StringUtil.isNull(vo.getCreatedAt())) {
			holder.tv_time.setText(StringUtil.dateAndTimeToTime(vo.getCreatedAt()));
		} else {
			holder.tv_time.setText("");
		}

		//回复
		if (!StringUtil.isNull(vo.getContent())) {
			// Appending "" only turns the content into a string; an empty reply is set to GONE so
			// the row collapses.
			holder.tv_reply.setText(vo.getContent()+"");
			holder.tv_reply.setVisibility(View.VISIBLE);
		} else {
			holder.tv_reply.setText("");
			holder.tv_reply.setVisibility(View.GONE);
		}

		//点赞
		if(vo.getAgreeCount()!=0){
			holder.layout_agree.setVisibility(View.VISIBLE);
			holder.tv_agreeNum.setText(vo.getAgreeCount()+"");
		}else{
			holder.layout_agree.setVisibility(View.GONE);
			holder.tv_agreeNum.setText("");
		}

		//头像
		GlideUtils.loadHead(mContext, vo.getSenderHeadUrl(), holder.iv_head);

		// With a cook attached, its fields fill the cook area and the row click passes cookId and
		// userId, read from vo when the click happens, to CookDetailActivity.jumpInto.
		if(vo.getCook() != null){
			//菜品
			holder.tv_cook_title.setText(vo.getCook().getTitle()+"，"+vo.getCook().getContent());
			//厨师
			holder.tv_cook_cooker.setText(vo.getCook().getNickname());
			//星级
			if(!StringUtil.isNull(vo.getCook().getStar())){
				// A star of "0" or "0.0" counts as unrated and shows blank; "4.5" is shown as is.
				if(!vo.getCook().getStar().equals("0") && !vo.getCook().getStar().equals("0.0")){
					holder.tv_star.setText(vo.getCook().getStar());
				}else{
					holder.tv_star.setText("");
				}
			}else{
				holder.tv_star.setText("");
			}
			//图片
			GlideUtils.loadFinish(mContext, vo.getCook().getUrl(), holder.iv_finish);
			
			//菜品点击监听
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到菜品详情
			    	CookDetailActivity.jumpInto(mContext, vo.getCook().getCookId(),vo.getCook().getUserId());
				}
			});
		}else{
			//菜品
			holder.tv_cook_title.setText("");
			
			//厨师
			holder.tv_cook_cooker.setText("");
			
			//星级
			holder.tv_star.setText("");
			//图片
			GlideUtils.loadFinish(mContext, "", holder.iv_finish);
			
			//菜品点击监听
			convertView.setOnClickListener(new View.OnClickListener() {
				
				// The empty listener replaces any listener left on a recycled row, so tapping an
				// item without a cook does nothing.
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		// Reset on every bind so the head image opens the page of this row's sender.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到个人主页
				UserPageActivity.jumpInto(mContext, vo.getSenderId());
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views found when a row is inflated.
	 */
	class ViewHolder {
		ImageView iv_head,iv_finish;
		TextView tv_nickname, tv_action, tv_time, tv_reply,
				 tv_cook_title, tv_cook_cooker, tv_agreeNum, tv_collectNum,
				 tv_replyNum,tv_star;
		LinearLayout layout_agree;
	}
}
