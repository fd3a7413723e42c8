/*
 * Shows the follower ranking inside a one-page ViewPager and lets the user pick a date to reload
 * it. initUIandLogic builds the title bar with a date button, puts a single
 * FollowerRankListFragment in the pager, and wires a MagicIndicator tab strip that it then hides.
 * The year, month and day fields are shared state. updateDate fills them from a text date, and the
 * lazily built date dialog seeds its picker from them and keeps them in sync. The dialog's confirm
 * button formats them into a date string passed to the fragment's refresh.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.fragment.FollowerRankListFragment;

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

/**
 * 说明       ：跟做榜
 */

public class FollowerRankActivity extends BaseActivity implements Serializable {
    private ViewPager myViewPager;
    private MagicIndicator mIndicator;
    /**
     * Tab titles read by the navigator adapter below; the tab count it reports comes from this
     * array's length, not from the fragment list.
     */
    private String[] tabs = new String[]{"今日榜", "总榜单"};
    private IndicatorAdapter adapter;
    private List<BaseFragment> list;
    private FollowerRankListFragment followerRankListFragment;
    /**
     * The chosen date, with month kept as 1 to 12 rather than the picker's 0 to 11; all three stay
     * 0 until updateDate or the picker sets them.
     */
    private int year,month,day;
    /**
     * Built on the first showDateDialog call and reused after that, so the picker keeps its state
     * between openings.
     */
    private Dialog dialog_date;
    private DatePicker datapicker;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_follower_rank;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        needBackImg();
        needRightImg(R.drawable.icon_date, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.onEvent(FollowerRankActivity.this, "click_followerrank_btn_date");
                showDateDialog();
            }
        });
        getTitleBarLine().setVisibility(View.GONE);
        setTitleText("跟做榜");

        myViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // Kept in a field as well as in the page list because the dialog's confirm handler calls
        // refresh on this instance directly.
        followerRankListFragment = FollowerRankListFragment.getInstance();
        list.add(followerRankListFragment);
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);
        // The indicator is still configured and bound below while hidden, so making it visible
        // again needs no other setup.
        mIndicator.setVisibility(View.GONE);
        //1.设置MagicIndicator的导航器
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                //2.带小红点Badge的页签容器
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                //3.设置页签的文本和选中、未选中时的颜色
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.lighttext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // index is the position the navigator asks for, so it ranges over the tabs array
                // whose length getCount reported.
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below carries the
                        // page change back to the indicator.
                        myViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //5.设置页签底部指示器
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed 28dp width set below instead of
                // following the title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(getResources().getColor(R.color.black));
                linePagerIndicator.setLineWidth(CommonUtil.dip2px(context, 28));
                linePagerIndicator.setLineHeight(CommonUtil.dip2px(context, 2));
                return linePagerIndicator;
            }


        });
        //6. 绑定指示器：
        mIndicator.setNavigator(commonNavigator);

        //7. 页签之间设置间隔
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable reports no intrinsic width, so overriding getIntrinsicWidth turns
        // it into a 30dp gap that the middle dividers place between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return CommonUtil.dip2px(FollowerRankActivity.this, 30);
            }
        });

        //MagicIndicator对页面切换的监听主要使用了ViewPagerHelper.bind(...)。
        ViewPagerHelper.bind(mIndicator, myViewPager);
        // Selects the only page, which holds the ranking fragment.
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

    /**
     * Parses a "year-month-day" string into the fields, keeping month 1-based: "<year>-03-05" sets
     * month 3 and day 5. Only a non-empty string that splits into more than two parts changes
     * them; otherwise the old values stay and are just logged. The picker is initialised only when
     * the dialog is first built, so calling this after that point changes the fields but not the
     * date the picker shows.
     */
    public void updateDate(String timestamp){
        if(!StringUtil.isNull(timestamp)){
            String[] times = timestamp.split("-");
            if(times != null && times.length>2){
                year = Integer.parseInt(times[0]);
                month = Integer.parseInt(times[1]);
                day = Integer.parseInt(times[2]);
            }
        }
        HZLog.Log("当前时间："+ year + "年-"+ month+"月-"+day +"日 ");
    }

    /**
     * Creates the bottom-anchored, animated dialog on first use; later calls only show it again.
     */
    private void showDateDialog() {
        if (dialog_date == null) {
            dialog_date = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_date.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View alertDialog = this.getLayoutInflater().inflate(R.layout.view_dialog_date, null);
            datapicker = (DatePicker) alertDialog
                    .findViewById(R.id.dp);

            // DatePicker months count from 0, so the stored month is lowered by one here and
            // raised again in the listener: picking March arrives as monthOfYear 2 and is stored
            // as 3.
            datapicker.init(year, month - 1, day,
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int years,
                                                  int monthOfYear, int dayOfMonth) {
                            year = years;
                            month = monthOfYear + 1;
                            day = dayOfMonth;
                        }
                    });
            alertDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.onEvent(FollowerRankActivity.this, "click_followerrank_btn_date_confirm");
                    if (followerRankListFragment != null) {
                        // Builds a zero-padded date from the fields: month 3 and day 5 give
                        // "<year>-03-05", month 11 and day 12 give "<year>-11-12"; the year is
                        // written as it is.
                        String str = year + "-";
                        if (month > 9) {
                            str += month + "-";
                        } else {
                            str += ("0" + month + "-");
                        }
                        if (day > 9) {
                            str += day;
                        } else {
                            str += ("0" + day);
                        }

                        // The activity's wait dialog is shown before the fragment is asked to
                        // reload for the chosen date.
                        getDialogUtil().showWaitDialog();
                        followerRankListFragment.refresh(str);
                    }
                    // Dismissed on every confirm, including when there is no fragment and nothing
                    // is reloaded.
                    dialog_date.dismiss();
                }
            });
            alertDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.onEvent(FollowerRankActivity.this, "click_followerrank_btn_date_cancel");
                    // Cancel only dismisses; any picker changes already copied into the fields by
                    // the listener stay, so the next confirm uses them.
                    dialog_date.dismiss();
                }
            });
            dialog_date.setContentView(alertDialog);
            dialog_date.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog_date.show();

    }
}
