/*
 * Shows one review with its sub-replies, and lets the user reply to it, like it or report it.
 * initUIandLogic reads selfId and selfType from the launch extras, sets up the reply box, the list
 * and an inflated header, then calls queryCookReplys. A successful query binds the review into the
 * header through updateUI and hands its sub-replies to the list. updateUI stores cookId and
 * replyId, and submitReplyReply later sends them along with the reply target (toReplyreplyId,
 * toUserId) that list clicks set. Liking and unliking change the bound review object in place and
 * redraw through updateAgreedUI.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils.AlertDialogListener;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.CookReplyDetailAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.http.MyQuery.MyQueryCallback;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.CookReplyReplyVo;
import com.quick.cook.vo.CookReplyVo;

import java.util.ArrayList;

public class ReplyDetailActivity extends BaseActivity{
	private NormalXListView mListView;
	/**
	 * Backing list shared with CookReplyDetailAdapter and the list view; row ids from item clicks
	 * are used as indexes into it.
	 */
	private ArrayList<CookReplyReplyVo> cookReplys = new ArrayList<CookReplyReplyVo>();

	private RelativeLayout layout_more;
	private TextView tv_nickname, tv_content, tv_date, tv_agreecount,tv_replyNum;
	private TextView tv_iscooker;
	private ImageView iv_head, iv_agree;
	private LinearLayout layout_level;

	private CookReplyDetailAdapter myAdapter;
	private View head;
	private ImageView iv_finish;
	private TextView tv_cook_title, tv_cook_cooker,tv_star;
	
	private RelativeLayout layout_cooktab;
	private LinearLayout layout_et;
	private EditText et_reply;
	private TextView tv_reply_num;
	private TextView tv_replyTo;
	private ImageView btn_submit;
	
	private String cookId = "";
	private String replyId = "";
	
	private String selfId = "";
	private int selfType;
	/**
	 * Reply target sent by submitReplyReply; "0" for both fields is the value used when no
	 * sub-reply row is chosen.
	 */
	private String toReplyreplyId = "0";
	private String toUserId = "0";
	/**
	 * Filled by check() with the trimmed input; submitReplyReply reads this field, not the
	 * EditText.
	 */
	private String content = "";

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(this, false, true, R.color.white);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bdl = intent.getExtras();
			if (bdl != null) {
				// A missing "selfId" extra leaves null here, and a missing "selfType" gives 0
				// (Bundle.getInt default); the query at the end runs only when
				// StringUtil.isNull(selfId) is false.
				selfId = bdl.getString("selfId");
				selfType = bdl.getInt("selfType");
			}
		}
		setTitleText("点评详情");
		needBackImg();

		layout_et = (LinearLayout) findViewById(R.id.layout_et);
		tv_replyTo = (TextView) findViewById(R.id.tv_replyTo);
		et_reply = (EditText) findViewById(R.id.et_reply);
		tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
		btn_submit = (ImageView) findViewById(R.id.btn_submit);
		// Stays disabled until the TextWatcher below sees at least one character.
		btn_submit.setEnabled(false);
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSendReplyDialog();
			}
		});

		mListView = (NormalXListView) findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.white);
		mListView.setFooterBgColor(R.color.white);
		setMyListView(mListView, true, cookReplys);
		mListView.setPullRefreshEnable(false);

		myAdapter = new CookReplyDetailAdapter(this, cookReplys, true);
		mListView.setAdapter(myAdapter);

		head = View.inflate(this, R.layout.view_reply_detail_head, null);
		layout_cooktab = (RelativeLayout) head.findViewById(R.id.layout_cooktab);
		iv_finish = (ImageView) head.findViewById(R.id.iv_finish);
		tv_cook_title = (TextView) head.findViewById(R.id.tv_cook_title);
		tv_cook_cooker = (TextView) head.findViewById(R.id.tv_cook_cooker);
		tv_star = (TextView) head.findViewById(R.id.tv_star);

		iv_head = (ImageView) head.findViewById(R.id.iv_head);
		iv_agree = (ImageView) head.findViewById(R.id.iv_agree);
		layout_level = (LinearLayout) head.findViewById(R.id.layout_level);
		tv_nickname = (TextView) head.findViewById(R.id.tv_nickname);
		tv_iscooker = (TextView) head.findViewById(R.id.tv_iscooker);
		tv_content = (TextView) head.findViewById(R.id.tv_content);
		tv_date = (TextView) head.findViewById(R.id.tv_date);
		tv_agreecount = (TextView) head.findViewById(R.id.tv_agreecount);
		layout_more = (RelativeLayout) head.findViewById(R.id.layout_more);
		tv_replyNum = (TextView) head.findViewById(R.id.tv_replyNum);
		

		// The header is added after the adapter is set, so the review details sit above the
		// sub-reply rows.
		mListView.addContentHeaderView(head);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(cookReplys == null){
					return ;
				}
				// A non-negative id picks the sub-reply at that index, so the next submit replies
				// to that person. Any negative id resets both targets to "0".
				if(id >= 0l){
					CookReplyReplyVo vo = cookReplys.get((int) id);
					toReplyreplyId = vo.getReplyreplyId() + "";
					toUserId = vo.getUserId() + "";
					if(tv_replyTo != null){
						tv_replyTo.setText("回复 "+vo.getNickname());
					}
				}else{
					toReplyreplyId = "0";
					toUserId = "0";
					if(tv_replyTo != null){
						tv_replyTo.setText("回复当前点评");
					}
				}
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					toUserId.equals("0");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		et_reply.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter counts raw, untrimmed length: three spaces give "3/500" and enable
				// the button, but check() later trims them to empty and rejects the send.
				if(s == null || s.length() <= 0){
					tv_reply_num.setText("0/500");
					btn_submit.setEnabled(false);
					btn_submit.setAlpha(0.3f);
				}else{
					tv_reply_num.setText(s.length()+"/500");
					btn_submit.setEnabled(true);
					btn_submit.setAlpha(1f);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		if(!StringUtil.isNull(selfId)){
			queryCookReplys();
		}
	}

	@Override
	public void onRefresh() {
		if(!StringUtil.isNull(selfId)){
			queryCookReplys();
		}
	}

	@Override
	public void onLoadMore() {
		queryCookReplys();
	}

	/**
	 * @Description: 检查必填项
	 */
	private boolean check() {
		// Storing the trimmed text here is what submitReplyReply sends, so check() must run before
		// it.
		content = et_reply.getText().toString().trim();
		if (StringUtil.isNull(content)) {
			Toast.makeText(this, "回复不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// contentIllegal returning true blocks the send; any message it shows comes from
		// StringUtil.
		if (StringUtil.contentIllegal(this, content, "回复")) {
			return false;
		}
		return true;
	}

	private boolean isAgreed;
	private void updateAgreedUI(CookReplyVo vo) {
		if (vo != null) {
			// A count of 0 shows an empty label instead of "0"; a count of 5 shows "5".
			if (vo.getAgreeCount() == 0) {
				tv_agreecount.setText("");
			} else {
				tv_agreecount.setText(vo.getAgreeCount() + "");
			}
			if (vo.isAgree()) {
				tv_agreecount.setTextColor(Color.parseColor("#fb7299"));
				iv_agree.setImageResource(R.drawable.icon_reply_agree_select11);
			} else {
				tv_agreecount
						.setTextColor(getResources().getColor(R.color.lightblack2));
				iv_agree.setImageResource(R.drawable.icon_reply_agree_normal11);
			}
		}
	}
	private void updateUI(final CookReplyVo vo) {
		if (vo != null) {
			isAgreed = vo.isAgree();
			// Kept for submitReplyReply, which sends these as the parent ids of a new sub-reply.
			cookId = vo.getCookId();
			replyId = vo.getReplyId();
			if(!StringUtil.isNull(replyId)){
				layout_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reports the review itself with type "1"; the listener is attached only
						// when a replyId came back.
						showJubaoDialog(replyId, "1");
					}
				});
			}
			layout_et.setVisibility(View.VISIBLE);
			
			GlideUtils.loadHead(this, vo.getHeadUrl(), iv_head);
			iv_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					UserPageActivity.jumpInto(ReplyDetailActivity.this, vo.getUserId());
				}

			});
			
			LevelUtil.setLevel(this, vo.getLevel(), layout_level, 1);
			tv_nickname.setText(vo.getNickname());

			// The cooker badge shows only when the review's author is the cook's author, compared
			// with String.equals.
			if (vo.getCookerId().equals(vo.getUserId())) {
				tv_iscooker.setVisibility(View.VISIBLE);
			} else {
				tv_iscooker.setVisibility(View.GONE);
			}

			// Only status 1 shows the real text; any other status shows the content_error string
			// faded to 0.2 alpha.
			if (vo.getStatus() == 1) {
				tv_content.setText(vo.getContent());
				tv_content.setAlpha(1f);
			} else {
				tv_content.setText(R.string.content_error);
				tv_content.setAlpha(0.2f);
			}

			tv_date.setText(StringUtil.dateAndTimeToTime(vo.getReplyDate()));

			updateAgreedUI(vo);
			iv_agree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isAgree is read at click time from the same vo that agree and unAgree
					// change, so repeated taps alternate between the two requests.
					if(vo.isAgree()){
						unAgree(vo);
					}else{
						agree(vo);
					}
				}
			});
			// Uses the server's sub-count, not the size of the loaded list.
			tv_replyNum.setText(vo.getSubNum()+" 条回复");
			
			// The cook card is bound and made clickable only when the response includes a cook.
			if(vo.getCook() != null){
				tv_cook_title.setText(vo.getCook().getTitle()+"，"+vo.getCook().getContent());
				tv_cook_cooker.setText(vo.getCook().getNickname());
				tv_star.setText(vo.getCook().getStar());
				GlideUtils.loadFinish(this, vo.getCook().getUrl(), iv_finish);
				
				layout_cooktab.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CookDetailActivity.jumpInto(ReplyDetailActivity.this, vo.getCook().getCookId(), vo.getCook().getUserId());
					}
				});
			}
		} else {
			layout_et.setVisibility(View.GONE);
		}
	}
	@Override
	protected void jubao(String replyId,String type,String content){
		// Override of the base activity's report hook: posts the given id, type and encoded report
		// text, and shows a toast whether it succeeds or fails.
		RequestParams params = new RequestParams(Constant.JUBAO);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount()
				.getToken());
		params.addParameter("type", type);
		params.addParameter("id", replyId);
		params.addParameter("content", StringUtil.encode(content));

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void success(String vo) {
				Toast.makeText(ReplyDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void fail(int code, String message) {
				Toast.makeText(ReplyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void agree(final CookReplyVo vo) {
		getDialogUtil().showWaitDialog();
		RequestParams params = new RequestParams(Constant.AGREECOOKREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		// Unlike unAgree, the like request also sends cookId; both send replyType "1" and the
		// review author as toUserId.
		params.addParameter("cookId", vo.getCookId());
		params.addParameter("replyId", vo.getReplyId());
		params.addParameter("replyType", "1");
		params.addParameter("toUserId", vo.getUserId());

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void success(String vo2) {
				getDialogUtil().closeWaitDialog();
				vo.setAgree(true);
				// The count is updated locally instead of being fetched again: 4 likes become 5
				// after a successful like.
				vo.setAgreeCount(vo.getAgreeCount() + 1);
				updateAgreedUI(vo);
			}

			@Override
			public void fail(int code, String message) {
				getDialogUtil().closeWaitDialog();
				Toast.makeText(ReplyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void unAgree(final CookReplyVo vo) {
		getDialogUtil().showWaitDialog();
		RequestParams params = new RequestParams(Constant.UNAGREECOOKREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("replyId", vo.getReplyId());
		params.addParameter("replyType", "1");
		params.addParameter("toUserId", vo.getUserId());

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void success(String vo2) {
				getDialogUtil().closeWaitDialog();
				vo.setAgree(false);
				// Guard keeps the local count from going negative: a count of 0 stays 0 after
				// unliking.
				if (vo.getAgreeCount() > 0) {
					vo.setAgreeCount(vo.getAgreeCount() - 1);
				}
				updateAgreedUI(vo);
			}

			@Override
			public void fail(int code, String message) {
				getDialogUtil().closeWaitDialog();
				Toast.makeText(ReplyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void queryCookReplys(){
		RequestParams params = new RequestParams(Constant.COOKREPLYDETAIL);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(CookReplyVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("selfId", selfId);
		params.addParameter("selfType", selfType+"");
		// The page number comes from the list view's own paging state, which advances as pages
		// finish.
		params.addParameter("pageNo", mListView.getPageNo() + "");

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<CookReplyVo>() {

			@Override
			public void success(CookReplyVo vo) {
				if (vo != null) {
					// Each successful page rebinds the header from the returned review before its
					// sub-replies are appended.
					updateUI(vo);
					// false is always passed as the second finish argument here, while
					// RewardListActivity passes the server's hasNextPage.
					mListView.finish(vo.getSubs(), false);
				} else {
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int code, String message) {
				mListView.noNetworkAndError();
			}
		});
	}
	
	private void showSendReplyDialog(){
		GeneralDialogBean bean = new GeneralDialogBean();
		bean.setStr_title("提示");
		bean.setStr_message("编辑好了吗，要发送了哦");
		bean.setStr_okbtn("确定");
		bean.setStr_cancelbtn("等等");
		bean.setCancelable(false);
		bean.setListener(new AlertDialogListener() {
			
			@Override
			public void onDialogOK(GeneralDialogRespBean respBean) {
				respBean.getDialog().dismiss();
				// The dialog is dismissed first, then login and input checks run in that order;
				// either failing stops the send without reopening the dialog.
				if(!UserInfoHandle.isLoginAndShowDialog(ReplyDetailActivity.this)){
					return ;
				}
				if(!check()){
					return ;
				}
				submitReplyReply();
			}
			
			@Override
			public void onDialogCancel(GeneralDialogRespBean respBean) {
				respBean.getDialog().dismiss();
			}
		});
		getDialogUtil().showGeneralDialog(bean);
	}
	
	private void submitReplyReply() {
		getDialogUtil().showWaitDialog(false);
		RequestParams params = new RequestParams(Constant.SUBMIT_COOKREPLYREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount()
				.getToken());
		params.addParameter("content", StringUtil.encode(content));
		params.addParameter("cookId", cookId);
		params.addParameter("replyId", replyId);
		// These default to "0" and keep the last row chosen; a row click changes them, and a
		// successful send leaves them unchanged.
		params.addParameter("toReplyreplyId", toReplyreplyId);
		params.addParameter("toUserId", toUserId);

		MyQuery myQuery = new MyQuery(this);
		myQuery.doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void success(String vo) {
				Toast.makeText(ReplyDetailActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				// Clearing the text fires the TextWatcher, which resets the counter to "0/500" and
				// disables the button again.
				et_reply.setText("");
			}

			@Override
			public void fail(int code, String message) {
				Toast.makeText(ReplyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reply_detail;
	}

}
