/*
 * Replacement for MagicIndicator's CommonNavigator: a simple horizontal tab strip. It builds one
 * title per adapter.getCount() (adapter.getTitleView) in a horizontal LinearLayout inside a
 * HorizontalScrollView, draws adapter.getIndicator under them, passes page events to the titles and
 * the indicator, and scrolls the selected title to scrollPivotX of its width.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one title per adapter item when MagicIndicator.setNavigator calls
 * onAttachToMagicIndicator, then turns page events into selection states for the titles, passes
 * them to the indicator and scrolls the selected title to scrollPivotX.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<IPagerTitleView>();
    private int leftPadding;
    private int rightPadding;
    private float scrollPivotX = 0.5f;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Only stores the adapter, and titles are built once on attach, unlike the library, which
     * watches the adapter and rebuilds the strip on notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The LinearLayout holding the titles; null until the navigator is set on a MagicIndicator.
     */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Where across the strip (0 = left edge, 1 = right edge) the selected title is scrolled to.
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Called by MagicIndicator.setNavigator: builds the strip from the adapter.
     */
    public void onAttachToMagicIndicator() {
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            indicator.onTitleContainerProvide(titleContainer);
            content.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        applySelection();
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (position < count) {
            // leftToRight is always true here, whereas the library passes the swipe's real
            // direction.
            titles.get(position).onLeave(position, count, positionOffset, true);
        }
        if (position + 1 < count) {
            titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
        // A finished swipe leaves every title fully selected or not, whatever frames were skipped.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            applySelection();
        }
    }

    private void applySelection() {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
    }

    private void scrollToSelected() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex >= titles.size()) {
                    return;
                }
                View title = (View) titles.get(selectedIndex);
                int center = titleContainer.getLeft() + title.getLeft() + title.getWidth() / 2;
                int x = center - (int) (scrollView.getWidth() * scrollPivotX);
                scrollView.smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }
}
