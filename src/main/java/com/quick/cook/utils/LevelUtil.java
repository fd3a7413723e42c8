/*
 * Shows a numbered level badge inside a LinearLayout. On the first call for a target, setLevel
 * inflates one of three badge layouts and stores it in the target's tag, so later calls reuse that
 * view. Levels 1 to 5 pick a matching icon and a background sized by style, while any other level
 * hides the badge.
 */
package com.quick.cook.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quick.cook.R;

public class LevelUtil {

    /**
     * Style codes for setLevel; each selects a badge layout and its background variant.
     */
    public static final int SMALL = 1;
    public static final int MIDDLE = 2;
    public static final int BIG = 3;

    public static void setLevel(Context context, int level, LinearLayout target, int style) {
        View view;
        // The tag caches the inflated badge, so each target gets one view. A later call with a
        // different style keeps that layout and only switches the background drawables.
        if (target.getTag() == null) {
            switch (style) {
                case SMALL:
                    view = View.inflate(context, R.layout.view_level_small, null);
                    break;
                case MIDDLE:
                    view = View.inflate(context, R.layout.view_level_middle, null);
                    break;
                case BIG:
                    view = View.inflate(context, R.layout.view_level_big, null);
                    break;
                default:
                    // Styles other than the three constants give no view to add, so the first call
                    // for a target needs SMALL, MIDDLE or BIG.
                    view = null;
                    break;
            }
            target.addView(view);
            target.setTag(view);
        } else {
            view = (View) target.getTag();
        }
        ImageView iv_level = (ImageView) view.findViewById(R.id.iv_level);
        TextView tv_level = (TextView) view.findViewById(R.id.tv_level);
        View view_bg = view.findViewById(R.id.view_bg);
        switch (level) {
            case 1:
                view.setVisibility(View.VISIBLE);
                iv_level.setImageResource(R.drawable.icon_level1);
                // Background by style: BIG and MIDDLE have their own drawables, and any other
                // style uses the plain one. For example, level 1 with SMALL uses corner_level_1.
                if (style == BIG) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_1_big);
                } else if (style == MIDDLE) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_1_middle);
                } else {
                    view_bg.setBackgroundResource(R.drawable.corner_level_1);
                }
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                iv_level.setImageResource(R.drawable.icon_level2);
                if (style == BIG) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_2_big);
                } else if (style == MIDDLE) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_2_middle);
                } else {
                    view_bg.setBackgroundResource(R.drawable.corner_level_2);
                }
                break;
            case 3:
                view.setVisibility(View.VISIBLE);
                iv_level.setImageResource(R.drawable.icon_level3);
                if (style == BIG) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_3_big);
                } else if (style == MIDDLE) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_3_middle);
                } else {
                    view_bg.setBackgroundResource(R.drawable.corner_level_3);
                }
                break;
            case 4:
                view.setVisibility(View.VISIBLE);
                iv_level.setImageResource(R.drawable.icon_level4);
                if (style == BIG) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_4_big);
                } else if (style == MIDDLE) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_4_middle);
                } else {
                    view_bg.setBackgroundResource(R.drawable.corner_level_4);
                }
                break;
            case 5:
                view.setVisibility(View.VISIBLE);
                iv_level.setImageResource(R.drawable.icon_level5);
                if (style == BIG) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_5_big);
                } else if (style == MIDDLE) {
                    view_bg.setBackgroundResource(R.drawable.corner_level_5_middle);
                } else {
                    view_bg.setBackgroundResource(R.drawable.corner_level_5);
                }
                break;
            default:
                // Level 0, negative values and values above 5 hide the badge instead of showing a
                // level.
                view.setVisibility(View.GONE);
        }
        // The number is set even when the badge is hidden.
        tv_level.setText(level + "");
    }

}
