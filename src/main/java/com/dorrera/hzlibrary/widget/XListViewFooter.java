/*
 * Builds the list's load-more footer from the xlistview_footer layout and switches its spinner and
 * hint by state. The constructor inflates the layout and keeps the content, spinner and hint views
 * that every other method works on. setState rewrites the spinner and hint. The bottom-margin pair
 * stores and reads back the pull distance. hide and show collapse or restore the content.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.R;

/**
 * Load-more footer of XListView. Its bottom margin is the distance it has been pulled up.
 * States: 0 normal, 1 ready (release to load), 2 loading, 3 a final message (setHinText), such as
 * "no more data".
 */
public class XListViewFooter extends LinearLayout {

    /**
     * State 0 has no constant here; it and any other unlisted value reach the default branch of
     * setState.
     */
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_MSG = 3;

    private View mFooterView;
    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    /**
     * Read only when setState(3) runs, so setHinText must be called before that call for the new
     * text to appear.
     */
    private String mHintText = "";

    public XListViewFooter(Context context) {
        super(context);
        // Inflated without a parent, so the root's layout params from the XML are dropped; the
        // addView call below supplies full width and wrap-content height instead.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The later casts of this view's params to LinearLayout.LayoutParams need its parent in
        // the layout to be a LinearLayout.
        mContentView = mFooterView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Each call first hides the spinner and shows the hint, so only the loading case has to
        // turn the spinner back on.
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintView.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
                break;
            case STATE_MSG:
                mHintView.setText(mHintText);
                break;
            default:
                mHintView.setText("查看更多");
                break;
        }
    }

    /**
     * 最终提示文字, shown in state 3.
     */
    public void setHinText(String text) {
        mHintText = text == null ? "" : text;
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored rather than clamped: setBottomMargin(-5) keeps the previous
        // margin.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 隐藏: the content collapses to height 0.
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Height 0 together with INVISIBLE collapses the content; show puts back WRAP_CONTENT and
        // VISIBLE.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置背景
     *
     * @param res 颜色或图片的资源id
     */
    public void setBgColor(int res) {
        // Set on the whole inflated footer rather than the content view, so the background also
        // covers the space left by the content's bottom margin.
        mFooterView.setBackgroundResource(res);
    }
}
