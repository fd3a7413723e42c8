/*
 * Binds replies-to-a-reply into rows showing the author's level badge, a marker when the author's
 * id matches the cook's author id, the date, the agree count, the content and a quoted target. A
 * tap on the agree icon posts an agree or un-agree request. On success the callback changes the
 * record's agree flag and count and calls notifyDataSetChanged, so the redrawn row shows the new
 * state and offers the opposite action. The hosting BaseActivity supplies the wait dialog, the
 * request handler and the report dialog opened from the more button, and a tap on the head opens
 * the author's page.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.utils.SubReplyUtil;
import com.quick.cook.vo.CookReplyReplyVo;

import java.util.ArrayList;

public class CookReplyDetailAdapter extends BaseAdapter {
	/**
	 * Used both as the Android context and for the activity's dialog utility, handler and report
	 * dialog, so the adapter needs a BaseActivity rather than any Context.
	 */
	private BaseActivity mContext;
	private boolean isCook;
	private ArrayList<CookReplyReplyVo> mList;

	public CookReplyDetailAdapter(BaseActivity mContext, ArrayList<CookReplyReplyVo> mList, boolean isCook) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.isCook = isCook;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		View view = null;
		// Recycled rows keep their ViewHolder in the tag, so every view state below is set in both
		// branches of each choice.
		if (convertView == null) {
			viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_cookdetail_replaydetail, null);
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.layout_level = (LinearLayout) view.findViewById(R.id.layout_level);
            viewHolder.tv_iscooker = (TextView) view.findViewById(R.id.tv_iscooker);
            viewHolder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tv_agreecount = (TextView) view.findViewById(R.id.tv_agreecount);
            viewHolder.iv_agree = (ImageView) view.findViewById(R.id.iv_agree);
            viewHolder.tv_self_content = (TextView) view.findViewById(R.id.tv_self_content);
            viewHolder.tv_target_content = (TextView) view.findViewById(R.id.tv_target_content);
            viewHolder.layout_more = (RelativeLayout) view.findViewById(R.id.layout_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
		final CookReplyReplyVo vo = mList.get(position);
		if (vo != null) {
			LevelUtil.setLevel(mContext, vo.getUserLevel(), viewHolder.layout_level, 1);
			// The cook marker appears only when the reply's author is the cook's author, compared
			// by id string.
			if (vo.getUserId().equals(vo.getCookerId())) {
				viewHolder.tv_iscooker.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_iscooker.setVisibility(View.GONE);
			}
			viewHolder.tv_nickname.setText(vo.getNickname());
			viewHolder.tv_date.setText(StringUtil.dateAndTimeToTime(vo.getReplyDate()));
			// A zero count shows an empty label rather than "0".
			if (vo.getAgreeCount() == 0) {
				viewHolder.tv_agreecount.setText("");
			} else {
				viewHolder.tv_agreecount.setText("" + vo.getAgreeCount());
			}
			// The icon's listener follows the current flag, so each tap sends the opposite of the
			// state shown: an agreed row calls unAgree and any other row calls agree.
			if (vo.isAgree()) {
				viewHolder.tv_agreecount.setTextColor(Color.parseColor("#fb7299"));
				viewHolder.iv_agree.setImageResource(R.drawable.icon_reply_agree_select11);
				viewHolder.iv_agree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unAgree(vo);
					}
				});
			} else {
				viewHolder.tv_agreecount.setTextColor(mContext.getResources().getColor(R.color.lightblack2));
				viewHolder.iv_agree.setImageResource(R.drawable.icon_reply_agree_normal11);
				viewHolder.iv_agree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						agree(vo);
					}
				});
			}
			// Only status 1 shows the real text at full opacity and 16dip; any other status shows
			// the content_error string faded to 0.2 alpha at 14dip. Both branches set all three
			// properties so a recycled row does not keep the other look.
			if (vo.getStatus() == 1) {
				viewHolder.tv_self_content.setText(vo.getContent());
				viewHolder.tv_self_content.setAlpha(1.0f);
				viewHolder.tv_self_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			} else {
				viewHolder.tv_self_content.setText(R.string.content_error);
				viewHolder.tv_self_content.setAlpha(0.2f);
				viewHolder.tv_self_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
			// The quoted target line is built by SubReplyUtil and shown only when the reply names
			// a target user.
			if (!StringUtil.isNull(vo.getToNickName())) {
				viewHolder.tv_target_content.setText(SubReplyUtil.createReplyReplyList(mContext, vo));
				viewHolder.tv_target_content.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_target_content.setVisibility(View.GONE);
			}
			GlideUtils.loadHead(mContext, vo.getHeadUrl(), viewHolder.iv_head);
			viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserPageActivity.jumpInto(mContext, vo.getUserId());
				}
			});
			viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext != null) {
						// The same "2" is sent as replyType by agree and unAgree.
						mContext.showJubaoDialog(vo.getReplyreplyId(), "2");
					}
				}
			});
		}
		return view;
	}

	/**
	 * Shows the wait dialog and posts a signed request carrying the user's token, the cook id,
	 * this reply's id, reply type "2" and the reply author as toUserId, then closes the dialog on
	 * either outcome. Success marks the record agreed, raises its count (for example from 4 to 5)
	 * and redraws; failure leaves the record untouched and toasts the server's message.
	 */
	private void agree(final CookReplyReplyVo vo) {
		mContext.getDialogUtil().showWaitDialog();
		RequestParams requestParams = new RequestParams(Constant.AGREECOOKREPLY);
		requestParams.setContext(mContext);
		requestParams.setSignParser(new MyRequestSign());
		requestParams.setParseCls(String.class);
		requestParams.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		requestParams.addParameter("cookId", vo.getCookId());
		requestParams.addParameter("replyId", vo.getReplyreplyId());
		requestParams.addParameter("replyType", "2");
		requestParams.addParameter("toUserId", vo.getUserId());

		MyQuery myQuery = new MyQuery(mContext);
		myQuery.doPost(requestParams, mContext.getHandler(), new MyQuery.MyQueryCallback<String>() {

			@Override
			public void success(String result) {
				mContext.getDialogUtil().closeWaitDialog();
				vo.setAgree(true);
				vo.setAgreeCount(vo.getAgreeCount() + 1);
				notifyDataSetChanged();
			}

			@Override
			public void fail(int code, String errorMessage) {
				mContext.getDialogUtil().closeWaitDialog();
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Works like agree but sends no cookId. On success the count drops by one only if it is above
	 * zero, so 1 becomes 0 (shown as an empty label) and 0 stays 0.
	 */
	private void unAgree(final CookReplyReplyVo vo) {
		mContext.getDialogUtil().showWaitDialog();
		RequestParams requestParams = new RequestParams(Constant.UNAGREECOOKREPLY);
		requestParams.setContext(mContext);
		requestParams.setSignParser(new MyRequestSign());
		requestParams.setParseCls(String.class);
		requestParams.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		requestParams.addParameter("replyId", vo.getReplyreplyId());
		requestParams.addParameter("replyType", "2");
		requestParams.addParameter("toUserId", vo.getUserId());

		MyQuery myQuery = new MyQuery(mContext);
		myQuery.doPost(requestParams, mContext.getHandler(), new MyQuery.MyQueryCallback<String>() {

			@Override
			public void success(String result) {
				mContext.getDialogUtil().closeWaitDialog();
				vo.setAgree(false);
				if (vo.getAgreeCount() > 0)
					vo.setAgreeCount(vo.getAgreeCount() - 1);
				notifyDataSetChanged();
			}

			@Override
			public void fail(int code, String errorMessage) {
				mContext.getDialogUtil().closeWaitDialog();
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Holds a row's child views so getView looks them up only when a row is inflated.
	 */
	class ViewHolder {
		ImageView iv_head, iv_agree;
		TextView tv_nickname, tv_date, tv_iscooker, tv_agreecount, tv_self_content, tv_target_content;
		LinearLayout layout_level;
		RelativeLayout layout_more;
	}
}
