/*
 * Drives the stored-account login: storedLogin saves an account name and a token in the SDK's
 * config before startGame, and advance moves the test clock on. Each result is read from the
 * messages pushed to Lua or from the screens still open. tearDown calls stop() after each test.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The stored account logs in after 3 s unless the player switches, and what happens when its token has expired. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void theStoredAccountLogsInAfterThreeSeconds() throws Exception {
        StandInServer.Account account = storedLogin(null);
        startGame();
        assertTrue(showsText("星辰物语，登录中..."));
        // The stored login waits 3 s before it fires, so the clock is moved on by exactly 3000 ms
        // before the Lua side is checked.
        advance(3000);
        // gameLogin returns the last onLogin message, which ends with the player. That player must
        // be the uid of the first sub-account, the one createAccount made.
        assertTrue(gameLogin().endsWith("|" + account.subs.get(0).uid));
    }

    @Test
    public void switchingAccountOpensTheLoginDialog() throws Exception {
        storedLogin(null);
        startGame();
        // Switch is tapped before the clock moves. When the 3 s pass, the login form is expected
        // and not the automatic login.
        click("xt_btn_switch_account");
        advance(3000);
        assertNotNull(find("xt_tv_login"));
        assertFalse(showsText("登录中..."));
        // An empty pushed list shows that nothing reached Lua, so the cancelled login did not fire
        // late.
        assertTrue(LuaJavaBridge.pushed.isEmpty());
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() throws Exception {
        // The stored token is one the server never issued with newToken, so the login is refused
        // as expired.
        storedLogin("stale-token");
        TransparencyActivity loginScreen = startGame();
        advance(3000);
        // The refusal comes after a server round trip, so waitFor polls until the dialog's confirm
        // button exists.
        waitFor("the token-expired dialog", () -> find("xt_alert_dialog_tv_confirm_submit") != null);
        assertEquals("登录已过期，请重新登录", lastToast());
        click("xt_alert_dialog_tv_confirm_submit");
        assertTrue(loginScreen.isFinishing());
        // After confirming, the stored account name must read as empty. The default "" would also
        // be returned if the key were removed, so either outcome passes.
        assertEquals("", new ConfigUtils(app()).getString("auto_login_account", ""));
    }
}
