/*
 * Exercises sub-account management, reached the way a player reaches it. logIn starts the game
 * after login, opens the user centre through the floating ball and taps the sub-account row,
 * leaving the list with one entry. The first test adds a sub-account, makes it the default,
 * renames it and deletes it. After each step it checks both the screen and the server's account
 * record, and deleting needs the captcha drawn by CodeUtils. The second test adds a sub-account on
 * the server, switches to it, and checks that the choice is saved, the user centre closes and the
 * next login enters it.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixtalor.paysdk.utils.CodeUtils;
import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Sub-accounts ("小号") from the account page: list, add, rename, delete behind a captcha, switch. */
@RunWith(RobolectricTestRunner.class)
public class TrumpetManageActivityTest {

    /**
     * The server's record of the logged-in account. Its subs list is read to confirm what each
     * screen action changed on the server side.
     */
    private StandInServer.Account account;
    /**
     * Kept so the switch test can check that the user centre is finishing once the switch is
     * confirmed.
     */
    private MenuActivity menu;

    @Before
    public void logIn() throws Exception {
        account = UserCentre.gameAfterLogin();
        menu = UserCentre.openMenu();
        click("xt_rl_trumpet_manage");
        waitFor("the list", () -> rows() == 1);
        assertEquals("小号管理", text("xt_tv_title"));
        assertTrue(showsText("小号1"));
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void addsRenamesAndDeletesASubAccount() {
        click("xt_tv_add_sub_account");
        type("xt_et_small", "xh");
        click("xt_tv_determine");
        // The short Latin nickname is refused with a toast that is asserted at once, with no wait.
        assertEquals("小号昵称格式不符", lastToast());
        type("xt_et_small", "战士二号");
        click("xt_tv_determine");
        waitFor("the new row", () -> rows() == 2 && showsText("战士二号"));
        assertEquals("添加成功", lastToast());
        click(row("pcenter_sublist", "战士二号").findViewById(id("xt_iv_default"))); // the new one becomes the default
        // In subs, index 0 is the original entry and index 1 the added one, so the default flag
        // has moved from the first to the second.
        waitFor("the new default", () -> account.subs.get(1).isDefault == 1 && account.subs.get(0).isDefault == 0);

        click(row("pcenter_sublist", "战士二号").findViewById(id("xt_iv_update")));
        assertEquals("战士二号", text("xt_et_small"));
        type("xt_et_small", "法师三号");
        click("xt_tv_determine");
        // the rename page keeps the typed name until the server answers; the row shows it after
        waitFor("the renamed row", () -> find("xt_et_small") == null && showsText("法师三号"));
        assertEquals("法师三号", account.subs.get(1).nickname);

        click(row("pcenter_sublist", "法师三号").findViewById(id("xt_iv_delete")));
        click("xt_tv_confirm_submit");
        type("xt_edit_code", "0000"); // never drawn: the captcha has no 0
        click("xt_tv_confirm_submit");
        assertEquals("验证码错误", lastToast());
        // The code currently drawn is read from CodeUtils and typed in lower case, which the check
        // accepts.
        type("xt_edit_code", CodeUtils.getInstance().getmCode().toLowerCase());
        click("xt_tv_confirm_submit");
        waitFor("the row gone", () -> rows() == 1 && !showsText("法师三号"));
        assertEquals("删除成功", lastToast());
        assertEquals(1, account.subs.size());
    }

    @Test
    public void switchesToAnotherSubAccountThatTheNextLoginEnters() {
        // The sub-account is added on the server only. The page is therefore left and reopened, so
        // its list reloads and shows both entries.
        String uid = StandInServer.get().addSubAccount(account, "刺客四号").uid;
        click("ll_back");
        click("xt_rl_trumpet_manage");
        waitFor("both rows", () -> rows() == 2);

        ListView list = view("pcenter_sublist");
        list.getChildAt(1).performClick(); // the row of 刺客四号
        click("xt_tv_cutover_sub_account");
        click("xt_alert_dialog_tv_confirm_submit");
        // The chosen uid is stored under this config key by the time the confirm returns.
        assertEquals(uid, new ConfigUtils(app()).getString("xt_is_switch_trumpet", ""));
        assertTrue("the user centre closes", menu.isFinishing());

        // the game asks for the login again, and the SDK enters the chosen sub-account
        assertTrue(UserCentre.loginAgain().endsWith("|" + uid));
    }

    /**
     * Returns -1 while the list view is absent. Otherwise it returns the adapter count minus
     * footers, so a footer never counts as a row: 2 entries plus 1 footer gives 2.
     */
    private static int rows() {
        ListView list = find("pcenter_sublist");
        return list == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
