/*
 * Calls the app's MyQuery layer against the server in the shared base and against small throwaway
 * HTTP servers, and checks what reaches the callback. post() builds request parameters the way the
 * screens do, posts on a SettingActivity's handler, and waits until the Reply records an outcome.
 * The tests cover how the parse class shapes the data, how refusals and malformed replies turn
 * into codes, whether the server accepts a signature, and how a followed-users list pages.
 */
package com.quick.cook;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.http.BasicNameValuePair;
import com.dorrera.hzlibrary.http.RequestSign;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.activity.MyfocusActivity;
import com.quick.cook.activity.SettingActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.ClassifyVo;
import com.quick.cook.vo.MyFocusVo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How the library layer turns real server replies into results, and the list's paging. */
public class LibraryQueryTest extends AppTestBase {

    /** What a MyQuery callback was given. */
    private static class Reply implements MyQuery.MyQueryCallback<Object> {
        /**
         * Both callbacks set this flag, so waiting on it returns after either outcome.
         */
        boolean done;
        boolean success;
        Object data;
        /**
         * code and message are only set on failure. On success they keep 0 and null.
         */
        int code;
        String message;

        @Override
        public void success(Object data) {
            done = true;
            success = true;
            this.data = data;
        }

        @Override
        public void fail(int code, String message) {
            // success stays false on this path, which the failure tests assert.
            done = true;
            this.code = code;
            this.message = message;
        }
    }

    private static BaseActivity host() {
        // SettingActivity serves only as a host that supplies a context and a handler.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Posts as the app's screens do (MyQuery on the screen's handler) and waits for the callback. */
    private static Reply post(BaseActivity host, String url, Class parseCls, RequestSign sign, String... keysAndValues) {
        RequestParams params = new RequestParams(url);
        params.setContext(host);
        params.setSignParser(sign);
        params.setParseCls(parseCls);
        // Arguments are read as key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.addParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        final Reply reply = new Reply();
        // The callback is delivered through the host's handler; the wait below returns once either
        // callback has run.
        new MyQuery(host).doPost(params, host.getHandler(), reply);
        waitUntil(() -> reply.done);
        return reply;
    }

    /** A server on 127.0.0.1 giving replies the replacement server never gives: path -> status and body. */
    private static HttpServer tinyServer(Object[][] replies) throws Exception {
        // Port 0 lets the system pick a free port, which base() reads back.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final Object[] r : replies) {
            // Each entry holds the path at r[0], the status code at r[1] and the body text at
            // r[2].
            http.createContext((String) r[0], ex -> {
                byte[] body = ((String) r[2]).getBytes(StandardCharsets.UTF_8);
                // The UTF-8 byte length is sent, not the character count, so bodies containing
                // Chinese text are not cut short.
                ex.sendResponseHeaders((Integer) r[1], body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        }
        http.start();
        return http;
    }

    private static String base(HttpServer http) {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Test
    public void theDataOfASuccessfulReplyArrivesAsTheParseClass() throws Exception {
        login(server, "1");
        BaseActivity host = host();
        String token = UserInfo.getInstance().getAccount().getToken();
        MyRequestSign sign = new MyRequestSign();

        // With an object parse class, the data arrives as a single ClassifyListVo.
        Reply object = post(host, Constant.CLASSIFYLIST, ClassifyListVo.class, sign, "token", token);
        assertTrue(object.message, object.success);
        assertFalse(((ClassifyListVo) object.data).getClassifybystyle().isEmpty());

        // Keeps the parentId of the last classify row with a non-zero parent, which is a classify
        // known to have children. It stays null if there is no such row.
        String parent = null;
        for (JSONObject k : db().table("classifies")) {
            if (!"0".equals(k.getString("parentId"))) {
                parent = k.getString("parentId");
            }
        }
        // When the reply's data is an array, it arrives as a List whose elements are the parse
        // class.
        Reply array = post(host, Constant.CLASSIFYSUBLIST, ClassifyVo.class, sign, "token", token, "classifyId", parent);
        assertTrue(array.message, array.success);
        List<?> children = (List<?>) array.data;
        assertFalse(children.isEmpty());
        assertTrue(children.get(0) instanceof ClassifyVo);

        // With String as the parse class, the reply's data arrives as the text true.
        Reply plain = post(host, Constant.ISFOCUSUSER, String.class, sign, "token", token, "toUserId", "2");
        assertTrue(plain.message, plain.success);
        assertEquals("true", plain.data);

        // An empty-string data field is delivered as null, and the reply still counts as a
        // success.
        HttpServer tiny = tinyServer(new Object[][]{{"/empty", 200, "{\"errcode\":1,\"errmsg\":\"成功\",\"data\":\"\"}"}});
        try {
            // No sign parser is set, because this server reads no signature.
            Reply empty = post(host, base(tiny) + "/empty", String.class, null);
            assertTrue(empty.message, empty.success);
            assertNull(empty.data);
        } finally {
            tiny.stop(0);
        }
    }

    @Test
    public void aRefusalKeepsTheServersCodeAndMessageAndABrokenReplyIsAServerError() throws Exception {
        login(server, "1");
        BaseActivity host = host();
        // An unknown user id draws a refusal, and the server's code 1004 and its message reach
        // fail() unchanged.
        Reply refused = post(host, Constant.MYFOCUS, MyFocusVo.class, new MyRequestSign(),
                "token", UserInfo.getInstance().getAccount().getToken(), "toUserId", "no-such-user", "pageNo", "1");
        assertFalse(refused.success);
        assertEquals(1004, refused.code);
        assertEquals("用户不存在", refused.message);

        String fine = "{\"errcode\":1,\"errmsg\":\"成功\",\"data\":\"ok\"}";
        // A well-formed body sent with status 503, and an HTML page sent with status 200, must
        // both map to code 9999 with the same message. A success status alone is not enough, and
        // neither is a valid body alone.
        HttpServer tiny = tinyServer(new Object[][]{
                {"/down", 503, fine},
                {"/html", 200, "<html><body>502 Bad Gateway</body></html>"}});
        try {
            for (String path : new String[]{"/down", "/html"}) {
                Reply broken = post(host, base(tiny) + path, String.class, null);
                assertFalse(path, broken.success);
                assertEquals(path, 9999, broken.code);
                assertEquals(path, "服务器异常！", broken.message);
            }
        } finally {
            tiny.stop(0);
        }
    }

    /** Signs the request as if its content were another text: what a changed request looks like. */
    private static class TamperedSign extends RequestSign {
        @Override
        public String getSign(android.content.Context context, ArrayList<BasicNameValuePair> list) {
            ArrayList<BasicNameValuePair> other = new ArrayList<>();
            for (BasicNameValuePair pair : list) {
                // Only the content value changes, by appending an x, so the signature no longer
                // matches the content that is actually sent.
                other.add("content".equals(pair.getName()) ? new BasicNameValuePair("content", pair.getValue() + "x") : pair);
            }
            return new MyRequestSign().getSign(context, other);
        }
    }

    @Test
    public void theServerAcceptsTheAppsSignatureAndRefusesATamperedOne() {
        login(server, "2");
        BaseActivity host = host();
        String token = UserInfo.getInstance().getAccount().getToken();
        // nanoTime keeps the content unique, and the &, = and + characters check that encoded
        // reserved characters sign the same way on both sides.
        String content = "签名测试 " + System.nanoTime() + " 少放盐&多放糖=好吃+1";
        int before = db().table("feedbacks").size();

        Reply tampered = post(host, Constant.ADVISE, String.class, new TamperedSign(),
                "token", token, "title", StringUtil.encode("意见"), "content", StringUtil.encode(content));
        assertFalse(tampered.success);
        // The tampered request is refused with 1003, and no feedback row is stored.
        assertEquals(1003, tampered.code);
        assertEquals(before, db().table("feedbacks").size());

        Reply signed = post(host, Constant.ADVISE, String.class, new MyRequestSign(),
                "token", token, "title", StringUtil.encode("意见"), "content", StringUtil.encode(content));
        assertTrue(signed.message, signed.success);
        // The correctly signed request adds exactly one feedback row.
        assertEquals(before + 1, db().table("feedbacks").size());
    }

    private static MyfocusActivity openFocusList(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfocusActivity.class);
        intent.putExtra("userId", userId);
        return Robolectric.buildActivity(MyfocusActivity.class, intent).setup().get();
    }

    /** A new user of the server who follows the given number of new users. */
    private String userFollowing(int count) {
        // Each followed user is a new user with a generated name. The follower, passed null, is
        // new as well.
        String me = addUser(null);
        for (int i = 0; i < count; i++) {
            JSONObject focus = new JSONObject();
            focus.put("userId", me);
            focus.put("focusUserId", addUser("关注" + i));
            focus.put("time", "2025-05-01 10:00:00");
            synchronized (db()) {
                db().table("focus").add(focus);
            }
        }
        return me;
    }

    @Test
    public void theListAsksForTheNextPageOnlyWhileThereIsOneAndShowsNoDataForAnEmptyFirstPage() {
        login(server, "1");
        MyfocusActivity focus = openFocusList(userFollowing(11));
        NormalXListView list = focus.findViewById(R.id.xlistview);
        waitUntil(() -> count(list) > 0);
        // Eleven follows give a first page of ten rows, and pageNo 2 is the next page to request.
        assertEquals(10, count(list));
        assertEquals(2, list.getPageNo());
        // Paging to the end loads the eleventh row. pageNo staying at 2 shows the list did not
        // move past the short last page.
        assertEquals(11, pageToEnd(list));
        assertEquals(2, list.getPageNo());

        // A user with no follows gets an empty first page, which must show the no-data view.
        MyfocusActivity none = openFocusList(userFollowing(0));
        NormalXListView empty = none.findViewById(R.id.xlistview);
        waitUntil(() -> noDataShown(empty));
        assertEquals(0, count(empty));
    }
}
