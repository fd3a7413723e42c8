/*
 * Binds a list of FollowerVo records to ListView rows, each showing a follower's avatar, nickname,
 * how long ago they started and which step they are on. getView reuses rows through a ViewHolder
 * kept in the row's tag and fills it from the record at that position. It wires two click targets:
 * the avatar opens the head URL in an image viewer, and the whole row opens that user's page. The
 * list is held by reference and not copied, so changes the caller makes to it are what the adapter
 * reads.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.FollowerVo;

import java.text.ParseException;
import java.util.ArrayList;

public class FollowingUserAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Shared with the caller; getCount and getView read it directly, so a null list throws on
	 * first use.
	 */
	private ArrayList<FollowerVo> mList;
	
	public FollowingUserAdapter(Context context, ArrayList<FollowerVo> list){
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
		// The position doubles as the id, so ids do not stay with a record when the list changes.
		return position;
	}
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		ImageView iv_head;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_current;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout params declared on the item root are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_following_user, null);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_current = (TextView) convertView.findViewById(R.id.tv_current);

			convertView.setTag(holder);//绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		
		final FollowerVo vo = mList.get(position);
		holder.tv_nickname.setText(vo.getNickname());
		// timeDiff declares ParseException; on failure the error is only printed, and a recycled
		// row keeps the time text it showed before.
		try {
			holder.tv_time.setText(StringUtil.timeDiff(vo.getTime())+"开始");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tv_current.setText("在做第 "+vo.getStep()+" 步");
		GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
		
		// Listeners are replaced on every bind, so each one captures this position's vo rather
		// than the record the row showed earlier.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of 0 marks a record with no page to open, so the tap does nothing.
				if(vo.getUserId()!=0){
					UserPageActivity.jumpInto(mContext, vo.getUserId()+"");
				}
			}
		});
		
		return convertView;
	}

}
