// Replacement for 哇掌柜's backend (not in the project): keeps its data in memory, loads seed.json, checks every request's seniorSignature.
package wzg.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvovan.util.Signature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the keys of deploy.properties under /api/ and, for any /img/ path, a plain PNG in a colour that the path picks.
 * Run alone: port from -Dwzg.backend.port (default 8090, as deploy.properties' LoadeHost).
 */
public class Backend {
    private static final long HOUR = 3600 * 1000L;

    private HttpServer server;
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private JSONArray posters, dapStyles;
    private final List<JSONObject> daps = new ArrayList<JSONObject>();
    private final List<JSONObject> trials = new ArrayList<JSONObject>();
    private final List<JSONObject> applies = new ArrayList<JSONObject>();
    private final List<JSONObject> discusses = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> moneyRecords = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<JSONObject>> integralRecords = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<JSONObject>> extracts = new HashMap<String, List<JSONObject>>();
    private JSONObject baichuanTrades;
    private final Set<String> collections = new HashSet<String>();
    private final Set<String> votes = new HashSet<String>();
    private int nextId = 1;
    /** Added to this machine's time: the backend's own date (days pass for sign-ins). */
    public long clockOffset = Long.getLong("wzg.backend.clockOffset", 0);

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("wzg.backend.port", 8090);
        start(port);
        System.out.println("哇掌柜 backend on http://localhost:" + port + "/");
    }

    /** Starts on the port (0: a free one) with the seed data. */
    public static Backend start(int port) throws Exception {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.load("http://localhost:" + b.server.getAddress().getPort());
        b.server.createContext("/", b::handle);
        b.server.setExecutor(Executors.newFixedThreadPool(4));
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(String host) throws Exception {
        InputStream in = Backend.class.getResourceAsStream("/wzg/backend/seed.json");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; )
            b.write(buf, 0, n);
        in.close();
        JSONObject seed = new JSONObject(b.toString("UTF-8").replace("{host}", host));
        long now = now();
        addAll(items, seed.getJSONArray("items"));
        posters = seed.getJSONArray("posters");
        dapStyles = seed.getJSONArray("dapStyles");
        addAll(daps, seed.getJSONArray("daps"));
        addAll(trials, seed.getJSONArray("trials"));
        for (JSONObject t : trials) {
            t.put("beginTime", now + t.getLong("beginHours") * HOUR);
            t.put("endTime", now + t.getLong("endHours") * HOUR);
        }
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            user(u.getString("uid"), u.getString("avatar"), u.getString("minNick"))
                    .put("moneyNum", u.optDouble("moneyNum", 0)).put("integralNum", u.optInt("integralNum"));
        }
        JSONArray as = seed.getJSONArray("trialApplies");
        for (int i = 0; i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            applies.add(a.put("id", nextId++).put("date", now - a.getLong("hoursAgo") * HOUR).put("praise", 0).put("discuss", 0));
        }
        JSONArray ds = seed.getJSONArray("discuss");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            Integer reply = d.has("replyTo") ? discusses.get(d.getInt("replyTo")).getInt("id") : null;
            storeDiscuss(d.getString("uid"), d.getString("discusKey"), reply, null, null, d.getString("details"), now - d.getLong("hoursAgo") * HOUR);
        }
        baichuanTrades = seed.getJSONObject("baichuanTrades");
    }

    private static void addAll(List<JSONObject> list, JSONArray a) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            list.add(a.getJSONObject(i));
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json;charset=UTF-8";
            if (path.startsWith("/img/")) {
                body = png(path);
                type = "image/png";
            } else {
                Map<String, String[]> m = new HashMap<String, String[]>();
                String q = ex.getRequestURI().getRawQuery();
                if (q != null)
                    for (String pair : q.split("&")) {
                        String[] kv = pair.split("=", 2);
                        m.put(URLDecoder.decode(kv[0], "UTF-8"), new String[]{URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8")});
                    }
                JSONObject answer;
                if (!Signature.SeniorVerification(m)) {
                    answer = message("签名验证失败");
                } else {
                    Map<String, String> p = new HashMap<String, String>();
                    for (Map.Entry<String, String[]> e : m.entrySet())
                        p.put(e.getKey(), e.getValue()[0]);
                    synchronized (this) {
                        answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
                    }
                }
                body = answer.toString().getBytes("UTF-8");
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            if (body != null)
                out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JSONObject answer(String key, Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        switch (key) {
            case "listPoster":
                return new JSONObject().put("list", posters);
            case "promotion":
                return new JSONObject().put("item", new JSONArray(items.subList(0, Math.min(items.size(), num(p, "num", 7)))));
            case "chaxun":
                return chaxun(p);
            case "loadItem":
                for (JSONObject item : items)
                    if (item.getString("itemOpenIid").equals(p.get("openIid")) || String.valueOf(item.getLong("itemNumIid")).equals(p.get("numIid"))
                            || String.valueOf(item.getInt("id")).equals(p.get("id")))
                        return item;
                return message("没有找到该商品");
            case "loadRecommendItem": {
                List<JSONObject> sorted = new ArrayList<JSONObject>(items);
                Collections.sort(sorted, by("yongjin", true));
                return new JSONObject().put("items", new JSONArray(sorted.subList(0, 6)));
            }
            case "dapProperty":
                return new JSONObject().put("dapStyle", dapStyles);
            case "listDap":
            case "listCollectDap":
                return listDap(p, key.equals("listCollectDap"));
            case "LoadeDap":
                return loadDap(num(p, "id", 0), uid);
            case "collectDap": {
                boolean add = "true".equals(p.get("isAdd"));
                if (add)
                    collections.add(uid + ":" + p.get("dapId"));
                else
                    collections.remove(uid + ":" + p.get("dapId"));
                return new JSONObject().put("isCollect", add);
            }
            case "enjoySupport":
            case "shitssSupport":
                return support(p.get("key"), key.equals("enjoySupport"));
            case "loadDiscuss":
                return loadDiscuss(p);
            case "discussRelease":
                return discussRelease(p);
            case "listTrial":
                return page("list", trialsOut(), p);
            case "getTrial":
                return getTrial(num(p, "id", 0), uid);
            case "trialApply":
                return trialApply(num(p, "trialItemId", 0), uid, p.get("reason"));
            case "listTrialApply":
                return page("list", appliesOf(num(p, "trialItemId", 0)), p);
            case "voteTrialApply":
                return vote(num(p, "trialApplyId", 0), uid);
            case "LoadeUser":
                return loadUser(p);
            case "usersignIn":
                return signIn(uid);
            case "setName":
                users(uid).put("minNick", p.get("name"));
                return message("昵称修改成功");
            case "setAvatar":
                users(uid).put("avatar", p.get("avatar"));
                return message("头像修改成功");
            case "exchange":
                return exchange(uid, num(p, "chmoneyNum", 0), p.get("type"));
            case "postCashMoneyMsg":
                return postCash(uid, num(p, "moneyNum", 0), p);
            case "money":
                return page("moneyDetails", newestFirst(moneyRecords, uid), p);
            case "integral":
                return page("integralDetails", newestFirst(integralRecords, uid), p);
            case "extract":
                return page("extractDetails", newestFirst(extracts, uid), p);
            case "loadbaichuantrade": {
                List<JSONObject> trades = new ArrayList<JSONObject>();
                if (uid != null && baichuanTrades.has(uid))
                    addAll(trades, baichuanTrades.getJSONArray(uid));
                return page("baichuanTrades", trades, p);
            }
            default:
                return message("未知的接口 " + key);
        }
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("message", text);
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static Comparator<JSONObject> by(final String field, final boolean desc) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.optDouble(field), b.optDouble(field));
                return desc ? -c : c;
            }
        };
    }

    /** One page of a list, with count, pageNow and pageSize. */
    private static JSONObject page(String name, List<JSONObject> all, Map<String, String> p) throws JSONException {
        int pageNow = Math.max(1, num(p, "pageNow", 1)), pageSize = Math.max(1, num(p, "pageSize", 20));
        int from = Math.min(all.size(), (pageNow - 1) * pageSize);
        return new JSONObject().put(name, new JSONArray(all.subList(from, Math.min(all.size(), from + pageSize))))
                .put("count", all.size()).put("pageNow", pageNow).put("pageSize", pageSize);
    }

    private JSONObject chaxun(Map<String, String> p) throws JSONException {
        String keyword = p.containsKey("keyword") ? p.get("keyword").trim() : "";
        double start = parse(p.get("start_price"), 0), end = parse(p.get("end_price"), Double.MAX_VALUE);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject item : items)
            if (item.getString("title").contains(keyword) && item.getDouble("price") >= start && item.getDouble("price") <= end)
                found.add(item);
        String sort = p.get("sort");
        if ("price_desc".equals(sort) || "price_asc".equals(sort))
            Collections.sort(found, by("price", "price_desc".equals(sort)));
        else if ("credit_desc".equals(sort))
            Collections.sort(found, by("credit", true));
        else if ("commissionRate_desc".equals(sort))
            Collections.sort(found, by("yongjin", true));
        else if ("commissionNum_desc".equals(sort))
            Collections.sort(found, by("volume", true));
        JSONObject page = page("items", found, p);
        return page.put("total_results", page.remove("count"));
    }

    private static double parse(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    private JSONObject item(int id) {
        for (JSONObject item : items)
            if (item.optInt("id") == id)
                return item;
        return null;
    }

    private JSONObject find(List<JSONObject> list, int id) throws JSONException {
        for (JSONObject o : list)
            if (o.getInt("id") == id)
                return o;
        return null;
    }

    /** A dap as the lists show it: without its items, with isCollection for the user. */
    private JSONObject dapOut(JSONObject dap, String uid) throws JSONException {
        JSONObject o = new JSONObject(dap.toString());
        o.remove("items");
        return o.put("isCollection", collections.contains(uid + ":" + dap.getInt("id")));
    }

    private JSONObject listDap(Map<String, String> p, boolean collected) throws JSONException {
        int styleid = num(p, "styleid", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = daps.size() - 1; i >= 0; i--) {
            JSONObject dap = daps.get(i);
            if ((styleid == 0 || dap.getInt("styleid") == styleid)
                    && (!collected || collections.contains(p.get("uid") + ":" + dap.getInt("id"))))
                list.add(dapOut(dap, p.get("uid")));
        }
        return page("daps", list, p);
    }

    private JSONObject loadDap(int id, String uid) throws JSONException {
        JSONObject dap = find(daps, id);
        if (dap == null)
            return message("没有找到该搭配");
        JSONObject o = dapOut(dap, uid);
        JSONArray its = new JSONArray();
        JSONArray src = dap.getJSONArray("items");
        for (int i = 0; i < src.length(); i++) {
            JSONObject it = new JSONObject(src.getJSONObject(i).toString());
            it.put("item", item(it.getInt("item")));
            JSONArray goods = new JSONArray();
            for (int g = 0; g < it.getJSONArray("goods").length(); g++)
                goods.put(item(it.getJSONArray("goods").getInt(g)));
            its.put(it.put("goods", goods));
        }
        return o.put("items", its);
    }

    private JSONObject support(String key, boolean enjoy) throws JSONException {
        JSONObject target = discussTarget(key);
        if (target == null)
            return message("没有找到 " + key).put("enjoy", 0).put("shits", 0);
        if (key.startsWith("trial")) {
            target.put("praisess", target.getInt("praisess") + 1);
            return new JSONObject().put("enjoy", target.getInt("praisess")).put("shits", 0);
        }
        target.put(enjoy ? "enjoy" : "shits", target.getInt(enjoy ? "enjoy" : "shits") + 1);
        return new JSONObject().put("enjoy", target.getInt("enjoy")).put("shits", target.getInt("shits"));
    }

    /** The outfit or trial a key such as dap_3 or trial_1 names, null for none. */
    private JSONObject discussTarget(String key) throws JSONException {
        String[] k = key == null ? new String[0] : key.split("_");
        return k.length != 2 ? null : find("trial".equals(k[0]) ? trials : daps, Integer.parseInt(k[1]));
    }

    /** Stores a comment and counts it on its outfit (discussCount) or trial (discuss). */
    private JSONObject storeDiscuss(String uid, String key, Integer replyId, String img, String item, String content, long time) throws JSONException {
        JSONObject user = users(uid);
        JSONObject d = new JSONObject().put("id", nextId++).put("discusKey", key).put("details", content == null ? "" : content)
                .put("time", time).put("userAvatar", user.getString("avatar")).put("userNick", user.getString("minNick"))
                .put("userId", Long.parseLong(uid)).put("img", img).put("item", item).put("replyId", replyId);
        discusses.add(d);
        String count = key.startsWith("trial") ? "discuss" : "discussCount";
        JSONObject target = discussTarget(key);
        target.put(count, target.getInt(count) + 1);
        return d;
    }

    private JSONObject loadDiscuss(Map<String, String> p) throws JSONException {
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (int i = discusses.size() - 1; i >= 0; i--) {
            JSONObject d = discusses.get(i);
            if (d.isNull("replyId") && d.getString("discusKey").equals(p.get("discusKey"))) {
                JSONArray replies = new JSONArray();
                for (JSONObject r : discusses)
                    if (r.optInt("replyId") == d.getInt("id"))
                        replies.put(r);
                top.add(new JSONObject(d.toString()).put("discusss", replies));
            }
        }
        return page("discuss", top, p);
    }

    private JSONObject discussRelease(Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        if (uid == null || "null".equals(uid))
            return message("请先登入再评论");
        String key = p.get("discusKey");
        Integer replyId = p.containsKey("replyId") ? Integer.valueOf(p.get("replyId")) : null;
        JSONObject parent = replyId == null ? null : find(discusses, replyId);
        if (parent != null) {
            key = parent.getString("discusKey");
            if (!parent.isNull("replyId"))
                replyId = parent.getInt("replyId");
        }
        if (discussTarget(key) == null)
            return message("评论对象不存在");
        storeDiscuss(uid, key, replyId, p.get("img"), p.get("item"), p.get("content"), now());
        return message("评论成功");
    }

    private JSONObject trialOut(JSONObject t) throws JSONException {
        return new JSONObject(t.toString()).put("item", item(t.getInt("item")));
    }

    private List<JSONObject> trialsOut() throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : trials)
            list.add(trialOut(t));
        return list;
    }

    private JSONObject getTrial(int id, String uid) throws JSONException {
        JSONObject t = find(trials, id);
        if (t == null)
            return message("没有找到该试用");
        JSONObject o = trialOut(t).put("applys", appliesOf(id).size()).put("trialApplyId", 0);
        for (JSONObject a : applies)
            if (a.getInt("trialItemId") == id && a.getString("uid").equals(uid))
                o.put("trialApplyId", a.getInt("id")).put("trialApply", new JSONObject().put("poll", a.getInt("poll")));
        return o;
    }

    private List<JSONObject> appliesOf(int trialId) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : applies)
            if (a.getInt("trialItemId") == trialId) {
                JSONObject u = users(a.getString("uid"));
                list.add(new JSONObject(a.toString()).put("userAvatar", u.getString("avatar")).put("userNick", u.getString("minNick"))
                        .put("userId", Long.parseLong(a.getString("uid"))));
            }
        return list;
    }

    private JSONObject trialApply(int trialId, String uid, String reason) throws JSONException {
        JSONObject t = find(trials, trialId);
        if (t == null || uid == null || "null".equals(uid))
            return message("申请失败");
        for (JSONObject a : applies)
            if (a.getInt("trialItemId") == trialId && a.getString("uid").equals(uid))
                return message("您已经申请过了");
        int cost = t.getInt("integralNum");
        if (users(uid).getInt("integralNum") < cost)
            return message("积分不足，不能申请");
        changeIntegral(uid, -cost, "申请试用：" + t.getString("title"));
        applies.add(new JSONObject().put("id", nextId++).put("trialItemId", trialId).put("uid", uid).put("reason", reason)
                .put("date", now()).put("staus", "staus_apply_for").put("poll", 0).put("praise", 0).put("discuss", 0));
        return message("申请成功，消耗" + cost + "积分");
    }

    private JSONObject vote(int applyId, String uid) throws JSONException {
        JSONObject a = find(applies, applyId);
        if (a == null)
            return message("没有找到该申请").put("count", 0);
        if (uid == null || "null".equals(uid) || !votes.add(uid + ":" + applyId))
            return message("您已经投过票了").put("count", a.getInt("poll"));
        a.put("poll", a.getInt("poll") + 1);
        return message("投票成功").put("count", a.getInt("poll"));
    }

    /** The user, made on first sight. */
    private JSONObject user(String uid, String avatar, String nick) throws JSONException {
        JSONObject u = users.get(uid);
        if (u == null) {
            u = new JSONObject().put("uid", uid).put("minNick", nick).put("avatar", avatar).put("moneyNum", 0.0)
                    .put("integralNum", 0).put("isFirstReward", false).put("continuous", 0).put("lastSignIn", 0L);
            users.put(uid, u);
        }
        return u;
    }

    private JSONObject users(String uid) throws JSONException {
        return user(uid, "", "用户" + uid);
    }

    private static long day(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private long yesterday() {
        return day(now() - 24 * HOUR);
    }

    /** The user as the app reads it: signed in today, and the days in a row that still count. */
    private JSONObject userOut(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        long last = u.getLong("lastSignIn");
        o.put("issignIn", last != 0 && day(last) == day(now()));
        if (!o.getBoolean("issignIn") && (last == 0 || day(last) != yesterday()))
            o.put("continuous", 0);
        return o;
    }

    private JSONObject loadUser(Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        if (uid == null || "null".equals(uid))
            return message("用户未登入");
        JSONObject o = userOut(user(uid, p.get("avatar"), p.get("mixNick")));
        if ("1".equals(p.get("isLonginOpenAccount")))
            o.put("token", "wzg_" + uid);
        return o;
    }

    private void record(Map<String, List<JSONObject>> records, String uid, Number change, String text, Number remaining) throws JSONException {
        if (!records.containsKey(uid))
            records.put(uid, new ArrayList<JSONObject>());
        records.get(uid).add(new JSONObject().put("date", now()).put("changeNum", change)
                .put("instructions", text).put("remainingNum", remaining));
    }

    private void changeIntegral(String uid, int change, String text) throws JSONException {
        JSONObject u = users(uid);
        u.put("integralNum", u.getInt("integralNum") + change);
        record(integralRecords, uid, change, text, u.getInt("integralNum"));
    }

    private void changeMoney(String uid, double change, String text) throws JSONException {
        JSONObject u = users(uid);
        u.put("moneyNum", u.getDouble("moneyNum") + change);
        record(moneyRecords, uid, change, text, u.getDouble("moneyNum"));
    }

    private static List<JSONObject> newestFirst(Map<String, List<JSONObject>> records, String uid) {
        List<JSONObject> list = records.containsKey(uid) ? new ArrayList<JSONObject>(records.get(uid)) : new ArrayList<JSONObject>();
        Collections.reverse(list);
        return list;
    }

    private JSONObject signIn(String uid) throws JSONException {
        if (uid == null || "null".equals(uid))
            return message("用户未登入");
        JSONObject u = users(uid), now = userOut(u);
        if (now.getBoolean("issignIn"))
            return message("今天已经签到过了");
        u.put("lastSignIn", now());
        if (!u.getBoolean("isFirstReward")) {
            u.put("isFirstReward", true).put("continuous", 1);
            changeMoney(uid, 5, "首次签到奖励");
            return message("首次签到成功，获得5元现金");
        }
        int reward = Math.min((now.getInt("continuous") + 1) * 5, 30);
        u.put("continuous", now.getInt("continuous") + 1);
        changeIntegral(uid, reward, "签到奖励");
        return message("签到成功，获得" + reward + "积分，已连续签到" + u.getInt("continuous") + "天");
    }

    private JSONObject exchange(String uid, int n, String type) throws JSONException {
        JSONObject u = users(uid);
        if (n <= 0)
            return message("兑换数量不正确");
        if ("m2i".equals(type)) {
            if (u.getDouble("moneyNum") < n)
                return message("现金余额不足，兑换失败");
            changeMoney(uid, -n, "兑换积分");
            changeIntegral(uid, n * 1000, "现金兑换");
        } else if ("i2m".equals(type)) {
            if (u.getInt("integralNum") < n * 1200)
                return message("积分余额不足，兑换失败");
            changeIntegral(uid, -n * 1200, "兑换现金");
            changeMoney(uid, n, "积分兑换");
        } else
            return message("兑换类型不正确");
        return message("兑换成功");
    }

    private JSONObject postCash(String uid, int money, Map<String, String> p) throws JSONException {
        JSONObject u = users(uid);
        if (money <= 0 || u.getDouble("moneyNum") < money)
            return message("现金余额不足，提现失败");
        changeMoney(uid, -money, "提现");
        u.put("nameReal", p.get("nameReal")).put("phoneNum", p.get("phoneNum")).put("alipay", p.get("alipay"));
        if (!extracts.containsKey(uid))
            extracts.put(uid, new ArrayList<JSONObject>());
        extracts.get(uid).add(new JSONObject().put("state", "WAITINGPROCESSED").put("date", now()).put("moneyNum", money));
        return message("提现申请已提交，" + money + "元将转入支付宝" + p.get("alipay"));
    }

    /** A 200x150 PNG in one mid-tone colour that the path picks, so that pictures tell apart. */
    private static byte[] png(String path) {
        try {
            int w = 200, h = 150, c = path.hashCode();
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (80 + (c & 0x7f));
                row[2 + 3 * x] = (byte) (80 + (c >> 7 & 0x7f));
                row[3 + 3 * x] = (byte) (80 + (c >> 14 & 0x7f));
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(data);
            for (int y = 0; y < h; y++)
                z.write(row);
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", data.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes("US-ASCII");
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
