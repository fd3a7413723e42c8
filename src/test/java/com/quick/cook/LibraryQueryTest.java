package com.quick.cook;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.http.BasicNameValuePair;
import com.dorrera.hzlibrary.http.RequestSign;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.activity.LoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: how the library layer turns real server replies into results, and the list's paging. */
public class LibraryQueryTest extends AppTestBase {

    /** What a MyQuery callback was given. */
    private static class Reply implements MyQuery.MyQueryCallback<Object> {
        boolean done;
        boolean success;
        Object data;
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
            done = true;
            this.code = code;
            this.message = message;
        }
    }

    private static BaseActivity host() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Posts as the app's screens do (MyQuery on the screen's handler) and waits for the callback. */
    private static Reply post(BaseActivity host, String url, Class parseCls, RequestSign sign, String... keysAndValues) {
        RequestParams params = new RequestParams(url);
        params.setContext(host);
        params.setSignParser(sign);
        params.setParseCls(parseCls);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.addParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        final Reply reply = new Reply();
        new MyQuery(host).doPost(params, host.getHandler(), reply);
        waitUntil(() -> reply.done);
        return reply;
    }

    /** A server on 127.0.0.1 giving replies the replacement server never gives: path -> status and body. */
    private static HttpServer tinyServer(Object[][] replies) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final Object[] r : replies) {
            http.createContext((String) r[0], ex -> {
                byte[] body = ((String) r[2]).getBytes(StandardCharsets.UTF_8);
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
        Sign sign = new Sign();

        Reply object = post(host, Constant.CLASSIFYLIST, ClassifyListVo.class, sign, "token", token);
        assertTrue(object.message, object.success);
        assertFalse(((ClassifyListVo) object.data).getClassifybystyle().isEmpty());

        String parent = null;
        for (JSONObject k : db().table("classifies")) {
            if (!"0".equals(k.getString("parentId"))) {
                parent = k.getString("parentId");
            }
        }
        Reply array = post(host, Constant.CLASSIFYSUBLIST, ClassifyVo.class, sign, "token", token, "classifyId", parent);
        assertTrue(array.message, array.success);
        List<?> children = (List<?>) array.data;
        assertFalse(children.isEmpty());
        assertTrue(children.get(0) instanceof ClassifyVo);

        Reply plain = post(host, Constant.ISFOCUSUSER, String.class, sign, "token", token, "toUserId", "2");
        assertTrue(plain.message, plain.success);
        assertEquals("true", plain.data);

        HttpServer tiny = tinyServer(new Object[][]{{"/empty", 200, "{\"errcode\":1,\"errmsg\":\"成功\",\"data\":\"\"}"}});
        try {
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
        Reply refused = post(host, Constant.MYFOCUS, MyFocusVo.class, new Sign(),
                "token", UserInfo.getInstance().getAccount().getToken(), "toUserId", "no-such-user", "pageNo", "1");
        assertFalse(refused.success);
        assertEquals(1004, refused.code);
        assertEquals("用户不存在", refused.message);

        String fine = "{\"errcode\":1,\"errmsg\":\"成功\",\"data\":\"ok\"}";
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

    /** The app's own signature rule (MyRequestSign). */
    private static class Sign extends MyRequestSign {
    }

    /** Signs the request as if its content were another text: what a changed request looks like. */
    private static class TamperedSign extends RequestSign {
        @Override
        public String getSign(android.content.Context context, ArrayList<BasicNameValuePair> list) {
            ArrayList<BasicNameValuePair> other = new ArrayList<>();
            for (BasicNameValuePair pair : list) {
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
        String content = "签名测试 " + System.nanoTime() + " 少放盐&多放糖=好吃+1";
        int before = db().table("feedbacks").size();

        Reply tampered = post(host, Constant.ADVISE, String.class, new TamperedSign(),
                "token", token, "title", StringUtil.encode("意见"), "content", StringUtil.encode(content));
        assertFalse(tampered.success);
        assertEquals(1003, tampered.code);
        assertEquals(before, db().table("feedbacks").size());

        Reply signed = post(host, Constant.ADVISE, String.class, new MyRequestSign(),
                "token", token, "title", StringUtil.encode("意见"), "content", StringUtil.encode(content));
        assertTrue(signed.message, signed.success);
        assertEquals(before + 1, db().table("feedbacks").size());
    }

    private static MyfocusActivity openFocusList(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyfocusActivity.class);
        intent.putExtra("userId", userId);
        return Robolectric.buildActivity(MyfocusActivity.class, intent).setup().get();
    }

    @Test
    public void anExpiredTokenLogsOutAndOpensTheLoginScreen() {
        String token = login(server, "3").getToken();
        synchronized (db()) {
            db().table("tokens").remove(db().find("tokens", "token", token));
        }
        MyfocusActivity focus = openFocusList("3");
        waitUntil(() -> !UserInfo.getInstance().isLogin());
        idle(100);
        assertEquals("token已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(focus).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromTokenChange", false));
    }

    /** A new user of the server who follows the given number of new users. */
    private String userFollowing(int count) {
        synchronized (db()) {
            JSONObject seeded = db().find("users", "userId", "2");
            String me = db().newId();
            JSONObject user = (JSONObject) seeded.clone();
            user.put("userId", me);
            user.put("username", "139" + me);
            db().table("users").add(user);
            for (int i = 0; i < count; i++) {
                JSONObject other = (JSONObject) seeded.clone();
                other.put("userId", db().newId());
                other.put("username", "139" + other.getString("userId"));
                other.put("nickName", "关注" + i);
                db().table("users").add(other);
                JSONObject focus = new JSONObject();
                focus.put("userId", me);
                focus.put("focusUserId", other.getString("userId"));
                focus.put("time", "2025-05-01 10:00:00");
                db().table("focus").add(focus);
            }
            return me;
        }
    }

    private static int rows(NormalXListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View footer(NormalXListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theListAsksForTheNextPageOnlyWhileThereIsOneAndShowsNoDataForAnEmptyFirstPage() {
        login(server, "1");
        MyfocusActivity focus = openFocusList(userFollowing(11));
        NormalXListView list = focus.findViewById(R.id.xlistview);
        waitUntil(() -> rows(list) > 0);
        assertEquals(10, rows(list));
        assertEquals(2, list.getPageNo());

        footer(list).performClick();
        waitUntil(() -> rows(list) > 10);
        settle();
        assertEquals(11, rows(list));
        assertEquals(2, list.getPageNo());
        TextView hint = footer(list).findViewById(com.dorrera.hzlibrary.R.id.xlistview_footer_hint_textview);
        assertEquals("没有更多了", hint.getText().toString());
        footer(list).performClick();
        settle();
        assertEquals(11, rows(list));

        MyfocusActivity none = openFocusList(userFollowing(0));
        NormalXListView empty = none.findViewById(R.id.xlistview);
        waitUntil(() -> showsText(empty, "暂无数据"));
        assertEquals(0, rows(empty));
    }
}
