/*
 * Part of the stand-in for the app's own server (QuickCookServer): the write / account API the app
 * calls under ROOT_MASTER (accounts, SMS codes, profile, replies, ratings, rewards, follows, menus,
 * cook-along sessions, messages, reports, activity logs) and the three ROOT_PICS uploads. State is
 * kept in Db's tables; the SMS gateway is stood in for by printing the code to the server's log.
 */
package quickcook.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import quickcook.server.QuickCookServer.ApiError;
import quickcook.server.QuickCookServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static quickcook.server.Db.eq;

public class MasterApi {
    /** Words a nickname may not contain (1007). */
    private static final String[] BANNED = {"管理员", "官方", "客服", "admin", "fuck", "傻逼", "习近平"};
    private static final int NICKNAME_MAX = 16;
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final long SESSION_IDLE_MS = 5 * 60 * 1000L;
    private static final int REWARD_VIDEO_COINS = 1;
    private static final int REWARD_VIDEOS_PER_DAY = 5;

    private final Db db;
    private final Random random = new Random();

    private MasterApi(Db db) {
        this.db = db;
    }

    static void register(QuickCookServer s) {
        MasterApi a = new MasterApi(s.db);
        // ROOT_PICS
        s.register("submitcook", a::submitCook);
        s.register("uploadhead", r -> a.upload(r, "heads_0", "headImg", "head"));
        s.register("uploadheadbg", r -> a.upload(r, "headbg_0", "headBgImg", "headbg"));
        // ROOT_MASTER: account
        s.register("getsmscode", a::getSmsCode);
        s.register("regist", a::regist);
        s.register("login", a::login);
        s.register("changepsd", a::changePsd);
        s.register("deleteaccount", a::deleteAccount);
        s.register("submitmyinfo", a::submitMyInfo);
        s.register("advise", r -> a.feedback(r, "advise"));
        s.register("appeal", r -> a.feedback(r, "appeal"));
        s.register("everydayactive", a::everydayActive);
        s.register("deviceactive", a::deviceActive);
        // counters
        s.register("addclassifywatchnum", a::addClassifyWatchNum);
        s.register("addsearchcook", a::addSearchCook);
        s.register("addcookdetailwatchnum", a::addCookDetailWatchNum);
        // cook-along
        s.register("following", a::step);
        s.register("updatestep", a::step);
        s.register("followed", a::followed);
        s.register("quitfollow", a::quitFollow);
        s.register("myfollowrank", a::myFollowRank);
        // messages
        s.register("unreadmsg", a::unreadMsg);
        s.register("msglist", a::msgList);
        s.register("noticelist", a::noticeList);
        s.register("readnotify", a::readNotify);
        s.register("wenjuancomplete", a::wenjuanComplete);
        // cooks and replies
        s.register("submitcookreply", a::submitReply);
        s.register("submitcookreplyreply", a::submitReplyReply);
        s.register("submitcookstar", a::submitStar);
        s.register("submitcookreward", a::submitReward);
        s.register("collectcook", a::collectCook);
        s.register("uncollectcook", a::unCollectCook);
        s.register("createmenu", a::createMenu);
        s.register("agreecookreply", r -> a.agree(r, true));
        s.register("unagreecookreply", r -> a.agree(r, false));
        s.register("focususer", r -> a.focus(r, true));
        s.register("unfocususer", r -> a.focus(r, false));
        s.register("invite", a::invite);
        s.register("jubao", a::jubao);
        // the reward-video ad network's server callback (the ad stand-in calls it when a video has been watched)
        s.register("rewardvideo", a::rewardVideo);
    }

    // ---------------------------------------------------------------- helpers

    private static ApiError err(String message) {
        return new ApiError(1004, message);
    }

    /** A form field as sent, trimmed; "" when missing. */
    private static String p(Req r, String key) {
        String v = r.get(key);
        return v == null ? "" : v.trim();
    }

    /** A field the app passed through StringUtil.encode: decoded once more; the app's "-1" (= empty) becomes "". */
    private static String enc(Req r, String key) {
        String v = ReadApi.dec(p(r, key)).trim();
        return "-1".equals(v) ? "" : v;
    }

    private static int num(Req r, String key, int fallback) {
        return Db.parseInt(p(r, key), fallback);
    }

    private static JSONObject row(Object... keyValues) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private JSONObject need(String table, String field, String value, String message) throws ApiError {
        JSONObject row = db.find(table, field, value);
        if (row == null) {
            throw err(message);
        }
        return row;
    }

    private JSONObject liveUser(String userId) throws ApiError {
        JSONObject user = db.find("users", "userId", userId);
        if (user == null || user.getIntValue("status") == -1) {
            throw err("用户不存在");
        }
        return user;
    }

    private JSONObject cook(String cookId) throws ApiError {
        JSONObject cook = db.find("cooks", "cookId", cookId);
        if (cook == null || cook.getIntValue("status") == -1) {
            throw err("菜谱不存在");
        }
        return cook;
    }

    /** The user of a phone number, deleted accounts left out. */
    private JSONObject userByPhone(String phone) {
        for (JSONObject user : db.table("users")) {
            if (phone.equals(user.getString("username")) && user.getIntValue("status") != -1) {
                return user;
            }
        }
        return null;
    }

    private static void inc(JSONObject row, String field, int delta) {
        row.put(field, row.getIntValue(field) + delta);
    }

    private void addExp(JSONObject user, int exp) {
        inc(user, "exp", exp);
        user.put("level", Math.max(user.getIntValue("level"), 1 + user.getIntValue("exp") / 200));
    }

    /** Moves coins to or from a user and writes the ledger row (CoinVo's fields). */
    private void addCoins(JSONObject user, int delta, String title, String targetName) {
        inc(user, "coins", delta);
        db.table("coins").add(0, row("userId", user.getString("userId"), "title", title, "createdAt", Db.now(),
                "targetName", targetName, "signName", delta < 0 ? "-" : "+", "count", String.valueOf(Math.abs(delta))));
    }

    /** A message (MsgVo) to a user, unless the sender is that user. senderId "-1" = system. */
    private void message(String toUserId, String senderId, int action, String actionName, int targetType, String targetId,
                         String targetName, String cookerId, String selfId, int selfType, String content) {
        if (ReadApi.anon(toUserId) || toUserId.equals(senderId)) {
            return;
        }
        db.table("msgs").add(0, row("notifyId", db.newId(), "userId", toUserId, "senderId", senderId,
                "action", action, "actionName", actionName, "targetType", targetType,
                "targetTypeName", targetType == 1 ? "菜谱" : "评论",
                "targetColor", targetType == 1 ? "#FF7F24" : "#3A8EE6", "targetId", targetId,
                "targetName", targetName, "targetUrl", "", "cookerId", cookerId, "selfId", selfId, "selfType", selfType,
                "content", content, "createdAt", Db.now(), "read", false));
    }

    private static void checkMuted(JSONObject user) throws ApiError {
        if (user.getIntValue("status") != 1) {
            throw err("您已被禁言，如有疑问请申诉");
        }
    }

    private String newImage(byte[] bytes, String prefix) {
        String name = prefix + "_" + db.newId() + ".jpg";
        db.images.put(name, bytes);
        return name;
    }

    /** An image as the app sends it back (an absolute URL of ours) turned into the stored name. */
    private String imageName(String url) {
        String ours = db.base + "img/";
        return url != null && url.startsWith(ours) ? url.substring(ours.length()) : url;
    }

    // ---------------------------------------------------------------- accounts

    private void checkPhone(String phone) throws ApiError {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw err("请输入正确的手机号");
        }
    }

    /** type: 0 regist, 1 forgot / change password, 3 login, 4 delete account. */
    private Object getSmsCode(Req r) throws ApiError {
        String phone = p(r, "username");
        String type = p(r, "type");
        checkPhone(phone);
        if (!type.matches("[0134]")) {
            throw err("验证码类型错误");
        }
        JSONObject user = userByPhone(phone);
        if ("0".equals(type) && user != null) {
            throw new ApiError(1005, "该手机号已注册");
        }
        if (!"0".equals(type) && user == null) {
            throw err("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.table("smscodes").removeIf(c -> eq(c, "username", phone) && eq(c, "type", type));
        db.table("smscodes").add(row("username", phone, "type", type, "code", code, "sentAt", System.currentTimeMillis()));
        System.out.println("[sms] to " + phone + " (type " + type + "): 验证码 " + code);
        return "验证码已发送";
    }

    /** Checks and uses up the SMS code last sent to the phone for this type. */
    private void useSmsCode(String phone, String type, String code) throws ApiError {
        for (JSONObject c : db.table("smscodes")) {
            if (eq(c, "username", phone) && eq(c, "type", type)) {
                if (System.currentTimeMillis() - c.getLongValue("sentAt") > SMS_VALID_MS) {
                    break;
                }
                if (!eq(c, "code", code)) {
                    throw err("验证码错误");
                }
                db.table("smscodes").remove(c);
                return;
            }
        }
        throw err("验证码错误或已过期，请重新获取");
    }

    private static void checkPassword(String md5) throws ApiError {
        if (!md5.matches("[0-9a-f]{32}") || md5.equals(Db.md5("-1")) || md5.equals(Db.md5(""))) {
            throw err("请输入密码");
        }
    }

    private JSONObject account(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.table("tokens").add(row("token", token, "userId", user.getString("userId")));
        return row("token", token, "userId", user.getString("userId"), "status", user.getIntValue("status"));
    }

    private Object regist(Req r) throws ApiError {
        String phone = p(r, "username");
        checkPhone(phone);
        if (userByPhone(phone) != null) {
            throw new ApiError(1005, "该手机号已注册");
        }
        checkPassword(p(r, "password"));
        useSmsCode(phone, "0", p(r, "code"));
        String userId = db.newId();
        JSONObject user = row("userId", userId, "username", phone, "password", p(r, "password"),
                "nickName", "小厨" + phone.substring(7), "headImg", "", "headBgImg", "", "sex", 3, "level", 1, "exp", 0,
                "coins", 0, "status", 1, "registDate", Db.now());
        db.table("users").add(user);
        addCoins(user, 10, "注册奖励", "新用户注册");
        return account(user);
    }

    /** The live account of the phone number the app sent as username. */
    private JSONObject registered(Req r) throws ApiError {
        String phone = p(r, "username");
        checkPhone(phone);
        JSONObject user = userByPhone(phone);
        if (user == null) {
            throw err("该手机号未注册");
        }
        return user;
    }

    /** status "0": password; "1": SMS code (type 3). */
    private Object login(Req r) throws ApiError {
        JSONObject user = registered(r);
        String phone = user.getString("username");
        if ("1".equals(p(r, "status"))) {
            useSmsCode(phone, "3", p(r, "code"));
        } else if (!p(r, "password").equals(user.getString("password"))) {
            throw err("账号或密码错误");
        }
        return account(user);
    }

    private Object changePsd(Req r) throws ApiError {
        JSONObject user = registered(r);
        checkPassword(p(r, "password"));
        useSmsCode(user.getString("username"), "1", p(r, "code"));
        user.put("password", p(r, "password"));
        return "密码修改成功";
    }

    private Object deleteAccount(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        if (!p(r, "username").equals(user.getString("username"))) {
            throw err("手机号与当前账号不符");
        }
        useSmsCode(user.getString("username"), "4", p(r, "code"));
        String userId = user.getString("userId");
        user.put("status", -1);
        db.table("tokens").removeIf(t -> eq(t, "userId", userId));
        return "注销成功";
    }

    private Object submitMyInfo(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String nickname = enc(r, "nickname");
        if (nickname.isEmpty() || nickname.length() > NICKNAME_MAX) {
            throw new ApiError(1007, "昵称不能为空且不能超过" + NICKNAME_MAX + "个字");
        }
        for (String word : BANNED) {
            if (nickname.toLowerCase().contains(word)) {
                throw new ApiError(1007, "昵称含有不允许使用的词语");
            }
        }
        for (JSONObject other : db.table("users")) {
            if (other != user && other.getIntValue("status") != -1 && nickname.equals(other.getString("nickName"))) {
                throw new ApiError(1007, "该昵称已被使用");
            }
        }
        user.put("nickName", nickname);
        int sex = num(r, "sex", 3);
        user.put("sex", sex >= 1 && sex <= 3 ? sex : 3);
        for (String key : new String[]{"autograph", "age", "starsign", "province", "city", "area", "job", "myinfo", "weixin", "weibo"}) {
            user.put(key, enc(r, key));
        }
        return "保存成功";
    }

    /** ADVISE (anyone) and APPEAL (logged in). */
    private Object feedback(Req r, String kind) throws ApiError {
        JSONObject user = "appeal".equals(kind) ? db.requireUser(r) : db.currentUser(r);
        String content = enc(r, "content");
        if (content.isEmpty()) {
            throw err("内容不能为空");
        }
        db.table("feedbacks").add(row("kind", kind, "userId", user == null ? "-1" : user.getString("userId"),
                "title", enc(r, "title"), "content", content, "time", Db.now()));
        return "提交成功";
    }

    /** The daily-active log: once a day per user, +5 experience. */
    private Object everydayActive(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String day = Db.now().substring(0, 10);
        String userId = user.getString("userId");
        if (db.where("activelogs", a -> eq(a, "userId", userId) && eq(a, "date", day)).isEmpty()) {
            db.table("activelogs").add(row("userId", userId, "date", day));
            addExp(user, 5);
        }
        return "true";
    }

    private Object deviceActive(Req r) throws ApiError {
        String deviceId = p(r, "deviceId");
        if (deviceId.isEmpty() || "-1".equals(deviceId)) {
            throw err("设备号为空");
        }
        String day = Db.now().substring(0, 10);
        if (db.where("deviceactives", a -> eq(a, "deviceId", deviceId) && eq(a, "date", day)).isEmpty()) {
            db.table("deviceactives").add(row("deviceId", deviceId, "channel", p(r, "channel"), "date", day));
        }
        return "true";
    }

    // ---------------------------------------------------------------- counters

    private Object addClassifyWatchNum(Req r) throws ApiError {
        db.currentUser(r);
        JSONObject classify = db.find("classifies", "classifyId", p(r, "key"));
        if (classify == null) {
            throw err("分类不存在");
        }
        inc(classify, "watchNum", 1);
        return "true";
    }

    /**
     * Logs an opened search into table searchlog, which ReadApi adds to the hot searches (one count a row).
     * keyword is kept decoded, the form of the seeded hot searches.
     */
    private Object addSearchCook(Req r) throws ApiError {
        JSONObject user = db.currentUser(r);
        String keyword = enc(r, "keyword");
        if (keyword.isEmpty()) {
            throw err("关键词为空");
        }
        db.table("searchlog").add(row("keyword", keyword, "type", num(r, "type", 2),
                "userId", user == null ? "-1" : user.getString("userId"), "time", Db.now()));
        return "true";
    }

    private Object addCookDetailWatchNum(Req r) throws ApiError {
        db.currentUser(r);
        inc(cook(p(r, "cookId")), "watchNum", 1);
        return "true";
    }

    // ---------------------------------------------------------------- cook-along

    /**
     * The open cook-along session (a followers row with active true) of a device, or without a device
     * id of the user, on a cook. Sessions without a heartbeat for a while are closed first.
     */
    private JSONObject findSession(String deviceId, String userId, String cookId) {
        long now = System.currentTimeMillis();
        for (JSONObject f : db.table("followers")) {
            if (f.getBooleanValue("active") && f.containsKey("lastTime") && now - f.getLongValue("lastTime") > SESSION_IDLE_MS) {
                f.put("active", false);
            }
        }
        boolean byDevice = !deviceId.isEmpty() && !"-1".equals(deviceId);
        for (JSONObject f : db.table("followers")) {
            if (f.getBooleanValue("active") && eq(f, "cookId", cookId)
                    && (byDevice ? eq(f, "deviceId", deviceId) : !"0".equals(userId) && eq(f, "userId", userId))) {
                return f;
            }
        }
        return null;
    }

    private static int minutesSince(JSONObject session) {
        return (int) Math.max(1, (System.currentTimeMillis() - session.getLongValue("startMs")) / 60000);
    }

    /** The caller's session, opened when there is none (rows of table followers, as ReadApi reads them). */
    private JSONObject session(Req r, JSONObject cook) throws ApiError {
        JSONObject user = db.currentUser(r);
        String userId = user == null ? "0" : user.getString("userId");
        JSONObject session = findSession(p(r, "deviceId"), userId, cook.getString("cookId"));
        if (session == null) {
            session = row("userId", userId, "deviceId", p(r, "deviceId"), "cookId", cook.getString("cookId"), "step", 1,
                    "startTime", Db.now(), "active", true, "done", false, "doneTime", "", "duration", 0,
                    "startMs", System.currentTimeMillis());
            db.table("followers").add(session);
        }
        session.put("lastTime", System.currentTimeMillis());
        return session;
    }

    /** FOLLOWING (heartbeat) and UPDATESTEP: the session's current 1-based step. */
    private Object step(Req r) throws ApiError {
        JSONObject session = session(r, cook(p(r, "cookId")));
        session.put("step", Math.max(1, num(r, "step", session.getIntValue("step"))));
        return "true";
    }

    /** One completed cook-along: the session is marked done (ReadApi counts these for followedNum, lists and the rank). */
    private Object followed(Req r) throws ApiError {
        JSONObject cook = cook(p(r, "cookId"));
        JSONObject session = session(r, cook);
        if (!session.getBooleanValue("done")) {
            session.put("done", true);
            session.put("doneTime", Db.now());
            session.put("duration", minutesSince(session));
            JSONObject user = db.currentUser(r);
            if (user != null) {
                addExp(user, 2);
            }
        }
        return "true";
    }

    /** Leaving the cook-along screen closes the session; a done one keeps its full duration. */
    private Object quitFollow(Req r) throws ApiError {
        JSONObject user = db.currentUser(r);
        JSONObject session = findSession(p(r, "deviceId"), user == null ? "0" : user.getString("userId"), p(r, "cookId"));
        if (session != null) {
            session.put("active", false);
            if (session.getBooleanValue("done")) {
                session.put("duration", minutesSince(session));
            }
        }
        return "true";
    }

    /** FollowerRankVo of the current user on the day FOLLOWERRANKLIST shows for the same date; rank 0 = not ranked. */
    private Object myFollowRank(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        for (JSONObject row : ReadApi.rankWithStatus(ReadApi.rankDate(p(r, "date")))) {
            if (eq(row, "userId", userId)) {
                return row;
            }
        }
        return row("userId", userId, "nickname", user.getString("nickName"), "headUrl", ReadApi.head(user),
                "count", "0", "duration", "0", "rank", 0, "stauts", 0);
    }

    // ---------------------------------------------------------------- messages and notices

    /** The notices (to everyone) as NoticeVo, read = this user has opened it; url relative to the server. */
    private List<JSONObject> notices(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : db.table("notices")) {
            JSONObject vo = new JSONObject(true);
            for (String k : new String[]{"notifyId", "title", "createdAt", "content", "date"}) {
                vo.put(k, n.getString(k));
            }
            vo.put("imgurl", db.url(n.getString("imgurl")));
            vo.put("url", n.getString("url").isEmpty() ? "" : db.base + n.getString("url"));
            String id = n.getString("notifyId");
            vo.put("read", !db.where("noticereads", x -> eq(x, "userId", userId) && eq(x, "notifyId", id)).isEmpty());
            list.add(vo);
        }
        return list;
    }

    private List<JSONObject> msgs(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : db.where("msgs", x -> eq(x, "userId", userId))) {
            JSONObject vo = new JSONObject(true);
            vo.putAll(m);
            JSONObject sender = db.find("users", "userId", m.getString("senderId"));
            vo.put("senderName", sender == null ? "系统消息" : sender.getString("nickName"));
            vo.put("headUrl", sender == null ? "" : ReadApi.head(sender));
            list.add(vo);
        }
        return list;
    }

    private static int unread(List<JSONObject> rows) {
        int n = 0;
        for (JSONObject row : rows) {
            n += row.getBooleanValue("read") ? 0 : 1;
        }
        return n;
    }

    private Object unreadMsg(Req r) throws ApiError {
        JSONObject user = db.currentUser(r);
        if (user == null) {
            return row("unreadMsgNum", 0, "unreadNoticeNum", 0);
        }
        String userId = user.getString("userId");
        return row("unreadMsgNum", unread(msgs(userId)), "unreadNoticeNum", unread(notices(userId)));
    }

    private Object msgList(Req r) throws ApiError {
        List<JSONObject> list = msgs(db.requireUser(r).getString("userId"));
        JSONObject page = Db.page(list, r);
        page.put("unReadNum", unread(list));
        return page;
    }

    private Object noticeList(Req r) throws ApiError {
        return Db.page(notices(db.requireUser(r).getString("userId")), r);
    }

    /** notifyType 1 = notice, 2 = message. */
    private Object readNotify(Req r) throws ApiError {
        String userId = db.requireUser(r).getString("userId");
        String id = p(r, "notifyId");
        if ("1".equals(p(r, "notifyType"))) {
            need("notices", "notifyId", id, "通知不存在");
            if (db.where("noticereads", x -> eq(x, "userId", userId) && eq(x, "notifyId", id)).isEmpty()) {
                db.table("noticereads").add(row("userId", userId, "notifyId", id));
            }
        } else {
            JSONObject m = need("msgs", "notifyId", id, "消息不存在");
            if (!eq(m, "userId", userId)) {
                throw err("消息不存在");
            }
            m.put("read", true);
        }
        return "true";
    }

    /** A finished questionnaire (notice): its coins once per user; the text is shown as is. */
    private Object wenjuanComplete(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        JSONObject notice = need("notices", "notifyId", p(r, "notifyId"), "问卷不存在");
        String id = notice.getString("notifyId");
        if (!db.where("wenjuandone", x -> eq(x, "userId", userId) && eq(x, "notifyId", id)).isEmpty()) {
            return "您已完成过该问卷，感谢参与！";
        }
        db.table("wenjuandone").add(row("userId", userId, "notifyId", id));
        int coin = notice.getIntValue("coin");
        if (coin > 0) {
            addCoins(user, coin, "完成问卷", notice.getString("title"));
            return "感谢参与问卷！获得 " + coin + " 小厨币";
        }
        return "感谢参与问卷！";
    }

    // ---------------------------------------------------------------- replies, ratings, rewards

    private Object submitReply(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        checkMuted(user);
        JSONObject cook = cook(p(r, "cookId"));
        String content = content(r);
        String replyId = db.newId();
        db.table("replies").add(0, row("replyId", replyId, "cookId", cook.getString("cookId"), "userId", user.getString("userId"),
                "content", content, "time", Db.now(), "status", 1, "agreeNum", 0));
        message(cook.getString("userId"), user.getString("userId"), 4, "点评了", 1, cook.getString("cookId"),
                cook.getString("title"), cook.getString("userId"), replyId, 2, content);
        return "发布成功";
    }

    private static String content(Req r) throws ApiError {
        String content = enc(r, "content");
        if (content.isEmpty()) {
            throw err("内容不能为空");
        }
        if (content.length() > 500) {
            throw err("内容不能超过500字");
        }
        return content;
    }

    /** A reply to a reply (toReplyreplyId / toUserId "0" = to the reply itself): a row of table subreplies. */
    private Object submitReplyReply(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        checkMuted(user);
        JSONObject reply = need("replies", "replyId", p(r, "replyId"), "评论不存在");
        String content = content(r);
        JSONObject target = reply;
        String toReplyreplyId = p(r, "toReplyreplyId");
        if (!toReplyreplyId.isEmpty() && !"0".equals(toReplyreplyId)) {
            target = need("subreplies", "replyreplyId", toReplyreplyId, "回复不存在");
        }
        String toUserId = p(r, "toUserId").isEmpty() ? "0" : p(r, "toUserId");
        db.table("subreplies").add(row("replyreplyId", db.newId(), "replyId", reply.getString("replyId"), "cookId", reply.getString("cookId"),
                "userId", user.getString("userId"), "toUserId", toUserId, "toReplyreplyId", target == reply ? "0" : toReplyreplyId,
                "content", content, "time", Db.now(), "agreeNum", 0, "status", 1));
        JSONObject cook = db.find("cooks", "cookId", reply.getString("cookId"));
        String cookerId = cook == null ? "" : cook.getString("userId");
        message("0".equals(toUserId) ? target.getString("userId") : toUserId, user.getString("userId"), 5, "回复了", 2,
                reply.getString("replyId"), target.getString("content"), cookerId, reply.getString("replyId"), 2, content);
        return "回复成功";
    }

    /** star 1..10 (half-stars × 2); re-rating replaces the old one (ReadApi averages the stars rows). */
    private Object submitStar(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        JSONObject cook = cook(p(r, "cookId"));
        String userId = user.getString("userId");
        if (eq(cook, "userId", userId)) {
            throw err("不能给自己的菜谱评分");
        }
        int star;
        try {
            star = Math.round(Float.parseFloat(p(r, "star")));
        } catch (NumberFormatException e) {
            star = 0;
        }
        if (star < 1 || star > 10) {
            throw err("评分无效");
        }
        String cookId = cook.getString("cookId");
        db.table("stars").removeIf(s -> eq(s, "cookId", cookId) && eq(s, "userId", userId));
        db.table("stars").add(row("cookId", cookId, "userId", userId, "star", star));
        return "评分成功";
    }

    private Object submitReward(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        JSONObject cook = cook(p(r, "cookId"));
        String userId = user.getString("userId");
        JSONObject author = liveUser(cook.getString("userId"));
        int coin = num(r, "coin", 0);
        if (coin <= 0) {
            throw err("赞赏数额无效");
        }
        if (author == user) {
            throw err("不能赞赏自己的菜谱");
        }
        String cookId = cook.getString("cookId");
        if (!db.where("rewards", x -> eq(x, "cookId", cookId) && eq(x, "userId", userId)).isEmpty()) {
            throw err("您已经赞赏过这个菜谱了");
        }
        if (user.getIntValue("coins") < coin) {
            throw err("小厨币余额不足");
        }
        addCoins(user, -coin, "赞赏菜谱", cook.getString("title"));
        addCoins(author, coin, "菜谱获得赞赏", cook.getString("title"));
        db.table("rewards").add(0, row("cookId", cookId, "userId", userId, "coin", coin, "time", Db.now()));
        return "赞赏成功";
    }

    // ---------------------------------------------------------------- menus (collections)

    /** menuList = [{"menuId":..,"select":bool}]: sets membership in the user's menus; "true" when the cook is in one now. */
    private Object collectCook(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        String cookId = cook(p(r, "cookId")).getString("cookId");
        JSONArray menus;
        try {
            menus = JSON.parseArray(p(r, "menuList").isEmpty() ? "[]" : p(r, "menuList"));
        } catch (RuntimeException e) {
            throw err("菜单参数错误");
        }
        for (int i = 0; i < menus.size(); i++) {
            JSONObject pick = menus.getJSONObject(i);
            String menuId = pick.getString("menuId");
            JSONObject menu = db.find("menus", "menuId", menuId);
            if (menu == null || !eq(menu, "userId", userId)) {
                throw err("菜单不存在");
            }
            boolean in = !db.where("menucooks", x -> eq(x, "menuId", menuId) && eq(x, "cookId", cookId)).isEmpty();
            if (pick.getBooleanValue("select") && !in) {
                db.table("menucooks").add(0, row("menuId", menuId, "cookId", cookId, "time", Db.now()));
            } else if (!pick.getBooleanValue("select") && in) {
                db.table("menucooks").removeIf(x -> eq(x, "menuId", menuId) && eq(x, "cookId", cookId));
            }
        }
        return String.valueOf(ReadApi.collectors(cookId).containsKey(userId));
    }

    private Object unCollectCook(Req r) throws ApiError {
        String userId = db.requireUser(r).getString("userId");
        String cookId = cook(p(r, "cookId")).getString("cookId");
        db.table("menucooks").removeIf(x -> {
            JSONObject menu = db.find("menus", "menuId", x.getString("menuId"));
            return eq(x, "cookId", cookId) && menu != null && eq(menu, "userId", userId);
        });
        return "false";
    }

    /** menuId "0" creates, else renames one of the user's menus; returns the MenuVo. */
    private Object createMenu(Req r) throws ApiError {
        String userId = db.requireUser(r).getString("userId");
        String title = enc(r, "title");
        if (title.isEmpty()) {
            throw err("菜单名不能为空");
        }
        if (title.length() > 20) {
            throw err("菜单名不能超过20个字");
        }
        String menuId = p(r, "menuId");
        JSONObject menu;
        if (menuId.isEmpty() || "0".equals(menuId)) {
            menu = row("menuId", db.newId(), "userId", userId, "title", title, "createTime", Db.now());
            db.table("menus").add(menu);
        } else {
            menu = need("menus", "menuId", menuId, "菜单不存在");
            if (!eq(menu, "userId", userId)) {
                throw err("菜单不存在");
            }
            menu.put("title", title);
        }
        return ReadApi.menuVo(menu, null);
    }

    // ---------------------------------------------------------------- agrees, follows, invites, reports

    /** replyType 1 = a reply (replies.replyId), 2 = a sub-reply (subreplies.replyreplyId); counts in agreeNum. */
    private Object agree(Req r, boolean on) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        String type = "2".equals(p(r, "replyType")) ? "2" : "1";
        String id = p(r, "replyId");
        JSONObject reply = "2".equals(type) ? need("subreplies", "replyreplyId", id, "回复不存在") : need("replies", "replyId", id, "评论不存在");
        boolean had = !db.where("agrees", x -> eq(x, "userId", userId) && eq(x, "replyId", id) && eq(x, "replyType", type)).isEmpty();
        if (on) {
            if (had) {
                throw err("已经点过赞了");
            }
            db.table("agrees").add(row("userId", userId, "replyId", id, "replyType", type));
            inc(reply, "agreeNum", 1);
            String top = "1".equals(type) ? id : reply.getString("replyId");
            JSONObject cook = db.find("cooks", "cookId", reply.getString("cookId"));
            message(reply.getString("userId"), userId, 7, "赞了", 2, top, reply.getString("content"),
                    cook == null ? "" : cook.getString("userId"), top, 2, "");
            return "点赞成功";
        }
        if (!had) {
            throw err("还没有点过赞");
        }
        db.table("agrees").removeIf(x -> eq(x, "userId", userId) && eq(x, "replyId", id) && eq(x, "replyType", type));
        inc(reply, "agreeNum", -1);
        return "已取消点赞";
    }

    /** The data string is the app's toast text. */
    private Object focus(Req r, boolean on) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        JSONObject target = liveUser(p(r, "toUserId"));
        String toUserId = target.getString("userId");
        if (userId.equals(toUserId)) {
            throw err("不能关注自己");
        }
        boolean had = !db.where("focus", x -> eq(x, "userId", userId) && eq(x, "focusUserId", toUserId)).isEmpty();
        if (on && !had) {
            db.table("focus").add(0, row("userId", userId, "focusUserId", toUserId));
        } else if (!on && had) {
            db.table("focus").removeIf(x -> eq(x, "userId", userId) && eq(x, "focusUserId", toUserId));
        }
        return on ? "关注成功" : "已取消关注";
    }

    /** Invites a user to review a cook (targetType 1): an invites row and an action-6 message. */
    private Object invite(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        String userId = user.getString("userId");
        JSONObject invitee = liveUser(p(r, "inviteTo"));
        String inviteTo = invitee.getString("userId");
        if (userId.equals(inviteTo)) {
            throw err("不能邀请自己");
        }
        JSONObject cook = cook(p(r, "targetId"));
        String cookId = cook.getString("cookId");
        if (!db.where("invites", x -> eq(x, "userId", userId) && eq(x, "inviteTo", inviteTo) && eq(x, "targetId", cookId)).isEmpty()) {
            throw err("已经邀请过TA了");
        }
        db.table("invites").add(row("userId", userId, "inviteTo", inviteTo, "targetId", cookId));
        message(inviteTo, userId, 6, "邀请你点评", 1, cookId, cook.getString("title"), cook.getString("userId"), cookId, 1, "");
        return "邀请成功";
    }

    /** type 1 reply, 2 sub-reply, 3 user; content = the reason's label. */
    private Object jubao(Req r) throws ApiError {
        JSONObject user = db.currentUser(r);
        String type = p(r, "type");
        String id = p(r, "id");
        if ("1".equals(type)) {
            need("replies", "replyId", id, "评论不存在");
        } else if ("2".equals(type)) {
            need("subreplies", "replyreplyId", id, "回复不存在");
        } else if ("3".equals(type)) {
            liveUser(id);
        } else {
            throw err("举报类型错误");
        }
        db.table("reports").add(row("userId", user == null ? "-1" : user.getString("userId"), "type", type, "id", id,
                "content", enc(r, "content")));
        return "举报成功";
    }

    // ---------------------------------------------------------------- uploads (ROOT_PICS, multipart)

    private Object upload(Req r, String part, String field, String prefix) throws ApiError {
        JSONObject user = db.requireUser(r);
        byte[] bytes = r.files.get(part);
        if (bytes == null || bytes.length == 0) {
            throw err("请选择图片");
        }
        user.put(field, newImage(bytes, prefix + "_" + user.getString("userId")));
        return "上传成功";
    }

    /** A new cook (cookId "-1") or the author's edit of one; either way it waits for review (status 0). */
    private Object submitCook(Req r) throws ApiError {
        JSONObject user = db.requireUser(r);
        checkMuted(user);
        String userId = user.getString("userId");
        String cookId = p(r, "cookId");
        JSONObject cook = null;
        if (!cookId.isEmpty() && !"-1".equals(cookId) && !"0".equals(cookId)) {
            cook = cook(cookId);
            if (!eq(cook, "userId", userId)) {
                throw err("只能修改自己的菜谱");
            }
        }
        String title = p(r, "title");
        if (title.isEmpty()) {
            throw err("菜谱名称不能为空");
        }
        JSONArray classifyes = jsonArray(r, "classifyes");
        JSONArray foods = jsonArray(r, "foods");
        JSONArray ingredients = jsonArray(r, "ingredients");
        JSONArray steps = jsonArray(r, "steps");
        if (steps.isEmpty()) {
            throw err("请添加步骤");
        }
        JSONArray classifyIds = new JSONArray();
        for (int i = 0; i < classifyes.size(); i++) {
            String classifyId = classifyes.getJSONObject(i).getString("classifyId");
            if (db.find("classifies", "classifyId", classifyId) == null) {
                throw err("分类不存在");
            }
            classifyIds.add(classifyId);
        }
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            byte[] img = r.files.get("steps_" + i);
            String url = step.getString("imgUrl");
            step.put("imgUrl", img != null ? newImage(img, "step") : url != null && url.startsWith("http") ? imageName(url) : "");
        }
        List<Object> old = cook == null ? new JSONArray() : cook.getJSONArray("finishes");
        JSONArray finishes = new JSONArray();
        for (int i = 0; i < Math.max(0, num(r, "finishImgNum", 0)); i++) {
            byte[] img = r.files.get("finishes_" + i);
            if (img != null) {
                finishes.add(newImage(img, "finish"));
            } else if (i < old.size()) {
                finishes.add(imageName(String.valueOf(old.get(i))));
            }
        }
        if (cook == null) {
            cook = row("cookId", db.newId(), "userId", userId, "createTime", Db.now(), "watchNum", 0);
            db.table("cooks").add(0, cook);
        }
        cook.put("title", title);
        cook.put("keyword", p(r, "keyword"));
        cook.put("content", p(r, "content"));
        cook.put("tips", p(r, "tips"));
        cook.put("listStyle", num(r, "listStyle", 0));
        cook.put("costDay", num(r, "costDay", 0));
        cook.put("costHour", num(r, "costHour", 0));
        cook.put("costMin", num(r, "costMin", 0));
        cook.put("classifyIds", classifyIds);
        cook.put("foods", foods);
        cook.put("ingredients", ingredients);
        cook.put("steps", steps);
        cook.put("finishes", finishes);
        cook.put("status", 0);
        cook.put("updateTime", Db.now());
        message(userId, "-1", 1, "提交了", 1, cook.getString("cookId"), title, userId, cook.getString("cookId"), 1,
                "你的菜谱已提交，正在审核中");
        return "发布成功";
    }

    private static JSONArray jsonArray(Req r, String key) throws ApiError {
        String text = p(r, key);
        try {
            JSONArray array = text.isEmpty() || "-1".equals(text) ? new JSONArray() : JSON.parseArray(text);
            return array == null ? new JSONArray() : array;
        } catch (RuntimeException e) {
            throw err("参数格式错误：" + key);
        }
    }

    // ---------------------------------------------------------------- called by the ad stand-in

    /**
     * Stands in for the reward-video ad network's server callback: user_id is what the app gives the
     * ad SDK (its token), trans_id the ad's transaction id; each trans_id pays once, at most
     * REWARD_VIDEOS_PER_DAY a day (MYCOINS' rewardInfo text says 1 coin a video, 5 a day).
     */
    private Object rewardVideo(Req r) throws ApiError {
        JSONObject session = db.find("tokens", "token", p(r, "user_id").isEmpty() ? p(r, "token") : p(r, "user_id"));
        JSONObject user = session == null ? null : db.find("users", "userId", session.getString("userId"));
        if (user == null || user.getIntValue("status") == -1) {
            throw err("用户不存在");
        }
        String transId = p(r, "trans_id");
        if (transId.isEmpty()) {
            throw err("缺少 trans_id");
        }
        if (db.find("rewardvideos", "transId", transId) != null) {
            throw err("该奖励已发放");
        }
        String day = Db.now().substring(0, 10);
        String userId = user.getString("userId");
        if (db.where("rewardvideos", x -> eq(x, "userId", userId) && String.valueOf(x.getString("time")).startsWith(day)).size() >= REWARD_VIDEOS_PER_DAY) {
            throw err("今天的观看奖励已领完");
        }
        int coin = num(r, "reward_amount", REWARD_VIDEO_COINS);
        db.table("rewardvideos").add(row("transId", transId, "userId", user.getString("userId"), "coin", coin, "time", Db.now()));
        addCoins(user, coin, "观看视频", "观看激励视频奖励");
        return row("isValid", true);
    }
}
