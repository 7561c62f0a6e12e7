// Stand-in for the SDK server's start-up and login endpoints, the aggregator's login check and the
// game's login centre (see StandInServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Start-up (update check, red dot), login and registration, and the checks made after a login.
 */
public class LoginEndpoints {

    /** The newest app version the update check offers; a test may change it. */
    public static String latestVersion;

    static void register(final StandInServer s) throws Exception {
        final JSONObject data = StandInServer.data("login");
        latestVersion = data.getString("version");

        s.on("sdk/getUpdateInfo", r -> {
            boolean newer = !latestVersion.equals(r.get("version"));
            return StandInServer.ok(new JSONObject()
                    .put("href", newer ? s.baseUrl + "download/game-" + latestVersion + ".apk" : "")
                    .put("isup", "0"));
        });
        s.onPrefix("download/", r -> new StandInServer.Reply(200, "application/vnd.android.package-archive",
                ("apk " + r.path).getBytes(StandardCharsets.UTF_8)));
        s.on("sdk/getGenerateUsername", r -> StandInServer.ok("xt" + (10000000 + s.random.nextInt(90000000))));

        // The aggregator's check of a channel login: the play token must belong to that sub-account.
        s.on("quick/checkLogin", r -> {
            StandInServer.Account account = owner(s, r.get("uid"), r.get("token"));
            if (account == null) return StandInServer.fail(0, "登录校验失败");
            int age = age(account.idcard);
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

    /** The account whose sub-account has this uid and play token. */
    static StandInServer.Account owner(StandInServer s, String uid, String playToken) {
        for (StandInServer.Account account : s.accounts.values()) {
            for (StandInServer.SubAccount sub : account.subs) {
                if (sub.uid.equals(uid) && !sub.playToken.isEmpty() && sub.playToken.equals(playToken)) return account;
            }
        }
        return null;
    }

    /** Age in years from the birth date in an 18-digit ID card number; 0 without one. */
    static int age(String idcard) {
        if (idcard == null || idcard.length() != 18) return 0;
        Calendar now = Calendar.getInstance();
        int birth = Integer.parseInt(idcard.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return (today - birth) / 10000;
    }
}
