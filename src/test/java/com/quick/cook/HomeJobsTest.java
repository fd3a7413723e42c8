/*
 * Drives the home screen and the screens it opens through Robolectric, and checks what they show
 * against the rows of the database held by the shared base class. The helpers find a home page
 * fragment by class, reach its list view, empty the queue of started activities, and send a
 * finger's pull-down gesture to a list. Most tests follow one pattern: open Home, wait until a
 * list has rows, click a row or a button, take the activity that click started, and wait until
 * that screen shows text read back from the database. started() consumes the queue of started
 * activities, so a test calls it once to clear earlier launches before it counts new ones.
 */
package com.quick.cook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.LoginActivity;
import com.quick.cook.activity.QrcodeActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.activity.UserReplyActivity;
import com.quick.cook.fragment.CookListFragment;
import com.quick.cook.fragment.FocusNewsListFragment;
import com.quick.cook.fragment.RecommendCookListFragment;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.UserNewsVo;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links, the home lists (推荐, 最新, 关注), the first-launch guide, a cook's reviews, the scanner. */
public class HomeJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    private static <T extends Fragment> T page(HomeActivity home, Class<T> cls) {
        // Looks through every fragment the home activity's manager holds and returns the first one
        // of the requested class. Because isInstance is used, a subclass of that class also
        // matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // An AssertionError, rather than a null return, stops the test at once and names the
        // missing page class.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static NormalXListView list(Fragment f) {
        // Reads from the fragment's root view, so the fragment must already have created its view.
        // Before that point getView() returns null.
        return f.getView().findViewById(R.id.xlistview);
    }

    /** Activities started since the last look, of any screen. */
    private static List<String> started() {
        List<String> names = new java.util.ArrayList<>();
        // Each call to getNextStartedActivity removes one intent from the shadow queue. The loop
        // therefore empties the queue, and a second call made right after returns an empty list.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Explicit intents are named by their target class and implicit ones by their action,
            // so both kinds are counted.
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        // All events share the down time t. Each later event's time is t plus its y value, so the
        // event times rise as the finger moves.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves from y 80 to y 650 in 30-pixel steps, which is 20 moves and a drag of 600 pixels
        // below the down point at y 50.
        for (int y = 80; y <= 650; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at the last move's position, which ends the gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    private int approvedCooks() {
        // Counts the cooks rows with status 1. The tests compare the recommended list's total
        // against this count.
        return rows("cooks", "status", 1).size();
    }

    private String cookTitle(String cookId) {
        // Reads the stored title for a cook id. The detail screen is expected to show this title.
        return row("cooks", "cookId", cookId).getString("title");
    }

    /** Logs in on the app's login screen, as the user types it. */
    private static void logInOn(LoginActivity login, String phone) {
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("12345678");
        // The checkbox is clicked before the login button, in the same order a user would tap
        // them.
        login.findViewById(R.id.img_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // Returns only once the login screen is finishing, so the caller continues in the
        // logged-in state.
        waitUntil(login::isFinishing);
    }

    /** The 关注 list logged out shows its login view; its button leads to the login screen, and after logging in the list reloads. */
    private NormalXListView focusAfterLogin(HomeActivity home, String phone) {
        NormalXListView list = list(page(home, FocusNewsListFragment.class));
        // Waits until the button exists and until it and every ancestor are visible, because the
        // view can sit in the list while still hidden.
        waitUntil(() -> list.findViewById(R.id.btn_login) != null && shown(list.findViewById(R.id.btn_login)));
        list.findViewById(R.id.btn_login).performClick();
        // Drives the login screen that the button started, through the same fields a user fills
        // in.
        logInOn(startedBy(home, LoginActivity.class), phone);
        return list;
    }

    private static boolean shown(View v) {
        // Walks up from the view through each parent that is a View. The walk ends at the first
        // parent that is not a View, such as the root's parent.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // A GONE or INVISIBLE ancestor hides the view, so checking the view's own visibility
            // is not enough.
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The scanner as the home page's QR button opens it, with the camera allowed or not. */
    private static QrcodeActivity openScanner(HomeActivity home) {
        // The caller answers the camera permission request afterwards, through answerPermissions.
        home.findViewById(R.id.iv_qrcode).performClick();
        return startedBy(home, QrcodeActivity.class);
    }

    /** Points the scanner's camera at a picture. */
    private static void show(QrcodeActivity scanner, Bitmap picture) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decode(picture);
    }

    private static void waitForDetail(CookDetailActivity detail, String title) {
        // Polls until the title text equals the given title. Matching a title from the database
        // proves the screen loaded the right recipe, not only that it opened.
        waitUntil(() -> title.equals(((TextView) detail.findViewById(R.id.tv_cooktitle)).getText().toString()));
    }

    private static HomeActivity waitForRecommended(HomeActivity home) {
        ListView list = list(page(home, RecommendCookListFragment.class));
        // Waits for at least one row, then returns the same activity so the call can wrap
        // openHome().
        waitUntil(() -> count(list) > 0);
        return home;
    }

    // ------------------------------------------------------------------ deep link

    @Test
    public void aRecipeLinkOpensTheRecipeAndAUserLinkTheUserPage() {
        // The link carries both a recipe id and a user id. With a non-zero cookid, the recipe
        // screen is what should open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kuaixiaochu://quickcook?cookid=3&userid=2"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager checks that the manifest declares an
        // activity for this scheme and host. The test then launches that resolved component.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link).setup();
        // Home itself starts the recipe screen from the link it was launched with.
        CookDetailActivity detail = startedBy(controller.get(), CookDetailActivity.class);
        waitForDetail(detail, cookTitle("3"));

        // A second link reaches the running Home (singleTask).
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kuaixiaochu://quickcook?cookid=0&userid=2")));
        // With cookid 0, the same link shape opens the user's page instead of a recipe.
        UserPageActivity user = startedBy(controller.get(), UserPageActivity.class);
        String nick = row("users", "userId", "2").getString("nickName");
        waitUntil(() -> nick.equals(((TextView) user.findViewById(R.id.tv_nickname)).getText().toString()));
    }

    /**
     * The five links cover a missing userid, a missing cookid, both ids zero, another scheme, and
     * another host. None of them may start any activity.
     */
    @Test
    public void aLinkOpensNothingWithoutBothIdsOrWithAnotherAddress() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        String[] links = {"kuaixiaochu://quickcook?cookid=3", "kuaixiaochu://quickcook?userid=2",
                "kuaixiaochu://quickcook?cookid=0&userid=0", "other://quickcook?cookid=3&userid=2",
                "kuaixiaochu://elsewhere?cookid=3&userid=2"};
        // Clears the launches made while Home was set up, so each count in the loop sees only what
        // its link started.
        started();
        for (String link : links) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // The link is used as the assertion message, so a failure names the link that started
            // something.
            assertEquals(link, 0, started().size());
        }
    }

    // ------------------------------------------------------------------ 推荐 (paging stops at the last page)

    @Test
    public void theRecommendedListLoadsMoreUntilTheLastPageAndRefreshes() {
        HomeActivity home = waitForRecommended(openHome());
        ListView list = list(page(home, RecommendCookListFragment.class));
        int all = approvedCooks();
        // The first page holds at most ten rows. For example, 25 approved cooks show 10 rows and 4
        // approved cooks show 4.
        assertEquals(Math.min(10, all), count(list));
        // After loading every page, the row total must equal the number of approved cooks.
        assertEquals(all, pageToEnd(list));

        pullDown(list);
        // A pull-down reloads from the first page, so the count drops back to min(10, all).
        waitUntil(() -> count(list) == Math.min(10, all));
        // After a reload the footer must no longer show the no-more text.
        assertFalse(list.getContext().getString(R.string.listview_footer_text_nomore).equals(footerText(list)));

        // a row opens its recipe
        CookVo first = (CookVo) rows(list).getItem(0);
        // Clicking the first row must open the recipe whose title was read from that row's item.
        row(list, 0).performClick();
        CookDetailActivity detail = startedBy(home, CookDetailActivity.class);
        waitForDetail(detail, first.getTitle());
    }

    // ------------------------------------------------------------------ 最新

    @Test
    public void theNewestListShowsTheLatestRecipeFirst() {
        HomeActivity home = openHome();
        ListView list = list(page(home, CookListFragment.class));
        waitUntil(() -> count(list) > 0);
        // Picks the approved cook whose createTime string compares greatest. The newest list must
        // put this cook first.
        JSONObject newest = rows("cooks", "status", 1).stream().max(Comparator.comparing(c -> c.getString("createTime"))).get();
        assertEquals(newest.getString("title"), ((CookVo) rows(list).getItem(0)).getTitle());
        row(list, 0).performClick();
        waitForDetail(startedBy(home, CookDetailActivity.class), newest.getString("title"));
    }

    // ------------------------------------------------------------------ 关注

    @Test
    public void theFollowFeedAsksToLogInThenShowsTheNewsOfFollowedUsers() {
        HomeActivity home = openHome();
        // The assertions below read the follows of user id 1, so this phone number must log in as
        // that user.
        NormalXListView list = focusAfterLogin(home, "13800000001");
        waitUntil(() -> count(list) > 0);
        // Once rows arrive, the login button must no longer be visible.
        assertFalse(shown(list.findViewById(R.id.btn_login)));
        List<JSONObject> followed = rows("focus", "userId", "1");
        // Every row's sender must appear as a focusUserId among user 1's follow rows. The sender
        // id goes into the failure message.
        for (int i = 0; i < count(list); i++) {
            String sender = ((UserNewsVo) rows(list).getItem(i)).getSenderId();
            assertTrue("not followed: " + sender, followed.stream().anyMatch(f -> sender.equals(f.getString("focusUserId"))));
        }
    }

    /** An empty result shows the no-data view. */
    @Test
    public void anEmptyFeedShowsTheNoDataViewWhoseButtonReloads() {
        // A newly added user follows nobody, so the feed's first page comes back empty.
        String me = addUser(null);
        HomeActivity home = openHome();
        NormalXListView list = focusAfterLogin(home, phoneOf(me));
        waitUntil(() -> noDataShown(list));
        assertEquals(0, count(list));

        JSONObject focus = new JSONObject();
        focus.put("userId", me);
        focus.put("focusUserId", "2");
        focus.put("time", "2025-05-01 10:00:00");
        // The row is added while holding db()'s lock, so it does not interleave with other code
        // that locks the same object.
        synchronized (db()) {
            db().table("focus").add(focus);
        }
        ((View) withText(list, "暂无数据").getParent()).findViewById(R.id.btn_reload).performClick();
        // Clicking the reload button next to the no-data text fetches again. The new follow of
        // user 2 must now produce rows and hide the no-data view.
        waitUntil(() -> count(list) > 0);
        assertFalse(noDataShown(list));
    }

    // ------------------------------------------------------------------ first-launch guide

    @Test
    public void theFirstLaunchGuideShowsOnceAndOpensTheDemoRecipe() {
        HomeActivity home = waitForRecommended(openHome());
        // Takes the latest dialog shown after Home's recommended list loads, which is expected to
        // be the guide.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("跟做模式", text(guide.getWindow().getDecorView(), com.dorrera.hzlibrary.R.id.dv_tv_title));
        // Confirming the guide closes it and opens the demo recipe, which is cook 1.
        ok(guide);
        assertFalse(guide.isShowing());
        waitForDetail(startedBy(home, CookDetailActivity.class), cookTitle("1"));

        // Opens Home a second time. The guide must not appear again.
        waitForRecommended(openHome());
        settle();
        int guides = 0;
        // Counts every dialog shown during the test whose title view carries the guide title. Only
        // the first launch's dialog may match, so the total must be 1.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View title = d.findViewById(com.dorrera.hzlibrary.R.id.dv_tv_title);
            guides += title != null && "跟做模式".equals(((TextView) title).getText().toString()) ? 1 : 0;
        }
        assertEquals(1, guides);
    }

    // ------------------------------------------------------------------ TA的点评

    @Test
    public void anActiveCooksCardOpensTheirReviews() {
        HomeActivity home = waitForRecommended(openHome());
        ListView recommended = list(page(home, RecommendCookListFragment.class));
        // The active cooks' cards sit in one of the recommended list's header views.
        ViewGroup cards = (ViewGroup) header(recommended, R.id.layout_scroll_cooker);
        idle(150); // the active cooks are asked for 100 ms after the list
        // At least two children are required because the test clicks the card at index 1.
        waitUntil(() -> cards.getChildCount() > 1);
        cards.getChildAt(1).findViewById(R.id.head).performClick();
        UserReplyActivity replies = startedBy(home, UserReplyActivity.class);
        // The user id passed to the replies screen decides which replies rows are expected.
        String userId = replies.getIntent().getStringExtra("userId");
        // Only replies with status 1 count, and the first page holds at most ten. For example, 14
        // such replies give 10 rows and 3 give 3.
        long reviews = rows("replies", "userId", userId).stream().filter(r -> r.getIntValue("status") == 1).count();
        int expected = (int) Math.min(10, reviews);
        ListView list = replies.findViewById(R.id.xlistview);
        // The expected > 0 condition keeps the wait from passing on an empty list when the user
        // has no replies.
        waitUntil(() -> count(list) == expected && expected > 0);
        assertEquals("2", text(header(list, R.id.tv_no), R.id.tv_no));
        // The header's nickname must match the users row for the id the screen was given.
        assertEquals(row("users", "userId", userId).getString("nickName"), text(header(list, R.id.tv_nickname), R.id.tv_nickname));
    }

    // ------------------------------------------------------------------ scan a QR code

    @Test
    public void scanningARecipeOrUserCodeOpensIt() {
        HomeActivity home = openHome();
        QrcodeActivity scanner = openScanner(home);
        // With the camera allowed, the scanner stays open and is ready to decode.
        answerPermissions(scanner, true);
        // Clears earlier launches before the scans.
        started();
        show(scanner, CodeUtils.createImage("http://www.recipes.example/mobile.jsp?cookid=4&userid=2", 480, 480, null));
        assertTrue(scanner.isFinishing());
        waitForDetail(startedBy(scanner, CookDetailActivity.class), cookTitle("4"));

        scanner = openScanner(home);
        show(scanner, CodeUtils.createImage("http://recipes.example/mobile.jsp?cookid=0&userid=3", 480, 480, null));
        assertTrue(scanner.isFinishing());
        UserPageActivity user = startedBy(scanner, UserPageActivity.class);
        String nick = row("users", "userId", "3").getString("nickName");
        waitUntil(() -> nick.equals(text(user.getWindow().getDecorView(), R.id.tv_nickname)));
    }

    @Test
    public void theScannerRefusesOtherCodesUnreadablePicturesAndNoCamera() {
        HomeActivity home = openHome();
        QrcodeActivity scanner = openScanner(home);
        // Refusing the camera must show a toast and close the scanner.
        answerPermissions(scanner, false);
        assertToast("这个功能需要相机权限才能使用哦~");
        assertTrue(scanner.isFinishing());

        scanner = openScanner(home);
        answerPermissions(scanner, true);
        started();
        // Same path and ids as an accepted code; only the host differs.
        String other = "http://elsewhere.example/mobile.jsp?cookid=4&userid=2";
        show(scanner, CodeUtils.createImage(other, 480, 480, null));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // A code with an unaccepted host opens an error dialog that quotes the decoded text in
        // full.
        assertEquals("解析错误！内容如下：\n" + other, message(error));
        // The scanner stays open until the dialog is confirmed. After that it finishes without
        // starting any screen.
        assertFalse(scanner.isFinishing());
        ok(error);
        assertTrue(scanner.isFinishing());
        assertEquals(0, started().size());

        scanner = openScanner(home);
        // A blank white bitmap holds no code, so decoding fails with a toast, the scanner closes,
        // and nothing starts.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(android.graphics.Color.WHITE);
        show(scanner, blank);
        assertToast("解析二维码失败");
        assertTrue(scanner.isFinishing());
        assertEquals(0, started().size());
    }
}
