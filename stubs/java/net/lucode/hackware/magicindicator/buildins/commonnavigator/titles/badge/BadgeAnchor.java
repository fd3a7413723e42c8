/*
 * Replacement for MagicIndicator's BadgeAnchor: the edges of a title's content (its text) a badge
 * can be placed against, see BadgeRule.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeAnchor {

    /**
     * x rule: the badge's left edge at the right end of the text.
     */
    public static final int CONTENT_RIGHT = 1;

    /**
     * y rule: the badge's top edge at the top of the text.
     */
    public static final int CONTENT_TOP = 2;
}
