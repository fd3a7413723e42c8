/*
 * Launches the app's launcher activity in Robolectric and saves a PNG of the screen it ends up on;
 * it is run by hand rather than as part of the suite. The looper is pumped for about five seconds,
 * and each activity started along the way becomes the front one. The front activity's window is
 * then drawn at 1080×1920. Any dialog still showing is drawn centred over a dimmed copy, and the
 * image is written to the path in the quickcook.screen property, or to screen.png.
 */
package com.quick.cook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app's launcher activity run in its host (Robolectric), against the
 * replacement server that bash start.sh runs as its own process. Not part of the test run.
 */
@RunWith(QuickCookTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The device has its storage mounted (the host reports none unless told).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The manifest's launcher entry names the first activity, so the chosen class is not fixed
        // here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Fifty rounds of 100 ms of looper time, each with 20 ms of real sleep so background
        // threads can post their results; only the last activity started becomes the one drawn.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component (implicit ones) cannot be built into an activity, so
            // they are skipped.
            if (next != null && next.getComponent() != null) {
                front = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("In front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        // The decor view must be measured and laid out at the target size before draw, or it would
        // draw at size zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog take its own size, up to the screen, instead of filling it.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // An ARGB colour with alpha 0x80 gives a half-transparent black scrim, as behind a
            // real dialog.
            canvas.drawColor(0x80000000);
            // Centres the dialog: for example, a 900 px wide dialog is shifted (1080 − 900) / 2 =
            // 90 px to the right.
            canvas.translate((1080 - window.getMeasuredWidth()) / 2f, (1920 - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            System.out.println("A dialog is showing over it.");
        }
        File png = new File(System.getProperty("quickcook.screen", "screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
