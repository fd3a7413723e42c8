package com.quick.cook;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.vo.AccountVo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Shared steps of the Mine and Msg job tests: new users and rows of the server, lists and dialogs of the app. */
public abstract class MineTestBase extends AppTestBase {

    /** A new user of the server, copied from seeded user 2, logged in. */
    protected String newUser(String nickname) {
        Map<String, Object> user = copy(row("users", "userId", "2"));
        String userId = db().newId();
        user.put("userId", userId);
        user.put("username", "139" + userId);
        user.put("nickName", nickname);
        user.put("focusNum", 0);
        user.put("fansNum", 0);
        rows("users").add(user);
        logIn(userId);
        return userId;
    }

    /** As AppTestBase.login, with the server's rows handled as maps (the sandbox has its own fastjson). */
    protected void logIn(String userId) {
        String token = "mine" + userId + "x" + System.nanoTime();
        Map<String, Object> row = newRow();
        row.put("token", token);
        row.put("userId", userId);
        rows("tokens").add(row);
        AccountVo account = new AccountVo();
        account.setToken(token);
        account.setUserId(userId);
        account.setStatus(Integer.parseInt(String.valueOf(row("users", "userId", userId).get("status"))));
        UserInfoHandle.loginSuccess(RuntimeEnvironment.getApplication(), account);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> newRow() {
        try {
            return (Map<String, Object>) Class.forName("com.alibaba.fastjson.JSONObject", true,
                    db().getClass().getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's rows are its own fastjson objects (outside the sandbox): tests see them as maps. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) (List<?>) db().table(table);
    }

    protected Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> copy(Map<String, Object> row) {
        try {
            return (Map<String, Object>) row.getClass().getMethod("clone").invoke(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    protected static TextView text(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** The rows of an app list (without the list's own header and footer). */
    protected static android.widget.ListAdapter rows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int rowCount(android.app.Activity a) {
        ListView list = a.findViewById(R.id.xlistview);
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        idle(100);
    }

    protected static int listCount(View root) {
        ListView list = root == null ? null : root.findViewById(R.id.xlistview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
