/*
 * Shows the home screen's paged list of recommended recipes under a header of active cooks, and
 * drives the first-launch guide and the review prompt. The first load, pull-to-refresh and
 * load-more all run doQuery, which sends three requests: hot search, the recipe page and active
 * cooks. Their results go to the parent HomeFragment1, to the list view's finish call and to the
 * header, in that order. Each successful recipe load then calls showFirstLaunchGuideDialog, which
 * reads and updates flags and a counter in SPHandle. The list view is registered with
 * MyApplication, and its scroll offset shows or hides the shadow view given to getInstance.
 */
package com.quick.cook.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.MyViewPager;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.adapter.CookListAdapter;
import com.quick.cook.adapter.GuidePageAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.view.HomeTopView1;
import com.quick.cook.vo.CommenterListVo;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.HotSearchListVo;

import java.util.ArrayList;

/**
 * Instances are meant to come from getInstance: the parent fragment, search bar layout and shadow
 * view it stores are used by initUIandLogic and the callbacks with no null checks.
 */
public class RecommendCookListFragment extends BaseFragment {
	private NormalXListView mListView;
	private CookListAdapter mAdapter;
	/**
	 * Shared with CookListAdapter and setMyListView; this class never adds to it directly, as
	 * fetched pages are passed to the list view's finish calls instead.
	 */
	private ArrayList<CookVo> mList=new ArrayList<CookVo>();
	private HomeTopView1 homeTopView;

	private HomeFragment1 homeFragment1;
	private LinearLayout layout_parent_et;
	private View top_shadow;

	public static RecommendCookListFragment getInstance(HomeFragment1 fragment,LinearLayout parent_et,View top_shadow){
		RecommendCookListFragment instance = new RecommendCookListFragment();
		instance.setLayout_parent_et(fragment,parent_et,top_shadow);
		return instance;
	}

	private void setLayout_parent_et(HomeFragment1 fragment,LinearLayout parent_et,View top_shadow){
		this.homeFragment1 = fragment;
		this.layout_parent_et = parent_et;
		this.top_shadow = top_shadow;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recommend_cooklist;
	}

	@Override
	protected void onCreateView() {
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.white);
		mListView.setFooterBgColor(R.color.white);
		// Makes the search bar layout the list's top view, with a height of 50dp converted to
		// pixels for this screen.
		mListView.setTopView(layout_parent_et, DisplayUtil.dip2px(getContext(),50));
		mAdapter = new CookListAdapter(getContext(),mList);
		mAdapter.showLine();
		mAdapter.setHome();
		mListView.setAdapter(mAdapter);
		setMyListView(mListView, false, mList);
		mListView.setPullRefreshEnable(true);
		homeTopView = new HomeTopView1(getContext());
		// The header is added as list content, so the active-cook strip scrolls with the recipes;
		// queryActiveCookers later refreshes it through the homeTopView field.
		mListView.addContentHeaderView(homeTopView.getRootView());

		LinearLayout cloneHeader = (LinearLayout) homeTopView.getRootView().findViewById(R.id.ll_xlist_header);
		mListView.setCloneHeader(cloneHeader);

		mListView.setTopViewListener(new XListView.TopViewListener() {
			@Override
			public void scroll(int y) {
				// The shadow appears once the offset reaches minus half the header height. For
				// example, a height of 400 shows it at y = -200 or lower; integer division gives
				// the same threshold of -200 for a height of 401.
				if(y <= -MyApplication.getHomeTopViewHeight()/2) {
					top_shadow.setVisibility(View.VISIBLE);
				}else {
					top_shadow.setVisibility(View.INVISIBLE);
				}
				// Saved to MyApplication on every scroll event, whether or not the shadow changed.
				MyApplication.setHomeTopViewY(y);
			}
		});

		// Registers this list under key 1 and marks it current; the scroll listener above also
		// writes its offset to MyApplication.
		MyApplication.addListView(1,mListView);
		MyApplication.setCurrentListView(mListView);

		// The first load runs only after the list, adapter and header exist, because the callbacks
		// write into all three.
		doQuery();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// reset runs before doQuery so that the page number the queries read is the one after the
		// reset.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		// Load-more repeats all of doQuery, so hot search and active cooks are fetched again along
		// with the next recipe page.
		doQuery();
	}

	/**
	 * Current page of the guide dialog's pager; runnable cycles it through 0, 1 and 2.
	 */
	private int index = 0;
	private MyViewPager mViewPager;
	private GuidePageAdapter mPageAdapter;
	private ArrayList<String> nothings = new ArrayList<String>();
	private AnimationDrawable animationDrawable;
	private ImageView iv_anim;
	/**
	 * Moves the guide pager on every 1500 ms and reposts itself each time, so it runs until
	 * stopDialogAnim removes it. For example, index 2 becomes 3, wraps to 0, and the pager returns
	 * to its first page.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			index++;
			if(index >= 3) {
				index = 0;
			}
			if(mPageAdapter != null) {
				mPageAdapter.setCurrentItem(index);
			}

			getHandler().postDelayed(runnable,1500);
		}
	};

	/**
	 * The three requests are independent and their callbacks can come back in any order; only the
	 * recipe result drives the list's finish and paging state.
	 */
	private void doQuery() {
		// Taken now: by the time the delayed query runs, a finished list page may have advanced it.
		final int pageNo = mListView.getPageNo();
		queryHotSearch();
		queryRecommend();

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				queryActiveCookers(pageNo);
			}
		},100);
	}

	/**
	 * 首次启动时显示跟做模式引导框，点击“立即体验”跳转菜谱详情页；
	 * 引导过后，第9次调用时若有应用市场则提示去评价
	 */
	private void showFirstLaunchGuideDialog() {
		// The guide flag is set only by the guide's two buttons, so the guide is built and shown
		// on every successful load until one of them is tapped.
		if(!SPHandle.isFirstLaunchGuideReaded()) {
			SpannableString messageStr = StringUtil.getColorSpannableText("\t\t每个菜谱都可以使用 语音 或 手势 控制跳转到上、下步骤。",getResources().getColor(R.color.red),"语音","手势");
			GeneralDialogBean alertDialog = new GeneralDialogBean();

			alertDialog.setStr_title("跟做模式");
			alertDialog.setStr_message(messageStr);
			alertDialog.setStr_okbtn("立即体验");
			alertDialog.setStr_cancelbtn("知道了");

			// Not cancelable, so only the two buttons close it; both mark the guide read and stop
			// the animation and the pager runnable.
			alertDialog.setCancelable(false);
			alertDialog.setListener(new DialogUtils.AlertDialogListener() {
				@Override
				public void onDialogOK(GeneralDialogRespBean generalDialogRespBean) {
					CommonUtil.onEvent(getContext(),"click_firstlaunch_guide_ok");
					// Stopped first because runnable would otherwise keep reposting itself every
					// 1500 ms after the dialog is gone.
					stopDialogAnim();
					SPHandle.readFirstLaunchGuide();
					CookDetailActivity.jumpInto(getContext(),"1","2");
					generalDialogRespBean.getDialog().dismiss();
				}

				@Override
				public void onDialogCancel(GeneralDialogRespBean generalDialogRespBean) {
					CommonUtil.onEvent(getContext(),"click_firstlaunch_guide_cancel");
					stopDialogAnim();
					SPHandle.readFirstLaunchGuide();
					generalDialogRespBean.getDialog().dismiss();
				}
			});
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_firstlaunch_view,null);

			iv_anim = (ImageView) view.findViewById(R.id.iv_anim);
			// The frame animation starts only when the layout gives iv_anim an AnimationDrawable
			// background.
			if(iv_anim.getBackground()!=null && iv_anim.getBackground() instanceof AnimationDrawable) {
				animationDrawable = (AnimationDrawable) iv_anim.getBackground();
				animationDrawable.start();
			}

			mViewPager = (MyViewPager) view.findViewById(R.id.guide_viewpager);
			// One entry for each index value that runnable cycles through before wrapping at 3.
			nothings.add("1");
			nothings.add("2");
			nothings.add("3");
			mPageAdapter = new GuidePageAdapter(getContext(),mViewPager,nothings,R.drawable.bg_icon_default);
			mPageAdapter.setLoop(true);
			mViewPager.setAdapter(mPageAdapter);
			mPageAdapter.notifyData(true);
			mPageAdapter.setCurrentItem(0);
			getDialogUtil().showCustomDialog(alertDialog,view);

			// The first automatic page change comes 1500 ms after the dialog shows; runnable then
			// schedules itself.
			getHandler().postDelayed(runnable,1500);
		}else if(!SPHandle.isGoToMarketGuideReaded()) {
			// Calls come from every successful recipe load, so the counter advances once per load.
			// A stored 8 becomes 9; the next call then reads 9, shows the prompt if a market app
			// is found, and stores 10, so the equality check does not match again.
			int launchCount = SPHandle.getLaunchCount();
			if(launchCount == 9) {
				if(CommonUtil.checkMarket(getContext()) != null) {
					GeneralDialogBean bean = new GeneralDialogBean();
					bean.setStr_title("提示");
					bean.setStr_message("感谢您对快小厨的喜爱，制作不易请给一个好评呀~");
					bean.setStr_okbtn("去评价");
					bean.setStr_cancelbtn("不了，谢谢");
					bean.setCancelable(false);
					bean.setListener(new DialogUtils.AlertDialogListener() {
						@Override
						public void onDialogOK(GeneralDialogRespBean generalDialogRespBean) {
							CommonUtil.onEvent(getContext(),"click_dialog_market_ok");
							// Set by either button, so this branch is skipped from then on.
							SPHandle.readGoToMarketGuide();
							generalDialogRespBean.getDialog().dismiss();
							CommonUtil.gotoMarket(getContext());
						}

						@Override
						public void onDialogCancel(GeneralDialogRespBean generalDialogRespBean) {
							CommonUtil.onEvent(getContext(),"click_dialog_market_cancel");
							SPHandle.readGoToMarketGuide();
							generalDialogRespBean.getDialog().dismiss();
						}
					});
					getDialogUtil().showGeneralDialog(bean);
				}else {
					// Without a market app the count restarts: 0 + 1 = 1 is stored, and the ninth
					// call after this one reads 9 and checks again.
					launchCount = 0;
				}
			}
			SPHandle.setLaunchCount(launchCount + 1);
		}
	}

	private void stopDialogAnim() {
		animationDrawable.stop();
		getHandler().removeCallbacks(runnable);
	}

	private void queryRecommend() {
		// Apart from the page number, key, extra, type and sort are fixed, so every load asks for
		// the same list.
		RequestParams params = new RequestParams(Constant.COOKLIST);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(CookListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("key", "-1");
		params.addParameter("extra", "-1");
		params.addParameter("type", "0");
		params.addParameter("sort", "-1");
		params.addParameter("pageNo", mListView.getPageNo() + "");
		new MyQuery(this).doPost(params, getHandler(),new MyQuery.MyQueryCallback<CookListVo>(){
			@Override
			public void success(CookListVo vo) {
				if(vo != null){
					// finish gets the page and the server's has-next flag. The guide or review
					// check runs only after a non-null page, on refresh and load-more as well as
					// the first load.
					mListView.finish(vo.getList(), vo.hasNextPage());
					showFirstLaunchGuideDialog();
				}else {
					// A null response ends paging with no new items.
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int errorcode, String errormsg) {
				// Only the recipe request shows an error state; failures of the other two requests
				// are silent.
				mListView.noNetworkAndError();
			}
		});
	}

	/**
	 * pageNo is the value doQuery captured, so this request uses the same page number as the
	 * recipe request of the same round.
	 */
	private void queryActiveCookers(int pageNo) {
		RequestParams params = new RequestParams(Constant.COMMENTERLIST);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(CommenterListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("pageNo", pageNo + "");
		new MyQuery(this).doPost(params, getHandler(),new MyQuery.MyQueryCallback<CommenterListVo>(){
			@Override
			public void success(CommenterListVo vo) {
				if(homeTopView != null) {
					homeTopView.updateCookers(vo);
				}
			}

			// A failure is ignored, and the header keeps whatever it last showed.
			@Override
			public void fail(int errorcode, String errormsg) {
			}
		});
	}

	/**
	 * Always asks for page 1, so refresh and load-more fetch the same hot-search page.
	 */
	private void queryHotSearch() {
		RequestParams params = new RequestParams(Constant.HOTSEARCH);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(HotSearchListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("pageNo", "1");
		new MyQuery(this).doPost(params, getHandler(),new MyQuery.MyQueryCallback<HotSearchListVo>(){
			@Override
			public void success(HotSearchListVo vo) {
				// The result goes to the parent fragment given to getInstance; this fragment does
				// not show it itself.
				homeFragment1.updateAutoScroll(vo);
			}

			@Override
			public void fail(int errorcode, String errormsg) {
			}
		});
	}
}
