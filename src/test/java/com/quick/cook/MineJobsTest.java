/*
 * Robolectric tests that drive the Mine tab of HomeActivity and the screens it opens, checking
 * both the text on screen and the rows kept in the table store returned by db(). Most tests first
 * seed rows for a new user, always inside a block synchronized on db(), then call openMineTab,
 * then click views. Screens started by a click are picked up afterwards with startedBy, and
 * dialogs with ShadowDialog.getLatestDialog, so each lookup must follow the click that opens it. A
 * test that changes a shared config row restores it in a finally block.
 */
package com.quick.cook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.alibaba.fastjson.JSONObject;
import com.quick.cook.activity.EditActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.MyBasketActivity;
import com.quick.cook.activity.MyCoinsActivity;
import com.quick.cook.activity.MyCollectActivity;
import com.quick.cook.activity.MyCookActivity;
import com.quick.cook.activity.MyHistoryActivity;
import com.quick.cook.activity.MyMenuActivity;
import com.quick.cook.activity.MyPhotoActivity;
import com.quick.cook.activity.MyfansActivity;
import com.quick.cook.activity.MyfocusActivity;
import com.quick.cook.activity.SelectShareUserImgActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.BasketUtil;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.FoodVo;
import com.quick.cook.vo.UserVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and what opens from it. */
public class MineJobsTest extends AppTestBase {

    /**
     * The focus, fans, coins and photo screens all keep their list under the id xlistview, so one
     * helper counts the rows of any of them.
     */
    private static int rowCount(Activity a) {
        return count(a.findViewById(R.id.xlistview));
    }

    /**
     * Presses OK on the newest dialog, then lets 100 ms pass so the effect of the confirmed action
     * is on screen before the next assertion reads it.
     */
    private static void confirm() {
        ok(ShadowDialog.getLatestDialog());
        idle(100);
    }

    private HomeActivity openMineTab() {
        // Storage is marked mounted before the home screen is created, so that state is already in
        // place when the tab's code first runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_mine).performClick();
        // The idle lets the Mine tab finish switching in before a caller reads its views.
        idle(100);
        return home;
    }

    @Test
    public void mineTabShowsMySummary() {
        // One menu holding two collected recipes: the collect counter is expected to read "2 个",
        // so it counts menucooks rows rather than menus.
        String me = newUser("小测试甲");
        synchronized (db()) {
            JSONObject menu = new JSONObject();
            menu.put("menuId", db().newId());
            menu.put("userId", me);
            menu.put("title", "常做");
            db().table("menus").add(menu);
            for (String cookId : new String[]{"1", "2"}) {
                JSONObject collected = new JSONObject();
                collected.put("menuId", menu.get("menuId"));
                collected.put("cookId", cookId);
                collected.put("userId", me);
                db().table("menucooks").add(collected);
            }
        }
        HomeActivity home = openMineTab();
        // The counters below are read once with no waiting, so the test waits for the nickname
        // first, which shows that the profile has loaded.
        waitUntil(() -> "小测试甲".equals(text(home, R.id.tv_nickname)));
        assertEquals("0", text(home, R.id.tv_focusnum));
        assertEquals("2 个", text(home, R.id.tv_collectnum));
        assertEquals("0 件待购买", text(home, R.id.tv_basket));
        // Only the " 篇" suffix is checked, so the draft number itself is left unasserted.
        waitUntil(() -> text(home, R.id.tv_draftnum).endsWith(" 篇"));
    }

    @Test
    public void mineTabTakesTheCardStyleTheServerChooses() {
        // The configs row whose key is 2 holds the Mine tab style, and 1 selects the card style;
        // its old value is restored in the finally block so later tests see the seeded setting.
        JSONObject style = row("configs", "key", 2);
        Object before = style.get("value");
        style.put("value", 1);
        try {
            newUser("卡片小厨");
            HomeActivity home = openHome();
            // The tab is clicked only after the stored type reads 1, so the tab is built while the
            // card style is already in force.
            waitUntil(() -> SPHandle.getMineFragmentType() == 1);
            home.findViewById(R.id.layout_mine).performClick();
            waitUntil(() -> "卡片小厨".equals(text(home, R.id.tv_nickname)));
            // The card style is recognised by a visible shadow view and a hidden divider line.
            assertEquals(View.VISIBLE, home.findViewById(R.id.shadow).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.line).getVisibility());
        } finally {
            style.put("value", before);
        }
    }

    @Test
    public void changeMyAvatar() throws Exception {
        String me = newUser("换头像");
        Object headBefore = row("users", "userId", me).get("headImg");
        HomeActivity home = openMineTab();
        waitUntil(() -> "换头像".equals(text(home, R.id.tv_nickname)));
        home.findViewById(R.id.iv_head).performClick();
        // A 300 by 200 picture is picked.
        pickPicture(home, 300, 200);
        waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        Object picked = row("users", "userId", me).get("headImg");
        // The stored headImg must differ from the value before the change.
        assertNotEquals(headBefore, picked);

        // the camera app writes its picture through the uri the app hands it
        ShadowToast.reset();
        home.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The camera option goes through a permission request, and all permissions are granted
        // here.
        answerPermissions(home, true);
        // The camera intent is taken from the queue, because the same object is needed to deliver
        // its result.
        Intent capture = shadowOf(home).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app must hand the camera a content uri, not a file path.
        assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries null data, so the app has to read the picture from the uri it handed
        // out, not from the returned intent.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        cropPicture(home);
        waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The value is compared with the picked avatar, so the camera upload must replace the
        // first one.
        assertNotEquals(picked, row("users", "userId", me).get("headImg"));
    }

    private UserPageActivity openUserPage(String userId) {
        // Opens a profile directly by its userId extra, without going through the Mine tab;
        // setup() takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("userId", userId);
        return Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
    }

    @Test
    public void userPageShowsMineOrAnothersProfileRecipesAndNews() {
        newUser("主页小厨");
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_page).performClick();
        UserPageActivity mine = startedBy(home, UserPageActivity.class);
        waitUntil(() -> "主页小厨".equals(text(mine, R.id.tv_nickname)));
        // The edit button is visible on the user's own page.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_edit).getVisibility());

        // User "4" is another seeded user, so this page is someone else's.
        UserPageActivity other = openUserPage("4");
        waitUntil(() -> text(other, R.id.tv_nickname).length() > 0);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focus).getVisibility());
        // Fragment 0 of the page is the profile information page.
        View info = other.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> info.findViewById(R.id.layout_city).getVisibility() == View.VISIBLE);
        // The expected city text keeps a trailing space after each part.
        assertEquals("广东 广州 ", text(info, R.id.tv_city));
        ViewPager pager = other.findViewById(R.id.viewpager_minepage);
        // Stepping to page 1 and then to page 2 lets the third fragment be created before its list
        // is read.
        pager.setCurrentItem(1);
        idle(100);
        pager.setCurrentItem(2);
        // The list of fragment 2 must load more than three rows for user 4.
        waitUntil(() -> count(listIn(other.getSupportFragmentManager().getFragments().get(2).getView())) > 3);
    }

    /**
     * Reaches the user's own page through the Mine tab, and returns once the given nickname is
     * shown on it.
     */
    private UserPageActivity openMyPage(String nickname) {
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_page).performClick();
        UserPageActivity page = startedBy(home, UserPageActivity.class);
        waitUntil(() -> nickname.equals(text(page, R.id.tv_nickname)));
        return page;
    }

    @Test
    public void changeMyHomePageBackground() throws Exception {
        String me = newUser("换背景");
        // The headBgImg value before the change, kept to prove the upload stored a new one.
        Object before = row("users", "userId", me).get("headBgImg");
        UserPageActivity page = openMyPage("换背景");
        page.findViewById(R.id.layout_headbg).performClick();
        pickPicture(page, 400, 400);
        waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, row("users", "userId", me).get("headBgImg"));
    }

    /** A picker hands back the chosen value. */
    @Test
    public void editMyProfileWithThePickers() {
        String me = newUser("改资料");
        UserPageActivity page = openMyPage("改资料");
        View info = page.getSupportFragmentManager().getFragments().get(0).getView();
        // The signature the new user starts with is checked first, so the later check that it was
        // cleared is meaningful.
        waitUntil(() -> "无辣不欢".equals(text(info, R.id.tv_signature)));
        page.findViewById(R.id.tv_edit).performClick();
        // The edit screen is started after a delay, so the test waits until the start is queued
        // before taking it.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        EditActivity edit = startedBy(page, EditActivity.class);
        EditText nickname = edit.findViewById(R.id.et_nickname);
        assertEquals("改资料", nickname.getText().toString());

        // A nickname containing "官方小厨" is refused with a toast, and the edit screen stays open.
        nickname.setText("官方小厨" + me);
        edit.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> "昵称含有不允许使用的词语".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        nickname.setText("新名字" + me);
        // Clears the signature, which the page must later show as empty.
        edit.findViewById(R.id.iv_signature_clear).performClick();
        edit.findViewById(R.id.tv_sex).performClick();
        // Each picker is opened by its field and answered through choose; the city picker takes
        // province, city and district in that order.
        choose("女");
        edit.findViewById(R.id.tv_age).performClick();
        choose("30岁");
        edit.findViewById(R.id.tv_job).performClick();
        choose("教育");
        edit.findViewById(R.id.tv_starsign).performClick();
        choose("天秤座");
        edit.findViewById(R.id.tv_city).performClick();
        choose("浙江省", "杭州市", "西湖区");
        edit.findViewById(R.id.tv_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = row("users", "userId", me);
        assertEquals("新名字" + me, user.get("nickName"));
        // Choosing "女" is stored as sex 2.
        assertEquals(2, ((Number) user.get("sex")).intValue());
        // The stored fields are joined with spaces, except province, city and area, which are
        // joined directly, giving "浙江省杭州市西湖区".
        assertEquals("30岁 教育 天秤座 浙江省杭州市西湖区",
                user.get("age") + " " + user.get("job") + " " + user.get("starsign") + " " + user.get("province") + user.get("city") + user.get("area"));
        // After saving, both the page header and the info fragment show the new values.
        waitUntil(() -> ("新名字" + me).equals(text(page, R.id.tv_nickname)));
        waitUntil(() -> "".equals(text(info, R.id.tv_signature)));
    }

    @Test
    public void makeAndShareAUsersQrCodeImage() throws Exception {
        newUser("二维码");
        UserPageActivity page = openUserPage("4");
        waitUntil(() -> text(page, R.id.tv_nickname).length() > 0);
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qrcode).performClick();
        // The intent is only peeked, so it stays queued for startedBy, and the test keeps it to
        // hand the result back later.
        Intent asked = shadowOf(page).peekNextStartedActivity();
        SelectShareUserImgActivity select = startedBy(page, SelectShareUserImgActivity.class);
        assertEquals(text(page, R.id.tv_nickname), text(select, R.id.tv_nickname));
        // The QR image view must hold a drawable once the screen is up.
        assertTrue(((ImageView) select.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        select.findViewById(R.id.tv_right).performClick();
        assertTrue(select.isFinishing());
        // The selection screen's result code and intent are passed back by hand through
        // receiveResult.
        shadowOf(page).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The share dialog's "more" entry must send an ACTION_SEND intent with the image as its
        // stream.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlShareMore).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri must open through the content resolver and hold at least one byte.
        try (java.io.InputStream in = page.getContentResolver().openInputStream(image)) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /**
     * Adds a focus row in which userId follows focusUserId, with a fixed time.
     */
    private void follows(String userId, String focusUserId) {
        JSONObject focus = new JSONObject();
        focus.put("userId", userId);
        focus.put("focusUserId", focusUserId);
        focus.put("time", "2025-06-01 10:00:00");
        synchronized (db()) {
            db().table("focus").add(focus);
        }
    }

    @Test
    public void followAndFansListsOfMineOrAnotherUser() {
        String me = newUser("有关注");
        // This user follows users 1 and 4, and user 3 follows this user: two followed users and
        // one fan.
        follows(me, "1");
        follows(me, "4");
        follows("3", me);
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_focusnum).performClick();
        MyfocusActivity focusList = startedBy(home, MyfocusActivity.class);
        assertEquals(home.getString(R.string.activity_myfocus_title), text(focusList, R.id.tv_title));
        waitUntil(() -> rowCount(focusList) == 2);
        ListView list = focusList.findViewById(R.id.xlistview);
        // The view for adapter position 1 is built through getView and clicked; it is expected to
        // be user 4, the second followed.
        rows(list).getView(1, null, list).performClick();
        UserPageActivity followed = startedBy(focusList, UserPageActivity.class);
        assertEquals("4", followed.getIntent().getStringExtra("userId"));

        home.findViewById(R.id.layout_fansnum).performClick();
        MyfansActivity fansList = startedBy(home, MyfansActivity.class);
        waitUntil(() -> rowCount(fansList) == 1);

        UserPageActivity other = openUserPage("4");
        waitUntil(() -> text(other, R.id.tv_nickname).length() > 0);
        other.findViewById(R.id.layout_myfans).performClick();
        MyfansActivity othersFans = startedBy(other, MyfansActivity.class);
        // Another user's fans list has the title "ta的粉丝".
        assertEquals("ta的粉丝", text(othersFans, R.id.tv_title));
        waitUntil(() -> rowCount(othersFans) > 0);
        boolean meAmongThem = false;
        ListView fans = othersFans.findViewById(R.id.xlistview);
        for (int i = 0; i < count(fans); i++) {
            // Every row is checked, because the fan of user 4 made by this test can sit anywhere
            // in that list.
            meAmongThem |= me.equals(((UserVo) rows(fans).getItem(i)).getUserId());
        }
        assertTrue(meAmongThem);
    }

    /** The fans list pages. */
    @Test
    public void theFansListLoadsItsNextPage() {
        String me = newUser("粉丝多");
        for (int i = 0; i < 11; i++) {
            follows(addUser("粉丝" + i), me);
        }
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_fansnum).performClick();
        MyfansActivity fansList = startedBy(home, MyfansActivity.class);
        waitUntil(() -> rowCount(fansList) == 10);
        footer(fansList.findViewById(R.id.xlistview)).performClick();
        waitUntil(() -> rowCount(fansList) == 11);
    }

    private int coins(String userId) {
        // The user's coin balance as stored, read as an int.
        return row("users", "userId", userId).getIntValue("coins");
    }

    /** Mine 小厨币 -> MyCoinsActivity, with the balance shown; its controller, to leave and return to it. */
    private ActivityController<MyCoinsActivity> openMyCoins(String userId) {
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_score).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent is taken by hand and built with buildActivity so the caller gets the
        // controller and can pause and resume the screen.
        assertEquals(MyCoinsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyCoinsActivity> controller = Robolectric.buildActivity(MyCoinsActivity.class, intent).setup();
        MyCoinsActivity coinsPage = controller.get();
        // The method returns only once the shown balance equals the stored one.
        waitUntil(() -> String.valueOf(coins(userId)).equals(text(coinsPage, R.id.tv_coin)));
        return controller;
    }

    /** 赚小厨币 -> 开始观看, and the reward video plays to its end. */
    private void watchRewardVideo(MyCoinsActivity coinsPage) {
        // Clicks the earn entry, confirms the dialog, then lets VIDEO_TIME_MS plus 100 ms pass so
        // the video plays to its end.
        assertEquals(View.VISIBLE, coinsPage.findViewById(R.id.layout_add_coin).getVisibility());
        coinsPage.findViewById(R.id.layout_add_coin).performClick();
        ok(ShadowDialog.getLatestDialog());
        idle(TTRewardVideoAd.VIDEO_TIME_MS + 100);
    }

    /** A coin reward is counted once. */
    @Test
    public void myCoinsAndEarningByWatchingARewardVideoCountedOnce() {
        String me = newUser("看视频");
        ActivityController<MyCoinsActivity> controller = openMyCoins(me);
        MyCoinsActivity coinsPage = controller.get();
        int before = coins(me);
        // The list is empty before any reward has been earned.
        assertEquals(0, rowCount(coinsPage));
        watchRewardVideo(coinsPage);
        // One finished video adds exactly one coin.
        waitUntil(() -> coins(me) == before + 1);
        // the ad network's callback for the same video again pays nothing
        String transId = row("rewardvideos", "userId", me).getString("transId");
        String token = UserInfo.getInstance().getAccount().getToken();
        assertNotEquals(1, api("rewardvideo", "user_id", token, "trans_id", transId).getIntValue("errcode"));
        // Pausing and resuming makes the screen show the balance again, which must still be the
        // old balance plus one, with one row listed.
        controller.pause().resume();
        waitUntil(() -> String.valueOf(before + 1).equals(text(coinsPage, R.id.tv_coin)));
        waitUntil(() -> rowCount(coinsPage) == 1);
        assertEquals(before + 1, coins(me));
    }

    private MyMenuActivity openMyFolders() {
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_collect).performClick();
        MyMenuActivity folders = startedBy(home, MyMenuActivity.class);
        // The folder screen is ready once its total text starts with "共 ".
        waitUntil(() -> text(folders, R.id.tv_total).startsWith("共 "));
        return folders;
    }

    /** 新建 with the given name, confirmed; the dialog. */
    private static android.app.Dialog newFolder(MyMenuActivity folders, String name) {
        // tv_right opens the new-folder dialog; the name goes into et_menu before OK, and the
        // dialog is returned so callers can check whether it stayed open.
        folders.findViewById(R.id.tv_right).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_menu)).setText(name);
        ok(dialog);
        return dialog;
    }

    @Test
    public void createAFavouriteFolderAndOpenItsRecipes() {
        String me = newUser("收藏夹");
        MyMenuActivity folders = openMyFolders();
        assertEquals("共 0 个菜单", text(folders, R.id.tv_total));
        newFolder(folders, "下饭菜");
        // One folder gives "共 1 个菜单".
        waitUntil(() -> "共 1 个菜单".equals(text(folders, R.id.tv_total)));
        JSONObject menu = row("menus", "userId", me);
        assertEquals("下饭菜", menu.get("title"));
        JSONObject collected = new JSONObject();
        collected.put("menuId", menu.get("menuId"));
        collected.put("cookId", "1");
        collected.put("userId", me);
        collected.put("time", "2025-06-01 10:00:00");
        // Recipe 1 is put into the new folder directly in the store, so the folder list shows one
        // recipe.
        synchronized (db()) {
            db().table("menucooks").add(collected);
        }

        ListView list = folders.findViewById(R.id.xlistview);
        waitUntil(() -> count(list) == 1);
        // The first child after the header views is the first folder row.
        View shown = list.getChildAt(list.getHeaderViewsCount());
        // A long press is simulated: down, then a wait past the long-press timeout, then up.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        assertEquals("下饭菜", ((EditText) edit.findViewById(R.id.et_menu)).getText().toString());
        // The long press opens the edit dialog with the folder's name and starts no activity.
        assertEquals(null, shadowOf(folders).getNextStartedActivity());
        // A plain click on the same row opens the folder's recipes, titled with its name.
        row(list, 0).performClick();
        MyCollectActivity folder = startedBy(folders, MyCollectActivity.class);
        assertEquals("下饭菜", text(folder, R.id.tv_title));
        waitUntil(() -> count(listIn(folder.getSupportFragmentManager().getFragments().get(0).getView())) == 1);
    }

    /** A folder name left empty is refused as the code refuses it. */
    @Test
    public void aFolderNameLeftEmptyIsRefused() {
        String me = newUser("空名字");
        MyMenuActivity folders = openMyFolders();
        // A name of three spaces must be refused with "菜单名不能为空", and the dialog must stay open.
        android.app.Dialog dialog = newFolder(folders, "   ");
        assertEquals("菜单名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After settle, no menus row exists for the user and the total still reads 0.
        settle();
        assertEquals(null, row("menus", "userId", me));
        assertEquals("共 0 个菜单", text(folders, R.id.tv_total));
    }

    /** A recipe of the user, copied from seeded recipe 1, in the given review status. */
    private void myRecipe(String userId, int status) {
        // Recipe 1 is cloned and given a new id, the owner and the status, so its other fields
        // stay those of the seeded recipe.
        JSONObject cook = (JSONObject) row("cooks", "cookId", "1").clone();
        cook.put("cookId", db().newId());
        cook.put("userId", userId);
        cook.put("status", status);
        synchronized (db()) {
            db().table("cooks").add(cook);
        }
    }

    @Test
    public void myPublishedRecipesWithTheirReviewStatus() {
        String me = newUser("有作品");
        // Statuses 0 and 2 must show as "审核中" and "审核失败"; the labels are compared as a set, so
        // which status gives which label and the row order are left unchecked.
        myRecipe(me, 0);
        myRecipe(me, 2);
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_cooknum).performClick();
        MyCookActivity mine = startedBy(home, MyCookActivity.class);
        waitUntil(() -> count(listIn(mine.getSupportFragmentManager().getFragments().get(0).getView())) == 2);
        ListView list = listIn(mine.getSupportFragmentManager().getFragments().get(0).getView());
        java.util.Set<String> labels = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            labels.add(text(row(list, i), R.id.tv_status));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("审核中", "审核失败")), labels);
    }

    /** A recipe put in the shopping list (as the recipe page does): foods and ingredients as name, amount pairs. */
    private static void inBasket(String cookId, String[] foods, String[] ingredients) {
        // Builds the recipe with owner "1" and title "菜" plus its id; putBasket must accept it.
        CookVo cook = new CookVo();
        cook.setCookId(cookId);
        cook.setUserId("1");
        cook.setTitle("菜" + cookId);
        cook.setFoods(foodList(foods));
        cook.setIngredients(foodList(ingredients));
        assertTrue(BasketUtil.getInstance().putBasket(cook));
    }

    private static java.util.ArrayList<FoodVo> foodList(String[] pairs) {
        java.util.ArrayList<FoodVo> list = new java.util.ArrayList<>();
        // Takes name and amount pairs in order; a last element without a partner is skipped, so
        // {"鸡蛋","3","番茄","1个"} gives two foods and {} gives none.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            FoodVo food = new FoodVo();
            food.setFood_name(pairs[i]);
            food.setFood_num(pairs[i + 1]);
            list.add(food);
        }
        return list;
    }

    /** The laid-out chips group of the shopping list's row at the given position. */
    private static ViewGroup chipsOfRow(ListView list, int position) {
        // Only on-screen children are searched; those without layout_foods, such as headers, are
        // not counted, so position 0 is the first recipe row shown.
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup chips = list.getChildAt(i).findViewById(R.id.layout_foods);
            if (chips != null && seen++ == position) {
                return chips;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    @Test
    public void shoppingListMarkBoughtMergeDeleteClear() {
        // Recipe 101 adds eggs and salt, and 102 adds eggs and tomato: 2 + 2 = 4 items to buy.
        inBasket("101", new String[]{"鸡蛋", "2"}, new String[]{"盐", "少许"});
        inBasket("102", new String[]{"鸡蛋", "3", "番茄", "1个"}, new String[]{});
        HomeActivity home = openMineTab();
        waitUntil(() -> "4 件待购买".equals(text(home, R.id.tv_basket)));
        home.findViewById(R.id.layout_basket).performClick();
        MyBasketActivity basket = startedBy(home, MyBasketActivity.class);
        ListView list = basket.findViewById(R.id.xlistview);
        waitUntil(() -> count(list) == 2);
        // The wait lets the list lay out its rows before chipsOfRow reads them.
        idle(100);

        // Tapping the first chip asks for confirmation; once confirmed, the chip fades to alpha
        // 0.2 and the count falls from 4 to 3.
        chipsOfRow(list, 0).getChildAt(0).performClick();
        assertEquals("亲~已经买好了这个食材吗?", message(ShadowDialog.getLatestDialog()));
        confirm();
        assertEquals(0.2f, chipsOfRow(list, 0).getChildAt(0).getAlpha(), 0.01f);
        assertEquals(3, BasketUtil.getInstance().getUnBuyedCount());

        // The mode entry of the menu switches to the merged view; the second use below switches
        // back.
        basket.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mode).performClick();
        assertEquals(View.VISIBLE, basket.findViewById(R.id.layout_merge).getVisibility());
        ViewGroup merged = basket.findViewById(R.id.layout_foods);
        java.util.List<String> chips = new java.util.ArrayList<>();
        for (int i = 0; i < merged.getChildCount(); i++) {
            chips.add(((TextView) merged.getChildAt(i)).getText().toString());
        }
        // The two egg amounts are merged into one chip, accepted in either order.
        assertTrue(chips.toString(), chips.contains("鸡蛋  3+2") || chips.contains("鸡蛋  2+3"));
        basket.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mode).performClick();

        idle(100);
        // Deletes the first recipe row after the headers, leaving one.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layout_delete).performClick();
        confirm();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(list));

        basket.findViewById(R.id.iv_right).performClick();
        // Clearing empties both the list and the unbought count.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear).performClick();
        confirm();
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(list));
        assertEquals(0, BasketUtil.getInstance().getUnBuyedCount());
    }

    @Test
    public void myPhotosFromMyRecipes() {
        String me = newUser("有照片");
        // A recipe with status 1 gives the user a photo to list.
        myRecipe(me, 1);
        HomeActivity home = openMineTab();
        assertNotNull(withText(home.findViewById(R.id.layout_photo), "我的照片"));
        home.findViewById(R.id.layout_photo).performClick();
        MyPhotoActivity photos = startedBy(home, MyPhotoActivity.class);
        assertEquals("我的照片", text(photos, R.id.tv_title));
        waitUntil(() -> rowCount(photos) > 0);
        ListView list = photos.findViewById(R.id.xlistview);
        // Tapping the first photo opens ImageShowActivity with a url on the test server.
        row(list, 0).findViewById(R.id.iv_photo_1).performClick();
        Intent shown = shadowOf(photos).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("url").startsWith(server.base));
    }

    @Test
    public void myHistoryOpensWithItsTwoTabs() {
        newUser("看历史");
        HomeActivity home = openMineTab();
        home.findViewById(R.id.layout_history).performClick();
        MyHistoryActivity history = startedBy(home, MyHistoryActivity.class);
        assertEquals(home.getString(R.string.activity_myhistory_title), text(history, R.id.tv_title));
        View tabs = history.findViewById(R.id.indicator);
        assertTrue(withText(tabs, "菜谱") != null);
        // Switching to the "论坛" tab leaves the history pager adapter with 0 pages.
        withText(tabs, "论坛").performClick();
        idle(100);
        assertEquals(0, ((ViewPager) history.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
