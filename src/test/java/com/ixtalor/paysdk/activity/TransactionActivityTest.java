/*
 * Hosts the trade listings screen inside another activity, under the id the game page uses. It
 * runs against the test server, and logIn sets up a logged-in user before each test. One test
 * checks the three listings, then taps the first one. That shows a prompt whose confirm button
 * starts a deep link carrying the listing's id and number. The other test stops the server first
 * and expects the network error text in place of the list. The server is kept in a field so that a
 * test can stop it before the screen loads.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The trade listings, a tab of the game page, embedded in a plain host as the game page does
 * (LocalActivityManager, id "TransactionActivity").
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = startServer();
        loggedIn(server);
        initSdk();
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void listingsShowAndATapOpensTheItemInTheApp() {
        hosted(TransactionActivity.class, "TransactionActivity");
        ListView list = view("xt_transaction_list_view");
        // The listings load asynchronously, so the adapter count is polled rather than read once.
        waitFor("the listings", () -> list.getAdapter().getCount() == 3);
        assertTrue(showsText("区服:一区 青云"));
        assertTrue(showsText("简述:满级战士，全套神装"));
        assertTrue(showsText("￥648.00"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the dialog", () -> find("xt_tv_content") != null);
        assertEquals("前往APP查看该商品", text("xt_tv_content"));
        click("xt_tv_confirm_submit");
        // Robolectric records activities started from the application instead of launching them.
        // So the deep link is read back here as the next started Intent.
        Intent app = shadowOf(app()).getNextStartedActivity();
        assertEquals("xt3011://gameapp?page=commodity_details&order_id=301&ordernumber=TX20240501001", app.getDataString());
    }

    @Test
    public void unreachableServerShowsANetworkError() {
        // Stopping the server before hosting makes the screen's first request fail, so the error
        // text appears where the list would be.
        server.stop();
        hosted(TransactionActivity.class, "TransactionActivity");
        waitFor("the error", () -> find("xt_tv_no_data") != null);
        assertEquals("网络异常", text("xt_tv_no_data"));
    }
}
