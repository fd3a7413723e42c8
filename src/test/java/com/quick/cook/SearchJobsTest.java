/*
 * Drives the recipe and user search pages through Robolectric: typing shows live suggestions, a
 * search opens a results page whose intent carries the keyword and a numeric type, and the results
 * page filters and sorts its list. Helpers open search from the home screen, type and wait for
 * suggestions, fire the keyboard search action and pick up the started results activity once its
 * first page is in. The tests expect type 2 for title, 3 for id, 4 for one ingredient and 5 for an
 * ingredient combination, each paired with its info label. Search history in SPHandle, the
 * searchlog table and the hot search ranking are checked against what each search leaves behind.
 */
package com.quick.cook;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.HotSearchSortActivity;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchCookDetailActivity;
import com.quick.cook.activity.SearchUserActivity;
import com.quick.cook.activity.SearchUserDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.SearchCookVo;
import com.quick.cook.vo.UserVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching recipes (by title, id, ingredients; sorting, history, hot searches) and users. */
public class SearchJobsTest extends AppTestBase {

    private HomeActivity home() {
        HomeActivity home = openHome();
        // idle(100) gives the home page time before its search box is used.
        idle(100);
        return home;
    }

    /** Home → the search box → the recipe search page, as a user opens it. */
    private SearchCookActivity openSearch() {
        HomeActivity home = home();
        home.findViewById(R.id.et_search).performClick();
        // The search page is reached by clicking the box, so startedBy reads the activity that
        // click started from home.
        return startedBy(home, SearchCookActivity.class);
    }

    /** Types into the search box and waits until the suggestions for it are shown. */
    private ListView type(SearchCookActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(text);
        ListView suggestions = search.findViewById(R.id.mlistview);
        // Both conditions are needed: the list must be shown and its adapter must hold at least
        // one suggestion for the typed text.
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE && rows(suggestions).getCount() > 0);
        return suggestions;
    }

    /** The keyboard's search key, then the results page it opens. */
    private SearchCookDetailActivity pressSearch(SearchCookActivity search) {
        ((EditText) search.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return results(search);
    }

    /** The results page the search opened, once its first page is in. */
    private SearchCookDetailActivity results(SearchCookActivity search) {
        // The page is taken from what the search activity started, and returned only once its list
        // has rows.
        SearchCookDetailActivity results = startedBy(search, SearchCookDetailActivity.class);
        ListView list = results.findViewById(R.id.xlistview);
        waitUntil(() -> count(list) > 0);
        return results;
    }

    private static String info(SearchCookDetailActivity results) {
        return ((TextView) results.findViewById(R.id.tv_info)).getText().toString();
    }

    @Test
    public void searchingByTitleShowsSuggestionsThenTheResultsAndRecordsTheSearch() {
        SearchCookActivity search = openSearch();
        // The searchlog size before the search; exactly one new row is expected after it.
        int logged = db().table("searchlog").size();
        ListView suggestions = type(search, "番茄");
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows(suggestions).getCount(); i++) {
            // Keywords are read from the adapter items, so every suggestion counts whether or not
            // a row view exists for it.
            words.add(((SearchCookVo) rows(suggestions).getItem(i)).getKeyword());
        }
        assertTrue(words.toString(), words.contains("番茄炒蛋"));
        SearchCookDetailActivity results = pressSearch(search);
        // Plain text gives type 2 and the 标题搜索 label.
        assertEquals("番茄", results.getIntent().getStringExtra("keyword"));
        assertEquals("2", results.getIntent().getStringExtra("type"));
        assertEquals("标题搜索", info(results));
        List<String> titles = titles(results.findViewById(R.id.xlistview));
        assertTrue(titles.contains("番茄炒蛋"));
        // Every result title must contain the typed keyword.
        assertTrue(titles.stream().allMatch(t -> t.contains("番茄")));
        // The log row arrives after the results open, so the test waits for it rather than reading
        // the size at once.
        waitUntil(() -> db().table("searchlog").size() == logged + 1);
        assertTrue(com.quick.cook.user.SPHandle.getHistory().contains("番茄"));
        // back first clears the box, then leaves
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The first back clears the box and hides the suggestions without finishing; the second
        // back finishes the page.
        search.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertEquals("", ((EditText) search.findViewById(R.id.et_keyword)).getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(search.isFinishing());
        search.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void allDigitsSearchByRecipeId() {
        SearchCookActivity search = openSearch();
        // All digits with the tv_search button give an id search, type 3, whose only result is
        // 可乐鸡翅.
        type(search, "6");
        search.findViewById(R.id.tv_search).performClick();
        SearchCookDetailActivity results = results(search);
        assertEquals("3", results.getIntent().getStringExtra("type"));
        assertEquals("ID搜索", info(results));
        assertEquals(java.util.Collections.singletonList("可乐鸡翅"), titles(results.findViewById(R.id.xlistview)));
        // digits with a letter between them are a title, not an id
        ((EditText) search.findViewById(R.id.et_keyword)).setText("1a2");
        // idle(10) lets the new text take effect before the button is pressed.
        idle(10);
        search.findViewById(R.id.tv_search).performClick();
        // Only the started intent is read: this click must carry type 2.
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("type"));
    }

    /**
     * The dialog is returned so a caller can check that choosing a type closed it.
     */
    private static Dialog chooseSearchType(SearchCookActivity search, int button) {
        search.findViewById(R.id.layout_searchtype).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void searchingByAnIngredientCombinationFindsRecipesWithAllOfThem() {
        SearchCookActivity search = openSearch();
        assertFalse(chooseSearchType(search, R.id.btn_food).isShowing());
        assertEquals("食材", ((TextView) search.findViewById(R.id.tv_searchtype)).getText().toString());
        // With 食材 chosen, words joined by + form an ingredient combination, type 5; a single
        // ingredient is type 4.
        type(search, "鸡蛋+番茄");
        SearchCookDetailActivity results = pressSearch(search);
        assertEquals("5", results.getIntent().getStringExtra("type"));
        assertEquals("食材组合搜索", info(results));
        assertTrue(titles(results.findViewById(R.id.xlistview)).contains("番茄炒蛋"));
        // 鸡蛋饼 is found by 鸡蛋 alone below but not by this pair, so the combination requires every
        // listed ingredient.
        assertFalse(titles(results.findViewById(R.id.xlistview)).contains("鸡蛋饼"));

        // a recipe's ingredient searches for recipes with it
        ListView list = results.findViewById(R.id.xlistview);
        row(list, 0).performClick();
        com.quick.cook.activity.CookDetailActivity detail = startedBy(results, com.quick.cook.activity.CookDetailActivity.class);
        ViewGroup foods = detail.findViewById(R.id.layout_food);
        // Waits for a second ingredient view whose rb has a click listener, meaning the recipe's
        // ingredients are bound.
        waitUntil(() -> foods.getChildCount() > 1 && foods.getChildAt(1).findViewById(R.id.rb).hasOnClickListeners());
        foods.getChildAt(1).findViewById(R.id.rb).performClick();
        SearchCookDetailActivity byFood = startedBy(detail, SearchCookDetailActivity.class);
        // Tapping an ingredient searches by that single food, type 4, with its name as keyword.
        assertEquals("4", byFood.getIntent().getStringExtra("type"));
        assertEquals("鸡蛋", byFood.getIntent().getStringExtra("keyword"));
        waitUntil(() -> titles(byFood.findViewById(R.id.xlistview)).contains("鸡蛋饼"));

        // A fresh search page keeps this check apart from the combination search above.
        search = openSearch();
        chooseSearchType(search, R.id.btn_food);
        type(search, "番茄");
        results = pressSearch(search);
        assertEquals("4", results.getIntent().getStringExtra("type"));
        assertEquals("食材搜索", info(results));
    }

    @Test
    public void theResultsFilterByCategoryAndSortByUploadTime() {
        SearchCookActivity search = openSearch();
        chooseSearchType(search, R.id.btn_food);
        type(search, "鸡蛋");
        SearchCookDetailActivity results = pressSearch(search);
        ListView list = results.findViewById(R.id.xlistview);
        // 戚风蛋糕 is in the unfiltered egg results and must disappear once the list is filtered by
        // category 11.
        assertTrue(titles(list).contains("戚风蛋糕"));
        // the category strip: "全部" and the style categories but 烘焙 (14)
        LinearLayout strip = results.findViewById(R.id.layout_classify);
        waitUntil(() -> strip.getChildCount() > 1);
        assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
        View quick = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertFalse("14".equals(strip.getChildAt(i).getTag()));
            // The chip tagged 11 is kept for the tap below.
            if ("11".equals(strip.getChildAt(i).getTag())) {
                quick = strip.getChildAt(i);
            }
        }
        quick.performClick();
        waitUntil(() -> !titles(list).contains("戚风蛋糕") && !titles(list).isEmpty());
        // Every remaining recipe must list classify 11 among its categories.
        for (int i = 0; i < rows(list).getCount(); i++) {
            CookVo vo = (CookVo) rows(list).getItem(i);
            assertTrue(vo.getTitle(), vo.getClassifyes().stream().anyMatch(c -> "11".equals(c.getClassifyId())));
        }
        // the switch: 最新上传; it takes no second tap until the list is in
        View sorts = results.findViewById(R.id.layout_content);
        sorts.findViewById(com.dorrera.hzlibrary.R.id.tv_right).performClick();
        sorts.findViewById(com.dorrera.hzlibrary.R.id.tv_left).performClick();
        assertEquals("亲~请等待数据加载完成", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "最新上传".equals(((TextView) results.findViewById(R.id.tv_sort)).getText().toString()));
        // The wait also needs the wait dialog closed, so a list still being replaced is not
        // judged.
        waitUntil(() -> newestFirst(list) && !results.getDialogUtil().dialog_wait.isShowing());
        // the sort dialog: 精华菜谱, the best rated first
        results.findViewById(R.id.layout_sort).performClick();
        // btn_default is the 精华菜谱 sort, the best rated first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_default).performClick();
        assertEquals("精华菜谱", ((TextView) results.findViewById(R.id.tv_sort)).getText().toString());
        // The extra not-newest-first check shows the order actually changed from the previous
        // sort.
        waitUntil(() -> bestFirst(list) && !newestFirst(list) && !results.getDialogUtil().dialog_wait.isShowing());
        // the info icon shows the list's info in a popup
        results.findViewById(R.id.iv_right).performClick();
        // The popup the info icon opened is read from the application's shadow.
        android.widget.PopupWindow popup = shadowOf(results.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(MyApplication.getCookListInfo(),
                ((TextView) popup.getContentView().findViewById(R.id.tv_notice)).getText().toString());
    }

    /**
     * True when stars never rise from one row to the next, so an empty or one-row list passes;
     * e.g. stars 5,4,4 pass and 4,5 fail.
     */
    private static boolean bestFirst(ListView list) {
        for (int i = 1; i < rows(list).getCount(); i++) {
            if (((CookVo) rows(list).getItem(i - 1)).getStar() < ((CookVo) rows(list).getItem(i)).getStar()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dates are compared with compareTo, so their natural order decides and equal neighbours pass.
     */
    private static boolean newestFirst(ListView list) {
        for (int i = 1; i < rows(list).getCount(); i++) {
            if (((CookVo) rows(list).getItem(i - 1)).getSubmitDate().compareTo(((CookVo) rows(list).getItem(i)).getSubmitDate()) < 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void searchHistoryReRunsDeletesOneAndClearsAll() {
        SearchCookActivity search = openSearch();
        type(search, "红烧");
        pressSearch(search);
        chooseSearchType(search, R.id.btn_food);
        settle(); // the type change repeats the last search; its reply comes first
        type(search, "鸡蛋+番茄");
        pressSearch(search);
        pressSearch(search); // a repeat is stored once

        // a new visit to the search page lists them, newest first, with their type
        search = openSearch();
        // On the new page the history is built from SPHandle's stored entries.
        LinearLayout history = search.findViewById(R.id.layout_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_history_parent).getVisibility());
        // Two entries, not three, because the repeated 鸡蛋+番茄 search is stored once.
        assertEquals(2, history.getChildCount());
        assertEquals("鸡蛋+番茄", ((TextView) history.getChildAt(0).findViewById(R.id.tv_keyword)).getText().toString());
        assertEquals("食材组合", ((TextView) history.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("标题", ((TextView) history.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());

        // Tapping the older entry reruns 红烧 as a title search, type 2.
        history.getChildAt(1).performClick();
        SearchCookDetailActivity results = startedBy(search, SearchCookDetailActivity.class);
        assertEquals("红烧", results.getIntent().getStringExtra("keyword"));
        assertEquals("2", results.getIntent().getStringExtra("type"));
        ListView list = results.findViewById(R.id.xlistview);
        waitUntil(() -> titles(list).contains("红烧肉"));

        // Deleting entry 0 removes 鸡蛋+番茄 from both the view and SPHandle's history.
        history.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, history.getChildCount());
        assertFalse(com.quick.cook.user.SPHandle.getHistory().contains("鸡蛋+番茄"));

        // Clearing asks for confirmation; after ok the toast shows, the history block hides and
        // the stored history is empty.
        search.findViewById(R.id.layout_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.layout_history_parent).getVisibility());
        assertEquals("", com.quick.cook.user.SPHandle.getHistory());
    }

    @Test
    public void aHotSearchOpensItsResultsAndTheRankingPagesToItsEnd() {
        SearchCookActivity search = openSearch();
        LinearLayout hot = search.findViewById(R.id.layout_hotsearch);
        // Three rows of hot searches are expected; the first row's left entry has rank 1.
        waitUntil(() -> hot.getChildCount() == 3);
        View first = hot.getChildAt(0).findViewById(R.id.layout_left);
        String keyword = ((TextView) first.findViewById(R.id.tv_title_left)).getText().toString();
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_index_left)).getText().toString());
        first.performClick();
        SearchCookDetailActivity results = startedBy(search, SearchCookDetailActivity.class);
        assertEquals(keyword, results.getIntent().getStringExtra("keyword"));
        // Opening a hot search also stores its keyword in the history.
        assertTrue(com.quick.cook.user.SPHandle.getHistory().contains(keyword));
        ListView found = results.findViewById(R.id.xlistview);
        waitUntil(() -> count(found) > 0);

        search.findViewById(R.id.layout_hot_sort).performClick();
        HotSearchSortActivity ranking = startedBy(search, HotSearchSortActivity.class);
        ListView list = ranking.findViewById(R.id.mlistview);
        // The ranking's first page holds 10 rows, and paging to the end must load more than that.
        waitUntil(() -> count(list) == 10);
        assertTrue(pageToEnd(list) > 10);

        // a seeded food combination keeps its "+" and finds the recipes with both foods
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            keywords.add(((SearchCookVo) rows(list).getItem(i)).getKeyword());
        }
        // The seeded combination keeps its + rather than turning into a space, and its results
        // require both foods as a typed combination does.
        assertFalse(keywords.contains("鸡蛋 番茄"));
        row(list, keywords.indexOf("鸡蛋+番茄")).performClick();
        SearchCookDetailActivity second = startedBy(ranking, SearchCookDetailActivity.class);
        assertEquals("鸡蛋+番茄", second.getIntent().getStringExtra("keyword"));
        ListView combined = second.findViewById(R.id.xlistview);
        waitUntil(() -> titles(combined).contains("番茄炒蛋"));
        assertFalse(titles(combined).contains("鸡蛋饼"));
    }

    @Test
    public void searchingUsersByNicknameListsThemAndOpensOne() {
        HomeActivity home = home();
        home.findViewById(R.id.layout_adduser).performClick();
        SearchUserActivity search = startedBy(home, SearchUserActivity.class);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("小");
        ListView live = search.findViewById(R.id.mlistview);
        waitUntil(() -> live.getVisibility() == View.VISIBLE && rows(live).getCount() > 0);
        for (int i = 0; i < rows(live).getCount(); i++) {
            // Each live suggestion's nickname must contain the typed text.
            assertTrue(((UserVo) rows(live).getItem(i)).getNickname().contains("小"));
        }
        search.findViewById(R.id.tv_search).performClick();
        SearchUserDetailActivity found = startedBy(search, SearchUserDetailActivity.class);
        assertEquals("小", found.getIntent().getStringExtra("keyword"));
        ListView list = found.findViewById(R.id.xlistview);
        // The results page must list as many users as the live suggestions did.
        waitUntil(() -> count(list) == count(live));
        UserVo user = (UserVo) rows(list).getItem(0);
        row(list, 0).performClick();
        UserPageActivity page = startedBy(found, UserPageActivity.class);
        // The user page is opened for the first listed user's id.
        assertEquals(user.getUserId(), page.getIntent().getStringExtra("userId"));
    }

    /** A search with nothing typed is checked as the code checks it. */
    @Test
    public void aSearchWithNothingTypedIsRefused() {
        SearchCookActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_keyword);
        box.setText("   ");
        settle();
        // Whitespace only keeps suggestions hidden, yet the clear icon shows because the box is
        // not empty.
        assertEquals(View.GONE, search.findViewById(R.id.mlistview).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_clear).getVisibility());
        // The keyboard search shows the 输入要搜索的内容 toast and starts nothing; the tv_search button
        // starts nothing either.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        search.findViewById(R.id.tv_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        // The user search page is built directly with setup() and gets the same whitespace-only
        // check.
        SearchUserActivity users = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ((EditText) users.findViewById(R.id.et_keyword)).setText("  ");
        users.findViewById(R.id.tv_search).performClick();
        assertNull(shadowOf(users).getNextStartedActivity());
    }
}
