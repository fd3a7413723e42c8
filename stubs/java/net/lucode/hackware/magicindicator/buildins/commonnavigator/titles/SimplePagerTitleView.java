/*
 * Replacement for MagicIndicator's SimplePagerTitleView: a centred one-line text title that
 * switches between its normal and selected colour and alpha. As the app's callers use it, it can
 * also make the selected title bold (needBold) and carry a badge TextView whose text colour
 * follows the title's.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int selectedColor;
    protected int normalColor;
    private float selectedAlpha = 1f;
    private float normalAlpha = 1f;
    private boolean bold;
    private TextView badgeView;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedAlpha(float selectedAlpha) {
        this.selectedAlpha = selectedAlpha;
    }

    public void setNormalAlpha(float normalAlpha) {
        this.normalAlpha = normalAlpha;
    }

    /**
     * Draws the text bold while the title is selected.
     */
    public void needBold() {
        this.bold = true;
    }

    /**
     * The badge shown with this title; its text takes the title's colour.
     */
    public void setBadgeView(TextView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        applyState(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        applyState(false);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    protected void applyColor(int color) {
        setTextColor(color);
        if (badgeView != null) {
            badgeView.setTextColor(color);
        }
    }

    private void applyState(boolean selected) {
        applyColor(selected ? selectedColor : normalColor);
        setAlpha(selected ? selectedAlpha : normalAlpha);
        if (bold && getPaint().isFakeBoldText() != selected) {
            getPaint().setFakeBoldText(selected);
            requestLayout();
            invalidate();
        }
    }
}
