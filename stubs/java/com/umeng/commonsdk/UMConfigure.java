/*
 * Stand-in for the Umeng analytics SDK's UMConfigure: accepts the start-up call and does nothing
 * (no analytics service here).
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
