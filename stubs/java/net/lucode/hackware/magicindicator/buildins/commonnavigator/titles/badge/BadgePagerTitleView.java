/*
 * Replacement for MagicIndicator's BadgePagerTitleView: holds an inner text title (which gets all
 * page events) and, optionally, a badge view drawn over it, placed by the x/y BadgeRules against
 * the inner title's text. The frame widens to fit a badge that sticks out on the right. Badges stay
 * when their title is selected (the callers turn autoCancelBadge off).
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
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        this.innerPagerTitleView = innerPagerTitleView;
        addView((View) innerPagerTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBadgeView(View badgeView) {
        this.badgeView = badgeView;
        addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * x rule: the badge's left edge relative to the right end of the text.
     */
    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
    }

    /**
     * y rule: the badge's top edge relative to the top of the text.
     */
    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (badgeView == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        TextView inner = (TextView) innerPagerTitleView;
        float[] content = contentBounds(inner, getPaddingLeft(), getPaddingTop(), inner.getMeasuredWidth(), inner.getMeasuredHeight());
        int badgeRight = (int) (content[2] + xBadgeRule.getOffset()) + badgeView.getMeasuredWidth() + getPaddingRight();
        if (badgeRight > getMeasuredWidth()) {
            setMeasuredDimension(badgeRight, getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null) {
            return;
        }
        TextView inner = (TextView) innerPagerTitleView;
        float[] content = contentBounds(inner, inner.getLeft(), inner.getTop(), inner.getWidth(), inner.getHeight());
        int x = (int) (content[2] + xBadgeRule.getOffset());
        int y = (int) (content[1] + yBadgeRule.getOffset());
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    /**
     * Left, top, right, bottom of the title's centred text in this frame.
     */
    private static float[] contentBounds(TextView inner, float left, float top, float width, float height) {
        Paint paint = inner.getPaint();
        float textWidth = paint.measureText(inner.getText().toString());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float contentLeft = left + (width - textWidth) / 2;
        float contentTop = top + (height - textHeight) / 2;
        return new float[]{contentLeft, contentTop, contentLeft + textWidth, contentTop + textHeight};
    }

    @Override
    public void onSelected(int index, int totalCount) {
        innerPagerTitleView.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        innerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
