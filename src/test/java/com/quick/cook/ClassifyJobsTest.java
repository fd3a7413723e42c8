/*
 * Drives the category screens end to end under Robolectric. Most tests open Home, switch to the 分类
 * tab through classifyTab, wait for the category list to fill, then click a row or button and
 * assert on the activity that startedBy returns. The screens are compared with the stored rows the
 * shown code reads, so the tests rely on seeded data: category 10, users 1, 3 and 5, and the
 * recipe titles named below. Loads run in the background, so every check on loaded data polls with
 * waitUntil rather than reading at once. The follow test toggles user 5's follow of user 3 twice,
 * so it ends with the state it found.
 */
package com.quick.cook;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quick.cook.activity.ClassifyDetailActivity;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.FamousCookerActivity;
import com.quick.cook.activity.FollowerRankActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.RankActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.CookVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The categories tab, a category's recipes, the hot and follow-along rankings, famous cooks. */
public class ClassifyJobsTest extends AppTestBase {

    /** Home → the 分类 tab, once its category list has loaded. */
    private HomeActivity classifyTab() {
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_classify).performClick();
        // The fragment switch needs a moment before its list view can be looked up.
        idle(100);
        ListView list = home.findViewById(R.id.fragment_classify_xlistview);
        // The list fills asynchronously; rowOf would throw on an empty adapter, so this wait is
        // what lets callers search rows right away.
        waitUntil(() -> count(list) > 0);
        return home;
    }

    /**
     * Looks the list up again on each call rather than caching it, so it always returns the list
     * of the fragment shown now.
     */
    private static ListView categories(HomeActivity home) {
        return home.findViewById(R.id.fragment_classify_xlistview);
    }

    /**
     * Linear search of the adapter's ClassifyVo items by exact title; the first match wins. A
     * title that is not present raises AssertionError, so a changed seed fails here with the title
     * in the message rather than later with a wrong index.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (title.equals(((ClassifyVo) rows(list).getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theCategoriesTabListsCategoriesWithTheirEntries() {
        HomeActivity home = classifyTab();
        ListView list = categories(home);
        int row = rowOf(list, "家常菜");
        View homely = row(list, row);
        assertEquals("妈妈的味道，简单易学", text(homely, R.id.tv_content));
        // its hot recipes' pages quote each recipe's most liked comment
        ViewPager hot = homely.findViewById(R.id.classify_list_viewpager);
        // A ViewPager builds its pages only as it lays them out, so each page is instantiated here
        // first; otherwise withText would find nothing on pages not yet created.
        for (int page = 0; page < hot.getAdapter().getCount(); page++) {
            hot.getAdapter().instantiateItem(hot, page);
        }
        assertNotNull(withText(hot, "颜色好漂亮，看着就有食欲。"));
        // a row view the list reuses for another category shows that category's hot recipes
        int baking = rowOf(list, "烘焙");
        // Passing the 家常菜 row's view as convertView mimics ListView recycling. The adapter must
        // rebind the inner pager to 烘焙's hot recipes rather than keep the ones it showed before.
        View reused = rows(list).getView(baking, rows(list).getView(row, null, list), list);
        ViewPager bakingHot = reused.findViewById(R.id.classify_list_viewpager);
        // Page 0 of the rebound pager has to show 烘焙's first hot recipe.
        View page = (View) bakingHot.getAdapter().instantiateItem(bakingHot, 0);
        assertEquals("戚风蛋糕柔软细腻的基础戚风。", text(page, R.id.tv_content));
        home.findViewById(R.id.iv_search).performClick();
        startedBy(home, SearchCookActivity.class);
        // a carousel page ("time" category) opens its recipes as one list
        ViewPager carousel = home.findViewById(R.id.fragment_classify_viewpager);
        // The carousel's pages arrive with the category data, so there is no child to click until
        // this wait succeeds.
        waitUntil(() -> carousel.getChildCount() > 0);
        carousel.getChildAt(0).performClick();
        // A carousel page opens the detail screen without the "isSubList" extra.
        assertFalse(startedBy(home, ClassifyDetailActivity.class).getIntent().hasExtra("isSubList"));
    }

    @Test
    public void aCategoryOpensItsRecipesAndCountsTheVisit() {
        HomeActivity home = classifyTab();
        ListView list = categories(home);
        // The visit counter is read before the click so the check below can require exactly one
        // increment.
        int watched = db().find("classifies", "classifyId", "10").getIntValue("watchNum");
        row(list, rowOf(list, "家常菜")).performClick();
        ClassifyDetailActivity detail = startedBy(home, ClassifyDetailActivity.class);
        ListView recipes = detail.findViewById(R.id.xlistview);
        waitUntil(() -> count(recipes) > 0);
        for (int i = 0; i < count(recipes); i++) {
            CookVo vo = (CookVo) rows(recipes).getItem(i);
            // Every listed recipe has category 10 among its classifyes. The title is the failure
            // message, so a stray recipe is named when this fails.
            assertTrue(vo.getTitle(), vo.getClassifyes().stream().anyMatch(c -> "10".equals(c.getClassifyId())));
        }
        // tv_total counts all the category's recipes, while the list may hold only the first page,
        // hence >= rather than equality.
        assertTrue(Integer.parseInt(((TextView) detail.findViewById(R.id.tv_total)).getText().toString()) >= count(recipes));
        // The visit is recorded asynchronously. Requiring watched + 1 rather than a larger value
        // checks that one open counts once.
        waitUntil(() -> db().find("classifies", "classifyId", "10").getIntValue("watchNum") == watched + 1);
    }

    @Test
    public void aCategoryWithSubCategoriesShowsOneTabEach() {
        HomeActivity home = classifyTab();
        ListView list = categories(home);
        row(list, rowOf(list, "地方菜")).performClick();
        ClassifyDetailActivity detail = startedBy(home, ClassifyDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The adapter is set only after the sub-categories load, so null is tested first. A count
        // of 2 means one tab for each of the category's two sub-categories.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_indicator).getVisibility());
        // A tab's fragment view exists only once its page becomes current; the idle gives it time
        // to attach before getView is read.
        pager.setCurrentItem(1);
        idle(500);
        View second = ((com.dorrera.hzlibrary.adapter.IndicatorAdapter) pager.getAdapter()).getItem(1).getView();
        ListView cantonese = second.findViewById(R.id.xlistview);
        // The second tab must list 白切鸡 and not 麻婆豆腐, so it shows only its own sub-category's
        // recipes.
        waitUntil(() -> titles(cantonese).contains("白切鸡"));
        assertFalse(titles(cantonese).contains("麻婆豆腐"));
    }

    @Test
    public void theHotRankingPagesToItsEnd() {
        HomeActivity home = classifyTab();
        home.findViewById(R.id.tv_hot).performClick();
        RankActivity rank = startedBy(home, RankActivity.class);
        ListView list = rank.findViewById(R.id.xlistview);
        // The first page of the hot ranking holds exactly 10 rows.
        waitUntil(() -> count(list) == 10);
        assertTrue(((TextView) rank.findViewById(R.id.tv_updatedate)).getText().toString().endsWith("更新"));
        // pageToEnd's result must be above the first page of 10, so at least one further page was
        // appended.
        assertTrue(pageToEnd(list) > 10);
        CookVo first = (CookVo) rows(list).getItem(0);
        row(list, 0).performClick();
        CookDetailActivity detail = startedBy(rank, CookDetailActivity.class);
        // The detail screen gets the clicked row's cookId as its "cookId" extra.
        assertEquals(first.getCookId(), detail.getIntent().getStringExtra("cookId"));
    }

    @Test
    public void theFollowAlongRankingShowsMyRankAndAnotherDay() {
        // The user logs in before the board opens, so the own-rank row can show a nickname rather
        // than the logged-out placeholder.
        login(server, "1");
        HomeActivity home = classifyTab();
        home.findViewById(R.id.tv_follow).performClick();
        FollowerRankActivity rank = startedBy(home, FollowerRankActivity.class);
        TextView date = rank.findViewById(R.id.tv_date);
        // The date label is written only after the board loads, so its " 榜单" suffix marks the end
        // of loading.
        waitUntil(() -> date.getText().toString().endsWith(" 榜单"));
        TextView nickname = rank.findViewById(R.id.tv_nickname);
        waitUntil(() -> nickname.getText().length() > 0);
        assertFalse("未登录不显示排名".equals(nickname.getText().toString()));

        // two days ago user 1 followed a recipe along (seeded), so that board ranks them
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Two days back, formatted as yyyy-MM-dd, is the label text expected once that day is
        // picked.
        day.add(java.util.Calendar.DAY_OF_MONTH, -2);
        String picked = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        rank.findViewById(R.id.iv_right).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Cancel must hide the picker. The next click shows the same Dialog instance again, which
        // is why isShowing is checked on the object already held.
        picker.findViewById(R.id.cancel).performClick();
        assertFalse(picker.isShowing());
        rank.findViewById(R.id.iv_right).performClick();
        assertTrue(picker.isShowing());
        ((android.widget.DatePicker) picker.findViewById(R.id.dp)).updateDate(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.confirm).performClick();
        assertFalse(picker.isShowing());
        waitUntil(() -> (picked + " 榜单").equals(date.getText().toString()));
        TextView myRank = rank.findViewById(R.id.tv_rank);
        // An all-digit tv_rank means the logged-in user is ranked on the picked day.
        waitUntil(() -> myRank.getText().toString().matches("\\d+"));
        // The top row is read only after the loading dialog closes, so it reflects the picked
        // day's board.
        waitUntil(() -> !rank.getDialogUtil().dialog_wait.isShowing());
        assertTrue(((TextView) rank.findViewById(R.id.tv_nickname_1)).getText().length() > 0);
    }

    @Test
    public void loggedOutTheFollowAlongRankingShowsNoOwnRank() {
        // Logged out, the board is reached from Home's own layout_follow_rank entry, without the
        // category tab.
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_follow_rank).performClick();
        FollowerRankActivity rank = startedBy(home, FollowerRankActivity.class);
        assertEquals("未登录不显示排名", ((TextView) rank.findViewById(R.id.tv_nickname)).getText().toString());
        TextView first = rank.findViewById(R.id.tv_nickname_1);
        waitUntil(() -> first.getText().length() > 0);
        // Checked again after the board has loaded: loading must not overwrite the logged-out
        // placeholder.
        assertEquals("未登录不显示排名", ((TextView) rank.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** The card of the given user on the famous-cooks pager, paging to it. */
    private static View card(ViewPager pager, String nickname) {
        // Moves to each item in turn because a ViewPager keeps only pages near the current one as
        // children. The idle lets each page attach before the children are searched by
        // tv_nickname. Throws AssertionError when no page shows the nickname.
        for (int item = 0; item < pager.getAdapter().getCount(); item++) {
            pager.setCurrentItem(item);
            idle(500);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (nickname.equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString())) {
                    return page;
                }
            }
        }
        throw new AssertionError("no card of " + nickname);
    }

    @Test
    public void famousCooksCanBeFollowedAndUnfollowed() {
        login(server, "5");
        HomeActivity home = classifyTab();
        home.findViewById(R.id.tv_cooker).performClick();
        FamousCookerActivity famous = startedBy(home, FamousCookerActivity.class);
        ViewPager pager = famous.findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 5);
        // 素食小林 is the logged-in user 5's own card, so its follow button must answer with the
        // "不能关注自己" toast.
        View mine = card(pager, "素食小林");
        waitUntil(() -> mine.findViewById(R.id.btn_focus).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.btn_focus).performClick();
        assertToast("不能关注自己");

        View card = card(pager, "烘焙小王子");
        View focus = card.findViewById(R.id.btn_focus);
        View unfocus = card.findViewById(R.id.btn_unfocus);
        waitUntil(() -> focus.getVisibility() == View.VISIBLE || unfocus.getVisibility() == View.VISIBLE);
        boolean was = follows("5", "3");
        // The stored relation decides the buttons: unfocus is visible exactly when user 5 already
        // follows user 3.
        assertEquals(was, unfocus.getVisibility() == View.VISIBLE);
        (was ? unfocus : focus).performClick();
        waitUntil(() -> follows("5", "3") != was);
        waitUntil(() -> (was ? focus : unfocus).getVisibility() == View.VISIBLE);
        assertToast(was ? "已取消关注" : "关注成功");
        (was ? focus : unfocus).performClick();
        waitUntil(() -> follows("5", "3") == was);

        // Tapping the card body outside the buttons opens a recipe detail with some cookId.
        card.findViewById(R.id.layout_content).performClick();
        CookDetailActivity detail = startedBy(famous, CookDetailActivity.class);
        assertTrue(detail.getIntent().getStringExtra("cookId") != null);
    }

    /**
     * True when any focus row of userId has focusUserId as its target.
     */
    private boolean follows(String userId, String focusUserId) {
        return rows("focus", "userId", userId).stream().anyMatch(f -> focusUserId.equals(f.getString("focusUserId")));
    }
}
