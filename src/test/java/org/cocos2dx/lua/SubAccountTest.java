/*
 * Reaches the sub-account dialog by password login, for an account whose only sub-account is not
 * default. From there, one test adds a second sub-account, makes it default and enters the game.
 * The other confirms while the server's opening time lies ahead. Server state is changed through
 * the Account objects and LoginEndpoints.data, and the checks read the dialog's views and Lua's
 * onLogin message.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.exitOf;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.waitForRows;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoginEndpoints;
import standin.StandInServer;

/** A sub-account added and made the default during login; the not-yet-open server. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {

    @After
    public void tearDown() {
        stop();
    }

    /** Logs in by password up to the sub-account dialog (the account has no default sub-account). */
    private static StandInServer.Account toSubAccountDialog() throws Exception {
        StandInServer.Account account = startServer().createAccount("player01", "abc12345");
        // Clearing isDefault is what makes the login stop at the sub-account dialog.
        account.subs.get(0).isDefault = 0;
        startGame();
        click("xt_pwd_login");
        type("xt_edit_account", "player01");
        type("xt_edit_password", "abc12345");
        click("xt_tv_login");
        waitFor("the sub-account dialog", () -> find("xt_list_view") != null);
        return account;
    }

    @Test
    public void addASubAccountMakeItDefaultAndEnter() throws Exception {
        StandInServer.Account account = toSubAccountDialog();
        // The first-time tips are closed before anything else, so the later taps reach the dialog
        // itself.
        waitFor("the tips shown to a first-time player", () -> find("xt_iv_close") != null);
        click("xt_iv_close");
        click("xt_tv_add_account");
        type("xt_et_nickname", "ab");
        // The counter shows the typed length over the 12-character limit, so ab gives 2/12.
        assertEquals("2/12", text("xt_tv_count"));
        click("xt_tv_submit");
        // Two characters is below the three-character minimum, so the name is refused.
        assertEquals("请输入3-12位的名字", lastToast());
        type("xt_et_nickname", "战神阿斌");
        click("xt_tv_submit");

        // Waits until the list shows the original row plus the added one.
        waitForRows("xt_list_view", 2);
        // Row 1 is the new sub-account. Its default icon is tapped, and the change is confirmed
        // when subs.get(1).isDefault becomes 1 on the server.
        row("xt_list_view", 1).findViewById(id("xt_iv_default")).performClick();
        waitFor("the new default", () -> account.subs.get(1).isDefault == 1);
        // Closing the tips once is enough: they must not reappear after the list refreshes.
        assertNull("the tips were seen", find("xt_iv_close"));
        click("xt_tv_submit");
        // The uid expected in onLogin is that of subs.get(0).
        assertTrue(gameLogin().endsWith("|" + account.subs.get(0).uid));
    }

    @Test
    public void aServerNotYetOpenShowsItsOpeningTimeAndExits() throws Exception {
        toSubAccountDialog();
        // Set after the dialog has appeared but before submit, so only the game-entry step sees
        // the future opening time.
        LoginEndpoints.data.put("openTime", 1893499200L); // 2030-01-01 12:00 UTC
        click("xt_tv_submit");
        waitFor("the notice", () -> find("xt_tv_time") != null);
        assertTrue(text("xt_tv_time").startsWith("2030.01.01"));
        assertEquals("服务器尚未开放，敬请期待", text("xt_tv_content"));
        // exitOf runs the click and returns what it threw. The message must be exit 0.
        assertEquals("exit 0", exitOf(() -> view("xt_tv_confirm_submit").performClick()).getMessage());
    }
}
