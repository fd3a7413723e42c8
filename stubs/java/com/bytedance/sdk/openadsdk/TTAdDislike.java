/*
 * Stand-in for the Pangle ad SDK's TTAdDislike: holds the callback of the "not interested" choice
 * that closes an express ad (the placeholder's close mark).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
