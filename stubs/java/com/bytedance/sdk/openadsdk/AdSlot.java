/*
 * Stand-in for the Pangle ad SDK's AdSlot: the description of an ad request. The placeholder ads
 * use the ad count, the accepted view size (dp) and the user id; the rest is not kept.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private String userID;

    int getAdCount() {
        return adCount;
    }

    float getExpressViewWidth() {
        return expressViewWidth;
    }

    float getExpressViewHeight() {
        return expressViewHeight;
    }

    String getUserID() {
        return userID;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
