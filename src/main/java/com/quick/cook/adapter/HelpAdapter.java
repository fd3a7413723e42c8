/*
 * Renders a help chat in which each HelpItemVo is either a system message or a user message,
 * choosing between two layouts inside the same inflated row. System rows show up to two text
 * blocks and a list of suggested questions. Tapping a question either asks the HelpActivity to
 * jump by type or posts the question title back as a user message. User rows show an avatar and
 * nickname that the adapter caches from earlier user items and then reuses on every later user
 * row. The last row also shows a spacer view.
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
import com.quick.cook.activity.HelpActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.HelpItemVo;
import com.quick.cook.vo.HelpQuestionVo;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter{

	/**
	 * Typed as HelpActivity rather than Context because question taps call its jump and addUserMsg
	 * methods.
	 */
	private HelpActivity mContext;
	private ArrayList<HelpItemVo> mList;
	/**
	 * Filled lazily in getView from user items; see the caching rule on the user branch below.
	 */
	private String headUrl;
	private String nickname;
	
	public HelpAdapter(HelpActivity context, ArrayList<HelpItemVo> list){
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
		if (convertView == null) {
			
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_help, null);
			
			holder.layout_system = (LinearLayout) convertView.findViewById(R.id.layout_system);
			holder.iv_system = (ImageView) convertView.findViewById(R.id.iv_system);
			holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
			holder.layout_questions = (LinearLayout) convertView.findViewById(R.id.layout_questions);
			holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
			
			holder.layout_user = (LinearLayout) convertView.findViewById(R.id.layout_user);
			holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.view_offset = convertView.findViewById(R.id.view_offset);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// True only for the last position, e.g. with 5 items only position 4 shows the spacer; the
		// else branch is needed because a recycled row may have shown it before.
		if(position>=mList.size()-1){
			holder.view_offset.setVisibility(View.VISIBLE);
		}else{
			holder.view_offset.setVisibility(View.GONE);
		}
				
		final HelpItemVo vo = mList.get(position);
		// A null item leaves a recycled row showing whatever it held before.
		if(vo!=null){
			if(vo.isSystem()){
				holder.layout_system.setVisibility(View.VISIBLE);
				holder.layout_user.setVisibility(View.GONE);
				
				if(!StringUtil.isNull(vo.getContent1())){
					holder.tv_content1.setText(vo.getContent1());
					holder.tv_content1.setVisibility(View.VISIBLE);
				}else{
					holder.tv_content1.setText("");
					holder.tv_content1.setVisibility(View.GONE);
				}
				if(!StringUtil.isNull(vo.getContent2())){
					holder.tv_content2.setText(vo.getContent2());
					holder.tv_content2.setVisibility(View.VISIBLE);
				}else{
					holder.tv_content2.setVisibility(View.GONE);
				}
				// Question views are rebuilt on every bind, so the old ones must be dropped first
				// or they would pile up in a recycled row.
				holder.layout_questions.removeAllViews();
				if(vo.getQuestions()!=null){
					for(int i=0; i<vo.getQuestions().size(); i++){
						
						View itemView = View.inflate(mContext, R.layout.item_help_question, null);
						TextView tv_question = (TextView) itemView.findViewById(R.id.tv_question);
						final HelpQuestionVo questionVo = vo.getQuestions().get(i);
						tv_question.setText(questionVo.getTitle());
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// isCanJump decides between navigating elsewhere and echoing the
								// title into the chat as if the user had typed it.
								if(questionVo.isCanJump()){
									mContext.jump(questionVo.getJumpType());
								}else{
									mContext.addUserMsg(questionVo.getTitle());
								}
							}
						});
						holder.layout_questions.addView(itemView);
					}
				}
			}else{
				// While headUrl is still empty, each user item may set the nickname; the first
				// item carrying a head URL fixes headUrl, and after that neither field changes
				// again.
				if(StringUtil.isNull(headUrl)){
					if(!StringUtil.isNull(vo.getHeadUrl())){
						headUrl = vo.getHeadUrl();
					}
					if(!StringUtil.isNull(vo.getNickname())){
						nickname = vo.getNickname();
					}
				}
				holder.layout_system.setVisibility(View.GONE);
				holder.layout_user.setVisibility(View.VISIBLE);
				// Shows the cached identity, not this item's own, so all user rows share one
				// avatar and nickname.
				holder.tv_nickname.setText(nickname);
				holder.tv_user.setText(vo.getUsermsg());
				GlideUtils.loadHead(mContext, headUrl, holder.iv_user);
			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_system;
		ImageView iv_system;
		TextView tv_content1;
		TextView tv_content2;
		LinearLayout layout_questions;
		
		LinearLayout layout_user;
		ImageView iv_user;
		TextView tv_nickname;
		TextView tv_user;
		
		View view_offset;
	}
}
