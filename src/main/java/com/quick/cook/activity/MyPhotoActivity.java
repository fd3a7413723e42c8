/*
 * Hosts a single photo fragment under a back-enabled title bar: the base class inflates the layout
 * from getLayoutId, then initUIandLogic sets the title and swaps a new PhotoFragment into the
 * content container.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.quick.cook.R;
import com.quick.cook.fragment.PhotoFragment;

public class MyPhotoActivity extends BaseActivity {

    //Fragment管理器
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myphoto;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        setTitleText(R.string.activity_myphoto_title);
        needBackImg();
        //进行图片fragment 加载
        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, new PhotoFragment());
        // commitAllowingStateLoss does not throw if the activity state was already saved, but a
        // commit made then may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

}
