/*
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd: a placeholder express (template) ad. Its
 * view is a grey box reading "广告", at least as high as the accepted size, with a "×" close mark.
 * render() reports onRenderSuccess with that view and then onAdShow, on the main looper. Tapping
 * the close mark plays the dislike choice: onShow, then onSelected(0, "不感兴趣"). destroy() drops
 * callbacks not yet delivered.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class TTNativeExpressAd {

    private final Handler handler = AdPlaceholder.mainHandler();

    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final View expressAdView;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean destroyed = false;

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        expressAdView = AdPlaceholder.create(context, height, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
            }
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Carousel interval of multi-picture ads; the placeholder has a single picture.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                interactionListener.onRenderSuccess(expressAdView, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            interactionListener.onAdShow(expressAdView, INTERACTION_TYPE_BROWSER);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
