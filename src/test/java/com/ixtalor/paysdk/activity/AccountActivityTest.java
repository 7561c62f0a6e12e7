/*
 * Drives the user centre's account page against a local test server. Each test starts from a game
 * that has just logged in and stops the server afterwards. One test checks the displayed rows,
 * copying the user name with a long press, and the nickname dialog. The other checks the
 * auto-login switch, logout, and the login that follows.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Switch;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.TextHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The account page of the user centre: the user's data, nickname, logout and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private StandInServer.Account account;

    @Before
    public void logIn() throws Exception {
        account = UserCentre.gameAfterLogin();
        // Setting a phone on the server account before the page opens makes the bind row read as
        // bound.
        account.mobile = "13800138000";
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void pageShowsTheUserCopiesTheNameAndChangesTheNickname() {
        UserCentre.openMenu();
        assertEquals("小号1", text("xt_tv_sub_account"));
        assertEquals("已绑定", text("tv_bind_flag"));
        assertEquals("未设置", text("tv_set_level2_password_flag"));
        assertEquals("3", text("xt_tv_ticket_count"));

        view("xt_tv_username").performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // A long press copies the account name, not the sub-account name.
        assertEquals("player01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("成功复制账号", lastToast());

        click("xt_tv_nick_name");
        click("xt_tv_submit");
        // Submitting with an empty field only shows a prompt toast.
        assertEquals("请输入昵称", lastToast());
        type("xt_et_nickname", "星辰旅人");
        click("xt_tv_submit");
        // The rename goes through the server, so the label is polled. account.nickname then
        // confirms the server side.
        waitFor("the new nickname", () -> text("xt_tv_nick_name").equals("星辰旅人"));
        assertEquals("昵称修改成功", lastToast());
        assertNull("the dialog closes", find("xt_et_nickname"));
        assertEquals("星辰旅人", account.nickname);
    }

    @Test
    public void autoLoginSwitchAndLogoutAfterWhichTheGameLogsInAgain() {
        MenuActivity menu = UserCentre.openMenu();

        Switch autoLogin = view("xt_sw_auto_login");
        assertTrue(autoLogin.isChecked());
        autoLogin.performClick();
        // The switch state is stored under the account name. The default true passed to getBoolean
        // means a missing key would fail this assertion.
        assertFalse(new ConfigUtils(app()).getBoolean("player01", true));

        click("xt_iv_change_sub_account");
        assertEquals("是否退出当前账号", text("xt_tv_content"));
        click("xt_tv_confirm_submit");
        waitFor("the logout", () -> "退出成功，请重新登录".equals(lastToast()));
        assertTrue(TextHelper.isEmpty(LoginUserModel.getInstance().getToken()));
        // The logout clears the token both in the client model and on the server.
        assertEquals("", account.token);
        assertTrue("the user centre closes", menu.isFinishing());

        // the game asks for the login again, and the new login reaches Lua
        assertTrue(UserCentre.loginAgain().endsWith("|" + account.subs.get(0).uid));
        // After the new login, the client model holds the token the server issued.
        assertEquals(account.token, LoginUserModel.getInstance().getToken());
    }
}
