/*
 * Turns a caller-owned list into ViewPager pages, optionally looping, with a row of indicator dots
 * laid over the pager. notifyData rebuilds everything from the list: it picks loop mode, sets the
 * offscreen limit, recreates the dots, then asks the subclass's getItemView for one View per
 * display entry and stores them for instantiateItem. In loop mode the display list is padded with
 * a copy of the last item in front and of the first at the end; onPageScrollStateChanged jumps off
 * those copies and onPageSelected maps the page back to a dot. The dot layout is built only inside
 * notifyData, and destroy unregisters the page listener.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.HZLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 基础的viewpager的adapter
 * 调用notifyData();刷新界面
 * 通过getItemView布局
 */
public abstract class BaseViewPagerAdapterByList<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context mContext;
    /**
     * One prebuilt page View per entry of datas, filled by notifyData and handed out by
     * instantiateItem; in loop mode it holds mSize + 2 entries.
     */
    private List<View> mViews;
    /**
     * Number of real items, read from dataList at the start of each notifyData; the dot count and
     * the modulo math use it.
     */
    private int mSize;//点的数量
    private List<ImageView> mDotView = new ArrayList<>();

    private ViewPager mViewPager;
    /**
     * The caller's list is kept by reference, so each notifyData reads whatever it holds at that
     * moment.
     */
    private List<T> dataList;
    /**
     * Display copy of dataList; in loop mode padded to mSize + 2 entries, e.g. [A,B,C] becomes
     * [C,A,B,C,A].
     */
    private List<T> datas = new ArrayList<>();//用于显示的数据源
    private int defaultResourceId;//默认图
    /**
     * Re-entry guard for notifyData, true while a rebuild runs.
     */
    private boolean isLoading = false;
    private boolean showPoint = false;//显示下面的点
    private int pointLeftMargin;
    private int pointRightMargin;
    private int pointBottomMargin;
    private boolean isCenter = false;//点是否居中
    /**
     * Last page index from onPageSelected; in loop mode it is a padded index, one above the data
     * index for real pages.
     */
    private int mCurrentPosition = 0;

    /**
     * Effective loop flag: notifyData copies it from loopSetting but forces false for a one-item
     * list.
     */
    private boolean isLoop = false;//是否开始轮询
    /**
     * The caller's choice from setLoop, kept apart so a one-item list can turn looping off without
     * losing it.
     */
    private boolean loopSetting = false;//调用者设置的轮询

    //点的一些设置
    private boolean showShadow = false;//显示阴影
    private boolean alwaysShow = false;//小点一直显示
    private int shadowId = 0;
    /**
     * Zero here or in selectId means the built-in white or grey drawable chosen by isGreyPoint is
     * used.
     */
    private int normalId = 0;//普通点ITEM图片资源ID(没有选中状态)
    private int selectId = 0;//选中状态点ITEM图片资源ID
    private boolean isGreyPoint;

    /**
     * Registers itself as page change listener at once, so destroy is needed to remove it; no
     * pages exist until notifyData(true) runs.
     */
    public BaseViewPagerAdapterByList(Context mContext, ViewPager viewPager, List<T> dataList, int defaultResourceId) {
        this.mContext = mContext;
        this.mViewPager = viewPager;
        this.dataList = dataList;
        mViews = new LinkedList<>();
        this.defaultResourceId = defaultResourceId;
        mViewPager.addOnPageChangeListener(this);

    }

    /**
     * Rebuilds pages and dots from dataList. It runs only when passed true while no rebuild is in
     * progress; passing false always returns at once. If getItemView throws, isLoading stays true
     * and later calls return without work.
     */
    public void notifyData(boolean isLoading) {
        if (!this.isLoading && isLoading) {
            this.isLoading = true;
        } else {
            return;
        }

        mSize = dataList.size();

        // An empty list clears pages and dots and leaves isLoop as it was; getCount is 0 either
        // way since both lists are empty.
        if (mSize <= 0) {
            this.isLoading = false;
            datas.clear();
            mViews.clear();
            initPointView();
            notifyDataSetChanged();
            return;
        } else if (mSize == 1) {//一张轮询视图
            isLoop = false;
        } else {
            isLoop = loopSetting;
        }
        notifyDataSetChanged();

        if (mSize > 0) {
            initContentView();
        }
        // Dots are built before mViews is refilled, using mCurrentPosition from the previous list.
        initPointView();

        int position = 0;
        View view;
        if (isLoop) {
            mViews.clear();
            datas.clear();
            datas.addAll(dataList);
            // Pad both ends: the last item goes in front, then the original first item (now at
            // index 1) goes at the end, e.g. [A,B,C] gives [C,A,B,C,A].
            datas.add(0, datas.get(datas.size() - 1));
            datas.add(datas.get(1));
            // Equals mSize; the modulo below turns display indices into 1-based data positions.
            int loopPosition = datas.size() - 2;//分组循环的位置
            for (T t : datas) {
                // Traced for [C,A,B,C,A] with loopPosition 3: getItemView receives 3,1,2,3,1, so
                // looped positions run 1..mSize while the other branch passes 0..mSize-1.
                position = position % loopPosition;
                if (position == 0) {
                    view = getItemView(mContext, loopPosition, t);
                } else if (position == 1) {
                    view = getItemView(mContext, 1, t);
                } else {
                    view = getItemView(mContext, position, t);
                }
                mViews.add(view);
                position++;
            }
            notifyDataSetChanged();
        } else {
            mViews.clear();
            datas.clear();
            datas.addAll(dataList);
            for (T t : datas) {

                view = getItemView(mContext, position, t);

                mViews.add(view);
                position++;
            }
            notifyDataSetChanged();
        }
        this.isLoading = false;
    }

    /**
     * Takes a 0-based data index; in loop mode one is added to skip the leading copy, so item 0 is
     * page 1.
     */
    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            if (isLoop) {
                mViewPager.setCurrentItem(position + 1);
            } else {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    private void initContentView() {
        // Keeps up to three pages on each side alive; 5 items give 3, 2 items give 2.
        if (mSize > 3) {//设置预加载 3个;默认左右1个
            mViewPager.setOffscreenPageLimit(3);
        } else {
            mViewPager.setOffscreenPageLimit(mSize);
        }
    }

    /**
     * Casts the pager's parent to RelativeLayout and treats the pager as its first child: every
     * later child is removed as leftovers of an earlier call, then a shadow strip and a dot row
     * are added again.
     */
    private void initPointView() {
        int childCount = ((RelativeLayout) mViewPager.getParent()).getChildCount();
        if (childCount > 1) {
            // Removing index 1 each time works because every removal shifts the next child down
            // into that slot.
            for (int i = 1; i < childCount; i++) {
                ((RelativeLayout) mViewPager.getParent()).removeViewAt(1);
            }
        }

        if (mDotView != null) {
            mDotView.clear();
        }


        // The strip and row are added for two or more items, or for any count when setShadow asked
        // to always show; the dots themselves need two or more.
        if (alwaysShow || mSize > 1) {
            LinearLayout dotContentView = new LinearLayout(mContext);
            View v = new View(mContext);
            if (showShadow) {
                v.setBackgroundResource(shadowId);
            }

            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The shadow strip is 25dp tall and pinned to the parent's bottom like the dot row;
            // adding it first keeps it drawn beneath the dots.
            android.widget.RelativeLayout.LayoutParams depthParams = new android.widget.RelativeLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, DisplayUtil.dip2px(mContext, 25));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            depthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dotContentView.setPadding(pointLeftMargin, 0, pointRightMargin, pointBottomMargin);

            if (v.getBackground() != null) {
                // Alpha 150 of 255 leaves the shadow drawable partly see-through.
                v.getBackground().setAlpha(150);
            }
            ((RelativeLayout) mViewPager.getParent()).addView(v, depthParams);
            ((RelativeLayout) mViewPager.getParent()).addView(dotContentView, layoutParams);

            if (mSize > 1) {
                for (int i = 0; i < mSize; i++) {
                    ImageView dot = new ImageView(mContext);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    dotContentView.setOrientation(LinearLayout.HORIZONTAL);
                    if (isCenter) {
                        dotContentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    } else {
                        dotContentView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    }
                    // These margins are in pixels, not dp.
                    params.leftMargin = 8;
                    params.rightMargin = 8;
                    params.topMargin = 10;
                    params.bottomMargin = 10;
                    // In loop mode mCurrentPosition is a padded page, so it is shifted back one
                    // with wraparound: for mSize 3, page 0 maps to dot 2 and page 4 to dot 0.
                    if (i == (isLoop ? (this.mCurrentPosition - 1 + mSize) % mSize : this.mCurrentPosition)) {
                        if (selectId != 0) {
                            dot.setBackgroundResource(selectId);
                        } else {
                            if (isGreyPoint) {
                                dot.setBackgroundResource(R.drawable.select_point_grey);
                            } else {
                                dot.setBackgroundResource(R.drawable.select_point_white);
                            }
                        }
                    } else {
                        if (normalId != 0) {
                            dot.setBackgroundResource(normalId);
                        } else {
                            if (isGreyPoint) {
                                dot.setBackgroundResource(R.drawable.normal_point_grey);
                            } else {
                                dot.setBackgroundResource(R.drawable.normal_point_white);
                            }
                        }
                    }
                    dotContentView.addView(dot, params);
                    mDotView.add(dot);
                }
            }
            // Only the dot row is hidden here; the strip view added above stays in the layout.
            if (mSize <= 0 || !showPoint) {
                dotContentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the page View for one item; the position is 0-based without looping and 1-based in
     * loop mode, as traced in notifyData.
     */
    protected abstract View getItemView(Context context, int position, T data);

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setPointBottom(int margin) {
        this.pointBottomMargin = margin;
    }

    public void setPointRight(int margin) {
        this.pointRightMargin = margin;
    }

    public void setPointLeft(int margin) {
        this.pointLeftMargin = margin;
    }

    public void setPointCenter(boolean isCenter) {
        this.isCenter = isCenter;
    }

    /**
     * Also sets isLoop at once, so getCount and setCurrentItem follow it before the next
     * notifyData, which may still turn it off for a single item.
     */
    public void setLoop(boolean isLoop) {
        this.loopSetting = isLoop;
        this.isLoop = isLoop;
    }

    /**
     * Once called, showShadow stays true; alwaysShow keeps the strip even with one item.
     */
    public void setShadow(int resId, boolean alwaysShow) {
        this.showShadow = true;
        shadowId = resId;
        this.alwaysShow = alwaysShow;
    }

    public void setGreyPoint(boolean flag) {
        this.isGreyPoint = flag;
    }

    /**
     * Passing 0 for either keeps the matching built-in drawable.
     */
    public void setPointResource(int normalId, int selectId) {
        this.normalId = normalId;
        this.selectId = selectId;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored even when dots are hidden, since initPointView and onPageScrollStateChanged read
        // it.
        mCurrentPosition = position;
        if (showPoint && mDotView.size() > 0) {
            if (isLoop) {
                for (int i = 0; i < mSize; i++) {
                    // Java's % keeps the sign, so page 0 (the leading copy) gives -1 and no dot is
                    // selected until the jump in onPageScrollStateChanged lands on a real page;
                    // page 4 with mSize 3 gives dot 0.
                    if ((position - 1) % mSize == i) {
                        if (selectId != 0) {
                            mDotView.get(i).setBackgroundResource(selectId);
                        } else {
                            if (isGreyPoint) {
                                mDotView.get(i).setBackgroundResource(R.drawable.select_point_grey);
                            } else {
                                mDotView.get(i).setBackgroundResource(R.drawable.select_point_white);
                            }
                        }
                    } else {
                        if (normalId != 0) {
                            mDotView.get(i).setBackgroundResource(normalId);
                        } else {
                            if (isGreyPoint) {
                                mDotView.get(i).setBackgroundResource(R.drawable.normal_point_grey);
                            } else {
                                mDotView.get(i).setBackgroundResource(R.drawable.normal_point_white);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < mSize; i++) {
                    // Without looping the position is already below mSize, so the modulo leaves it
                    // unchanged.
                    if (position % mSize == i) {
                        if (selectId != 0) {
                            mDotView.get(i).setBackgroundResource(selectId);
                        } else {
                            if (isGreyPoint) {
                                mDotView.get(i).setBackgroundResource(R.drawable.select_point_grey);
                            } else {
                                mDotView.get(i).setBackgroundResource(R.drawable.select_point_white);
                            }
                        }
                    } else {
                        if (normalId != 0) {
                            mDotView.get(i).setBackgroundResource(normalId);
                        } else {
                            if (isGreyPoint) {
                                mDotView.get(i).setBackgroundResource(R.drawable.normal_point_grey);
                            } else {
                                mDotView.get(i).setBackgroundResource(R.drawable.normal_point_white);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On each scroll state change in loop mode, a pager resting on a padded copy jumps without
     * animation to the matching real page: with 5 views, page 0 goes to 3 and page 4 to 1. The
     * jump fires onPageSelected again, which updates the dots.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (isLoop && mViews.size() > 1) {
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(mViews.size() - 2, false);
            } else if (mCurrentPosition == mViews.size() - 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }


    /**
     * Helper for subclasses building pages: loads imgPath through Glide, resized to width by
     * height pixels.
     */
    protected void loadImg(String imgPath, ImageView imageView, int width, int height) {
        Glide.with(mContext)
                .load(imgPath)
                .override(width, height)
                .into(imageView);
    }

    /**
     * POSITION_NONE makes the ViewPager drop and re-request every page on notifyDataSetChanged,
     * needed because notifyData replaces all stored Views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Loop mode counts the padded views, mSize + 2; otherwise the display list.
     */
    @Override
    public int getCount() {
        return isLoop ? mViews.size() : datas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Hands out the View built in notifyData instead of creating one; it can be added again only
     * because destroyItem removed it from the container first.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HZLog.Loge("BaseViewPagerAdapterByList", "-instantiateItem-" + position);
        View view = mViews.get(position);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        HZLog.Loge("BaseViewPagerAdapterByList", "-destroyItem-" + position);
        container.removeView((View) object);
    }

    /**
     * Unregisters the page listener and clears the dot and display lists.
     */
    public void destroy() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mDotView != null) {
            this.mDotView.clear();
        }
        if (datas != null) {
            datas.clear();
        }
    }

}
