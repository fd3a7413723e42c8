/*
 * Shows one recipe's detail screen and handles what a viewer can do on it: rate, comment or reply,
 * collect into menus, follow the author, add to the basket, share, report, switch layout or
 * background colour, and start a guided cooking session. initUIandLogic picks one of two layouts
 * from a stored style flag, wires every view and builds the three tab fragments. Two public
 * methods then fill the screen: updateUI(CookVo) for the recipe itself and
 * updateForUserUI(CookForUserVo) for the viewer's relation to it. Each server action builds a
 * signed RequestParams, posts it through MyQuery and updates views in the callback. Follow changes
 * travel over EventBus, so the activity stays registered from initUIandLogic until back() or
 * onDestroy().
 */
package com.quick.cook.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.tensorflow.utils.DeviceFilter;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.http.BasicNameValuePair;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils.AlertDialogListener;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.dorrera.hzlibrary.widget.CustomRadioGroup.OnclickListener;
import com.dorrera.hzlibrary.widget.scrollableLayout.ScrollableHelper;
import com.dorrera.hzlibrary.widget.scrollableLayout.ScrollableLayout;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.adapter.CookDetailPageAdapter;
import com.quick.cook.adapter.CookDetailPageNewAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.CookDetailFragment;
import com.quick.cook.fragment.CookDetailReplyFragment;
import com.quick.cook.fragment.FollowerFragment;
import com.quick.cook.fragment.FollowerListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.http.MyQuery.MyQueryCallback;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.BasketUtil;
import com.quick.cook.utils.CreateMenuDialog;
import com.quick.cook.utils.CreateMenuDialog.ClickOkListener;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.utils.ReplyPopUtil;
import com.quick.cook.utils.StudyAnimUtil;
import com.quick.cook.vo.CookForUserVo;
import com.quick.cook.vo.CookReplyVo;
import com.quick.cook.vo.CookStepVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.FoodVo;
import com.quick.cook.vo.MenuVo;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.MyMenuListVo;
import com.quick.cook.vo.SubmitCookVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookDetailActivity extends BaseActivity {

	private RelativeLayout layout_parent,layout_finishes_parent;
	private LinearLayout layout_forcapture_content,layout_indicator_parent;
	private RelativeLayout layout_top;
	private LinearLayout layout_top_content,layout_top_title,layout_top_user,layout_forcapture,layout_finishes;
	private CustomRadioGroup layout_food,layout_ingredient;

	private MagicIndicator mIndicator;
	private IndicatorAdapter adapter;
	private ViewPager myViewPager;
	/**
	 * The picture pager's adapter is built with this same list, so updateUI adds URLs here and
	 * then calls notifyData to refresh the pager; urls_fnish holds the finished-dish strip in the
	 * order its thumbnails are shown.
	 */
	private ArrayList<String> urls=new ArrayList<String>();
	private ArrayList<String> urls_fnish=new ArrayList<String>();
	/**
	 * Copies of the recipe's steps, foods and ingredients, filled only on the first updateUI call
	 * that finds them empty.
	 */
	private ArrayList<CookStepVo> steps=new ArrayList<CookStepVo>();
	private ArrayList<FoodVo> foods=new ArrayList<FoodVo>();
	private ArrayList<FoodVo> ingredients=new ArrayList<FoodVo>();
	private ViewPager mViewPager_pics;
	private BaseViewPagerAdapterByList mPagerAdapter_pics;
	private TextView tv_cooktitle,tv_id,tv_info,tv_starNum,tv_your_star_left,tv_your_star,tv_watchnum,tv_focus,tv_follownum,tv_collectnum,tv_nickname,tv_signature,tv_text,tv_date;
	private TextView tv_top_star,tv_top_cost,tv_top_signature,tv_top_nickname,tv_top_collect,tv_title;
	private TextView tv_reply_title;
	private TextView tv_star1_num,tv_star2_num,tv_star3_num,tv_star4_num,tv_star5_num,tv_totalstar,btn_star;
	private RatingBar view_star;
	private TextView btn_star_guide;

	private ImageView iv_back,iv_more,btn_submit,btn_show_reply;
	private ImageView iv_head,iv_top_head;
	private LinearLayout layout_user,btn_edit;
	private RelativeLayout layout_guide_follow_parent,layout_guide_follow,layout_guide_star;
	private View view_guide_follow_offset,view_guide_star_offset;
	private ImageView btn_know_guide_follow,btn_know_guide_star;
	private TextView tv_guide_follow;
	private LinearLayout btn_study,btn_study_guide;
	private RelativeLayout btn_collect_loading;
	private ImageView collect_loading_progressbar,iv_collect;
	private RotateAnimation rotate;
	private LinearLayout btn_collect;
	private TextView tv_collect;
	private Button btn_confirm;
	private TextView tv_isdelete,tv_examineing,tv_select_num,tv_changeStyle;
	private LinearLayout layout_menus;
	private LinearLayout layout_add_basket,layout_del_basket;
	private TextView tv_add_basket,tv_del_basket;
	private ProgressBar progressBar_star1,progressBar_star2,progressBar_star3,progressBar_star4,progressBar_star5;
	private TextView tv_reply_count,tv_step_count,tv_reply_cancel,tv_reply_send, tv_reply_num;

	private ScrollableLayout mScrollLayout;
	private LinearLayout layout_head,layout_et;
	private RelativeLayout layout_viewpager,layout_marks;
	private View view_statusbar,offset,shadow,offset_viewpager,et_shadow,top_line1,top_line2;
	private EditText et_reply;
	private LinearLayout layout_follower;
	/**
	 * preY is the last scroll offset seen above the threshold and tells scrollUp from scrollDown.
	 * scrollHeight is that threshold in pixels, set in updateUI. It stays 0 before then, so every
	 * scroll offset counts as past it.
	 */
	private int preY,scrollHeight;
	/**
	 * isNormal is true while the top bar is in its transparent state. starGuide is raised by a
	 * FOLLOW event and used up in onResume. useTTS is the read-aloud choice from the study dialog,
	 * passed to every study screen.
	 */
	private boolean isCollect,isStared,isNormal=true,starGuide,useTTS;
	private Dialog dialog_collect,dialog_chooseStudy,dialog_changeBg;
	private View view_chooseStudy,view_changeBg;
	private SubmitCookVo submitCookVo;
	/**
	 * Rating from 1 to 10, set by the rating bar in the star dialog and sent by submitStar;
	 * showSendStarDialog resets it to 1 each time it opens.
	 */
	private int score=1;
	/**
	 * isLoading is true from startCollectRefresh until updateForUserUI and blocks repeat retries.
	 * canChange debounces scrollUp/scrollDown for 500 ms. canShowTopBtn decides whether onScroll
	 * may reveal the top follow button.
	 */
	private boolean isLoading,canChange=true,canShowTopBtn=false;
	/**
	 * This is static, so it is shared by every open detail screen. onResume re-applies this
	 * screen's own state from focusState, so another instance's author does not show here.
	 * updateFocus is the only place in this class that writes it.
	 */
	public static boolean isFocusUser;
	/**
	 * This screen's own follow state. onResume copies it back into the shared static field and the
	 * labels.
	 */
	private boolean focusState;
	private CreateMenuDialog createMenuDialog;
	private ReplyPopUtil replyPopUtil;
	/**
	 * toReplyId "-1" means a top-level comment; any other value is the id of the comment being
	 * answered. content is filled by check() just before a submit. toUserId is the recipe author.
	 * cookId comes from the launching intent.
	 */
	private String toReplyId="-1",content="",toUserId="",cookId="",cookTitle="";
	/**
	 * Holds the same MenuVo objects as the rows in the collect dialog, in the same order.
	 * addMenuUI inserts at index 0 in both, which keeps them aligned, and collectCook sends this
	 * whole list.
	 */
	private ArrayList<MenuVo> menuList=new ArrayList<>();	private CookDetailFragment cookDetailFragment;
	private CookDetailReplyFragment cookDetailReplyFragment;
	private List<BaseFragment> list;
	/**
	 * The titles are indexed by tab position and must stay in the same order as the fragments
	 * added to list: steps, replies, then the follower list.
	 */
	private String[] tabs={"步骤","评论"," 榜单"};
	private PopupWindow popupWindow;
	private CookVo cookVo;
	private View contentView;

	/**
	 * Parallel to bgSelectIds: index i pairs a background colour resource with the checkmark view
	 * that marks it. The stored preference is compared against these values.
	 */
	private int[] bgColors=new int[]{R.color.cookdetailcolor, R.color.cookdetailcolor1,
			R.color.cookdetailcolor2, R.color.cookdetailcolor3,
			R.color.cookdetailcolor4, R.color.cookdetailcolor5,
			R.color.cookdetailcolor6, R.color.cookdetailcolor7 };
	private int[] bgSelectIds=new int[]{R.id.ci_select, R.id.ci_select1,R.id.ci_select2, R.id.ci_select3,
			R.id.ci_select4, R.id.ci_select5,R.id.ci_select6, R.id.ci_select7 };

	/**
	 * Passes null, so showing the editor through this runnable always starts a top-level comment
	 * rather than a reply.
	 */
	private Runnable et_show_runnable=new Runnable() {
		@Override
		public void run() {
			showLayoutET(null);
		}
	};
	private Runnable et_hide_runnable=new Runnable() {
		@Override
		public void run() {
			hideLayoutET();
		}
	};

	/**
	 * The layout is fixed when the activity is created. Switching style from the menu only writes
	 * the preference, so the new layout appears on the next visit, as the toast tells the user.
	 */
	@Override
	protected int getLayoutId() {
		if(SPHandle.getCookdetailStyle()==1) {//1 新版式
			return R.layout.activity_cookdetail_new;
		}else {
			return R.layout.activity_cookdetail;
		}
	}

	/**
	 * Only cookId goes into the intent; initUIandLogic reads it back, with "0" as the fallback
	 * when the extra is absent.
	 */
	public static void jumpInto(Context context, String cookId, String updateDate) {
		Intent intent=new Intent(context, CookDetailActivity.class);
		intent.putExtra("cookId",cookId);
		context.startActivity(intent);
	}

	/**
	 * Order matters here: cookId must be read before the fragments are created with it, and views
	 * are looked up before any listener that touches them is attached.
	 */
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		// Logs the stored background value, the same value later passed to setBackgroundResource,
		// as hex.
		CommonUtil.onEvent(this, "cookdetail_bgcolor", new BasicNameValuePair("color","#0x"+Integer.toHexString(SPHandle.getCookdetailBgcolor())));
		if(SPHandle.getCookdetailStyle()==1) {
			StatusBarUtil.setStatusColor(this, true, false, SPHandle.getCookdetailBgcolor());
		}else {
			StatusBarUtil.setStatusColor(this, false, false, SPHandle.getCookdetailBgcolor());
		}
		// The guard stops a second registration, which EventBus rejects with an exception.
		// Unregistering happens in back() and onDestroy().
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// With no intent or no extras, cookId keeps its initial empty string and the fragments
		// receive that.
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				cookId=bundle.getString("cookId", "0");
			}
		}

		deleteAllCaceFiles();
		
		layout_parent=(RelativeLayout) findViewById(R.id.layout_parent);
		layout_parent.setBackgroundResource(SPHandle.getCookdetailBgcolor());

		view_statusbar=findViewById(R.id.view_statusbar);
		offset_viewpager=findViewById(R.id.offset_viewpager);
		layout_head=(LinearLayout) findViewById(R.id.layout_head);
		layout_viewpager=(RelativeLayout) findViewById(R.id.layout_viewpager);
		mViewPager_pics=(ViewPager) findViewById(R.id.viewpager);
		// The large-picture style sizes the picture area to three quarters of the screen width,
		// and the clickable offset to that height minus the status bar and 50dp. Example: width
		// 1080, status bar 63, density 3 gives 810 for the pager and 810-63-150=597 for the
		// offset.
		if(SPHandle.getCookdetailStyle()==1) {//1 新版式
			view_statusbar.getLayoutParams().height=CommonUtil.getStatusBarHeight(CookDetailActivity.this);
			layout_viewpager.getLayoutParams().height=3*CommonUtil.getScreenWidth(CookDetailActivity.this)/4;
			int h=3*CommonUtil.getScreenWidth(CookDetailActivity.this)/4-CommonUtil.getStatusBarHeight(CookDetailActivity.this)-CommonUtil.dip2px(CookDetailActivity.this, 50);
			offset_viewpager.getLayoutParams().height=h;
			mPagerAdapter_pics=new CookDetailPageNewAdapter(this, mViewPager_pics, urls, R.drawable.bg_icon_default);
			mPagerAdapter_pics.setShowPoint(false);
			mPagerAdapter_pics.setLoop(false);
			// This offset view lies over the picture area in the new layout, so taps on the
			// picture open the full image viewer, but only once updateUI has set cookVo.
			offset_viewpager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cookVo!=null) {
						ImageShowActivity.jumpInto(CookDetailActivity.this, urls);
					}
				}
			});
		}else {
			// The default style loops the pictures, shows dot indicators and draws a shadow
			// drawable over them.
			mPagerAdapter_pics=new CookDetailPageAdapter(this, mViewPager_pics, urls, R.drawable.bg_icon_default);
			mPagerAdapter_pics.setShadow(R.drawable.corner_detail_shadow_bg, true);
			mPagerAdapter_pics.setShowPoint(true);
			mPagerAdapter_pics.setLoop(true);
		}
		mPagerAdapter_pics.setPointCenter(true);
		mPagerAdapter_pics.setPointBottom(CommonUtil.dip2px(this, 2));
		mViewPager_pics.setAdapter(mPagerAdapter_pics);
		mViewPager_pics.setOnPageChangeListener(mPagerAdapter_pics);
		mViewPager_pics.setPageMargin(20);
		mViewPager_pics.setCurrentItem(0);

		tv_cooktitle=(TextView) findViewById(R.id.tv_cooktitle);
		tv_examineing=(TextView) findViewById(R.id.tv_examineing);
		// An empty listener still makes the overlay clickable, so taps on the under-review banner
		// stop here instead of reaching the views beneath it.
		tv_examineing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_isdelete=(TextView) findViewById(R.id.tv_isdelete);
		// Same as above for the deleted-recipe banner: the listener only makes it swallow taps.
		tv_isdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		et_shadow=findViewById(R.id.et_shadow);
		offset=findViewById(R.id.offset);
		layout_et=(LinearLayout) findViewById(R.id.layout_et);
		et_reply=(EditText) findViewById(R.id.et_reply);
		btn_show_reply=(ImageView) findViewById(R.id.btn_show_reply);
		tv_reply_cancel=(TextView) findViewById(R.id.tv_reply_cancel);
		tv_reply_title=(TextView) findViewById(R.id.tv_reply_title);
		tv_reply_send=(TextView) findViewById(R.id.tv_reply_send);
		tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);	

		// ReplyPopUtil drives the floating reply button and the slide-in editor; both translate
		// values are 120dp.
		replyPopUtil=new ReplyPopUtil(this);
		replyPopUtil.setButton(btn_show_reply);
		replyPopUtil.setContentView(layout_et);
		replyPopUtil.setOffsetView(offset);
		replyPopUtil.setEt(et_reply);
		replyPopUtil.setTranslateValue(DisplayUtil.dip2px(this, 120),DisplayUtil.dip2px(this, 120));

		tv_collect=(TextView) findViewById(R.id.tv_collect);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);

		// Every show or hide triggered by the popup goes through showLayoutET(null) and
		// hideLayoutET, so a show from here always targets a new top-level comment.
		replyPopUtil.setListener(new ReplyPopUtil.Listener() {

			@Override
			public void showEt() {
				showLayoutET(null);
			}

			@Override
			public void hideEt() {
				hideLayoutET();
			}
		});

		tv_reply_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideLayoutET();
			}
		});


		tv_id=(TextView) findViewById(R.id.tv_id);
		tv_info=(TextView) findViewById(R.id.tv_info);
		view_star=(RatingBar) findViewById(R.id.view_star);
		tv_starNum=(TextView) findViewById(R.id.tv_starNum);
		tv_watchnum=(TextView) findViewById(R.id.tv_watchnum);
		tv_follownum=(TextView) findViewById(R.id.tv_follownum);
		tv_collectnum=(TextView) findViewById(R.id.tv_collectnum);
		layout_follower=(LinearLayout) findViewById(R.id.layout_follower);
		// Opens the follower list inside ShellActivity with cookTitle as its title; before
		// updateUI runs, that title is still empty.
		layout_follower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(CookDetailActivity.this, ShellActivity.class);
				intent.putExtra("title", cookTitle);
				intent.putExtra("fragment", FollowerFragment.getInstance(cookId));
				startActivity(intent);
			}
		});
		btn_study=(LinearLayout) findViewById(R.id.btn_study);
		// Study can't start while another study session is running, and does nothing until
		// updateUI has stored the recipe in cookVo.
		btn_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!MyApplication.isStudying()) {
					if(cookVo!=null) {
						showDialogChooseStudy();
					}
				}else {
					Toast.makeText(CookDetailActivity.this, "您已在跟做中，请先退出正在进行的跟做！", Toast.LENGTH_SHORT).show();				
				}
			}
		});
		btn_study_guide=(LinearLayout) findViewById(R.id.btn_study_guide);
		// Tapping the guide's button hides the follow guide, which also marks it read, and then
		// opens the study chooser at once.
		btn_study_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_btn_study_guide");
				hideFollowGuide();
				showDialogChooseStudy();
			}
		});


		btn_collect_loading=(RelativeLayout) findViewById(R.id.btn_collect_loading);
		collect_loading_progressbar=(ImageView) findViewById(R.id.collect_loading_progressbar);
		// The spinner runs from creation until updateForUserUI stops it.
		startCollectRefresh();
		btn_collect_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry for the viewer-specific data: the isLoading check stops a second request
				// while one is running, and the step fragment performs the refetch.
				if(!isLoading){
					startCollectRefresh();
					cookDetailFragment.queryDetailForUser();
				}
			}
		});
		btn_collect=(LinearLayout) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Collecting first loads the viewer's menus for this recipe; the collect dialog
				// opens only after that request succeeds.
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					queryMyMenus();
				}
			}
		});
		btn_edit=(LinearLayout) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// submitCookVo is built in updateUI only when the viewer wrote the recipe, so for
				// anyone else this shows the empty-data toast.
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					if(submitCookVo!=null){
						UserInfoHandle.jumpToSubmitCook(CookDetailActivity.this, submitCookVo);
					}else{
						Toast.makeText(CookDetailActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		layout_marks=(RelativeLayout) findViewById(R.id.layout_marks);
		tv_star5_num=(TextView) findViewById(R.id.tv_star5_num);
		progressBar_star5=(ProgressBar) findViewById(R.id.progressBar_star5);
		tv_star4_num=(TextView) findViewById(R.id.tv_star4_num);
		progressBar_star4=(ProgressBar) findViewById(R.id.progressBar_star4);
		tv_star3_num=(TextView) findViewById(R.id.tv_star3_num);
		progressBar_star3=(ProgressBar) findViewById(R.id.progressBar_star3);
		tv_star2_num=(TextView) findViewById(R.id.tv_star2_num);
		progressBar_star2=(ProgressBar) findViewById(R.id.progressBar_star2);
		tv_star1_num=(TextView) findViewById(R.id.tv_star1_num);
		progressBar_star1=(ProgressBar) findViewById(R.id.progressBar_star1);
		tv_totalstar=(TextView) findViewById(R.id.tv_totalstar);
		btn_star=(TextView) findViewById(R.id.btn_star);
		btn_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rating needs a logged-in viewer and a known author (toUserId is set in
				// updateUI), and a viewer may not rate their own recipe.
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)&&!StringUtil.isNull(toUserId)){
					if(!UserInfo.getInstance().getAccount().getUserId().equals(toUserId)){
						CommonUtil.onEvent(CookDetailActivity.this, "click_star_btn");
						showSendStarDialog();
					}else{
						Toast.makeText(CookDetailActivity.this, "不能给自己的菜谱评分", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btn_star_guide=(TextView) findViewById(R.id.btn_star_guide);
		// Same checks as the rating button, but the star guide is hidden and marked read first,
		// whatever the outcome.
		btn_star_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_btn_star_guide");
				hideStarGuide();
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)&&!StringUtil.isNull(toUserId)){
					if(!UserInfo.getInstance().getAccount().getUserId().equals(toUserId)){
						showSendStarDialog();
					}else{
						Toast.makeText(CookDetailActivity.this, "不能给自己的菜谱评分", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		tv_your_star_left=(TextView) findViewById(R.id.tv_your_star_left);
		tv_your_star=(TextView) findViewById(R.id.tv_your_star);

		// The menu popup covers the whole window (-1 means MATCH_PARENT). A background drawable is
		// set because PopupWindow relies on it to dismiss on outside touches.
		contentView=View.inflate(this, R.layout.view_cookdetail_pop, null);
		popupWindow=new PopupWindow(contentView, -1, -1,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);//设置点击空白的地方可以让popupwindow消失
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.update();
		// The left and right margin views of the popup act as close areas.
		contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		contentView.findViewById(R.id.view_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		layout_add_basket=(LinearLayout) contentView.findViewById(R.id.layout_add_basket);
		layout_del_basket=(LinearLayout) contentView.findViewById(R.id.layout_del_basket);
		tv_add_basket=(TextView) contentView.findViewById(R.id.tv_add_basket);
		tv_del_basket=(TextView) contentView.findViewById(R.id.tv_del_basket);
		// putBasket returns whether the recipe was added; only then are the add and remove rows
		// swapped. The guide dialog shows until the user has answered it once, and a plain toast
		// shows after that.
		layout_add_basket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_layout_add_basket");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				if(BasketUtil.getInstance().putBasket(cookVo)) {
					layout_add_basket.setVisibility(View.GONE);
					layout_del_basket.setVisibility(View.VISIBLE);
					if(!SPHandle.isBasketGuideReaded()) {
						showAddBasketSuccessDialog();
					}else {
						Toast.makeText(CookDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		layout_del_basket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_layout_del_basket");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				// Removal needs the loaded recipe for its id; the toast reports whether SPHandle
				// removed it.
				if(cookVo!=null) {
					if(SPHandle.deleteBasket(cookVo.getCookId())) {
						layout_add_basket.setVisibility(View.VISIBLE);
						layout_del_basket.setVisibility(View.GONE);
						Toast.makeText(CookDetailActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CookDetailActivity.this, "移除失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		tv_changeStyle=(TextView) contentView.findViewById(R.id.tv_changeStyle);
		// The label names the style the user would switch to, not the current one.
		if(SPHandle.getCookdetailStyle()==0){
			tv_changeStyle.setText("大图样式");
		}else{
			tv_changeStyle.setText("默认样式");
		}
		tv_changeStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the preference and the label change here; getLayoutId reads the new style
				// the next time the screen is created.
				if(SPHandle.getCookdetailStyle()==0){
					SPHandle.setCookdetailStyle(1);
					tv_changeStyle.setText("默认样式");
					Toast.makeText(CookDetailActivity.this, "已切换为大图样式，请重新进入此页面",  Toast.LENGTH_LONG).show();
					CommonUtil.onEvent(CookDetailActivity.this, "click_changestyle_to_pic");
				}else{
					SPHandle.setCookdetailStyle(0);
					tv_changeStyle.setText("大图样式");
					Toast.makeText(CookDetailActivity.this, "已切换为默认样式，请重新进入此页面", Toast.LENGTH_LONG).show();
					CommonUtil.onEvent(CookDetailActivity.this, "click_changestyle_to_default");
				}
			}
		});
		// Invites target this recipe: type "1" together with cookId.
		contentView.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_detail_invite");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					Intent intent=new Intent(CookDetailActivity.this, InviteActivity.class);
					intent.putExtra("targetType", "1");
					intent.putExtra("targetId", cookId);
					startActivity(intent);
				}
			}
		});
		contentView.findViewById(R.id.tv_changeBg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_detail_changebg");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				showChangeBgDialog();
			}
		});
		// The ratings panel is captured to a file first, and its path goes to the share picker
		// along with the recipe. The result comes back through onActivityResult with request code
		// 1.
		contentView.findViewById(R.id.tv_share_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_detail_share");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				String path=saveStarImg();
				Intent intent=new Intent(CookDetailActivity.this, SelectShareCookImgActivity.class);
				intent.putExtra("cookVo", cookVo);
				intent.putExtra("marksPath", path);
				startActivityForResult(intent, 1);
			}
		});
		contentView.findViewById(R.id.tv_share_link).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				shareLink();
			}
		});

		layout_top=(RelativeLayout) findViewById(R.id.layout_top);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		// back() runs the base class's back handling and unregisters from EventBus when finishing;
		// finish() then closes the screen in any case.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
				finish();
			}
		});
		layout_top_content=(LinearLayout) findViewById(R.id.layout_top_content);
		layout_top_title=(LinearLayout) findViewById(R.id.layout_top_title);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_top_star=(TextView) findViewById(R.id.tv_top_star);
		tv_top_cost=(TextView) findViewById(R.id.tv_top_cost);
		tv_top_signature=(TextView) findViewById(R.id.tv_top_signature);
		layout_top_user=(LinearLayout) findViewById(R.id.layout_top_user);
		iv_top_head=(ImageView) findViewById(R.id.iv_top_head);
		tv_top_nickname=(TextView) findViewById(R.id.tv_top_nickname);
		tv_top_collect=(TextView) findViewById(R.id.tv_top_collect);
		// The top follow button picks follow or unfollow from the shared static flag, after a
		// login check.
		tv_top_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					if(isFocusUser){
						unFocus();
					}else{
						focus();
					}
				}
			}
		});
		iv_more=(ImageView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The basket rows are refreshed from storage each time the menu opens, because the
				// basket may have changed elsewhere. The y offset of minus the bar's height places
				// the popup over the top bar rather than below it.
				if(popupWindow!=null&&cookVo!=null){
					if(layout_add_basket!=null&&layout_del_basket!=null) {
						if(SPHandle.hasBasket(cookVo.getCookId())) {
							layout_add_basket.setVisibility(View.GONE);
							layout_del_basket.setVisibility(View.VISIBLE);
						}else {
							layout_add_basket.setVisibility(View.VISIBLE);
							layout_del_basket.setVisibility(View.GONE);
						}
					}
					popupWindow.showAsDropDown(layout_top, 0, -layout_top.getHeight());
				}
			}
		});
		top_line1=findViewById(R.id.top_line1);
		top_line2=findViewById(R.id.top_line2);
		shadow=findViewById(R.id.shadow);
		mScrollLayout=(ScrollableLayout) findViewById(R.id.scrollableLayout);
		// The large-picture layout lets the picture area zoom while the page is pulled.
		if(SPHandle.getCookdetailStyle()==1) {
			mScrollLayout.setZoomView(layout_viewpager, offset_viewpager, true, 1.0f);
		}
		// Past scrollHeight the top bar turns opaque. The first time its content appears it is
		// shown and switched to the user row. Further scrolls choose direction by comparing with
		// preY. Example: scrollHeight 800px; a move to 850 after 820 calls scrollUp, and 810 after
		// 850 calls scrollDown. Below the threshold, transparency is restored once, on the first
		// event after leaving the opaque state.
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {
				if(currentY>=scrollHeight){
					isNormal=false;
					if(layout_top_content.getVisibility()!=View.VISIBLE){
						layout_top_content.setVisibility(View.VISIBLE);
						if(view_statusbar!=null) {
							view_statusbar.setBackgroundColor(getResources().getColor(SPHandle.getCookdetailBgcolor()));
						}
						if(tv_top_collect.getVisibility()!=View.VISIBLE){
							if(canShowTopBtn){
								tv_top_collect.setVisibility(View.VISIBLE);
							}else{
								tv_top_collect.setVisibility(View.INVISIBLE);
							}
						}
						scrollUp();
					}
					// preY only changes while above the threshold, so the first comparison after
					// coming back above it uses the last value recorded there.
					if(currentY>preY){
						scrollUp();
					}else{
						scrollDown();
					}
					preY=currentY;
					layout_top.setBackgroundColor(getResources().getColor(SPHandle.getCookdetailBgcolor()));
				}else{//全透明
					if(!isNormal){
						layout_top.setBackgroundColor(getResources().getColor(R.color.transparent));
						if(layout_top_content.getVisibility()!=View.INVISIBLE){
							layout_top_content.setVisibility(View.INVISIBLE);
							if(view_statusbar!=null) {
								view_statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
							}
							scrollDown();
						}
					}
					isNormal=true;
				}
			}
		});
		// This container and the indicator parent exist in only one of the layouts, so every use
		// of them checks for null.
		layout_forcapture=(LinearLayout) findViewById(R.id.layout_forcapture);
		layout_forcapture_content=(LinearLayout) findViewById(R.id.layout_forcapture_content);
		if(layout_forcapture_content!=null) {
			layout_forcapture_content.setBackgroundResource(SPHandle.getCookdetailBgcolor());
		}
		iv_head=(ImageView) findViewById(R.id.iv_head);
		layout_user=(LinearLayout) findViewById(R.id.layout_user);
		tv_nickname=(TextView) findViewById(R.id.tv_nickname);
		tv_signature=(TextView) findViewById(R.id.tv_signature);
		tv_focus=(TextView) findViewById(R.id.tv_focus);
		// Toggles follow state using the shared static flag, like the top button.
		tv_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFocusUser){
					unFocus();
				}else{
					focus();
				}
			}
		});

		tv_text=(TextView) findViewById(R.id.tv_text);
		tv_date=(TextView) findViewById(R.id.tv_date);

		layout_finishes_parent=(RelativeLayout) findViewById(R.id.layout_finishes_parent);
		layout_finishes=(LinearLayout) findViewById(R.id.layout_finishes);
		layout_food=(CustomRadioGroup) findViewById(R.id.layout_food);
		layout_food.setHorizontalSpacing(9);
		layout_food.setVerticalSpacing(8);
		// Food chips are labelled "name" plus tab characters plus "amount" (built in updateUI), so
		// splitting on a tab gives the food name, which is then searched with type "4".
		layout_food.setListener(new OnclickListener() {

			@Override
			public void OnText(RadioButton rb, int position, String text) {
				if(!StringUtil.isNull(text)) {
					String[] names=text.split("\t");
					if(names!=null&&names.length>0) {
						Intent intent=new Intent(CookDetailActivity.this, SearchCookDetailActivity.class);
						intent.putExtra("keyword", names[0]);
						intent.putExtra("type", "4");
						startActivity(intent);
					}
				}
			}
		});
		layout_ingredient=(CustomRadioGroup) findViewById(R.id.layout_ingredient);
		layout_ingredient.setHorizontalSpacing(9);
		layout_ingredient.setVerticalSpacing(12);
		layout_ingredient.setListener(new OnclickListener() {

			@Override
			public void OnText(RadioButton rb, int position, String text) {

			}
		});
		et_reply=(EditText) findViewById(R.id.et_reply);
		// The counter shows the raw length out of 500, and Send is enabled for any non-empty text;
		// trimming and the real emptiness check happen later in check().
		et_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0!=null&&arg0.length()>0){
					tv_reply_num.setText(arg0.length()+"/500");
					tv_reply_send.setEnabled(true);
					tv_reply_send.setAlpha(1.0f);
				}else{
					tv_reply_num.setText("0/500");
					tv_reply_send.setEnabled(false);
					tv_reply_send.setAlpha(0.3f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Sending goes through a confirmation dialog, which decides between a comment and a reply.
		tv_reply_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSendReplyDialog();
			}
		});


		btn_submit=(ImageView) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// A menu created from the collect dialog is added at the top of its list, already
		// selected.
		createMenuDialog=new CreateMenuDialog(this);
		createMenuDialog.setClickOkListener(new ClickOkListener() {

			@Override
			public void success(MenuVo menuVo) {
				if(menuVo!=null){
					addMenuUI(menuVo);
				}
			}
		});

		layout_guide_follow_parent=(RelativeLayout) findViewById(R.id.layout_guide_follow_parent);
		layout_guide_follow=(RelativeLayout) findViewById(R.id.layout_guide_follow);
		view_guide_follow_offset=findViewById(R.id.view_guide_follow_offset);
		btn_know_guide_follow=(ImageView) findViewById(R.id.btn_know_guide_follow);
		tv_guide_follow=(TextView) findViewById(R.id.tv_guide_follow);
		// Two words in the follow-guide text are coloured yellow.
		tv_guide_follow.setText(StringUtil.getColorSpannableText(tv_guide_follow.getText().toString(), getResources().getColor(R.color.yellow),"语音","手势"));

		layout_guide_star=(RelativeLayout) findViewById(R.id.layout_guide_star);
		view_guide_star_offset=findViewById(R.id.view_guide_star_offset);
		btn_know_guide_star=(ImageView) findViewById(R.id.btn_know_guide_star);

		// As with the banners, an empty listener makes the guide overlay swallow taps, so only its
		// own button closes it.
		layout_guide_follow_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		btn_know_guide_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideFollowGuide();
			}
		});
		layout_guide_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		btn_know_guide_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideStarGuide();
			}
		});

		myViewPager = (ViewPager) findViewById(R.id.viewpager_cookdetail);

		// Fragment order must match tabs. The step and reply fragments are kept in fields because
		// other methods call them directly: queryDetailForUser for the retry and loadAd after
		// updateUI.
		list = new ArrayList<>();
		cookDetailFragment = CookDetailFragment.getInstance(cookId);
		list.add(cookDetailFragment);
		cookDetailReplyFragment = CookDetailReplyFragment.getInstance(cookId);
		list.add(cookDetailReplyFragment);
		list.add(FollowerListFragment.getInstance(cookId,true));

		adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
		myViewPager.setAdapter(adapter);

		mIndicator=(MagicIndicator) findViewById(R.id.indicator_cookdetail);
		layout_indicator_parent=(LinearLayout) findViewById(R.id.layout_indicator_parent);
		if(layout_indicator_parent!=null) {
			layout_indicator_parent.setBackgroundResource(SPHandle.getCookdetailBgcolor());
		}

		CommonNavigator commonNavigator = new CommonNavigator(this);

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// The tab count comes from tabs, and each index is used both as a title and as a
				// page of myViewPager.
				return tabs == null ? 0 : tabs.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				final BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
				int height = CommonUtil.dip2px(CookDetailActivity.this,40);
				final SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context,height);
				titleView.setNormalColor(getResources().getColor(R.color.lighttext));
				titleView.setSelectedColor(getResources().getColor(R.color.black_color_common));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				titleView.setText(tabs[index]);
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myViewPager.setCurrentItem(index);
					}
				});
				badgeTitleView.setInnerPagerTitleView(titleView);

				// Only the first two tabs get a badge. Their TextViews are saved in tv_step_count
				// and tv_reply_count, which stay null until the navigator builds its titles;
				// updateUI checks them before writing counts.
				TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_badge,null);
				if(index == 0 ) {
					badgeTitleView.setBadgeView(badgeView);
					titleView.setBadgeView(badgeView);
					tv_step_count = badgeView;
				}
				if(index == 1 ) {
					badgeTitleView.setBadgeView(badgeView);
					titleView.setBadgeView(badgeView);
					tv_reply_count = badgeView;
				}

				titleView.needBold();

				// The badge sits 10dp left of the title's right edge and level with its top.
				badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context,10)));
				badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context,0)));

				badgeTitleView.setAutoCancelBadge(false);
				return badgeTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// With a line height of 0 the underline has no visible height, so the selected tab
				// shows only through its title colours.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setColors(getResources().getColor(R.color.black_color_common));
				indicator.setLineWidth(CommonUtil.dip2px(context,20));
				indicator.setLineHeight(CommonUtil.dip2px(context,0));

				return indicator;
			}
		});
		mIndicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator, otherwise return null.
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// A zero-width divider between titles.
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return CommonUtil.dip2px(CookDetailActivity.this,0);
			}
		});

		ViewPagerHelper.bind(mIndicator, myViewPager);
		myViewPager.setCurrentItem(0);
		// Each page change hands the matching fragment to the scroll layout as its inner
		// scrollable, so every fragment in list must implement ScrollableContainer or the cast
		// fails.
		myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				mScrollLayout.getHelper()
						.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) list.get(i));
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// The first page is registered by hand because onPageSelected does not fire for the
		// initial page.
		mScrollLayout.getHelper().setCurrentScrollableContainer(list.get(0));

	}

	/**
	 * With a null reply target the editor is set up for a top-level comment, with toReplyId "-1"
	 * and the default heading. Otherwise it answers that comment's id and names its author in the
	 * title. The popup is shown at once first if it is hidden, so the editor always has something
	 * to open from.
	 */
	public void showLayoutET(CookReplyVo vo){
		if(replyPopUtil!=null) {
			if(!replyPopUtil.isShow()){
				replyPopUtil.showSuddenly();
			}
			replyPopUtil.showEt();
		}
		if(vo!=null){
			toReplyId=vo.getReplyId()+"";
			tv_reply_title.setText("回复 "+vo.getNickname());
		}else{
			toReplyId="-1";
			tv_reply_title.setText("菜谱点评");
		}
	}

	/**
	 * replyPopUtil is created in initUIandLogic, so this must not run before that.
	 */
	public void hideLayoutET(){
		replyPopUtil.hideEt();
	}

	/**
	 * A FOLLOW event only sets starGuide, and the guide is shown here when the screen is back in
	 * front. The saved focusState is then reapplied, because another screen may have changed the
	 * shared static flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(starGuide){
			starGuide=false;
			showStarGuide();
		}
		updateFocus(focusState);
	}

	/**
	 * Unregisters only when still registered, since back() may already have done so, and closes
	 * the menu popup so it does not outlive the window.
	 */
	@Override
	protected void onDestroy() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	//显示关注引导
	@SuppressLint("NewApi")
	private void showFollowGuide() {
		// The guide fades in over 1300 ms. Its arrow position is computed 200 ms after that, once
		// btn_study has its final on-screen position.
		layout_guide_follow_parent.setVisibility(View.VISIBLE);
		StudyAnimUtil.getInstance().showGuide(layout_guide_follow_parent, 1300);
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				computeFollowGuide();

			}
		}, 1500);
	}
	/**
	 * The spacer height places the guide level with btn_study. In the default style the status bar
	 * height is taken off, and the bar is turned black while the guide shows. Example: y 1200 with
	 * a 63px status bar gives a 1137px spacer; the large-picture style uses 1200 as is.
	 */
	private void computeFollowGuide(){
		if(SPHandle.getCookdetailStyle()==0) {
			StatusBarUtil.setStatusColor(this, false, false, R.color.black);
		}
		int[] location=new int[2];
		btn_study.getLocationOnScreen(location);//获取控件在屏幕上的位置
		int x=location[0]; //控件的x轴坐标
		int y=location[1]; //控件的y轴坐标
		LayoutParams params=(LayoutParams) view_guide_follow_offset.getLayoutParams();
		if(SPHandle.getCookdetailStyle()==0) {
			params.height=y-CommonUtil.getStatusBarHeight(CookDetailActivity.this);
		}else {
			params.height=y;
		}
		view_guide_follow_offset.setLayoutParams(params);
		layout_guide_follow.setVisibility(View.VISIBLE);
	}
	/**
	 * Restores the status bar to the background colour and records the guide as read, so updateUI
	 * will not show it again.
	 */
	private void hideFollowGuide() {
		if(SPHandle.getCookdetailStyle()==0) {
			StatusBarUtil.setStatusColor(this, false, false, SPHandle.getCookdetailBgcolor());
		}
		if(layout_guide_follow_parent!=null) {
			layout_guide_follow_parent.setVisibility(View.GONE);
		}
		SPHandle.readFollowGuide();
	}

	//显示评分引导
	@SuppressLint("NewApi")
	private void showStarGuide() {
		if(SPHandle.getCookdetailStyle()==0) {
			StatusBarUtil.setStatusColor(this, false, false, R.color.black);
		}
		int[] location=new int[2];
		btn_star.getLocationOnScreen(location);//获取控件在屏幕上的位置
		int x=location[0]; //控件的x轴坐标
		int y=location[1]; //控件的y轴坐标
		LayoutParams params=(LayoutParams) view_guide_star_offset.getLayoutParams();
		if(SPHandle.getCookdetailStyle()==0) {
			params.height=y-CommonUtil.getStatusBarHeight(CookDetailActivity.this);
		}else {
			params.height=y;
		}
		view_guide_star_offset.setLayoutParams(params);
		layout_guide_star.setVisibility(View.VISIBLE);
	}
	private void hideStarGuide() {
		if(SPHandle.getCookdetailStyle()==0) {
			StatusBarUtil.setStatusColor(this, false, false, SPHandle.getCookdetailBgcolor());
		}
		if(layout_guide_star!=null) {
			layout_guide_star.setVisibility(View.GONE);			
		}
		SPHandle.readStarGuide();
	}

	/**
	 * The base back() can leave the activity running; EventBus is released only when it is
	 * actually finishing.
	 */
	@Override
	public void back(){
		super.back();
		if(isFinishing()&&EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * While the comment editor is open, back only closes the editor: returning false tells the
	 * base class not to leave the screen.
	 */
	@Override
	protected boolean beforeBack() {
		boolean isBack = true;
		if(replyPopUtil.isShowEt()){
			hideLayoutET();
			isBack = false;
		}
		return isBack;
	}

	/**
	 * Request 1 is the share-image picker; its result code 1 carries the chosen file's path in
	 * filePath.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==1){//分享图片
			shareImg(data.getStringExtra("filePath"));
		}
	}

	/**
	 * On confirm the user must be logged in and the text must pass check(); toReplyId then decides
	 * between a new comment and a reply to an existing one.
	 */
	private void showSendReplyDialog() {
		GeneralDialogBean bean=new GeneralDialogBean();
		bean.setStr_title("提示");
		bean.setStr_message("编辑好了吗，要发送了哦");
		bean.setStr_okbtn("确定");
		bean.setStr_cancelbtn("再等下");
		bean.setCancelable(true);
		bean.setListener(new AlertDialogListener() {
			@Override
			public void onDialogOK(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					if(check()) {
						if(toReplyId.equals("-1")){
							submitReply();
						}else{
							submitReplyReply();
						}
					}
				}
			}
			@Override
			public void onDialogCancel(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
			}
		});
		getDialogUtil().showGeneralDialog(bean);
	}

	/**
	 * The dialog can't be cancelled by touching outside it, and both buttons mark the guide as
	 * read, so it appears until the user answers it once.
	 */
	private void showAddBasketSuccessDialog() {
		GeneralDialogBean bean=new GeneralDialogBean();
		bean.setStr_title("提示");
		bean.setStr_message("添加成功！\n也可在 『我的』 食材清单查看");
		bean.setStr_okbtn("进入清单");
		bean.setStr_cancelbtn("知道了");
		bean.setCancelable(false);
		bean.setListener(new AlertDialogListener() {
			@Override
			public void onDialogOK(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
				SPHandle.setBasketGuideReaded();
				Intent intent=new Intent(CookDetailActivity.this, MyBasketActivity.class);
				startActivity(intent);
			}
			@Override
			public void onDialogCancel(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
				SPHandle.setBasketGuideReaded();
			}
		});
		getDialogUtil().showGeneralDialog(bean);
	}

	/**
	 * Swaps the top bar from title to author row and hides the floating reply button. canChange
	 * drops any repeat call within 500 ms: when onScroll first reveals the bar it calls scrollUp
	 * and then scrollUp or scrollDown again, and that second call is ignored.
	 */
	public void scrollUp(){
		if(canChange){
			canChange=false;
			layout_top_title.setVisibility(View.GONE);
			layout_top_user.setVisibility(View.VISIBLE);
			if(replyPopUtil!=null) {
				replyPopUtil.hide();
			}
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					canChange=true;
				}
			}, 500);
		}
	}
	/**
	 * Mirror of scrollUp: restores the title row and the reply button, under the same 500 ms
	 * debounce.
	 */
	public void scrollDown(){
		if(canChange){
			canChange=false;
			layout_top_title.setVisibility(View.VISIBLE);
			layout_top_user.setVisibility(View.GONE);
			if(replyPopUtil!=null) {
				replyPopUtil.show();
			}
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					canChange=true;
				}
			}, 500);
		}
	}


	/**
	 * Sends a report for the given id and type with the encoded reason; the server's error text is
	 * shown on failure.
	 */
	@Override
	protected void jubao(final String id, final String type, String content) {
		RequestParams params=new RequestParams(Constant.JUBAO);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("type", type);
		params.addParameter("id", id);
		params.addParameter("content", StringUtil.encode(content));
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {
			@Override
			public void success(String result) {
				Toast.makeText(CookDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A tapped share image opens in the image viewer at original size.
	 */
	@Override
	protected void clickShareImage(String path) {
		ImageShowActivity.jumpIntoAndOriginal(this, path);
	}

	/**
	 * Returns null until the recipe and its share info are loaded.
	 */
	@Override
	protected String getShareWeiboText() {
		if(cookVo!=null&&cookVo.getShareInfoVo()!=null) {
			return cookVo.getShareInfoVo().getWeiboText();
		}
		return null;
	}

	/**
	 * Shares the recipe's link, the one its share QR code holds, as text through the system share
	 * sheet.
	 */
	@Override
	protected void shareLink() {
		// Nothing happens until the recipe's share info is loaded. Any exception while starting
		// the share, such as no app accepting it, is caught and reported with a toast.
		if(cookVo!=null&&cookVo.getShareInfoVo()!=null) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, cookVo.getShareInfoVo().getQrcodeUrl());
				startActivity(shareIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Captures the ratings panel on the current background colour into cacheDir under a timestamp
	 * name. On a save error it returns an empty string, and that is what gets passed on as
	 * marksPath.
	 */
	private String saveStarImg(){
		Bitmap bitmap=DisplayUtil.capture(this, layout_marks,SPHandle.getCookdetailBgcolor());
		File file=new File(cacheDir,System.currentTimeMillis()+".jpg");
		try {
			PhotoUtils.saveBitmap(file, bitmap);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Stores the trimmed text in the content field, which both submit methods send. Empty text is
	 * rejected with a toast, and text that contentIllegal flags is rejected too.
	 */
	private boolean check(){
		this.content=et_reply.getText().toString().trim();
		if(StringUtil.isNull(content)){
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(StringUtil.contentIllegal(this,content,"评论")){
			return false;
		}
		return true;
	}

	/**
	 * Each checkmark's parent row is tagged with its index, so one shared listener can find the
	 * matching colour in bgColors.
	 */
	private void initChangeBgView(){
		view_changeBg=LayoutInflater.from(this).inflate(R.layout.view_cookdetail_dialog_bgcolor, null);
		for(int i=0;i<bgSelectIds.length;i++){
			RelativeLayout rl=(RelativeLayout) view_changeBg.findViewById(bgSelectIds[i]).getParent();
			rl.setTag(i);
			rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelect(view_changeBg, (int)v.getTag());
				}
			});
		}
		updateSelect(view_changeBg);
	}
	/**
	 * Writes and repaints only when the tapped colour differs from the stored one, so tapping the
	 * current colour does nothing.
	 */
	private void setSelect(View view,int position){
		if(SPHandle.getCookdetailBgcolor()!=bgColors[position]){
			SPHandle.setCookdetailBgcolor(bgColors[position]);
			changeBgColor();
			updateSelect(view);
		}
	}
	/**
	 * Shows only the checkmark whose colour matches the stored value and repaints from that match.
	 * If the stored value matches no entry, every checkmark is hidden and nothing is repainted.
	 */
	private void updateSelect(View view){
		for(int i=0;i<bgColors.length;i++){
			if(SPHandle.getCookdetailBgcolor()==bgColors[i]){
				view.findViewById(bgSelectIds[i]).setVisibility(View.VISIBLE);
				changeBgColor();
			}else{
				view.findViewById(bgSelectIds[i]).setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * The status bar is recoloured only in the default style, and each container is checked for
	 * null because each layout has only some of them.
	 */
	private void changeBgColor(){
		if(SPHandle.getCookdetailStyle()==0) {
			StatusBarUtil.setStatusColor(this, false, false, SPHandle.getCookdetailBgcolor());
		}
		if(layout_parent!=null) {
			layout_parent.setBackgroundResource(SPHandle.getCookdetailBgcolor());
		}
		if(layout_forcapture_content!=null) {
			layout_forcapture_content.setBackgroundResource(SPHandle.getCookdetailBgcolor());
		}
		if(layout_indicator_parent!=null) {
			layout_indicator_parent.setBackgroundResource(SPHandle.getCookdetailBgcolor());
		}
	}
	/**
	 * The dialog is built on first use and reused; later calls only show it again.
	 */
	private void showChangeBgDialog(){
		if(dialog_changeBg==null){
			initChangeBgView();
			dialog_changeBg=new Dialog(this, R.style.HalfTranslucent_NoTitle);
			Window win = dialog_changeBg.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.dialog_anim);
			dialog_changeBg.setContentView(view_changeBg);
			dialog_changeBg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog_changeBg.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
		}
		dialog_changeBg.show();
	}
	/**
	 * The wait dialog closes on both outcomes. A null result closes it without opening the collect
	 * dialog.
	 */
	private void queryMyMenus(){
		getDialogUtil().showWaitDialog();
		RequestParams params=new RequestParams(Constant.MYMENUSBYCOOKID);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(MyMenuListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("cookId", cookId);
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<MyMenuListVo>() {

			@Override
			public void fail(int errorCode, String err) {
				getDialogUtil().closeWaitDialog();
				Toast.makeText(CookDetailActivity.this, "查询菜单夹失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(MyMenuListVo menuListVo) {
				getDialogUtil().closeWaitDialog();
				if(menuListVo!=null){
					showCollectDialog(menuListVo.getMenus());
				}
			}
		});
	}


	/**
	 * The dialog shell and its buttons are built once, but the menu rows are rebuilt from the
	 * latest server list each time it opens.
	 */
	private void showCollectDialog(ArrayList<MenuVo> menuVos){
		if(dialog_collect==null){
			dialog_collect=new Dialog(this, R.style.HalfTranslucent_NoTitle);
			Window win = dialog_collect.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.dialog_anim);
			View view = getLayoutInflater().inflate(R.layout.view_dialog_collect,null);

			tv_select_num=(TextView) view.findViewById(R.id.tv_select_num);
			layout_menus=(LinearLayout) view.findViewById(R.id.layout_menus);
			btn_confirm=(Button) view.findViewById(R.id.btn_confirm);

			view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_collect.dismiss();
				}
			});
			view.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					createMenuDialog.show("0","");
				}
			});
			btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The request sends every row's state, not just the changed ones; the wait
					// dialog closes in the request's callbacks.
					getDialogUtil().showWaitDialog();
					collectCook(menuList);
				}
			});
			dialog_collect.setContentView(view);
			dialog_collect.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		updateMenuListUI(menuVos);
		dialog_collect.show();
	}
	/**
	 * Rows and menuList are cleared and rebuilt together so their indices match. isCollect is the
	 * server's state and isSelect the user's choice; menus that already hold the recipe start
	 * selected. A null list leaves the previous rows as they were.
	 */
	private void updateMenuListUI(final ArrayList<MenuVo> menuVos){
		if (layout_menus != null&&menuVos != null) {
			menuList.clear();
			layout_menus.removeAllViews();
			for(int i=0;i<menuVos.size();i++){
				final MenuVo menuVo=menuVos.get(i);
				View view=getLayoutInflater().inflate(R.layout.item_dialog_collect_menu,null);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				TextView tv_count=(TextView) view.findViewById(R.id.tv_count);
				final ImageView iv_select=(ImageView) view.findViewById(R.id.iv_select);
				tv_title.setText(menuVo.getTitle());
				tv_count.setText(menuVo.getCount()+" 条内容");
				if(menuVo.isCollect()){
					iv_select.setImageResource(R.drawable.img_checked_blue);
				}else{
					iv_select.setImageResource(R.drawable.img_unchecked_blue);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						menuVo.setSelect(!menuVo.isSelect());
						if(menuVo.isSelect()){
							iv_select.setImageResource(R.drawable.img_checked_blue);
						}else{
							iv_select.setImageResource(R.drawable.img_unchecked_blue);
						}
						updateMenuCheckUI();
					}
				});
				layout_menus.addView(view);
				if(menuVo.isCollect()){
					menuVo.setSelect(true);
				}
				menuList.add(menuVo);
			}
			updateMenuCheckUI();
		}
	}
	/**
	 * Confirm is enabled only when at least one menu's selection differs from its collected state.
	 * Example: three menus with only the first collected; ticking the second enables it and shows
	 * two selected, and unticking it disables it again.
	 */
	private void updateMenuCheckUI(){
		boolean isChange=false;
		for(int i=0;i<menuList.size();i++){
			MenuVo menuVo=menuList.get(i);
			if(menuVo.isCollect()!=menuVo.isSelect()){
				isChange=true;
				break;
			}
		}
		int n=0;
		for(int i=0;i<menuList.size();i++){
			if(menuList.get(i).isSelect()){
				n++;
			}
		}
		tv_select_num.setText("已选 "+n+" 个菜单");

		if(isChange){
			btn_confirm.setAlpha(1.0f);
			btn_confirm.setEnabled(true);
		}else{
			btn_confirm.setAlpha(0.4f);
			btn_confirm.setEnabled(false);
		}
	}
	/**
	 * A new menu goes to the top of both the views and menuList, starts selected and scrolls the
	 * list to the top. The parent of layout_menus must be a ScrollView for that cast. Its count
	 * text is left as the layout sets it.
	 */
	private void addMenuUI(final MenuVo menuVo){
		if (layout_menus != null) {
			View view=getLayoutInflater().inflate(R.layout.item_dialog_collect_menu,null);
			TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
			final ImageView iv_select=(ImageView) view.findViewById(R.id.iv_select);
			tv_title.setText(menuVo.getTitle());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					menuVo.setSelect(!menuVo.isSelect());
					if(menuVo.isSelect()){
						iv_select.setImageResource(R.drawable.img_checked_blue);
					}else{
						iv_select.setImageResource(R.drawable.img_unchecked_blue);
					}
					updateMenuCheckUI();
				}
			});
			layout_menus.addView(view,0);
			menuVo.setSelect(true);
			iv_select.setImageResource(R.drawable.img_checked_blue);
			((ScrollView) layout_menus.getParent()).scrollTo(0, 0);
			menuList.add(0,menuVo);
			updateMenuCheckUI();
		}
	}

	/**
	 * Built once and reused, so useTTS and its checkbox keep their state across openings. The
	 * "both" option appears only after the voice and hand guides have both been passed. Hand mode
	 * also requires DeviceFilter to accept the device.
	 */
	private void showDialogChooseStudy() {
		if(dialog_chooseStudy==null){
			dialog_chooseStudy=new Dialog(this, R.style.HalfTranslucent_NoTitle);
			Window win = dialog_chooseStudy.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.dialog_anim);
			view_chooseStudy=getLayoutInflater().inflate(R.layout.choosestudy, null);

			final ImageView img_check=(ImageView) view_chooseStudy.findViewById(R.id.img_check);
			// Setting the initial checkbox image also logs an analytics event for the current TTS
			// choice.
			updateCheckUI(img_check);

			view_chooseStudy.findViewById(R.id.btn_both).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtil.onEvent(CookDetailActivity.this, "click_study_btn_both");
					dialog_chooseStudy.dismiss();
					Intent intent=new Intent(CookDetailActivity.this, StudyByBothActivity.class);
					intent.putExtra("cook", cookVo);
					intent.putExtra("useTTS", useTTS);
					startActivity(intent);
				}
			});
			view_chooseStudy.findViewById(R.id.btn_hand).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtil.onEvent(CookDetailActivity.this, "click_study_btn_hand");
					dialog_chooseStudy.dismiss();
					boolean canRun= DeviceFilter.canRunning(CookDetailActivity.this);
					if(!canRun) {
						HZLog.Log("当前机型不符合要求");
						Toast.makeText(CookDetailActivity.this, "当前机型不符合要求", Toast.LENGTH_SHORT).show();
					}else {
						Intent intent=new Intent(CookDetailActivity.this, StudyByHandActivity.class);
						intent.putExtra("cook", cookVo);
						intent.putExtra("useTTS", useTTS);
						startActivity(intent);
					}
				}
			});
			view_chooseStudy.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtil.onEvent(CookDetailActivity.this, "click_study_btn_voice");
					dialog_chooseStudy.dismiss();
					Intent intent=new Intent(CookDetailActivity.this, StudyByVoiceActivity.class);
					intent.putExtra("cook", cookVo);
					intent.putExtra("useTTS", useTTS);
					startActivity(intent);
				}
			});
			view_chooseStudy.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtil.onEvent(CookDetailActivity.this, "click_study_btn_cancel");
					dialog_chooseStudy.dismiss();
				}
			});
			view_chooseStudy.findViewById(R.id.img_check).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeCheck(img_check);
				}
			});
			view_chooseStudy.findViewById(R.id.layout_tts).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeCheck(img_check);
				}
			});
			dialog_chooseStudy.setContentView(view_chooseStudy);
			dialog_chooseStudy.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		if(SPHandle.isVoiceGuidePassed()&&SPHandle.isHandGuidePassed()){
			view_chooseStudy.findViewById(R.id.layout_both).setVisibility(View.VISIBLE);
		}else{
			view_chooseStudy.findViewById(R.id.layout_both).setVisibility(View.GONE);
		}
		dialog_chooseStudy.show();
	}
	/**
	 * Flips the read-aloud flag and redraws the checkbox, logging the new choice.
	 */
	private void changeCheck(ImageView img_check){
		useTTS=!useTTS;
		updateCheckUI(img_check);
	}
	private void updateCheckUI(ImageView img_check){
		if(useTTS){
			CommonUtil.onEvent(CookDetailActivity.this, "click_study_usetts");
			img_check.setImageResource(R.drawable.img_checked_blue);
		}else{
			CommonUtil.onEvent(CookDetailActivity.this, "click_study_cancel_usetts");
			img_check.setImageResource(R.drawable.img_unchecked_blue);
		}
	}

	/**
	 * Posts a top-level comment with the text saved by check(). On success the editor is cleared
	 * and closed; on failure the server's message is shown.
	 */
	private void submitReply() {
		getDialogUtil().showWaitDialog(false);
		RequestParams params=new RequestParams(Constant.SUBMIT_COOKREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("content", StringUtil.encode(content));
		params.addParameter("cookId", cookId);
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String str) {
				Toast.makeText(CookDetailActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				et_reply.setText("");
				hideLayoutET();
			}
		});
	}

	/**
	 * Posts a reply to the comment in toReplyId. The reply-to-reply id and target user are always
	 * sent as "0".
	 */
	private void submitReplyReply() {
		getDialogUtil().showWaitDialog(false);
		RequestParams params=new RequestParams(Constant.SUBMIT_COOKREPLYREPLY);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("content", StringUtil.encode(content));
		params.addParameter("cookId", cookId);
		params.addParameter("replyId", toReplyId);
		params.addParameter("toReplyreplyId", "0");
		params.addParameter("toUserId", "0");
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String str) {
				Toast.makeText(CookDetailActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				et_reply.setText("");
				hideLayoutET();
			}
		});
	}

	/**
	 * Builds one {menuId, select} object per row. Example: A selected and B not gives
	 * [{"menuId":A,"select":true},{"menuId":B,"select":false}] and selectNum "1". A result of
	 * "true" means the recipe is now collected; any other string resets the button to uncollected.
	 * The dialog is dismissed in both cases.
	 */
	private void collectCook(ArrayList<MenuVo> menuVos){
		if(menuVos==null){
			return;
		}
		JSONArray jsonArray=new JSONArray();
		int select=0;
		for(int i=0;i<menuVos.size();i++){
			MenuVo menuVo=menuVos.get(i);
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("menuId", menuVo.getMenuId());
			if(menuVo.isSelect()){
				select++;
				jsonObject.put("select", true);
			}else{
				jsonObject.put("select", false);
			}
			jsonArray.add(jsonObject);
		}

		RequestParams params=new RequestParams(Constant.COLLECTCOOK);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("cookId", cookId);
		params.addParameter("selectNum", select+"");
		params.addParameter("menuList", jsonArray.toString());

		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {
			@Override
			public void fail(int errorCode, String err) {
				getDialogUtil().closeWaitDialog();
			}

			@Override
			public void success(String result) {
				getDialogUtil().closeWaitDialog();
				if(result.equals("true")){
					isCollect=true;
					Toast.makeText(CookDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					iv_collect.setImageResource(R.drawable.icon_collected);
					tv_collect.setText("已收藏");
					tv_collect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				}else{
					isCollect=false;
					Toast.makeText(CookDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
					iv_collect.setImageResource(R.drawable.icon_uncollect);
					tv_collect.setText("收藏");
					tv_collect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				}
				dialog_collect.dismiss();
			}
		});

	}

	/**
	 * Removes the recipe from the viewer's collection in one request; on success only the icon and
	 * collect flag change.
	 */
	private void unCollectCook(){
		RequestParams params=new RequestParams(Constant.UNCOLLECTCOOK);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("cookId", cookId);

		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {
			@Override
			public void fail(int errorCode, String err) {
			}
			@Override
			public void success(String result) {
				isCollect=false;
				Toast.makeText(CookDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
				iv_collect.setImageResource(R.drawable.icon_uncollect);
			}
		});

	}

	/**
	 * Invites a rating after cooking. Declining marks the star guide as read, which also stops the
	 * FOLLOW event from scheduling it again.
	 */
	private void showStarDialog(){
		GeneralDialogBean bean=new GeneralDialogBean();
		bean.setStr_title("提示");
		bean.setStr_message("跟做后的感觉如何?\n现在可以对这个菜谱评分了");
		bean.setStr_okbtn("评分");
		bean.setStr_cancelbtn("不再提示");
		bean.setCancelable(true);
		bean.setListener(new AlertDialogListener() {
			@Override
			public void onDialogOK(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
				if(UserInfoHandle.isLoginAndShowDialog(CookDetailActivity.this)){
					showSendStarDialog();
				}
			}
			@Override
			public void onDialogCancel(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
				SPHandle.readStarGuide();
			}
		});
		getDialogUtil().showGeneralDialog(bean);
	}

	/**
	 * Runs on the main thread. Follow events arrive from any screen, including this one after its
	 * own focus() or unFocus() succeeds. FOLLOW reveals the rating button and queues the star
	 * guide for onResume, unless it was read or the viewer already rated.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userEventBus(MyEvent r) {
		if (r.getType() == MyEvent.TYPE.FOCUSUSER) {
			updateFocus(true);
		}else if(r.getType() == MyEvent.TYPE.UNFOCUSUSER){
			updateFocus(false);
		}else if(r.getType() == MyEvent.TYPE.FOLLOW) {
			btn_star.setVisibility(View.VISIBLE);
			if(!SPHandle.isStarGuideReaded()&&!isStared) {
				starGuide=true;
			}
		}
	}

	/**
	 * On success the state is updated locally and then broadcast, so every open detail screen
	 * updates its labels too.
	 */
	private void focus() {
		RequestParams params=new RequestParams(Constant.FOCUSUSER);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("toUserId", toUserId);
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String str) {
				updateFocus(true);
				Toast.makeText(CookDetailActivity.this, str, Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.FOCUSUSER));
			}
		});
	}

	/**
	 * Mirrors focus(): updates locally, then broadcasts UNFOCUSUSER so other screens follow.
	 */
	private void unFocus(){
		RequestParams params=new RequestParams(Constant.UNFOCUSUSER);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("toUserId", toUserId);
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {

			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String str) {
				updateFocus(false);
				Toast.makeText(CookDetailActivity.this, str, Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.UNFOCUSUSER));
			}
		});
	}

	/**
	 * The rating bar works in half stars and the score is twice the rating, so 3.5 stars gives 7.
	 * A rating of 0 is pushed back to 0.5, which fires the listener again and sets score 1, so the
	 * score stays between 1 and 10. The local view_star hides the field of the same name.
	 */
	private void showSendStarDialog(){
		score=1;
		View view = View.inflate(this, R.layout.view_send_star, null);
		RatingBar view_star = (RatingBar) view.findViewById(R.id.view_star);
		final TextView tv_score=(TextView) view.findViewById(R.id.tv_score);
		final TextView tv_star_info1=(TextView) view.findViewById(R.id.tv_star_info1);
		final TextView tv_star_info2=(TextView) view.findViewById(R.id.tv_star_info2);
		view_star.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				if(rating==5){//10
					score=10;
					tv_score.setText(""+score);
					tv_star_info1.setText("无可挑剔");
					tv_star_info2.setText("无论是跟做的结果还是过程都挑不出毛病");
				}else if(rating==4.5){//9
					score=9;
					tv_score.setText(""+score);
					tv_star_info1.setText("接近完美");
					tv_star_info2.setText("有点小瑕疵，但这个瑕疵可以忽略不计");
				}else if(rating==4){//8
					score=8;
					tv_score.setText(""+score);
					tv_star_info1.setText("比较好");
					tv_star_info2.setText("作者很用心了，但还有让人无法忽略的小瑕疵");
				}else if(rating==3.5){//7
					score=7;
					tv_score.setText(""+score);
					tv_star_info1.setText("比较好");
					tv_star_info2.setText("作者很用心了，但还有较大的硬伤");
				}else if(rating==3){//6
					score=6;
					tv_score.setText(""+score);
					tv_star_info1.setText("一般般");
					tv_star_info2.setText("已经有部分亮点了");
				}else if(rating==2.5){//5
					score=5;
					tv_score.setText(""+score);
					tv_star_info1.setText("一般般");
					tv_star_info2.setText("只有应急的时候才可能会用这个菜谱");
				}else if(rating==2){//4
					score=4;
					tv_score.setText(""+score);
					tv_star_info1.setText("比较差");
					tv_star_info2.setText("如果有同类型的菜谱就会放弃这个");
				}else if(rating==1.5){//3
					score=3;
					tv_score.setText(""+score);
					tv_star_info1.setText("比较差");
					tv_star_info2.setText("我不喜欢但可能别人会喜欢吧");
				}else if(rating==1){//2
					score=2;
					tv_score.setText(""+score);
					tv_star_info1.setText("烂极了");
					tv_star_info2.setText("给我呆到角落里去~");
				}else if(rating==0.5){//1
					score=1;
					tv_score.setText(""+score);
					tv_star_info1.setText("烂极了");
					tv_star_info2.setText("快删掉啦~");
				}else if(rating==0){
					ratingBar.setRating(0.5f);
				}
			}
		});

		// The title and buttons come from the bean, and the star picker is passed in as its custom
		// content view.
		GeneralDialogBean bean=new GeneralDialogBean();
		bean.setStr_title("给这个菜谱打分");		
		bean.mContentView = view;
		bean.setStr_okbtn("提交");
		bean.setStr_cancelbtn("取消");
		bean.setCancelable(true);
		bean.setListener(new AlertDialogListener() {
			@Override
			public void onDialogOK(GeneralDialogRespBean bean) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_star_btn_submit");
				submitStar();
				bean.getDialog().dismiss();
			}
			@Override
			public void onDialogCancel(GeneralDialogRespBean bean) {
				CommonUtil.onEvent(CookDetailActivity.this, "click_star_btn_cancel");
				bean.getDialog().dismiss();
			}
		});
		getDialogUtil().showGeneralDialog(bean);
	}
	/**
	 * Sends the current score. On success the button changes to re-rate and the viewer's score is
	 * shown beside it.
	 */
	private void submitStar(){
		RequestParams params=new RequestParams(Constant.SUBMIT_COOKSTAR);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("star", ""+score);
		params.addParameter("cookId", cookId);
		new MyQuery(this).doPost(params, getHandler(), new MyQueryCallback<String>() {
			@Override
			public void fail(int errorCode, String err) {
				Toast.makeText(CookDetailActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String result) {
				Toast.makeText(CookDetailActivity.this, "评分成功", Toast.LENGTH_SHORT).show();
				btn_star.setVisibility(View.VISIBLE);
				btn_star.setText("重评");
				tv_your_star_left.setVisibility(View.VISIBLE);
				tv_your_star.setVisibility(View.VISIBLE);
				tv_your_star.setText(""+score);
			}
		});
	}

	/**
	 * Keeps the shared static flag and this screen's focusState equal to what the labels show.
	 */
	private void updateFocus(boolean isFocus) {
		if(isFocus){
			tv_focus.setText("已关注");
			tv_top_collect.setText("已关注");
			tv_focus.setAlpha(0.7f);
			tv_top_collect.setAlpha(0.7f);
		}else{
			tv_focus.setText(R.string.activity_cookdetail_focus);
			tv_top_collect.setText("+ 关注");
			tv_focus.setAlpha(1.0f);
			tv_top_collect.setAlpha(1.0f);
		}
		isFocusUser=isFocus;
		focusState=isFocus;
	}
	/**
	 * A null vo means the viewer data failed to load, so only the retry spinner stays and every
	 * user-dependent control is hidden. Otherwise the collect, follow and rating state are
	 * applied, and for the viewer's own recipe editing replaces collect and follow. isLoading is
	 * cleared in both cases so a retry can run.
	 */
	public void updateForUserUI(CookForUserVo vo) {
		if(vo!=null){
			isCollect=vo.isCollect();
			if(isCollect){
				iv_collect.setImageResource(R.drawable.icon_collected);
				tv_collect.setText("已收藏");
				tv_collect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}else{
				iv_collect.setImageResource(R.drawable.icon_uncollect);
				tv_collect.setText("收藏");
				tv_collect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			updateFocus(vo.isFocusUser());

			isStared=vo.isStared();
			tv_top_collect.setVisibility(View.VISIBLE);
			if(vo.isStared()){
				btn_star.setVisibility(View.VISIBLE);
				btn_star.setText("重评");
				tv_your_star_left.setVisibility(View.VISIBLE);
				tv_your_star.setVisibility(View.VISIBLE);
				tv_your_star.setText(""+vo.getYourStar());
			}else{
				if(vo.isFollowed()) {
					btn_star.setVisibility(View.VISIBLE);
					tv_your_star_left.setVisibility(View.GONE);
					tv_your_star.setVisibility(View.GONE);
				}else {
					tv_your_star_left.setVisibility(View.GONE);
					tv_your_star.setVisibility(View.GONE);
				}
			}
			if(UserInfo.getInstance().getAccount().getUserId().equals(vo.getUserId())){
				btn_collect_loading.setVisibility(View.GONE);
				btn_collect.setVisibility(View.GONE);
				btn_edit.setVisibility(View.VISIBLE);
				tv_focus.setVisibility(View.GONE);
				tv_top_collect.setVisibility(View.GONE);
				canShowTopBtn=false;
			}else{
				btn_collect_loading.setVisibility(View.GONE);
				btn_collect.setVisibility(View.VISIBLE);
				btn_edit.setVisibility(View.GONE);
				tv_focus.setVisibility(View.VISIBLE);
				tv_top_collect.setVisibility(View.VISIBLE);
				canShowTopBtn=true;
			}
			stopCollectRefresh();
		}else{
			btn_collect_loading.setVisibility(View.VISIBLE);
			stopCollectRefresh();
			btn_collect.setVisibility(View.GONE);
			btn_edit.setVisibility(View.GONE);
			tv_top_collect.setVisibility(View.GONE);
			tv_focus.setVisibility(View.GONE);
			btn_star.setVisibility(View.GONE);
			tv_your_star_left.setVisibility(View.GONE);
			tv_your_star.setVisibility(View.GONE);
			canShowTopBtn=false;
		}
		isLoading=false;
	}
	/**
	 * The rotation is loaded once and restarted on each call.
	 */
	public void startCollectRefresh(){
		isLoading=true;
		if(rotate==null){
			rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.btn_rotate_prograss);
		}
		collect_loading_progressbar.startAnimation(rotate);
	}
	public void stopCollectRefresh(){
		collect_loading_progressbar.clearAnimation();
	}

	/**
	 * Grows the bar from 0 to the target over one second.
	 */
	private void setProgressAnimation(final ProgressBar progressBar,int progress){
		ValueAnimator progressAnimator = ValueAnimator.ofInt(0, progress).setDuration(1000);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progressBar.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		progressAnimator.start();
	}
	/**
	 * Counts up from 0 with raw numbers and shows StringUtil's shortened form of the total only on
	 * the frame that reaches it. Example: a target of 12000 shows 0, 340, ... during the animation
	 * and the shortened text at the end.
	 */
	private void setTvAnimation(final TextView tv,final int progress){
		ValueAnimator tvAnimator = ValueAnimator.ofInt(0, progress).setDuration(1000);
		tvAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if((Integer) animation.getAnimatedValue()>=progress){
					tv.setText(StringUtil.thounsandToKAndWan(progress, 1));
				}else{
					tv.setText(String.valueOf(animation.getAnimatedValue()));
				}
			}
		});
		tvAnimator.start();
	}

	/**
	 * Status -1 shows the deleted banner. A status other than 1 shows the review banner, unless
	 * the viewer is the author. In both cases cookVo stays unset, so the study, menu, picture and
	 * share actions that need it do nothing.
	 */
	public void updateUI(final CookVo vo) {
		if(vo.getStatus()==-1){
			tv_isdelete.setVisibility(View.VISIBLE);
			tv_isdelete.setBackgroundResource(SPHandle.getCookdetailBgcolor());
			iv_more.setVisibility(View.GONE);
		}else{
			if(vo.getStatus()!=1&&!UserInfo.getInstance().getAccount().getUserId().equals(vo.getUserId())){
				tv_examineing.setVisibility(View.VISIBLE);
				tv_examineing.setBackgroundResource(SPHandle.getCookdetailBgcolor());
				iv_more.setVisibility(View.GONE);
			}else{
				// cookVo is assigned only on this path, which is what enables the actions that
				// check it.
				this.cookVo=vo;
				if(!SPHandle.isFollowGuideReaded()) {
					showFollowGuide();
				}
				iv_more.setVisibility(View.VISIBLE);
				if(UserInfo.getInstance().getAccount().getUserId().equals(vo.getUserId())){
					// A copy for editing, made only for the author; its draft id is the recipe id.
					submitCookVo=new SubmitCookVo(false);
					submitCookVo.setDraftId(vo.getCookId());
					submitCookVo.setCookId(vo.getCookId());
					submitCookVo.setListStyle(vo.getListStyle());
					submitCookVo.setTitle(vo.getTitle());
					submitCookVo.setKeyword(vo.getKeyword());
					submitCookVo.setContent(vo.getContent());
					submitCookVo.setClassifyes(vo.getClassifyes());
					submitCookVo.setCostDay(vo.getCostDay()+"");
					submitCookVo.setCostHour(vo.getCostHour()+"");
					submitCookVo.setCostMin(vo.getCostMin()+"");
					submitCookVo.setFoods(vo.getFoods());
					submitCookVo.setIngredients(vo.getIngredients());
					submitCookVo.setSteps(vo.getSteps());
					submitCookVo.setFinishs(vo.getFinishs());
					submitCookVo.setTips(vo.getTips());
				}
				toUserId=vo.getUserId();
				cookTitle=vo.getTitle();

				tv_cooktitle.setText(vo.getTitle());
				tv_title.setText(vo.getTitle());
				tv_top_nickname.setText(vo.getNickname());
				HZLog.Loge("vo.getStar()", "star->"+vo.getStar());
				// The recipe score is out of 10 and the bar out of 5, so 8.6 shows as 4.3 stars.
				view_star.setRating(vo.getStar()*5f/10f);
				tv_top_star.setText(vo.getStar()+"分");
				setTvAnimation(tv_follownum, vo.getFollowedNum());
				setTvAnimation(tv_collectnum, vo.getCollectNum());
				setTvAnimation(tv_watchnum, vo.getWatchNum());
				setTvAnimation(tv_starNum, vo.getStarNum());
				// Category titles each get a " / " separator, then the cooking time lists only the
				// parts above zero. Example: categories A and B with 0 days, 1 hour and 30 minutes
				// give "A  /  B  /  " followed by the time label, 1 hour and 30 minutes.
				String s = "";
				if(vo.getClassifyes() != null) {
					for(int i = 0;i<vo.getClassifyes().size();i++) {
						s += vo.getClassifyes().get(i).getTitle() + "  /  ";
					}
				}
				s += "烹饪时长 ";
				if(vo.getCostDay()>0){
					s+=vo.getCostDay()+"天";
				}
				if(vo.getCostHour()>0){
					s+=vo.getCostHour()+"小时";
				}
				if(vo.getCostMin()>0){
					s+=vo.getCostMin()+"分钟";
				}
				tv_info.setText(s);
				tv_id.setText(vo.getCookId()+"");
				GlideUtils.loadHead(this, vo.getHeadUrl(), iv_head);
				GlideUtils.loadHead(this, vo.getHeadUrl(), iv_top_head);
				iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserPageActivity.jumpInto(CookDetailActivity.this, toUserId);
					}
				});
				iv_top_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserPageActivity.jumpInto(CookDetailActivity.this, toUserId);
					}
				});
				LevelUtil.setLevel(this, vo.getLevel(), layout_user,1);

				tv_nickname.setText(vo.getNickname());
				tv_text.setText(vo.getContent());
				// Prefers the update date, then the submit date; with neither, only the label is
				// shown.
				if(!StringUtil.isNull(vo.getUpdateDate())){
					tv_date.setText("更新于 "+StringUtil.dateAndTimeTodate(vo.getUpdateDate()));
				}else if(!StringUtil.isNull(vo.getSubmitDate())){
					tv_date.setText("发布于 "+StringUtil.dateAndTimeTodate(vo.getSubmitDate()));
				}else{
					tv_date.setText("发布于");
				}

				if(!StringUtil.isNull(vo.getAutograph())){
					tv_signature.setVisibility(View.VISIBLE);
					tv_signature.setText(vo.getAutograph());
				}else{
					tv_signature.setVisibility(View.GONE);
				}
				tv_top_signature.setText(vo.getAutograph());
				// A title view is added first, then one chip per food. Each label is the name,
				// three tabs and the amount, the format the food listener splits on.
				if(vo.getFoods()!=null){
					layout_food.removeAllViews();
					TextView view= (TextView) View.inflate(this, R.layout.radiobutton_food_title, null);
					layout_food.addView(view);
					for(int i=0;i<vo.getFoods().size();i++){
						FoodVo foodVo=vo.getFoods().get(i);
						RelativeLayout rl= (RelativeLayout) View.inflate(this, R.layout.radiobutton_food, null);
						RadioButton rb=(RadioButton) rl.findViewById(R.id.rb);
						rb.setText(foodVo.getFood_name()+"\t\t\t"+foodVo.getFood_num());
						layout_food.addView(rl);
					}
				}
				if(vo.getIngredients()!=null){
					layout_ingredient.removeAllViews();
					TextView view= (TextView) View.inflate(this, R.layout.radiobutton_ingredient_title, null);
					layout_ingredient.addView(view);
					for(int i=0;i<vo.getIngredients().size();i++){
						FoodVo foodVo=vo.getIngredients().get(i);
						RelativeLayout rl= (RelativeLayout) View.inflate(this, R.layout.radiobutton_ingredient, null);
						RadioButton rb=(RadioButton) rl.findViewById(R.id.rb);
						rb.setText(foodVo.getFood_name()+"\t\t\t"+foodVo.getFood_num());
						layout_ingredient.addView(rl);
					}
				}
				// The count badges may not exist yet if the navigator has not built its titles, so
				// they are skipped while null.
				if(tv_step_count!=null) {
					tv_step_count.setText(" "+vo.getSteps().size());
				}
				if(tv_reply_count!=null) {
					tv_reply_count.setText(""+vo.getReplyNum());
				}

				// Where the top bar turns opaque: 550dp for the large-picture layout, 400dp for
				// the default one.
				if(SPHandle.getCookdetailStyle()==1) {
					scrollHeight=CommonUtil.dip2px(this, 550);
				}else {
					scrollHeight=CommonUtil.dip2px(this, 400);
				}
				//计算
				if(vo.getStarNum()>0){
					// Each percentage is that star count over all ratings, and the text and bar
					// round differently. Example: 3 of 8 is 37.5, shown as "38%" while the bar
					// gets (int) 37. With no ratings nothing is computed, which also avoids
					// dividing by zero.
					float star5 = vo.getStar5Num()*100f/vo.getStarNum();
					float star4 = vo.getStar4Num()*100f/vo.getStarNum();
					float star3 = vo.getStar3Num()*100f/vo.getStarNum();
					float star2 = vo.getStar2Num()*100f/vo.getStarNum();
					float star1 = vo.getStar1Num()*100f/vo.getStarNum();
					tv_star5_num.setText(String.format("%.0f", star5)+"%");
					tv_star4_num.setText(String.format("%.0f", star4)+"%");
					tv_star3_num.setText(String.format("%.0f", star3)+"%");
					tv_star2_num.setText(String.format("%.0f", star2)+"%");
					tv_star1_num.setText(String.format("%.0f", star1)+"%");

					setProgressAnimation(progressBar_star1, (int) star1);
					setProgressAnimation(progressBar_star2, (int) star2);
					setProgressAnimation(progressBar_star3, (int) star3);
					setProgressAnimation(progressBar_star4, (int) star4);
					setProgressAnimation(progressBar_star5, (int) star5);

					tv_totalstar.setText(vo.getStar()+"");
				}
				// The reply fragment loads its ad one second after the recipe is shown.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						cookDetailReplyFragment.loadAd();
					}
				},1000);

				if(vo.getFinishs()!=null) {
					// Pictures are added only while the pager list is empty, so calling updateUI
					// again does not duplicate them. When finished dishes are shown separately,
					// the pager gets just the first image.
					if(urls.size()<=0){
						if (!SPHandle.showCookdetailFinishes()) {
							urls.addAll(vo.getFinishs());
						}else{
							if(vo.getFinishs().size()>0){
								urls.add(vo.getFinishs().get(0));
							}
						}
						mPagerAdapter_pics.notifyData(true);
						mPagerAdapter_pics.setCurrentItem(0);
					}
					// The strip is built only when there is more than one finished image, and only
					// once, because its title child already counts after the first build.
					if (SPHandle.showCookdetailFinishes() && vo.getFinishs().size() > 1) {
						layout_finishes_parent.setVisibility(View.VISIBLE);
						if(layout_finishes.getChildCount()<=0){
							TextView view = (TextView) View.inflate(this, R.layout.item_cookdetail_finish_title, null);
							layout_finishes.addView(view);
							for(int i = 0;i < vo.getFinishs().size();i++) {
								// Each thumbnail shows the next image, and the last wraps to the
								// first. Example: [a,b,c] shows b, c, a, and urls_fnish stores
								// them in that order; any thumbnail opens the viewer on the whole
								// list.
								int next=0;
								if(i< vo.getFinishs().size() - 1){
									next=i+1;
								}
								View view_scroll = View.inflate(this, R.layout.item_cookdetail_finish, null);
								ImageView iv_sroll_finish = (ImageView) view_scroll.findViewById(R.id.iv_sroll_finish);
								layout_finishes.addView(view_scroll);

								String url = vo.getFinishs().get(next);
								urls_fnish.add(url);
								GlideUtils.loadFinish(this, url, iv_sroll_finish);
								view_scroll.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										ImageShowActivity.jumpInto(CookDetailActivity.this, urls_fnish);
									}
								});
							}
						}
					}else{
						layout_finishes_parent.setVisibility(View.GONE);
					}
				}
				// Copied once; later calls leave these lists as they are.
				if(steps.size()<=0){
					steps.addAll(vo.getSteps());
				}
				if(foods.size()<=0&&vo.getFoods()!=null){
					foods.addAll(vo.getFoods());
				}
				if(ingredients.size()<=0&&vo.getIngredients()!=null){
					ingredients.addAll(vo.getIngredients());
				}
			}
		}
	}

	/**
	 * This screen has no refresh or load-more behaviour of its own.
	 */
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}

}
