/*
 * Exercises the actions on a recipe's detail page under Robolectric: collecting into folders,
 * following the author, rewarding with coins, the reward and follower lists, the shopping basket,
 * the page style and background colour, inviting a commenter, and the login prompt when logged
 * out. Tests that change account data begin with newUser(coins), a fresh logged-in user with a
 * known balance, so coin totals and row counts can be checked exactly. After each click a test
 * waits for the dialog, toast or label the action produces. It then compares the stored menus,
 * menucooks, focus, rewards and invites rows with what the page shows. Recipe 2's author is user 4
 * throughout.
 */
package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.InviteActivity;
import com.quick.cook.activity.LoginActivity;
import com.quick.cook.activity.MyBasketActivity;
import com.quick.cook.activity.RewardListActivity;
import com.quick.cook.activity.ShellActivity;
import com.quick.cook.adapter.CookDetailPageNewAdapter;
import com.quick.cook.user.SPHandle;
import com.quick.cook.vo.UserVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions on a recipe's detail page (collect, follow, reward, lists, basket, style, invite). */
public class CookActionJobsTest extends AppTestBase {

    /** A user of this test alone, with the given coins, logged in; returns its userId. */
    private String newUser(int coins) {
        // Overwrites the fresh user's coins so the reward tests start from a known balance.
        String userId = newUser();
        row("users", "userId", userId).put("coins", coins);
        return userId;
    }

    private int coins(String userId) {
        // fastjson's getIntValue yields 0 when the field is absent.
        return row("users", "userId", userId).getIntValue("coins");
    }

    @Test
    public void collectsTheRecipeIntoANewFolder() {
        String userId = newUser(10);
        CookDetailActivity detail = openDetail("2");
        detail.findViewById(R.id.btn_collect).performClick();
        // The collect dialog is shown only after the user's folders load. tv_create tells it apart
        // from any other dialog shown earlier.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_create) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog collect = ShadowDialog.getLatestDialog();
        View confirm = collect.findViewById(R.id.btn_confirm);
        // With no folder selected, confirm stays disabled.
        assertFalse(confirm.isEnabled());
        collect.findViewById(R.id.tv_create).performClick();
        // The create-folder dialog opened from the collect dialog is now the latest one; the
        // collect dialog is still held in collect.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_menu)).setText("周末菜单");
        ok(create);
        LinearLayout menus = collect.findViewById(R.id.layout_menus);
        // The new folder becomes the only folder, and it is selected at once, as the "已选 1 个菜单"
        // count shows.
        waitUntil(() -> menus.getChildCount() == 1);
        assertEquals("已选 1 个菜单", ((TextView) collect.findViewById(R.id.tv_select_num)).getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitToast("收藏成功");
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());
        JSONObject menu = rows("menus", "userId", userId).get(0);
        assertEquals("周末菜单", menu.getString("title"));
        // The menucooks row ties recipe 2 to the new folder.
        assertTrue(rows("menucooks", "menuId", menu.getString("menuId")).stream().anyMatch(x -> "2".equals(x.getString("cookId"))));

        // the folder comes back ticked; unticking it takes the recipe out again
        detail.findViewById(R.id.btn_collect).performClick();
        // The second click reuses the same collect dialog. The wait requires the single folder to
        // be listed and confirm to be disabled at this point.
        waitUntil(() -> collect.isShowing() && menus.getChildCount() == 1 && !confirm.isEnabled());
        // Unticking the one folder drops the count to 0; confirming then removes the recipe from
        // it.
        menus.getChildAt(0).performClick();
        assertEquals("已选 0 个菜单", ((TextView) collect.findViewById(R.id.tv_select_num)).getText().toString());
        confirm.performClick();
        waitToast("取消收藏");
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());
        assertTrue(rows("menucooks", "menuId", menu.getString("menuId")).isEmpty());
    }

    @Test
    public void followsAndUnfollowsTheAuthor() {
        String userId = newUser(10);
        CookDetailActivity detail = openDetail("2");
        TextView focus = detail.findViewById(R.id.tv_focus);
        // Despite its id, tv_top_collect is the top-bar follow control. Both controls must show
        // the same state, which is why the unfollow goes through this one.
        TextView topFocus = detail.findViewById(R.id.tv_top_collect);
        focus.performClick();
        waitUntil(() -> "已关注".equals(focus.getText().toString()));
        assertToast("关注成功");
        assertEquals("已关注", topFocus.getText().toString());
        // Following recipe 2's author stores a focus row with focusUserId 4.
        assertTrue(rows("focus", "userId", userId).stream().anyMatch(x -> "4".equals(x.getString("focusUserId"))));
        topFocus.performClick();
        waitUntil(() -> "+ 关注".equals(topFocus.getText().toString()));
        assertToast("已取消关注");
        assertTrue(rows("focus", "userId", userId).isEmpty());
    }

    /** A page brought back shows its own author's follow state, not that of a page opened since. */
    @Test
    public void aPageBroughtBackKeepsItsOwnFollowState() {
        newUser(10);
        // The first page is built by hand from the intent that jumpInto starts, so the test holds
        // its ActivityController and can stop and restart it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CookDetailActivity.jumpInto(caller, "2", "");
        ActivityController<CookDetailActivity> first = Robolectric.buildActivity(CookDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        TextView focus = loaded(first.get()).findViewById(R.id.tv_focus);
        focus.performClick();
        waitUntil(() -> "已关注".equals(focus.getText().toString()));
        first.pause().stop();
        // Opening recipe 1 in between shows "+ 关注" for that author. The restarted first page must
        // still show 已关注 for its own author rather than take over the later page's state.
        assertEquals("+ 关注", text(openDetail("1"), R.id.tv_top_collect));
        first.restart().start().resume();
        assertEquals("已关注", focus.getText().toString());
    }

    /** Opens the reward sheet of the detail page's step tab; the sheet shows the balance the server holds. */
    private Dialog openRewardSheet(CookDetailActivity detail, int balance) {
        // The reward entry appears only once the detail has loaded.
        View reward = detail.findViewById(R.id.layout_reward);
        waitUntil(() -> reward.getVisibility() == View.VISIBLE);
        reward.performClick();
        // btn_5coin identifies the reward sheet among dialogs.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_5coin) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows the stored balance as a plain number, e.g. "10" for newUser(10).
        assertEquals("" + balance, ((TextView) sheet.findViewById(R.id.tv_coin)).getText().toString());
        return sheet;
    }

    @Test
    public void rewardsTheAuthorWithCoins() {
        String userId = newUser(10);
        int authorCoins = coins("4");
        CookDetailActivity detail = openDetail("2");
        TextView rewardValue = detail.findViewById(R.id.tv_reward_value);
        // Reads the page's reward total before the reward so the +2 can be checked.
        long valueBefore = Long.parseLong(rewardValue.getText().toString());
        openRewardSheet(detail, 10).findViewById(R.id.btn_2coin).performClick();
        TextView rewardText = detail.findViewById(R.id.tv_reward);
        waitUntil(() -> "已赞赏".equals(rewardText.getText().toString()));
        assertToast("赞赏成功");
        // After one reward the entry is disabled, so the same user cannot reward again from this
        // page.
        assertFalse(detail.findViewById(R.id.layout_reward).isEnabled());
        // With a 2-coin reward from a balance of 10: the page total gains 2, the giver holds 8,
        // the author gains 2, and one rewards row exists.
        assertEquals(valueBefore + 2, Long.parseLong(rewardValue.getText().toString()));
        assertEquals(8, coins(userId));
        assertEquals(authorCoins + 2, coins("4"));
        assertEquals(1, rows("rewards", "userId", userId).size());
    }

    /** A reward above the balance is refused. */
    @Test
    public void aRewardAboveTheBalanceIsRefused() {
        String userId = newUser(3);
        CookDetailActivity detail = openDetail("2");
        // Asking for 5 coins with a balance of 3 must be refused on the client.
        openRewardSheet(detail, 3).findViewById(R.id.btn_5coin).performClick();
        assertToast("小厨币余额不足");
        // Any background work is allowed to finish first, so the checks that nothing changed are
        // not made too early.
        settle();
        assertEquals("赞赏", ((TextView) detail.findViewById(R.id.tv_reward)).getText().toString());
        assertEquals(3, coins(userId));
        assertTrue(rows("rewards", "userId", userId).isEmpty());
    }

    /** The first row of a list as its adapter draws it. */
    private static View firstRow(ListView list) {
        // Draws row 0 through the adapter. A non-empty tv_nickname shows that the row is bound to
        // a user.
        View row = row(list, 0);
        assertFalse(text(row, R.id.tv_nickname).isEmpty());
        return row;
    }

    @Test
    public void showsWhoRewardedTheRecipe() {
        CookDetailActivity detail = openDetail("1");
        View users = detail.findViewById(R.id.layout_reward_users);
        waitUntil(() -> users.getVisibility() == View.VISIBLE);
        users.performClick();
        RewardListActivity list = startedBy(detail, RewardListActivity.class);
        // The list must hold every stored reward of recipe 1, so they all fit on the first page.
        int rewards = rows("rewards", "cookId", "1").size();
        ListView rewarders = list.findViewById(R.id.xlistview);
        waitUntil(() -> count(rewarders) == rewards);
        assertTrue(((TextView) firstRow(rewarders).findViewById(R.id.tv_coin)).getText().toString().endsWith(" 币"));
    }

    @Test
    public void showsWhoCookedAlongOrCollected() {
        CookDetailActivity detail = openDetail("1");
        ViewPager tabs = detail.findViewById(R.id.viewpager_cookdetail);
        // Tab 2 is the cooked-along ranking. Its fragment view exists only once that tab is
        // current, hence the idle before getView.
        tabs.setCurrentItem(2);
        idle(100);
        ListView rank = ((IndicatorAdapter) tabs.getAdapter()).getItem(2).getView().findViewById(R.id.xlistview);
        waitUntil(() -> count(rank) > 0);
        // Each ranking row shows a count in the "共N次跟做" form.
        assertTrue(((TextView) firstRow(rank).findViewById(R.id.tv_count)).getText().toString().matches("共\\d+次跟做"));
        detail.findViewById(R.id.layout_follower).performClick();
        // layout_follower opens ShellActivity with two list pages: page 0 lists those who cooked
        // along, page 1 those who collected.
        ShellActivity shell = startedBy(detail, ShellActivity.class);
        ViewPager pages = shell.findViewById(R.id.viewpager);
        IndicatorAdapter lists = (IndicatorAdapter) pages.getAdapter();
        ListView followers = lists.getItem(0).getView().findViewById(R.id.xlistview);
        waitUntil(() -> count(followers) > 0);
        firstRow(followers);
        pages.setCurrentItem(1);
        idle(100);
        ListView collectors = lists.getItem(1).getView().findViewById(R.id.xlistview);
        waitUntil(() -> count(collectors) > 0);
        firstRow(collectors);
    }

    /**
     * Opens the overflow popup afresh on each call and returns the view with the given id from the
     * latest popup window. The popup must be showing, or the returned view would belong to a
     * closed menu.
     */
    private View menuItem(CookDetailActivity detail, int id) {
        detail.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void addsTheFoodsToTheShoppingListAndRemovesThem() {
        CookDetailActivity detail = openDetail("2");
        menuItem(detail, R.id.layout_add_basket).performClick();
        // Adding records the recipe in the local basket straight away; the dialog that follows,
        // once confirmed, opens MyBasketActivity.
        assertTrue(SPHandle.hasBasket("2"));
        ok(ShadowDialog.getLatestDialog());
        startedBy(detail, MyBasketActivity.class);
        // With the recipe in the basket, the menu offers the remove entry.
        View remove = menuItem(detail, R.id.layout_del_basket);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertToast("移除成功");
        assertFalse(SPHandle.hasBasket("2"));
        // Adding again only toasts; the dialog appears with the first add above.
        menuItem(detail, R.id.layout_add_basket).performClick();
        assertToast("添加成功");
        assertTrue(SPHandle.hasBasket("2"));
    }

    @Test
    public void changesThePageStyleAndBackgroundColour() {
        CookDetailActivity detail = openDetail("2");
        // While the default style is on, the menu offers "大图样式". Switching takes effect only when
        // the page is entered again, as the toast says.
        TextView style = (TextView) menuItem(detail, R.id.tv_changeStyle);
        assertEquals("大图样式", style.getText().toString());
        style.performClick();
        assertToast("已切换为大图样式，请重新进入此页面");
        menuItem(detail, R.id.tv_changeBg).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ((View) colours.findViewById(R.id.ci_select3).getParent()).performClick();
        // Only the chosen swatch's indicator is visible; the first one turns INVISIBLE.
        assertEquals(View.VISIBLE, colours.findViewById(R.id.ci_select3).getVisibility());
        assertEquals(View.INVISIBLE, colours.findViewById(R.id.ci_select).getVisibility());
        int colour = detail.getResources().getColor(R.color.cookdetailcolor3);
        assertEquals(colour, ((ColorDrawable) detail.findViewById(R.id.layout_parent).getBackground()).getColor());

        // A page opened again uses CookDetailPageNewAdapter, keeps the chosen colour, and its menu
        // now offers "默认样式".
        CookDetailActivity again = openDetail("2");
        assertTrue(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter() instanceof CookDetailPageNewAdapter);
        assertEquals(colour, ((ColorDrawable) again.findViewById(R.id.layout_parent).getBackground()).getColor());
        assertEquals("默认样式", ((TextView) menuItem(again, R.id.tv_changeStyle)).getText().toString());
    }

    @Test
    public void invitesAUserToComment() {
        String userId = newUser(10);
        CookDetailActivity detail = openDetail("2");
        menuItem(detail, R.id.tv_invite).performClick();
        InviteActivity invite = startedBy(detail, InviteActivity.class);
        ViewPager tabs = invite.findViewById(R.id.viewpager_invite);
        ListView commenters = ((IndicatorAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.xlistview);
        // The commenters tab is allowed to load first, so search results are not mixed with that
        // load.
        waitUntil(() -> count(commenters) > 0);
        EditText search = invite.findViewById(R.id.et_title);
        ListView results = invite.findViewById(R.id.mlistview);
        // A whitespace-only query keeps the results list hidden.
        search.setText("  ");
        settle();
        assertEquals(View.GONE, results.getVisibility());
        search.setText("快小厨");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
        int row = 0;
        // Finds user 1's row in the results; if user 1 is missing, getItem throws once the index
        // passes the last row.
        while (!"1".equals(((UserVo) results.getAdapter().getItem(row)).getUserId())) {
            row++;
        }
        // The row is drawn afresh through the adapter so its invite button reflects the current
        // state.
        View button = results.getAdapter().getView(row, null, results).findViewById(R.id.tv_invite);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        waitToast("邀请成功！");
        // Redrawn after inviting, the row's button is INVISIBLE, so the same user cannot be
        // invited twice.
        assertEquals(View.INVISIBLE, results.getAdapter().getView(row, null, results).findViewById(R.id.tv_invite).getVisibility());
        // The stored invite names user 1 as inviteTo and recipe 2 as targetId.
        assertTrue(rows("invites", "userId", userId).stream().anyMatch(x -> "1".equals(x.getString("inviteTo")) && "2".equals(x.getString("targetId"))));
    }

    /** An action that needs login asks for it when logged out. */
    @Test
    public void actionsThatNeedAnAccountAskForLoginWhenLoggedOut() {
        CookDetailActivity detail = openDetail("2");
        // Collect, top-bar follow, reward and invite must each show the login prompt. Cancel
        // closes it without starting any activity, as the null check after the loop confirms.
        for (View action : new View[]{detail.findViewById(R.id.btn_collect), detail.findViewById(R.id.tv_top_collect),
                detail.findViewById(R.id.layout_reward), menuItem(detail, R.id.tv_invite)}) {
            assertEquals(View.VISIBLE, action.getVisibility());
            action.performClick();
            Dialog asking = ShadowDialog.getLatestDialog();
            assertTrue(asking.isShowing());
            assertEquals("这个操作需要先登录\n是否去登录?",
                    message(asking));
            asking.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_cancel).performClick();
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.btn_collect).performClick();
        // Confirming the prompt from collect opens LoginActivity.
        ok(ShadowDialog.getLatestDialog());
        startedBy(detail, LoginActivity.class);
    }
}
