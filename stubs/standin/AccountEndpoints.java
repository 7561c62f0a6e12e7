// Stand-in for the SDK server's account endpoints (see StandInServer): the user centre's account page
// and its sub-pages, the red dots, sub-accounts, trade listings, and the storage server that takes
// the avatar upload.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer.Account;
import standin.StandInServer.Request;
import standin.StandInServer.SubAccount;

/**
 * The user centre's endpoints. Those the login screens call as well (logout, manySendCode,
 * getSubList, userPlayRegister) are registered by prefix, so an exact route of the login group
 * answers first when there is one.
 */
public class AccountEndpoints {

    /** Unread messages and unclaimed gifts behind the red dots; the content group or a test may change them. */
    public static int unreadMessages, unclaimedGifts;

    /** An endpoint for a logged-in user: the account is the token's. */
    private interface UserEndpoint {
        Object handle(Request r, Account a) throws Exception;
    }

    static void register(final StandInServer s) throws Exception {
        final JSONObject data = StandInServer.data("account");
        unreadMessages = data.getInt("unreadMessages");
        unclaimedGifts = data.getInt("unclaimedGifts");
        final Map<String, byte[]> objects = new HashMap<>();
        final Map<Account, String> payTokens = new HashMap<>();

        s.on("sdk/getRedBall", authed(s, (r, a) -> StandInServer.ok(new JSONObject()
                .put("tidings", unreadMessages > 0 ? 1 : 0).put("gamedraw", unclaimedGifts > 0 ? 1 : 0))));
        s.on("sdk/getUserInfo", authed(s, (r, a) -> StandInServer.ok(new JSONObject().put("userInfo", userInfo(a)))));
        s.on("sdk/getTotal", authed(s, (r, a) -> StandInServer.ok(new JSONObject().put("money", String.format("%.2f", a.balance))
                .put("cardtotal", data.getInt("cardtotal")).put("gifttotal", data.getInt("gifttotal")))));
        s.on("sdk/changeNickName", authed(s, (r, a) -> {
            a.nickname = r.get("nickname");
            return StandInServer.ok(new JSONObject().put("userInfo", userInfo(a)));
        }));

        // The avatar: STS credentials for the storage server on this same address (path-style
        // bucket "avatars"), which keeps each uploaded object and serves it back.
        s.on("sdk/getOssUploadConfig", authed(s, (r, a) -> StandInServer.ok(new JSONObject()
                .put("AccessKeyId", "STS.standin").put("AccessKeySecret", "standin-secret").put("SecurityToken", "standin-sts")
                .put("bucketName", "avatars").put("endpoint", s.baseUrl + "avatars/")
                .put("cdnUrl", s.baseUrl.substring(0, s.baseUrl.length() - 1)))));
        s.onPrefix("avatars/", r -> {
            if (r.method.equals("PUT")) {
                objects.put(r.path, r.body);
                return new StandInServer.Reply(200, "text/plain", new byte[0]);
            }
            byte[] body = objects.get(r.path);
            return new StandInServer.Reply(body == null ? 404 : 200, "image/jpeg", body == null ? new byte[0] : body);
        });
        s.on("sdk/uploadPortrait", authed(s, (r, a) -> {
            a.portrait = r.get("portrait");
            return StandInServer.ok(null);
        }));

        s.onPrefix("sdk/logout", authed(s, (r, a) -> {
            a.token = "";
            return StandInServer.ok(null);
        }));
        s.on("sdk/changePassword", authed(s, (r, a) -> {
            if (!a.password.equals(r.get("old_password"))) return StandInServer.fail(0, "原密码错误");
            a.password = r.get("new_password");
            a.token = s.newToken();
            return StandInServer.ok(new JSONObject().put("userInfo", userInfo(a)));
        }));

        // Phone and pay password: each step checks the SMS code last sent to the phone.
        s.onPrefix("sdk/manySendCode", r -> {
            s.sendCode(r.get("mobile"));
            return StandInServer.ok(new JSONObject().put("status", 1).put("verify", 0));
        });
        s.on("sdk/bindPhone", authed(s, (r, a) -> {
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            a.mobile = r.get("mobile");
            return StandInServer.ok(null);
        }));
        s.on("sdk/changeMobileFirst", authed(s, (r, a) -> {
            if (!a.mobile.equals(r.get("mobile"))) return StandInServer.fail(0, "不是当前绑定的手机号");
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            return StandInServer.ok(new JSONObject().put("status", 1)).put("msg", "验证成功");
        }));
        s.on("sdk/changeMobile", authed(s, (r, a) -> {
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            a.mobile = r.get("mobile");
            return StandInServer.ok(null);
        }));
        s.on("sdk/modPaycode", authed(s, (r, a) -> {
            if (!a.mobile.equals(r.get("mobile"))) return StandInServer.fail(0, "不是当前绑定的手机号");
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            payTokens.put(a, s.newToken());
            return StandInServer.ok(new JSONObject().put("token", payTokens.get(a))).put("msg", "验证成功");
        }));
        s.on("sdk/modPayPasswordNew", authed(s, (r, a) -> {
            if (!r.get("tokens").equals(payTokens.remove(a))) return StandInServer.fail(0, "验证已失效，请重新验证手机");
            a.payPassword = r.get("pay_password");
            return StandInServer.ok(null);
        }));
        s.on("sdk/userVerified", authed(s, (r, a) -> {
            a.realname = r.get("realname");
            a.idcard = r.get("idcard");
            return StandInServer.ok(new JSONObject().put("realname", a.realname).put("idcard", a.idcard));
        }));

        // Sub-accounts ("小号").
        s.onPrefix("sdk/getSubList", authed(s, (r, a) -> {
            JSONArray list = new JSONArray();
            int userId = new ArrayList<>(s.accounts.values()).indexOf(a) + 1;
            for (SubAccount sub : a.subs) {
                list.put(new JSONObject().put("game_id", data.getInt("gameId")).put("nickname", sub.nickname).put("id", sub.id)
                        .put("user_id", userId).put("uid", sub.uid).put("createtime", sub.createtime)
                        .put("is_default", sub.isDefault).put("status", 1));
            }
            return StandInServer.ok(new JSONObject().put("subList", list));
        }));
        s.onPrefix("sdk/userPlayRegister", authed(s, (r, a) -> {
            s.addSubAccount(a, r.get("nickname"));
            return StandInServer.ok(null);
        }));
        s.on("sdk/userPlayCrt", authed(s, (r, a) -> {
            SubAccount sub = sub(a, r);
            if (sub == null) return StandInServer.fail(0, "小号不存在");
            sub.nickname = r.get("nickname");
            return StandInServer.ok(null);
        }));
        s.on("sdk/userPlayDel", authed(s, (r, a) -> a.subs.remove(sub(a, r)) ? StandInServer.ok(null) : StandInServer.fail(0, "小号不存在")));
        s.on("sdk/userPlayTransfer", authed(s, (r, a) -> {
            for (SubAccount sub : a.subs) {
                sub.isDefault = r.getInt("is_all", 0) == 0 && sub == sub(a, r) ? 1 : 0;
            }
            return StandInServer.ok(null);
        }));

        s.on("sdk/getTransactionBannerDetil", authed(s, (r, a) -> StandInServer.ok(new JSONObject()
                .put("list", StandInServer.page(data.getJSONArray("transactions"), r.getInt("page", 1), 10)))));
    }

    /** Answers 1001 (token expired) unless the token belongs to an account. */
    private static StandInServer.Endpoint authed(final StandInServer s, final UserEndpoint endpoint) {
        return r -> {
            Account a = s.byToken(r.get("token"));
            return a == null ? StandInServer.fail(1001, "登录已过期，请重新登录") : endpoint.handle(r, a);
        };
    }

    private static JSONObject userInfo(Account a) throws Exception {
        return new JSONObject().put("username", a.username).put("token", a.token).put("nickname", a.nickname)
                .put("mobile", a.mobile).put("score", 0).put("expires_in", 7200).put("email", a.email)
                .put("realname", a.realname).put("idcard", a.idcard).put("portrait", a.portrait)
                .put("has_password", a.payPassword.isEmpty() ? 0 : 1);
    }

    private static SubAccount sub(Account a, Request r) {
        for (SubAccount sub : a.subs) {
            if (String.valueOf(sub.id).equals(r.get("id"))) return sub;
        }
        return null;
    }
}
