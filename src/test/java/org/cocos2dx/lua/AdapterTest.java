package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.started;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.adapterLogged;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.quicksdk.apiadapter.game3011.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.LoginEndpoints;
import standin.StandInServer;

/** The game's calls on the channel adapter after login (logout, switch, role info) and exit. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @After
    public void tearDown() {
        stop();
    }

    /** The stored account logged in by auto-login, as the game sees it. */
    private static StandInServer.Account loggedInGame() throws Exception {
        StandInServer.Account account = storedLogin(null);
        startGame();
        // Moves the looper clock on 3 s, so the messages the start posted with a delay run before
        // gameLogin.
        advance(3000);
        gameLogin();
        return account;
    }

    @Test
    public void afterALogoutTheGameAsksForTheLoginAgain() throws Exception {
        StandInServer.Account account = loggedInGame();

        // Logging out asks for TransparencyActivity again, the activity the start also opens for
        // login; started() waits for that request.
        UserAdapter.getInstance().logout(AppActivity.instance);
        started(TransparencyActivity.class);
        assertNull(UserAdapter.getInstance().getUserInfo(AppActivity.instance));
        // The server sees the logout later than the SDK clears its user, so the test waits until
        // the account's token has been emptied.
        waitFor("the server's logout", () -> account.token.isEmpty());
    }

    @Test
    public void aSecondLoginReachesTheSwitchNotifier() throws Exception {
        StandInServer.Account account = loggedInGame();
        StandInServer.SubAccount other = StandInServer.get().addSubAccount(account, "小号2");
        // the user centre's sub-account switch: the chosen sub-account stored, the login screen reopened
        new ConfigUtils(app()).put("xt_is_switch_trumpet", other.uid);
        // The intent carries auth_type true as the switch sends it; open() then builds the
        // activity, since Robolectric starts none itself.
        AppActivity.instance.startActivity(new Intent(AppActivity.instance, TransparencyActivity.class).putExtra("auth_type", true));
        open(TransparencyActivity.class);
        advance(3000);
        // Each login pushes an entry ending in "|" and the uid; waiting until the last entry
        // carries the new uid tells this login apart from the earlier one.
        waitFor("the switched login", () -> LuaJavaBridge.pushed.get(LuaJavaBridge.pushed.size() - 1).endsWith("|" + other.uid));
        assertTrue(adapterLogged("switchAccount successed"));
        assertEquals(other.uid, UserAdapter.getInstance().getUserInfo(AppActivity.instance).getUID());
    }

    @Test
    public void roleInfoReachesTheServer() throws Exception {
        StandInServer.Account account = loggedInGame();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区 青云");
        role.setGameRoleID("r-7");
        role.setGameRoleName("云中客");
        role.setGameRoleLevel("12");
        UserAdapter.getInstance().setGameRoleInfo(AppActivity.instance, role, true);

        // The server keys the role info by the uid of the account's first sub-account.
        String uid = account.subs.get(0).uid;
        waitFor("the role info", () -> LoginEndpoints.roles.containsKey(uid));
        Map<String, String> sent = LoginEndpoints.roles.get(uid);
        assertEquals("云中客", sent.get("rolename"));
        assertEquals("12", sent.get("rolelevel"));
        assertEquals("一区 青云", sent.get("servername"));
    }

    @Test
    public void theBackKeyAsksBeforeTheGameExits() throws Exception {
        startGame();
        AppActivity game = AppActivity.instance;
        // The first back press only shows the exit prompt; cancelling removes it and the game
        // keeps running.
        game.onBackPressed();
        waitFor("the exit prompt", () -> showsText("是否退出游戏"));
        click("xt_tv_confirm_cancel");
        assertNull(find("xt_tv_confirm_cancel"));
        assertFalse(game.isFinishing());

        // A second back press shows the prompt again, and confirming finishes the game's activity.
        game.onBackPressed();
        waitFor("the exit prompt", () -> find("xt_tv_confirm_submit") != null);
        click("xt_tv_confirm_submit");
        assertTrue(game.isFinishing());
    }
}
