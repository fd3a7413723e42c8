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
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 17-22: links, the home lists (推荐, 最新, 关注), the first-launch guide, a cook's reviews, the scanner. */
public class HomeJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** Home as the splash starts it. */
    private HomeActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T page(HomeActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static NormalXListView list(Fragment f) {
        return f.getView().findViewById(R.id.xlistview);
    }

    private static NormalXListView list(android.app.Activity a) {
        return a.findViewById(R.id.xlistview);
    }

    /** Data rows of a list (without its headers and footer). */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Object row(ListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** A view inside the list's header views (they are in the list only while laid out). */
    private static View inHeaders(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Activities started since the last look, of any screen. */
    private static List<String> started() {
        List<String> names = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    private static View rowView(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static String footerText(ListView list) {
        return ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    private static String noMore() {
        return RuntimeEnvironment.getApplication().getString(R.string.listview_footer_text_nomore);
    }

    /** The no-data view of an XListView (its view inflated from view_nolistdata). */
    private static boolean noDataShown(ListView list) {
        View reload = findReload(list, "暂无数据");
        return reload != null && reload.getVisibility() == View.VISIBLE;
    }

    private static View findReload(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findReload(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the load-more footer and waits for the list to change. */
    private static void loadMore(ListView list) {
        int before = rows(list);
        footer(list).performClick();
        waitUntil(() -> rows(list) > before || noMore().equals(footerText(list)));
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    /** The rows of a server table (the server's rows are maps of its own class loader). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) (List<?>) db().table(name);
    }

    private Map<String, Object> find(String name, String field, String value) {
        for (Map<String, Object> row : table(name)) {
            if (value.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        throw new AssertionError("no " + name + " " + field + "=" + value);
    }

    private int approvedCooks() {
        int n = 0;
        for (Map<String, Object> c : table("cooks")) {
            if ("1".equals(String.valueOf(c.get("status")))) {
                n++;
            }
        }
        return n;
    }

    private String cookTitle(String cookId) {
        return (String) find("cooks", "cookId", cookId).get("title");
    }

    /** A new user of the server (password 12345678, as the seeded users), who follows nobody and wrote nothing. */
    @SuppressWarnings("unchecked")
    private String newUser() throws Exception {
        Object seeded = find("users", "userId", "1");
        Map<String, Object> user = (Map<String, Object>) seeded.getClass().getMethod("clone").invoke(seeded);
        String id = db().newId();
        user.put("userId", id);
        user.put("username", phoneOf(id));
        user.put("nickName", "新厨" + id);
        user.put("password", "25d55ad283aa400af464c76d713c07ad");
        user.put("status", 1);
        ((List<Object>) (List<?>) db().table("users")).add(user);
        return id;
    }

    /** A follow stored on the server, as the app's follow action leaves it. */
    @SuppressWarnings("unchecked")
    private void follow(String userId, String other) throws Exception {
        List<Object> focus = (List<Object>) (List<?>) db().table("focus");
        Map<String, Object> row = (Map<String, Object>) focus.get(0).getClass().getConstructor().newInstance();
        row.put("userId", userId);
        row.put("focusUserId", other);
        row.put("time", "2025-05-01 10:00:00");
        focus.add(row);
    }

    private static String phoneOf(String userId) {
        return String.format("139%08d", Integer.parseInt(userId));
    }

    /** Takes the rows that a test added out of the server again. */
    private void removeRows(String name, String field, String value) {
        table(name).removeIf(row -> value.equals(String.valueOf(row.get(field))));
    }

    /** Logs in on the app's login screen, as the user types it. */
    private static void logInOn(LoginActivity login, String phone) {
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("12345678");
        login.findViewById(R.id.img_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The 关注 list logged out shows its login view; its button leads to the login screen, and after logging in the list reloads. */
    private NormalXListView focusAfterLogin(HomeActivity home, String phone) {
        NormalXListView list = list(page(home, FocusNewsListFragment.class));
        waitUntil(() -> list.findViewById(R.id.btn_login) != null && shown(list.findViewById(R.id.btn_login)));
        list.findViewById(R.id.btn_login).performClick();
        logInOn(startedBy(home, LoginActivity.class), phone);
        return list;
    }

    private static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The scanner as the home page's QR button opens it, with the camera allowed or not. */
    private static QrcodeActivity openScanner(HomeActivity home) {
        home.findViewById(R.id.iv_qrcode).performClick();
        return startedBy(home, QrcodeActivity.class);
    }

    /** Points the scanner's camera at a picture. */
    private static void show(QrcodeActivity scanner, Bitmap picture) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decode(picture);
    }

    private static void waitForDetail(CookDetailActivity detail, String title) {
        waitUntil(() -> title.equals(((TextView) detail.findViewById(R.id.tv_cooktitle)).getText().toString()));
    }

    private static HomeActivity waitForRecommended(HomeActivity home) {
        ListView list = list(page(home, RecommendCookListFragment.class));
        waitUntil(() -> rows(list) > 0);
        return home;
    }

    // ------------------------------------------------------------------ job 3: deep link

    @Test
    public void aRecipeLinkOpensTheRecipeAndAUserLinkTheUserPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kuaixiaochu://quickcook?cookid=3&userid=2"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link).setup();
        CookDetailActivity detail = startedBy(controller.get(), CookDetailActivity.class);
        waitForDetail(detail, cookTitle("3"));

        // A second link reaches the running Home (singleTask).
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kuaixiaochu://quickcook?cookid=0&userid=2")));
        UserPageActivity user = startedBy(controller.get(), UserPageActivity.class);
        String nick = (String) find("users", "userId", "2").get("nickName");
        waitUntil(() -> nick.equals(((TextView) user.findViewById(R.id.tv_nickname)).getText().toString()));
    }

    @Test
    public void aLinkOpensNothingWithoutBothIdsOrWithAnotherAddress() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        String[] links = {"kuaixiaochu://quickcook?cookid=3", "kuaixiaochu://quickcook?userid=2",
                "kuaixiaochu://quickcook?cookid=0&userid=0", "other://quickcook?cookid=3&userid=2",
                "kuaixiaochu://elsewhere?cookid=3&userid=2"};
        started();
        for (String link : links) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertEquals(link, 0, started().size());
        }
    }

    // ------------------------------------------------------------------ job 17: 推荐

    @Test
    public void theRecommendedListLoadsMoreUntilTheLastPageAndRefreshes() {
        HomeActivity home = waitForRecommended(openHome());
        ListView list = list(page(home, RecommendCookListFragment.class));
        int all = approvedCooks();
        assertEquals(Math.min(10, all), rows(list));
        while (!noMore().equals(footerText(list))) {
            loadMore(list);
        }
        assertEquals(all, rows(list));

        pullDown(list);
        waitUntil(() -> rows(list) == Math.min(10, all));
        assertFalse(noMore().equals(footerText(list)));

        // a row opens its recipe
        com.quick.cook.vo.CookVo first = (com.quick.cook.vo.CookVo) row(list, 0);
        rowView(list, 0).performClick();
        CookDetailActivity detail = startedBy(home, CookDetailActivity.class);
        waitForDetail(detail, first.getTitle());
    }

    // ------------------------------------------------------------------ job 18: 最新

    @Test
    public void theNewestListShowsTheLatestRecipeFirst() {
        HomeActivity home = openHome();
        ListView list = list(page(home, CookListFragment.class));
        waitUntil(() -> rows(list) > 0);
        Map<String, Object> newest = null;
        for (Map<String, Object> c : table("cooks")) {
            if ("1".equals(String.valueOf(c.get("status"))) && (newest == null
                    || String.valueOf(c.get("createTime")).compareTo(String.valueOf(newest.get("createTime"))) > 0)) {
                newest = c;
            }
        }
        assertEquals(newest.get("title"), ((com.quick.cook.vo.CookVo) row(list, 0)).getTitle());
        rowView(list, 0).performClick();
        waitForDetail(startedBy(home, CookDetailActivity.class), (String) newest.get("title"));
    }

    @Test
    public void loadingMoreStopsAtTheLastPage() {
        HomeActivity home = openHome();
        ListView list = list(page(home, CookListFragment.class));
        waitUntil(() -> rows(list) > 0);
        while (!noMore().equals(footerText(list))) {
            loadMore(list);
        }
        footer(list).performClick();
        settle();
        assertEquals(noMore(), footerText(list));
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            assertTrue("twice: row " + i, ids.add(((com.quick.cook.vo.CookVo) row(list, i)).getCookId()));
        }
        assertEquals(approvedCooks(), ids.size());
    }

    // ------------------------------------------------------------------ job 19: 关注

    @Test
    public void theFollowFeedAsksToLogInThenShowsTheNewsOfFollowedUsers() {
        HomeActivity home = openHome();
        NormalXListView list = focusAfterLogin(home, "13800000001");
        waitUntil(() -> rows(list) > 0);
        assertFalse(shown(list.findViewById(R.id.btn_login)));
        for (int i = 0; i < rows(list); i++) {
            String sender = ((com.quick.cook.vo.UserNewsVo) row(list, i)).getSenderId();
            boolean followed = false;
            for (Map<String, Object> f : table("focus")) {
                followed |= "1".equals(f.get("userId")) && sender.equals(f.get("focusUserId"));
            }
            assertTrue("not followed: " + sender, followed);
        }
    }

    @Test
    public void anEmptyFeedShowsTheNoDataViewWhoseButtonReloads() throws Exception {
        String me = newUser();
        try {
            HomeActivity home = openHome();
            NormalXListView list = focusAfterLogin(home, phoneOf(me));
            waitUntil(() -> noDataShown(list));
            assertEquals(0, rows(list));

            follow(me, "2");
            findReload(list, "暂无数据").findViewById(R.id.btn_reload).performClick();
            waitUntil(() -> rows(list) > 0);
            assertFalse(noDataShown(list));
        } finally {
            removeRows("focus", "userId", me);
            removeRows("users", "userId", me);
        }
    }

    // ------------------------------------------------------------------ job 20: first-launch guide

    @Test
    public void theFirstLaunchGuideShowsOnceAndOpensTheDemoRecipe() {
        HomeActivity home = waitForRecommended(openHome());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("跟做模式", text(guide.getWindow().getDecorView(), com.dorrera.hzlibrary.R.id.dv_tv_title));
        guide.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        assertFalse(guide.isShowing());
        waitForDetail(startedBy(home, CookDetailActivity.class), cookTitle("1"));

        waitForRecommended(openHome());
        settle();
        int guides = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View title = d.findViewById(com.dorrera.hzlibrary.R.id.dv_tv_title);
            guides += title != null && "跟做模式".equals(((TextView) title).getText().toString()) ? 1 : 0;
        }
        assertEquals(1, guides);
    }

    // ------------------------------------------------------------------ job 21: TA的点评

    @Test
    public void anActiveCooksCardOpensTheirReviews() {
        HomeActivity home = waitForRecommended(openHome());
        ListView recommended = list(page(home, RecommendCookListFragment.class));
        ViewGroup cards = (ViewGroup) inHeaders(recommended, R.id.layout_scroll_cooker);
        idle(150); // the active cooks are asked for 100 ms after the list
        waitUntil(() -> cards.getChildCount() > 1);
        cards.getChildAt(1).findViewById(R.id.head).performClick();
        UserReplyActivity replies = startedBy(home, UserReplyActivity.class);
        String userId = replies.getIntent().getStringExtra("userId");
        int count = 0;
        for (Map<String, Object> r : table("replies")) {
            count += userId.equals(r.get("userId")) && "1".equals(String.valueOf(r.get("status"))) ? 1 : 0;
        }
        int expected = Math.min(10, count);
        ListView list = list(replies);
        waitUntil(() -> rows(list) == expected && expected > 0);
        assertEquals("2", text(inHeaders(list, R.id.tv_no), R.id.tv_no));
        assertEquals(find("users", "userId", userId).get("nickName"), text(inHeaders(list, R.id.tv_nickname), R.id.tv_nickname));
    }

    // ------------------------------------------------------------------ job 22: scan a QR code

    @Test
    public void scanningARecipeOrUserCodeOpensIt() {
        HomeActivity home = openHome();
        QrcodeActivity scanner = openScanner(home);
        answerPermissions(scanner, true);
        started();
        show(scanner, CodeUtils.createImage("http://www.recipes.example/mobile.jsp?cookid=4&userid=2", 480, 480, null));
        assertTrue(scanner.isFinishing());
        waitForDetail(startedBy(scanner, CookDetailActivity.class), cookTitle("4"));

        scanner = openScanner(home);
        show(scanner, CodeUtils.createImage("http://recipes.example/mobile.jsp?cookid=0&userid=3", 480, 480, null));
        assertTrue(scanner.isFinishing());
        UserPageActivity user = startedBy(scanner, UserPageActivity.class);
        String nick = (String) find("users", "userId", "3").get("nickName");
        waitUntil(() -> nick.equals(text(user.getWindow().getDecorView(), R.id.tv_nickname)));
    }

    @Test
    public void theScannerRefusesOtherCodesUnreadablePicturesAndNoCamera() {
        HomeActivity home = openHome();
        QrcodeActivity scanner = openScanner(home);
        answerPermissions(scanner, false);
        assertEquals("这个功能需要相机权限才能使用哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());

        scanner = openScanner(home);
        answerPermissions(scanner, true);
        started();
        String other = "http://elsewhere.example/mobile.jsp?cookid=4&userid=2";
        show(scanner, CodeUtils.createImage(other, 480, 480, null));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("解析错误！内容如下：\n" + other, text(error.getWindow().getDecorView(), com.dorrera.hzlibrary.R.id.dv_tv_message));
        assertFalse(scanner.isFinishing());
        error.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(0, started().size());

        scanner = openScanner(home);
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(android.graphics.Color.WHITE);
        show(scanner, blank);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        assertEquals(0, started().size());
    }
}
