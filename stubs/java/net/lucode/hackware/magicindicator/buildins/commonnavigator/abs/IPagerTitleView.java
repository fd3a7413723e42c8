/*
 * Replacement for MagicIndicator's IPagerTitleView: a title of the tab strip. The navigator tells
 * it when its page is selected or not, and how far a swipe has left it or entered it (0..1).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
