/*
 * Replacement for MagicIndicator's BadgeAnchor: the edges of a title's text a badge can be placed
 * against, see BadgeRule.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeAnchor {

    public static final int CONTENT_RIGHT = 1;

    public static final int CONTENT_TOP = 2;
}
