/*
 * Logs the stored account in automatically, then checks the notice the SDK shows once the game has
 * received onLogin. It checks the notice's title and text, that its confirm button opens the
 * notice page under the server's baseUrl, and that the notice then closes.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoginEndpoints;
import standin.StandInServer;

/** The game's notice shown over the game after login, with a link to its page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void theNoticeFollowsTheLoginAndOpensItsPage() throws Exception {
        storedLogin(null);
        // Changed before startGame, so the login answer already carries it.
        LoginEndpoints.data.getJSONObject("realName").put("idcard_status", 0); // no real-name check
        startGame();
        advance(3000);
        // The notice is only awaited after Lua has the login, which keeps the order the test's
        // name describes.
        gameLogin();

        waitFor("the notice", () -> showsText("开服公告"));
        assertEquals("青云区今日10点火爆开启，登录即送新手礼包！", text("xt_tv_content"));
        click("xt_tv_confirm_submit");
        // getNextStartedActivity returns the intent the click started. Its data must be baseUrl
        // followed by notice/1001.
        assertEquals(StandInServer.get().baseUrl + "notice/1001", shadowOf(app()).getNextStartedActivity().getDataString());
        // The notice view is gone once its page has been opened.
        assertNull(find("xt_tv_content"));
    }
}
