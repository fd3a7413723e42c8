package com.dorrera.hzlibrary.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 自定义输出一定时间内的循环，停止后释放资源
 */

public abstract class DisposableCountDownTimer
{
    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private boolean isRunning = false;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public DisposableCountDownTimer(long millisInFuture, long countDownInterval)
    {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel()
    {
        mCancelled = true;
        isRunning = false;
        // Removing queued messages and setting the flag under the same lock means a tick being
        // handled cannot reschedule itself.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final DisposableCountDownTimer start()
    {
        mCancelled = false;
        isRunning = true;
        // A zero or negative duration calls onFinish at once, with no tick.
        if (mMillisInFuture <= 0)
        {
            isRunning = false;
            onFinish();
            return this;
        }
        // The deadline is fixed against elapsedRealtime, so each tick reports the real time left
        // whatever the handler delays.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public boolean isRunning()
    {
        return isRunning;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    // handles counting down
    private Handler mHandler = new Handler()
    {

        // Runs on the Looper of the thread that created the timer, so that thread must have a
        // Looper.
        @Override
        public void handleMessage(Message msg)
        {

            // Holding the timer lock keeps start() and cancel() from interleaving with a tick.
            synchronized (DisposableCountDownTimer.this)
            {
                if (mCancelled)
                {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0)
                {
                    // isRunning is cleared before onFinish, so the callback sees the timer as
                    // stopped and may call start() again.
                    isRunning = false;
                    onFinish();
                }
                else if (millisLeft < mCountdownInterval)
                {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                }
                else
                {
                    // Example with a 1000 ms interval: if onTick takes 250 ms the delay is 750. If
                    // it takes 2300 ms the delay is -1300, which the loop raises to 700.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
