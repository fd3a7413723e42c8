/*
 * Stand-in for the Pangle ad SDK's TTRewardVideoAd: a placeholder reward video. showRewardVideoAd
 * covers the activity with a grey box reading "广告" and, on the main looper, reports onAdShow;
 * after VIDEO_TIME_MS onVideoComplete and onRewardVerify(true, 1, "奖励", 0, ""); then removes the
 * box and reports onAdClose. Nothing is downloaded, so the download listener is not kept.
 * As the ad network's server does for a finished video, it first calls the app server's
 * reward callback (REWARD_CALLBACK_URL, with user_id = the AdSlot's userID and a new trans_id);
 * onRewardVerify's first argument is that callback's answer.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class TTRewardVideoAd {

    private final Handler handler = AdPlaceholder.mainHandler();

    /**
     * How long the placeholder "video" plays.
     */
    public static final long VIDEO_TIME_MS = 2000;

    /**
     * The server-side reward callback set up for the app's reward video slot on the ad platform.
     */
    static final String REWARD_CALLBACK_URL = com.quick.cook.common.Constant.ROOT_MASTER + "rewardvideo";

    private final String userID;
    private RewardAdInteractionListener interactionListener;

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String userID) {
        this.userID = userID;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View video = AdPlaceholder.create(activity, 0, null, null);
        // Swallows taps so the screen under the "video" cannot be used while it plays.
        video.setClickable(true);
        content.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                interactionListener.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        final boolean verified = callRewardCallback();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                interactionListener.onVideoComplete();
                                interactionListener.onRewardVerify(verified, 1, "奖励", 0, "");
                                content.removeView(video);
                                interactionListener.onAdClose();
                            }
                        });
                    }
                }.start();
            }
        }, VIDEO_TIME_MS);
    }

    /**
     * @return whether the app server accepted the reward (errcode 1)
     */
    private boolean callRewardCallback() {
        HttpURLConnection connection = null;
        try {
            String body = "user_id=" + URLEncoder.encode(userID, "UTF-8")
                    + "&trans_id=" + UUID.randomUUID() + "&reward_amount=1&reward_name=" + URLEncoder.encode("奖励", "UTF-8");
            connection = (HttpURLConnection) new URL(REWARD_CALLBACK_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            java.io.ByteArrayOutputStream reply = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8").replace(" ", "").contains("\"errcode\":1,");
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
