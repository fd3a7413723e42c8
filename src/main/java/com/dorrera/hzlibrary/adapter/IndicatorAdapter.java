package com.dorrera.hzlibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrera.hzlibrary.fragment.BaseFragment;

import java.util.List;

/**
 * Pager adapter of a tabbed screen: one page per fragment of the list, in order. The tab titles
 * are drawn by the screen's own indicator, not taken from here.
 */
public class IndicatorAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public IndicatorAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
