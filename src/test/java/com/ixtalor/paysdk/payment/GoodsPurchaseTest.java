/*
 * Covers the game's purchase call end to end against the test server. setUp logs in, initialises
 * the SDK, gives the account an ADULT ID number, a phone and a payment password, then opens the
 * game's activity. buy starts a purchase, and each result code the game receives is appended to
 * results: 1 follows a completed payment and 0 an unpaid or abandoned one. The tests cover
 * vouchers, a coupon and the balance paying in full, and an order reply with altered method flags.
 * They also cover a short balance going on to web pay, a gateway payment, leaving the pay page,
 * password errors, and a purchase with no login.
 */
package com.ixtalor.paysdk.payment;

import static com.ixtalor.paysdk.payment.PayTestSupport.ADULT;
import static com.ixtalor.paysdk.payment.PayTestSupport.buy;
import static com.ixtalor.paysdk.payment.PayTestSupport.game;
import static com.ixtalor.paysdk.payment.PayTestSupport.inPage;
import static com.ixtalor.paysdk.payment.PayTestSupport.page;
import static com.ixtalor.paysdk.payment.PayTestSupport.pageReports;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PaymentEndpoints;
import standin.StandInServer;

/** The game's purchase call through the checkout, the password, the method picker and the web pay page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPurchaseTest {

    /**
     * Result codes in the order the game received them. A test that expects no outcome asserts the
     * list is still empty.
     */
    private final List<Integer> results = new ArrayList<>();
    private StandInServer.Account account;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        account = loggedIn(startServer());
        initSdk();
        account.idcard = ADULT;
        account.mobile = "13800138000";
        account.payPassword = "123456";
        game = game();
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void voucherCouponAndCreditedBalancePayInFull() {
        // Balance 10 at price 6: the voucher 2.00 and coupon 1.00 take off 3.0, and the balance
        // pays the other 3.0. That leaves 0.0 to pay and 7.0 of balance afterwards.
        account.balance = 10;
        Activity checkout = buy(game, 6, results);
        // voucher 2.00 and coupon 1.00 first, the balance the rest
        waitFor("the amounts", () -> find("xt_tv_over_pay_price") != null && text("xt_tv_over_pay_price").equals("-￥3.0"));
        assertEquals("共2张可用", text("xt_tv_voucher_num"));
        assertEquals("共1张可用", text("xt_tv_coupon_num"));
        assertEquals("￥0.0", text("xt_tv_pay_amount"));

        click("xt_tv_pay");
        waitFor("the password popup", () -> find("xt_custom_pwd_input") != null);
        type("xt_custom_pwd_input", "123456");
        click("xt_tv_submit");

        waitFor("the game's result", () -> !results.isEmpty());
        // One result of 1 after the password, and the balance going from 10 to 7 shows the server
        // charged the 3.0 left after deductions.
        assertEquals(Collections.singletonList(1), results);
        assertEquals(7.0, account.balance, 0.001);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void withVouchersOffAndNoDiscountTheCouponAndBalanceApplyAndOnlyBackLeaves() throws Exception {
        account.balance = 10;
        // Replaces the server's order-creation reply for this test only. Its payListExtend flags
        // and app_discount decide which deductions the checkout offers.
        StandInServer.get().on("sdk/createSpendOrderNews", r -> StandInServer.ok(new JSONObject()
                .put("ordernumber", "SO1").put("game_icon", "").put("balance", "10.00").put("welfare", "8")
                .put("app_discount", new JSONObject().put("pay_extend_id", 0).put("value", 10))
                .put("payListExtend", new JSONArray()
                        .put(new JSONObject().put("pay_code", "balancepay").put("pay_status", false))
                        .put(new JSONObject().put("pay_code", "couponpay").put("pay_status", true))
                        .put(new JSONObject().put("pay_code", "discountpay").put("pay_status", true))
                        .put(new JSONObject().put("pay_code", "moneypay").put("pay_status", true)))));
        Activity checkout = buy(game, 6, results);
        // coupon 1.00 first, the balance the rest
        waitFor("the amounts", () -> find("xt_tv_over_pay_price") != null && text("xt_tv_over_pay_price").equals("-￥5.0"));
        assertEquals("共1张可用", text("xt_tv_coupon_num"));
        assertEquals("￥0.0", text("xt_tv_pay_amount"));

        // A key other than back is not treated as leaving: no result is sent and the checkout
        // stays open.
        checkout.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(results.isEmpty() && !checkout.isFinishing());
        // Back leaves at once with result 0, with no confirm step, unlike leaving the web pay
        // page.
        checkout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Collections.singletonList(0), results);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void notEnoughBalanceLeavesTheRestToAlipayWhosePageReportsUnpaid() {
        // Balance 1 at price 6: the deductions take off 3.0 and the balance covers 1.0, leaving
        // the 2.0 expected for a payment method.
        account.balance = 1;
        Activity checkout = buy(game, 6, results);
        waitFor("the amounts", () -> text("xt_tv_pay_amount").equals("￥2.0"));
        click("xt_tv_pay");
        waitFor("the password popup", () -> find("xt_custom_pwd_input") != null);
        type("xt_custom_pwd_input", "123456");
        click("xt_tv_submit");
        waitFor("the methods", () -> find("xt_layout_zfb_pay") != null);
        click("xt_layout_zfb_pay");
        click("xt_tv_to_pay");

        Activity payPage = open(XTPayActivity.class);
        assertTrue(page().contains("待支付 6.00 元"));
        // The text of the page's paragraph with id r is passed back as the page's report, so the
        // outcome is whatever the served page states.
        pageReports(inPage("<p id=\"r\">(.*?)</p>"));

        assertEquals(Collections.singletonList(0), results);
        assertTrue(payPage.isFinishing() && checkout.isFinishing());
        // The balance stays at 1.0, so none of it was taken while the web payment stayed unpaid.
        assertEquals(1.0, account.balance, 0.001);
    }

    @Test
    public void weChatPageDecidesThePaymentOnceTheGatewayIsPaid() throws Exception {
        Activity checkout = buy(game, 3, results);
        waitFor("the voucher", () -> find("xt_root_layout") != null);
        click("xt_root_layout");
        assertEquals("￥3.0", text("xt_tv_pay_amount"));
        click("xt_tv_pay");
        waitFor("both methods", () -> find("xt_layout_wx_pay") != null && find("xt_layout_zfb_pay") != null);
        click("xt_tv_to_pay");

        open(XTPayActivity.class);
        // The order number is read from the page and marked paid on the server before the page
        // reports. The SDK then finds the order paid with the gateway, and the game gets 1.
        String ordernumber = inPage("订单 (\\w+)");
        PaymentEndpoints.markPaid(ordernumber);
        pageReports("{\"code\":1,\"msg\":\"支付成功\"}");

        assertEquals(Collections.singletonList(1), results);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void leavingThePayPageUnpaidAsksFirstThenReportsFailure() {
        PayInfo info = new PayInfo();
        info.setResult("<p>支付页</p>");
        // Calls webPay directly with one PayInfo whose result is the page's HTML, with no checkout
        // in front of it.
        XTApi.payment().webPay(game, new ArrayList<>(Collections.singletonList(info)), results::add);
        Activity payPage = open(XTPayActivity.class);

        payPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(showsText("确认放弃支付？"));
        click("xt_tv_confirm_submit");

        assertEquals(Collections.singletonList(0), results);
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void wrongOrShortPaymentPasswordIsRefused() {
        account.balance = 10;
        buy(game, 6, results);
        waitFor("the amounts", () -> text("xt_tv_pay_amount").equals("￥0.0"));
        click("xt_tv_pay");
        waitFor("the password popup", () -> find("xt_custom_pwd_input") != null);

        // Three digits fail the six-digit check at once, without a request. Six wrong digits go to
        // the server, whose answer arrives later, hence the wait.
        type("xt_custom_pwd_input", "123");
        click("xt_tv_submit");
        assertEquals("请输入6位纯数字的支付密码", lastToast());
        type("xt_custom_pwd_input", "654321");
        click("xt_tv_submit");
        waitFor("the server's answer", () -> "支付密码错误".equals(lastToast()));

        assertTrue(find("xt_custom_pwd_input") != null);
        assertTrue(results.isEmpty());
        // The popup stays open, no result is sent and the balance stays at 10, so a refused
        // password charges nothing.
        assertEquals(10.0, account.balance, 0.001);
    }

    @Test
    public void notLoggedInOpensNoCheckout() {
        // With an empty token, goods stops before opening anything: a toast, no started activity
        // and no result.
        LoginUserModel.getInstance().setToken("");
        XTApi.payment().goods(game, new OrderInfo(), results::add);
        assertEquals("用户未登录", lastToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }
}
