/*
 * Stand-in for the Baidu speech wake-up sample's RecogWakeupListener: passes a recognised wake-up
 * phrase to the screen's Handler as a Message with what STATUS_WAKEUP_SUCCESS (7001) and the phrase
 * as obj. No speech engine runs here; MyWakeup.hear plays the microphone.
 */
package com.baidu.aip.asrwakeup3.core.wakeup.listener;

import android.os.Handler;

public class RecogWakeupListener {

    public static final int STATUS_WAKEUP_SUCCESS = 7001;

    private final Handler handler;

    public RecogWakeupListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * A wake-up phrase was recognised.
     */
    public void onSuccess(String word) {
        handler.sendMessage(handler.obtainMessage(STATUS_WAKEUP_SUCCESS, word));
    }
}
