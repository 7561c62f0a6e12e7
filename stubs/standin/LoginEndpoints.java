// Stand-in for the SDK server's start-up and login endpoints, the aggregator's login check, the
// game's login centre and the storage server (see StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Start-up (update check, the storage for uploads), login and registration, sub-accounts, and the
 * real-name, anti-addiction, notice and role checks made after a login.
 */
public class LoginEndpoints {

    /** The newest app version the update check offers; a test may change it. */
    public static String latestVersion;
    /**
     * login.json as this server read it: the real-name policy ("realName"), the national ID
     * registry ("registry": ID number to name), "onlineState" (a visitor's anti-addiction code),
     * "openTime" (when the game server opens, in seconds) and the "notice"; a test may change them.
     */
    public static JSONObject data;
    /** The storage's one bucket: crash logs and avatars. */
    static final String BUCKET = "xt-bucket";
    /** What the app sent: PI reports (real_report), role info by sub-account uid, stored objects by key. */
    public static List<Map<String, String>> piReports;
    public static Map<String, Map<String, String>> roles;
    public static Map<String, byte[]> objects;
    private static Map<String, String> resetTokens;
    private static Set<String> tipsSeen;

    static void register(final StandInServer s) throws Exception {
        data = StandInServer.data("login");
        latestVersion = data.getString("version");
        piReports = new ArrayList<>();
        roles = new HashMap<>();
        objects = new HashMap<>();
        resetTokens = new HashMap<>();
        tipsSeen = new HashSet<>();

        s.on("sdk/getUpdateInfo", r -> {
            boolean newer = !latestVersion.equals(r.get("version"));
            return StandInServer.ok(new JSONObject()
                    .put("href", newer ? s.baseUrl + "download/game-" + latestVersion + ".apk" : "")
                    .put("isup", "0"));
        });
        s.onPrefix("download/", r -> new StandInServer.Reply(200, "application/vnd.android.package-archive",
                ("apk " + r.path).getBytes(StandardCharsets.UTF_8)));
        s.on("sdk/getGenerateUsername", r -> StandInServer.ok("xt" + (10000000 + s.random.nextInt(90000000))));

        // ---- login and registration ----
        s.on("sdk/login", r -> {
            StandInServer.Account account = s.accounts.get(r.get("username"));
            if (r.get("username").isEmpty() || r.get("password").isEmpty()) return StandInServer.fail(0, "账号和密码不能为空");
            if (account == null || !account.password.equals(r.get("password"))) return StandInServer.fail(0, "账号或密码错误");
            return loggedIn(s, account);
        });
        s.on("sdk/manySendCode", r -> {
            s.sendCode(r.get("mobile"));
            return StandInServer.ok(new JSONObject().put("status", 1).put("verify", 0));
        });
        s.on("sdk/phoneLogin", r -> {
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            StandInServer.Account account = s.byMobile(r.get("mobile"));
            if (account == null) {
                account = s.createAccount("m" + r.get("mobile"), "");
                account.mobile = r.get("mobile");
            }
            return loggedIn(s, account);
        });
        s.on("sdk/register", r -> {
            if (s.accounts.containsKey(r.get("username"))) return StandInServer.fail(0, "用户名已存在");
            StandInServer.Account account = s.createAccount(r.get("username"), r.get("password"));
            account.token = s.newToken();
            return StandInServer.ok(new JSONObject().put("userInfo", account.info()));
        });
        s.onUser("sdk/setPassword", (r, account) -> {
            account.password = r.get("password");
            return StandInServer.ok(null);
        });
        s.on("sdk/forgetCode", r -> {
            if (s.byMobile(r.get("mobile")) == null) return StandInServer.fail(0, "该手机号未绑定账号");
            if (!s.checkCode(r.get("mobile"), r.get("sms_code"))) return StandInServer.fail(0, "验证码错误");
            String token = s.newToken();
            resetTokens.put(token, r.get("mobile"));
            return StandInServer.ok(new JSONObject().put("token", token));
        });
        s.on("sdk/forgetPasswordNew", r -> {
            if (!r.get("mobile").equals(resetTokens.remove(r.get("token")))) return StandInServer.fail(0, "验证已失效，请重新获取验证码");
            StandInServer.Account account = s.byMobile(r.get("mobile"));
            account.password = r.get("password");
            return StandInServer.ok(new JSONObject().put("userInfo", account.info()));
        });
        s.onUser("sdk/logout", (r, account) -> {
            account.token = "";
            return StandInServer.ok(null);
        });

        // ---- sub-accounts ("小号"); first_user_play is 0 until the user has seen the tips ----
        s.onUser("sdk/getSubList", (r, account) -> {
            JSONArray list = new JSONArray();
            int userId = new ArrayList<>(s.accounts.values()).indexOf(account) + 1;
            for (StandInServer.SubAccount sub : account.subs) {
                list.put(new JSONObject().put("id", sub.id).put("uid", sub.uid).put("user_id", userId)
                        .put("game_id", data.getInt("gameId")).put("nickname", sub.nickname)
                        .put("createtime", sub.createtime).put("is_default", sub.isDefault).put("status", 1));
            }
            return StandInServer.ok(new JSONObject().put("subList", list)
                    .put("first_user_play", tipsSeen.contains(account.username) ? 1 : 0));
        });
        s.onUser("sdk/loginLayer", (r, account) -> {
            tipsSeen.add(account.username);
            return StandInServer.ok(null);
        });
        s.onUser("sdk/userPlayRegister", (r, account) -> {
            s.addSubAccount(account, r.get("nickname"));
            return StandInServer.ok(null);
        });
        s.onUser("sdk/userPlayTransfer", (r, account) -> {
            for (StandInServer.SubAccount sub : account.subs) {
                sub.isDefault = r.getInt("is_all", 0) == 0 && sub == account.sub(r.get("id")) ? 1 : 0;
            }
            return StandInServer.ok(null);
        });
        // Entering a sub-account gives it a play token; before openTime the server is not open (code 2).
        s.onUser("sdk/userPlayLogin", (r, account) -> {
            long openTime = data.getLong("openTime");
            if (openTime * 1000 > System.currentTimeMillis()) {
                return StandInServer.fail(2, "服务器尚未开放，敬请期待").put("data", new JSONObject().put("first_time", openTime));
            }
            for (StandInServer.SubAccount sub : account.subs) {
                if (!sub.uid.equals(r.get("uid"))) continue;
                sub.playToken = s.newToken();
                return StandInServer.ok(new JSONObject().put("Info", new JSONObject().put("uid", sub.uid)
                        .put("nickname", sub.nickname).put("user_play_token", sub.playToken)
                        .put("idcard", account.idcard).put("realname", account.realname)));
            }
            return StandInServer.fail(0, "小号不存在");
        });

        // ---- real name, anti-addiction, PI reports, notice, role info ----
        s.onUser("sdk/newRealname_find", (r, account) -> {
            JSONObject policy = new JSONObject(data.getJSONObject("realName").toString());
            return StandInServer.ok(policy.put("idcard", account.idcard).put("realname", account.realname)
                    .put("pi", pi(account.idcard)).put("is_report", 0).put("real_status", account.idcard.isEmpty() ? 0 : 1));
        });
        s.onUser("sdk/getUserPi", (r, account) -> {
            if (!r.get("realname").equals(data.getJSONObject("registry").optString(r.get("idcard")))) {
                return StandInServer.fail(0, "姓名与身份证号不匹配");
            }
            account.realname = r.get("realname");
            account.idcard = r.get("idcard");
            return StandInServer.ok(new JSONObject().put("real_status", 1).put("pi", pi(account.idcard)));
        });
        // The anti-addiction state: 3 (fatigue time: outside the hours minors may play) for a minor,
        // 0 (no limit) for an adult, "onlineState" for a visitor without an ID card (2: time used up).
        s.onUser("sdk/getUserIndulgeNew", (r, account) -> StandInServer.ok(new JSONObject()
                .put("code", account.idcard.isEmpty() ? data.getInt("onlineState") : account.age() < 18 ? 3 : 0)));
        s.onUser("sdk/real_report", (r, account) -> {
            piReports.add(r.params);
            return StandInServer.ok(new JSONObject().put("data_code", 0));
        });
        s.on("sdk/getGameNotice", r -> {
            JSONObject notice = new JSONObject(data.getJSONObject("notice").toString());
            String href = notice.getString("href");
            return StandInServer.ok(notice.put("href", href.isEmpty() ? "" : s.baseUrl + href));
        });
        s.onUser("sdk/setUserPlayInfo", (r, account) -> {
            roles.put(r.get("uid"), r.params);
            return StandInServer.ok(null);
        });

        // ---- uploads: STS settings for the OSS clients and the bucket on this address that keeps each
        // object and serves it back. The crash log's client talks to "endpoint"; the avatar's talks
        // to "cdnUrl" and makes the picture's URL from "endpoint": both put objects at <bucket>/<key>.
        s.on("sdk/getOssUploadConfig", r -> StandInServer.ok(new JSONObject()
                .put("AccessKeyId", "STS.standin").put("AccessKeySecret", "standin-secret")
                .put("SecurityToken", s.newToken()).put("Expiration", "2099-12-31T00:00:00Z")
                .put("bucketName", BUCKET).put("endpoint", s.baseUrl + BUCKET + "/")
                .put("cdnUrl", s.baseUrl.substring(0, s.baseUrl.length() - 1)).put("savePath", "crash_log/")));
        s.onPrefix(BUCKET + "/", r -> {
            String key = r.path.substring(BUCKET.length() + 1);
            // Any PUT is stored whatever signature or Authorization header it carries. OSS itself
            // checks a PutObject's signature, made with the STS keys, and refuses a bad one with
            // 403.
            if (r.method.equals("PUT")) objects.put(key, r.body);
            byte[] object = r.method.equals("PUT") ? new byte[0] : objects.get(key);
            return new StandInServer.Reply(object == null ? 404 : 200, "application/octet-stream", object == null ? new byte[0] : object);
        });

        // The aggregator's check of a channel login: the play token must belong to that sub-account.
        s.on("quick/checkLogin", r -> {
            StandInServer.Account account = owner(s, r.get("uid"), r.get("token"));
            if (account == null) return StandInServer.fail(0, "登录校验失败");
            int age = account.age();
            return StandInServer.ok(new JSONObject().put("uid", r.get("uid")).put("username", account.username)
                    .put("realName", age >= 18 ? "1" : "0").put("age", String.valueOf(age)));
        });

        // The game's login centre: code 0 with the server list and the player's login key.
        s.on("game/playerAuth", r -> {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            StandInServer.Account account = owner(s, body.optString("accountId"), body.optString("token"));
            if (account == null) return new JSONObject().put("code", 101).put("message", "账号验证失败");
            return new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("serverInfo", data.getJSONObject("serverInfo"))
                    .put("player", new JSONObject().put("loginKey", s.newToken()).put("token", s.newToken())
                            .put("nickname", body.optString("accountId"))));
        });
    }

    /** The reply of a successful login; the account keeps its token until it logs out. */
    private static JSONObject loggedIn(StandInServer s, StandInServer.Account account) throws Exception {
        if (account.token.isEmpty()) account.token = s.newToken();
        return StandInServer.ok(new JSONObject().put("userInfo", account.info())
                .put("is_password", account.password.isEmpty() ? 1 : 0));
    }

    /** The real-name registry's id for a verified person ("" when not verified). */
    private static String pi(String idcard) {
        return idcard.isEmpty() ? "" : "pi" + Integer.toHexString(idcard.hashCode());
    }

    /** The account whose sub-account has this uid and play token. */
    private static StandInServer.Account owner(StandInServer s, String uid, String playToken) {
        for (StandInServer.Account account : s.accounts.values()) {
            for (StandInServer.SubAccount sub : account.subs) {
                if (sub.uid.equals(uid) && !sub.playToken.isEmpty() && sub.playToken.equals(playToken)) return account;
            }
        }
        return null;
    }
}
