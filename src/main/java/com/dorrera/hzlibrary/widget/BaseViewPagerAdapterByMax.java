/*
 * Feeds a ViewPager with views that a subclass builds from a data list, optionally as an endless
 * carousel, and draws a shadow strip and a row of indicator dots in the pager's parent. Callers
 * set options (loop, points, shadow, margins) and then call notifyData(true). That call records
 * the item count, refreshes the pages, sets the offscreen limit, rebuilds the dot row and jumps
 * once to the starting page. In loop mode getCount reports Integer.MAX_VALUE and instantiateItem
 * folds each page index back into the list with a modulo; onPageSelected uses the same modulo to
 * move the highlighted dot.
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

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerAdapterByMax<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The caller's list itself is kept, so destroy() empties the caller's list too.
     */
    private List<T> datas;
    private ViewPager mViewPager;
    /**
     * Item count captured by notifyData. getCount and the modulo mapping use this snapshot, not
     * datas.size(), so list changes show only after the next notifyData(true).
     */
    private int mSize;
    private int defaultResourceId;
    private List<ImageView> mDotView = new ArrayList<>();
    /**
     * Set while notifyData runs; a nested call returns at once instead of rebuilding again.
     */
    private boolean isLoading = false;
    private boolean showPoint = false;
    private boolean isCenter = false;
    private int currentIndex = 0;
    private final int MAX = Integer.MAX_VALUE;
    private boolean isLoop = false;
    private boolean showShadow = false;
    private boolean alwaysShow = false;
    private int shadowId = 0;
    private int startPosition = 0;
    private Context mContext;
    private int pointBottomMargin, pointRightMargin, pointLeftMargin;
    /**
     * Makes the initial jump to startPosition happen once per adapter, so later refreshes keep the
     * user's page.
     */
    private boolean isSetCurrentItem;
    /**
     * What setLoop asked for. notifyData copies it into isLoop each time and then forces isLoop
     * off for a single item.
     */
    private boolean loopRequested = false;

    public BaseViewPagerAdapterByMax(Context mContext, ViewPager mViewPager, List<T> datas, int defaultResourceId) {
        this.mContext = mContext;
        this.mViewPager = mViewPager;
        this.datas = datas;
        this.defaultResourceId = defaultResourceId;
    }

    /**
     * Does nothing when isNoticData is false, while a load is running, or when the list is empty;
     * mSize and the pages then stay as they were.
     */
    public void notifyData(boolean isNoticData) {
        if (isLoading) {
            return;
        }
        if (isNoticData) {
            isLoading = true;
            if (datas.size() <= 0) {
                isLoading = false;
                return;
            }
            mSize = datas.size();
            isLoop = loopRequested;
            if (mSize == 1) {
                isLoop = false;
            }
            // Pages are refreshed before the dots are rebuilt; because getItemPosition returns
            // POSITION_NONE, every live page is recreated.
            notifyDataSetChanged();
            if (mSize > 0) {
                initContentView();
            }
            initPointView();

            if (isLoop) {
                if (!isSetCurrentItem) {
                    // Starts well above page 0 so the user can swipe backwards. With 3 items: 50
                    // - 50 % 3 + 3 = 51, which shows item 51 % 3 = 0.
                    startPosition = 50 - 50 % mSize + mSize;
                    mViewPager.setCurrentItem(startPosition, false);
                    isSetCurrentItem = true;
                }
            } else {
                if (mSize > 0) {
                    if (!isSetCurrentItem) {
                        startPosition = 0;
                        mViewPager.setCurrentItem(startPosition, false);
                        isSetCurrentItem = true;
                    }
                }
            }
            isLoading = false;
        }
    }

    public int getStartPotion(){
        return startPosition;
    }

    /**
     * Smoothly scrolls to list item position inside the loop block the pager is on. With 3 items,
     * startPosition 51 and current page 58: (58 - 51) / 3 = 2, so item 1 goes to 51 + 6 + 1 = 58.
     * Acts only in loop mode, after notifyData has set a non-zero startPosition.
     */
    public void setCurrentItem(int position){
        if(mViewPager!=null&&isLoop&&startPosition!=0){
            int mul=(mViewPager.getCurrentItem()-startPosition)/mSize;
            mViewPager.setCurrentItem(startPosition+mul*mSize+position);
        }
    }

    /**
     * Keeps up to three pages on each side alive, fewer when the list is shorter.
     */
    private void initContentView() {
        if (mSize > 3) {
            mViewPager.setOffscreenPageLimit(3);
        } else {
            mViewPager.setOffscreenPageLimit(mSize);
        }
    }

    /**
     * Requires the pager's parent to be a RelativeLayout. Every child after index 0 is removed, so
     * the pager must be the parent's first child; this also drops earlier shadow and dot views
     * before new ones are added.
     */
    private void initPointView() {
        int childCount = ((RelativeLayout) mViewPager.getParent()).getChildCount();
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++)
                ((RelativeLayout) mViewPager.getParent()).removeViewAt(1);
        }
        if (mDotView != null) {
            mDotView.clear();
        }
        // The shadow and dot container are added for two or more items, or for one item when
        // setShadow asked for alwaysShow; the dots themselves appear only for two or more items.
        if (alwaysShow || mSize > 1) {
            LinearLayout pointView = new LinearLayout(mContext);
            View shadowView = new View(mContext);
            if (showShadow) {
                shadowView.setBackgroundResource(shadowId);
            }
            RelativeLayout.LayoutParams pointViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,25));
            pointViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pointView.setPadding(pointLeftMargin, 0, pointRightMargin, pointBottomMargin);

            // Alpha 150 of 255 makes the shadow drawable partly transparent; with no shadow
            // resource the background is null and this is skipped.
            if (shadowView.getBackground() != null)
                shadowView.getBackground().setAlpha(150);

            ((RelativeLayout) mViewPager.getParent()).addView(shadowView, shadowLayoutParams);
            ((RelativeLayout) mViewPager.getParent()).addView(pointView, pointViewLayoutParams);
            if (mSize > 1) {
                for (int i = 0; i < mSize; i++) {
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    pointView.setOrientation(LinearLayout.HORIZONTAL);
                    if (isCenter) {
                        pointView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    } else {
                        pointView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    }
                    // These margins are raw pixels, not dp.
                    layoutParams.leftMargin = 8;
                    layoutParams.rightMargin = 8;
                    layoutParams.topMargin = 10;
                    layoutParams.bottomMargin = 10;
                    // currentIndex keeps the highlighted dot across a rebuild.
                    if (i == currentIndex) {
                        imageView.setBackgroundResource(R.drawable.select_point_white);
                    } else {
                        imageView.setBackgroundResource(R.drawable.normal_point_white);
                    }
                    pointView.addView(imageView, layoutParams);
                    mDotView.add(imageView);
                }
            }
            // The dot row is kept but hidden when showPoint is off; the shadow view stays visible.
            if (mSize <= 0 || !showPoint) {
                pointView.setVisibility(View.GONE);
            }
        }
    }


    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setPointBottom(int pointBottom) {
        this.pointBottomMargin = pointBottom;
    }

    public void setPointRight(int pointRight) {
        this.pointRightMargin = pointRight;
    }

    public void setPointLeft(int pointLeft) {
        this.pointLeftMargin = pointLeft;
    }

    public void setCenter(boolean isCenter) {
        this.isCenter = isCenter;
    }

    /**
     * Stored twice: loopRequested survives notifyData's single-item override, so looping resumes
     * when the list grows again.
     */
    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
        this.loopRequested = isLoop;
    }

    /**
     * Once called, the shadow stays on; no setter turns it off.
     */
    public void setShadow(int shadowId, boolean alwaysShow) {
        this.showShadow = true;
        this.shadowId = shadowId;
        this.alwaysShow = alwaysShow;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dots are updated only when showPoint is on. With 3 items, page 58 maps to 58 % 3 = 1,
        // which highlights the second dot.
        if (showPoint) {
            if (mSize > 0) {
                currentIndex = position % mSize;
            }
            for (int i = 0; i < mSize; i++) {
                if (position % mSize == i) {
                    mDotView.get(i).setBackgroundResource(R.drawable.select_point_white);
                } else {
                    mDotView.get(i).setBackgroundResource(R.drawable.normal_point_white);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads through Glide at a fixed 300 by 300 size, whatever the ImageView's bounds.
     */
    protected void loadImg(String imgUrl, ImageView iv_item) {
        Glide.with(mContext).load(imgUrl).override(300, 300).into(iv_item);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the carousel effectively endless in both directions from
        // startPosition; an empty or non-looping list reports its real size.
        if (isLoop) {
            if (mSize > 0) {
                return MAX;
            } else {
                return mSize;
            }
        } else {
            return mSize;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Makes the pager discard and rebuild every page on notifyDataSetChanged instead of reusing
     * existing views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual page index onto the list: page 58 with 3 items builds item 1.
        if (mSize > 0) {
            position = position % mSize;
        }

        View itemView = getItemView(mContext, position, datas.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Empties both the dot list and the caller's data list; mSize is left as it was.
     */
    public void destroy() {
        if (mDotView != null)
            mDotView.clear();
        if (datas != null)
            datas.clear();
    }

    /**
     * Subclasses return a fresh view for the given item. instantiateItem adds it to the container,
     * and that same view is the page key checked by isViewFromObject.
     */
    protected abstract View getItemView(Context context, int position, T t);

}
