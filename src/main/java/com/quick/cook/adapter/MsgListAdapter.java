/*
 * Backs the notification list. Each MsgVo is bound into a recycled row showing the sender, action
 * text, target name and image, time, body and an unread dot; system messages replace the avatar
 * with a banner. Tapping a row first reports it as read when it is unread, then uses the action
 * code to open either the cook detail screen or the reply detail screen. The read request runs
 * through the owning MsgListFragment. When it succeeds, the MsgVo's read flag is set, the list is
 * refreshed, and SPHandle is asked to query the unread count again.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ReplyDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.MsgListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MsgVo;

import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MsgVo> mList;
	/**
	 * Supplies the MyQuery and the handler that read uses for its request; the Context field is
	 * used only for views and navigation.
	 */
	private MsgListFragment fragment;

	public MsgListAdapter(Context mContext, MsgListFragment fragment,
			ArrayList<MsgVo> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.fragment = fragment;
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
		// Only new rows are inflated. A recycled row keeps its ViewHolder in its tag, so each
		// visibility and text below is reset for every position.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_msglist, null);
			holder.layout_system = (RelativeLayout) view
					.findViewById(R.id.layout_system);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
			holder.tv_action = (TextView) view.findViewById(R.id.tv_action);
			holder.tv_targettype = (TextView) view
					.findViewById(R.id.tv_targettype);
			holder.tv_targetname = (TextView) view
					.findViewById(R.id.tv_targetname);
			holder.iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
			holder.layout_target = (LinearLayout) view
					.findViewById(R.id.layout_target);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.iv_point = (ImageView) view.findViewById(R.id.iv_point);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final MsgVo vo = mList.get(position);
		holder.tv_username.setText(vo.getSenderName());
		holder.tv_action.setText(vo.getActionName());
		holder.tv_targettype.setText(vo.getTargetTypeName());
		// The color arrives as a string in the data and is parsed by Color.parseColor, for example
		// "#FF8800". It is applied before the visibility check, so it is set even when the target
		// row is hidden.
		holder.tv_targetname.setTextColor(Color.parseColor(vo.getTargetColor()));
		if (!StringUtil.isNull(vo.getTargetName())) {
			holder.layout_target.setVisibility(View.VISIBLE);
			holder.tv_targetname.setText(vo.getTargetName());
		} else {
			holder.layout_target.setVisibility(View.GONE);
		}
		// The target image is shown only when a URL exists. Hiding it with GONE otherwise keeps a
		// recycled row's previous image from showing.
		if (!StringUtil.isNull(vo.getTargetUrl())) {
			holder.iv_finish.setVisibility(View.VISIBLE);
			GlideUtils.loadFinish(mContext, vo.getTargetUrl(), holder.iv_finish);
		} else {
			holder.iv_finish.setVisibility(View.GONE);
		}
		holder.tv_time.setText(vo.getCreatedAt());
		holder.tv_content.setText(vo.getContent());
		if (!StringUtil.isNull(vo.getContent())) {
			holder.tv_content.setVisibility(View.VISIBLE);
		} else {
			holder.tv_content.setVisibility(View.GONE);
		}
		// The unread dot stays visible until isRead becomes true, which happens only after read()
		// gets a successful reply.
		if (vo.isRead()) {
			holder.iv_point.setVisibility(View.GONE);
		} else {
			holder.iv_point.setVisibility(View.VISIBLE);
		}
		// sender id "-1" marks a system message
		if (vo.getSenderId().equals("-1")) {
			// System rows hide the avatar with GONE, so the avatar click listener below cannot
			// fire for them.
			holder.layout_system.setVisibility(View.VISIBLE);
			holder.iv_head.setVisibility(View.GONE);

		} else {
			holder.layout_system.setVisibility(View.GONE);
			holder.iv_head.setVisibility(View.VISIBLE);
			GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
		}

		// Opens the sender's page. The listener is attached again on every bind so it uses this
		// row's sender id.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserPageActivity.jumpInto(mContext, vo.getSenderId());
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The read request is sent without waiting for its reply, and navigation below
				// happens straight away, in parallel with it.
				if (!vo.isRead()) {
					read(vo);
				}
				// Action codes 6, 2 and 3 open the cook detail screen, but only when targetType is
				// 1; any other target type does nothing.
				if (vo.getAction() == 6 || vo.getAction() == 2
						|| vo.getAction() == 3) {
					if (vo.getTargetType() == 1) {
						CookDetailActivity.jumpInto(mContext, vo.getTargetId(), vo.getCookerId());
					}
				} else if (vo.getAction() == 4 || vo.getAction() == 5
						|| vo.getAction() == 7) {
					// Action codes 4, 5 and 7 open ReplyDetailActivity with selfId and selfType
					// extras. Any action code not listed in either branch leads to no navigation.
					Intent intent = new Intent(mContext,
							ReplyDetailActivity.class);

					if (vo.getAction() == 4) {
						intent.putExtra("selfId", vo.getSelfId());
						intent.putExtra("selfType", vo.getSelfType());
					} else if (vo.getAction() == 5) {
						intent.putExtra("selfId", vo.getSelfId());
						intent.putExtra("selfType", vo.getSelfType());
					} else if (vo.getAction() == 7) {
						intent.putExtra("selfId", vo.getSelfId());
						intent.putExtra("selfType", vo.getSelfType());
					}
					mContext.startActivity(intent);

				}
			}
		});
		return view;
	}

	/**
	 * Posts the notifyId with notifyType "2" to mark the notification read. Failures are ignored,
	 * so the dot stays visible and the next tap sends the request again.
	 */
	private void read(final MsgVo vo) {

		RequestParams params = new RequestParams(Constant.READNOTIFY);
		params.setContext(mContext);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount()
				.getToken());
		params.addParameter("notifyId", vo.getNotifyId() + "");
		params.addParameter("notifyType", "2");

		// Builds the query from the fragment rather than mContext, and delivers the callbacks on
		// the fragment's handler.
		new MyQuery(fragment).doPost(params, fragment.getHandler(),
				new MyQuery.MyQueryCallback<String>() {

					@Override
					public void success(String resp) {
						vo.setRead(true);
						notifyDataSetChanged();
						// mContext must be a BaseActivity for this cast to succeed, even though
						// the constructor accepts any Context.
						SPHandle.queryUnReadMsg((BaseActivity) mContext);
					}

					@Override
					public void fail(int resp, String msg) {
					}
				});
	}

	class ViewHolder {
		RelativeLayout layout_system;
		ImageView iv_head;
		ImageView iv_finish;
		LinearLayout layout_target;
		TextView tv_time;
		TextView tv_username;
		TextView tv_action;
		TextView tv_targettype;
		TextView tv_targetname;
		TextView tv_content;
		ImageView iv_point;
	}
}
