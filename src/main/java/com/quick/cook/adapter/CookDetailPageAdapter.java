/*
 * Builds each page of an image carousel from a list of image URL strings by extending the
 * library's list-based ViewPager adapter, which receives the pager, the list and an interval. Each
 * page is a RoundedImageView with a 25 corner radius and no border, cropped to fill its parent and
 * loaded through the inherited loadImg at 800 by 600. Tapping any page opens ImageShowActivity
 * with the whole URL list.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.widget.BaseViewPagerAdapterByList;
import com.dorrera.hzlibrary.widget.RoundedImageView;
import com.quick.cook.R;
import com.quick.cook.activity.ImageShowActivity;

import java.util.ArrayList;

/**
 *
 *菜谱详情图片轮播适配器
 */
public class CookDetailPageAdapter extends BaseViewPagerAdapterByList<String> {

    /**
     * Keeps the same list reference that was handed to the base class, so the click handler passes
     * the full gallery rather than only the tapped image.
     */
    private ArrayList<String> urls;

    public CookDetailPageAdapter(Context mContext, ViewPager vp, ArrayList<String> mList, int interval) {
        super(mContext, vp, mList, interval);
        this.urls = mList;
    }

    @Override
    protected View getItemView(final Context context, int position, String model) {
        RoundedImageView mImageView = new RoundedImageView(context);
        mImageView.setCornerRadius(25.0F);
        mImageView.setBorderWidth(0.0F);
        mImageView.setBorderColor(context.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadImg(model, mImageView, 800, 600);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page position is not passed, so the opened screen receives the list but not
                // which image was tapped.
                ImageShowActivity.jumpInto(context, urls);
            }
        });
        return mImageView;
    }
}
