/*
 * Robolectric tests that drive the account, settings, help, update and rating screens through
 * their real views against a local server backed by quickcook.server.Db. They check what the user
 * sees (toasts, dialogs, texts, started activities) as well as the rows the server stored. Private
 * helpers create fresh accounts through the server API under unique phone numbers, read SMS codes,
 * users and feedback back from the database, and sign in by calling the server's login and passing
 * the reply to UserInfoHandle.loginSuccess. Shared state is the server database, which tests lock
 * on db() before changing it and restore in finally, and the UserInfo singleton. Checks that need
 * a network reply use waitToast or waitUntil, while purely local validation uses assertToast
 * directly.
 */
package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.activity.WebViewActivity;
import com.quick.cook.activity.AccountActivity;
import com.quick.cook.activity.AdviseActivity;
import com.quick.cook.activity.AppealActivity;
import com.quick.cook.activity.ContactUsActivity;
import com.quick.cook.activity.ForgetPsdActivity;
import com.quick.cook.activity.HelpActivity;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.LoginActivity;
import com.quick.cook.activity.MyCoinsActivity;
import com.quick.cook.activity.RegistActivity;
import com.quick.cook.activity.SettingActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.vo.AccountVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import quickcook.server.Db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, its help screens, the update check and the market rating. */
public class AccountJobsTest extends AppTestBase {

    /**
     * A counter mixed into newPhone, so two numbers built from the same nanoTime digits still
     * differ. AtomicInteger keeps each increment distinct even across threads.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * The plain password behind every account that newAccount creates. It is exactly eight
     * characters, enough to pass the app's "at least 8" rule, and the server only ever sees its
     * Db.md5 digest.
     */
    private static final String PASSWORD = "abcd1234";


    /**
     * Checks both the url extra and what the WebView actually loaded, and that the agreement URL
     * starts with server.base, so the constant points at the local server.
     */
    @Test
    public void agreementAndPrivacyOpenTheServersPages() {
        SettingActivity setting = settings();
        click(setting, R.id.layout_agreement);
        WebViewActivity agreement = startedBy(setting, WebViewActivity.class);
        assertEquals(Constant.H5_REGISTAGREEMENT, agreement.getIntent().getStringExtra("url"));
        assertEquals(Constant.H5_REGISTAGREEMENT, shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Constant.H5_REGISTAGREEMENT.startsWith(server.base));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        click(login, R.id.tv_privacy);
        WebViewActivity privacy = startedBy(login, WebViewActivity.class);
        assertEquals(Constant.H5_PRIVACY, shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }


    /**
     * Follows the whole path: Mine tab, then the login gate, registration with an SMS code and the
     * agreement checkbox, and back to Home, whose Mine tab must update on its own.
     */
    @Test
    public void registeringFromTheMineTabLogsTheNewAccountInOnHome() {
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_mine).performClick();
        idle(100);
        home.findViewById(R.id.layout_page).performClick();
        LoginActivity login = startedBy(home, LoginActivity.class);
        click(login, R.id.tv_regist);
        RegistActivity regist = startedBy(login, RegistActivity.class);
        // The register button starts disabled.
        assertFalse(regist.findViewById(R.id.btn_regist).isEnabled());

        String phone = newPhone();
        type(regist, R.id.et_username, phone);
        click(regist, R.id.tv_getcode);
        waitToast("已向该手机号发送验证码，请注意查收");
        // SMS code type "0" is the registration code. The other flows here read "1" (password
        // reset), "3" (code login) and "4" (account deletion).
        type(regist, R.id.et_code, smsCode(phone, "0"));
        type(regist, R.id.et_password, PASSWORD);
        // Filling in phone, code and password is still not enough; the button enables only after
        // img_check is ticked.
        assertFalse(regist.findViewById(R.id.btn_regist).isEnabled());
        click(regist, R.id.img_check);
        assertTrue(regist.findViewById(R.id.btn_regist).isEnabled());
        click(regist, R.id.btn_regist);
        waitToast("注册成功");

        JSONObject user = user(phone);
        // The stored password equals Db.md5(PASSWORD), so the plain text never reaches the
        // database.
        assertEquals(Db.md5(PASSWORD), user.get("password"));
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals(user.get("userId"), UserInfo.getInstance().getAccount().getUserId());
        startedBy(regist, HomeActivity.class);
        assertTrue(regist.isFinishing());
        // the Mine tab behind hears of the login and shows the new account
        waitUntil(() -> ("小厨" + phone.substring(7)).equals(text(home, R.id.tv_nickname)));
    }

    /**
     * Local checks come first, in order: empty phone, then bad format. Only a well-formed number
     * reaches the server, which refuses one that is already taken.
     */
    @Test
    public void registeringChecksPhoneAndPasswordAndShowsTheServersRefusals() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, new Intent()).setup().get();
        click(regist, R.id.tv_getcode);
        assertToast("手机号不能为空");
        // Eleven digits but still refused, so the format check looks at more than the length.
        type(regist, R.id.et_username, "12345678901");
        click(regist, R.id.tv_getcode);
        assertToast("请输入正确的手机号格式");
        // Relies on the server data already holding an account with this number.
        type(regist, R.id.et_username, "13800000001");
        click(regist, R.id.tv_getcode);
        waitToast("该手机号已注册");

        String phone = newPhone();
        type(regist, R.id.et_username, phone);
        // Any code works here, because the loop below only exercises local password checks. The
        // server rejects this code later.
        type(regist, R.id.et_code, "000000");
        click(regist, R.id.img_check);
        for (String[] bad : new String[][]{{"abc123", "密码不能少于8位"}, {"密码abcd1234", "密码不能包含中文"},
                {"abcd 1234", "密码不能包含空格"}, {"abcd1234\uD83D\uDE00", "密码不能包含表情"}}) {
            type(regist, R.id.et_password, bad[0]);
            click(regist, R.id.btn_regist);
            assertToast(bad[1]);
        }
        // A valid password gets past the local checks, so the only refusal left is the server's
        // code check. No user row is created and no login happens.
        type(regist, R.id.et_password, PASSWORD);
        click(regist, R.id.btn_regist);
        waitToast("验证码错误或已过期，请重新获取");
        assertNull(user(phone));
        assertFalse(UserInfo.getInstance().isLogin());
    }


    @Test
    public void loggingInWithPhoneAndPassword() {
        String phone = newAccount();
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, PASSWORD);
        // Filled fields alone keep the login button disabled until the checkbox is ticked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.img_check);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // Checks the server's token table as well, not just the local flag.
        assertLoggedInAs(phone);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        String phone = newAccount();
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "wrong-pass");
        click(login, R.id.img_check);
        click(login, R.id.btn_login);
        waitToast("账号或密码错误");
        // On refusal the login screen stays open.
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    @Test
    public void loggingInWithPhoneAndSmsCode() {
        String phone = newAccount();
        LoginActivity login = loginScreen();
        // Switches the login screen to SMS-code mode, where the empty-phone check runs before any
        // request is sent.
        click(login, R.id.layout_tab_code);
        click(login, R.id.tv_getcode);
        assertToast("手机号不能为空");
        type(login, R.id.et_username, phone);
        click(login, R.id.tv_getcode);
        waitToast("已向该手机号发送验证码，请注意查收");
        // Type "3" is the login code, different from the registration code newAccount consumed.
        type(login, R.id.et_code, smsCode(phone, "3"));
        click(login, R.id.img_check);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertLoggedInAs(phone);
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() {
        String phone = newAccount();
        LoginActivity login = loginScreen();
        click(login, R.id.layout_tab_code);
        type(login, R.id.et_username, phone);
        click(login, R.id.tv_getcode);
        waitToast("已向该手机号发送验证码，请注意查收");
        String code = smsCode(phone, "3");
        // Picks a value sure to differ from the real code: if the real code is 111111, send
        // 222222; otherwise send 111111.
        type(login, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.img_check);
        click(login, R.id.btn_login);
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }


    @Test
    public void resettingThePasswordFromLoginLetsTheNewOneIn() {
        String phone = newAccount();
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, phone);
        click(login, R.id.tv_forget);
        ForgetPsdActivity forget = startedBy(login, ForgetPsdActivity.class);
        // The phone typed on the login screen carries over to the reset screen.
        assertEquals(phone, ((EditText) forget.findViewById(R.id.et_username)).getText().toString());
        assertFalse(forget.findViewById(R.id.btn_change).isEnabled());
        click(forget, R.id.tv_getcode);
        waitToast("已向该手机号发送验证码，请注意查收");
        // Type "1" is the password-reset code.
        type(forget, R.id.et_code, smsCode(phone, "1"));
        type(forget, R.id.et_password, "short");
        click(forget, R.id.btn_change);
        assertToast("密码不能少于8位");
        type(forget, R.id.et_password, "newpass99");
        assertTrue(forget.findViewById(R.id.btn_change).isEnabled());
        click(forget, R.id.btn_change);
        waitToast("修改成功");
        // The reset screen finishes and control returns to the same login screen, whose username
        // field still holds the phone, so only the new password needs typing.
        assertTrue(forget.isFinishing());

        type(login, R.id.et_password, "newpass99");
        click(login, R.id.img_check);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertLoggedInAs(phone);
    }


    @Test
    public void loggingOutFromTheSettings() {
        String phone = newAccount();
        signIn(phone);
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_mine).performClick();
        // The default nickname is 小厨 plus the last four digits: for example, for 13904210007,
        // substring(7) gives 0007 and the expected text is 小厨0007.
        waitUntil(() -> ("小厨" + phone.substring(7)).equals(text(home, R.id.tv_nickname)));
        home.findViewById(R.id.iv_right).performClick();
        SettingActivity setting = startedBy(home, SettingActivity.class);
        View row = setting.findViewById(R.id.layout_logout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The logout row opens a sheet dialog, and btn_jubao on it confirms the logout.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_jubao).performClick();
        assertToast("你已退出登录");
        assertFalse(sheet.isShowing());
        assertFalse(UserInfo.getInstance().isLogin());
        // After logout the settings row hides, and Home's Mine tab shows the login prompt with the
        // placeholder "—" in the focus count.
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login).getVisibility());
        assertEquals("—", text(home, R.id.tv_focusnum));
    }


    @Test
    public void accountManagementShowsTheAccountsStatus() {
        SettingActivity setting = settings();
        click(setting, R.id.layout_account_manager);
        AccountActivity account = startedBy(setting, AccountActivity.class);
        assertEquals("未登录", text(account, R.id.tv_status));
        for (int row : new int[]{R.id.layout_edit_psd, R.id.layout_delete, R.id.layout_appeal}) {
            // Clears the previous toast, so each pass proves its own click raised the message.
            ShadowToast.reset();
            click(account, row);
            assertToast("未登录不能操作");
        }
        // None of the three rows started an activity while logged out.
        assertNull(shadowOf(account).getNextStartedActivity());

        String phone = newAccount();
        signIn(phone);
        // A fresh activity is needed after sign-in, so the status is read with the new session.
        account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        // account is reassigned, so the lambda needs this effectively final copy.
        AccountActivity normal = account;
        waitUntil(() -> "正常".equals(text(normal, R.id.tv_status)));

        // The server reads the same rows while handling requests, so the in-place edit is made
        // while holding the db() lock. Status 0 falls into the muted case.
        synchronized (db()) {
            user(phone).put("status", 0);
        }
        AccountActivity muted = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        waitUntil(() -> "禁言中".equals(text(muted, R.id.tv_status)));
    }


    @Test
    public void deletingTheAccountWithPhoneAndSmsCode() {
        String phone = newAccount();
        signIn(phone);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        click(account, R.id.layout_delete);
        dialogWith("注销账号将不可恢复，确定这么做吗？").findViewById(com.dorrera.hzlibrary.R.id.dv_btn_cancel).performClick();
        Dialog codeDialog = dialogWith("注销");
        // Checks on the code dialog run in order (empty phone, bad format, empty code), and the
        // dialog stays open until all of them pass.
        View ok = codeDialog.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok);
        ok.performClick();
        assertToast("手机号不能为空");
        EditText etPhone = codeDialog.findViewById(R.id.et_username);
        etPhone.setText("1380000");
        ok.performClick();
        assertToast("请输入正确的手机号格式");
        etPhone.setText(phone);
        ok.performClick();
        assertToast("验证码不能为空");
        assertTrue(codeDialog.isShowing());
        codeDialog.findViewById(R.id.tv_getcode).performClick();
        waitToast("已向该手机号发送验证码，请注意查收");
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(smsCode(phone, "4"));
        ok.performClick();
        assertFalse(codeDialog.isShowing());
        // The code dialog closes first; the success dialog appears only after the server replies.
        waitUntil(() -> dialogWith("注销成功") != null);

        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("注销", text(account, R.id.tv_status));
        // user(phone, true) is needed here, because the default lookup skips rows whose status is
        // -1.
        assertEquals(-1, user(phone, true).get("status"));

        // Confirming the success dialog finishes the account screen.
        dialogWith("注销成功").findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        assertTrue(account.isFinishing());
    }


    @Test
    public void anAppealReachesTheServer() {
        String phone = newAccount();
        String userId = (String) user(phone).get("userId");
        signIn(phone);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        click(account, R.id.layout_appeal);
        AppealActivity appeal = startedBy(account, AppealActivity.class);
        assertFalse(appeal.findViewById(R.id.btn_submit).isEnabled());
        type(appeal, R.id.et_title, "被 禁言");
        type(appeal, R.id.et_content, "   ");
        // Submit enables once both fields are non-empty, even when the content is only spaces; the
        // rules below run only on submit.
        assertTrue(appeal.findViewById(R.id.btn_submit).isEnabled());
        click(appeal, R.id.btn_submit);
        // Title rules run before content rules, so the blank content is reported only after the
        // title is fixed.
        assertToast("标题不能包含空格");
        type(appeal, R.id.et_title, "误封申诉");
        click(appeal, R.id.btn_submit);
        assertToast("内容不能为空");
        type(appeal, R.id.et_content, "我没有违规\uD83D\uDE00");
        click(appeal, R.id.btn_submit);
        assertToast("内容不能包含表情");
        type(appeal, R.id.et_content, "我没有发过违规内容，请解除禁言。");
        click(appeal, R.id.btn_submit);
        waitToast("提交成功");
        assertTrue(appeal.isFinishing());
        JSONObject row = feedback("appeal", "我没有发过违规内容，请解除禁言。");
        // The appeal is stored under the signed-in user's id.
        assertEquals(userId, row.get("userId"));
        assertEquals("误封申诉", row.get("title"));
    }

    @Test
    public void feedbackReachesTheServerWithoutLogin() {
        SettingActivity setting = settings();
        click(setting, R.id.layout_advise);
        AdviseActivity advise = startedBy(setting, AdviseActivity.class);
        assertFalse(advise.findViewById(R.id.btn_submit).isEnabled());
        // The nanoTime suffix makes the content unique, so feedback() finds this row and not one
        // left by an earlier run.
        String content = "希望增加按口味筛选 " + System.nanoTime();
        type(advise, R.id.et_content, content);
        click(advise, R.id.btn_submit);
        waitToast("提交成功，感谢您的反馈");
        assertTrue(advise.isFinishing());
        JSONObject row = feedback("advise", content);
        // Without a login, the row carries userId "-1" and an empty title.
        assertEquals("-1", row.get("userId"));
        assertEquals("", row.get("title"));
    }


    @Test
    public void contactUsShowsTheServersDetailsAndActsOnThem() {
        // Expected values come from the first row of the server's contactus table, so the test
        // follows whatever data the server holds.
        JSONObject contact = db().table("contactus").get(0);
        List<?> groupRows = contact.getJSONArray("groups");
        SettingActivity setting = settings();
        click(setting, R.id.layout_contact);
        ContactUsActivity us = startedBy(setting, ContactUsActivity.class);
        waitUntil(() -> contact.get("email").equals(text(us, R.id.tv_email)));
        assertEquals(contact.get("content"), text(us, R.id.tv_content));
        assertEquals(contact.get("address"), text(us, R.id.tv_address));
        assertEquals(contact.get("website"), text(us, R.id.tv_website));

        click(us, R.id.tv_email);
        assertToast("复制邮箱成功");
        assertEquals(contact.get("email"), clipboard());

        ViewGroup groups = us.findViewById(R.id.layout_qqgroup_content);
        // One child view per group in the server data.
        assertEquals(groupRows.size(), groups.getChildCount());
        View second = groups.getChildAt(1);
        // Numbering on screen is 1-based: the child at index 1 shows 2群.
        assertEquals("2群", ((TextView) second.findViewById(R.id.tv_index)).getText().toString());
        second.findViewById(R.id.tv_number).performClick();
        assertToast("复制群号成功");
        assertEquals(((JSONObject) groupRows.get(1)).get("number"), clipboard());
        second.findViewById(R.id.tv_add).performClick();
        Intent qq = shadowOf(us).getNextStartedActivity();
        assertEquals("mqqopensdkapi", qq.getData().getScheme());
        // %3D is the URL-encoded '=', so the launch URI ends in k= followed by the group's key.
        assertTrue(qq.getDataString().endsWith("k%3D" + ((JSONObject) groupRows.get(1)).get("key")));

        click(us, R.id.tv_website);
        WebViewActivity web = startedBy(us, WebViewActivity.class);
        assertEquals("http://" + contact.get("website"), web.getIntent().getStringExtra("url"));
        assertEquals("kuaixiaochu", web.getIntent().getStringExtra("blacklist"));
    }


    @Test
    public void theHelpCentreAnswersAndJumps() {
        SettingActivity setting = settings();
        click(setting, R.id.layout_help);
        HelpActivity help = startedBy(setting, HelpActivity.class);
        android.widget.ListView list = help.findViewById(R.id.xlistview);
        // The help list starts with a single greeting row.
        waitUntil(() -> count(list) == 1);
        View root = row(list, 0);
        assertEquals("你好，我是小厨助手～", text(root, R.id.tv_content1));

        // a typed message, an empty one (ignored), then a suggested question
        type(help, R.id.et_reply, "审核要多久");
        // One sent message adds two rows, the user's line and the reply, taking the count from 1
        // to 3.
        click(help, R.id.btn_submit);
        waitUntil(() -> count(list) == 3);
        assertEquals("审核要多久", text(row(list, 1), R.id.tv_user));
        assertEquals("菜谱提交后一般在24小时内完成审核。", text(row(list, 2), R.id.tv_content1));
        // Submitting again with the now-empty field adds nothing, so the count stays at 3.
        click(help, R.id.btn_submit);
        settle();
        assertEquals(3, count(list));

        // A suggested question in the greeting row also adds a question and an answer, taking the
        // count to 5. Its answer, at row 4, carries the link to change the password.
        question(row(list, 0), "忘记密码怎么办？").performClick();
        waitUntil(() -> count(list) == 5);
        View toPassword = question(row(list, 4), "去修改密码");
        toPassword.performClick();
        // While logged out, both links only toast and start nothing.
        assertToast("未登录不能操作");
        View toCoins = question(row(list, 0), "查看我的小厨币");
        toCoins.performClick();
        assertToast("请先登录");
        assertNull(shadowOf(help).getNextStartedActivity());

        question(row(list, 0), "我要反馈意见").performClick();
        startedBy(help, AdviseActivity.class);
        question(row(list, 0), "联系我们").performClick();
        startedBy(help, ContactUsActivity.class);
        // The same views, clicked after sign-in, now open their screens, so the login check
        // happens at click time, not when the row is built.
        signIn(newAccount());
        toPassword.performClick();
        startedBy(help, ForgetPsdActivity.class);
        toCoins.performClick();
        startedBy(help, MyCoinsActivity.class);
    }

    // ---------------------------------------------------------------- the update check: a real reply decides between "new version" and noNewApp

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysThereIsNone() throws Exception {
        SettingActivity setting = settings();
        assertEquals("1.1.6", text(setting, R.id.tv_version));
        // A long click shows the build channel instead of checking for updates.
        setting.findViewById(R.id.layout_update).performLongClick();
        assertToast("当前渠道为guanwang");
        ShadowToast.reset();
        click(setting, R.id.layout_update);
        // The stored update record starts with nothing newer, so a plain check reports that there
        // is no new version.
        waitToast("没有新版本");

        JSONObject rec = db().table("appupdate").get(0);
        // Keeps a copy of the record, so the finally block can put it back for the other tests.
        Map<String, Object> old = new java.util.HashMap<>(rec);
        try {
            synchronized (db()) {
                // The server serves these bytes under img/, and they are compared byte for byte
                // after the install step.
                db().images.put("acct_update.apk", new byte[]{'P', 'K', 3, 4});
                // A versionCode of 999 is above the app's own, which triggers the offer.
                rec.put("versionCode", 999);
                rec.put("new_version", "9.9.9");
                rec.put("apk_file_url", server.base + "img/acct_update.apk");
            }
            // on start, Home offers it, with the choice to ignore this version
            HomeActivity home = openHome();
            waitUntil(() -> latestAlertOf(home) != null);
            assertEquals("忽略此版本", latestAlertOf(home).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).getText().toString());

            // from the settings: update, download, and the user cancels the install
            ShadowToast.reset();
            click(setting, R.id.layout_update);
            waitUntil(() -> latestAlertOf(setting) != null);
            assertNotNull(withText(latestAlertOf(setting).getWindow().getDecorView(), "是否升级到9.9.9版本？"));
            // When an update exists, the check raises a dialog and no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
            latestAlertOf(setting).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> shadowOf(setting).peekNextStartedActivityForResult() != null);
            org.robolectric.shadows.ShadowActivity.IntentForResult install = shadowOf(setting).getNextStartedActivityForResult();
            // The installer is started for result with request code 99, which is how the
            // cancellation below reaches the settings screen.
            assertEquals(99, install.requestCode);
            assertEquals("application/vnd.android.package-archive", install.intent.getType());
            // the installer, another app, reads the apk through the app's file provider
            assertEquals("content", install.intent.getData().getScheme());
            try (java.io.InputStream apk = setting.getContentResolver().openInputStream(install.intent.getData())) {
                assertArrayEquals(new byte[]{'P', 'K', 3, 4}, apk.readAllBytes());
            }
            // Feeding back RESULT_CANCELED must raise the cancelled-install toast.
            shadowOf(setting).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
            assertToast("用户取消了安装包的更新");
        } finally {
            // Restores the record in place, under the lock, even if an assertion above failed.
            synchronized (db()) {
                rec.clear();
                rec.putAll(old);
                db().images.remove("acct_update.apk");
            }
        }
    }


    @Test
    public void ratingOpensTheChannelsMarket() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.layout_star);
        // The default channel is 官网. With no matching market app installed, the screen only toasts
        // and starts nothing.
        assertToast("你是从 官网 下载的，你手机里没有与之对应的应用商店");
        assertNull(shadowOf(setting).getNextStartedActivity());

        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The package's metaData Bundle may be absent, so one is created before the channel is
        // written.
        if (self.applicationInfo.metaData == null) {
            self.applicationInfo.metaData = new android.os.Bundle();
        }
        self.applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        android.content.pm.PackageInfo market = new android.content.pm.PackageInfo();
        market.packageName = "com.xiaomi.market";
        market.applicationInfo = new android.content.pm.ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        // Registers a package named like the market for that channel, so the second click finds
        // it.
        shadowOf(app.getPackageManager()).installPackage(market);

        click(setting, R.id.layout_star);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market intent opens this app's details page and is pinned to the market package.
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());
        assertEquals("com.xiaomi.market", intent.getPackage());
    }

    // ---------------------------------------------------------------- rules

    /** Errcode 1001 leads into the logout path. */
    @Test
    public void anUnknownTokenLogsOutToLogin() {
        AccountVo stale = new AccountVo();
        // A token the server never issued; the nanoTime suffix keeps it from matching any real
        // session.
        stale.setToken("no-such-token-" + System.nanoTime());
        stale.setUserId("1");
        stale.setStatus(1);
        UserInfoHandle.loginSuccess(RuntimeEnvironment.getApplication(), stale);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        // The server's refusal logs the app out and opens login with isFromTokenChange set to
        // true.
        waitToast("token已过期，请重新登录！");
        assertFalse(UserInfo.getInstance().isLogin());
        LoginActivity login = startedBy(account, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isFromTokenChange", false));
    }

    @Test
    public void aLoginOnlyActionAsksToLogIn() {
        HomeActivity home = openHome();
        home.findViewById(R.id.layout_mine).performClick();
        idle(100);
        home.findViewById(R.id.layout_score).performClick();
        // layout_score on the Mine tab asks first and starts nothing until the user confirms.
        Dialog ask = dialogWith("这个操作需要先登录\n是否去登录?");
        assertNotNull(ask);
        assertNull(shadowOf(home).getNextStartedActivity());
        ask.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        startedBy(home, LoginActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    private SettingActivity settings() {
        // Each call builds and sets up a fresh SettingActivity with an empty intent.
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    /** The login screen as a login gate opens it. */
    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    /**
     * Runs the view's click handling at once on the test thread.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getText returns null and this throws, failing the test.
        return cm.getText().toString();
    }

    /**
     * Searches the question views inside one answer row by their tv_question text, and throws
     * AssertionError if none matches.
     */
    private static View question(View row, String title) {
        ViewGroup questions = row.findViewById(R.id.layout_questions);
        for (int i = 0; i < questions.getChildCount(); i++) {
            View item = questions.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_question)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no question " + title);
    }

    /** The showing dialog that has a text view with this text, or null. */
    private static Dialog dialogWith(String text) {
        // Walks from newest to oldest, so the latest showing dialog with this text wins. Dismissed
        // dialogs and dialogs without a window are skipped.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null && withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the newest showing AlertDialog whose context unwraps to this activity, so alerts
     * raised by Home and by Settings in the same test stay apart.
     */
    private static android.app.AlertDialog latestAlertOf(Activity activity) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof android.app.AlertDialog && d.isShowing() && d.getContext() != null
                    && unwrap(d.getContext()) == activity) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    private static Context unwrap(Context c) {
        // Peels ContextWrapper layers. An Activity is itself a ContextWrapper, so the second check
        // stops the loop there instead of unwrapping past it.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private void assertLoggedInAs(String phone) {
        assertTrue(UserInfo.getInstance().isLogin());
        // Looks up the app's current token in the server's tokens table and checks it belongs to
        // this phone's user.
        JSONObject session = row("tokens", "token", UserInfo.getInstance().getAccount().getToken());
        assertNotNull(session);
        assertEquals(user(phone).get("userId"), session.get("userId"));
    }

    /** A phone number no account has yet, in the app's accepted format. */
    private String newPhone() {
        while (true) {
            // Builds 11 digits: 139, then nanoTime mod 10000 and the counter mod 10000, each
            // padded to four digits. For example, nanoTime ending in 0421 with counter 7 gives
            // 13904210007. The loop retries while any row, deleted ones included, already holds
            // the number.
            String phone = String.format("139%04d%04d", (int) (System.nanoTime() % 10000), PHONES.incrementAndGet() % 10000);
            if (user(phone, true) == null) {
                return phone;
            }
        }
    }

    /** A new account, registered at the server as the app registers one, with PASSWORD. */
    private String newAccount() {
        String phone = newPhone();
        // An errcode of 1 is success here.
        assertEquals(1, api("getsmscode", "username", phone, "type", "0").getIntValue("errcode"));
        // The password goes to the server as its md5 digest, and the account gets channel
        // guanwang.
        JSONObject reply = api("regist", "username", phone, "code", smsCode(phone, "0"), "password", Db.md5(PASSWORD), "channel", "guanwang");
        // On failure, the reply's JSON text becomes the assertion message.
        assertEquals(reply.toJSONString(), 1, reply.getIntValue("errcode"));
        return phone;
    }

    private JSONObject user(String phone) {
        return user(phone, false);
    }

    /** The account of a phone; with deleted, deleted ones count too. */
    private JSONObject user(String phone, boolean deleted) {
        // Returns the first row with this username, skipping rows with status -1 unless deleted is
        // true, and null if none matches.
        return rows("users", "username", phone).stream()
                .filter(u -> deleted || u.getIntValue("status") != -1).findFirst().orElse(null);
    }

    /** Logs the app in as the account of the phone, through the server's login. */
    private void signIn(String phone) {
        // Sends the password digest together with the fixed status and code fields the request
        // takes.
        JSONObject reply = api("login", "username", phone, "password", Db.md5(PASSWORD), "status", "0", "code", "-1");
        AccountVo account = reply.getObject("data", AccountVo.class);
        assertNotNull(reply.toJSONString(), account);
        // Passing the reply's data to loginSuccess sets the UserInfo singleton as logged in
        // without going through any screen.
        UserInfoHandle.loginSuccess(RuntimeEnvironment.getApplication(), account);
    }

    private String smsCode(String phone, String type) {
        // Returns the code of the first stored row for this phone and type, and throws
        // AssertionError if no such code was sent.
        return rows("smscodes", "username", phone).stream().filter(c -> type.equals(c.getString("type"))).findFirst()
                .orElseThrow(() -> new AssertionError("no sms code sent to " + phone + " for type " + type)).getString("code");
    }

    private JSONObject feedback(String kind, String content) {
        // Matches on both content and kind, so advice and appeals with the same text are told
        // apart.
        return rows("feedbacks", "content", content).stream().filter(f -> kind.equals(f.getString("kind"))).findFirst()
                .orElseThrow(() -> new AssertionError("no " + kind + " with " + content));
    }
}
