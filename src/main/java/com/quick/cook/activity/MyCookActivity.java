/*
 * Hosts the user's own recipe list as a single ViewPager page holding one CookListFragment with
 * fixed arguments. Loading happens inside the fragment, so the refresh hooks here are empty.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.quick.cook.R;
import com.quick.cook.fragment.CookListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCookActivity extends BaseActivity {

    private IndicatorAdapter adapter;
    private List<BaseFragment> list;
    private ViewPager myViewPager;


    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText(R.string.activity_mycook_title);
        needBackImg();
        myViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // This call uses the four-argument getInstance overload, unlike the five-argument form
        // that passes a menu id.
        list.add(CookListFragment.getInstance(true, "-1", "8", "-1"));
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycook;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
