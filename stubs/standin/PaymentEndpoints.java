// Stand-in for the SDK server's payment endpoints and the payment services behind them (see
// StandInServer): checkout, vouchers and coupons, the payment password, paying, the wallet and
// the order list.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Orders, vouchers (代金券), coupons (优惠券) and wallet records start from payment.json and
 * change as the app pays. Billing: vouchers, coupons and the balance are taken at once when they
 * cover an order; WeChat Pay and Alipay are never paid here: their page reports unpaid, and only a
 * test's call of {@link #markPaid} pays an order (a recharge then credits the balance).
 */
public class PaymentEndpoints {

    private static PaymentEndpoints current;

    private final StandInServer s;
    private final JSONObject data;
    private final int pageSize;
    /** Newest first; the data file's entries belong to every account, the app's to their owner. */
    private final List<JSONObject> orders, records, vouchers, coupons;
    /** pay_token -> username, each good for one payment. */
    private final Map<String, String> payTokens = new HashMap<>();
    /** Accounts that turned on small-amount payments without the password. */
    private final Set<String> freePay = new HashSet<>();

    private PaymentEndpoints(StandInServer s, JSONObject data) throws JSONException {
        this.s = s;
        this.data = data;
        pageSize = data.getInt("pageSize");
        orders = list(data.getJSONArray("orders"));
        records = list(data.getJSONArray("records"));
        vouchers = list(data.getJSONArray("vouchers"));
        coupons = list(data.getJSONArray("coupons"));
    }

    static void register(final StandInServer s) throws Exception {
        final PaymentEndpoints p = current = new PaymentEndpoints(s, StandInServer.data("payment"));
        p.on("createSpendOrderNews", (r, a) -> p.checkout(r, a, true));
        p.on("createSpendOrder", (r, a) -> p.checkout(r, a, false));
        p.on("getVouchersList", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : p.tickets(p.vouchers, 1)) {
                list.put(new JSONObject().put("id", v.getInt("id")).put("name", v.getString("name"))
                        .put("expire", v.getString("endtime")).put("balance", v.getInt("balance"))
                        .put("surplusbalance", money(v.getDouble("surplus"))));
            }
            return p.paged(r, list);
        });
        p.on("getCouponList", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : p.tickets(p.coupons, 1)) {
                if (c.getDouble("startfee") <= Double.parseDouble(r.get("orderamount"))) list.put(coupon(c));
            }
            return p.paged(r, list);
        });
        p.on("getPaySubList", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : p.tickets(p.vouchers, 1)) {
                list.put(new JSONObject().put("id", v.getInt("id")).put("name", v.getString("name"))
                        .put("money", v.getDouble("surplus")).put("expire", v.getString("endtime"))
                        .put("desc", "面值" + v.getInt("balance") + "元").put("content", v.getString("gamename")));
            }
            return p.paged(r, list);
        });
        p.on("getPayList", (r, a) -> StandInServer.ok(new JSONObject().put("payList", p.data.getJSONArray("payList"))));
        p.on("checkFreePassword", (r, a) -> StandInServer.ok(new JSONObject().put("status", p.freePay.contains(a.username))));
        p.on("checkPayPassword", (r, a) -> {
            if (a.payPassword.isEmpty()) return StandInServer.fail(0, "请先设置安全密码");
            if (!a.payPassword.equals(r.get("pay_password"))) return StandInServer.fail(0, "支付密码错误");
            if ("1".equals(r.get("is_free"))) p.freePay.add(a.username);
            String payToken = s.newToken();
            p.payTokens.put(payToken, a.username);
            return StandInServer.ok(new JSONObject().put("pay_token", payToken));
        });
        p.on("payOrderNew", (r, a) -> p.pay(r, a, p.freePay.contains(a.username)
                || a.username.equals(p.payTokens.remove(r.get("pay_token")))));
        p.on("payOrder", (r, a) -> p.pay(r, a, a.payPassword.equals(r.get("pay_password"))));
        p.on("rechargeParking", (r, a) -> {
            JSONObject order = p.newOrder(a, "recharge", Double.parseDouble(r.get("amount"))).put("goods", "钱包充值");
            return StandInServer.ok(new JSONObject().put("paycode", r.get("paycode")).put("from", page(order))
                    .put("ordernumber", order.getString("ordernumber")));
        });
        p.on("getRechargeOrderStatus", (r, a) -> {
            JSONObject order = p.find(p.orders, "ordernumber", r.get("ordernumber"));
            if (order == null || !a.username.equals(order.optString("owner"))) return StandInServer.fail(0, "订单不存在");
            return StandInServer.ok(new JSONObject().put("status", order.getInt("status")).put("money", money(a.balance)));
        });
        p.on("getWalletUserInfo", (r, a) -> StandInServer.ok(new JSONObject().put("money", money(a.balance))
                .put("welfare", p.data.getString("welfare"))));
        p.on("getParkingList", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject record : p.records) {
                String code = r.get("code");
                if (p.mine(record, a) && (code.equals("all") || code.equals(record.getString("transaction_money_records_type")))) {
                    list.put(record);
                }
            }
            return p.paged(r, list);
        });
        p.on("getSpendOrder", (r, a) -> {
            String nickname = "";
            for (StandInServer.SubAccount sub : a.subs) {
                if (sub.uid.equals(r.get("user_play"))) nickname = sub.nickname;
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : p.orders) {
                if (p.mine(o, a) && !o.optString("kind").equals("recharge")) list.put(p.row(o, nickname));
            }
            return StandInServer.ok(new JSONObject().put("total", list.length())
                    .put("orderList", StandInServer.page(list, r.getInt("page", 1), p.pageSize)));
        });
        p.on("getMyCouponNumber", (r, a) -> StandInServer.ok(new JSONObject().put("not_total", p.tickets(p.coupons, 1).size())));
        p.on("getMyVoucherNumber", (r, a) -> StandInServer.ok(new JSONObject().put("not_total", p.tickets(p.vouchers, 1).size())));
        p.on("getMyCoupon", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : p.tickets(p.coupons, r.getInt("type", 1))) list.put(coupon(c));
            return StandInServer.ok(StandInServer.page(list, r.getInt("page", 1), p.pageSize));
        });
        p.on("getMyVoucher", (r, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : p.tickets(p.vouchers, r.getInt("type", 1))) {
                list.put(new JSONObject().put("game_id", v.getInt("game_id")).put("gamename", v.getString("gamename"))
                        .put("balance", money(v.getDouble("surplus"))).put("usebalance", money(v.getInt("balance")))
                        .put("starttime", v.getString("starttime")).put("endtime", v.getString("endtime")));
            }
            return StandInServer.ok(StandInServer.page(list, r.getInt("page", 1), p.pageSize));
        });
    }

    /** Pays an order, as the WeChat/Alipay gateway would; a recharge credits the balance. */
    public static void markPaid(String ordernumber) throws JSONException {
        PaymentEndpoints p = current;
        synchronized (p.s) {
            JSONObject order = p.find(p.orders, "ordernumber", ordernumber);
            StandInServer.Account a = p.s.accounts.get(order.getString("owner"));
            if (order.getString("kind").equals("recharge")) {
                a.balance += order.getDouble("orderamount");
                p.record(a, "钱包充值", order.getDouble("orderamount"));
            } else {
                p.cover(a, order.optJSONArray("pending"), order.getDouble("orderamount"), order);
            }
            order.put("status", 1);
        }
    }

    private void on(String name, StandInServer.UserEndpoint endpoint) {
        s.onUser("sdk/" + name, endpoint);
    }

    /** A pre-order; paying needs a real name, and minors may not pay (302, see getUserIndulgeNew). */
    private Object checkout(StandInServer.Request r, StandInServer.Account a, boolean news) throws JSONException {
        if (a.idcard.isEmpty()) return StandInServer.fail(301, "根据国家规定，未实名认证的用户不能充值");
        if (a.age() < 18) return StandInServer.fail(302, "根据防沉迷规定，未成年人当前不能充值");
        JSONObject order = newOrder(a, "spend", Double.parseDouble(r.get("orderamount")))
                .put("goods", r.get("goods_name")).put("details", r.get("goods_desc"));
        JSONObject reply = new JSONObject().put("ordernumber", order.getString("ordernumber"));
        if (!news) {
            JSONArray types = new JSONArray(data.getJSONArray("payTypes").toString());
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                type.put("total", type.getString("has_choose").equals("1") ? tickets(vouchers, 1).size() : 0);
            }
            return StandInServer.ok(reply.put("payList", types));
        }
        return StandInServer.ok(reply.put("game_icon", "").put("money", money(a.balance)).put("balance", money(a.balance))
                .put("app_discount", new JSONObject().put("pay_extend_id", 0).put("value", 10))
                .put("welfare", data.getString("welfare")).put("payListExtend", data.getJSONArray("payListExtend")));
    }

    /**
     * Pays with the payList the app sends ({pay_code, pay_amount, pay_extend_id}). Vouchers and the
     * balance need the password step (authorised). When WeChat Pay or Alipay takes the rest, the
     * order waits for it and the reply carries its page; otherwise each part is settled at once.
     */
    private Object pay(StandInServer.Request r, StandInServer.Account a, boolean authorised) throws JSONException {
        JSONObject order = find(orders, "ordernumber", r.get("ordernumber"));
        if (order == null || order.getInt("status") != 0) return StandInServer.fail(0, "订单不存在或已支付");
        String payList = r.get("payList");
        if (!authorised && (payList.contains("moneypay") || payList.contains("balancepay"))) {
            return StandInServer.fail(0, "支付密码错误");
        }
        JSONArray items = new JSONArray(payList), reply = new JSONArray();
        JSONObject web = null;
        for (int i = 0; i < items.length(); i++) {
            String code = items.getJSONObject(i).getString("pay_code");
            if (code.equals("wxpay") || code.equals("alipay")) web = items.getJSONObject(i);
            reply.put(new JSONObject().put("name", code).put("result", "true"));
        }
        try {
            double left = cover(a, items, order.getDouble("orderamount"), null);
            if (web == null && left > 0.005) return StandInServer.fail(0, "余额不足");
            if (web != null) {
                if (Math.abs(web.getDouble("pay_amount") - left) > 0.005) return StandInServer.fail(0, "支付金额有误");
                order.put("pending", items);
                return StandInServer.ok(new JSONArray().put(new JSONObject().put("name", web.getString("pay_code"))
                        .put("result", page(order))));
            }
            cover(a, items, order.getDouble("orderamount"), order);
            order.put("status", 1);
            return StandInServer.ok(reply);
        } catch (IllegalArgumentException e) {
            return StandInServer.fail(0, e.getMessage());
        }
    }

    /**
     * What the vouchers (ids in pay_extend_id), the coupon and the balance in a payList leave unpaid;
     * with an order to pay, they are used up. Throws with the reply's message when one cannot be used.
     */
    private double cover(StandInServer.Account a, JSONArray items, double left, JSONObject payFor) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String code = item.getString("pay_code");
            if (code.equals("moneypay")) {
                double amount = item.getDouble("pay_amount");
                if (amount > a.balance + 0.005) throw new IllegalArgumentException("余额不足");
                left -= amount;
                if (payFor != null) {
                    a.balance = Math.round((a.balance - amount) * 100) / 100.0;
                    record(a, "购买" + payFor.getString("goods"), -amount);
                }
            } else if (code.equals("balancepay") || code.equals("couponpay")) {
                boolean voucher = code.equals("balancepay");
                for (String id : item.getString("pay_extend_id").split(",")) {
                    JSONObject ticket = find(voucher ? vouchers : coupons, "id", id);
                    if (ticket == null || ticket.getInt("status") != 1) throw new IllegalArgumentException("券不可用");
                    double used = Math.min(left, ticket.getDouble(voucher ? "surplus" : "amount"));
                    left -= used;
                    if (payFor != null && voucher) ticket.put("surplus", ticket.getDouble("surplus") - used);
                    if (payFor != null && (!voucher || ticket.getDouble("surplus") < 0.005)) ticket.put("status", 2);
                }
            }
        }
        return left;
    }

    /** The page the WeChat/Alipay gateway shows: it reports the order unpaid to the app's bridge. */
    private static String page(JSONObject order) throws JSONException {
        return "<body><p id=\"r\">{\"code\":0,\"msg\":\"未支付\"}</p><p>订单 " + order.getString("ordernumber")
                + " 待支付 " + order.getString("orderamount") + " 元</p><button onclick=\"android.payResConfirm()\">完成</button>"
                + "<script>function JSMethod(x){android.payRes(document.getElementById('r').innerHTML)}</script></body>";
    }

    private JSONObject newOrder(StandInServer.Account a, String kind, double amount) throws JSONException {
        JSONObject order = new JSONObject().put("kind", kind).put("owner", a.username).put("status", 0)
                .put("ordernumber", (kind.equals("spend") ? "SO" : "RO") + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + s.nextId())
                .put("orderamount", money(amount)).put("createtime", now());
        orders.add(0, order);
        return order;
    }

    private void record(StandInServer.Account a, String title, double amount) throws JSONException {
        records.add(0, new JSONObject().put("id", s.nextId()).put("owner", a.username).put("title", title)
                .put("amount", (amount > 0 ? "+" : "-") + money(Math.abs(amount))).put("type", amount > 0 ? "充值" : "余额支付")
                .put("transaction_money_records_type", amount > 0 ? "income" : "expenditure").put("createtime", now()));
    }

    private JSONObject row(JSONObject o, String nickname) throws JSONException {
        boolean paid = o.getInt("status") == 1;
        return new JSONObject().put("ordernumber", o.getString("ordernumber")).put("game_name", data.getString("gameName"))
                .put("orderamount", o.getString("orderamount")).put("payamount", paid ? o.getString("orderamount") : "0.00")
                .put("status", o.getInt("status")).put("createtime", o.getString("createtime")).put("nickname", nickname)
                .put("order_goods", new JSONArray().put(new JSONObject().put("name", o.getString("goods"))
                        .put("details", o.getString("details"))));
    }

    private static JSONObject coupon(JSONObject c) throws JSONException {
        return new JSONObject(c.toString()).put("coupon_id", c.getInt("id")).put("expire", c.getString("endtime"))
                .put("money", c.getString("amount"));
    }

    private JSONObject paged(StandInServer.Request r, JSONArray all) throws JSONException {
        return StandInServer.ok(new JSONObject().put("total", all.length()).put("list", StandInServer.page(all, r.getInt("page", 1), pageSize)));
    }

    /** Vouchers or coupons with this status: 1 unused, 2 used, 3 expired. */
    private List<JSONObject> tickets(List<JSONObject> all, int status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ticket : all) {
            if (ticket.optInt("status") == status) out.add(ticket);
        }
        return out;
    }

    private boolean mine(JSONObject entry, StandInServer.Account a) {
        return !entry.has("owner") || a.username.equals(entry.optString("owner"));
    }

    private JSONObject find(List<JSONObject> all, String key, String value) {
        for (JSONObject entry : all) {
            if (entry.optString(key).equals(value)) return entry;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
