/*
 * Builds a horizontal shake animation for a view: a distance given in dp is turned into pixels,
 * and the view's X translation swings between that offset to the left and to the right before
 * coming back to rest.
 */
package com.dorrera.hzlibrary.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public class AnimUtil {
    /*
     * 震动
     */
    public static ObjectAnimator shake(Context mContext,View view, int dis, int durationMillis){
        int s = DisplayUtil.dip2px(mContext, dis);
        Keyframe kf0 = Keyframe.ofFloat(0f, 0);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -s);
        Keyframe kf2 = Keyframe.ofFloat(0.26f, s);
        Keyframe kf3 = Keyframe.ofFloat(0.42f, -s);
        Keyframe kf4 = Keyframe.ofFloat(0.58f, s);
        Keyframe kf5 = Keyframe.ofFloat(0.74f, -s);
        Keyframe kf6 = Keyframe.ofFloat(0.90f, s);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation).setDuration(durationMillis);
        return objectAnimator;
    }
}
