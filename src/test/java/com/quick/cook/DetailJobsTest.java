/*
 * Checks a recipe's detail page against its stored row, the full-screen picture viewer, and rating
 * a recipe. assertShowsRecipe is the shared check: for a cookId it compares title, id, author
 * nickname, text, food rows, steps, finish pictures, rating count and follow count with the page.
 * Tests that need an unusual recipe clone row 3 under a new id and add it to the cooks table under
 * a lock. They remove it in finally, so later tests never see it. Rating needs a finished
 * follow-along, which newUserWhoFollowed stores directly.
 */
package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.adapter.FocusListAdapter;
import com.quick.cook.user.SPHandle;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.MyEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recipe's detail page, its pictures full screen, and rating the recipe. */
public class DetailJobsTest extends AppTestBase {

    /** The detail page once the server's switches are loaded, as HomeActivity loads them when the app starts (finish photos shown). */
    private static CookDetailActivity openDetailWithConfig(String cookId) {
        // loadConfig needs a Context; a throwaway ImageShowActivity provides one. The wait until
        // showCookdetailFinishes turns on makes the finish pictures appear on the page.
        SPHandle.loadConfig(Robolectric.buildActivity(ImageShowActivity.class).setup().get());
        waitUntil(SPHandle::showCookdetailFinishes);
        return openDetail(cookId);
    }

    private void assertShowsRecipe(CookDetailActivity detail, String cookId) {
        JSONObject cook = row("cooks", "cookId", cookId);
        assertEquals(cook.getString("title"), text(detail, R.id.tv_cooktitle));
        assertEquals(cookId, text(detail, R.id.tv_id));
        assertEquals(db().find("users", "userId", cook.getString("userId")).getString("nickName"), text(detail, R.id.tv_nickname));
        assertEquals(cook.getString("content"), text(detail, R.id.tv_text));
        JSONArray foodList = cook.getJSONArray("foods");
        ViewGroup foods = detail.findViewById(R.id.layout_food);
        // The food layout holds one child more than the food list, so food i sits at child i + 1.
        // Each row shows the name, three tabs, then the quantity.
        assertEquals(foodList.size() + 1, foods.getChildCount());
        assertEquals(foodList.getJSONObject(0).getString("food_name") + "\t\t\t" + foodList.getJSONObject(0).getString("food_num"),
                ((RadioButton) foods.getChildAt(1).findViewById(R.id.rb)).getText().toString());
        JSONArray stepList = cook.getJSONArray("steps");
        ViewGroup steps = detail.findViewById(R.id.layout_steps);
        assertEquals(stepList.size(), steps.getChildCount());
        assertEquals(stepList.getJSONObject(0).getString("content"),
                ((TextView) steps.getChildAt(0).findViewById(R.id.tv_step_content)).getText().toString());
        ViewGroup finishes = detail.findViewById(R.id.layout_finishes);
        // The finish strip likewise has one extra child before the pictures.
        assertEquals(cook.getJSONArray("finishes").size() + 1, finishes.getChildCount());
        // The rating and follower counts load after the page itself, hence the pause of just over
        // a second.
        idle(1100);
        assertEquals(String.valueOf(rows("stars", "cookId", cookId).size()), text(detail, R.id.tv_starNum));
        long followed = rows("followers", "cookId", cookId).stream().filter(f -> f.getBooleanValue("done")).count();
        // The page shows the larger of the stored followNum and the count of done follower rows.
        // For example, followNum 3 with 5 done rows shows "5".
        assertEquals(String.valueOf(Math.max(cook.getIntValue("followNum"), followed)), text(detail, R.id.tv_follownum));
    }

    /**
     * Returns the first row whose CookVo id is below 1000, i.e. a seeded recipe, skipping any item
     * that is not a CookVo. Returns -1 while none is listed, which keeps the wait below polling.
     */
    private static int firstSeededRecipe(ListView list) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            if (item instanceof CookVo && Integer.parseInt(((CookVo) item).getCookId()) < 1000) {
                return row;
            }
        }
        return -1;
    }

    @Test
    public void aRowOfTheHomeListOpensTheRecipeAsTheServerHasIt() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.xlistview);
        // the first seeded recipe: recipes that other tests add (ids from 1000) may stand above it
        waitUntil(() -> list.getAdapter() != null && firstSeededRecipe(list) >= 0);
        int row = firstSeededRecipe(list);
        String cookId = ((CookVo) list.getAdapter().getItem(row)).getCookId();
        list.getAdapter().getView(row, null, list).performClick();
        CookDetailActivity detail = loaded(startedBy(home, CookDetailActivity.class));
        assertShowsRecipe(detail, cookId);
    }

    @Test
    public void aRowOfTheFocusListOpensItsOwnRecipe() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CookVo vo = new CookVo();
        vo.setCookId("2");
        vo.setFinishs(new java.util.ArrayList<String>());
        java.util.ArrayList<CookVo> cooks = new java.util.ArrayList<>(java.util.Collections.singletonList(vo));
        // An adapter over one recipe with an empty finish list. Clicking its row must start an
        // activity carrying that recipe's cookId.
        new FocusListAdapter(host, cooks).getView(0, null, new ListView(host)).performClick();
        assertEquals("2", shadowOf(host).getNextStartedActivity().getStringExtra("cookId"));
    }

    @Test
    public void theLargePictureStyleShowsTheSameRecipe() {
        // Style 1 is the large-picture layout. It reserves a status-bar view of non-zero height
        // and must still show the same recipe data.
        SPHandle.setCookdetailStyle(1);
        CookDetailActivity detail = openDetailWithConfig("1");
        assertTrue(detail.findViewById(R.id.view_statusbar).getLayoutParams().height > 0);
        assertShowsRecipe(detail, "1");
        detail.findViewById(R.id.offset_viewpager).performClick();
        startedBy(detail, ImageShowActivity.class);
    }

    @Test
    public void aDeletedRecipeOrOneUnderReviewIsHiddenFromOthersButShownToItsAuthor() {
        // A clone of recipe 3 with status -1 stands for a deleted recipe. Its page shows
        // tv_isdelete and hides the overflow menu.
        JSONObject deleted = (JSONObject) row("cooks", "cookId", "3").clone();
        deleted.put("cookId", db().newId());
        deleted.put("status", -1);
        synchronized (db()) {
            db().table("cooks").add(deleted);
        }
        try {
            CookDetailActivity gone = openDetail(deleted.getString("cookId"));
            assertEquals(View.VISIBLE, gone.findViewById(R.id.tv_isdelete).getVisibility());
            assertEquals(View.GONE, gone.findViewById(R.id.iv_more).getVisibility());
        } finally {
            synchronized (db()) {
                db().table("cooks").remove(deleted);
            }
        }

        String cookId = "12";
        JSONObject cook = row("cooks", "cookId", cookId);
        // Recipe 12 has status 0. Visitors see the tv_examineing notice and no menu; its author
        // sees neither the notice's absence hidden nor lacks access: the author gets the menu and
        // the edit button instead of the notice.
        assertEquals(0, cook.getIntValue("status"));
        CookDetailActivity other = openDetail(cookId);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_examineing).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_more).getVisibility());
        login(server, cook.getString("userId"));
        CookDetailActivity author = openDetail(cookId);
        assertEquals(View.GONE, author.findViewById(R.id.tv_examineing).getVisibility());
        assertEquals(View.VISIBLE, author.findViewById(R.id.iv_more).getVisibility());
        assertEquals(View.VISIBLE, author.findViewById(R.id.btn_edit).getVisibility());
    }

    /** A recipe whose detail comes without food and ingredient lists. */
    @Test
    public void aRecipeWithoutFoodListsStillOpens() {
        JSONObject bare = (JSONObject) row("cooks", "cookId", "3").clone();
        bare.put("cookId", db().newId());
        // With foods and ingredients removed, the page must still open and show the title.
        bare.remove("foods");
        bare.remove("ingredients");
        synchronized (db()) {
            db().table("cooks").add(bare);
        }
        try {
            assertEquals(bare.getString("title"), text(openDetail(bare.getString("cookId")), R.id.tv_cooktitle));
        } finally {
            synchronized (db()) {
                db().table("cooks").remove(bare);
            }
        }
    }

    @Test
    public void aFinishPictureOpensFullScreenLoadsItsOriginalAndIsSavedToThePhone() {
        CookDetailActivity detail = openDetailWithConfig("1");
        ViewGroup strip = detail.findViewById(R.id.layout_finishes);
        // Child 1 is the first finish picture, child 0 being the extra view, so the viewer opens
        // at index 1 of 3.
        strip.getChildAt(1).performClick();
        ImageShowActivity show = startedBy(detail, ImageShowActivity.class);
        assertEquals("1", text(show, R.id.tv_index));
        assertEquals("3", text(show, R.id.tv_total));
        waitUntil(() -> !show.getDialogUtil().dialog_wait.isShowing());
        // The opening page offers the original-picture button; once the original has loaded, that
        // button is hidden.
        assertEquals(View.VISIBLE, show.findViewById(R.id.tv_original).getVisibility()); // the opening page offers 原图
        show.findViewById(R.id.tv_original).performClick();
        waitUntil(() -> show.findViewById(R.id.tv_original).getVisibility() == View.GONE);
        // Storage is reported as mounted, so the save goes ahead once permission is granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        show.findViewById(R.id.iv_download).performClick();
        answerPermissions(show, true);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片保存到 "));
        // The toast ends with the saved path. The file must be non-empty and sit in a folder named
        // quickcook.
        File saved = new File(toast.substring("图片保存到 ".length()));
        assertTrue(saved.length() > 0);
        assertEquals("quickcook", saved.getParentFile().getName());
    }

    /** Refused permission, picture not loaded. */
    @Test
    public void savingNeedsTheStoragePermissionAndALoadedPicture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture at img/missing.png never loads, so after the permission is granted the save
        // is refused as not yet loaded.
        ImageShowActivity.jumpInto(host, server.base + "img/missing.png");
        ImageShowActivity show = startedBy(host, ImageShowActivity.class);
        waitUntil(() -> !show.getDialogUtil().dialog_wait.isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        show.findViewById(R.id.iv_download).performClick();
        // Refusing the permission gives its own toast, and clicking again asks again.
        answerPermissions(show, false);
        assertToast("这个功能需要存储权限才能使用哦~");
        show.findViewById(R.id.iv_download).performClick();
        answerPermissions(show, true);
        assertToast("图片暂未加载完成");
    }

    /** A new user who has followed the given recipe along, as the study screens leave it on the server. */
    private String newUserWhoFollowed(String cookId) {
        // Stores a finished (done true, active false) follow-along of the recipe by a fresh user,
        // with toUserId set to the recipe's author. This is the state under which the page shows
        // the rating button.
        String userId = newUser();
        JSONObject follow = new JSONObject();
        follow.put("followId", db().newId());
        follow.put("userId", userId);
        follow.put("cookId", cookId);
        follow.put("toUserId", row("cooks", "cookId", cookId).getString("userId"));
        follow.put("active", false);
        follow.put("done", true);
        synchronized (db()) {
            db().table("followers").add(follow);
        }
        return userId;
    }

    @Test
    public void aUserWhoFollowedTheRecipeRatesIt() {
        String userId = newUserWhoFollowed("2");
        int starNum = rows("stars", "cookId", "2").size();
        CookDetailActivity detail = openDetail("2");
        TextView star = detail.findViewById(R.id.btn_star);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals("评分", star.getText().toString());
        star.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.view_star);
        // The bar never goes below half a star, so setting 0 reads back 0.5.
        bar.setRating(0);
        assertEquals(0.5f, bar.getRating(), 0f);
        bar.setRating(4);
        // The score shown is twice the star rating: 4 stars give "8", which is also the value
        // stored in the star row.
        assertEquals("8", ((TextView) dialog.findViewById(R.id.tv_score)).getText().toString());
        ok(dialog);
        waitToast("评分成功");
        assertEquals("重评", star.getText().toString());
        assertEquals("8", text(detail, R.id.tv_your_star));
        JSONObject mine = rows("stars", "userId", userId).stream().filter(s -> "2".equals(s.getString("cookId"))).findFirst().orElse(null);
        assertNotNull(mine);
        assertEquals(8, mine.getIntValue("star"));
        // Exactly one star row is added for the recipe.
        assertEquals(starNum + 1, rows("stars", "cookId", "2").size());
    }

    /** Login asked, own recipe refused. */
    @Test
    public void ratingNeedsALoginAndSomeoneElsesRecipe() {
        String cookId = "7";
        CookDetailActivity detail = openDetail(cookId);
        // A visitor who has not cooked along gets no rating button. A FOLLOW event on the bus
        // makes it appear.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_star).getVisibility());
        EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.FOLLOW));
        idle(10);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_star).getVisibility());
        detail.findViewById(R.id.btn_star).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("这个操作需要先登录\n是否去登录?", message(asked));
        asked.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_cancel).performClick();
        // Logged in as the recipe's author, rating is refused by a toast. No new dialog opens, so
        // the latest dialog is still the cancelled login prompt.
        login(server, row("cooks", "cookId", cookId).getString("userId"));
        detail.findViewById(R.id.btn_star).performClick();
        assertToast("不能给自己的菜谱评分");
        assertTrue(asked == ShadowDialog.getLatestDialog());
    }
}
