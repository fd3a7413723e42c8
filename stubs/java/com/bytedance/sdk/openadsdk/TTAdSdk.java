/*
 * Stand-in for the Pangle ad SDK's TTAdSdk: there is no ad service here, so init does nothing and
 * getAdManager hands out the manager that makes placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
