/*
 * Tests real-name verification by two routes against the test server. The first goes through the
 * user centre's account page. A mismatched name and ID number is refused with a toast, and the
 * right pair succeeds. Both the server record and the login model then hold the data, the account
 * page's flag updates, and reopening shows only the verified page. The second opens the standalone
 * authentication screen and checks the empty-form toast. It then expects the callback the game
 * registered to receive code 1, the name and the first sub-account's uid.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** Real-name verification: the account page's row, and the single-screen AuthenticationActivity. */
@RunWith(RobolectricTestRunner.class)
public class VerifiedActivityTest {

    /**
     * The ID number that verification accepts for the name used here. The first test also tries a
     * number that differs from it only in the last character.
     */
    private static final String ID_CARD = "11010519491231002X";

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void verifiesTheRealNameFromTheAccountPage() throws Exception {
        StandInServer.Account account = UserCentre.gameAfterLogin();
        UserCentre.openMenu();
        click("xt_rl_verified");
        waitFor("the form", () -> find("xt_et_real_name") != null);
        type("xt_et_real_name", "张三");
        type("xt_et_id_card", "110105194912310021");
        click("xt_tv_next");
        assertEquals("姓名和身份证号码不匹配", lastToast());

        type("xt_et_id_card", ID_CARD);
        click("xt_tv_next");
        waitFor("the verified page", () -> find("xt_tv_verified_id_card") != null);
        assertEquals("认证成功", lastToast());
        assertEquals(ID_CARD, account.idcard);
        assertEquals("张三", LoginUserModel.getInstance().getRealname());
        // The account page behind the form updates its flag without being reopened, so the flag is
        // polled until it changes.
        waitFor("the account page's flag", () -> text("tv_verified_flag").equals("已填写"));

        click("ll_back");
        click("xt_rl_verified");
        waitFor("the verified page again", () -> find("xt_tv_verified_id_card") != null);
        assertNull("no form for a verified user", find("xt_et_real_name"));
    }

    @Test
    public void authenticationScreenVerifiesAndTellsTheGame() throws Exception {
        StandInServer.Account account = loggedIn(startServer());
        initSdk();
        AtomicReference<AuthResult> told = new AtomicReference<>();
        // The callback is registered before the screen is built. The reference stays null until
        // the SDK reports a result, which is what the later wait relies on.
        XTApi.auth().setOnAuthenticationCallback(told::set);
        Robolectric.buildActivity(AuthenticationActivity.class).setup();
        click("xt_tv_next");
        // Submitting an empty form is refused first, for the missing name.
        assertEquals("请输入真实姓名", lastToast());

        type("xt_et_real_name", "张三");
        type("xt_et_id_card", ID_CARD);
        click("xt_tv_next");
        waitFor("the result", () -> told.get() != null);
        assertEquals(1, told.get().getCode());
        assertEquals("张三", told.get().getRealName());
        // The uid reported to the game is that of the account's first sub-account.
        assertEquals(account.subs.get(0).uid, told.get().getUid());
        assertEquals(ID_CARD, text("xt_tv_verified_id_card"));
        assertNull("the form is gone", find("xt_et_id_card"));
        assertEquals("张三", LoginUserModel.getInstance().getRealname());
    }
}
