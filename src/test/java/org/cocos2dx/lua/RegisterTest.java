/*
 * Tests two ways in without typing an existing account. In one-key registration the SDK generates
 * a name, a short password is refused, and a valid one registers and logs in. In the other, login
 * is granted by another app, reached through a deep link and answered with broadcasts. Both tests
 * compare the uid in Lua's onLogin with the server's account.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** One-key registration with its automatic login, and the login authorised by the 3011 app. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void oneKeyRegistrationLogsTheNewAccountIn() throws Exception {
        startGame();
        click("xt_one_key_register");
        // The generated name arrives asynchronously, so waitFor polls until the field holds a name
        // with the xt prefix.
        waitFor("the generated name", () -> text("xt_edit_account").startsWith("xt"));
        String name = text("xt_edit_account");
        type("xt_edit_password", "abc");
        click("xt_tv_register");
        // abc has three characters, below the six-character minimum, so the refusal comes at once.
        assertEquals("密码为6-16位字母或数字", lastToast());
        type("xt_edit_password", "abc12345");
        click("xt_tv_register");

        assertTrue(gameLogin().endsWith("|" + StandInServer.get().accounts.get(name).subs.get(0).uid));
        // The server stored the password typed second, not the refused one.
        assertEquals("abc12345", StandInServer.get().accounts.get(name).password);
    }

    @Test
    public void theAppsAuthorisationBroadcastLogsIn() throws Exception {
        startGame();
        // The broadcast below carries this token, so the server must already know it for the login
        // to pass.
        StandInServer.Account account = StandInServer.get().createAccount("fan3011", "abc12345");
        account.token = StandInServer.get().newToken();
        click("xt_one_key_register");
        click("xt_app_authorization");
        // The click only launches the deep link. Nothing answers it here, so the broadcasts below
        // take the other app's part.
        assertEquals("xt3011://gameapp?page=authorization", shadowOf(app()).getNextStartedActivity().getDataString());

        // the 3011 app answers with a broadcast: first the user backs out, then agrees
        Intent result = new Intent("com.xt3011.gameapp.authorization").putExtra("app_pkg", "com.xt3011.gameapp");
        // A copy is sent with code 101, so the extras added to result later do not change this
        // first answer.
        app().sendBroadcast(new Intent(result).putExtra("code", 101));
        waitFor("the cancel notice", () -> "取消登录!".equals(lastToast()));
        // Code 1 with a token and a username is the agreeing answer. It reuses the same action and
        // app_pkg extra.
        app().sendBroadcast(result.putExtra("code", 1).putExtra("token", account.token).putExtra("username", "fan3011"));

        assertTrue(gameLogin().endsWith("|" + account.subs.get(0).uid));
    }
}
