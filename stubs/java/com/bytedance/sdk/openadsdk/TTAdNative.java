/*
 * Stand-in for the Pangle ad SDK's TTAdNative: no ad service and no network here. Every request
 * "loads" at once a placeholder ad (a grey view reading "广告") and answers on the main looper the
 * way the service would: splash -> onSplashAdLoad; express -> onNativeExpressAdLoad with adCount
 * ads; reward video -> onRewardVideoAdLoad, then onRewardVideoCached.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private final Handler handler = AdPlaceholder.mainHandler();

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {

        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * The placeholder loads at once, so timeout (ms) never runs out and onTimeout is not called.
     * After onSplashAdLoad returns, the ad shows and counts down (see TTSplashAd).
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        final TTSplashAd ad = new TTSplashAd(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(ad);
                ad.show();
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight()));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getUserID());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }
}
