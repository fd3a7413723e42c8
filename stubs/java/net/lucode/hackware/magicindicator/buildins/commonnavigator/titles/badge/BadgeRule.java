/*
 * Replacement for MagicIndicator's BadgeRule: where a badge goes on one axis - a BadgeAnchor plus
 * an offset in pixels.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {

    private final int anchor;
    private final int offset;

    public BadgeRule(int anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    int getAnchor() {
        return anchor;
    }

    int getOffset() {
        return offset;
    }
}
