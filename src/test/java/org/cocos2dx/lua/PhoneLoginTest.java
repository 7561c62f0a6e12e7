/*
 * Robolectric tests that drive the phone login screen through the AppTestSupport helpers, typing
 * into fields and clicking views by id and waiting on toasts. Each test opens with startGame(),
 * and the first test then checks the result on both sides: the game's login callback, the account
 * stored on the server, and the local phone login record.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Phone number and SMS code, then a password for the new account, then the game. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Both the sent code and the stored account are looked up on the server by this number.
     */
    private static final String PHONE = "13800138000";

    /**
     * Runs after each test, even one that throws, so stop() is always reached.
     */
    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void firstPhoneLoginSetsAPasswordAndReachesTheGame() throws Exception {
        startGame();
        type("xt_edit_phone", PHONE);
        click("xt_send_code");
        waitFor("the code", () -> "发送验证成功".equals(lastToast()));
        // While the countdown runs, the send button shows the seconds left; advancing the clock by
        // 60,000 ms ends it and restores the resend label.
        assertEquals("60s", text("xt_send_code"));
        advance(60_000);
        assertEquals("重新获取", text("xt_send_code"));

        // Reads back the code the server issued for PHONE, so no fixed code is needed.
        type("xt_edit_verification_code", StandInServer.get().lastCode(PHONE));
        click("xt_tv_login");
        // The dialog counts as shown once its show-password icon exists.
        waitFor("the password dialog", () -> find("xt_look_pwd_icon") != null);
        // A two-character password must be refused with a toast before the valid one is tried.
        type("xt_et_again_new_password", "12");
        click("xt_tv_submit");
        assertEquals("密码为6-16位字母或数字", lastToast());
        type("xt_et_again_new_password", "abc12345");
        click("xt_tv_submit");

        // The game only receives an onLogin callback once the password is submitted.
        assertTrue(gameLogin().startsWith("onLogin|"));
        assertEquals("abc12345", StandInServer.get().byMobile(PHONE).password);
        assertTrue(Utils.getPhoneLoginRecord(new ConfigUtils(app())).contains(PHONE));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        startGame();
        type("xt_edit_phone", PHONE);
        click("xt_send_code");
        waitFor("the code", () -> "发送验证成功".equals(lastToast())); // else its toast may come after the refusal
        // Passes only if the server issued a code other than 000000.
        type("xt_edit_verification_code", "000000");
        click("xt_tv_login");
        waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
    }
}
