package com.ixtalor.paysdk.activity;

import static com.ixtalor.paysdk.activity.UserCentre.click;
import static com.ixtalor.paysdk.activity.UserCentre.find;
import static com.ixtalor.paysdk.activity.UserCentre.text;
import static com.ixtalor.paysdk.activity.UserCentre.type;
import static com.ixtalor.paysdk.activity.UserCentre.view;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixtalor.paysdk.utils.CodeUtils;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Sub-accounts ("小号") from the account page: list, add, rename, delete behind a captcha, switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEmbeddedActivity.class)
public class TrumpetManageActivityTest {

    private StandInServer server;
    private StandInServer.Account account;
    private MenuActivity menu;

    @Before
    public void logIn() throws Exception {
        server = startServer();
        account = loggedIn(server);
        UserCentre.gameAfterLogin();
        menu = UserCentre.open();
        click("xt_rl_trumpet_manage");
        waitFor("the list", () -> rows() == 1);
        assertEquals("小号管理", text("xt_tv_title"));
        assertTrue(showsText("小号1"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addsRenamesAndDeletesASubAccount() {
        click("xt_tv_add_sub_account");
        type("xt_et_small", "xh");
        click("xt_tv_determine");
        assertEquals("小号昵称格式不符", lastToast());
        type("xt_et_small", "战士二号");
        click("xt_tv_determine");
        waitFor("the new row", () -> rows() == 2 && showsText("战士二号"));
        assertEquals("添加成功", lastToast());
        click("xt_iv_default"); // the new one becomes the default sub-account
        waitFor("the new default", () -> account.subs.get(1).isDefault == 1 && account.subs.get(0).isDefault == 0);

        click("xt_iv_update"); // the last row's
        assertEquals("战士二号", text("xt_et_small"));
        type("xt_et_small", "法师三号");
        click("xt_tv_determine");
        waitFor("the renamed row", () -> showsText("法师三号"));
        assertEquals("法师三号", account.subs.get(1).nickname);

        click("xt_iv_delete");
        click("xt_tv_confirm_submit");
        type("xt_edit_code", "0000"); // never drawn: the captcha has no 0
        click("xt_tv_confirm_submit");
        assertEquals("验证码错误", lastToast());
        type("xt_edit_code", CodeUtils.getInstance().getmCode().toLowerCase());
        click("xt_tv_confirm_submit");
        waitFor("the row gone", () -> rows() == 1 && !showsText("法师三号"));
        assertEquals("删除成功", lastToast());
        assertEquals(1, account.subs.size());
    }

    @Test
    public void switchesToAnotherSubAccount() {
        List<String> heard = new ArrayList<>();
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                heard.add("logout");
            }

            @Override
            public void onFailed(String message, String trace) {
                heard.add("failed");
            }
        });
        String uid = server.addSubAccount(account, "刺客四号").uid;
        click("ll_back");
        click("xt_rl_trumpet_manage");
        waitFor("both rows", () -> rows() == 2);

        ListView list = view("pcenter_sublist");
        list.getChildAt(1).performClick(); // the row of 刺客四号
        click("xt_tv_cutover_sub_account");
        click("xt_alert_dialog_tv_confirm_submit");
        assertEquals("[logout]", heard.toString());
        assertEquals(uid, new ConfigUtils(app()).getString("xt_is_switch_trumpet", ""));
        assertTrue("the user centre closes", menu.isFinishing());
    }

    private static int rows() {
        ListView list = find("pcenter_sublist");
        return list == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
