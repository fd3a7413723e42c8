/*
 * Builds a history screen with a tabbed MagicIndicator above a ViewPager. The tab titles come from
 * the tabs array, and the pager's pages come from the fragment list that the adapter wraps. A
 * CommonNavigator supplies a color-transition title for each tab, wrapped in a badge container,
 * plus a line indicator. Tapping a title moves the pager, and ViewPagerHelper.bind keeps the
 * indicator in step as the pager scrolls. Order matters: the title container is only fetched after
 * setNavigator, and binding happens last, once both views are configured.
 */
package com.quick.cook.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;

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

public class MyHistoryActivity extends BaseActivity {

    /**
     * Tab labels; their count drives getCount in the navigator adapter, and each index maps to the
     * pager item of the same index.
     */
    private String[] tabs = {"菜谱", "论坛"};

    private MagicIndicator mIndicator;

    private IndicatorAdapter adapter;
    private List<BaseFragment> list;
    private ViewPager myViewPager;


    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        setTitleText(R.string.activity_myhistory_title);
        needBackImg();
        myViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // The adapter is built over the fragment list, so the pages shown are exactly the
        // fragments held in list.
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check means a null tab array yields zero tabs instead of an exception.
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a ColorTransitionPagerTitleView wrapped in a BadgePagerTitleView.
                // It is lightblack when not selected and black when selected.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.lightblack));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click listener can capture it; tapping tab 1
                        // selects pager item 1.
                        myViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.black));
                return indicator;
            }
        });

        mIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // A divider 15 dp wide and 2 dp high is drawn only between titles, not at the ends. Its
        // size comes solely from the overridden intrinsic dimensions, converted with dip2px.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return CommonUtil.dip2px(MyHistoryActivity.this, 15);
            }

            @Override
            public int getIntrinsicHeight() {
                return CommonUtil.dip2px(MyHistoryActivity.this, 2);
            }
        });


        // Binding lets pager scroll and selection events drive the indicator's animation and
        // current tab.
        ViewPagerHelper.bind(mIndicator, myViewPager);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myhistory;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
