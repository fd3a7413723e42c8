/*
 * Opens a single-page collection view whose title and menu id come from the launching intent's
 * extras. The page is one CookListFragment built with that menu id, and the fragment handles its
 * own loading. This activity's refresh and load-more hooks therefore do nothing.
 */
package com.quick.cook.activity;

import android.content.Intent;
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

public class MyCollectActivity extends BaseActivity {

    private IndicatorAdapter adapter;
    private List<BaseFragment> list;
    private ViewPager myViewPager;

    /**
     * Defaults used when the intent has no extras. A present bundle that lacks a key returns null
     * from getString, which replaces these defaults.
     */
    private String title = "";
    private String menuId = "";

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        needBackImg();
        Intent intent = this.getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null) {
                title = bundle.getString("title");
                menuId = bundle.getString("menuId");
            }
        }
        setTitleText(title);

        myViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<>();
        // The menu id from the intent is passed through to the fragment alongside fixed arguments.
        list.add(CookListFragment.getInstance(true, "-1", menuId, "5", "-1"));
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.setCurrentItem(0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycollect;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
