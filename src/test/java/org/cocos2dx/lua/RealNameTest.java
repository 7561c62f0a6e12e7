package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.adapterLogged;
import static org.cocos2dx.lua.LoginFlow.gameLogin;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.cocos2dx.lua.LoginFlow.storedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.service.PostPiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.LoginEndpoints;
import standin.StandInServer;

/** The real-name prompt and form after login, its failure prompt, the anti-addiction worker, PI reports. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @After
    public void tearDown() {
        stop();
    }

    /** Logs the stored account in and opens the real-name prompt the SDK started after it. */
    static AntiAddictionAlertDialog loginToThePrompt(StandInServer.Account account) throws Exception {
        startGame();
        advance(3000);
        assertTrue(gameLogin().endsWith("|" + account.subs.get(0).uid));
        AntiAddictionAlertDialog prompt = open(AntiAddictionAlertDialog.class);
        assertEquals("实名认证", text("xt_tv_title"));
        return prompt;
    }

    @Test
    public void verifyingTheRealNameCompletesTheLogin() throws Exception {
        StandInServer.Account account = storedLogin(null);
        AntiAddictionAlertDialog prompt = loginToThePrompt(account);
        click("xt_tv_right");
        click("xt_tv_confirm_submit");
        assertEquals("姓名不能为空！", lastToast());
        type("xt_tv_name", "李四");
        type("xt_tv_card", "110101199003074510");
        click("xt_tv_confirm_submit");
        assertEquals("请输入正确的证件号码", lastToast());
        type("xt_tv_card", "110101199003074514");
        click("xt_tv_confirm_submit");

        open(AntiAddictionAlertDialog.class);
        assertEquals("实名认证失败", text("xt_tv_title"));
        click("xt_tv_left");
        type("xt_tv_name", "张三");
        type("xt_tv_card", "110101199003074514");
        click("xt_tv_confirm_submit");

        waitFor("the verified login", () -> adapterLogged("实名成功userid = " + account.subs.get(0).uid));
        assertTrue(prompt.isFinishing());
        // Robolectric only records a started service; the test starts it as the system would.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(PostPiService.class.getName(), started.getComponent().getClassName());
        ServiceController<PostPiService> reporting = Robolectric.buildService(PostPiService.class, started).create().startCommand(0, 1);
        assertEquals("张三", account.realname);
        advance(60_000); // the worker's first poll comes at once or after a minute
        waitFor("the online-time result", () -> adapterLogged("用户满足防沉迷限制不做处理"));
        waitFor("the online report", () -> LoginEndpoints.piReports.stream().anyMatch(report -> "0".equals(report.get("bt"))));

        // Once the service has stopped, no report loop is left running.
        reporting.destroy();
        long reports = reportsMade();
        advance(100_000);
        assertEquals(reports, reportsMade());
    }

    /** The PI reports the app has sent, counted from its log line. */
    private static long reportsMade() {
        return ShadowLog.getLogsForTag("XTSDK-v2.0.6").stream().filter(log -> log.msg.startsWith("设备标识")).count();
    }
}
