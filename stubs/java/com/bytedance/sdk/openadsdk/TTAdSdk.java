/*
 * Stand-in for the Pangle ad SDK's TTAdSdk: there is no ad service here, so init only keeps the
 * application context and getAdManager hands out the manager that makes placeholder ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        adManager.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
