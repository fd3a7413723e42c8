package com.dorrera.hzlibrary.util;

import android.view.Choreographer;

import java.util.concurrent.TimeUnit;

public class FPSFrameCallback implements Choreographer.FrameCallback
{
    private static final String TAG = "FPSFrameCallback";
    /**
     * These are static, so all instances share the timestamps. 0 means no frame has been seen yet.
     */
    public static long lastFrameTimeNanos = 0;
    public static long currentFrameTimeNanos = 0;

    public FPSFrameCallback()
    {
    }

    //设备的屏幕刷新频率，默认60fps
    private static final float deviceRefreshRateInMs = 16.6f;

    private static FPSFrameCallback sInstance;

    public static FPSFrameCallback getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FPSFrameCallback();
        }
        return sInstance;
    }

    public void start()
    {
        // Choreographer.getInstance() is per thread, so start() must run on a thread with a
        // Looper, normally the main thread.
        Choreographer.getInstance().postFrameCallback(getInstance());
    }

    @Override
    public void doFrame(long frameTimeNanos)
    {
        // The first frame only records its timestamp. Gaps are measured from the second frame
        // onward.
        if (lastFrameTimeNanos == 0)
        {
            lastFrameTimeNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        currentFrameTimeNanos = frameTimeNanos;
        final int droppedFrames = droppedCount(lastFrameTimeNanos, currentFrameTimeNanos, deviceRefreshRateInMs);

        lastFrameTimeNanos = currentFrameTimeNanos;
        // Posting again on every frame keeps the callback running each vsync.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Calculates the number of dropped frames given the times and a known frame rate.
     *
     * @param startNanos
     * @param endNanos
     * @param refreshRateMs The refresh rate in milliseconds. This represents the maximum amount of
     *                      time a single frame can be rendered without janking.
     */
    public static int droppedCount(long startNanos, long endNanos, float refreshRateMs)
    {
        // The conversion truncates to whole milliseconds.
        final long durationMs = TimeUnit.MILLISECONDS.convert(endNanos - startNanos, TimeUnit.NANOSECONDS);
        // Example: 16.6 rounds to 17, so a 50 ms gap gives 50/17 = 2 dropped frames. 17 ms or less
        // gives 0.
        final long refreshRateRounded = Math.round(refreshRateMs);
        int droppedFrames = 0;

        // If this took more than one frame to render.
        if (durationMs > refreshRateRounded)
        {
            droppedFrames = (int) (durationMs / refreshRateRounded);
        }

        return droppedFrames;
    }
}
