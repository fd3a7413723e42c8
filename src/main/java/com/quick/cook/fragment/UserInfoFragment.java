/*
 * Shows another user's profile details for the userId given to getInstance. Once the views are
 * bound, queryOhterInfo sends the token with that id, and a non-null response goes to updateUI.
 * updateUI fills in level, sex, location, age, star sign, job, signature, bio and social handles.
 * The fragment stays subscribed to EventBus from view creation until destruction and reloads the
 * profile whenever an UPDATEUSERINFO event arrives.
 */
package com.quick.cook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.ShareHelper;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserOtherInfoVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment {
	/**
	 * Stays empty unless the arguments carry userId; it is sent as toUserId.
	 */
	private String userId = "";
	private LinearLayout layout_level,layout_sex,layout_city,layout_job;
	private TextView tv_level,tv_sex,tv_city,tv_job,tv_age,tv_starsign,tv_signature,tv_info,tv_weixin,tv_weibo;
	private ImageView iv_sex,iv_weixin_copy,iv_weibo_copy;

	/**
	 * The id goes into the arguments bundle, which the Android framework keeps when it recreates
	 * the fragment.
	 */
	public static UserInfoFragment getInstance(String userId) {
		UserInfoFragment fragment = new UserInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId",userId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_userinfo;
	}

	@Override
	protected void onCreateView() {
		// Checked first because EventBus throws if the same subscriber registers twice, and
		// onCreateView can run again for a new view.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			userId = bundle.getString("userId", "");
		}
		layout_level = (LinearLayout) mRootView.findViewById(R.id.layout_level);
		tv_level = (TextView) mRootView.findViewById(R.id.tv_level);

		layout_sex = (LinearLayout) mRootView.findViewById(R.id.layout_sex);
		iv_sex = (ImageView) mRootView.findViewById(R.id.iv_sex);
		tv_sex = (TextView) mRootView.findViewById(R.id.tv_sex);

		layout_city = (LinearLayout) mRootView.findViewById(R.id.layout_city);
		tv_city = (TextView) mRootView.findViewById(R.id.tv_city);

		layout_job = (LinearLayout) mRootView.findViewById(R.id.layout_job);
		tv_job = (TextView) mRootView.findViewById(R.id.tv_job);

		tv_age = (TextView) mRootView.findViewById(R.id.tv_age);
		tv_starsign = (TextView) mRootView.findViewById(R.id.tv_starsign);

		tv_signature = (TextView) mRootView.findViewById(R.id.tv_signature);
		tv_info = (TextView) mRootView.findViewById(R.id.tv_info);

		tv_weixin = (TextView) mRootView.findViewById(R.id.tv_weixin);
		tv_weibo = (TextView) mRootView.findViewById(R.id.tv_weibo);

		iv_weixin_copy = (ImageView) mRootView.findViewById(R.id.iv_weixin_copy);
		iv_weibo_copy = (ImageView) mRootView.findViewById(R.id.iv_weibo_copy);

		// Queried last, after every view is found, because updateUI writes to all of them.
		queryOhterInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}


	/**
	 * The profile has no paging or pull-to-refresh; reloads come only from userEventBus.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Delivered on the main thread, so the reload starts from the UI thread; other event types are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(MyEvent event) {
		if(event.getType() == MyEvent.TYPE.UPDATEUSERINFO) {
			queryOhterInfo();
		}
	}

	/**
	 * 用用户资料刷新界面：性别、地区、职业有值时才显示对应行；
	 * 微信号、微博昵称为空时隐藏复制图标，否则点击图标可复制，点击微博昵称打开微博
	 */
	private void updateUI(UserOtherInfoVo vo) {
		if(vo != null){
			LevelUtil.setLevel(getContext(), vo.getLevel(), layout_level,1);

			// Codes 1, 2 and 3 map to male, female and unknown, each with its own icon. Any other
			// value leaves the sex row's text and visibility as they were.
			if(vo.getSex() == 1){
				tv_sex.setText("男");
				iv_sex.setImageResource(R.drawable.icon_male);
				layout_sex.setVisibility(View.VISIBLE);
			}else if(vo.getSex() == 2){
				tv_sex.setText("女");
				iv_sex.setImageResource(R.drawable.icon_female);
				layout_sex.setVisibility(View.VISIBLE);
			}else if(vo.getSex() == 3){
				tv_sex.setText("未知");
				iv_sex.setImageResource(R.drawable.icon_middle);
				layout_sex.setVisibility(View.VISIBLE);
			}

			if(!StringUtil.isNull(vo.getProvince())) {
				// Province, city and area are joined with single spaces; for example P, C and A
				// give "P C A". Only the province decides whether the row is shown.
				tv_city.setText(vo.getProvince() + " " + vo.getCity() + " " + vo.getArea());
				layout_city.setVisibility(View.VISIBLE);
			}

			// Age and star sign are set on every update with no empty check.
			tv_age.setText(vo.getAge());
			tv_starsign.setText(vo.getStarsign());

			if(!StringUtil.isNull(vo.getJob())) {
				tv_job.setText(vo.getJob());
				layout_job.setVisibility(View.VISIBLE);
			}else {
				// Hidden when empty, so an update that clears the job hides the row again.
				layout_job.setVisibility(View.GONE);
			}

			if(!StringUtil.isNull(vo.getAutograph())) {
				tv_signature.setText(vo.getAutograph());
			}else {
				// Cleared rather than left alone, so text from an earlier load does not remain
				// after a reload.
				tv_signature.setText("");
			}

			if(!StringUtil.isNull(vo.getMyinfo())) {
				tv_info.setText(vo.getMyinfo());
			}else {
				tv_info.setText("");
			}

			if(!StringUtil.isNull(vo.getWeixin())) {
				tv_weixin.setText(vo.getWeixin());
				// The WeChat text has an empty click handler; only the copy icon acts.
				tv_weixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				iv_weixin_copy.setVisibility(View.VISIBLE);
				iv_weixin_copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the text currently shown, trimmed, with the label 微信号.
						copyText(tv_weixin.getText().toString().trim(),"微信号");
					}
				});
			}else {
				tv_weixin.setText("");
				iv_weixin_copy.setVisibility(View.GONE);
			}

			if(!StringUtil.isNull(vo.getWeibo())){
				tv_weibo.setText(vo.getWeibo());
				tv_weibo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getContext is cast to Activity for ShareHelper, and the shown nickname
						// is passed trimmed.
						ShareHelper.getInstance((Activity) getContext()).openWeiboByNickname(tv_weibo.getText().toString().trim());
					}
				});
				iv_weibo_copy.setVisibility(View.VISIBLE);
				iv_weibo_copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						copyText(tv_weibo.getText().toString().trim(),"微博昵称");
					}
				});
			}else {
				tv_weibo.setText("");
				// Removes the earlier open-Weibo listener, so after a reload with no nickname,
				// tapping the empty text does nothing.
				tv_weibo.setOnClickListener(null);
				iv_weibo_copy.setVisibility(View.GONE);
			}
		}
	}

	private void queryOhterInfo(){
		RequestParams params = new RequestParams(Constant.USEROTHERINFO);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(UserOtherInfoVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		// userId is sent as set in initUIandLogic; it is an empty string when no id was supplied.
		params.addParameter("toUserId", userId);

		new MyQuery(this).doPost(params,getHandler(),new MyQuery.MyQueryCallback<UserOtherInfoVo>(){
			@Override
			public void success(UserOtherInfoVo vo) {
				// A null response is ignored and the current fields stay as they are.
				if(vo != null){
					updateUI(vo);
				}
			}
		@Override
			public void fail(int errorcode, String errormsg) {
				// A failure shows the server's errormsg in a short toast and changes nothing on
				// screen.
				Toast.makeText(getContext(), errormsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
