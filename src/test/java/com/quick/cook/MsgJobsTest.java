/*
 * Robolectric tests of the 信息 tab: they seed unread messages into the msgs table, open the home
 * screen, switch to the MsgFragment and read its two child pages (0 for messages, 1 for notices).
 * Tapping a row is checked through the intent it starts, the read flag in the store, the page
 * badges and the home badge. The expected notice count is worked out from the notices and
 * noticereads tables, so the tests do not depend on how many notices are seeded. The last test
 * drives a questionnaire WebView by calling its client's onPageFinished by hand.
 */
package com.quick.cook;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.ReplyDetailActivity;
import com.quick.cook.activity.WenjuanWebViewActivity;
import com.quick.cook.fragment.MsgFragment;
import com.quick.cook.vo.MsgVo;
import com.quick.cook.vo.NoticeVo;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 信息 tab, its messages and notices, and a questionnaire. */
public class MsgJobsTest extends AppTestBase {

    /** A message to the user (as the server leaves one), unread. */
    private String messageTo(String userId, int action, String actionName, String selfId) {
        // msgId and notifyId get the same new id, so the returned id finds the row by either;
        // every message is from user "2", is about recipe "1" and starts unread.
        JSONObject msg = new JSONObject();
        String id = db().newId();
        msg.put("msgId", id);
        msg.put("notifyId", id);
        msg.put("userId", userId);
        msg.put("senderId", "2");
        msg.put("action", action);
        msg.put("actionName", actionName);
        msg.put("targetType", 1);
        msg.put("targetTypeName", "菜谱");
        msg.put("targetColor", "#FF7F24");
        msg.put("targetId", "1");
        msg.put("targetName", "番茄炒蛋");
        msg.put("targetUrl", "");
        msg.put("cookerId", "1");
        msg.put("selfId", selfId);
        msg.put("selfType", 2);
        msg.put("content", "好吃");
        msg.put("createdAt", "2025-06-01 10:00:00");
        msg.put("read", false);
        synchronized (db()) {
            db().table("msgs").add(msg);
        }
        return id;
    }

    /** The notices the user has not read yet, as the server counts them. */
    private int unreadNotices(String userId) {
        // A notice counts as unread when it is addressed to no one, to "-1" or to this user, and
        // no noticereads row of this user carries its notifyId.
        List<JSONObject> reads = rows("noticereads", "userId", userId);
        synchronized (db()) {
            return db().where("notices", n -> {
                String to = n.getString("userId");
                return (to == null || "-1".equals(to) || userId.equals(to))
                        && reads.stream().noneMatch(r -> n.getString("notifyId").equals(r.getString("notifyId")));
            }).size();
        }
    }

    private static String homeBadge(HomeActivity home) {
        TextView badge = home.findViewById(R.id.iv_msg_point);
        // A hidden badge gives "", so callers can compare strings even when the count is zero.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static MsgFragment msgTab(HomeActivity home) {
        home.findViewById(R.id.layout_msg).performClick();
        idle(100);
        // After the tab click and idle, the fragment in layout_content is taken to be the
        // MsgFragment.
        return (MsgFragment) home.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** The unread badge of the 信息 tab's page (0 消息, 1 通知): its number, or "" when hidden. */
    private static String pageBadge(MsgFragment tab, int page) {
        // The badge title views are gathered in tree order, so index 0 is the message page and
        // index 1 the notice page.
        List<BadgePagerTitleView> titles = new ArrayList<>();
        collect(tab.getView(), titles);
        ViewGroup title = titles.get(page);
        for (int i = 0; i < title.getChildCount(); i++) {
            View child = title.getChildAt(i);
            // Within a badge title, the badge is the first child that is not the title view
            // itself.
            if (!(child instanceof IPagerTitleView)) {
                return child.getVisibility() == View.VISIBLE ? ((TextView) child).getText().toString() : "";
            }
        }
        return "";
    }

    /**
     * Searches depth first, and does not look inside a badge title once it is found.
     */
    private static void collect(View view, List<BadgePagerTitleView> into) {
        if (view instanceof BadgePagerTitleView) {
            into.add((BadgePagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The list of the 信息 tab's page (0 消息, 1 通知), once it has rows. */
    private static ListView pageList(MsgFragment tab, int page) {
        // Waits until the child fragment for the page exists and its list has at least one row.
        waitUntil(() -> tab.getChildFragmentManager().getFragments().size() > page
                && count(listIn(tab.getChildFragmentManager().getFragments().get(page).getView())) > 0);
        return listIn(tab.getChildFragmentManager().getFragments().get(page).getView());
    }

    /** Taps the list's row for the given item, as the adapter builds it. */
    private static void tapRow(ListView list, int position) {
        row(list, position).performClick();
    }

    private static int positionOfMessage(ListView list, String notifyId) {
        for (int i = 0; i < count(list); i++) {
            // Adding "" turns notifyId into a string whatever its type, so it compares equal with
            // the id from messageTo.
            if (notifyId.equals(((MsgVo) rows(list).getItem(i)).getNotifyId() + "")) {
                return i;
            }
        }
        throw new AssertionError("message " + notifyId + " not listed");
    }

    @Test
    public void myMessagesOpenTheirTargets() {
        String me = newUser("收消息");
        // Action 2 must open the recipe detail of targetId "1"; action 4 must open the reply
        // detail with selfId "7" and selfType 2.
        String passed = messageTo(me, 2, "审核通过了", "1");
        String commented = messageTo(me, 4, "点评了", "7");
        HomeActivity home = openHome();
        MsgFragment tab = msgTab(home);
        ListView list = pageList(tab, 0);
        assertEquals(2, count(list));

        tapRow(list, positionOfMessage(list, passed));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("cookId"));

        tapRow(list, positionOfMessage(list, commented));
        Intent reply = shadowOf(home).getNextStartedActivity();
        assertEquals(ReplyDetailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("7", reply.getStringExtra("selfId"));
        assertEquals(2, reply.getIntExtra("selfType", 0));
        // Tapping a message marks it read in the store.
        waitUntil(() -> Boolean.TRUE.equals(row("msgs", "notifyId", passed).get("read"))
                && Boolean.TRUE.equals(row("msgs", "notifyId", commented).get("read")));
    }

    /** Unread counts fall as messages are read. */
    @Test
    public void unreadCountsFallAsMessagesAndNoticesAreRead() {
        String me = newUser("未读数");
        // Two unread messages plus N unread notices: the home badge shows 2 + N, for example "5"
        // when N is 3.
        String first = messageTo(me, 2, "审核通过了", "1");
        messageTo(me, 6, "邀请你点评", "1");
        int notices = unreadNotices(me);
        assertTrue(notices > 0);
        HomeActivity home = openHome();
        waitUntil(() -> String.valueOf(2 + notices).equals(homeBadge(home)));

        MsgFragment tab = msgTab(home);
        waitUntil(() -> "2".equals(pageBadge(tab, 0)) && String.valueOf(notices).equals(pageBadge(tab, 1)));
        ListView messages = pageList(tab, 0);
        int position = positionOfMessage(messages, first);
        tapRow(messages, position);
        // Reading one message drops page 0 to "1" and the home badge to 1 + N.
        waitUntil(() -> "1".equals(pageBadge(tab, 0)));
        assertEquals(String.valueOf(1 + notices), homeBadge(home));
        // a message already read is not counted again
        shadowOf(home).clearNextStartedActivities();
        tapRow(messages, position);
        settle();
        assertEquals("1", pageBadge(tab, 0));

        ListView noticeList = pageList(tab, 1);
        // Reading one notice drops page 1 to N - 1, and the home badge to 1 + (N - 1) = N.
        tapRow(noticeList, 0);
        waitUntil(() -> String.valueOf(notices - 1).equals(pageBadge(tab, 1)));
        assertEquals(String.valueOf(notices), homeBadge(home));
    }

    @Test
    public void aNoticeOpensItsQuestionnaireWhichIsCompleted() {
        String me = newUser("填问卷");
        int coins = row("users", "userId", me).getIntValue("coins");
        HomeActivity home = openHome();
        MsgFragment tab = msgTab(home);
        ListView notices = pageList(tab, 1);
        int questionnaire = -1;
        for (int i = 0; i < count(notices); i++) {
            // The last notice whose url contains "wenjuan" is the one tapped.
            if (((NoticeVo) rows(notices).getItem(i)).getUrl().contains("wenjuan")) {
                questionnaire = i;
            }
        }
        tapRow(notices, questionnaire);
        WenjuanWebViewActivity page = startedBy(home, WenjuanWebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("wenjuan"));

        // the user fills in the form and sends it: the page that finishes loading is the complete page
        String done = server.base + "wenjuan/complete?id=1";
        shadowOf(web).getWebViewClient().onPageFinished(web, done);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_result).getVisibility());
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_result)).getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_pass).getVisibility());
        // Completing the questionnaire must show the result and the pass icon, and raise the
        // user's stored coins.
        assertTrue(row("users", "userId", me).getIntValue("coins") > coins);
    }
}
