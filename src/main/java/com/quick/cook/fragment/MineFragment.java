/*
 * Shows the "mine" tab, a titled page with a settings button and a pull-to-refresh list. The list
 * content and its queries are handled by `MineFragmentView`. `initUIandLogic` creates that view
 * helper, starts its query and then picks one of two background styles from a stored preference.
 * EventBus messages keep the page current: profile, avatar, login and logout events rerun the full
 * query, and draft-save events refresh only the draft count. Registration happens in
 * `onCreateView` and is removed in `onDestroy`.
 */
package com.quick.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.activity.SettingActivity;
import com.quick.cook.user.SPHandle;
import com.quick.cook.view.MineFragmentView;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.SaveDraftEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

	private MineFragmentView mineFragmentView;
	private NormalXListView mListView;
	private View view_statusbar;
	private View shadow;
	private RelativeLayout layout_bg;
	private View line;

	public static MineFragment getInstance() {
		return new MineFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void onCreateView() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		setTitleText(R.string.fragment_mine_title);
		// The right-hand title icon opens the settings screen.
		needRightImg(R.drawable.img_setting, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SettingActivity.class));
			}
		});
		view_statusbar = mRootView.findViewById(R.id.view_statusbar);
		// Sizes the spacer view to the status bar height so the page content starts below the
		// status bar.
		view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(getContext());
		layout_bg = (RelativeLayout) mRootView.findViewById(R.id.layout_bg);
		line = mRootView.findViewById(R.id.line);
		shadow = mRootView.findViewById(R.id.shadow);
		mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
		// No data list is passed here; `MineFragmentView` receives the list view and fills it.
		setMyListView(mListView, false, null);
		mListView.setPullRefreshEnable(true);
		// The host context must be a `BaseActivity` for this cast. `init` runs before `doQuery` so
		// the helper is set up before its first request.
		mineFragmentView = new MineFragmentView((BaseActivity) getContext(), this, mListView);
		mineFragmentView.init();
		mineFragmentView.doQuery();
		
		// Preference value 0 selects a grey background and header with a divider line and no
		// shadow. Value 1 selects a white background, a light-text header colour and a shadow with
		// no line. Any other value leaves the layout's own defaults.
		if(SPHandle.getMineFragmentType() == 0){
			layout_bg.setBackgroundResource(R.color.grey);
			mListView.setHeaderBgColor(R.color.grey);
			shadow.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}else if (SPHandle.getMineFragmentType() == 1) {
			layout_bg.setBackgroundResource(R.color.white);
			mListView.setHeaderBgColor(R.color.lighttext);
			shadow.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(MyEvent myEvent) {
		// The four listed event types each trigger a full reload; other `MyEvent` types are
		// ignored.
		if (myEvent.getType() == MyEvent.TYPE.UPDATEHEAD || myEvent.getType() == MyEvent.TYPE.UPDATEUSERINFO || myEvent.getType() == MyEvent.TYPE.LOGINSUCCESS || myEvent.getType() == MyEvent.TYPE.LOGOUT) {
			// The null check covers events that arrive after registration in `onCreateView` but
			// before `initUIandLogic` has created the helper.
			if (mineFragmentView != null) {
				mineFragmentView.doQuery();
			}
		}
	}

	/**
	 * A draft save changes only the draft count, so only that count is queried again instead of
	 * the whole page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(SaveDraftEvent saveDraftEvent) {
		if (saveDraftEvent != null) {
			if (mineFragmentView != null) {
				mineFragmentView.queryDrafCount();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same full query used at start-up and on user events.
		mineFragmentView.doQuery();
	}

	@Override
	public void onLoadMore() {

	}
}
