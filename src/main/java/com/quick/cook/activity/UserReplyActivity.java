/*
 * Shows one user's reviews as a paged list, with a header view of that user's profile and counts
 * above it. jumpInto puts the rank and user id into the intent, and initUIandLogic reads them
 * back, builds the header and list, then starts the first doQuery. Each doQuery posts a signed
 * request for the list's current page. On success the header is filled only for the first page and
 * the page of replies goes to the list's finish; a failure shows a toast and the list's error
 * state. onLoadMore fetches the next page, while onRefresh resets the list first.
 */
package com.quick.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.UserNewsListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserNewsVo;
import com.quick.cook.vo.UserReplyVo;

import java.util.ArrayList;

public class UserReplyActivity extends BaseActivity {

	/**
	 * Zero-based rank passed by the caller; the header shows it one higher.
	 */
	private int position;
	/**
	 * Starts as "", but a bundle without a "userId" extra replaces it with null.
	 */
	private String userId = "";

	private View head;
	private ImageView iv_head;
	private LinearLayout layout_user;
	private TextView tv_nickname;
	private TextView tv_no;
	private TextView tv_autograph;
	private TextView tv_replynum1;
	private TextView tv_agreenum;
	private TextView tv_fansnum;
	private TextView tv_replyNum2;

	private ImageView iv_sex;
	private TextView tv_sex;
	private TextView tv_job;

	private NormalXListView mListView;
	private UserNewsListAdapter mAdapter;
	/**
	 * The same list instance is given to the adapter and to setMyListView, so it is never
	 * reassigned.
	 */
	private ArrayList<UserNewsVo> mList = new ArrayList<UserNewsVo>();

	/**
	 * The extra keys "position" and "userId" must match the ones read back in initUIandLogic.
	 */
	public static void jumpInto(Context context, int position, String userId) {
		Intent intent = new Intent(context, UserReplyActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_userreply;
	}
	
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(this, false, true, R.color.white);
		Intent intent = getIntent();
		if(null != intent) {
			Bundle bundle = intent.getExtras();
			if(null != bundle) {
				// getInt yields 0 when the extra is absent.
				position = bundle.getInt("position");
				userId = bundle.getString("userId");
			}
		}
		setTitleText("TA的点评");

		needBackImg();

		head = View.inflate(this, R.layout.view_userreply_head, null);
		iv_head = head.findViewById(R.id.iv_head);
		layout_user = head.findViewById(R.id.layout_user);
		tv_nickname = head.findViewById(R.id.tv_nickname);
		tv_no = head.findViewById(R.id.tv_no);
		tv_autograph = head.findViewById(R.id.tv_autograph);
		tv_replynum1 = head.findViewById(R.id.tv_replynum1);
		tv_agreenum = head.findViewById(R.id.tv_agreenum);
		tv_fansnum = head.findViewById(R.id.tv_fansnum);
		tv_replyNum2 = head.findViewById(R.id.tv_replyNum2);
		iv_sex = head.findViewById(R.id.iv_sex);
		tv_sex = head.findViewById(R.id.tv_sex);
		tv_job = head.findViewById(R.id.tv_job);

		mListView = findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);
		mListView.setFooterBgColor(R.color.white);

		mAdapter = new UserNewsListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		setMyListView(mListView, false, mList);
		// Pull-to-refresh is switched off, so paging happens only through onLoadMore.
		mListView.setPullRefreshEnable(false);

		// The header is added empty here and filled by updateUI once the first page answers.
		mListView.addContentHeaderView(head);
		doQuery();
	}

	@Override
	public void onRefresh() {
		// The list is reset before querying so the request and isFirstPage work from the list's
		// reset page state.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}

	/**
	 * A null vo leaves the header untouched and installs no click listener.
	 */
	private void updateUI(final UserReplyVo vo) {
		if(null != vo) {
			GlideUtils.loadHead(this, vo.getHeadUrl(), iv_head);
			LevelUtil.setLevel(this, vo.getLevel(), layout_user, 1);
			tv_nickname.setText(vo.getNickname());
			// Integer addition happens before the string concatenation, so position 4 shows "5",
			// not "41".
			tv_no.setText(position + 1 + "");
			tv_autograph.setText(vo.getAutograph());
			tv_replynum1.setText(vo.getReplyNum() + "");

			// Sex code 1 shows the male icon and label, 2 the female ones, and any other value
			// hides both views.
			if (vo.getSex() == 1) {
				iv_sex.setImageResource(R.drawable.icon_male1);
				tv_sex.setText("小厨郎");
				iv_sex.setVisibility(View.VISIBLE);
				tv_sex.setVisibility(View.VISIBLE);
			} else if (vo.getSex() == 2) {
				iv_sex.setImageResource(R.drawable.icon_female1);
				tv_sex.setText("小厨娘");
				iv_sex.setVisibility(View.VISIBLE);
				tv_sex.setVisibility(View.VISIBLE);
			} else {
				iv_sex.setVisibility(View.GONE);
				tv_sex.setVisibility(View.GONE);
			}
			// A non-empty job is shown with "行业" appended; an empty one hides the view.
			if (!StringUtil.isNull(vo.getJob())) {
				tv_job.setText(vo.getJob() + "行业");
				tv_job.setVisibility(View.VISIBLE);
			} else {
				tv_job.setVisibility(View.GONE);
			}

			tv_agreenum.setText(vo.getAgreedNum() + "");
			tv_fansnum.setText(vo.getFansNum() + "");
			tv_replyNum2.setText(vo.getReplyNum() + " 条点评");

			// The listener captures this vo, so tapping the header opens the profile of the user
			// id from the latest first-page response.
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserPageActivity.jumpInto(UserReplyActivity.this, vo.getUserId());
				}
			});
		}
	}

	private void doQuery() {
		RequestParams params = new RequestParams(Constant.USERREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(UserReplyVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("toUserId", userId);
		// The page number comes from the list itself, so each load-more asks for whatever page the
		// list now tracks.
		params.addParameter("pageNo", mListView.getPageNo() + "");
		new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserReplyVo>() {
			@Override
			public void success(UserReplyVo vo) {
				if(null != vo) {
					// Only first-page responses redraw the header, so loading more pages does not
					// redraw it.
					if(mListView.isFirstPage()) {
						updateUI(vo);
					}
					if(null != vo.getReplys()) {
						mListView.finish(vo.getReplys().getList(), vo.getReplys().hasNextPage());
					} else {
						// A missing reply page, like a null response, is handed to the list as an
						// empty last page.
						mListView.finish(null, false);
					}
				} else {
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int code, String message) {
				Toast.makeText(UserReplyActivity.this, message, Toast.LENGTH_SHORT).show();
				// Besides the toast, the list is put into its no-network/error state.
				mListView.noNetworkAndError();
			}
		});
	}
	
}
