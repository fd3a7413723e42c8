/*
 * Stand-in for the Pangle ad SDK's TTCustomController: the app's answers about which device data
 * the ad service may use. No ad service runs here, so nothing asks.
 */
package com.bytedance.sdk.openadsdk;

public interface TTCustomController {

    boolean isCanUseLocation();

    TTLocation getTTLocation();

    boolean isCanUsePhoneState();

    String getDevImei();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    String getDevOaid();
}
