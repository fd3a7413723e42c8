package com.quick.cook;

import android.app.Activity;
import android.os.Looper;

import com.dorrera.hzlibrary.permission.PermissionActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import quickcook.server.Db;
import quickcook.server.QuickCookServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server on 127.0.0.1 and gives tests ways to let the app's main looper run. */
@RunWith(QuickCookTestRunner.class)
public abstract class AppTestBase {
    protected QuickCookServer server;

    @Before
    public void startServer() throws Exception {
        server = QuickCookServer.ensureStarted();
    }

    protected Db db() {
        return server.db;
    }

    /** Runs the main looper, and lets time pass on it, for the given milliseconds of device time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets replies that are already on their way arrive: the main looper runs for a short while of real time. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Answers the permission request that the given activity made through PermissionsUtil, as the user would. */
    protected static void answerPermissions(Activity from, boolean grant) {
        PermissionActivity asking = startedBy(from, PermissionActivity.class);
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        if (grant) {
            shadowOf(asking.getApplication()).grantPermissions(asked);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, asked, results);
    }

    /** The activity that the given one started last, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedBy(Activity from, Class<T> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent() != null
                && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
