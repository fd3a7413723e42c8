/*
 * Replacement for MagicIndicator's BadgePagerTitleView: holds an inner title (which gets all page
 * events) and a badge view drawn over it, placed by the x/y BadgeRules against the inner title's
 * text (at the frame's top-left without rules). The frame widens to fit a badge that sticks out on
 * the right. With autoCancelBadge (the default) selecting the title removes its badge.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private boolean autoCancelBadge = true;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        this.innerPagerTitleView = innerPagerTitleView;
        rebuild();
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView == badgeView) {
            return;
        }
        this.badgeView = badgeView;
        rebuild();
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    private void rebuild() {
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (badgeView != null) {
            if (badgeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) badgeView.getParent()).removeView(badgeView);
            }
            addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (badgeView == null || xBadgeRule == null || !(innerPagerTitleView instanceof View)
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        float[] content = contentBounds(inner, getPaddingLeft(), getPaddingTop(), inner.getMeasuredWidth(), inner.getMeasuredHeight());
        int badgeRight = (int) badgeX(content) + badgeView.getMeasuredWidth() + getPaddingRight();
        if (badgeRight > getMeasuredWidth()) {
            setMeasuredDimension(badgeRight, getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View) || (xBadgeRule == null && yBadgeRule == null)) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        float[] content = contentBounds(inner, inner.getLeft(), inner.getTop(), inner.getWidth(), inner.getHeight());
        int x = xBadgeRule == null ? badgeView.getLeft() : (int) badgeX(content);
        int y = yBadgeRule == null ? badgeView.getTop() : (int) badgeY(content);
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    private float badgeX(float[] content) {
        // CONTENT_RIGHT is the only x anchor; anything else counts from the text's left end.
        float base = xBadgeRule.getAnchor() == BadgeAnchor.CONTENT_RIGHT ? content[2] : content[0];
        return base + xBadgeRule.getOffset();
    }

    private float badgeY(float[] content) {
        // CONTENT_TOP is the only y anchor.
        return content[1] + yBadgeRule.getOffset();
    }

    /**
     * Left, top, right, bottom of the inner title's content in this frame: the centred text of a
     * TextView title, the whole view otherwise.
     */
    private static float[] contentBounds(View inner, float left, float top, float width, float height) {
        if (inner instanceof TextView) {
            TextView textView = (TextView) inner;
            Paint paint = textView.getPaint();
            float textWidth = paint.measureText(textView.getText().toString());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            float contentLeft = left + (width - textWidth) / 2;
            float contentTop = top + (height - textHeight) / 2;
            return new float[]{contentLeft, contentTop, contentLeft + textWidth, contentTop + textHeight};
        }
        return new float[]{left, top, left + width, top + height};
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
