/*
 * Logs the stored account in up to the real-name prompt and picks visitor mode there. The server
 * then reports the play time as used up. The test checks that the timeout is logged, that a prompt
 * is shown, and that confirming it clears the login token.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.adapterLogged;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.TextHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoginEndpoints;

/** Visitor mode chosen at the real-name prompt, until the visitor's play time runs out. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void aVisitorIsStoppedWhenThePlayTimeRunsOut() throws Exception {
        RealNameTest.loginToThePrompt(storedLogin(null));
        // The left button at the real-name prompt chooses visitor mode instead of verifying.
        click("xt_tv_left");
        waitFor("visitor mode", () -> adapterLogged("实名认证回调：未实名认证"));

        // An onlineState of 2 makes the next online-time answer report the limit as exceeded. The
        // clock then moves one minute so the poll runs.
        LoginEndpoints.data.put("onlineState", 2);
        advance(60_000);
        waitFor("the online-time result", () -> adapterLogged("超过限定防沉迷时间，用户下线"));
        open(AntiAddictionAlertDialog.class);
        assertEquals("操作提示", text("xt_tv_title"));
        click("xt_tv_right");
        // An empty token in the shared LoginUserModel means the player was logged out.
        assertTrue("logged out", TextHelper.isEmpty(LoginUserModel.getInstance().getToken()));
    }
}
