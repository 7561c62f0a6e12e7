/*
 * Tests the security rows of the account page against a local test server. They cover changing the
 * login password, which ends in a logout; binding a phone and moving the binding to another phone;
 * and setting, then changing, the payment password. Each test starts from a logged-in game. Each
 * code is read back from the server with lastCode, and the helpers at the end send a code, wait
 * for it and enter it.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.started;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The account page's security rows: the login password, the bound phone and the payment password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void logIn() throws Exception {
        account = UserCentre.gameAfterLogin();
        // The server object is kept so the tests can read the codes it sent.
        server = StandInServer.get();
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void changedPasswordLogsTheUserOut() {
        MenuActivity menu = UserCentre.openMenu();
        click("xt_rl_update_password");
        assertEquals("修改密码", text("xt_tv_title"));

        click("xt_commit_change");
        // An empty old password is refused with a toast.
        assertEquals("请输入原密码", lastToast());
        type("xt_old_pwd", "wrong999");
        type("xt_new_pwd", "newpass88");
        type("xt_re_new_pwd", "newpass88");
        click("xt_commit_change");
        // A wrong old password reaches the server, and its refusal comes back as the toast.
        waitFor("the refusal", () -> "修改密码失败:原密码错误".equals(lastToast()));

        // Only the old password is retyped. The new-password fields keep the values typed above.
        type("xt_old_pwd", "abc12345");
        click("xt_commit_change");
        // Waits for TransparencyActivity to start, which is how the game asks for the login again.
        started(TransparencyActivity.class); // the game asks for the login again
        assertEquals("修改密码成功请重新登录", lastToast());
        assertEquals("newpass88", account.password);
        // The server clears the token, which is why the user is logged out.
        assertEquals("", account.token);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bindsAPhoneThenMovesItToAnother() {
        account.payPassword = "123456"; // moving the phone asks for a payment password first
        UserCentre.openMenu();
        click("xt_rl_binding_phone");
        waitFor("the bind step", () -> find("xt_et_account") != null);
        type("xt_et_account", "13900139000");
        click("xt_tv_send");
        waitFor("the code to be sent", () -> "发送验证成功".equals(lastToast()));
        // A code that was not sent is refused before the real one is entered.
        type("xt_et_code", "000000");
        click("xt_tv_next");
        waitFor("a wrong code refused", () -> "验证码错误".equals(lastToast()));
        type("xt_et_code", server.lastCode("13900139000"));
        click("xt_tv_next");
        waitFor("the page to show the phone bound", () -> text("tv_bind_flag").equals("已绑定"));
        assertEquals("13900139000", account.mobile);

        click("xt_rl_binding_phone");
        waitFor("the bound phone", () -> find("xt_tv_bind_mobile") != null);
        // The bound phone is masked, showing only its first three and last two digits.
        assertEquals("已绑定手机号:139******00", text("xt_tv_bind_mobile"));
        // Moving the binding verifies the old phone first and then the new one, and both steps use
        // the same field ids.
        click("xt_tv_update_bind_phone");
        waitFor("the old phone's step", () -> find("xt_et_phone") != null);
        sendAndEnterCode("13900139000");
        // The new phone's step reuses the same field, cleared, so the empty text is what tells the
        // two steps apart.
        waitFor("the new phone's step", () -> find("xt_et_phone") != null && text("xt_et_phone").isEmpty());
        sendAndEnterCode("13700137000");
        waitFor("the move", () -> "换绑成功".equals(lastToast()));
        assertEquals("13700137000", account.mobile);
        assertNull("back on the account page", find("xt_et_phone"));
    }

    @Test
    public void setsThePaymentPasswordThenChangesIt() {
        // The phone must be bound before the page opens, because both setting and changing the
        // payment password begin by verifying it.
        account.mobile = "13800138000";
        UserCentre.openMenu();
        click("xt_rl_set_level2_password");
        assertEquals("设置安全密码", text("xt_tv_title"));
        verifyPhoneForPayPassword();
        type("xt_et_level2_pwd", "123456");
        type("xt_et_level2_repwd", "123465");
        click("xt_tv_set_level2_pwd_confirm");
        // Mismatched entries are refused with a toast.
        assertEquals("两次输入的密码不一致", lastToast());
        type("xt_et_level2_repwd", "123456");
        click("xt_tv_set_level2_pwd_confirm");
        waitFor("the page to show it set", () -> text("tv_set_level2_password_flag").equals("已设置"));
        assertEquals("123456", account.payPassword);

        click("xt_rl_set_level2_password");
        // Once a payment password is set, the same row opens the change page, with a different
        // title.
        assertEquals("修改安全密码", text("xt_tv_title"));
        verifyPhoneForPayPassword();
        type("xt_et_level2_pwd", "654321");
        type("xt_et_level2_repwd", "654321");
        click("xt_tv_set_level2_pwd_confirm");
        // Waits for both the toast and the server's stored value, since the change completes
        // asynchronously.
        waitFor("the change", () -> "设置成功".equals(lastToast()) && "654321".equals(account.payPassword));
    }

    /**
     * Types the phone, requests a code, polls the server until it has recorded one for that phone,
     * enters it and submits.
     */
    private void sendAndEnterCode(String phone) {
        type("xt_et_phone", phone);
        click("xt_tv_send");
        waitFor("the code for " + phone, () -> server.lastCode(phone) != null);
        type("xt_et_code", server.lastCode(phone));
        click("xt_tv_submit");
    }

    /**
     * Verifies the account's bound phone with a fresh code and waits until the payment-password
     * fields appear.
     */
    private void verifyPhoneForPayPassword() {
        type("xt_et_account", "13800138000");
        click("xt_tv_send");
        waitFor("the code", () -> server.lastCode("13800138000") != null);
        type("xt_et_code", server.lastCode("13800138000"));
        click("xt_tv_next");
        waitFor("the password step", () -> find("xt_et_level2_pwd") != null);
    }
}
