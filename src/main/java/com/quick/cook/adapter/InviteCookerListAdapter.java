/*
 * Backs a list of cooks that the current user can invite to one target, whose type and id are
 * fixed when the adapter is built. getView binds each UserVo into a recycled row showing the
 * nickname, an optional description, the avatar and an invite button. Tapping the button calls
 * submit, which posts an invite through MyQuery using the session token. On success, submit marks
 * the UserVo invited and refreshes the list so the button hides. Tapping the avatar opens the full
 * image, and tapping elsewhere on the row opens that user's page.
 */
package com.quick.cook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class InviteCookerListAdapter extends BaseAdapter {

	private BaseActivity mContext;
	/**
	 * Held by reference rather than copied, so when submit sets the invited flag on these UserVo
	 * objects, the caller's list sees the same change.
	 */
	private ArrayList<UserVo> mList;
	/**
	 * Both target fields are passed unchanged with every invite request that submit sends.
	 */
	private String targetType = "";
	private String targetId = "";

	public InviteCookerListAdapter(BaseActivity mContext,
			ArrayList<UserVo> mList, String targetType, String targetId) {
		this.mContext = mContext;
		this.mList = mList;
		this.targetType = targetType;
		this.targetId = targetId;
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
		// Views are inflated and looked up only for a new row. A recycled convertView reuses the
		// ViewHolder stored in its tag, so every field below must be set again for each position,
		// or data from another user would still show.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_invitecooker, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			holder.tv_invite = (TextView) view.findViewById(R.id.tv_invite);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final UserVo vo = mList.get(position);
		holder.tv_nickname.setText(vo.getNickname());

		// The description collapses with GONE when it is empty, so it takes no space in the row.
		if (!StringUtil.isNull(vo.getActiveDescription())) {
			holder.tv_desc.setVisibility(View.VISIBLE);
			holder.tv_desc.setText(vo.getActiveDescription());
		} else {
			holder.tv_desc.setVisibility(View.GONE);
		}

		// INVISIBLE, rather than GONE, keeps the button's space, so the row layout does not shift
		// once a user has been invited.
		if (vo.isInvited()) {
			holder.tv_invite.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_invite.setVisibility(View.VISIBLE);
		}

		GlideUtils.loadHead(mContext, vo.getHeadUrl(), holder.iv_head);
		// Listeners are attached again on every bind so that they capture this position's vo, not
		// the user a recycled row showed before.
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageShowActivity.jumpInto(mContext, vo.getHeadUrl());
			}
		});
		holder.tv_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is recorded under the name click_invite_btn through CommonUtil before
				// the request is sent.
				CommonUtil.onEvent(mContext, "click_invite_btn");

				submit(vo);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserPageActivity.jumpInto(mContext, vo.getUserId());
			}
		});
		return view;
	}

	/**
	 * Shows a wait dialog and then posts the invite. Both the success and the fail callback close
	 * the dialog, so it does not stay up once a reply arrives. The reply is parsed as a String,
	 * but its content is not read; only whether it succeeded matters.
	 */
	private void submit(final UserVo vo) {

		mContext.getDialogUtil().showWaitDialog();
		RequestParams params = new RequestParams(Constant.INVITE);
		params.setContext(mContext);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount()
				.getToken());
		// Appending an empty string turns the user id into the String that addParameter receives.
		params.addParameter("inviteTo", vo.getUserId() + "");
		params.addParameter("targetType", targetType);
		params.addParameter("targetId", targetId);

		new MyQuery(mContext).doPost(params, mContext.getHandler(),
				new MyQuery.MyQueryCallback<String>() {

					@Override
					public void success(String resp) {
						mContext.getDialogUtil().closeWaitDialog();
						Toast.makeText(mContext, "邀请成功！", Toast.LENGTH_SHORT)
								.show();
						// Changes the shared UserVo and then rebinds the rows, which makes this
						// user's invite button INVISIBLE.
						vo.setInvited(true);
						notifyDataSetChanged();
					}

					@Override
					public void fail(int resp, String msg) {
						mContext.getDialogUtil().closeWaitDialog();
						// The server's message is shown as it is. The invited flag stays false, so
						// the button stays visible and the user can try again.
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_nickname;
		TextView tv_desc;
		TextView tv_invite;
	}
}
