package com.quick.cook;

import android.app.Activity;
import android.os.Looper;

import com.dorrera.hzlibrary.permission.PermissionActivity;

import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.vo.AccountVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        resetStatics();
    }

    /**
     * Replies and images still on their way land now, not on the main looper of the next test. What
     * they do to screens that the test has already closed is no longer the test's concern.
     */
    @After
    public void letRepliesInFlightLand() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException closedScreen) {
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The sandbox outlives a test: the app's own static state is set back as a new process would have it. */
    private static void resetStatics() throws Exception {
        setStatic("com.quick.cook.user.UserInfo", "instance", null);
        setStatic("com.quick.cook.user.UserInfoHandle", "isLogout", false);
        setStatic("com.dorrera.hzlibrary.BaseApplication", "started", false);
        setStatic("com.dorrera.hzlibrary.BaseApplication", "restarting", false);
        setStatic("com.dorrera.hzlibrary.BaseApplication", "restored", false);
        setStatic("com.quick.cook.MyApplication", "classifyListVo", null);
        setStatic("com.quick.cook.MyApplication", "studying", false);
        setStatic("com.quick.cook.MyApplication", "cookListInfo", null);
        setStatic("com.quick.cook.MyApplication", "coinsInfo", null);
        setStatic("com.quick.cook.MyApplication", "userStatus", -1);
        setStatic("com.quick.cook.MyApplication", "currentListView", null);
        setStatic("com.quick.cook.MyApplication", "focusTopView", null);
        setStatic("com.quick.cook.utils.BasketUtil", "instance", null);
        setStatic("com.quick.cook.utils.StudyAnimUtil", "instance", null);
        setStatic("com.dorrera.hzlibrary.util.ShareHelper", "instance", null);
        setStatic("com.quick.cook.activity.CookDetailActivity", "isFocusUser", false);
        setStatic("com.quick.cook.activity.QrcodeActivity", "isOpen", false);
        setStatic("com.dalvodor.wjoklib.okhttp.download.DownloadManager", "manager", null);
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
    }

    private static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs the app in as a user of the server (seeded users are "1" to "6"), as a finished login leaves it. */
    protected static AccountVo login(QuickCookServer server, String userId) {
        String token = "test" + userId + "x" + System.nanoTime();
        com.alibaba.fastjson.JSONObject row = new com.alibaba.fastjson.JSONObject();
        row.put("token", token);
        row.put("userId", userId);
        server.db.table("tokens").add(row);
        AccountVo account = new AccountVo();
        account.setToken(token);
        account.setUserId(userId);
        account.setStatus(server.db.find("users", "userId", userId).getIntValue("status"));
        UserInfoHandle.loginSuccess(RuntimeEnvironment.getApplication(), account);
        return account;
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
        // Extras reach the new screen through a Parcel, as on a device: copies, not the sender's objects.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, copy).setup().get();
    }
}
