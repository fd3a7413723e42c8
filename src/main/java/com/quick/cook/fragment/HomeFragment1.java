/*
 * Builds the home screen: a status-bar spacer, a search bar, a hot-keyword ticker, shortcut icons
 * that open other activities, and a three-page ViewPager with a tab strip. The three pages share
 * the header views `layout_parent_et` and `top_shadow`. They also share scroll state held on
 * `MyApplication`: the per-page list views, the current list view and the header offset and
 * height. The page-change listener reads and adjusts that shared state. `initUIandLogic` wires
 * every view, opens on the middle page and then sends two POST requests. The ticker starts only
 * when `updateAutoScroll` is fed hot keywords, and it is paused and resumed with the fragment's
 * lifecycle.
 */
package com.quick.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.AutoScrollTextView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.activity.FollowerRankActivity;
import com.quick.cook.activity.HelpActivity;
import com.quick.cook.activity.QrcodeActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchUserActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.HotSearchListVo;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.SearchCookVo;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment1 extends BaseFragment {
	private ViewPager myViewPager;
	private MagicIndicator mIndicator;
	/**
	 * Tab titles, matched by index to the fragments added to `list` in `initUIandLogic`; the two
	 * must keep the same length and order.
	 */
	private String[] tabs = { "关注", "推荐", "最新" };
	private IndicatorAdapter adapter;
	private List<BaseFragment> list;
	private LinearLayout layout_follow_rank;
	private TextView et_search;
	private View view_click;
	private LinearLayout layout_adduser;
	private ImageView iv_qrcode;
	private ImageView iv_searchuser;
	private View view_statusbar;
	private LinearLayout layout_parent_et;
	private View top_shadow;
	private AutoScrollTextView tv_scroll;
	private ImageView iv_help;

	public static HomeFragment1 getInstance() {
		return new HomeFragment1();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home1;
	}

	@Override
	protected void onCreateView() {
		// The guard prevents a second registration, which EventBus rejects by throwing, if this
		// runs more than once for the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		view_statusbar = mRootView.findViewById(R.id.view_statusbar);
		// Sizes the spacer view to the status bar height, so the content below it starts under the
		// status bar.
		view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(getContext());
		top_shadow = mRootView.findViewById(R.id.top_shadow);
		layout_parent_et = (LinearLayout) mRootView.findViewById(R.id.layout_parent_et);
		layout_follow_rank = (LinearLayout) mRootView.findViewById(R.id.layout_follow_rank);
		layout_follow_rank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FollowerRankActivity.class);
				startActivity(intent);
			}
		});
		et_search = (TextView) mRootView.findViewById(R.id.et_search);
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SearchCookActivity.class));
			}
		});
		tv_scroll = (AutoScrollTextView) mRootView.findViewById(R.id.tv_scroll);
		view_click = mRootView.findViewById(R.id.view_click);
		view_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SearchCookActivity.class));
			}
		});

		layout_adduser = (LinearLayout) mRootView.findViewById(R.id.layout_adduser);
		layout_adduser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SearchUserActivity.class));
			}
		});
		iv_qrcode = (ImageView) mRootView.findViewById(R.id.iv_qrcode);
		iv_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), QrcodeActivity.class));
			}
		});
		
		iv_searchuser = (ImageView) mRootView.findViewById(R.id.iv_searchuser);
		iv_searchuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SearchUserActivity.class));
			}
		});
		
		iv_help = (ImageView) mRootView.findViewById(R.id.iv_help);
		iv_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), HelpActivity.class));
			}
		});
		
		myViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager_home);
		list = new ArrayList<>();
		// All three pages receive the same search-bar container and shadow view, so each page's
		// scrolling can act on one shared header.
		list.add(FocusNewsListFragment.getInstance(layout_parent_et, top_shadow));
		// The recommended page also gets a reference to this fragment.
		list.add(RecommendCookListFragment.getInstance(HomeFragment1.this, layout_parent_et, top_shadow));
		// The latest page is a generic cook list built with fixed arguments; unlike the other two,
		// it receives the header views through a setter after construction.
		CookListFragment latestFragment = CookListFragment.getInstance(true, "-1", "7", "-1");
		latestFragment.setLayout_parent_et(layout_parent_et, top_shadow);
		list.add(latestFragment);
		// Adapter order is `list` order, so page positions 0, 1 and 2 line up with `tabs` and with
		// the indices used by the page-change listener.
		adapter = new IndicatorAdapter(getFragmentManager(), list);
		myViewPager.setAdapter(adapter);
		mIndicator = (MagicIndicator) mRootView.findViewById(R.id.indicator_home);
		final CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// Guards against a null title array by reporting zero tabs.
				return tabs == null ? 0 : tabs.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
				// Normal and selected colours are both white, so only the alpha (0.7 against 1)
				// and the scale transition show which tab is selected.
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
				simplePagerTitleView.setSelectedAlpha(1f);
				simplePagerTitleView.setNormalAlpha(0.7f);
				simplePagerTitleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				simplePagerTitleView.setText(tabs[index]);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// `index` is final so that each title's click listener keeps its own page
						// number; tapping a title moves the pager to that page.
						myViewPager.setCurrentItem(index);
					}
				});
				badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

				return badgePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// Both the line width and the line height come from `dip2px(context, 0)`.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setColors(getResources().getColor(R.color.black));
				indicator.setLineWidth(CommonUtil.dip2px(context, 0));
				indicator.setLineHeight(CommonUtil.dip2px(context, 0));
				return indicator;
			}
		});
		mIndicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// The divider between titles takes its intrinsic width from `dip2px(getContext(), 0)`.
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return CommonUtil.dip2px(getContext(), 0);
			}
		});
		// Forwards the pager's scroll and selection events to the indicator so that the tab strip
		// follows swipes.
		ViewPagerHelper.bind(mIndicator, myViewPager);

		// `setOnPageChangeListener` fills ViewPager's single legacy listener slot, which is
		// separate from the listener list that `ViewPagerHelper.bind` adds to, so both the
		// indicator and this listener get events.
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Relies on `MyApplication.getListViews()` holding each page's list view at that
				// page's position; a shorter list would throw here.
				MyApplication.setCurrentListView((XListView) MyApplication.getListViews().get(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case 0:
					break;
				case 1:
					// when dragging starts, align the other lists with the shared header position
					for (int i = 0; i < MyApplication.getListViews().size(); i++) {
						// Entries can be null, presumably for pages whose list has not been built
						// yet, so they are skipped.
						if (MyApplication.getListViews().get(i) != null) {
							if (MyApplication.getListViews().get(i) != MyApplication.getCurrentListView()) {
								// Only lists still near the top (first visible row 0 or 1) are
								// moved; each is set so that row 1 sits at the shared header
								// offset. Lists scrolled further keep their place.
								if (((XListView) MyApplication.getListViews().get(i)).getFirstVisiblePosition() <= 1) {
									((XListView) MyApplication.getListViews().get(i)).setSelectionFromTop(1, MyApplication.getHomeTopViewY());
								}
							}

							// Only page 0 gets this step, and only when its list reports it cannot
							// scroll: the focus top view is given a height of the header height
							// plus the header offset.
							if (i == 0 && !((XListView) MyApplication.getListViews().get(i)).isCanSroll() && MyApplication.getFocusTopView() != null) {
								LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) MyApplication.getFocusTopView().getLayoutParams();
								layoutparams.height = MyApplication.getHomeTopViewHeight() + MyApplication.getHomeTopViewY();
								MyApplication.getFocusTopView().setLayoutParams(layoutparams);
							}
						}
					}
					break;
				case 2:
					break;

				default:
					break;
				}
			}
		});
		// Opens on position 1, the second tab, rather than the default first page.
		myViewPager.setCurrentItem(1);

		// Requests go out only after all views and pages are wired.
		doQuery();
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

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		super.onResume();
		resumeScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopScroll();
	}

	private void resumeScroll() {
		// `tv_scroll` is assigned in `initUIandLogic`; the null check covers lifecycle calls that
		// arrive before that.
		if (tv_scroll != null) {
			tv_scroll.resumAutoScroll();
		}
	}

	private void stopScroll() {
		if (tv_scroll != null) {
			tv_scroll.stopAutoScroll();
		}
	}

	/**
	 * Fills the ticker from a hot-search result only once: it acts only when the ticker's text
	 * list is still empty and the result and its list are non-null.
	 */
	public void updateAutoScroll(HotSearchListVo mHotSearchListVo) {
		if (mHotSearchListVo != null && (tv_scroll != null && tv_scroll.getTextList().size() <= 0) && (mHotSearchListVo.getList() != null)) {
			ArrayList<String> list = new ArrayList<>();
			for (int i = 0; i < mHotSearchListVo.getList().size(); i++) {
				// Each item is cast to `SearchCookVo`, so the result list must hold only that
				// type.
				list.add("" + ((SearchCookVo) mHotSearchListVo.getList().get(i)).getKeyword());
			}
			// A single keyword is not enough to start the ticker. For example, a result with one
			// keyword leaves the ticker empty, so a later call can still fill it; with three
			// keywords the ticker starts at once.
			if (list.size() > 1) {
				tv_scroll.setTextList(list);
				tv_scroll.startAutoScroll();
				tv_scroll.resumAutoScroll();
			}
		}
	}

	/**
	 * Reports activity to the server: logged-in users send their token; otherwise the device ID
	 * and channel are sent. Both callbacks are empty, so the outcome is ignored.
	 */
	private void queryActive() {
		if (UserInfo.getInstance().isLogin()) {
			RequestParams params = new RequestParams(Constant.EVERYDAYACTIVE);
			params.setContext(getContext());
			params.setSignParser(new MyRequestSign());
			params.setParseCls(String.class);
			params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
			MyQuery query = new MyQuery(this);
			query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

				@Override
				public void success(String t) {

				}

				@Override
				public void fail(int errcord, String errinfo) {

				}
			});
		} else {
			String deviceId = CommonUtil.getDeviceId(getContext());
			String channel = CommonUtil.getChannel(getContext());
			// For a guest, the request is sent only when both the device ID and the channel are
			// non-null and neither equals "-1"; otherwise nothing is posted.
			if (!StringUtil.isNull(deviceId) && !StringUtil.isNull(channel) && !deviceId.equals("-1") && !channel.equals("-1")) {
				RequestParams params = new RequestParams(Constant.DEVICEACTIVE);
				params.setContext(getContext());
				params.setSignParser(new MyRequestSign());
				params.setParseCls(String.class);
				params.addParameter("deviceId", deviceId);
				params.addParameter("channel", channel);
				MyQuery query = new MyQuery(this);
				query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {

					@Override
					public void success(String t) {

					}

					@Override
					public void fail(int errcord, String errinfo) {

					}
				});
			}

		}

	}

	/**
	 * Fetches the classification list and caches it app-wide on `MyApplication`; a null result or
	 * a failure leaves any previous value in place.
	 */
	private void queryClassifyList() {
		RequestParams params = new RequestParams(Constant.CLASSIFYLIST);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(ClassifyListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		MyQuery query = new MyQuery(this);
		query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<ClassifyListVo>() {

			@Override
			public void success(ClassifyListVo t) {
				if (t != null) {
					MyApplication.setClassifyListVo(t);
				}
			}

			@Override
			public void fail(int errcord, String errinfo) {
			}
		});
	}

	private void doQuery() {
		queryActive();
		queryClassifyList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(MyEvent myEvent) {

	}
}
