/*
 * Walks the reset-password screens end to end. The account is given a mobile number, and the SMS
 * code is read back from the server with lastCode. A mismatched confirmation is refused before the
 * matching one is sent. The test ends by logging in with the new password, which shows the reset
 * reached the server.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A forgotten password reset with an SMS code, then a login with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Eleven digits. The masked form shown to the player keeps the first three and the last four,
     * as in 139****5678.
     */
    private static final String PHONE = "13912345678";

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        StandInServer.Account account = startServer().createAccount("player01", "old12345");
        // Links PHONE to player01 on the server, so the code and the reset both apply to that
        // account.
        account.mobile = PHONE;
        startGame();
        click("xt_pwd_login");
        click("xt_forget_password");

        type("xt_et_account", PHONE);
        assertEquals("短信验证码将发送至手机号139****5678，请查收", text("xt_tv_phone"));
        click("xt_tv_send");
        // Sending is asynchronous. Waiting for the success toast ensures lastCode has a code to
        // return.
        waitFor("the code", () -> "发送验证成功".equals(lastToast()));
        type("xt_et_code", StandInServer.get().lastCode(PHONE));
        click("xt_tv_next");
        waitFor("the new-password dialog", () -> find("xt_look_new_pwd_icon") != null);
        type("xt_et_new_password", "new12345");
        // A different confirmation is typed first to check the mismatch toast. It is refused on
        // the spot, so the assertion needs no waitFor.
        type("xt_et_again_new_password", "new54321");
        click("xt_tv_submit");
        assertEquals("两次密码输入不一致", lastToast());
        type("xt_et_again_new_password", "new12345");
        click("xt_tv_submit");
        waitFor("the reset", () -> "重置密码成功".equals(lastToast()));
        // The code-entry dialog must be gone once the reset succeeds.
        assertNull(find("xt_tv_next"));

        // Back on the password form. Signing in with the new password proves the server stored it.
        type("xt_edit_account", "player01");
        type("xt_edit_password", "new12345");
        click("xt_tv_login");
        assertTrue(gameLogin().endsWith("|" + account.subs.get(0).uid));
    }
}
