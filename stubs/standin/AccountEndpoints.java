// Stand-in for the SDK server's account endpoints (see StandInServer): the user centre's account page
// and its sub-pages, the red dots, sub-accounts and trade listings.
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer.Account;
import standin.StandInServer.Request;
import standin.StandInServer.SubAccount;

/**
 * The user centre's endpoints. The sub-account list, adding one and choosing the default are the
 * login group's (the login screens call them first), as are logout, the SMS codes and the upload
 * settings.
 */
public class AccountEndpoints {

    static void register(final StandInServer s) throws Exception {
        final JSONObject data = StandInServer.data("account");
        final Map<Account, String> payTokens = new HashMap<>();

        // The red dots: what the content group holds unread for the account, and gifts left to claim.
        s.onUser("sdk/getRedBall", (r, a) -> StandInServer.ok(new JSONObject()
                .put("tidings", ContentEndpoints.unread(a) ? 1 : 0).put("gamedraw", ContentEndpoints.claimable(a) ? 1 : 0)));
        s.onUser("sdk/getUserInfo", (r, a) -> StandInServer.ok(new JSONObject().put("userInfo", a.info())));
        s.onUser("sdk/getTotal", (r, a) -> StandInServer.ok(new JSONObject().put("money", String.format("%.2f", a.balance))
                .put("cardtotal", data.getInt("cardtotal")).put("gifttotal", data.getInt("gifttotal"))));
        s.onUser("sdk/changeNickName", (r, a) -> {
            a.nickname = r.get("nickname");
            return StandInServer.ok(new JSONObject().put("userInfo", a.info()));
        });
        // the picture itself is in the login group's storage
        s.onUser("sdk/uploadPortrait", (r, a) -> {
            a.portrait = r.get("portrait");
            return StandInServer.ok(null);
        });
        s.onUser("sdk/changePassword", (r, a) -> {
            if (!a.password.equals(r.get("old_password"))) return StandInServer.fail(0, "原密码错误");
            a.password = r.get("new_password");
            a.token = s.newToken();
            return StandInServer.ok(new JSONObject().put("userInfo", a.info()));
        });

        // Phone and pay password: each step checks the SMS code last sent to the phone.
        for (String path : new String[]{"sdk/bindPhone", "sdk/changeMobile"}) {
            s.onUser(path, (r, a) -> {
                if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
                a.mobile = r.get("mobile");
                return StandInServer.ok(null);
            });
        }
        s.onUser("sdk/changeMobileFirst", (r, a) -> {
            JSONObject refused = notBound(s, a, r);
            return refused != null ? refused : StandInServer.ok(new JSONObject().put("status", 1)).put("msg", "验证成功");
        });
        s.onUser("sdk/modPaycode", (r, a) -> {
            JSONObject refused = notBound(s, a, r);
            if (refused != null) return refused;
            payTokens.put(a, s.newToken());
            return StandInServer.ok(new JSONObject().put("token", payTokens.get(a))).put("msg", "验证成功");
        });
        s.onUser("sdk/modPayPasswordNew", (r, a) -> {
            if (!r.get("tokens").equals(payTokens.remove(a))) return StandInServer.fail(0, "验证已失效，请重新验证手机");
            a.payPassword = r.get("pay_password");
            return StandInServer.ok(null);
        });
        s.onUser("sdk/userVerified", (r, a) -> {
            a.realname = r.get("realname");
            a.idcard = r.get("idcard");
            return StandInServer.ok(new JSONObject().put("realname", a.realname).put("idcard", a.idcard));
        });

        // Sub-accounts ("小号"): renaming and deleting.
        s.onUser("sdk/userPlayCrt", (r, a) -> {
            SubAccount sub = a.sub(r.get("id"));
            if (sub == null) return StandInServer.fail(0, "小号不存在");
            sub.nickname = r.get("nickname");
            return StandInServer.ok(null);
        });
        s.onUser("sdk/userPlayDel", (r, a) -> a.subs.remove(a.sub(r.get("id"))) ? StandInServer.ok(null) : StandInServer.fail(0, "小号不存在"));

        s.onUser("sdk/getTransactionBannerDetil", (r, a) -> StandInServer.ok(new JSONObject()
                .put("list", StandInServer.page(data.getJSONArray("transactions"), r.getInt("page", 1), 10))));
    }

    /** A refusal unless the phone is the bound one and the code the one last sent to it; else null. */
    private static JSONObject notBound(StandInServer s, Account a, Request r) throws Exception {
        if (!a.mobile.equals(r.get("mobile"))) return StandInServer.fail(0, "不是当前绑定的手机号");
        return s.checkCode(r.get("mobile"), r.get("sms_code")) ? null : StandInServer.fail(0, "验证码错误");
    }
}
