/*
 * Stand-in for the Pangle ad SDK's TTSplashAd: a placeholder splash ad. Its view is a grey box
 * reading "广告" with a "跳过" (skip) mark. Once loaded it shows (onAdShow) and counts down
 * SHOW_TIME_MS, then reports onAdTimeOver; tapping the skip mark before that reports onAdSkip
 * instead. All callbacks run on the main looper. It reports itself as a download-type ad (4), but
 * nothing is ever downloaded, so the download listener is not kept.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public class TTSplashAd {

    private final Handler handler = AdPlaceholder.mainHandler();

    /**
     * How long the placeholder splash shows before its countdown ends.
     */
    public static final long SHOW_TIME_MS = 2000;

    private static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private final View splashView;
    private AdInteractionListener interactionListener;
    private boolean finished = false;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            finished = true;
            interactionListener.onAdTimeOver();
        }
    };

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        splashView = AdPlaceholder.create(context, 0, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_DOWNLOAD;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Called by TTAdNative right after onSplashAdLoad.
     */
    void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                interactionListener.onAdShow(splashView, INTERACTION_TYPE_DOWNLOAD);
                handler.postDelayed(timeOver, SHOW_TIME_MS);
            }
        });
    }

    private void skip() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeOver);
        interactionListener.onAdSkip();
    }
}
