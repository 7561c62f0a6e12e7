package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.enter;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.press;
import static org.cocos2dx.lua.LoginFlow.shownText;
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

/** Job 2: phone number and SMS code, then a password for the new account, then the game. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String PHONE = "13800138000";

    @After
    public void tearDown() {
        LoginFlow.stop();
    }

    @Test
    public void firstPhoneLoginSetsAPasswordAndReachesTheGame() throws Exception {
        startGame();
        enter("xt_edit_phone", PHONE);
        press("xt_send_code");
        waitFor("the code", () -> "发送验证成功".equals(lastToast()));
        assertEquals("60s", shownText("xt_send_code"));
        advance(60_000);
        assertEquals("重新获取", shownText("xt_send_code"));

        enter("xt_edit_verification_code", StandInServer.get().lastCode(PHONE));
        press("xt_tv_login");
        waitFor("the password dialog", () -> LoginFlow.has("xt_look_pwd_icon"));
        enter("xt_et_again_new_password", "12");
        press("xt_tv_submit");
        assertEquals("密码为6-16位字母或数字", lastToast());
        enter("xt_et_again_new_password", "abc12345");
        press("xt_tv_submit");

        assertTrue(gameLogin().startsWith("onLogin|"));
        assertEquals("abc12345", StandInServer.get().byMobile(PHONE).password);
        assertTrue(Utils.getPhoneLoginRecord(new ConfigUtils(app())).contains(PHONE));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        startGame();
        enter("xt_edit_phone", PHONE);
        press("xt_send_code");
        enter("xt_edit_verification_code", "000000");
        press("xt_tv_login");
        waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
    }
}
