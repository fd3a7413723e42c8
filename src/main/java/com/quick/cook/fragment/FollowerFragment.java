/*
 * Hosts two swipeable pages for one cook id, a FollowerListFragment in non-rank mode and a
 * CollectorListFragment, with a MagicIndicator tab strip above them. initUIandLogic creates the
 * pages, gives them to an IndicatorAdapter on the ViewPager and builds a CommonNavigator whose
 * titles and underline come from the tabs array. ViewPagerHelper.bind then keeps the tab strip in
 * step with the pager. The refresh and load-more callbacks do nothing, because this container has
 * no list of its own.
 */
package com.quick.cook.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;

import java.io.Serializable;
import java.util.ArrayList;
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

public class FollowerFragment extends BaseFragment implements Serializable {

    /**
     * Page order must match the order of the tabs labels, because the tab at index i selects page
     * i.
     */
    private List<BaseFragment> list;
    private ViewPager myViewPager;
    private MagicIndicator mIndicator;
    private IndicatorAdapter adapter;
    private String cookId;

    /**
     * The cook id is kept in a field, not in arguments, and is passed to both child pages when the
     * UI is built.
     */
    public static FollowerFragment getInstance(String cookId) {
        FollowerFragment chatFragment = new FollowerFragment();
        chatFragment.setCookId(cookId);
        return chatFragment;
    }

    private void setCookId(String cookId) {
        this.cookId = cookId;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        ((BaseActivity) getContext()).getTitleBarLine().setVisibility(View.GONE);
        myViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        list = new ArrayList<>();
        list.add(FollowerListFragment.getInstance(cookId, false));
        list.add(CollectorListFragment.getInstance(cookId));
        // The pages are placed with getFragmentManager(), the host activity's manager, and not the
        // child fragment manager.
        adapter = new IndicatorAdapter(getFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        mIndicator = (MagicIndicator) mRootView.findViewById(R.id.indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // tabs is set by its field initializer during construction, before any lifecycle
                // call, so it is filled by the time the navigator asks. Its place at the end of
                // the class makes no difference.
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each label is a colour-transition text view wrapped in a badge container. Index
                // is final so the click listener can capture it and move the pager to that page.
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);
                SimplePagerTitleView tabView = new ColorTransitionPagerTitleView(context);
                tabView.setNormalColor(getResources().getColor(R.color.lighttext));
                tabView.setSelectedColor(getResources().getColor(R.color.black));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tabView.setText(tabs[index]);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myViewPager.setCurrentItem(index);
                    }
                });
                titleView.setInnerPagerTitleView(tabView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 28dp width set below, not at the
                // width of the tab.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.black));
                indicator.setLineWidth(CommonUtil.dip2px(context, 28));
                indicator.setLineHeight(CommonUtil.dip2px(context, 2));
                return indicator;
            }
        });
        mIndicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws dividers only between titles, so the two tabs get one 30dp gap
        // and no outer padding.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Transparent divider that only provides spacing between tabs
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // The width is converted from dp each time it is asked for, using the fragment's
                // current context.
                return CommonUtil.dip2px(getContext(), 30);
            }
        });
        // Binding forwards the pager's scroll and selection events to the indicator. Tab clicks
        // drive the pager through the listeners above.
        ViewPagerHelper.bind(mIndicator, myViewPager);
        // Starts on the first page, the follower list.
        myViewPager.setCurrentItem(0);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follower;
    }

    /**
     * Two labels, in the same order as the pages added to list.
     */
    private String[] tabs = new String[]{
            "跟做", "收藏"
    };
}
