/*
 * Stand-in for the read side of the app's server (the ROOT endpoints) and its H5 pages.
 * Every ROOT endpoint is answered from Db's tables; replies are built with exactly the JSON
 * names and types the app's parse classes read. Also serves /myh5?type=N, the questionnaire
 * page (/wenjuan, /wenjuan/complete), the share landing page (/mobile.jsp) and the images
 * under /img/<name>.
 *
 * Row fields read here (MasterApi writes the same): cooks {cookId, userId, title, content, keyword,
 * tips ("-1" = none), listStyle, costDay/Hour/Min, status, createTime, updateTime, watchNum, foods,
 * ingredients, steps [{content, imgUrl}], finishes [image name or URL], classifyIds}; classifies
 * {classifyId, classifyType, parentId, title, content, img, watchNum}; stars {userId, cookId, star};
 * replies {replyId, cookId, userId, content, time, agreeNum, status}; subreplies {replyreplyId,
 * replyId, cookId, userId, toUserId, toReplyreplyId, content, time, agreeNum, status}; agrees
 * {userId, replyId, replyType}; focus {userId, focusUserId}; menus {menuId, userId, title,
 * createTime}; menucooks {menuId, cookId, time}; followers (one cook-along session each) {userId,
 * deviceId, cookId, step, startTime, active, done, doneTime, duration}; rewards {userId, cookId,
 * coin, time}; coins {userId, title, createdAt, targetName, signName, count}; hotsearches {keyword,
 * type, count, time} and searchlog {keyword, type, time}; configs {key, value, des}; appupdate
 * {versionCode, new_version, apk_file_url, update_log, target_size, constraint, new_md5}; help,
 * contactus, h5pages, questionnaires and imagefiles (content.json).
 */
package quickcook.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import quickcook.server.QuickCookServer.ApiError;
import quickcook.server.QuickCookServer.Req;

import static quickcook.server.Db.eq;
import static quickcook.server.Db.page;

public class ReadApi {
    /** A reply sent as it is, without the errcode envelope (APPUPDATE). */
    public static class Raw {
        public final String body;

        public Raw(String body) {
            this.body = body;
        }
    }

    private static Db db;

    static void register(QuickCookServer s) {
        db = s.db;
        for (JSONObject row : db.table("imagefiles")) {
            byte[] bytes = Db.resource("quickcook/images/" + row.getString("name"));
            if (bytes != null) {
                db.images.put(row.getString("name"), bytes);
            }
        }
        // seeded cook-alongs carry daysAgo so that the recent rankings have rows: their date is moved to today - daysAgo
        for (JSONObject f : db.table("followers")) {
            if (f.containsKey("daysAgo")) {
                String date = day(-f.getIntValue("daysAgo"), Db.now().substring(0, 10));
                f.put("startTime", date + str(f, "startTime").substring(10));
                f.put("doneTime", date + str(f, "doneTime").substring(10));
                f.remove("daysAgo");
            }
        }
        s.register("userinfo", ReadApi::userInfo);
        s.register("userotherinfo", ReadApi::userOtherInfo);
        s.register("myfocus", r -> userList(r, true));
        s.register("myfans", r -> userList(r, false));
        s.register("mycoins", ReadApi::myCoins);
        s.register("help", ReadApi::help);
        s.register("contactus", r -> db.table("contactus").get(0));
        s.register("cooklist", ReadApi::cookList);
        s.register("recommendcookerlist", ReadApi::recommendCookers);
        s.register("commenterlist", ReadApi::commenterList);
        s.register("usernewslist", ReadApi::userNewsList);
        s.register("userreply", ReadApi::userReply);
        s.register("searchcooksearch", ReadApi::searchSuggest);
        s.register("searchuser", ReadApi::searchUser);
        s.register("hotsearch", r -> page(hotSearches(), r));
        s.register("cookdetail", ReadApi::cookDetail);
        s.register("followingusers", ReadApi::followingUsers);
        s.register("cookfollowerlist", ReadApi::cookFollowerList);
        s.register("cookcollectorlist", ReadApi::cookCollectorList);
        s.register("followerranklist", ReadApi::followerRankList);
        s.register("cookreplylist", ReadApi::cookReplyList);
        s.register("cookreplydetail", ReadApi::cookReplyDetail);
        s.register("myphoto", ReadApi::myPhoto);
        s.register("classifylist", ReadApi::classifyList);
        s.register("classifysublist", ReadApi::classifySubList);
        s.register("famouscookers", ReadApi::famousCookers);
        s.register("isfocususer", r -> String.valueOf(focuses(myId(r), r.get("toUserId"))));
        s.register("appupdate", ReadApi::appUpdate);
        s.register("config", ReadApi::config);
        s.register("rewardlist", ReadApi::rewardList);
        s.register("cookdetailforuser", ReadApi::cookDetailForUser);
        s.register("mymenusbycookid", ReadApi::myMenus);
        s.register("mymenus", ReadApi::myMenus);
    }

    // ---------------------------------------------------------------- helpers

    static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    static String dec(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The yyyy-MM-dd date the given number of days from a yyyy-MM-dd date. */
    static String day(int days, String from) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(from));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean anon(String id) {
        return id == null || id.isEmpty() || "0".equals(id) || "-1".equals(id);
    }

    static JSONObject user(String id) {
        return db.find("users", "userId", id);
    }

    static String nick(JSONObject u) {
        return u == null ? "匿名小厨" : str(u, "nickName");
    }

    static String head(JSONObject u) {
        String h = u == null ? "" : str(u, "headImg");
        return db.url(h.isEmpty() ? "head0.png" : h);
    }

    static String myId(Req req) throws ApiError {
        JSONObject me = db.currentUser(req);
        return me == null ? null : me.getString("userId");
    }

    static boolean focuses(String userId, String other) {
        return userId != null && !db.where("focus", f -> eq(f, "userId", userId) && eq(f, "focusUserId", other)).isEmpty();
    }

    /** The small user card many lists share: userId, nickname, autograph, headUrl. */
    static JSONObject userCard(String userId) {
        JSONObject u = user(userId);
        JSONObject o = new JSONObject(true);
        o.put("userId", userId);
        o.put("nickname", nick(u));
        o.put("autograph", str(u, "autograph"));
        o.put("headUrl", head(u));
        return o;
    }

    // ---------------------------------------------------------------- cooks

    static JSONObject cook(String cookId) {
        return db.find("cooks", "cookId", cookId);
    }

    static List<String> strings(JSONObject row, String key) {
        List<String> out = new ArrayList<>();
        JSONArray a = row.getJSONArray(key);
        if (a != null) {
            for (Object o : a) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    static boolean inClassify(JSONObject c, String classifyId) {
        List<String> ids = strings(c, "classifyIds");
        if (ids.contains(classifyId)) {
            return true;
        }
        for (JSONObject sub : db.where("classifies", k -> eq(k, "parentId", classifyId))) {
            if (ids.contains(sub.getString("classifyId"))) {
                return true;
            }
        }
        return false;
    }

    static List<String> foodNames(JSONObject c) {
        List<String> out = new ArrayList<>();
        for (String key : new String[]{"foods", "ingredients"}) {
            JSONArray a = c.getJSONArray(key);
            for (int i = 0; a != null && i < a.size(); i++) {
                out.add(a.getJSONObject(i).getString("food_name"));
            }
        }
        return out;
    }

    static boolean hasFood(JSONObject c, String food) {
        for (String name : foodNames(c)) {
            if (name != null && !food.isEmpty() && (name.contains(food) || food.contains(name))) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> visibleReplies(String cookId) {
        return db.where("replies", r -> eq(r, "cookId", cookId) && r.getIntValue("status") != -1);
    }

    static JSONObject hottestReply(String cookId) {
        JSONObject best = null;
        for (JSONObject r : visibleReplies(cookId)) {
            if (r.getIntValue("status") == 1 && (best == null || r.getIntValue("agreeNum") > best.getIntValue("agreeNum"))) {
                best = r;
            }
        }
        return best;
    }

    static int followedNum(JSONObject c) {
        return db.where("followers", f -> eq(f, "cookId", c.getString("cookId")) && f.getBooleanValue("done")).size();
    }

    /** The average of a cook's ratings (1-10), one decimal; 0 without ratings. */
    static float star(List<JSONObject> stars) {
        float sum = 0;
        for (JSONObject st : stars) {
            sum += st.getIntValue("star");
        }
        return stars.isEmpty() ? 0 : Math.round(sum * 10 / stars.size()) / 10f;
    }

    /** The writer of a cook or reply as CookVo and CookReplyVo read it (their setAutograph decodes it). */
    static void putAuthor(JSONObject o, String userId) {
        JSONObject u = user(userId);
        o.put("userId", userId);
        o.put("nickname", nick(u));
        o.put("level", u == null ? 1 : u.getIntValue("level"));
        o.put("autograph", enc(str(u, "autograph")));
        o.put("headUrl", head(u));
    }

    /** CookVo of a cook row (every field the lists and the detail read). */
    static JSONObject cookVo(JSONObject c) {
        String id = c.getString("cookId");
        JSONObject author = user(c.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("cookId", id);
        putAuthor(o, c.getString("userId"));
        o.put("title", str(c, "title"));
        o.put("keyword", str(c, "keyword"));
        o.put("content", str(c, "content"));
        o.put("tips", str(c, "tips"));
        JSONArray cls = new JSONArray();
        for (String cid : strings(c, "classifyIds")) {
            JSONObject k = db.find("classifies", "classifyId", cid);
            if (k != null) {
                cls.add(classifyVo(k, false));
            }
        }
        o.put("classifyes", cls);
        o.put("foods", c.getJSONArray("foods"));
        o.put("ingredients", c.getJSONArray("ingredients"));
        o.put("costDay", c.getIntValue("costDay"));
        o.put("costHour", c.getIntValue("costHour"));
        o.put("costMin", c.getIntValue("costMin"));
        o.put("submitDate", str(c, "createTime"));
        o.put("updateDate", c.containsKey("updateTime") ? str(c, "updateTime") : str(c, "createTime"));
        // star: the average of the per-user ratings (1-10) and the count in each 1-5 star bucket
        List<JSONObject> stars = db.where("stars", st -> eq(st, "cookId", id));
        float[] buckets = new float[6];
        for (JSONObject st : stars) {
            buckets[(st.getIntValue("star") + 1) / 2]++;
        }
        o.put("star", star(stars));
        o.put("starNum", stars.size());
        for (int b = 1; b <= 5; b++) {
            o.put("star" + b + "Num", buckets[b]);
        }
        List<JSONObject> rewards = db.where("rewards", r -> eq(r, "cookId", id));
        long value = 0;
        for (JSONObject r : rewards) {
            value += r.getLongValue("coin");
        }
        o.put("rewardNum", rewards.size());
        o.put("rewardValue", value);
        o.put("watchNum", c.getIntValue("watchNum"));
        o.put("collectNum", collectors(id).size());
        o.put("status", c.getIntValue("status"));
        JSONArray steps = new JSONArray();
        JSONArray rawSteps = c.getJSONArray("steps");
        for (int i = 0; i < rawSteps.size(); i++) {
            JSONObject st = rawSteps.getJSONObject(i);
            JSONObject sv = new JSONObject(true);
            sv.put("stepId", String.valueOf(i + 1));
            sv.put("imgUrl", db.url(st.getString("imgUrl")));
            sv.put("content", str(st, "content"));
            steps.add(sv);
        }
        o.put("steps", steps);
        JSONArray finishs = new JSONArray();
        for (String f : strings(c, "finishes")) {
            finishs.add(db.url(f));
        }
        o.put("finishs", finishs);
        o.put("listStyle", finishs.size() >= 3 ? c.getIntValue("listStyle") : 0);
        JSONObject hot = hottestReply(id);
        o.put("hotReply", str(hot, "content"));
        o.put("replyNum", visibleReplies(id).size());
        o.put("followedNum", followedNum(c));
        JSONObject share = new JSONObject(true);
        String link = db.base + "mobile.jsp?cookid=" + id + "&userid=" + str(c, "userId");
        share.put("weiboText", "我在快小厨发现了一道好菜【" + str(c, "title") + "】，快来一起做吧！" + link);
        share.put("userText", nick(author) + "的菜谱");
        share.put("qrcodeUrl", link);
        share.put("cookOtherText", "跟着" + nick(author) + "一起做【" + str(c, "title") + "】");
        share.put("cookDefaultText", str(c, "title") + "：" + str(c, "content"));
        o.put("shareInfoVo", share);
        return o;
    }

    /** CookTabVo: the small cook card inside news rows and reply details (star as a String). */
    static JSONObject cookTab(JSONObject c) {
        JSONObject o = new JSONObject(true);
        JSONObject vo = cookVo(c);
        for (String k : new String[]{"cookId", "userId", "title", "content", "nickname"}) {
            o.put(k, vo.getString(k));
        }
        o.put("star", String.valueOf(vo.getFloatValue("star")));
        JSONArray f = vo.getJSONArray("finishs");
        o.put("url", f.isEmpty() ? "" : f.getString(0));
        return o;
    }

    static List<JSONObject> approved(Predicate<JSONObject> p) {
        return db.where("cooks", c -> c.getIntValue("status") == 1 && p.test(c));
    }

    static Comparator<JSONObject> byTimeDesc(String field) {
        return (a, b) -> str(b, field).compareTo(str(a, field));
    }

    static Comparator<JSONObject> byHot() {
        return Comparator.comparingInt((JSONObject c) -> c.getIntValue("watchNum") + 10 * collectors(c.getString("cookId")).size() + 20 * followedNum(c)).reversed();
    }

    static Comparator<JSONObject> byBest() {
        return Comparator.comparingDouble((JSONObject c) -> -star(db.where("stars", st -> eq(st, "cookId", c.getString("cookId"))))).thenComparing(byHot());
    }

    static Object cookList(Req req) throws ApiError {
        String type = req.get("type");
        String key = dec(req.get("key"));
        String extra = req.get("extra");
        List<JSONObject> rows;
        String info = "";
        switch (type) {
            case "1": {
                JSONObject c = cook(key);
                List<String> ids = c == null ? new ArrayList<>() : strings(c, "classifyIds");
                rows = approved(k -> !k.getString("cookId").equals(key) && strings(k, "classifyIds").stream().anyMatch(ids::contains));
                rows.sort(byHot());
                rows = rows.subList(0, Math.min(6, rows.size()));
                break;
            }
            case "2": {
                String[] parts = extra.split("_");
                String classifyId = parts.length > 1 ? parts[1] : "0";
                rows = approved(c -> matches(c, key, parts[0]) && ("0".equals(classifyId) || inClassify(c, classifyId)));
                rows.sort("2".equals(req.get("sort")) ? byTimeDesc("createTime") : byBest());
                info = "精华：按评分和热度排序；最新上传：按发布时间排序。共找到 " + rows.size() + " 道菜谱。";
                break;
            }
            case "3": {
                rows = approved(c -> inClassify(c, key));
                rows.sort("2".equals(req.get("sort")) ? byTimeDesc("createTime") : byBest());
                JSONObject k = db.find("classifies", "classifyId", key);
                info = (k == null ? "" : str(k, "title") + "：" + str(k, "content") + "。") + "精华按评分和热度排序，最新按发布时间排序。";
                break;
            }
            case "4": {
                String me = myId(req);
                rows = db.where("cooks", c -> eq(c, "userId", key) && (c.getIntValue("status") == 1 || key.equals(me) && c.getIntValue("status") >= 0));
                rows.sort(byTimeDesc("createTime"));
                break;
            }
            case "5": {
                db.requireUser(req);
                rows = new ArrayList<>();
                List<JSONObject> members = db.where("menucooks", m -> eq(m, "menuId", extra));
                members.sort(byTimeDesc("time"));
                for (JSONObject m : members) {
                    JSONObject c = cook(m.getString("cookId"));
                    if (c != null && c.getIntValue("status") >= 0) {
                        rows.add(c);
                    }
                }
                break;
            }
            case "6":
                rows = approved(c -> true);
                rows.sort(byHot());
                info = "热门榜按浏览、收藏和跟做次数综合排名，每天更新。";
                break;
            case "7":
                rows = approved(c -> true);
                rows.sort(byTimeDesc("createTime"));
                break;
            case "8": {
                String me = db.requireUser(req).getString("userId");
                rows = db.where("cooks", c -> eq(c, "userId", me) && c.getIntValue("status") >= 0);
                rows.sort(byTimeDesc("createTime"));
                break;
            }
            default:
                rows = approved(c -> true);
                rows.sort(byBest());
        }
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject c : rows) {
            vos.add(cookVo(c));
        }
        JSONObject o = page(vos, req);
        o.put("info", info);
        o.put("updateDate", Db.now().substring(0, 10) + " 更新");
        return o;
    }

    /** Search types: 2 title, 3 recipe id, 4 one food, 5 foods joined by "+". */
    static boolean matches(JSONObject c, String keyword, String searchType) {
        String kw = keyword.trim();
        switch (searchType) {
            case "3":
                return kw.equals(c.getString("cookId"));
            case "4":
                return hasFood(c, kw);
            case "5":
                for (String part : kw.split("\\+")) {
                    if (!part.trim().isEmpty() && !hasFood(c, part.trim())) {
                        return false;
                    }
                }
                return true;
            default:
                return !kw.isEmpty() && (str(c, "title").contains(kw) || str(c, "keyword").contains(kw));
        }
    }

    static JSONObject needCook(Req req) throws ApiError {
        JSONObject c = cook(req.get("cookId"));
        if (c == null) {
            throw new ApiError(1004, "菜谱不存在");
        }
        return c;
    }

    /** watchNum itself rises through ADDCOOKDETAILWATCHNUM (MasterApi), which the app sends on every open. */
    static Object cookDetail(Req req) throws ApiError {
        return cookVo(needCook(req));
    }

    static Object cookDetailForUser(Req req) throws ApiError {
        JSONObject c = needCook(req);
        String me = myId(req);
        String id = c.getString("cookId");
        JSONObject o = new JSONObject(true);
        o.put("userId", str(c, "userId"));
        JSONObject star = me == null ? null : db.where("stars", s -> eq(s, "cookId", id) && eq(s, "userId", me)).stream().findFirst().orElse(null);
        o.put("collect", me != null && collectors(id).containsKey(me));
        o.put("focusUser", focuses(me, c.getString("userId")));
        o.put("stared", star != null);
        o.put("yourStar", star == null ? 0 : star.getIntValue("star"));
        o.put("followed", me != null && !db.where("followers", f -> eq(f, "cookId", id) && eq(f, "userId", me) && f.getBooleanValue("done")).isEmpty());
        o.put("reward", me != null && !db.where("rewards", r -> eq(r, "cookId", id) && eq(r, "userId", me)).isEmpty());
        return o;
    }

    /** Users who have the cook in one of their menus → the time it was added. */
    static Map<String, String> collectors(String cookId) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JSONObject m : db.where("menucooks", x -> eq(x, "cookId", cookId))) {
            JSONObject menu = db.find("menus", "menuId", m.getString("menuId"));
            if (menu != null && !out.containsKey(menu.getString("userId"))) {
                out.put(menu.getString("userId"), str(m, "time"));
            }
        }
        return out;
    }

    /** MenuVo: count as a String, collect = the cook (if given) is in the menu. */
    static JSONObject menuVo(JSONObject m, String cookId) {
        String menuId = m.getString("menuId");
        List<JSONObject> members = db.where("menucooks", x -> eq(x, "menuId", menuId));
        JSONObject o = new JSONObject(true);
        o.put("menuId", menuId);
        o.put("title", str(m, "title"));
        o.put("count", String.valueOf(members.size()));
        o.put("collect", cookId != null && members.stream().anyMatch(x -> eq(x, "cookId", cookId)));
        return o;
    }

    static Object myMenus(Req req) throws ApiError {
        String me = db.requireUser(req).getString("userId");
        JSONArray menus = new JSONArray();
        List<JSONObject> rows = db.where("menus", m -> eq(m, "userId", me));
        rows.sort(byTimeDesc("createTime"));
        for (JSONObject m : rows) {
            menus.add(menuVo(m, req.get("cookId")));
        }
        JSONObject o = new JSONObject(true);
        o.put("menus", menus);
        return o;
    }

    // ---------------------------------------------------------------- replies

    static boolean agreed(String me, String id, String replyType) {
        return me != null && !db.where("agrees", a -> eq(a, "userId", me) && eq(a, "replyId", id) && eq(a, "replyType", replyType)).isEmpty();
    }

    static JSONObject subVo(JSONObject s, String cookerId, String me) {
        JSONObject u = user(s.getString("userId"));
        JSONObject to = anon(s.getString("toUserId")) ? null : user(s.getString("toUserId"));
        JSONObject o = new JSONObject(true);
        o.put("replyreplyId", str(s, "replyreplyId"));
        o.put("cookId", str(s, "cookId"));
        o.put("userId", str(s, "userId"));
        o.put("cookerId", cookerId);
        o.put("toUserId", str(s, "toUserId"));
        o.put("nickname", nick(u));
        o.put("toNickName", to == null ? "" : nick(to));
        o.put("headUrl", head(u));
        o.put("userLevel", u == null ? 1 : u.getIntValue("level"));
        o.put("replyDate", str(s, "time"));
        o.put("agreeCount", s.getIntValue("agreeNum"));
        o.put("agree", agreed(me, s.getString("replyreplyId"), "2"));
        o.put("status", s.getIntValue("status"));
        o.put("content", str(s, "content"));
        JSONObject target = anon(s.getString("toReplyreplyId")) ? null : db.find("subreplies", "replyreplyId", s.getString("toReplyreplyId"));
        o.put("targetStatus", target == null ? 1 : target.getIntValue("status"));
        o.put("targetContent", str(target, "content"));
        return o;
    }

    static JSONObject replyVo(JSONObject r, String me, boolean allSubs) {
        JSONObject c = cook(r.getString("cookId"));
        String cookerId = str(c, "userId");
        JSONObject o = new JSONObject(true);
        o.put("replyId", str(r, "replyId"));
        o.put("cookId", str(r, "cookId"));
        o.put("cookerId", cookerId);
        putAuthor(o, r.getString("userId"));
        o.put("content", str(r, "content"));
        o.put("replyDate", str(r, "time"));
        List<JSONObject> subs = db.where("subreplies", s -> eq(s, "replyId", r.getString("replyId")) && s.getIntValue("status") != -1);
        subs.sort(Comparator.comparing((JSONObject s) -> str(s, "time")));
        JSONArray subVos = new JSONArray();
        for (JSONObject s : subs.subList(0, allSubs ? subs.size() : Math.min(3, subs.size()))) {
            subVos.add(subVo(s, cookerId, me));
        }
        o.put("subs", subVos);
        o.put("subNum", subs.size());
        o.put("agreeCount", r.getIntValue("agreeNum"));
        o.put("hot", false);
        o.put("agree", agreed(me, r.getString("replyId"), "1"));
        o.put("status", r.getIntValue("status"));
        o.put("cook", cookTab(c));
        return o;
    }

    /** type 1 = the author's replies only; sort 0 = up to 3 liked replies first (hot), 2 most liked, 3 oldest, else newest first. */
    static Object cookReplyList(Req req) throws ApiError {
        String me = myId(req);
        String cookId = req.get("cookId");
        String author = str(cook(cookId), "userId");
        int sort = Db.parseInt(req.get("sort"), 0);
        List<JSONObject> rows = visibleReplies(cookId);
        if ("1".equals(req.get("type"))) {
            rows.removeIf(r -> !eq(r, "userId", author));
        }
        List<JSONObject> hot = new ArrayList<>();
        if (sort == 0) {
            List<JSONObject> byAgree = new ArrayList<>(rows);
            byAgree.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("agreeNum")).reversed());
            for (JSONObject r : byAgree) {
                if (hot.size() < 3 && r.getIntValue("agreeNum") > 0 && rows.size() > 3) {
                    hot.add(r);
                }
            }
            rows.removeAll(hot);
            rows.sort(byTimeDesc("time"));
        } else if (sort == 2) {
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("agreeNum")).reversed());
        } else if (sort == 3) {
            rows.sort(Comparator.comparing((JSONObject r) -> str(r, "time")));
        } else {
            rows.sort(byTimeDesc("time"));
        }
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject r : hot) {
            JSONObject vo = replyVo(r, me, false);
            vo.put("hot", true);
            vos.add(vo);
        }
        for (JSONObject r : rows) {
            vos.add(replyVo(r, me, false));
        }
        JSONObject o = page(vos, req);
        o.put("hotNum", hot.size());
        return o;
    }

    /** selfId is a reply (the messages the server writes give selfType 2 and the reply's id). */
    static Object cookReplyDetail(Req req) throws ApiError {
        JSONObject r = db.find("replies", "replyId", req.get("selfId"));
        if (r == null) {
            throw new ApiError(1004, "评论不存在");
        }
        return replyVo(r, myId(req), true);
    }

    // ---------------------------------------------------------------- users

    static JSONObject userVo(JSONObject u, String me) {
        String id = u.getString("userId");
        List<JSONObject> cooks = db.where("cooks", c -> eq(c, "userId", id) && (c.getIntValue("status") == 1 || id.equals(me) && c.getIntValue("status") >= 0));
        int followed = 0;
        for (JSONObject c : cooks) {
            followed += followedNum(c);
        }
        int agreed = 0;
        List<JSONObject> replies = db.where("replies", r -> eq(r, "userId", id));
        for (JSONObject r : replies) {
            agreed += r.getIntValue("agreeNum");
        }
        List<JSONObject> menus = db.where("menus", m -> eq(m, "userId", id));
        int collected = 0;
        for (JSONObject m : menus) {
            collected += db.where("menucooks", x -> eq(x, "menuId", m.getString("menuId"))).size();
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", id);
        o.put("nickname", nick(u));
        o.put("headUrl", head(u));
        o.put("headBgUrl", db.url(str(u, "headBgImg")));
        o.put("autograph", str(u, "autograph"));
        o.put("activeDescription", "发布了" + cooks.size() + "道菜谱，点评" + replies.size() + "次");
        o.put("level", u.getIntValue("level"));
        o.put("status", u.getIntValue("status"));
        o.put("focusNum", db.where("focus", f -> eq(f, "userId", id)).size());
        o.put("fansNum", db.where("focus", f -> eq(f, "focusUserId", id)).size());
        o.put("agreedNum", agreed);
        o.put("cookNum", cooks.size());
        o.put("menuNum", menus.size());
        o.put("collectNum", String.valueOf(collected));
        o.put("replyNum", String.valueOf(replies.size()));
        o.put("followedNum", followed);
        o.put("registDate", str(u, "registDate"));
        o.put("coin", String.valueOf(u.getIntValue("coins")));
        o.put("focus", focuses(me, id));
        o.put("invited", false);
        JSONObject share = new JSONObject(true);
        String link = db.base + "mobile.jsp?cookid=0&userid=" + id;
        share.put("weiboText", "我在快小厨关注了" + nick(u) + "，一起来学做菜吧！" + link);
        share.put("userText", nick(u) + "的厨房");
        share.put("qrcodeUrl", link);
        share.put("cookOtherText", "");
        share.put("cookDefaultText", "");
        o.put("shareInfoVo", share);
        return o;
    }

    /** toUserId "0", "" or missing = the logged-in user. */
    static JSONObject target(Req req) throws ApiError {
        String to = req.get("toUserId");
        if (anon(to)) {
            return db.requireUser(req);
        }
        JSONObject u = user(to);
        if (u == null) {
            throw new ApiError(1004, "用户不存在");
        }
        return u;
    }

    static Object userInfo(Req req) throws ApiError {
        return userVo(target(req), myId(req));
    }

    static Object userOtherInfo(Req req) throws ApiError {
        JSONObject u = target(req);
        JSONObject o = new JSONObject(true);
        o.put("level", u.getIntValue("level"));
        o.put("sex", u.getIntValue("sex"));
        o.put("nickname", nick(u));
        for (String k : new String[]{"autograph", "age", "starsign", "province", "city", "area", "job", "myinfo", "weixin", "weibo"}) {
            o.put(k, str(u, k));
        }
        return o;
    }

    static Object userList(Req req, boolean focusList) throws ApiError {
        String id = target(req).getString("userId");
        String me = myId(req);
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject f : db.where("focus", x -> eq(x, focusList ? "userId" : "focusUserId", id))) {
            JSONObject u = user(f.getString(focusList ? "focusUserId" : "userId"));
            if (u != null) {
                vos.add(userVo(u, me));
            }
        }
        return page(vos, req);
    }

    static Object searchUser(Req req) throws ApiError {
        String kw = dec(req.get("keyword")).trim();
        String me = myId(req);
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject u : db.table("users")) {
            if (!kw.isEmpty() && u.getIntValue("status") != -1 && (nick(u).contains(kw) || kw.equals(u.getString("userId")))) {
                vos.add(userVo(u, me));
            }
        }
        return page(vos, req);
    }

    /** Users who have replied, most replies first (COMMENTERLIST, RECOMMENDCOOKERLIST). */
    static List<JSONObject> activeUsers(String me) {
        List<JSONObject> users = db.where("users", u -> u.getIntValue("status") != -1 && !db.where("replies", r -> eq(r, "userId", u.getString("userId"))).isEmpty());
        users.sort(Comparator.comparingInt((JSONObject u) -> db.where("replies", r -> eq(r, "userId", u.getString("userId"))).size()).reversed());
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject vo = userVo(u, me);
            vo.put("activeDescription", "点评了" + vo.getString("replyNum") + "次，获赞" + vo.getIntValue("agreedNum") + "次");
            vos.add(vo);
        }
        return vos;
    }

    static Object commenterList(Req req) throws ApiError {
        return page(activeUsers(myId(req)), req);
    }

    static Object recommendCookers(Req req) throws ApiError {
        JSONObject o = new JSONObject(true);
        o.put("cookers", page(activeUsers(myId(req)), req).get("list"));
        return o;
    }

    /**
     * The news of users, newest first, as UserNewsVo: replies (newsType 3), and unless repliesOnly
     * published cooks (1) and cooks put into a menu (2).
     */
    static List<JSONObject> news(List<String> senders, boolean repliesOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : db.table("replies")) {
            JSONObject c = cook(r.getString("cookId"));
            if (senders.contains(r.getString("userId")) && r.getIntValue("status") == 1 && c != null) {
                out.add(newsVo(r.getString("userId"), 3, "点评", str(r, "time"), str(r, "content"), r.getIntValue("agreeNum"), c));
            }
        }
        if (!repliesOnly) {
            for (JSONObject c : approved(k -> senders.contains(k.getString("userId")))) {
                out.add(newsVo(c.getString("userId"), 1, "发布", str(c, "createTime"), str(c, "content"), 0, c));
            }
            for (JSONObject m : db.table("menucooks")) {
                JSONObject menu = db.find("menus", "menuId", m.getString("menuId"));
                JSONObject c = cook(m.getString("cookId"));
                if (menu != null && senders.contains(menu.getString("userId")) && c != null && c.getIntValue("status") == 1) {
                    out.add(newsVo(menu.getString("userId"), 2, "收藏", str(m, "time"), "", 0, c));
                }
            }
        }
        out.sort(byTimeDesc("createdAt"));
        return out;
    }

    static JSONObject newsVo(String senderId, int newsType, String action, String time, String content, int agrees, JSONObject c) {
        JSONObject u = user(senderId);
        JSONObject o = new JSONObject(true);
        o.put("senderId", senderId);
        o.put("senderName", nick(u));
        o.put("senderHeadUrl", head(u));
        o.put("actionName", action);
        o.put("targetName", "菜谱");
        o.put("createdAt", time);
        o.put("newsType", newsType);
        o.put("content", content);
        o.put("agreeCount", agrees);
        o.put("cook", cookTab(c));
        return o;
    }

    /** toUserId given: that user's news; else the news of the users the caller follows. */
    static Object userNewsList(Req req) throws ApiError {
        String to = req.get("toUserId");
        List<String> senders = new ArrayList<>();
        if (anon(to)) {
            String me = db.requireUser(req).getString("userId");
            for (JSONObject f : db.where("focus", x -> eq(x, "userId", me))) {
                senders.add(f.getString("focusUserId"));
            }
        } else {
            senders.add(to);
        }
        return page(news(senders, false), req);
    }

    static Object userReply(Req req) throws ApiError {
        JSONObject u = target(req);
        JSONObject vo = userVo(u, myId(req));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userId", "headUrl", "level", "nickname", "autograph", "replyNum"}) {
            o.put(k, vo.get(k));
        }
        o.put("agreedNum", vo.getString("agreedNum"));
        o.put("fansNum", vo.getString("fansNum"));
        o.put("sex", u.getIntValue("sex"));
        o.put("job", str(u, "job"));
        List<String> senders = new ArrayList<>();
        senders.add(u.getString("userId"));
        o.put("replys", page(news(senders, true), req));
        return o;
    }

    static Object myCoins(Req req) throws ApiError {
        JSONObject u = db.requireUser(req);
        List<JSONObject> rows = db.where("coins", c -> eq(c, "userId", u.getString("userId")));
        rows.sort(byTimeDesc("createdAt"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject c : rows) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"title", "createdAt", "targetName", "signName", "count"}) {
                o.put(k, str(c, k));
            }
            vos.add(o);
        }
        JSONObject o = page(vos, req);
        int level = Math.max(1, u.getIntValue("level"));
        o.put("level", level);
        o.put("experience", u.getIntValue("exp"));
        o.put("nextLevelExperience", level * 200);
        o.put("coin", String.valueOf(u.getIntValue("coins")));
        o.put("rewardInfo", "看完一段视频即可获得1个小厨币，每天最多5次。");
        o.put("help", "小厨币可以用来赞赏喜欢的菜谱作者；发布菜谱、被赞赏、完成问卷都能获得小厨币。");
        return o;
    }

    /** Up to 10 authors of approved cooks, most completed cook-alongs first, each with their hottest cook. */
    static Object famousCookers(Req req) throws ApiError {
        List<JSONObject> users = db.where("users", u -> u.getIntValue("status") != -1 && !approved(c -> eq(c, "userId", u.getString("userId"))).isEmpty());
        Map<String, Integer> followed = new HashMap<>();
        for (JSONObject u : users) {
            int n = 0;
            for (JSONObject c : approved(c -> eq(c, "userId", u.getString("userId")))) {
                n += followedNum(c);
            }
            followed.put(u.getString("userId"), n);
        }
        users.sort(Comparator.comparingInt((JSONObject u) -> followed.get(u.getString("userId"))).reversed());
        String me = myId(req);
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject u : users.subList(0, Math.min(10, users.size()))) {
            String id = u.getString("userId");
            List<JSONObject> cooks = approved(c -> eq(c, "userId", id));
            cooks.sort(byHot());
            JSONObject top = cookVo(cooks.get(0));
            JSONObject vo = userVo(u, me);
            JSONObject o = new JSONObject(true);
            o.put("userId", id);
            o.put("cookId", top.getString("cookId"));
            o.put("nickname", vo.getString("nickname"));
            o.put("autograph", vo.getString("autograph"));
            o.put("headUrl", vo.getString("headUrl"));
            o.put("cookNum", String.valueOf(cooks.size()));
            o.put("followedNum", String.valueOf(followed.get(id)));
            o.put("fansNum", vo.getString("fansNum"));
            o.put("replyContent", top.getString("hotReply"));
            o.put("title", top.getString("title"));
            o.put("content", top.getString("content"));
            o.put("finishs", top.getJSONArray("finishs"));
            vos.add(o);
        }
        return Db.listVo(vos, false, vos.size());
    }

    // ---------------------------------------------------------------- cook-along, collectors, rewards

    /** The open cook-along sessions of a cook (FollowerVo: userId a number, 0 = not logged in). */
    static Object followingUsers(Req req) {
        String cookId = req.get("cookId");
        List<JSONObject> rows = db.where("followers", f -> eq(f, "cookId", cookId) && f.getBooleanValue("active"));
        rows.sort(byTimeDesc("startTime"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject f : rows) {
            JSONObject u = anon(f.getString("userId")) ? null : user(f.getString("userId"));
            JSONObject o = new JSONObject(true);
            o.put("userId", u == null ? 0 : u.getLongValue("userId"));
            o.put("nickname", nick(u));
            o.put("headUrl", head(u));
            o.put("time", str(f, "startTime") + ".000");
            o.put("step", str(f, "step"));
            vos.add(o);
        }
        return Db.listVo(vos, false, vos.size());
    }

    /** Completed cook-alongs of a cook per user: count and latest date; rank = most first, else latest first. */
    static Object cookFollowerList(Req req) {
        String cookId = req.get("cookId");
        Map<String, JSONObject> byUser = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (JSONObject f : db.where("followers", x -> eq(x, "cookId", cookId) && x.getBooleanValue("done"))) {
            String id = anon(f.getString("userId")) || user(f.getString("userId")) == null ? "0" : f.getString("userId");
            JSONObject o = byUser.computeIfAbsent(id, k -> {
                JSONObject card = userCard(k);
                card.put("newestDate", "");
                return card;
            });
            counts.merge(id, 1, Integer::sum);
            o.put("count", String.valueOf(counts.get(id)));
            if (str(f, "doneTime").compareTo(o.getString("newestDate")) > 0) {
                o.put("newestDate", str(f, "doneTime"));
            }
        }
        List<JSONObject> vos = new ArrayList<>(byUser.values());
        vos.sort(byTimeDesc("newestDate"));
        if ("true".equals(req.get("rank"))) {
            vos.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("count")).reversed());
        }
        return page(vos, req);
    }

    static Object cookCollectorList(Req req) {
        List<JSONObject> vos = new ArrayList<>();
        for (Map.Entry<String, String> e : collectors(req.get("cookId")).entrySet()) {
            JSONObject o = userCard(e.getKey());
            o.put("createdAt", e.getValue());
            vos.add(o);
        }
        vos.sort(byTimeDesc("createdAt"));
        return page(vos, req);
    }

    static Object rewardList(Req req) {
        List<JSONObject> rows = db.where("rewards", r -> eq(r, "cookId", req.get("cookId")));
        rows.sort(byTimeDesc("time"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject r : rows) {
            JSONObject o = userCard(r.getString("userId"));
            o.remove("autograph");
            o.put("date", str(r, "time"));
            o.put("coin", str(r, "coin"));
            vos.add(o);
        }
        return page(vos, req);
    }

    /** The day's cook-along ranking: completed cook-alongs per logged-in user on that date (yyyy-MM-dd), most first. */
    static List<JSONObject> followRank(String date) {
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (JSONObject f : db.table("followers")) {
            String id = f.getString("userId");
            if (f.getBooleanValue("done") && str(f, "doneTime").startsWith(date) && !anon(id) && user(id) != null) {
                int[] sums = byUser.computeIfAbsent(id, k -> new int[2]);
                sums[0]++;
                sums[1] += f.getIntValue("duration");
            }
        }
        List<Map.Entry<String, int[]>> entries = new ArrayList<>(byUser.entrySet());
        entries.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> -e.getValue()[0]).thenComparingInt(e -> e.getValue()[1]));
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : entries) {
            JSONObject u = user(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("userId", e.getKey());
            o.put("nickname", nick(u));
            o.put("headUrl", head(u));
            o.put("count", String.valueOf(e.getValue()[0]));
            o.put("duration", String.valueOf(e.getValue()[1]));
            o.put("rank", list.size() + 1);
            list.add(o);
        }
        return list;
    }

    /** FollowerRankVo rows of a day, stauts 1 up (or new, or same) / 2 down against the day before. */
    static List<JSONObject> rankWithStatus(String date) {
        List<JSONObject> before = followRank(day(-1, date));
        List<JSONObject> list = followRank(date);
        for (JSONObject o : list) {
            int rank = o.getIntValue("rank");
            int old = before.stream().filter(b -> eq(b, "userId", o.getString("userId"))).mapToInt(b -> b.getIntValue("rank")).findFirst().orElse(0);
            o.put("stauts", old == 0 || rank <= old ? 1 : 2);
        }
        return list;
    }

    /** The ranking's day: a yyyy-MM-dd date as given; "0" = today, or the latest day with cook-alongs when today has none. */
    static String rankDate(String date) {
        if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return date;
        }
        String today = Db.now().substring(0, 10);
        String latest = "";
        for (JSONObject f : db.table("followers")) {
            String t = str(f, "doneTime");
            if (f.getBooleanValue("done") && t.length() >= 10 && t.substring(0, 10).compareTo(latest) > 0 && t.substring(0, 10).compareTo(today) <= 0) {
                latest = t.substring(0, 10);
            }
        }
        return latest.isEmpty() || !followRank(today).isEmpty() ? today : latest;
    }

    static Object followerRankList(Req req) {
        String date = rankDate(req.get("date"));
        JSONObject o = page(rankWithStatus(date), req);
        o.put("info", "跟做榜按当天完成跟做的次数排名，次数相同时用时少者在前。");
        o.put("date", date);
        return o;
    }

    // ---------------------------------------------------------------- search

    /** Hot searches: the seeded counts plus every logged search, grouped by keyword and type. */
    static List<JSONObject> hotSearches() {
        Map<String, JSONObject> byKey = new LinkedHashMap<>();
        for (String table : new String[]{"hotsearches", "searchlog"}) {
            for (JSONObject h : db.table(table)) {
                String kw = str(h, "keyword");
                int type = h.getIntValue("type");
                JSONObject o = byKey.computeIfAbsent(type + "|" + kw, k -> {
                    JSONObject n = new JSONObject(true);
                    n.put("keyword", kw);
                    n.put("type", type);
                    n.put("count", 0);
                    n.put("time", "");
                    return n;
                });
                o.put("count", o.getIntValue("count") + (h.containsKey("count") ? h.getIntValue("count") : 1));
                if (str(h, "time").compareTo(o.getString("time")) > 0) {
                    o.put("time", str(h, "time"));
                }
            }
        }
        List<JSONObject> list = new ArrayList<>(byKey.values());
        list.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("count")).reversed());
        return list;
    }

    /** Suggestions while typing: matching titles, ids, foods or the food combination, with result counts. */
    static Object searchSuggest(Req req) {
        String kw = dec(req.get("keyword")).trim();
        String type = req.get("type");
        Map<String, JSONObject> out = new LinkedHashMap<>();
        if (!kw.isEmpty()) {
            if ("2".equals(type)) {
                for (JSONObject h : hotSearches()) {
                    if (h.getIntValue("type") == 2 && h.getString("keyword").contains(kw)) {
                        suggest(out, h.getString("keyword"), 2);
                    }
                }
                for (JSONObject c : approved(c -> str(c, "title").contains(kw))) {
                    suggest(out, str(c, "title"), 2);
                }
            } else if ("4".equals(type)) {
                for (JSONObject c : approved(c -> true)) {
                    for (String f : foodNames(c)) {
                        if (f != null && f.contains(kw)) {
                            suggest(out, f, 4);
                        }
                    }
                }
            } else {
                suggest(out, kw, Db.parseInt(type, 0));
            }
        }
        return page(new ArrayList<>(out.values()), req);
    }

    static void suggest(Map<String, JSONObject> out, String keyword, int type) {
        if (out.containsKey(keyword)) {
            return;
        }
        JSONObject o = new JSONObject(true);
        o.put("keyword", keyword);
        o.put("type", type);
        o.put("count", approved(c -> matches(c, keyword, String.valueOf(type))).size());
        o.put("time", Db.now());
        out.put(keyword, o);
    }

    // ---------------------------------------------------------------- classifies

    static JSONObject classifyVo(JSONObject k, boolean withHot) {
        String id = k.getString("classifyId");
        List<JSONObject> cooks = approved(c -> inClassify(c, id));
        JSONObject o = new JSONObject(true);
        o.put("classifyId", id);
        o.put("classifyType", k.getIntValue("classifyType"));
        o.put("parentId", str(k, "parentId"));
        o.put("title", str(k, "title"));
        o.put("url", db.url(str(k, "img")));
        o.put("content", str(k, "content"));
        o.put("watchNum", String.valueOf(k.getIntValue("watchNum")));
        o.put("cookNum", String.valueOf(cooks.size()));
        if (withHot) {
            cooks.sort(byHot());
            JSONArray hot = new JSONArray();
            for (JSONObject c : cooks.subList(0, Math.min(3, cooks.size()))) {
                JSONObject vo = cookVo(c);
                vo.put("hotestReply", vo.getString("hotReply"));
                hot.add(vo);
            }
            o.put("hotcooks", hot);
        }
        return o;
    }

    static Object classifyList(Req req) {
        JSONArray time = new JSONArray();
        JSONArray style = new JSONArray();
        JSONArray total = new JSONArray();
        for (JSONObject k : db.table("classifies")) {
            int t = k.getIntValue("classifyType");
            if (t == 0) {
                time.add(classifyVo(k, false));
            }
            if (t == 1 || t == 2) {
                style.add(classifyVo(k, true));
            }
            if (t == 1 || t == 3) {
                total.add(classifyVo(k, false));
            }
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        JSONObject o = new JSONObject(true);
        o.put("currentType", Math.min(time.size() - 1, hour < 10 ? 0 : hour < 15 ? 1 : hour < 21 ? 2 : 3));
        o.put("classifybytime", time);
        o.put("classifybystyle", style);
        o.put("classifybytotal", total);
        o.put("limit", 5);
        return o;
    }

    static Object classifySubList(Req req) {
        JSONArray out = new JSONArray();
        for (JSONObject k : db.where("classifies", k -> eq(k, "parentId", req.get("classifyId")))) {
            out.add(classifyVo(k, false));
        }
        return out;
    }

    // ---------------------------------------------------------------- misc

    /** PhotoFragment reads MYPHOTO as a ListVo of image-URL strings: the finished pictures of the caller's cooks. */
    static Object myPhoto(Req req) throws ApiError {
        String me = db.requireUser(req).getString("userId");
        List<JSONObject> rows = db.where("cooks", c -> eq(c, "userId", me) && c.getIntValue("status") >= 0);
        rows.sort(byTimeDesc("createTime"));
        List<Object> urls = new ArrayList<>();
        for (JSONObject c : rows) {
            for (String f : strings(c, "finishes")) {
                urls.add(db.url(f));
            }
        }
        return page(urls, req);
    }

    /** The help chat: "-1" opens the root; a question's title (under the current parent) or a typed keyword picks the answer. */
    static Object help(Req req) {
        String keyword = dec(req.get("keyword")).trim();
        String parent = dec(req.get("parent"));
        JSONObject item = "-1".equals(keyword) ? db.find("help", "helpId", "0") : null;
        for (int pass = 0; item == null && pass < 3; pass++) {
            for (JSONObject h : db.table("help")) {
                boolean hit = pass == 0 ? eq(h, "parent", parent) && keyword.equals(h.getString("title"))
                        : pass == 1 ? keyword.equals(h.getString("title"))
                        : strings(h, "keywords").stream().anyMatch(keyword::contains);
                if (hit) {
                    item = h;
                    break;
                }
            }
        }
        if (item == null) {
            item = db.find("help", "helpId", "-2");
        }
        JSONObject o = new JSONObject(true);
        o.put("system", true);
        o.put("content1", str(item, "content1"));
        o.put("content2", str(item, "content2"));
        o.put("questions", item.getJSONArray("questions"));
        o.put("parent", str(item, "helpId"));
        return o;
    }

    static Object config(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject c : db.table("configs")) {
            JSONObject o = new JSONObject(true);
            o.put("configId", list.size() + 1);
            o.put("configKey", c.getIntValue("key"));
            o.put("configValue", c.getIntValue("value"));
            o.put("des", str(c, "des"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("configlist", list);
        return o;
    }

    /** The update record as UpdateAppBean reads it, update "Yes" when the app's version code (sent as version) is below versionCode. */
    static Object appUpdate(Req req) {
        JSONObject rec = db.table("appupdate").get(0);
        JSONObject o = new JSONObject(true);
        o.putAll(rec);
        int mine = Db.parseInt(req.get("version"), 0);
        o.put("update", mine > 0 && mine < rec.getIntValue("versionCode") ? "Yes" : "No");
        return new Raw(o.toJSONString());
    }

    // ---------------------------------------------------------------- pages

    /** An image under /img/ or an H5 page; null when there is none. */
    static byte[] content(String path, String rawQuery) {
        if (path.startsWith("/img/")) {
            return db.images.get(path.substring(5));
        }
        Map<String, String> q = new HashMap<>();
        QuickCookServer.parseQuery(rawQuery, q);
        String html;
        synchronized (db) {
            html = html(path, q);
        }
        return html == null ? null : html.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:16px;line-height:1.6;color:#333}"
                + "h1{font-size:20px}</style></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String html(String path, Map<String, String> q) {
        if (path.equals("/myh5")) {
            JSONObject p = db.find("h5pages", "type", q.get("type"));
            if (p == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Object line : p.getJSONArray("body")) {
                sb.append("<p>").append(esc(String.valueOf(line))).append("</p>");
            }
            return doc(str(p, "title"), sb.toString());
        }
        if (path.equals("/wenjuan")) {
            JSONObject w = db.find("questionnaires", "wenjuanId", q.get("id"));
            if (w == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<p>" + esc(str(w, "intro")) + "</p><form action=\"wenjuan/complete\" method=\"get\">");
            sb.append("<input type=\"hidden\" name=\"id\" value=\"").append(esc(str(w, "wenjuanId"))).append("\">");
            JSONArray qs = w.getJSONArray("questions");
            for (int i = 0; i < qs.size(); i++) {
                JSONObject item = qs.getJSONObject(i);
                sb.append("<p><b>").append(i + 1).append(". ").append(esc(item.getString("q"))).append("</b></p>");
                for (Object a : item.getJSONArray("a")) {
                    sb.append("<label><input type=\"radio\" name=\"q").append(i + 1).append("\" value=\"").append(esc(String.valueOf(a)))
                            .append("\"> ").append(esc(String.valueOf(a))).append("</label><br>");
                }
            }
            sb.append("<p><input type=\"submit\" value=\"提交问卷\"></p></form>");
            return doc(str(w, "title"), sb.toString());
        }
        if (path.equals("/wenjuan/complete")) {
            return doc("问卷已完成", "<p>感谢你的参与！奖励将发放到你的账户。</p>");
        }
        if (path.equals("/mobile.jsp")) {
            JSONObject c = cook(q.get("cookid"));
            JSONObject u = user(q.get("userid"));
            if (c != null) {
                return doc(str(c, "title"), "<p>" + esc(str(c, "content")) + "</p><p>作者：" + esc(nick(user(c.getString("userId")))) + "</p><p>在快小厨中打开查看完整做法。</p>");
            }
            if (u != null) {
                return doc(nick(u) + "的厨房", "<p>" + esc(str(u, "autograph")) + "</p><p>在快小厨中关注TA。</p>");
            }
        }
        return null;
    }
}
