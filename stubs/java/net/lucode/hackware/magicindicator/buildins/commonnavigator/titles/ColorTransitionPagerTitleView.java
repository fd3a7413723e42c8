/*
 * Replacement for MagicIndicator's ColorTransitionPagerTitleView: a SimplePagerTitleView whose
 * colour blends between normal and selected while a swipe leaves or enters it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * height: the title's height in pixels.
     */
    public ColorTransitionPagerTitleView(Context context, int height) {
        this(context);
        setHeight(height);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        applyColor(blend(selectedColor, normalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        applyColor(blend(normalColor, selectedColor, enterPercent));
    }

    private static int blend(int from, int to, float fraction) {
        return (Integer) new ArgbEvaluator().evaluate(fraction, from, to);
    }
}
