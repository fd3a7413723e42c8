package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.crop.CropImageActivity;
import com.dorrera.hzlibrary.permission.PermissionActivity;

import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.vo.AccountVo;
import com.quick.cook.vo.CookVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import quickcook.server.Db;
import quickcook.server.QuickCookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server on 127.0.0.1 and gives tests ways to let the app's main looper run,
 * plus the steps that several test classes share: new users, server rows, a recipe's detail page,
 * list rows, texts, dialogs, toasts, pickers and a picked photo.
 */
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
                // a reply that reached a screen the test has closed
            }
            nap();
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
        // the file provider keeps the roots it found, and each test has its own folders
        setStatic("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    private static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs the app in as a user of the server (seeded users are "1" to "6"), as a finished login leaves it. */
    protected static AccountVo login(QuickCookServer server, String userId) {
        String token = "test" + userId + "x" + System.nanoTime();
        JSONObject row = new JSONObject();
        row.put("token", token);
        row.put("userId", userId);
        synchronized (server.db) {
            server.db.table("tokens").add(row);
        }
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
            nap();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** 20 ms of real time, for replies and images arriving on other threads. */
    private static void nap() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets replies that are already on their way arrive: the main looper runs for a short while of real time. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            nap();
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent() != null
                && cls.getName().equals(intent.getComponent().getClassName()));
        // Extras reach the new screen through a Parcel, as on a device: copies, not the sender's objects.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, copy).setup().get();
    }

    // ------------------------------------------------------------------ the server's users and rows

    /** A new user of the server (a copy of seeded user 2: password 12345678, status 1), not logged in. */
    protected String addUser(String nickname) {
        synchronized (db()) {
            JSONObject user = (JSONObject) db().find("users", "userId", "2").clone();
            String userId = db().newId();
            user.put("userId", userId);
            user.put("username", phoneOf(userId));
            user.put("nickName", nickname == null ? "新厨" + userId : nickname);
            db().table("users").add(user);
            return userId;
        }
    }

    /** A new user of the server, logged in; returns its userId. */
    protected String newUser(String nickname) {
        String userId = addUser(nickname);
        login(server, userId);
        return userId;
    }

    protected String newUser() {
        return newUser(null);
    }

    /** The phone number (username) of a user that addUser made. */
    protected static String phoneOf(String userId) {
        return String.format("139%08d", Long.parseLong(userId));
    }

    /** The first server row of a table whose field equals the value, or null. */
    protected JSONObject row(String table, String field, Object value) {
        synchronized (db()) {
            return db().find(table, field, value);
        }
    }

    /** The server rows of a table whose field equals the value (a copy, taken while no request is served). */
    protected List<JSONObject> rows(String table, String field, Object value) {
        synchronized (db()) {
            return db().where(table, r -> String.valueOf(value).equals(r.getString(field)));
        }
    }

    /** A form post to the server's API (unsigned), as a client other than the app sends one; the reply. */
    protected JSONObject api(String name, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.base + "QuickCookServer/" + name).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return JSONObject.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ screens

    /** The home screen, as the splash starts it. */
    protected static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A recipe's detail page, started as CookDetailActivity.jumpInto starts it, once the recipe and its collect state are in. */
    protected static CookDetailActivity openDetail(String cookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CookDetailActivity.jumpInto(caller, cookId, "");
        return loaded(startedBy(caller, CookDetailActivity.class));
    }

    protected static CookDetailActivity loaded(CookDetailActivity detail) {
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.layout_steps)).getChildCount() > 0
                && detail.findViewById(R.id.btn_collect_loading).getVisibility() == View.GONE);
        return detail;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text view under root showing exactly the given text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The OK button of a library dialog. */
    protected static void ok(Dialog dialog) {
        dialog.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
    }

    /** The message of a library dialog. */
    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.dorrera.hzlibrary.R.id.dv_tv_message)).getText().toString();
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until a toast with the text has shown (other toasts may have come after it). */
    protected static void waitToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Turns the wheels of the choose popup that is showing to the given values (one per wheel) and confirms. */
    protected static void choose(String... values) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup root = (ViewGroup) popup.getContentView();
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < values.length; i++) {
            NumberPicker picker = (NumberPicker) wheels.getChildAt(i);
            int index = Arrays.asList(picker.getDisplayedValues()).indexOf(values[i]);
            try {
                // as a turn of the wheel does: the value changes and the listener hears of it
                java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                turn.setAccessible(true);
                turn.invoke(picker, index, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** From the photo sheet that is showing: the gallery (storage granted if asked), a picture, and the crop screen saved. */
    protected static void pickPicture(BaseActivity from, int width, int height) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.pic).performClick();
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
            answerPermissions(from, true);
        }
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(from.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        cropPicture(from);
    }

    /** The picture just taken or picked goes through the crop screen unchanged. */
    protected static void cropPicture(BaseActivity from) {
        Intent cropIntent = shadowOf(from).peekNextStartedActivity();
        CropImageActivity crop = startedBy(from, CropImageActivity.class);
        crop.findViewById(R.id.btn_crop_save).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(from).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle(100);
    }

    // ------------------------------------------------------------------ lists

    /** The rows of a list, without the list's own header and footer views. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The number of rows of a list; 0 while there is no list or adapter yet. */
    protected static int count(ListView list) {
        return list == null || list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    /** The i-th row as the list's adapter builds it. */
    protected static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** The app's list (R.id.xlistview) under a screen's or fragment's view, or null. */
    protected static ListView listIn(View root) {
        return root == null ? null : root.findViewById(R.id.xlistview);
    }

    protected static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(((CookVo) rows(list).getItem(i)).getTitle());
        }
        return out;
    }

    /** A view in the list's header views (they are in the list only while laid out). */
    protected static View header(ListView list, int id) {
        for (int p = 0; p < list.getHeaderViewsCount(); p++) {
            View v = list.getAdapter().getView(p, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no header view");
    }

    /** The list's load-more footer ("查看更多"): a tap loads the next page as pulling up does. */
    protected static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    protected static String footerText(ListView list) {
        return text(footer(list), com.dorrera.hzlibrary.R.id.xlistview_footer_hint_textview);
    }

    /** Loads page after page with the footer until the list says there is no more; a further tap loads nothing. The rows. */
    protected static int pageToEnd(ListView list) {
        String noMore = list.getContext().getString(R.string.listview_footer_text_nomore);
        for (int page = 2; !noMore.equals(footerText(list)); page++) {
            assertTrue("more than 20 pages", page < 20);
            int before = count(list);
            footer(list).performClick();
            waitUntil(() -> count(list) > before || noMore.equals(footerText(list)));
        }
        int all = count(list);
        footer(list).performClick();
        settle();
        assertEquals(all, count(list));
        return all;
    }

    /** The list's own "no data" view is showing. */
    protected static boolean noDataShown(ListView list) {
        TextView noData = withText(list, "暂无数据");
        return noData != null && noData.isShown();
    }
}
