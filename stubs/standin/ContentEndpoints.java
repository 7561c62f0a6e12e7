// Stand-in for the SDK server's content endpoints (see StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Message centre (notices, activities, feedback replies), game centre (counters, coupons, gifts,
 * game activities, news, recommended games), customer service (FAQ, contacts, feedback) and
 * welfare. Lists come from content.json; a value there starting with "/" is a path on this server
 * (pages under page/, images under img/). What each account has read or claimed is kept per
 * account, the gifts left per server.
 */
public class ContentEndpoints {

    static final int PAGE_SIZE = 5;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    /** What one account has read, claimed and written. */
    private static final class Mine {
        final Set<Integer> readNotices = new HashSet<>(), readActivities = new HashSet<>(),
                readReplies = new HashSet<>(), coupons = new HashSet<>();
        /** Claimed gift id -> its code, the earlier ones (content.json "myGifts") first. */
        final Map<Integer, String> giftKeys = new LinkedHashMap<>();
        final JSONArray opinions = new JSONArray();
    }

    /** content.json as this server read it; a test may change it (e.g. a gift's stock, "num"). */
    public static JSONObject data;
    private static ContentEndpoints current;

    private final StandInServer s;
    private final Map<StandInServer.Account, Mine> mine = new HashMap<>();

    private ContentEndpoints(StandInServer s) {
        this.s = s;
    }

    static void register(final StandInServer s) throws Exception {
        data = StandInServer.data("content");
        final ContentEndpoints c = current = new ContentEndpoints(s);
        final JSONObject d = data;
        s.onPrefix("page/", r -> new StandInServer.Reply(200, "text/html;charset=utf-8",
                ("<html><body><h3>" + r.path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.onPrefix("img/", r -> new StandInServer.Reply(200, "image/png", PNG));

        // Message centre: total and readTotal give the unread bubbles; opening a detail marks it read.
        c.on("getMessageList", (r, m) -> c.messages(r, d.getJSONArray("notices"), m.readNotices, "articleList"));
        c.on("getMessageDet", (r, m) -> new JSONObject().put("article",
                c.read(d.getJSONArray("notices"), r.getInt("article_id", 0), m.readNotices)));
        c.on("getSysActivity", (r, m) -> c.messages(r, d.getJSONArray("activities"), m.readActivities, "list"));
        c.on("getSysActivityDet", (r, m) ->
                c.read(d.getJSONArray("activities"), r.getInt("article_id", 0), m.readActivities));
        // Only answered feedback counts as something to read.
        c.on("getFeedBack", (r, m) -> {
            JSONArray rows = new JSONArray();
            for (int i = 0; i < m.opinions.length(); i++) {
                JSONObject o = m.opinions.getJSONObject(i);
                boolean replied = o.getInt("status") != 0;
                rows.put(new JSONObject().put("id", o.getInt("id")).put("message", o.getString("message"))
                        .put("status", o.getInt("status")).put("createtime", o.getString("createtime"))
                        .put("is_read", !replied || m.readReplies.contains(o.getInt("id")) ? 1 : 0));
            }
            return new JSONObject().put("total", replied(m)).put("readTotal", m.readReplies.size())
                    .put("opinionList", StandInServer.page(rows, r.getInt("page", 1), PAGE_SIZE));
        });
        c.on("getFeedBackDet", (r, m) ->
                new JSONObject().put("opinion", c.read(m.opinions, r.getInt("opinion_id", 0), m.readReplies)));
        c.on("subOpinion", (r, m) -> {
            m.opinions.put(new JSONObject().put("id", s.nextId()).put("message", r.get("message")).put("status", 0)
                    .put("createtime", now()));
            return null;
        });

        // Game centre.
        c.on("getGameCount", (r, m) -> new JSONObject()
                .put("coupon_total", d.getJSONArray("coupons").length()).put("coupon_already_total", m.coupons.size())
                .put("gift_total", d.getJSONArray("gifts").length())
                // the gift tab's dot: 1 while some gift is still there to claim
                .put("gift_already_total", claimable(m) ? 1 : 0)
                .put("trading_total", d.getInt("tradingTotal")));
        c.on("preferential", (r, m) -> {
            JSONArray coupons = d.getJSONArray("coupons"), rows = new JSONArray();
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject coupon = c.item(coupons.getJSONObject(i));
                rows.put(coupon.put("is_receive", m.coupons.contains(coupon.getInt("id")) ? 1 : 0));
            }
            return new JSONObject().put("is_app_show", true).put("list", StandInServer.page(rows, r.getInt("page", 1), PAGE_SIZE));
        });
        c.on("getCoupon", (r, m) -> {
            if (c.find(d.getJSONArray("coupons"), r.getInt("coupon_id", 0)) == null) return StandInServer.fail(0, "优惠券不存在");
            return m.coupons.add(r.getInt("coupon_id", 0)) ? null : StandInServer.fail(0, "您已领取过该优惠券");
        });
        c.on("getGiftList", (r, m) -> {
            JSONArray gifts = d.getJSONArray("gifts"), rows = new JSONArray();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = c.item(gifts.getJSONObject(i));
                String key = m.giftKeys.get(gift.getInt("id"));
                rows.put(gift.put("gift_status", key == null ? 0 : 1).put("key", key == null ? "" : key));
            }
            return new JSONObject().put("list", StandInServer.page(rows, r.getInt("page", 1), PAGE_SIZE));
        });
        // data is the gift's code; each claim takes one from the gift's stock ("num").
        c.on("getGiftCode", (r, m) -> {
            JSONObject gift = c.find(d.getJSONArray("gifts"), r.getInt("gift_id", 0));
            if (gift == null) return StandInServer.fail(0, "礼包不存在");
            if (m.giftKeys.containsKey(gift.getInt("id"))) return StandInServer.fail(0, "您已领取过该礼包");
            if (gift.getInt("num") <= 0) return StandInServer.fail(0, "礼包已领完");
            gift.put("num", gift.getInt("num") - 1);
            String key = String.format(Locale.ROOT, "XT%08X", s.random.nextInt());
            m.giftKeys.put(gift.getInt("id"), key);
            return StandInServer.ok(key);
        });
        // My gifts: type "2" those still valid, type "1" those past their end date.
        c.on("getMyGiftTotal", (r, m) -> new JSONObject()
                .put("not_total", c.myGifts(m, "2").length()).put("use_total", c.myGifts(m, "1").length()));
        c.on("getMyGiftList", (r, m) ->
                new JSONObject().put("list", StandInServer.page(c.myGifts(m, r.get("type")), r.getInt("page", 1), PAGE_SIZE)));
        s.on("sdk/getActivityList", r -> c.list(r, "gameActivities", "giftList", PAGE_SIZE));
        s.on("sdk/getActivityContent", r -> c.href("gameActivities", r.getInt("activity_id", 0)));
        s.on("sdk/getInformationList", r -> c.list(r, "news", "giftList", PAGE_SIZE));
        s.on("sdk/getInformationContent", r -> c.href("news", r.getInt("information_id", 0)));
        // the screen puts a page's first five games in its banner and the rest in its list
        s.on("sdk/gameList", r -> c.list(r, "games", "list", 10));

        // Customer service.
        c.on("getQuestionType", (r, m) -> new JSONObject().put("typeList", c.items(d.getJSONArray("questionTypes"))));
        c.on("getQuestion", (r, m) -> {
            JSONArray questions = d.getJSONArray("questions"), rows = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                if (q.getInt("type_id") == r.getInt("type_id", 0)) rows.put(c.item(q));
            }
            return new JSONObject().put("questionList", StandInServer.page(rows, r.getInt("page", 1), PAGE_SIZE));
        });
        c.on("getQuestionContent", (r, m) -> {
            JSONObject q = c.find(d.getJSONArray("questions"), r.getInt("question_id", 0));
            return q == null ? StandInServer.fail(0, "问题不存在") : new JSONObject().put("question", c.item(q));
        });
        c.on("basicConfig", (r, m) -> c.item(d.getJSONObject("service")));
        s.on("sdk/getWelfare", r -> StandInServer.ok(c.items(d.getJSONArray("welfare"))));
    }

    interface Body {
        /** The reply's data, or a whole reply (a fail(...)). */
        Object of(StandInServer.Request r, Mine mine) throws Exception;
    }

    /** Registers an endpoint that answers for the token's account (see StandInServer.onUser). */
    private void on(String name, Body body) {
        s.onUser("sdk/" + name, (r, a) -> {
            Object result = body.of(r, mine(a));
            return result instanceof JSONObject && ((JSONObject) result).has("code") ? result : StandInServer.ok(result);
        });
    }

    private Mine mine(StandInServer.Account account) throws Exception {
        Mine m = mine.get(account);
        if (m == null) {
            mine.put(account, m = new Mine());
            JSONArray opinions = data.getJSONArray("opinions"), claimed = data.getJSONArray("myGifts");
            for (int i = 0; i < opinions.length(); i++) m.opinions.put(new JSONObject(opinions.getJSONObject(i).toString()));
            for (int i = 0; i < claimed.length(); i++) m.giftKeys.put(claimed.getJSONObject(i).getInt("id"), claimed.getJSONObject(i).getString("key"));
        }
        return m;
    }

    /** True while the account has a notice, an activity or a feedback reply unread (the message dots). */
    static boolean unread(StandInServer.Account account) throws Exception {
        Mine m = current.mine(account);
        return m.readNotices.size() < data.getJSONArray("notices").length()
                || m.readActivities.size() < data.getJSONArray("activities").length() || m.readReplies.size() < replied(m);
    }

    /** True while some gift is left that the account has not claimed (the gift dots). */
    static boolean claimable(StandInServer.Account account) throws Exception {
        return claimable(current.mine(account));
    }

    /** How many of the account's feedback messages have a reply. */
    private static int replied(Mine m) throws Exception {
        int count = 0;
        for (int i = 0; i < m.opinions.length(); i++) {
            if (m.opinions.getJSONObject(i).getInt("status") != 0) count++;
        }
        return count;
    }

    /** A page of notices or activities, with the account's read marks and counts. */
    private JSONObject messages(StandInServer.Request r, JSONArray all, Set<Integer> read, String key) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = item(all.getJSONObject(i));
            rows.put(row.put("is_read", read.contains(row.getInt("id")) ? 1 : 0));
        }
        return new JSONObject().put("total", all.length()).put("readTotal", read.size())
                .put(key, StandInServer.page(rows, r.getInt("page", 1), PAGE_SIZE));
    }

    /** The entry with this id, marked read. */
    private JSONObject read(JSONArray all, int id, Set<Integer> read) throws Exception {
        JSONObject row = find(all, id);
        if (row == null) throw new IllegalArgumentException("no entry " + id);
        read.add(id);
        return item(row);
    }

    private JSONObject list(StandInServer.Request r, String name, String key, int size) throws Exception {
        JSONArray all = data.getJSONArray(name);
        return StandInServer.ok(new JSONObject().put("total", all.length())
                .put(key, StandInServer.page(items(all), r.getInt("page", 1), size)));
    }

    private JSONObject href(String name, int id) throws Exception {
        JSONObject row = find(data.getJSONArray(name), id);
        return row == null ? StandInServer.fail(0, "内容不存在") : StandInServer.ok(new JSONObject().put("href", item(row).getString("href")));
    }

    private static boolean claimable(Mine m) throws Exception {
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            if (gift.getInt("num") > 0 && !m.giftKeys.containsKey(gift.getInt("id"))) return true;
        }
        return false;
    }

    /** The account's claimed gifts of one type: "2" still valid, "1" expired. */
    private JSONArray myGifts(Mine m, String type) throws Exception {
        JSONArray rows = new JSONArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        for (Map.Entry<Integer, String> claimed : m.giftKeys.entrySet()) {
            JSONObject gift = find(data.getJSONArray("gifts"), claimed.getKey());
            if (gift == null) gift = find(data.getJSONArray("pastGifts"), claimed.getKey());
            boolean expired = gift.getString("endtime").compareTo(today) < 0;
            if (expired == "1".equals(type)) {
                rows.put(item(gift).put("gamename", gift.getString("game_name")).put("key", claimed.getValue()));
            }
        }
        return rows;
    }

    private static JSONObject find(JSONArray all, int id) throws Exception {
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    /** A copy of a data entry with its paths made into URLs of this server. */
    private JSONObject item(JSONObject entry) throws Exception {
        JSONObject copy = new JSONObject(entry.toString());
        JSONArray keys = copy.names();
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.getString(i);
            Object value = copy.get(key);
            if (value instanceof String && ((String) value).startsWith("/")) copy.put(key, s.baseUrl + ((String) value).substring(1));
            if (value instanceof JSONObject) copy.put(key, item((JSONObject) value));
        }
        return copy;
    }

    private JSONArray items(JSONArray all) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) out.put(item(all.getJSONObject(i)));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }
}
