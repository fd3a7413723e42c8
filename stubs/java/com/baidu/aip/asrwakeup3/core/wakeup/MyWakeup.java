/*
 * Stand-in for the Baidu speech wake-up sample's MyWakeup: start/stop/release without a microphone
 * or speech engine. Like the engine, one wake-up listens at a time: start makes this one the
 * listening one, stop and release end it. hear(phrase) plays the microphone: while a MyWakeup is
 * started, the phrase reaches its RecogWakeupListener as a recognised wake-up word.
 */
package com.baidu.aip.asrwakeup3.core.wakeup;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.wakeup.listener.RecogWakeupListener;

import java.util.Map;

public class MyWakeup {

    private static MyWakeup listening;

    private final RecogWakeupListener listener;

    public MyWakeup(Context context, RecogWakeupListener listener) {
        this.listener = listener;
    }

    /**
     * params (e.g. "kws-file") name the keyword resource; no engine reads them here.
     */
    public void start(Map<String, Object> params) {
        listening = this;
    }

    public void stop() {
        if (listening == this) {
            listening = null;
        }
    }

    public void release() {
        stop();
    }

    /**
     * Plays the microphone: if a MyWakeup is started, phrase is reported as heard and true is
     * returned; otherwise nothing happens and false is returned.
     */
    public static boolean hear(String phrase) {
        if (listening == null) {
            return false;
        }
        listening.listener.onSuccess(phrase);
        return true;
    }
}
