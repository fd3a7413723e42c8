/*
 * Shows one user's profile page: the header, the follow/fans/likes counters, and three tabs of
 * fragments for profile, posts and recipes. The target user id comes from the launching intent,
 * and isMySelf is set when it matches the logged-in account. That choice picks between an edit
 * button and a follow button, and between changing the header background and just viewing it. A
 * scroll listener on the ScrollableLayout switches the top bar between a transparent style and a
 * solid white style. Network requests fill userVo, the follow state and the image URLs. EventBus
 * is registered in initUIandLogic and unregistered in back() and onDestroy.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.http.DoQuery;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.scrollableLayout.ScrollableHelper;
import com.dorrera.hzlibrary.widget.scrollableLayout.ScrollableLayout;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.CookListFragment;
import com.quick.cook.fragment.UserInfoFragment;
import com.quick.cook.fragment.UserNewsListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.utils.LevelUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.UserOtherInfoVo;
import com.quick.cook.vo.UserVo;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 个人主页
 */

public class UserPageActivity extends BaseActivity {

    /**
     * True while the top bar is in its transparent style. The scroll listener checks it so that
     * the restore-to-transparent work runs only once after the scroll drops back below the
     * threshold.
     */
    private boolean isNormal = true;

    private ScrollableLayout mScrollLayout;
    private ImageView iv_headbg;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_top_focus;
    private TextView tv_top_edit;
    private ImageView iv_more;
    private TextView tv_join;
    private TextView tv_infos;
    private TextView tv_myfocus;
    private TextView tv_myfans;
    private TextView tv_myagreed;
    private TextView tv_nickname;
    private TextView tv_signature;
    private LinearLayout layout_level;
    private LinearLayout layout_myfocus;
    private LinearLayout layout_myfans;
    private LinearLayout layout_myagreed;
    private RelativeLayout layout_headbg;
    private RelativeLayout layout_headbg_zoom_offset;
    private RelativeLayout layout_delete_account;

    private MagicIndicator mIndicator;
    private ViewPager myViewPager;
    private TextView tv_focus, tv_edit;
    private View top_line1, top_line2;
    /**
     * Tab fragments, in the same order as tabs and the ViewPager positions. onPageSelected casts
     * each entry to ScrollableHelper.ScrollableContainer, so every fragment added here must
     * implement that interface.
     */
    private List<BaseFragment> list;
    private IndicatorAdapter adapter;
    /**
     * The number of titles sets the navigator's getCount, and index i must name the fragment at
     * list index i.
     */
    private String[] tabs = {"资料", "动态", "菜谱"};
    /**
     * Set from the intent extra, defaulting to "0". An empty id or "0" counts as no user: the
     * click handlers return early and the initial queries are skipped.
     */
    private String userId = "";

    private RelativeLayout layout_top;
    private LinearLayout indicator_parent;
    private View view_corver;
    private View view_statusbar;

    private RelativeLayout view_root;


    private ImageView iv_head;
    /**
     * Set by updateUI from the last loaded profile. It stays empty until then, so tapping the
     * avatar before the load passes an empty URL to the image viewer.
     */
    private String headUrl = "";
    /**
     * May be empty even after loading. In that case both the header display and headBgClick fall
     * back to headUrl.
     */
    private String headBgUrl = "";

    /**
     * True only when the intent's user id equals the logged-in account's id. It is decided once in
     * initUIandLogic and never changes after that.
     */
    private boolean isMySelf = false;
    /**
     * Raw like count kept as text for showAgreedDialog. It is empty until updateUI runs.
     */
    private String agreedNum = "";
    /**
     * Follow state. It stays false until isFocusUser gets an answer, and after that it changes
     * only when a follow or unfollow request succeeds.
     */
    private boolean isFocus;
    /**
     * Built on the first showMoreDialog call and reused for every later call.
     */
    private Dialog dialog_more;

    /**
     * Upload parts keyed by form name. submitHeadBg sends the whole map, and pickPhoto always
     * writes the single key "headbg_0".
     */
    private HashMap<String, File> files = new HashMap<>();

    private LinearLayout layout_notice;

    /**
     * Last profile loaded that is not deleted. It stays null until then, so the QR share button
     * and getShareWeiboText do nothing useful before the first load.
     */
    private UserVo userVo;

    private View view_forclick;

    /**
     * Does not start the activity when the id is empty per StringUtil.isNull or equals "0", so
     * callers can pass unvalidated ids.
     */
    public static void jumpInto(Context context, String userId) {
        if (StringUtil.isNull(userId)) {
            return;
        }
        if (userId.equals("0")) {
            return;
        }
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userpage;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        StatusBarUtil.setStatusColor(this, true, false, R.color.black);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // With the "0" default, userId is never null after this, so the later equals calls
                // cannot throw on it.
                userId = bundle.getString("userId", "0");
                if (userId.equals(UserInfo.getInstance().getAccount().getUserId())) {
                    isMySelf = true;
                }
            }
        }

        deleteAllCaceFiles();

        view_root = (RelativeLayout) findViewById(R.id.view_root);

        view_statusbar = findViewById(R.id.view_statusbar);
        // The placeholder view is sized to the status bar so the header content starts below the
        // bar. In the solid style this view gets the white background.
        view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(this);

        layout_delete_account = (RelativeLayout) findViewById(R.id.layout_delete_account);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_top_focus = (TextView) findViewById(R.id.tv_top_focus);
        tv_top_edit = (TextView) findViewById(R.id.tv_top_edit);
        iv_more = (ImageView) findViewById(R.id.iv_more);


        layout_headbg = (RelativeLayout) findViewById(R.id.layout_headbg);
        layout_headbg_zoom_offset = (RelativeLayout) findViewById(R.id.layout_headbg_zoom_offset);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        // Registers the header background layout and its offset layout with the scroll layout as
        // its zoom views.
        mScrollLayout.setZoomView(layout_headbg, layout_headbg_zoom_offset, false, 0.45f);

        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        view_corver = findViewById(R.id.view_corver);
        view_forclick = findViewById(R.id.view_forclick);
        iv_headbg = (ImageView) findViewById(R.id.iv_headbg);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        layout_notice = (LinearLayout) findViewById(R.id.layout_notice);

        layout_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() runs first so that EventBus is unregistered before the activity finishes.
                back();
                finish();
            }
        });

        // Taps on the header background and on the overlay view below both go through headBgClick,
        // so either area behaves the same way.
        layout_headbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headBgClick();
            }
        });

        view_forclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headBgClick();
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageShowActivity.jumpInto(UserPageActivity.this, headUrl);
            }
        });

        tv_top_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard as the follow button in the body: there is no request without a
                // valid target id or a login. isFocus decides whether the tap follows or
                // unfollows.
                if (StringUtil.isNull(userId) || userId.equals("0")) {
                    return;
                }
                if (!UserInfoHandle.isLoginAndShowDialog(UserPageActivity.this)) {
                    return;
                }
                if (isFocus) {
                    unFocus();
                } else {
                    focus();
                }
            }
        });

        tv_top_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit page needs the extra profile data, so EditActivity opens only after
                // queryOhterInfo succeeds. On failure the user sees a toast.
                queryOhterInfo();
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(userId);
            }
        });

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_signature = (TextView) findViewById(R.id.tv_signature);

        layout_myfocus = (LinearLayout) findViewById(R.id.layout_myfocus);
        tv_myfocus = (TextView) findViewById(R.id.tv_myfocus);
        // Opens the list of users this profile follows. The id is passed through, so it works for
        // other users as well as for one's own page.
        layout_myfocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(userId) || userId.equals("0")) {
                    return;
                }
                Intent intent = new Intent(UserPageActivity.this, MyfocusActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        layout_myfans = (LinearLayout) findViewById(R.id.layout_myfans);
        tv_myfans = (TextView) findViewById(R.id.tv_myfans);
        layout_myfans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(userId) || userId.equals("0")) {
                    return;
                }
                Intent intent = new Intent(UserPageActivity.this, MyfansActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        layout_myagreed = (LinearLayout) findViewById(R.id.layout_myagreed);
        tv_myagreed = (TextView) findViewById(R.id.tv_myagreed);
        layout_myagreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog with the raw like count rather than the shortened text shown in
                // tv_myagreed.
                showAgreedDialog();
            }
        });

        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_infos = (TextView) findViewById(R.id.tv_infos);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        // The body buttons are fixed here for the page's lifetime. Their top-bar copies,
        // tv_top_edit and tv_top_focus, are shown or hidden only by the scroll listener.
        if (isMySelf) {
            tv_focus.setVisibility(View.GONE);
            tv_edit.setVisibility(View.VISIBLE);
        } else {
            tv_focus.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
        }
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(userId) || userId.equals("0")) {
                    return;
                }
                if (!UserInfoHandle.isLoginAndShowDialog(UserPageActivity.this)) {
                    return;
                }
                if (isFocus) {
                    unFocus();
                } else {
                    focus();
                }
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOhterInfo();
            }
        });

        myViewPager = (ViewPager) findViewById(R.id.viewpager_minepage);
        list = new ArrayList<>();
        // The fragments are built with userId even when it is "0". Only the activity's own queries
        // are skipped for an invalid id.
        list.add(UserInfoFragment.getInstance(userId));
        list.add(UserNewsListFragment.getInstance(userId));
        list.add(CookListFragment.getInstance(false, userId, "4", "-1"));
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);

        top_line1 = findViewById(R.id.top_line1);
        top_line2 = findViewById(R.id.top_line2);

        mIndicator = (MagicIndicator) findViewById(R.id.indicator_minepage);
        indicator_parent = (LinearLayout) findViewById(R.id.indicator_parent);
        // 构建顶部Tabs
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.lightblack1));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.pork));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the fixed 25dp width set below instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.pork));
                indicator.setLineWidth(CommonUtil.dip2px(context, 25));
                indicator.setLineHeight(CommonUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // ColorDrawable reports no intrinsic size by default, and LinearLayout takes a divider's
        // width from getIntrinsicWidth. Overriding it puts a 45dp gap between adjacent titles.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return CommonUtil.dip2px(UserPageActivity.this, 45);
            }
        });

        // Binding makes the indicator follow swipes. Title clicks set the page directly in
        // getTitleView.
        ViewPagerHelper.bind(mIndicator, myViewPager);
        myViewPager.setCurrentItem(0);

        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the scroll layout which fragment's inner scrollable to coordinate with.
                // Without this, the header collapse would keep tracking the previous tab's list.
                mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) list.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Set by hand for page 0 because the listener was added after setCurrentItem(0), and
        // selecting the current page fires no onPageSelected.
        mScrollLayout.getHelper().setCurrentScrollableContainer(list.get(0));
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int maxY) {
                // At or above 166dp of scroll the header is treated as collapsed and the solid
                // white bar is applied. This branch runs on every scroll event above the
                // threshold. Only the branch below is limited by isNormal.
                if (scrollY >= CommonUtil.dip2px(UserPageActivity.this, 166)) {
                    isNormal = false;
                    view_root.setClipChildren(true);
                    view_statusbar.setBackgroundColor(getResources().getColor(R.color.white));
                    layout_top.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_back.setImageResource(R.drawable.img_back_line);
                    tv_title.setVisibility(View.VISIBLE);
                    if (isMySelf) {
                        tv_top_edit.setVisibility(View.VISIBLE);
                    } else {
                        tv_top_focus.setVisibility(View.VISIBLE);
                    }
                    iv_more.setImageResource(R.drawable.icon_more);
                    top_line1.setVisibility(View.VISIBLE);
                    top_line2.setVisibility(View.VISIBLE);

                    StatusBarUtil.setStatusColor(UserPageActivity.this, true, true, R.color.black);

                    // A second threshold at 380dp: beyond it the tab strip background changes to
                    // lightblack4, otherwise it stays white.
                    if (scrollY >= CommonUtil.dip2px(UserPageActivity.this, 380)) {
                        indicator_parent.setBackgroundColor(getResources().getColor(R.color.lightblack4));
                    } else {
                        indicator_parent.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                } else {
                    // Restores the transparent style only when coming from the solid style. With
                    // scrollY going 200dp, then 100dp, then 50dp, only the step to 100dp does this
                    // work.
                    if (!isNormal) {
                        view_root.setClipChildren(false);
                        StatusBarUtil.setStatusColor(UserPageActivity.this, true, false, R.color.black);
                        view_statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        layout_top.setBackgroundColor(getResources().getColor(R.color.transparent));
                        iv_back.setImageResource(R.drawable.img_back_white_line);
                        tv_title.setVisibility(View.INVISIBLE);
                        if (isMySelf) {
                            tv_top_edit.setVisibility(View.INVISIBLE);
                        } else {
                            tv_top_focus.setVisibility(View.INVISIBLE);
                        }
                        iv_more.setImageResource(R.drawable.icon_more_white);
                        top_line1.setVisibility(View.INVISIBLE);
                        top_line2.setVisibility(View.INVISIBLE);
                        indicator_parent.setBackgroundColor(getResources().getColor(R.color.white));
                        isNormal = true;
                    }
                }
            }
        });

        // For an invalid id the page keeps its empty layout and no profile or follow query is
        // sent.
        if (StringUtil.isNull(userId) || userId.equals("0")) {
            return;
        }

        queryUserInfo();//用户信息
        isFocusUser();//判断是否关注用户的
    }

    /**
     * Runs on the main thread because updateUI touches views. Only UPDATEUSERINFO events trigger a
     * reload of the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        if (event.getType() == MyEvent.TYPE.UPDATEUSERINFO) {
            queryUserInfo();
        }
    }

    /**
     * On one's own page, opens the inherited photo picker through showDialogPic, and the result
     * arrives in pickPhoto. On someone else's page, shows the background full size, or the avatar
     * when no background URL is set.
     */
    private void headBgClick() {
        if (isMySelf) {
            showDialogPic(2, 1);
        } else {
            ImageShowActivity.jumpInto(UserPageActivity.this, !StringUtil.isNull(headBgUrl) ? headBgUrl : headUrl);
        }
    }

    /*
     * 更多
     */
    private void showMoreDialog(final String userId) {
        // The click handlers capture the userId argument from the first call, because the dialog
        // is built only once.
        if (dialog_more == null) {
            dialog_more = new Dialog(UserPageActivity.this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_more.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);//设置窗口弹出动画
            View view = getLayoutInflater().inflate(R.layout.view_dialog_userpage_more, null);
            view.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_more.dismiss();
                    if (userVo != null) {
                        Intent intent = new Intent(UserPageActivity.this, SelectShareUserImgActivity.class);
                        intent.putExtra("userVo", userVo);
                        // Request code 1 is matched in onActivityResult, which shares the image
                        // path returned by the picker.
                        startActivityForResult(intent, 1);
                    }
                }
            });
            view.findViewById(R.id.btn_jubao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_more.dismiss();
                    // Opens the inherited report-content dialog for this user with type "3". The
                    // chosen content comes back through jubao.
                    showJubaoContentDialog(userId, "3");
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_more.dismiss();
                }
            });
            dialog_more.setContentView(view);
            // The layout is set after setContentView so the bottom-anchored dialog spans the full
            // width.
            dialog_more.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog_more.show();
    }

    /*
     * 生成二维码
     */
    private void createQrcode(String data) {
        if (!StringUtil.isNull(data)) {
            Bitmap mBitmap = null;
            // The QR payload is Constant.DOMAIN plus this page path with the current userId. Only
            // the emptiness of the data argument is checked.
            String shareUrl = "mobile.jsp?cookid=0&" + "userid=" + userId;
            Bitmap portrait = null;
            // When the avatar has loaded, its drawable is cut to a circle and drawn into the
            // code's center. Otherwise the code has no center image.
            if (iv_head.getDrawable() != null) {
                Bitmap bitmap = CommonUtil.drawableToBitamp(iv_head.getDrawable());
                portrait = CommonUtil.toCircleBitmap(bitmap);
            }
            mBitmap = CodeUtils.createImage(Constant.DOMAIN + shareUrl, 1000, 1000, portrait);
            // A timestamped name keeps each generated code as a separate cache file. Save or share
            // errors are only printed.
            File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
            try {
                PhotoUtils.saveBitmap(file, mBitmap);
                shareImg(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void clickShareImage(String path) {
        // Opens a shared image path in the full-size image viewer.
        ImageShowActivity.jumpIntoAndOriginal(UserPageActivity.this, path);
    }

    @Override
    protected String getShareWeiboText() {
        // Returns the share text from userVo's share info. It is null before the profile loads or
        // when the profile has no share info.
        if (userVo != null && userVo.getShareInfoVo() != null) {
            return userVo.getShareInfoVo().getWeiboText();
        }
        return null;
    }

    @Override
    protected void jubao(String userId, String type, String content) {

        RequestParams params = new RequestParams(Constant.JUBAO);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("type", type);
        params.addParameter("id", userId);
        params.addParameter("content", StringUtil.encode(content));

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String vo) {
                Toast.makeText(UserPageActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                Toast.makeText(UserPageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the QR share button. Result code 1 is a custom value, not
        // RESULT_OK, which is -1, so the picker activity must return exactly 1 along with a
        // "filePath" extra.
        if (requestCode == 1) {
            if (resultCode == 1) {
                String path = data.getStringExtra("filePath");
                shareImg(path);
            }
        }
    }

    @Override
    public void back() {
        // Unregistering on back stops profile events from reaching a finishing page. onDestroy
        // repeats the guarded call, so whichever path runs second does nothing.
        super.back();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void pickPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            // The file name and map key are fixed to "headbg_0", so a new pick overwrites the
            // previous file and entry. Only one background is ever uploaded. If saving throws, the
            // upload is skipped and a toast is shown.
            File file = new File(cacheDir, "headbg_" + 0 + ".jpg");
            try {
                PhotoUtils.saveBitmap(file, bitmap);
                files.put("headbg_" + 0, file);
                submitHeadBg();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UserPageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showAgreedDialog() {
        GeneralDialogBean dialogBean = new GeneralDialogBean();
        // The like count is placed in the title text. Before the profile loads, agreedNum is empty
        // and the number is blank.
        dialogBean.setStr_title("\nta的点评共获得 " + agreedNum + " 个赞\n");
        dialogBean.setStr_okbtn("知道了");
        dialogBean.setCancelable(true);
        dialogBean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean dialogRespBean) {
                dialogRespBean.getDialog().dismiss();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean dialogRespBean) {
                dialogRespBean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(dialogBean);
    }

    /*
     * 更新用户UI
     */
    private void updateUI(UserVo vo) {
        // Status -1 marks a deleted account: the more button is hidden, the deleted-account
        // overlay is shown, and the method returns before userVo or any other field is updated.
        if (vo.getStatus() == -1) {
            iv_more.setVisibility(View.GONE);
            layout_delete_account.setVisibility(View.VISIBLE);
            return;
        }
        this.userVo = vo;
        iv_more.setVisibility(View.VISIBLE);
        headUrl = vo.getHeadUrl();
        headBgUrl = vo.getHeadBgUrl();
        // The avatar URL doubles as the header background when no background URL is set.
        if (!StringUtil.isNull(headBgUrl)) {
            GlideUtils.loadOriginal(UserPageActivity.this, vo.getHeadBgUrl(), iv_headbg);
        } else {
            GlideUtils.loadOriginal(UserPageActivity.this, vo.getHeadUrl(), iv_headbg);
        }
        GlideUtils.loadHead(UserPageActivity.this, vo.getHeadUrl(), iv_head);
        LevelUtil.setLevel(UserPageActivity.this, vo.getLevel(), layout_level, 3);
        tv_title.setText(vo.getNickname());
        tv_nickname.setText(vo.getNickname());
        // Status 1 shows the signature and hides the notice bar, and any other status does the
        // opposite. The autograph check below runs afterwards and decides the signature's final
        // visibility, so it alone controls tv_signature.
        if (vo.getStatus() == 1) {
            layout_notice.setVisibility(View.GONE);
            tv_signature.setVisibility(View.VISIBLE);//显示简介
        } else {
            layout_notice.setVisibility(View.VISIBLE);//显示公告栏
            tv_signature.setVisibility(View.GONE);//隐藏简介
        }
        if (!StringUtil.isNull(vo.getAutograph())) {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(vo.getAutograph());
        } else {
            tv_signature.setVisibility(View.GONE);
        }
        tv_myfocus.setText(StringUtil.thounsandToKAndWan(vo.getFocusNum(), 1));
        tv_myfans.setText(StringUtil.thounsandToKAndWan(vo.getFansNum(), 1));
        // The raw number is stored for the dialog, while the views show the shortened form from
        // thounsandToKAndWan.
        agreedNum = vo.getAgreedNum() + "";
        tv_myagreed.setText(StringUtil.thounsandToKAndWan(vo.getAgreedNum(), 1));
        tv_join.setText(StringUtil.dateAndTimeTodate(vo.getRegistDate()) + " 加入");
        // For level 3, 12 follow-ups and 40 likes, this reads "等级3  ·  12 被跟做  ·  40 被赞同".
        tv_infos.setText("等级" + vo.getLevel() + "  ·  " + vo.getFollowedNum() + " 被跟做  ·  " + vo.getAgreedNum() + " 被赞同");
    }

    /*
     * 更新关注UI
     */
    private void updateFocusUI(boolean focus) {
        // Only tv_focus changes color and background. tv_top_focus, the top-bar copy, changes its
        // text only.
        if (focus) {
            tv_focus.setText("已关注");
            tv_focus.setTextColor(getResources().getColor(R.color.xlistheadtextcolor));
            tv_top_focus.setText("已关注");
            tv_focus.setBackgroundResource(R.drawable.corner_dark_bg);
        } else {
            tv_focus.setText("关注");
            tv_focus.setTextColor(getResources().getColor(R.color.white));
            tv_top_focus.setText("关注");
            tv_focus.setBackgroundResource(R.drawable.corner_btn_orange_bg);
        }
    }

    /*
     * 关注用户操作
     */
    private void focus() {

        // Posts a follow request for userId. Only on success does it set isFocus, refresh both
        // buttons, toast the server's text and post FOCUSUSER so other screens can react.
        RequestParams params = new RequestParams(Constant.FOCUSUSER);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String vo) {
                isFocus = true;
                updateFocusUI(isFocus);
                Toast.makeText(UserPageActivity.this, vo, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.FOCUSUSER));
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                Toast.makeText(UserPageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    *  取消关注用户操作
    */
    private void unFocus() {

        // Mirrors focus() against the unfollow endpoint, clearing isFocus on success and posting
        // UNFOCUSUSER.
        RequestParams params = new RequestParams(Constant.UNFOCUSUSER);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String vo) {
                isFocus = false;
                updateFocusUI(isFocus);
                Toast.makeText(UserPageActivity.this, vo, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.UNFOCUSUSER));
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                Toast.makeText(UserPageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 查询用户信息
    */
    private void queryUserInfo() {

        // The response is parsed into UserVo. A null result or a failure leaves the page unchanged
        // with no message, and updateUI handles the deleted-account case.
        RequestParams params = new RequestParams(Constant.USERINFO);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserVo>() {
            @Override
            public void success(UserVo vo) {
                if (vo != null) {
                    updateUI(vo);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
            }
        });
    }

    /*
     * 查询用户其它信息，成功后进入编辑页
    */
    private void queryOhterInfo() {

        RequestParams params = new RequestParams(Constant.USEROTHERINFO);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserOtherInfoVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<UserOtherInfoVo>() {
            @Override
            public void success(UserOtherInfoVo vo) {
                if (vo != null) {
                    Intent intent = new Intent(UserPageActivity.this, EditActivity.class);
                    intent.putExtra("info", vo);
                    startActivity(intent);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                Toast.makeText(UserPageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    *  判断是否关注点击的用户
    */
    private void isFocusUser() {

        RequestParams params = new RequestParams(Constant.ISFOCUSUSER);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", userId);

        new MyQuery(UserPageActivity.this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String vo) {
                // The server answers with the text "true" or "false". Any other string leaves
                // isFocus and the buttons as they were.
                if (vo.equals("true")) {
                    isFocus = true;
                    updateFocusUI(true);
                } else if (vo.equals("false")) {
                    isFocus = false;
                    updateFocusUI(false);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Uploads every file in the files map with the account token as a multipart request. On
     * success it reloads the profile so the new background URL reaches the header through
     * updateUI.
     */
    private void submitHeadBg() {
        RequestParams params = new RequestParams(Constant.SUBMITHEADBG);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);
        params.addAllFile(files);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());

        new MyQuery(this).doUpload(params, getHandler(), new DoQuery.QueryCallback<String>() {
            @Override
            public void success(String vo) {
                Toast.makeText(UserPageActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                queryUserInfo();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                Toast.makeText(UserPageActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load-more and refresh callbacks from the base class are no-ops for this activity.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

}
