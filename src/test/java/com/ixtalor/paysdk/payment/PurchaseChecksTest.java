package com.ixtalor.paysdk.payment;

import static com.ixtalor.paysdk.payment.PayTestSupport.buy;
import static com.ixtalor.paysdk.payment.PayTestSupport.game;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What stops a purchase before paying: the real-name reminder and the anti-addiction check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChecksTest {

    /**
     * Collects the result codes the SDK's callback hands back; both tests expect it to stay empty,
     * since neither purchase gets as far as paying.
     */
    private final List<Integer> results = new ArrayList<>();

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void accountWithoutRealNameIsRemindedOnEveryPayTap() throws Exception {
        loggedIn(startServer());
        initSdk();
        // These two values are set after loggedIn, which does not touch them, and before buy opens
        // the checkout, so the checkout starts from them.
        LoginUserModel.getInstance().setIdCardStatus(1);
        LoginUserModel.getInstance().setIdcard("");
        buy(game(), 6, results);

        // The reminder shows as soon as the checkout opens; confirming dismisses it, and a later
        // pay tap brings it back, which is what "every pay tap" means here.
        assertTrue(showsText("未实名认证的用户不能充值"));
        click("xt_tv_sure");
        assertNull(find("xt_tv_continue_auth"));
        click("xt_tv_pay");
        assertNotNull(find("xt_tv_continue_auth"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void minorOutsidePlayHoursGetsTheTimeOutAndTheCheckoutCloses() throws Exception {
        String minor = "110101201501011234";
        loggedIn(startServer()).idcard = minor;
        LoginUserModel.getInstance().setIdcard(minor);
        initSdk();
        Activity checkout = buy(game(), 6, results);

        // The checkout closes on its own after a reply, so waitFor runs the main looper until
        // isFinishing turns true, for 10 s at most.
        waitFor("the checkout to close", checkout::isFinishing);
        // open() in buy has already taken the checkout's intent off the queue, so this is the
        // first activity requested after it.
        Intent timeOut = shadowOf(app()).getNextStartedActivity();
        assertEquals(AntiAddictionDialog.class.getName(), timeOut.getComponent().getClassName());
        assertTrue(results.isEmpty());
    }
}
