package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertTrue;

import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.TextHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoginEndpoints;
import standin.StandInServer;

/** A real-named player whose play time is used up is shown AntiAddictionDialog and logged out. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void aRealPlayerPastTheTimeLimitIsLoggedOut() throws Exception {
        StandInServer.Account account = storedLogin(null);
        // The name and ID number are set before the game starts, so the login already sees a
        // real-named player.
        account.realname = "张三";
        account.idcard = "110101199003074514";
        // This is the value in the server's realName reply that the test relies on to bring up the
        // time-out notice.
        LoginEndpoints.data.getJSONObject("realName").put("visitor_time_out", 1);
        startGame();
        advance(3000);
        gameLogin();
        // open waits for the app to ask for the dialog and builds it, since Robolectric starts no
        // activity by itself.
        AntiAddictionDialog notice = open(AntiAddictionDialog.class);
        assertTrue(text("xt_tv_content").contains("游戏时间已用完"));
        click("xt_close");
        assertTrue(notice.isFinishing());
        // An empty token after the close is what this test takes as logged out.
        assertTrue("logged out", TextHelper.isEmpty(LoginUserModel.getInstance().getToken()));
    }
}
