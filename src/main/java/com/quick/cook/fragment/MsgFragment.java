/*
 * Builds the info tab: a ViewPager with the message and notice list fragments, and a
 * MagicIndicator whose two titles carry unread badges. Unread counts come in as
 * UnreadMsgCountEvent on the main thread. The fragment stores them and redraws the badges through
 * updateBadges. Badge views only exist once the navigator adapter has created each title. So
 * updateBadges runs both on every event and as each badge is created, which lets counts that
 * arrived first still appear. After everything is wired, SPHandle is asked to query the counts
 * again.
 */
package com.quick.cook.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;
import com.quick.cook.user.SPHandle;
import com.quick.cook.vo.UnreadMsgCountEvent;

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

/**
 * 首页"信息"标签：消息、通知两页，标签上显示各自的未读数
 */
public class MsgFragment extends BaseFragment {

    /**
     * The order of these titles must match the page order in list and the slots in badgeViews.
     */
    private String[] tabs = new String[]{"消息", "通知"};

    private List<BaseFragment> list;
    private ViewPager myViewPager;
    private MagicIndicator mIndicator;
    private IndicatorAdapter adapter;
    private View view_statusbar;
    /**
     * 标签上的未读角标，下标与 tabs 对应
     */
    private TextView[] badgeViews = new TextView[2];
    /**
     * Both start at 0, so the badges stay hidden until the first event arrives.
     */
    private int unReadMsgNum;// 未读消息
    private int unReadNoticeNum;// 未读通知

    public static MsgFragment getInstance() {
        return new MsgFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void onCreateView() {
        // EventBus refuses a duplicate registration, so the call is guarded in case the view is
        // built again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        view_statusbar = mRootView.findViewById(R.id.view_statusbar);
        // The spacer takes the status bar's height, which pushes the tabs below the status bar.
        view_statusbar.getLayoutParams().height = CommonUtil.getStatusBarHeight(getContext());
        myViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // 页面顺序与 tabs 一致
        list.add(MsgListFragment.getInstance());
        list.add(NoticeListFragment.getInstance());
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new IndicatorAdapter(getChildFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        mIndicator = (MagicIndicator) mRootView.findViewById(R.id.indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView titleView = new BadgePagerTitleView(context);
                SimplePagerTitleView tabView = new ColorTransitionPagerTitleView(context);
                tabView.setNormalColor(getResources().getColor(R.color.lighttext));
                tabView.setSelectedColor(getResources().getColor(R.color.black));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                tabView.setText(tabs[index]);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myViewPager.setCurrentItem(index);
                    }
                });
                titleView.setInnerPagerTitleView(tabView);
                // 未读角标挂在标题文字右上角，选中标签后仍保留
                TextView badgeView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_badge, null);
                titleView.setBadgeView(badgeView);
                // The offsets of -6 dp and -4 dp are measured from the content's right and top
                // edges.
                titleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                titleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 4)));
                titleView.setAutoCancelBadge(false);
                badgeViews[index] = badgeView;
                // Applies counts that may have arrived before this badge existed.
                updateBadges();
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed 28 dp line width set below instead of the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.black));
                indicator.setLineWidth(CommonUtil.dip2px(context, 28));
                indicator.setLineHeight(CommonUtil.dip2px(context, 2));
                return indicator;
            }
        });
        mIndicator.setNavigator(navigator);
        // The title container is read only after setNavigator, because the navigator builds it
        // when it is attached to the indicator.
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // 透明分隔，只用来拉开两个标签的距离
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // LinearLayout sizes a horizontal divider from its intrinsic width, so this
                // override alone sets the 30 dp gap.
                return CommonUtil.dip2px(getContext(), 30);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator, so the line and title
        // colours follow swipes. Taps on titles go the other way through their click listeners.
        ViewPagerHelper.bind(mIndicator, myViewPager);
        // 角标数字来自 UnreadMsgCountEvent，页面建好后再查一次，保证角标是最新的
        SPHandle.queryUnReadMsg((BaseActivity) getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgEventBus(UnreadMsgCountEvent event) {
        // Both counts are stored before the redraw, so a badge created later still shows them.
        unReadMsgNum = event.getUnReadMsgNum();
        unReadNoticeNum = event.getUnReadNoticeNum();
        updateBadges();
    }

    /**
     * 按最近一次收到的未读数刷新两个角标：0 隐藏，超过 99 显示 "99+"
     */
    private void updateBadges() {
        // Counts line up with badgeViews by index: 0 is messages and 1 is notices. For example,
        // 100 shows "99+", 99 shows "99", and a negative count hides the badge just as 0 does.
        int[] nums = new int[]{unReadMsgNum, unReadNoticeNum};
        for (int i = 0; i < badgeViews.length; i++) {
            TextView badgeView = badgeViews[i];
            // A slot stays null until the navigator has created that title.
            if (badgeView == null) {
                continue;
            }
            if (nums[i] > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(nums[i] > 99 ? "99+" : nums[i] + "");
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * This fragment has no list of its own, so refresh and load-more do nothing here; each child
     * list fragment pages itself.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
