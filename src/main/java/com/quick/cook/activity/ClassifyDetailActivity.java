/*
 * Shows recipe lists for one classification, either as a single list page or as one tab per
 * sub-classification fetched from the server. jumpInto packs the mode, title and id into the
 * intent, and initUIandLogic reads them back. In single mode it builds a one-page adapter at once;
 * in sub-list mode it calls doQuery, whose success callback hands the returned sub-classifications
 * to initTabs. initTabs fills the shared tabs array and fragment list, then binds the indicator to
 * the pager. A full-screen notice popup is built once, shown from the title bar's right icon and
 * dismissed in onDestroy if still showing.
 */
package com.quick.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.CookListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ClassifyVo;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

/**
 * 分类详情
 */
public class ClassifyDetailActivity extends BaseActivity {

    /**
     * Container for the tab strip; initTabs makes it visible only once at least one
     * sub-classification has arrived.
     */
    private LinearLayout layout_indicator;
    private MagicIndicator mIndicator;
    private ViewPager myViewPager;
    /**
     * Tab titles, index-aligned with list; stays null until initTabs gets a non-empty result, and
     * the navigator's getCount treats null as zero tabs.
     */
    private String[] tabs;
    /**
     * Fragments backing the pager: one per tab in sub-list mode, a single one otherwise; created
     * empty in initUIandLogic before either path adds to it.
     */
    private List<BaseFragment> list;
    private IndicatorAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * The popup's inflated layout, also searched for the notice text view each time the popup is
     * shown.
     */
    private View contentView;

    private boolean isSubList = false;
    private String title = "";
    private String classifyId = "";

    /**
     * Type 1 opens a single list and type 2 a tabbed list of sub-classifications; any other type
     * puts no flag, so the activity reads the default false and shows a single list.
     */
    public static void jumpInto(Context context, int type, String title, String classifyId) {
        Intent intent = new Intent(context, ClassifyDetailActivity.class);
        if (type == 1) {
            intent.putExtra("isSubList", false);
        } else if (type == 2) {
            intent.putExtra("isSubList", true);
        }
        intent.putExtra("title", title);
        intent.putExtra("classifyId", classifyId);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classifydetail;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        getTitleBarLine().setVisibility(View.GONE);
        Intent intent = getIntent();
        // With no intent or no extras, the field defaults stay: single-list mode and an empty
        // title and id.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isSubList = bundle.getBoolean("isSubList", false);
                title = bundle.getString("title");
                classifyId = bundle.getString("classifyId");
            }
        }
        setTitleText(title);
        needBackImg();
        needRightImg(R.drawable.icon_notice_simple, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notice text is set on every show rather than once, so each opening shows the
                // current value from MyApplication.
                if (popupWindow != null) {
                    TextView tv_notice = contentView.findViewById(R.id.tv_notice);
                    tv_notice.setText(MyApplication.getCookListInfo());
                    // The negative y offset equal to the title bar height moves the popup up so
                    // its top lines up with the bar's top; a 48px bar gives an offset of -48.
                    popupWindow.showAsDropDown(getTitleBar(), 0, -getTitleBar().getHeight());
                }

            }
        });
        layout_indicator = findViewById(R.id.layout_indicator);
        mIndicator = findViewById(R.id.magic_indicator);
        myViewPager = findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // In sub-list mode the pager stays without an adapter until the query returns; otherwise
        // one fragment for the given id is shown and no tabs are built.
        if (isSubList) {
            // 查询列表
            doQuery();
        } else {
            list.add(CookListFragment.getInstance(true, classifyId, "3", "0"));
            adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
            myViewPager.setAdapter(adapter);
            myViewPager.setCurrentItem(0);
        }
        contentView = View.inflate(this, R.layout.view_classifydetail_pop, null);
        // Width and height of -1 mean MATCH_PARENT, so the popup covers the screen; the
        // constructor's focusable true is turned off by setFocusable(false) below.
        popupWindow = new PopupWindow(contentView, -1, -1, true);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置可以点击外部
        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        //设置焦点
        popupWindow.setFocusable(false);
        popupWindow.update();

        // The left and right views of the popup layout both simply close it.
        contentView.findViewById(R.id.view_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 创建Tab
     * @param arrayList
     */
    private void initTabs(ArrayList<ClassifyVo> arrayList) {
        // An empty result leaves the pager and indicator untouched, so sub-list mode then shows
        // nothing.
        int size = arrayList.size();
        if (size > 0) {
            tabs = new String[size];
            for (int i = 0; i < size; i++) {
                ClassifyVo vo = arrayList.get(i);
                tabs[i] = vo.getTitle();
                // Each tab's fragment uses that sub-classification's own id, keeping tabs[i] and
                // list.get(i) aligned by position.
                list.add(CookListFragment.getInstance(true, vo.getClassifyId(), "3", "0"));
            }
            // The adapter is created here because in sub-list mode the pager had none until now.
            adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
            myViewPager.setAdapter(adapter);
            myViewPager.setCurrentItem(0);
            layout_indicator.setVisibility(View.VISIBLE);

            // 初始化
            mIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
            CommonNavigator commonNavigator = new CommonNavigator(this);
            // A pivot of 0.75 sets how far across the strip's width the selected title is scrolled
            // to.
            commonNavigator.setScrollPivotX(0.75f);
            commonNavigator.setLeftPadding(UIUtil.dip2px(this, 5));
            commonNavigator.setRightPadding(UIUtil.dip2px(this, 5));
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabs == null ? 0 : tabs.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                    pagerTitleView.setText(tabs[index]);
                    pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    pagerTitleView.setNormalColor(Color.parseColor("#000000"));
                    pagerTitleView.setSelectedColor(Color.parseColor("#FF7733"));
                    // Tapping a title moves the pager; the other direction, swipes updating the
                    // titles, comes from the ViewPagerHelper binding below.
                    pagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myViewPager.setCurrentItem(index);
                        }
                    });
                    return pagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY makes the line use the fixed 21dp width set below instead of
                    // the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                    indicator.setLineWidth(UIUtil.dip2px(context, 21));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF7733"));
                    return indicator;
                }
            });
            mIndicator.setNavigator(commonNavigator);

            // Forwards the pager's scroll and selection events to the indicator so the titles and
            // line follow swipes.
            ViewPagerHelper.bind(mIndicator, myViewPager);

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Posts the user's token and the classification id; a non-null success result goes to
     * initTabs, while a failure shows the server's message as a toast and leaves the page empty.
     */
    private void doQuery() {
        RequestParams params = new RequestParams(Constant.CLASSIFYSUBLIST);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(ClassifyVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("classifyId", classifyId);
        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<ArrayList<ClassifyVo>>() {
            @Override
            public void success(ArrayList<ClassifyVo> vo) {
                if (vo != null) {
                    initTabs(vo);
                }
            }

            @Override
            public void fail(int totalcount, String message) {
                Toast.makeText(ClassifyDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing a popup that is still showing before destruction avoids leaking its window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
}
