package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.PERMISSIONS;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.quicksdk.apiadapter.game3011.ActivityAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The login tests' way in: the game started as a player starts it, up to the SDK's screens. */
public final class LoginFlow {

    private LoginFlow() {
    }

    /**
     * Starts the game with its permissions already granted (and the server, unless a test started
     * it), and returns the login screen the SDK opened.
     */
    static TransparencyActivity startGame() throws Exception {
        if (StandInServer.get() == null) startServer();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(AppActivity.class).setup();
        return open(TransparencyActivity.class);
    }

    /** The account a previous login left on the device, with this token (null: its valid one). */
    static StandInServer.Account storedLogin(String token) throws Exception {
        StandInServer.Account account = startServer().createAccount("player01", "abc12345");
        account.token = StandInServer.get().newToken();
        new ConfigUtils(app()).put("auto_login_account", "player01");
        new ConfigUtils(app()).put("auto_login_token", token == null ? account.token : token);
        return account;
    }

    /** Waits until the game's Lua side got the login ("onLogin|loginKey|token|player"). */
    public static String gameLogin() {
        waitFor("the game's login", () -> LuaJavaBridge.pushed.stream().anyMatch(m -> m.startsWith("onLogin|")));
        return LuaJavaBridge.pushed.stream().filter(m -> m.startsWith("onLogin|")).reduce((a, b) -> b).get();
    }

    /** True when the channel adapter logged this (it logs the SDK's real-name and online-time results). */
    static boolean adapterLogged(String text) {
        return ShadowLog.getLogsForTag(ActivityAdapter.logTag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
