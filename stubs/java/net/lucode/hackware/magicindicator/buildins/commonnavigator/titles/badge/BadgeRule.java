/*
 * Replacement for MagicIndicator's BadgeRule: where a badge goes on one axis - a BadgeAnchor plus
 * an offset in pixels. The app uses one anchor per axis (see BadgePagerTitleView), so only the
 * offset is kept.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {

    private final int offset;

    public BadgeRule(int anchor, int offset) {
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }
}
