/*
 * Covers login by account and password. A saved login record fills and refills the account field.
 * The server returns two sub-accounts with neither marked default, so the player must pick one,
 * and that pick decides the uid in Lua's onLogin. A second test checks that a wrong password and
 * an empty field each get a toast while the form stays open.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Account and password, a sub-account chosen, the game's login centre, Lua's onLogin. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void passwordLoginThroughTheSubAccountDialogReachesTheGame() throws Exception {
        // Saves player01 in the login history before start, so the form opens with it filled in
        // and the history list has row 0.
        Utils.saveLoginRecord(new ConfigUtils(app()), "player01", "");
        TransparencyActivity loginScreen = startGame();
        // Created after startGame: the account only has to exist by the time login is tapped.
        StandInServer.Account account = StandInServer.get().createAccount("player01", "abc12345");
        // With no default sub-account, the sub-account dialog is shown instead of the game being
        // entered directly.
        account.subs.get(0).isDefault = 0;
        StandInServer.SubAccount second = StandInServer.get().addSubAccount(account, "小号2");

        click("xt_pwd_login");
        assertEquals("player01", text("xt_edit_account"));
        // The field is cleared so that the history pick below visibly refills it.
        type("xt_edit_account", "");
        click("xt_rl_record_icon");
        ListView history = view("list");
        history.performItemClick(row("list", 0), 0, 0);
        assertEquals("player01", text("xt_edit_account"));
        type("xt_edit_password", "abc12345");
        // The eye icon shows the password. 0x91 is TYPE_CLASS_TEXT (0x1) combined with
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90).
        click("xt_rl_look_pwd_icon");
        assertEquals(0x91, ((EditText) view("xt_edit_password")).getInputType());
        click("xt_tv_login");

        waitFor("the sub-account dialog", () -> showsText("小号2"));
        // Row 1 is the sub-account added by addSubAccount, which comes after the one createAccount
        // made.
        row("xt_list_view", 1).performClick();
        click("xt_tv_submit");

        assertTrue(gameLogin().endsWith("|" + second.uid));
        // Checks the first pushed message, not the last onLogin message that gameLogin returned.
        assertTrue(LuaJavaBridge.pushed.get(0).contains("一区 青云"));
        // Entering the game must close the SDK's login screen.
        assertTrue(loginScreen.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldKeepTheLoginDialog() throws Exception {
        startGame();
        StandInServer.get().createAccount("player01", "abc12345");
        click("xt_pwd_login");
        type("xt_edit_account", "player01");
        type("xt_edit_password", "abc00000");
        click("xt_tv_login");
        waitFor("the refusal", () -> "账号或密码错误".equals(lastToast()));

        // Without this pause the second tap would be dropped, and waitFor would time out waiting
        // for the empty-field toast.
        Thread.sleep(1100); // the login button ignores taps within a second
        type("xt_edit_password", "");
        click("xt_tv_login");
        waitFor("the refusal", () -> "账号和密码不能为空".equals(lastToast()));
        // Both refusals leave the login form on screen.
        assertTrue(view("xt_tv_login").isShown());
    }
}
