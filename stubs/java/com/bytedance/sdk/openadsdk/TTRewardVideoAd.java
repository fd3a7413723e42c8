/*
 * Stand-in for the Pangle ad SDK's TTRewardVideoAd: a placeholder reward video. showRewardVideoAd
 * covers the activity with a grey box reading "广告" and, on the main looper, reports onAdShow;
 * after VIDEO_TIME_MS onVideoComplete and onRewardVerify(true, 1, "奖励", 0, ""); then removes the
 * box and reports onAdClose. The download listener is accepted; nothing is downloaded.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {

    private final Handler handler = AdPlaceholder.mainHandler();

    /**
     * How long the placeholder "video" plays.
     */
    public static final long VIDEO_TIME_MS = 2000;

    private RewardAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        final View video = content == null ? null : AdPlaceholder.create(activity, 0, null, null);
        if (video != null) {
            // Swallows taps so the screen under the "video" cannot be used while it plays.
            video.setClickable(true);
            content.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                    interactionListener.onRewardVerify(true, 1, "奖励", 0, "");
                }
                if (video != null && video.getParent() != null) {
                    ((ViewGroup) video.getParent()).removeView(video);
                }
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }
        }, VIDEO_TIME_MS);
    }
}
