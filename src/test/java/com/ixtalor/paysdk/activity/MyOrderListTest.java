/*
 * Runs the order list screen against the test server with a logged-in user. setUp starts the
 * server, logs in and initialises the SDK before each test, and stopServer shuts the server down
 * after it. One test loads pages by pulling up until the end-of-list toast shows, opens an order
 * from the second page and goes back. The other gives the user a token the server rejects, so the
 * server's own expiry message shows as a toast.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.pull;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders, as the account page opens it, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    @Before
    public void setUp() throws Exception {
        loggedIn(startServer());
        initSdk();
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void ordersLoadPageByPageAndAnOrderOnPageTwoOpensItsDetail() {
        Robolectric.buildActivity(MyOrderListdActivity.class).setup();
        // The first page fills 10 rows, and the order id, name and time checked next belong to its
        // first row.
        waitForRows("xt_recharge_list_view", 10);
        assertEquals("订单号：SO2025050100012", text("xt_tv_spend_order_id"));
        assertEquals("购买游戏内60钻石商品", text("xt_tv_spend_order_comm_name"));
        assertEquals("2025-05-12 20:10", text("xt_tv_spend_order_create_time"));

        // One pull up appends the second page, bringing the rows from 10 to 12. A further pull
        // gets nothing more and only toasts the end of the list.
        pull("xt_recharge_spinner", false);
        waitForRows("xt_recharge_list_view", 12);
        pull("xt_recharge_spinner", false);
        waitFor("the end of the list", () -> "已经到底部了".equals(lastToast()));

        // The first page filled only 10 rows, so row 11 can only have come from the second page.
        // This checks that orders loaded by paging open their detail too.
        clickRow("xt_recharge_list_view", 11);
        waitFor("the detail", () -> find("xt_tv_order_info_states") != null && text("xt_tv_order_name").equals("首充礼包"));
        assertEquals("交易成功", text("xt_tv_order_info_states"));
        assertEquals("SO2025050100001", text("xt_tv_order_number"));
        assertEquals("钻石x120、限定时装", text("xt_tv_props"));
        click("ll_back");
        // After going back the list expects 10 rows, the first page's count, not the 12 seen
        // before.
        waitForRows("xt_recharge_list_view", 10);
    }

    @Test
    public void expiredLoginShowsTheServersMessage() {
        // The token is set before the activity is built, so the list's first request already
        // carries it.
        LoginUserModel.getInstance().setToken("expired");
        Robolectric.buildActivity(MyOrderListdActivity.class).setup();
        waitFor("the message", () -> "登录已过期，请重新登录".equals(lastToast()));
    }
}
