/*
 * Drives the recipe detail page and the comment thread page through Robolectric and checks each
 * user action against the stored records: listing and sorting comments, posting a comment or a
 * reply, likes and reports. Private helpers find the 评论 tab's list, locate rows by their content
 * text, click rows with the header offset and send text through the input and its confirmation
 * dialog. Tests then poll with waitUntil until the asynchronous answers update the views. Expected
 * counts and texts come from the replies, subreplies, agrees, reports and users records rather
 * than fixed values, so only the referenced ids must exist in the seed data.
 */
package com.quick.cook;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ReplyDetailActivity;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.fragment.CookDetailReplyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A recipe's comments, posting, replying, the thread, likes and reports. */
public class ReplyJobsTest extends AppTestBase {

    /** The comment list of the detail page's 评论 tab, once its first page has arrived. */
    private static ListView comments(CookDetailActivity detail) {
        // Every attached fragment is scanned; if more than one CookDetailReplyFragment were
        // attached, the last one's list would be used.
        ListView list = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof CookDetailReplyFragment) {
                list = f.getView().findViewById(R.id.xlistview);
            }
        }
        // The lambda needs an effectively final local, so the list is copied into found before
        // waiting for the first page of rows.
        ListView found = list;
        waitUntil(() -> count(found) > 0);
        return list;
    }

    /**
     * i is a data-row index, the same index row takes, not an adapter position that counts header
     * views.
     */
    private static String content(ListView list, int i) {
        return text(row(list, i), R.id.tv_content);
    }

    /** The index of the row showing the given text. */
    private static int indexOf(ListView list, String text) {
        // Exact text match in list order, so with duplicate contents the first matching row wins;
        // no match fails the test instead of returning -1.
        for (int i = 0; i < count(list); i++) {
            if (text.equals(content(list, i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void clickRow(ListView list, int i) {
        // performItemClick wants the adapter position, which counts header views, while i counts
        // only data rows; e.g. with one header, data row 2 is clicked at position 3 and its id is
        // read from that same position.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }

    private List<JSONObject> replies(String cookId) {
        // Only records whose status is 1 are kept, so every expected total derived here leaves out
        // comments with any other status.
        return rows("replies", "cookId", cookId).stream().filter(r -> r.getIntValue("status") == 1).collect(Collectors.toList());
    }

    /** Opens the detail page's input, types and sends, and confirms the dialog. */
    private static void send(CookDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_reply)).setText(text);
        // Sending first raises a confirmation; checking its message makes sure the latest dialog
        // is that confirmation before ok presses it.
        detail.findViewById(R.id.tv_reply_send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("编辑好了吗，要发送了哦", message(confirm));
        ok(confirm);
    }

    private static void showInput(CookDetailActivity detail) {
        // idle(600) waits after the tap so the panel's title and counter are read only once it is
        // shown.
        detail.findViewById(R.id.btn_show_reply).performClick();
        idle(600);
    }

    @Test
    public void theCommentsSwitchBetweenAllAndTheAuthorsAndSortAsChosen() {
        String cookId = "1";
        String author = row("cooks", "cookId", cookId).getString("userId");
        CookDetailActivity detail = openDetail(cookId);
        ListView list = comments(detail);
        // In the default view the first comment carries the hot badge with rank No.1.
        TextView hot = row(list, 0).findViewById(R.id.tv_hot);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals("热门  No.1", hot.getText().toString());

        // Expected author-only count: status-1 replies on this recipe whose userId equals the
        // recipe's author.
        long byAuthor = replies(cookId).stream().filter(r -> author.equals(r.getString("userId"))).count();
        header(list, R.id.tv_cooker).performClick();
        waitUntil(() -> count(list) == byAuthor);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_iscooker).getVisibility());
        // Switching back to all must give more rows than the author filter, which shows other
        // users' comments returned.
        header(list, R.id.tv_total).performClick();
        waitUntil(() -> count(list) > byAuthor);

        // The max is taken on the time string, so this relies on the stored time format sorting
        // lexically in date order.
        String newest = replies(cookId).stream().max(Comparator.comparing(r -> r.getString("time"))).get().getString("content");
        header(list, R.id.tv_right).performClick();
        // This second tap lands while the tv_right list is still loading and is refused with the
        // wait toast, so the list that arrives is tv_right's: newest first and with no hot badge.
        header(list, R.id.tv_left).performClick();
        assertToast("亲~请等待数据加载完成");
        waitUntil(() -> newest.equals(content(list, 0)) && row(list, 0).findViewById(R.id.tv_hot).getVisibility() == View.GONE);

        String oldest = replies(cookId).stream().min(Comparator.comparing(r -> r.getString("time"))).get().getString("content");
        // The sort dialog's btn_sort_by_positive gives oldest first and relabels the header to
        // 按时间正序.
        header(list, R.id.tv_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sort_by_positive).performClick();
        waitUntil(() -> oldest.equals(content(list, 0)));
        assertEquals("按时间正序", ((TextView) header(list, R.id.tv_sort)).getText().toString());

        int all = replies(cookId).size();
        // The first page holds fewer than all status-1 replies; the footer loads the rest, and in
        // ascending order the last row must be the newest.
        assertTrue(count(list) < all);
        footer(list).performClick();
        waitUntil(() -> count(list) == all);
        assertEquals(replies(cookId).stream().max(Comparator.comparing(r -> r.getString("time"))).get().getString("content"),
                content(list, all - 1));
    }

    @Test
    public void aNewUserPostsACommentOnTheRecipe() {
        String userId = newUser();
        CookDetailActivity detail = openDetail("5");
        showInput(detail);
        assertEquals("菜谱点评", text(detail, R.id.tv_reply_title));
        // Send stays disabled while the box is empty.
        assertFalse(detail.findViewById(R.id.tv_reply_send).isEnabled());
        String comment = "汤很鲜，第一次做就成功了";
        ((EditText) detail.findViewById(R.id.et_reply)).setText(comment);
        // The counter shows typed length over 500; the 12-character comment above gives 12/500.
        assertEquals(comment.length() + "/500", text(detail, R.id.tv_reply_num));
        send(detail, comment);
        waitToast("发布成功");
        // The user is new, so its only reply record is the one just posted.
        JSONObject reply = row("replies", "userId", userId);
        assertNotNull(reply);
        assertEquals("5", reply.getString("cookId"));
        assertEquals(comment, reply.getString("content"));
        // The wait dialog must already be closed when the success toast has appeared; the box is
        // checked empty only after a further idle.
        assertFalse(detail.getDialogUtil().dialog_wait.isShowing());
        idle(600);
        assertEquals("", text(detail, R.id.et_reply));
    }

    /** A comment with nothing typed is refused as the code refuses it. */
    @Test
    public void aCommentNeedsALoginSomeTextAndNoEmoji() {
        // Every refused send below must leave the replies table at this size.
        int before = db().table("replies").size();
        CookDetailActivity detail = openDetail("5");
        showInput(detail);
        // Logged out, the send asks for a login instead of posting; newUser then logs in directly
        // without answering that dialog.
        send(detail, "好吃");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("这个操作需要先登录\n是否去登录?", message(asked));
        newUser();
        // Whitespace only counts as empty, so spaces alone never post.
        send(detail, "   ");
        assertToast("评论不能为空");
        send(detail, "好吃\uD83D\uDE00");
        assertToast("评论不能包含表情");
        settle();
        assertEquals(before, db().table("replies").size());
    }

    @Test
    public void aNewUserRepliesToACommentFromTheRecipePage() {
        String userId = newUser();
        JSONObject comment = row("replies", "replyId", "14");
        CookDetailActivity detail = openDetail(comment.getString("cookId"));
        ListView list = comments(detail);
        // The comment is found by its text because its row position depends on the list's order.
        clickRow(list, indexOf(list, comment.getString("content")));
        idle(600);
        String nick = row("users", "userId", comment.getString("userId")).getString("nickName");
        // Clicking a comment retargets the input: its title becomes 回复 followed by the commenter's
        // nickname.
        assertEquals("回复 " + nick, text(detail, R.id.tv_reply_title));
        send(detail, "请问要炖多久？");
        waitToast("发布成功");
        JSONObject sub = row("subreplies", "userId", userId);
        assertNotNull(sub);
        assertEquals("14", sub.getString("replyId"));
        // toReplyreplyId 0 marks a reply aimed at the comment itself rather than at one of its
        // replies.
        assertEquals("0", sub.getString("toReplyreplyId"));
        assertEquals("请问要炖多久？", sub.getString("content"));
    }

    /** The thread of a comment, opened from its "查看全部 N 条回复" line on the recipe page. */
    private ReplyDetailActivity openThread(CookDetailActivity detail, String replyId) {
        ListView list = comments(detail);
        View row = row(list, indexOf(list, row("replies", "replyId", replyId).getString("content")));
        // The 查看全部 count must equal the number of subreplies records for this comment, all
        // statuses included.
        int subs = rows("subreplies", "replyId", replyId).size();
        assertEquals("查看全部 " + subs + " 条回复", ((TextView) row.findViewById(R.id.tv_subNum)).getText().toString());
        row.findViewById(R.id.layout_subs).performClick();
        ReplyDetailActivity thread = startedBy(detail, ReplyDetailActivity.class);
        // The thread counts as loaded once its input bar layout_et becomes visible.
        waitUntil(() -> thread.findViewById(R.id.layout_et).getVisibility() == View.VISIBLE);
        return thread;
    }

    @Test
    public void aCommentsThreadShowsTheCommentItsRepliesAndLeadsBackToTheRecipe() {
        CookDetailActivity detail = openDetail("1");
        ReplyDetailActivity thread = openThread(detail, "1");
        JSONObject comment = row("replies", "replyId", "1");
        ListView list = thread.findViewById(R.id.xlistview);
        assertEquals(comment.getString("content"), ((TextView) header(list, R.id.tv_content)).getText().toString());
        int subs = rows("subreplies", "replyId", "1").size();
        assertEquals(subs + " 条回复", ((TextView) header(list, R.id.tv_replyNum)).getText().toString());
        waitUntil(() -> count(list) == subs);
        // The sub-reply with replyreplyId 1 is expected as the thread's first row.
        JSONObject first = row("subreplies", "replyreplyId", "1");
        assertEquals(first.getString("content"), ((TextView) row(list, 0).findViewById(R.id.tv_self_content)).getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_target_content).getVisibility()); // to the comment itself
        TextView quoted = row(list, 1).findViewById(R.id.tv_target_content);
        assertEquals(View.VISIBLE, quoted.getVisibility());
        // Row 1 quotes its target as a prefix ending in ：plus the first reply's text; the actual
        // text is the failure message.
        assertTrue(quoted.getText().toString(), quoted.getText().toString().endsWith("：" + first.getString("content")));
        // The header's layout_cooktab opens a new recipe page for the same cookId.
        header(list, R.id.layout_cooktab).performClick();
        CookDetailActivity again = startedBy(thread, CookDetailActivity.class);
        assertEquals("1", again.getIntent().getStringExtra("cookId"));
    }

    @Test
    public void aNewUserRepliesToAReplyInTheThread() {
        String userId = newUser();
        CookDetailActivity detail = openDetail("1");
        ReplyDetailActivity thread = openThread(detail, "1");
        ListView list = thread.findViewById(R.id.xlistview);
        JSONObject target = row("subreplies", "replyreplyId", "3");
        int i = 0;
        // Steps through thread rows until one shows sub-reply 3's text; that row's index is then
        // clicked.
        while (!target.getString("content").equals(((TextView) row(list, i).findViewById(R.id.tv_self_content)).getText().toString())) {
            i++;
        }
        clickRow(list, i);
        String nick = row("users", "userId", target.getString("userId")).getString("nickName");
        assertEquals("回复 " + nick, text(thread, R.id.tv_replyTo));
        // Submit is disabled until something is typed.
        assertFalse(thread.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) thread.findViewById(R.id.et_reply)).setText("我也是");
        thread.findViewById(R.id.btn_submit).performClick();
        ok(ShadowDialog.getLatestDialog());
        waitToast("发布成功");
        JSONObject sub = row("subreplies", "userId", userId);
        assertNotNull(sub);
        assertEquals("1", sub.getString("replyId"));
        // toReplyreplyId and toUserId record the reply being answered and its author.
        assertEquals("3", sub.getString("toReplyreplyId"));
        assertEquals(target.getString("userId"), sub.getString("toUserId"));
        assertEquals("", text(thread, R.id.et_reply));
        assertFalse(thread.getDialogUtil().dialog_wait.isShowing());
    }

    /** A reply with nothing typed is refused on the thread's own input, as the code refuses it. */
    @Test
    public void aReplyInTheThreadNeedsALoginSomeTextAndNoEmoji() {
        int before = db().table("subreplies").size();
        ReplyDetailActivity thread = openThread(openDetail("1"), "1");
        EditText input = thread.findViewById(R.id.et_reply);
        input.setText("好");
        thread.findViewById(R.id.btn_submit).performClick();
        // The thread confirms before checking the login, so ok is pressed first and the login
        // prompt becomes the latest dialog.
        ok(ShadowDialog.getLatestDialog());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("这个操作需要先登录\n是否去登录?", message(asked));
        newUser();
        input.setText("  ");
        thread.findViewById(R.id.btn_submit).performClick();
        ok(ShadowDialog.getLatestDialog());
        assertToast("回复不能为空");
        input.setText("\uD83D\uDE00");
        thread.findViewById(R.id.btn_submit).performClick();
        ok(ShadowDialog.getLatestDialog());
        assertToast("回复不能包含表情");
        settle();
        assertEquals(before, db().table("subreplies").size());
    }

    /**
     * Counts the user's like records for one id and type; the tests pass type 1 for a comment and
     * 2 for a sub-reply.
     */
    private long agrees(String userId, String replyId, String type) {
        return rows("agrees", "userId", userId).stream()
                .filter(a -> replyId.equals(a.getString("replyId")) && type.equals(a.getString("replyType"))).count();
    }

    @Test
    public void aNewUserLikesAndUnlikesACommentAndAReply() {
        String userId = newUser();
        CookDetailActivity detail = openDetail("1");
        ListView list = comments(detail);
        JSONObject comment = row("replies", "replyId", "8");
        int i = indexOf(list, comment.getString("content"));
        // The stored agreeNum is the baseline; a second tap must bring the shown count back to it
        // and delete the like record.
        int likes = comment.getIntValue("agreeNum");
        row(list, i).findViewById(R.id.iv_agree).performClick();
        // E.g. an agreeNum of 4 must read 5 after the first tap.
        waitUntil(() -> String.valueOf(likes + 1).equals(((TextView) row(list, i).findViewById(R.id.tv_agreecount)).getText().toString()));
        assertEquals(1, agrees(userId, "8", "1"));
        row(list, i).findViewById(R.id.iv_agree).performClick();
        waitUntil(() -> String.valueOf(likes).equals(((TextView) row(list, i).findViewById(R.id.tv_agreecount)).getText().toString()));
        assertEquals(0, agrees(userId, "8", "1"));

        ReplyDetailActivity thread = openThread(detail, "1");
        ListView subs = thread.findViewById(R.id.xlistview);
        waitUntil(() -> count(subs) > 0);
        JSONObject sub = row("subreplies", "replyreplyId", "1");
        // The target text is computed before the tap from the stored agreeNum plus one.
        String subLikes = String.valueOf(sub.getIntValue("agreeNum") + 1);
        row(subs, 0).findViewById(R.id.iv_agree).performClick();
        waitUntil(() -> subLikes.equals(((TextView) row(subs, 0).findViewById(R.id.tv_agreecount)).getText().toString()));
        assertEquals(1, agrees(userId, "1", "2"));

        // The thread header shows comment 1 itself, so liking it records type 1 with id 1.
        TextView headCount = (TextView) header(subs, R.id.tv_agreecount);
        String headLikes = String.valueOf(row("replies", "replyId", "1").getIntValue("agreeNum") + 1);
        header(subs, R.id.iv_agree).performClick();
        waitUntil(() -> headLikes.equals(headCount.getText().toString()));
        assertEquals(1, agrees(userId, "1", "1"));
    }

    @Test
    public void likingWhileLoggedOutShowsTheServersAnswerAndChangesNothing() {
        CookDetailActivity detail = openDetail("1");
        ListView list = comments(detail);
        String before = ((TextView) row(list, 0).findViewById(R.id.tv_agreecount)).getText().toString();
        int agrees = db().table("agrees").size();
        row(list, 0).findViewById(R.id.iv_agree).performClick();
        // The server's 请先登录 answer is shown, while the count text and the agrees table stay as
        // they were.
        waitToast("请先登录");
        assertEquals(before, ((TextView) row(list, 0).findViewById(R.id.tv_agreecount)).getText().toString());
        assertEquals(agrees, db().table("agrees").size());
    }

    /**
     * The first report of the user matching type and id, or null; the tests use type 1 for a
     * comment, 2 for a sub-reply and 3 for a user.
     */
    private JSONObject report(String userId, String type, String id) {
        return rows("reports", "userId", userId).stream()
                .filter(r -> type.equals(r.getString("type")) && id.equals(r.getString("id"))).findFirst().orElse(null);
    }

    /** Picks the first reason of the reason sheet. */
    private static String pickReason() {
        Dialog reasons = ShadowDialog.getLatestDialog();
        // btn_ad is the reason taken; its label is returned so the stored report content can be
        // compared with it.
        TextView reason = reasons.findViewById(R.id.btn_ad);
        reason.performClick();
        return reason.getText().toString();
    }

    @Test
    public void aNewUserReportsACommentAReplyAndAUser() {
        String userId = newUser();
        CookDetailActivity detail = openDetail("1");
        ListView list = comments(detail);
        JSONObject comment = row("replies", "replyId", "10");
        View row = row(list, indexOf(list, comment.getString("content")));
        row.findViewById(R.id.layout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jubao).performClick();
        String reason = pickReason();
        waitToast("举报成功");
        // The stored report content is the chosen reason's label.
        assertEquals(reason, report(userId, "1", "10").getString("content"));

        ReplyDetailActivity thread = openThread(detail, "1");
        ListView subs = thread.findViewById(R.id.xlistview);
        waitUntil(() -> count(subs) > 0);
        row(subs, 0).findViewById(R.id.layout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jubao).performClick();
        pickReason();
        // Waits on the stored record rather than the toast, then checks the toast.
        waitUntil(() -> report(userId, "2", "1") != null);
        assertToast("举报成功");

        // The avatar in comment 10's row opens the commenter's page; once its iv_more shows, the
        // report targets that user's id with type 3.
        row.findViewById(R.id.iv_head).performClick();
        UserPageActivity page = startedBy(detail, UserPageActivity.class);
        waitUntil(() -> page.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jubao).performClick();
        pickReason();
        waitUntil(() -> report(userId, "3", comment.getString("userId")) != null);
        assertToast("举报成功");
    }
}
