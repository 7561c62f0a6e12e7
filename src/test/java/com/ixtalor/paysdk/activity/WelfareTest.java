/*
 * Hosts the welfare tab under the id Module5 for a logged-in user and checks its grid. The three
 * entries must appear, and the grid must be laid out two cells wide. Tapping the welfare-coin shop
 * entry shows a prompt, and its confirm starts a view intent to the app's home page. The test then
 * hosts the welfare description page and checks its explanatory text and back button.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Welfare tab and the welfare-coin page. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void welfareGridLeadsToTheAppAndTheCoinPageExplains() throws Exception {
        loggedIn(startServer());
        initSdk();
        hosted(WelfareActivity.class, "Module5");
        waitFor("the welfare grid", () -> showsText("每日签到") && showsText("福利币商城") && showsText("邀请有礼"));
        ViewGroup grid = view("xt_grid_layout");
        // A positive width shows that layout has really run, so the half-width check that follows
        // is not comparing zeros.
        assertTrue(grid.getWidth() > 0);
        // Each cell takes half of the grid's width, so two cells share a row.
        assertEquals(grid.getWidth() / 2, grid.getChildAt(0).getWidth());

        row("xt_grid_layout", "福利币商城").performClick();
        waitFor("the prompt", () -> showsText("前往APP查看更多福利"));
        click("xt_tv_confirm_submit");
        // The prompt's confirm starts the app from the application, so the recorded Intent is read
        // from its shadow.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("xt3011://gameapp?page=home_page", intent.getDataString());

        hosted(WelfareDescriptionActivity.class, "WelfareDescriptionActivity");
        assertTrue(showsText("福利币可在游戏内消费时抵扣现金"));
        click("ll_back");
    }
}
