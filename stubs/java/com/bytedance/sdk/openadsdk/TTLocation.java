/*
 * Stand-in for the Pangle ad SDK's TTLocation: a location the app could hand the ad service. The
 * app never supplies one.
 */
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
