/*
 * Pins a second copy of a reply header below the title bar as a list scrolls. The constructor
 * takes that copy, hides its shadow line and shows its reply shadow. init inflates the detail
 * layout, finds the first reply header inside it and puts a scroll listener on the list. On each
 * scroll the listener compares the first header's screen top with the title bar's bottom edge and
 * swaps which of the pinned header and the title shadow is visible. getRootView returns null until
 * init has run.
 */
package com.quick.cook.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;

public class CookDetailMainView {

    private BaseActivity context;
    private final int pageSize = 20;
    private View mRootView;
    private NormalXListView mListView;
    private LinearLayout layout_replys1;
    private LinearLayout layout_replys2;
    private View shadow_title;

    /**
     * layout_replys2 must be non-null, because its shadow children are looked up and set right
     * away.
     */
    public CookDetailMainView(BaseActivity context, NormalXListView listView, LinearLayout layout_replys2, View shadow_title) {
        this.context = context;
        mListView = listView;
        this.layout_replys2 = layout_replys2;
        shadow_line2 = this.layout_replys2.findViewById(R.id.shadow_line);
        shadow_replys2 = this.layout_replys2.findViewById(R.id.shadow_replys);

        shadow_line2.setVisibility(View.GONE);
        shadow_replys2.setVisibility(View.VISIBLE);
        this.shadow_title = shadow_title;
    }

    private View shadow_line2;
    private View shadow_replys2;
    /**
     * Calling init again inflates a new root view and replaces the list's scroll listener.
     */
    public void init() {
        findViewById();
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Zero means the title bar has not been measured yet; the two arrays hold screen positions as
     * {x, y}.
     */
    private int titleBarHeight = 0;
    int[] location_replyTitle = new int[2];
    int[] location_titleBar = new int[2];

    private void findViewById() {
        mRootView = View.inflate(context, R.layout.view_activity_cookdetail_main, null);

        layout_replys1 = (LinearLayout) mRootView.findViewById(R.id.layout_replys1);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // If the inflated layout has no layout_replys1, scrolling never toggles anything.
                if (layout_replys1 != null) {
                    // The title bar's height and position are read once and cached. If the bar has
                    // no height yet because it has not been laid out, the check repeats on the
                    // next scroll.
                    if (titleBarHeight == 0) {
                        titleBarHeight = context.getTitleBar().getHeight();
                        context.getTitleBar().getLocationOnScreen(location_titleBar);
                    }

                    layout_replys1.getLocationOnScreen(location_replyTitle);
                    // Example: the bar's top is at 50 and its height is 100, so the edge is at
                    // 150. A header top at 140 is at or above the edge, so the pinned copy shows.
                    // The title bar line is hidden in both branches.
                    if (location_replyTitle[1] <= (location_titleBar[1] + titleBarHeight)) {
                        layout_replys2.setVisibility(View.VISIBLE);
                        context.getTitleBarLine().setVisibility(View.GONE);
                        shadow_title.setVisibility(View.GONE);
                    } else {
                        layout_replys2.setVisibility(View.GONE);
                        context.getTitleBarLine().setVisibility(View.GONE);
                        shadow_title.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

}
