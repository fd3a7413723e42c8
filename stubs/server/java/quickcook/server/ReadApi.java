/*
 * Stand-in for the read side of the app's server (the ROOT endpoints) and its H5 pages.
 * Every ROOT endpoint is answered from Db's tables; replies are built with exactly the JSON
 * names and types the app's parse classes read (API.md §4). Also serves /myh5?type=N, the
 * questionnaire page (/wenjuan, /wenjuan/complete), the share landing page (/mobile.jsp) and
 * the images under /img/<name>.
 *
 * Row fields read here (MasterApi writes the same): cooks {cookId, userId, title, content, keyword,
 * tips, listStyle, costDay/Hour/Min, status, createTime, updateTime, watchNum, collectNum,
 * replyNum, followNum, star/starNum/star1Num..star5Num (used when no stars rows), rewardNum,
 * rewardValue, foods, ingredients, steps [{content, imgUrl}], finishes [image name or URL], img,
 * classifyIds}; classifies {classifyId, classifyType, parentId, title, content, img, watchNum};
 * stars {userId, cookId, star}; replies {replyId, cookId, userId, content, time, agreeNum,
 * status}; subreplies {replyreplyId, replyId, cookId, userId, toUserId, toReplyreplyId, content,
 * time, agreeNum, status}; agrees {userId, replyId, replyType}; focus {userId, focusUserId};
 * menus {menuId, userId, title, createTime}; menucooks {menuId, cookId, time}; followers (one
 * cook-along session each) {userId, deviceId, cookId, toUserId, step, startTime, active, done,
 * doneTime, duration}; rewards {userId, cookId, coin, time}; coins {userId, title, createdAt,
 * targetName, signName, count}; hotsearches {keyword, type, count, time} and searchlog {keyword,
 * type, time}; configs {key, value, des}; appupdate {versionCode, new_version, apk_file_url,
 * update_log, target_size, constraint, new_md5}; help, contactus, h5pages, questionnaires and
 * imagefiles (content.json).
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import quickcook.server.QuickCookServer.ApiError;
import quickcook.server.QuickCookServer.Req;

public class ReadApi {
    static final int PAGE_SIZE = 10;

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
        // seeded cook-alongs carry daysAgo so that today's ranking has rows: their date is moved to today - daysAgo
        Calendar day = Calendar.getInstance();
        for (JSONObject f : db.table("followers")) {
            if (f.containsKey("daysAgo")) {
                Calendar c = (Calendar) day.clone();
                c.add(Calendar.DAY_OF_MONTH, -f.getIntValue("daysAgo"));
                String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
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
        s.register("contactus", r -> db.table("contactus").isEmpty() ? new JSONObject() : db.table("contactus").get(0));
        s.register("cooklist", ReadApi::cookList);
        s.register("recommendcookerlist", ReadApi::recommendCookers);
        s.register("commenterlist", ReadApi::commenterList);
        s.register("usernewslist", ReadApi::userNewsList);
        s.register("userreply", ReadApi::userReply);
        s.register("searchcook", ReadApi::searchSuggest);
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
        s.register("isfocususer", ReadApi::isFocusUser);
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
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An image field as an absolute URL: names of served images get base + "img/". */
    static String img(String v) {
        if (v == null || v.isEmpty()) {
            return "";
        }
        return v.startsWith("http") ? v : db.base + "img/" + v;
    }

    static boolean anon(String id) {
        return id == null || id.isEmpty() || "0".equals(id) || "-1".equals(id);
    }

    static List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : db.table(table)) {
            if (p.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean eq(JSONObject row, String field, String value) {
        return value != null && value.equals(row.getString(field));
    }

    static JSONObject user(String id) {
        return db.find("users", "userId", id);
    }

    static String nick(JSONObject u) {
        return u == null ? "匿名小厨" : str(u, "nickName");
    }

    static String head(JSONObject u) {
        String h = u == null ? "" : str(u, "headImg");
        return img(h.isEmpty() ? "head0.png" : h);
    }

    static int pageNo(Req req) {
        try {
            return Math.max(1, Integer.parseInt(req.get("pageNo")));
        } catch (Exception e) {
            return 1;
        }
    }

    /** One page (size 10) of a list as ListVo: list, hasNextPage, total, pageNo, pageSize, totalPage. */
    static JSONObject page(List<?> all, Req req) {
        int p = pageNo(req);
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JSONObject o = new JSONObject(true);
        o.put("list", new ArrayList<>(all.subList(from, to)));
        o.put("hasNextPage", to < all.size());
        o.put("total", all.size());
        o.put("pageNo", p);
        o.put("pageSize", PAGE_SIZE);
        o.put("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return o;
    }

    static JSONObject me(Req req) throws ApiError {
        return db.currentUser(req);
    }

    static String myId(Req req) throws ApiError {
        JSONObject me = me(req);
        return me == null ? null : me.getString("userId");
    }

    static boolean focuses(String userId, String other) {
        return userId != null && !where("focus", f -> eq(f, "userId", userId) && eq(f, "focusUserId", other)).isEmpty();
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
                out.add(o instanceof JSONObject ? ((JSONObject) o).getString("classifyId") : String.valueOf(o));
            }
        }
        return out;
    }

    static List<String> classIds(JSONObject c) {
        return c.containsKey("classifyIds") ? strings(c, "classifyIds") : strings(c, "classifyes");
    }

    static boolean inClassify(JSONObject c, String classifyId) {
        List<String> ids = classIds(c);
        if (ids.contains(classifyId)) {
            return true;
        }
        for (JSONObject sub : where("classifies", k -> eq(k, "parentId", classifyId))) {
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
        return where("replies", r -> eq(r, "cookId", cookId) && r.getIntValue("status") != -1);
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
        int done = where("followers", f -> eq(f, "cookId", c.getString("cookId")) && f.getBooleanValue("done")).size();
        return Math.max(c.getIntValue("followNum"), done);
    }

    static int collectNum(JSONObject c) {
        String id = c.getString("cookId");
        return Math.max(c.getIntValue("collectNum"), collectors(id).size());
    }

    /** CookVo of a cook row (every field the lists and the detail read). */
    static JSONObject cookVo(JSONObject c) {
        String id = c.getString("cookId");
        JSONObject author = user(c.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("cookId", id);
        o.put("userId", str(c, "userId"));
        o.put("nickname", nick(author));
        o.put("level", author == null ? 1 : author.getIntValue("level"));
        o.put("autograph", enc(str(author, "autograph")));
        o.put("headUrl", head(author));
        o.put("title", str(c, "title"));
        o.put("keyword", str(c, "keyword"));
        o.put("content", str(c, "content"));
        String tips = str(c, "tips");
        o.put("tips", tips.isEmpty() ? "-1" : tips);
        JSONArray cls = new JSONArray();
        for (String cid : classIds(c)) {
            JSONObject k = db.find("classifies", "classifyId", cid);
            if (k != null) {
                cls.add(classifyVo(k, false));
            }
        }
        o.put("classifyes", cls);
        o.put("foods", c.getJSONArray("foods") == null ? new JSONArray() : c.getJSONArray("foods"));
        o.put("ingredients", c.getJSONArray("ingredients") == null ? new JSONArray() : c.getJSONArray("ingredients"));
        o.put("costDay", c.getIntValue("costDay"));
        o.put("costHour", c.getIntValue("costHour"));
        o.put("costMin", c.getIntValue("costMin"));
        o.put("submitDate", str(c, "createTime"));
        o.put("updateDate", c.containsKey("updateTime") ? str(c, "updateTime") : str(c, "createTime"));
        // star: the average of the per-user ratings (0-10) and the count in each 1-5 star bucket
        List<JSONObject> stars = where("stars", st -> eq(st, "cookId", id));
        if (stars.isEmpty()) {
            o.put("star", c.getFloatValue("star"));
            o.put("starNum", c.getIntValue("starNum"));
            for (int b = 1; b <= 5; b++) {
                o.put("star" + b + "Num", c.getFloatValue("star" + b + "Num"));
            }
        } else {
            float sum = 0;
            float[] buckets = new float[6];
            for (JSONObject st : stars) {
                int v = st.getIntValue("star");
                sum += v;
                buckets[Math.max(1, Math.min(5, (v + 1) / 2))]++;
            }
            o.put("star", Math.round(sum * 10 / stars.size()) / 10f);
            o.put("starNum", stars.size());
            for (int b = 1; b <= 5; b++) {
                o.put("star" + b + "Num", buckets[b]);
            }
        }
        List<JSONObject> rewards = where("rewards", r -> eq(r, "cookId", id));
        long value = 0;
        for (JSONObject r : rewards) {
            value += r.getLongValue("coin");
        }
        o.put("rewardNum", rewards.isEmpty() ? c.getIntValue("rewardNum") : rewards.size());
        o.put("rewardValue", rewards.isEmpty() ? c.getLongValue("rewardValue") : value);
        o.put("watchNum", c.getIntValue("watchNum"));
        o.put("collectNum", collectNum(c));
        o.put("status", c.getIntValue("status"));
        JSONArray steps = new JSONArray();
        JSONArray rawSteps = c.getJSONArray("steps");
        for (int i = 0; rawSteps != null && i < rawSteps.size(); i++) {
            JSONObject st = rawSteps.getJSONObject(i);
            JSONObject sv = new JSONObject(true);
            sv.put("stepId", String.valueOf(i + 1));
            sv.put("imgUrl", img(st.containsKey("imgUrl") ? st.getString("imgUrl") : st.getString("img")));
            sv.put("content", str(st, "content"));
            steps.add(sv);
        }
        o.put("steps", steps);
        JSONArray finishs = new JSONArray();
        for (String f : strings(c, "finishes")) {
            finishs.add(img(f));
        }
        if (finishs.isEmpty() && c.getString("img") != null) {
            finishs.add(img(c.getString("img")));
        }
        o.put("finishs", finishs);
        o.put("finishImgNum", String.valueOf(finishs.size()));
        o.put("listStyle", finishs.size() >= 3 ? c.getIntValue("listStyle") : 0);
        JSONObject hot = hottestReply(id);
        o.put("hotReply", hot == null ? "" : str(hot, "content"));
        o.put("hotestReply", hot == null ? "" : str(hot, "content"));
        o.put("replyNum", Math.max(c.getIntValue("replyNum"), visibleReplies(id).size()));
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
        if (c == null) {
            return null;
        }
        JSONObject vo = cookVo(c);
        o.put("cookId", vo.getString("cookId"));
        o.put("userId", vo.getString("userId"));
        o.put("title", vo.getString("title"));
        o.put("content", vo.getString("content"));
        o.put("nickname", vo.getString("nickname"));
        o.put("star", String.valueOf(vo.getFloatValue("star")));
        JSONArray f = vo.getJSONArray("finishs");
        o.put("url", f.isEmpty() ? "" : f.getString(0));
        return o;
    }

    static List<JSONObject> approved(Predicate<JSONObject> p) {
        return where("cooks", c -> c.getIntValue("status") == 1 && p.test(c));
    }

    static Comparator<JSONObject> byTimeDesc(String field) {
        return (a, b) -> str(b, field).compareTo(str(a, field));
    }

    static Comparator<JSONObject> byHot() {
        return Comparator.comparingInt((JSONObject c) -> c.getIntValue("watchNum") + 10 * collectNum(c) + 20 * followedNum(c)).reversed();
    }

    static Comparator<JSONObject> byBest() {
        return Comparator.comparingDouble((JSONObject c) -> -cookVo(c).getFloatValue("star")).thenComparing(byHot());
    }

    static Object cookList(Req req) throws ApiError {
        String type = req.get("type") == null ? "0" : req.get("type");
        String key = dec(req.get("key"));
        String extra = req.get("extra") == null ? "" : req.get("extra");
        String sort = req.get("sort") == null ? "-1" : req.get("sort");
        List<JSONObject> rows;
        String info = "";
        switch (type) {
            case "1": {
                JSONObject c = cook(key);
                List<String> ids = c == null ? new ArrayList<>() : classIds(c);
                rows = approved(k -> !k.getString("cookId").equals(key) && classIds(k).stream().anyMatch(ids::contains));
                rows.sort(byHot());
                break;
            }
            case "2": {
                String[] parts = extra.split("_");
                String searchType = parts[0];
                String classifyId = parts.length > 1 ? parts[1] : "0";
                rows = approved(c -> matches(c, key, searchType) && ("0".equals(classifyId) || inClassify(c, classifyId)));
                rows.sort("2".equals(sort) ? byTimeDesc("createTime") : byBest());
                info = "精华：按评分和热度排序；最新上传：按发布时间排序。共找到 " + rows.size() + " 道菜谱。";
                break;
            }
            case "3": {
                rows = approved(c -> inClassify(c, key));
                rows.sort("2".equals(sort) ? byTimeDesc("createTime") : byBest());
                JSONObject k = db.find("classifies", "classifyId", key);
                info = (k == null ? "" : str(k, "title") + "：" + str(k, "content") + "。") + "精华按评分和热度排序，最新按发布时间排序。";
                break;
            }
            case "4": {
                String me = myId(req);
                rows = where("cooks", c -> eq(c, "userId", key) && (c.getIntValue("status") == 1 || key.equals(me) && c.getIntValue("status") >= 0));
                rows.sort(byTimeDesc("createTime"));
                break;
            }
            case "5": {
                db.requireUser(req);
                rows = new ArrayList<>();
                List<JSONObject> members = where("menucooks", m -> eq(m, "menuId", extra));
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
                rows = where("cooks", c -> eq(c, "userId", me) && c.getIntValue("status") >= 0);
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
        JSONObject o = page("1".equals(type) ? vos.subList(0, Math.min(6, vos.size())) : vos, req);
        o.put("info", info);
        o.put("updateDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 更新");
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

    static Object cookDetail(Req req) throws ApiError {
        JSONObject c = cook(req.get("cookId"));
        if (c == null) {
            throw new ApiError(1004, "菜谱不存在");
        }
        // watchNum itself rises through ADDCOOKDETAILWATCHNUM (MasterApi), which the app sends on every open
        return cookVo(c);
    }

    static Object cookDetailForUser(Req req) throws ApiError {
        JSONObject c = cook(req.get("cookId"));
        if (c == null) {
            throw new ApiError(1004, "菜谱不存在");
        }
        String me = myId(req);
        String id = c.getString("cookId");
        JSONObject o = new JSONObject(true);
        o.put("userId", str(c, "userId"));
        JSONObject star = me == null ? null : where("stars", s -> eq(s, "cookId", id) && eq(s, "userId", me)).stream().findFirst().orElse(null);
        o.put("collect", me != null && collectors(id).containsKey(me));
        o.put("focusUser", focuses(me, c.getString("userId")));
        o.put("stared", star != null);
        o.put("yourStar", star == null ? 0 : star.getIntValue("star"));
        o.put("followed", me != null && !where("followers", f -> eq(f, "cookId", id) && eq(f, "userId", me) && f.getBooleanValue("done")).isEmpty());
        o.put("reward", me != null && !where("rewards", r -> eq(r, "cookId", id) && eq(r, "userId", me)).isEmpty());
        return o;
    }

    /** Users who have the cook in one of their menus → the time it was added. */
    static Map<String, String> collectors(String cookId) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JSONObject m : where("menucooks", x -> eq(x, "cookId", cookId))) {
            JSONObject menu = db.find("menus", "menuId", m.getString("menuId"));
            if (menu != null && !out.containsKey(menu.getString("userId"))) {
                out.put(menu.getString("userId"), str(m, "time"));
            }
        }
        return out;
    }

    static Object myMenus(Req req) throws ApiError {
        String me = db.requireUser(req).getString("userId");
        String cookId = req.get("cookId");
        JSONArray menus = new JSONArray();
        List<JSONObject> rows = where("menus", m -> eq(m, "userId", me));
        rows.sort(byTimeDesc("createTime"));
        for (JSONObject m : rows) {
            String menuId = m.getString("menuId");
            List<JSONObject> members = where("menucooks", x -> eq(x, "menuId", menuId));
            JSONObject o = new JSONObject(true);
            o.put("menuId", menuId);
            o.put("title", str(m, "title"));
            o.put("count", members.size());
            o.put("collect", cookId != null && members.stream().anyMatch(x -> eq(x, "cookId", cookId)));
            menus.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("menus", menus);
        return o;
    }

    // ---------------------------------------------------------------- replies

    static boolean agreed(String me, String id, String replyType) {
        return me != null && !where("agrees", a -> eq(a, "userId", me) && eq(a, "replyId", id)
                && (a.getString("replyType") == null || replyType.equals(a.getString("replyType")))).isEmpty();
    }

    static JSONObject subVo(JSONObject s, String cookerId, String me) {
        JSONObject u = user(s.getString("userId"));
        JSONObject to = anon(s.getString("toUserId")) ? null : user(s.getString("toUserId"));
        JSONObject o = new JSONObject(true);
        o.put("replyreplyId", str(s, "replyreplyId"));
        o.put("cookId", str(s, "cookId"));
        o.put("userId", str(s, "userId"));
        o.put("cookerId", cookerId);
        o.put("toUserId", s.getString("toUserId") == null ? "0" : s.getString("toUserId"));
        o.put("nickname", nick(u));
        o.put("toNickName", to == null ? "" : nick(to));
        o.put("headUrl", head(u));
        o.put("userLevel", u == null ? 1 : u.getIntValue("level"));
        o.put("replyDate", str(s, "time"));
        o.put("agreeCount", s.getIntValue("agreeNum"));
        o.put("agree", agreed(me, s.getString("replyreplyId"), "2"));
        o.put("status", s.containsKey("status") ? s.getIntValue("status") : 1);
        o.put("content", str(s, "content"));
        JSONObject target = anon(s.getString("toReplyreplyId")) ? null : db.find("subreplies", "replyreplyId", s.getString("toReplyreplyId"));
        o.put("targetStatus", target == null ? 1 : target.getIntValue("status"));
        o.put("targetContent", target == null ? "" : str(target, "content"));
        return o;
    }

    static JSONObject replyVo(JSONObject r, String me, boolean allSubs) {
        JSONObject c = cook(r.getString("cookId"));
        String cookerId = str(c, "userId");
        JSONObject u = user(r.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("replyId", str(r, "replyId"));
        o.put("cookId", str(r, "cookId"));
        o.put("cookerId", cookerId);
        o.put("userId", str(r, "userId"));
        o.put("nickname", nick(u));
        o.put("level", u == null ? 1 : u.getIntValue("level"));
        o.put("autograph", enc(str(u, "autograph")));
        o.put("headUrl", head(u));
        o.put("content", str(r, "content"));
        o.put("replyDate", str(r, "time"));
        List<JSONObject> subs = where("subreplies", s -> eq(s, "replyId", r.getString("replyId")) && s.getIntValue("status") != -1);
        subs.sort(Comparator.comparing((JSONObject s) -> str(s, "time")));
        JSONArray subVos = new JSONArray();
        for (JSONObject s : subs.subList(0, allSubs ? subs.size() : Math.min(3, subs.size()))) {
            subVos.add(subVo(s, cookerId, me));
        }
        o.put("subs", subVos);
        o.put("subNum", subs.size());
        o.put("agreeCount", r.getIntValue("agreeNum"));
        o.put("ad", false);
        o.put("adHide", false);
        o.put("hot", false);
        o.put("agree", agreed(me, r.getString("replyId"), "1"));
        o.put("status", r.containsKey("status") ? r.getIntValue("status") : 1);
        o.put("cook", cookTab(c));
        return o;
    }

    static Object cookReplyList(Req req) throws ApiError {
        String me = myId(req);
        String cookId = req.get("cookId");
        JSONObject c = cook(cookId);
        String author = str(c, "userId");
        int sort = parseInt(req.get("sort"));
        List<JSONObject> rows = visibleReplies(cookId);
        if ("1".equals(req.get("type"))) {
            rows.removeIf(r -> !eq(r, "userId", author));
        }
        List<JSONObject> hot = new ArrayList<>();
        if (sort == 0) {
            // default: up to 3 replies with agrees first (hot), then the rest newest first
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

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static Object cookReplyDetail(Req req) throws ApiError {
        String selfId = req.get("selfId");
        JSONObject r = null;
        if ("3".equals(req.get("selfType"))) {
            JSONObject s = db.find("subreplies", "replyreplyId", selfId);
            r = s == null ? null : db.find("replies", "replyId", s.getString("replyId"));
        } else {
            r = db.find("replies", "replyId", selfId);
        }
        if (r == null) {
            throw new ApiError(1004, "评论不存在");
        }
        return replyVo(r, myId(req), true);
    }

    // ---------------------------------------------------------------- users

    static JSONObject userVo(JSONObject u, String me) {
        String id = u.getString("userId");
        List<JSONObject> cooks = where("cooks", c -> eq(c, "userId", id) && (c.getIntValue("status") == 1 || id.equals(me) && c.getIntValue("status") >= 0));
        int followed = 0;
        for (JSONObject c : cooks) {
            followed += followedNum(c);
        }
        int agreed = 0;
        List<JSONObject> replies = where("replies", r -> eq(r, "userId", id));
        for (JSONObject r : replies) {
            agreed += r.getIntValue("agreeNum");
        }
        List<JSONObject> menus = where("menus", m -> eq(m, "userId", id));
        int collected = 0;
        for (JSONObject m : menus) {
            collected += where("menucooks", x -> eq(x, "menuId", m.getString("menuId"))).size();
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", id);
        o.put("nickname", nick(u));
        o.put("headUrl", head(u));
        String bg = str(u, "headBgImg");
        o.put("headBgUrl", bg.isEmpty() ? "" : img(bg));
        o.put("autograph", str(u, "autograph"));
        o.put("activeDescription", "发布了" + cooks.size() + "道菜谱，点评" + replies.size() + "次");
        o.put("level", u.getIntValue("level"));
        o.put("status", u.containsKey("status") ? u.getIntValue("status") : 1);
        o.put("focusNum", where("focus", f -> eq(f, "userId", id)).size());
        o.put("fansNum", where("focus", f -> eq(f, "focusUserId", id)).size());
        o.put("agreedNum", agreed);
        o.put("cookNum", cooks.size());
        o.put("menuNum", menus.size());
        o.put("collectNum", collected);
        o.put("replyNum", replies.size());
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
        if (to == null || to.isEmpty() || "0".equals(to) || "-1".equals(to)) {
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
        o.put("sex", u.containsKey("sex") ? u.getIntValue("sex") : 3);
        o.put("nickname", nick(u));
        o.put("autograph", str(u, "autograph"));
        for (String k : new String[]{"age", "starsign", "province", "city", "area", "job", "myinfo", "weixin", "weibo"}) {
            o.put(k, str(u, k));
        }
        return o;
    }

    static Object userList(Req req, boolean focusList) throws ApiError {
        String id = target(req).getString("userId");
        String me = myId(req);
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject f : where("focus", x -> eq(x, focusList ? "userId" : "focusUserId", id))) {
            JSONObject u = user(f.getString(focusList ? "focusUserId" : "userId"));
            if (u != null) {
                vos.add(userVo(u, me));
            }
        }
        return page(vos, req);
    }

    static Object isFocusUser(Req req) throws ApiError {
        return String.valueOf(focuses(myId(req), req.get("toUserId")));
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

    static List<JSONObject> activeUsers(String me) {
        List<JSONObject> users = where("users", u -> u.getIntValue("status") != -1 && !where("replies", r -> eq(r, "userId", u.getString("userId"))).isEmpty());
        users.sort(Comparator.comparingInt((JSONObject u) -> where("replies", r -> eq(r, "userId", u.getString("userId"))).size()).reversed());
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject vo = userVo(u, me);
            vo.put("activeDescription", "点评了" + vo.getIntValue("replyNum") + "次，获赞" + vo.getIntValue("agreedNum") + "次");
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

    /** The news of users: published cooks, replies and completed cook-alongs, newest first. */
    static List<JSONObject> news(List<String> senders, boolean repliesOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : db.table("replies")) {
            JSONObject c = cook(r.getString("cookId"));
            if (senders.contains(r.getString("userId")) && r.getIntValue("status") == 1 && c != null) {
                out.add(newsVo(r.getString("userId"), "点评", str(r, "time"), str(r, "content"), r.getIntValue("agreeNum"), c));
            }
        }
        if (!repliesOnly) {
            for (JSONObject c : approved(k -> senders.contains(k.getString("userId")))) {
                out.add(newsVo(c.getString("userId"), "发布", str(c, "createTime"), str(c, "content"), 0, c));
            }
            for (JSONObject f : db.table("followers")) {
                JSONObject c = cook(f.getString("cookId"));
                if (senders.contains(f.getString("userId")) && f.getBooleanValue("done") && c != null) {
                    out.add(newsVo(f.getString("userId"), "跟做", str(f, "doneTime"), "跟着菜谱做了一次，用时" + f.getIntValue("duration") + "分钟", 0, c));
                }
            }
        }
        out.sort(byTimeDesc("createdAt"));
        return out;
    }

    static JSONObject newsVo(String senderId, String action, String time, String content, int agrees, JSONObject c) {
        JSONObject u = user(senderId);
        JSONObject o = new JSONObject(true);
        o.put("senderId", senderId);
        o.put("senderName", nick(u));
        o.put("senderHeadUrl", head(u));
        o.put("actionName", action);
        o.put("targetName", "菜谱");
        o.put("createdAt", time);
        o.put("content", content);
        o.put("agreeCount", agrees);
        o.put("cook", cookTab(c));
        return o;
    }

    static Object userNewsList(Req req) throws ApiError {
        String to = req.get("toUserId");
        List<String> senders = new ArrayList<>();
        if (anon(to)) {
            String me = db.requireUser(req).getString("userId");
            for (JSONObject f : where("focus", x -> eq(x, "userId", me))) {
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
        for (String k : new String[]{"userId", "headUrl", "level", "nickname", "autograph", "replyNum", "agreedNum", "fansNum"}) {
            o.put(k, vo.get(k));
        }
        o.put("sex", u.containsKey("sex") ? u.getIntValue("sex") : 3);
        o.put("job", str(u, "job"));
        List<String> senders = new ArrayList<>();
        senders.add(u.getString("userId"));
        o.put("replys", page(news(senders, true), req));
        return o;
    }

    static Object myCoins(Req req) throws ApiError {
        JSONObject u = db.requireUser(req);
        List<JSONObject> rows = where("coins", c -> eq(c, "userId", u.getString("userId")));
        rows.sort(byTimeDesc("createdAt"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject c : rows) {
            JSONObject o = new JSONObject(true);
            o.put("title", str(c, "title"));
            o.put("createdAt", str(c, "createdAt"));
            o.put("targetName", str(c, "targetName"));
            o.put("signName", c.getString("signName") == null ? "+" : c.getString("signName"));
            o.put("count", str(c, "count"));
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

    static Object famousCookers(Req req) throws ApiError {
        List<JSONObject> users = where("users", u -> u.getIntValue("status") != -1 && !approved(c -> eq(c, "userId", u.getString("userId"))).isEmpty());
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
            o.put("fansNum", String.valueOf(vo.getIntValue("fansNum")));
            o.put("replyContent", top.getString("hotestReply"));
            o.put("title", top.getString("title"));
            o.put("content", top.getString("content"));
            o.put("finishs", top.getJSONArray("finishs"));
            vos.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", vos);
        o.put("hasNextPage", false);
        o.put("total", vos.size());
        return o;
    }

    // ---------------------------------------------------------------- cook-along, collectors, rewards

    static String who(JSONObject row) {
        String id = row.getString("userId");
        return anon(id) || user(id) == null ? "0" : id;
    }

    /** The open cook-along sessions of a cook (FollowerVo: userId a number, 0 = not logged in). */
    static Object followingUsers(Req req) {
        String cookId = req.get("cookId");
        List<JSONObject> rows = where("followers", f -> eq(f, "cookId", cookId) && f.getBooleanValue("active"));
        rows.sort(byTimeDesc("startTime"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject f : rows) {
            long id = parseLong(f.getString("userId"));
            JSONObject u = id == 0 ? null : user(String.valueOf(id));
            JSONObject o = new JSONObject(true);
            o.put("userId", u == null ? 0 : id);
            o.put("nickname", nick(u));
            o.put("headUrl", head(u));
            String t = str(f, "startTime");
            o.put("time", t.length() == 19 ? t + ".000" : t);
            o.put("step", f.getIntValue("step"));
            vos.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", vos);
        o.put("hasNextPage", false);
        o.put("total", vos.size());
        return o;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Completed cook-alongs of a cook per user: count and latest date; rank = most first, else latest first. */
    static Object cookFollowerList(Req req) {
        String cookId = req.get("cookId");
        Map<String, JSONObject> byUser = new LinkedHashMap<>();
        for (JSONObject f : where("followers", x -> eq(x, "cookId", cookId) && x.getBooleanValue("done"))) {
            String id = anon(f.getString("userId")) || user(f.getString("userId")) == null ? "0" : f.getString("userId");
            JSONObject o = byUser.get(id);
            if (o == null) {
                JSONObject u = user(id);
                o = new JSONObject(true);
                o.put("userId", id);
                o.put("nickname", nick(u));
                o.put("autograph", str(u, "autograph"));
                o.put("headUrl", head(u));
                o.put("count", 0);
                o.put("newestDate", "");
                o.put("createdAt", str(f, "doneTime"));
                byUser.put(id, o);
            }
            o.put("count", o.getIntValue("count") + 1);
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
            JSONObject u = user(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("userId", e.getKey());
            o.put("nickname", nick(u));
            o.put("autograph", str(u, "autograph"));
            o.put("headUrl", head(u));
            o.put("createdAt", e.getValue());
            vos.add(o);
        }
        vos.sort(byTimeDesc("createdAt"));
        return page(vos, req);
    }

    static Object rewardList(Req req) {
        List<JSONObject> rows = where("rewards", r -> eq(r, "cookId", req.get("cookId")));
        rows.sort(byTimeDesc("time"));
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject r : rows) {
            JSONObject u = user(r.getString("userId"));
            JSONObject o = new JSONObject(true);
            o.put("userId", str(r, "userId"));
            o.put("nickname", nick(u));
            o.put("headUrl", head(u));
            o.put("date", str(r, "time"));
            o.put("coin", r.getIntValue("coin"));
            vos.add(o);
        }
        return page(vos, req);
    }

    /** The day's cook-along ranking: completed cook-alongs per logged-in user on that date (yyyy-MM-dd), most first. */
    public static List<JSONObject> followRank(Db d, String date) {
        Map<String, JSONObject> byUser = new LinkedHashMap<>();
        for (JSONObject f : d.table("followers")) {
            String id = f.getString("userId");
            JSONObject u = anon(id) ? null : d.find("users", "userId", id);
            if (!f.getBooleanValue("done") || !str(f, "doneTime").startsWith(date) || u == null) {
                continue;
            }
            JSONObject o = byUser.get(id);
            if (o == null) {
                o = new JSONObject(true);
                o.put("userId", id);
                o.put("nickname", nick(u));
                o.put("headUrl", head(u));
                o.put("count", 0);
                o.put("duration", 0);
                byUser.put(id, o);
            }
            o.put("count", o.getIntValue("count") + 1);
            o.put("duration", o.getIntValue("duration") + f.getIntValue("duration"));
        }
        List<JSONObject> list = new ArrayList<>(byUser.values());
        list.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("count")).thenComparingInt(o -> o.getIntValue("duration")));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", i + 1);
        }
        return list;
    }

    /** The ranking's day: a yyyy-MM-dd date as given; "0" = today, or the latest day with cook-alongs when today has none. */
    public static String rankDate(Db d, String date) {
        if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return date;
        }
        String today = now().substring(0, 10);
        String latest = "";
        for (JSONObject f : d.table("followers")) {
            String t = str(f, "doneTime");
            if (f.getBooleanValue("done") && t.length() >= 10 && t.substring(0, 10).compareTo(latest) > 0 && t.substring(0, 10).compareTo(today) <= 0) {
                latest = t.substring(0, 10);
            }
        }
        return latest.isEmpty() || !followRank(d, today).isEmpty() ? today : latest;
    }

    /** FOLLOWERRANKLIST: the day's ranking; stauts 1 up / 2 down against the day before. */
    static Object followerRankList(Req req) {
        String date = rankDate(db, req.get("date"));
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        cal.add(Calendar.DAY_OF_MONTH, -1);
        List<JSONObject> before = followRank(db, new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
        List<JSONObject> list = followRank(db, date);
        for (JSONObject o : list) {
            int rank = o.getIntValue("rank");
            int old = before.stream().filter(b -> eq(b, "userId", o.getString("userId"))).mapToInt(b -> b.getIntValue("rank")).findFirst().orElse(0);
            o.put("stauts", old == 0 || rank <= old ? 1 : 2);
        }
        JSONObject o = page(list, req);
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
                String kw = dec(h.getString("keyword"));
                if (kw.isEmpty()) {
                    continue;
                }
                int type = h.containsKey("type") ? h.getIntValue("type") : 2;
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
        String type = req.get("type") == null ? "2" : req.get("type");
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
                suggest(out, kw, parseInt(type));
            }
        }
        List<JSONObject> list = new ArrayList<>(out.values());
        return page(list, req);
    }

    static void suggest(Map<String, JSONObject> out, String keyword, int type) {
        if (out.containsKey(keyword)) {
            return;
        }
        JSONObject o = new JSONObject(true);
        o.put("keyword", keyword);
        o.put("type", type);
        o.put("count", approved(c -> matches(c, keyword, String.valueOf(type))).size());
        o.put("time", now());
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
        o.put("url", img(str(k, "img")));
        o.put("content", str(k, "content"));
        o.put("watchNum", String.valueOf(k.getIntValue("watchNum")));
        o.put("cookNum", String.valueOf(cooks.size()));
        if (withHot) {
            cooks.sort(byHot());
            JSONArray hot = new JSONArray();
            for (JSONObject c : cooks.subList(0, Math.min(3, cooks.size()))) {
                hot.add(cookVo(c));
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
        for (JSONObject k : where("classifies", k -> eq(k, "parentId", req.get("classifyId")))) {
            out.add(classifyVo(k, false));
        }
        return out;
    }

    // ---------------------------------------------------------------- misc

    static Object myPhoto(Req req) throws ApiError {
        String me = db.requireUser(req).getString("userId");
        List<JSONObject> rows = where("cooks", c -> eq(c, "userId", me) && c.getIntValue("status") >= 0);
        rows.sort(byTimeDesc("createTime"));
        // PhotoFragment reads MYPHOTO as a ListVo of image-URL strings.
        List<Object> vos = new ArrayList<>();
        for (JSONObject c : rows) {
            vos.addAll(cookVo(c).getJSONArray("finishs"));
        }
        return page(vos, req);
    }

    /** The help chat: "-1" opens the root; a question's title or a typed keyword picks the answer. */
    static Object help(Req req) {
        String keyword = dec(req.get("keyword")).trim();
        String parent = dec(req.get("parent"));
        JSONObject item = null;
        if ("-1".equals(keyword) || keyword.isEmpty()) {
            item = db.find("help", "helpId", "0");
        }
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
        o.put("questions", item == null ? new JSONArray() : item.getJSONArray("questions"));
        o.put("parent", item == null ? "-1" : str(item, "helpId"));
        return o;
    }

    static Object config(Req req) {
        JSONArray list = new JSONArray();
        int i = 1;
        for (JSONObject c : db.table("configs")) {
            JSONObject o = new JSONObject(true);
            o.put("configId", i++);
            o.put("configKey", c.containsKey("key") ? c.getIntValue("key") : c.getIntValue("configKey"));
            o.put("configValue", c.containsKey("value") ? c.getIntValue("value") : c.getIntValue("configValue"));
            o.put("des", str(c, "des"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("configlist", list);
        return o;
    }

    static Object appUpdate(Req req) {
        JSONObject rec = null;
        for (String name : new String[]{"appupdate", "appupdates", "app-update", "update"}) {
            if (!db.table(name).isEmpty()) {
                rec = db.table(name).get(0);
                break;
            }
        }
        JSONObject o = new JSONObject(true);
        int code = 0;
        if (rec != null) {
            for (String k : new String[]{"versionCode", "version_code", "new_version_code", "code"}) {
                if (rec.containsKey(k)) {
                    code = rec.getIntValue(k);
                    break;
                }
            }
            o.putAll(rec);
        }
        long mine = parseLong(req.get("version"));
        o.put("update", rec != null && mine > 0 && mine < code ? "Yes" : "No");
        return new Raw(o.toJSONString());
    }

    // ---------------------------------------------------------------- pages

    static byte[] page(QuickCookServer s, String path, String rawQuery) {
        if (db == null) {
            db = s.db;
        }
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
                + "h1{font-size:20px}a.btn{display:block;text-align:center;background:#f60;color:#fff;padding:10px;border-radius:6px;text-decoration:none}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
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
            JSONObject w = q.containsKey("id") ? db.find("questionnaires", "wenjuanId", q.get("id")) : db.find("questionnaires", "notifyId", q.get("notifyId"));
            if (w == null && !db.table("questionnaires").isEmpty()) {
                w = db.table("questionnaires").get(0);
            }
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
            sb.append("<p><a class=\"btn\" href=\"wenjuan/complete?id=").append(esc(str(w, "wenjuanId"))).append("\">直接提交</a></p>");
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
