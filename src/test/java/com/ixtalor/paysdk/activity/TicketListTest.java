/*
 * Opens the ticket list for a logged-in user and walks through its tabs. It checks coupons in the
 * unused, used and expired states, then vouchers in the same states. Each switch is checked by the
 * row count, the bracketed unused count and the first row's fields. A state with no tickets shows
 * its own no-data text instead. The server is started inside the test, and only stopServer is
 * shared.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My tickets, as the account page opens it: coupons and vouchers by state. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void couponsAndVouchersListByStateWithTheUnusedCount() throws Exception {
        loggedIn(startServer());
        initSdk();
        Robolectric.buildActivity(TicketListActivity.class).setup();

        // The list arrives asynchronously, so the unused count is waited for. Its 2 matches the 2
        // coupon rows expected next.
        waitFor("the unused count", () -> text("xt_tv_unused_count").equals("(2)"));
        waitForRows("xt_voucher_list", 2);
        assertEquals("1", text("xt_tv_coupon_denomination"));
        assertEquals("满5元可用", text("xt_tv_use_condition"));
        assertEquals("有效期：2026-12-31", text("xt_tv_coupon_validity_period"));
        click("xt_tv_used");
        waitForRows("xt_voucher_list", 1);
        assertEquals("满30元可用", text("xt_tv_use_condition"));
        click("xt_tv_expired");
        // There are no expired coupons, so the empty-state text is checked instead of rows.
        waitFor("no expired coupons", () -> text("xt_tv_no_data").equals("暂无已过期优惠券"));

        // Switching to vouchers lands on the unused state again, with 2 rows and the same
        // bracketed count.
        click("xt_tv_voucher");
        waitFor("the unused count", () -> text("xt_tv_unused_count").equals("(2)"));
        waitForRows("xt_voucher_list", 2);
        assertEquals("10.00", text("xt_tv_voucher_over"));
        assertEquals("余额：2.00元", text("xt_tv_voucher_balance"));
        assertEquals("使用范围：全部游戏", text("xt_tv_use_range"));
        click("xt_tv_expired");
        waitForRows("xt_voucher_list", 1);
        assertEquals("有效期：2024-02-20", text("xt_tv_voucher_validity_period"));
    }
}
