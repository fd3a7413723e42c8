/*
 * Part of the Pangle ad SDK stand-in (not an SDK class): builds the plain placeholder view every ad
 * shows instead of real ad content - a grey box reading "广告", with an optional tappable mark in its
 * top-right corner (skip for splash ads, close for express ads). Also makes the main-looper handlers
 * all ad callbacks are posted on.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdPlaceholder {

    /**
     * Text of the placeholder, marking it as an ad.
     */
    static final String AD_TEXT = "广告";

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * heightDp above 0 sets the box's minimum height; corner (may be null) is the text of the
     * top-right mark, which runs cornerClick when tapped.
     */
    static FrameLayout create(Context context, float heightDp, String corner, View.OnClickListener cornerClick) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.LTGRAY);
        if (heightDp > 0) {
            box.setMinimumHeight((int) (heightDp * density + 0.5f));
        }
        TextView label = new TextView(context);
        label.setText(AD_TEXT);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (corner != null) {
            TextView mark = new TextView(context);
            mark.setText(corner);
            mark.setTextColor(Color.DKGRAY);
            int pad = (int) (8 * density + 0.5f);
            mark.setPadding(pad, pad, pad, pad);
            mark.setOnClickListener(cornerClick);
            box.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }
}
