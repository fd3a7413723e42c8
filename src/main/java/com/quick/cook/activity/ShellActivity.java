/*
 * Hosts a single fragment passed in through the launching Intent. initUIandLogic reads a "title"
 * string and a "fragment" object from the extras and shows the title bar with a back button only
 * when the title is non-empty. It then adds the fragment into fragment_content. With no fragment,
 * the screen stays empty apart from the optional title bar.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;

/**
 * 如果有一些单独的界面当知道返回的界面可以用这个作为一个壳
 */
public class ShellActivity extends BaseActivity {

    private String title = "";
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment fragment;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("title");
                // The value under "fragment" is cast straight to Fragment, so the caller must
                // store a Fragment there; any other type fails this cast.
                fragment = (Fragment) bundle.get("fragment");
            }
        }
        // A missing title, or a null one from the bundle, hides the title bar entirely.
        if (!StringUtil.isNull(title)) {
            getTitleBar().setVisibility(View.VISIBLE);
            setTitleText(title);
            needBackImg();
        } else {
            getTitleBar().setVisibility(View.GONE);
        }

        if (fragment == null) {
            return ;
        }
        // A single add transaction is committed during setup, placing the fragment into
        // R.id.fragment_content.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shell;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
