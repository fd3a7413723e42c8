/*
 * Stand-in for the local PoseNet module's DeviceFilter: tells whether the device may run pose
 * detection. The stand-in model runs anywhere, so the answer is always yes.
 */
package com.example.tensorflow.utils;

import android.content.Context;

public class DeviceFilter {

    public static boolean canRunning(Context context) {
        return true;
    }
}
