/*
 * Tests the order checkout XTChoosePayActivityOrder against the test server. setUp logs in an
 * account, gives it an adult id number, a mobile and a payment password, and hands a 6-unit order
 * to XTApi.payment().goods. Result codes sent to that call's callback are collected in results.
 * The activity is then built directly and the test waits for its three payment rows. Each test
 * picks vouchers through XTChooseVoucherActivity, may tick row 2 (the third-party row), and pays
 * through the password dialog. results then shows what the game was told.
 */
package com.ixtalor.paysdk.activity;

import static com.ixtalor.paysdk.payment.PayTestSupport.ADULT;
import static com.ixtalor.paysdk.payment.PayTestSupport.game;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.payment.XTPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * The alternative checkout: nothing in the app starts it; it pays the order that the game's
 * purchase call handed to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePayOrderTest {

    /**
     * The tests expect exactly one code, 1, after an order is fully paid, and an empty list after
     * a refusal.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Kept so chooseVoucher can hand it the picker's result and tests can check isFinishing.
     */
    private Activity checkout;

    @Before
    public void setUp() throws Exception {
        StandInServer.Account account = loggedIn(startServer());
        initSdk();
        // These fields are set on the server's account record; payWithPassword types the same
        // payment password.
        account.idcard = ADULT;
        account.mobile = "13800138000";
        account.payPassword = "123456";
        OrderInfo info = new OrderInfo();
        info.setCpNumber("CP1");
        info.setProductName("60钻石");
        info.setProductDesc("钻石x60");
        // Price 6: voucher row 0 leaves 4.0 to pay (so it is worth 2), while voucher row 1 brings
        // the amount to 0.0.
        info.setProductPrice(6);
        XTApi.payment().goods(game(), info, results::add);
        // setup() runs the activity up to resumed; the order list loads asynchronously, hence the
        // wait for its three rows.
        checkout = Robolectric.buildActivity(XTChoosePayActivityOrder.class).setup().get();
        waitForRows("xt_order_list_view", 3);
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void voucherChosenInThePickerPaysTheOrder() {
        assertTrue(text("xt_order_tv_order_id").startsWith("订单号：SO"));
        chooseVoucher(1);
        assertEquals("选中1张劵", text("xt_order_tv_voucher_count"));
        // At 0.0 nothing is left for a third-party method, so paying needs only the password.
        assertEquals("￥0.0去支付", text("xt_order_tv_pay"));

        payWithPassword();

        waitFor("the game's result", () -> !results.isEmpty());
        assertEquals(Collections.singletonList(1), results);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void nothingChosenOrTooSmallAVoucherAloneIsRefused() throws InterruptedException {
        // With nothing selected, the first tap only gives the "choose at least one payment method"
        // toast.
        click("xt_order_tv_pay");
        assertEquals("请选择至少一种支付方式", lastToast());
        chooseVoucher(0);
        Thread.sleep(1100); // the pay button takes one tap a second
        click("xt_order_tv_pay");
        // Voucher 0 alone leaves 4.0 unpaid, so paying is refused with the "voucher amount not
        // enough, choose third-party payment" toast and the game gets no result.
        assertEquals("抵用券金额不足,请选择第三方支付", lastToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void alipayTickedBeforeTheVoucherIsSentWhatTheVoucherLeaves() {
        clickRow("xt_order_list_view", 2); // Alipay, at the full price
        chooseVoucher(0);
        // 6 minus the voucher's 2 leaves 4.0 for the ticked row.
        assertEquals("￥4.0去支付", text("xt_order_tv_pay"));

        payWithPassword();
        // Here the check is only that XTPayActivity opens for the remaining amount; results is not
        // checked.
        open(XTPayActivity.class); // the gateway's page for the rest, not the server's 支付金额有误
    }

    @Test
    public void aVoucherThatCoversTheOrderDropsTheTickedAlipayAndAVolumeKeyReportsNothing() {
        clickRow("xt_order_list_view", 2); // Alipay, at the full price
        chooseVoucher(1);
        // Voucher 1 covers the full 6, so the earlier tick on row 2 no longer adds anything to
        // pay.
        assertEquals("￥0.0去支付", text("xt_order_tv_pay"));
        // The volume key is sent mid-flow; the single result of 1 checked below shows it added no
        // result of its own.
        checkout.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        payWithPassword();
        waitFor("the game's result", () -> !results.isEmpty());
        assertEquals(Collections.singletonList(1), results);
    }

    /** Taps pay and confirms with the account's payment password. */
    private void payWithPassword() {
        click("xt_order_tv_pay");
        // The password dialog appears asynchronously after the tap, so the test waits for its
        // field before typing.
        waitFor("the password dialog", () -> find("xt_et_password") != null);
        type("xt_et_password", "123456");
        click("xt_tv_submit");
    }

    /** Opens the voucher picker from the voucher row, ticks one and confirms. */
    private void chooseVoucher(int row) {
        // Row 0 of the order list is the voucher row that opens the picker.
        clickRow("xt_order_list_view", 0);
        Activity picker = open(XTChooseVoucherActivity.class);
        waitForRows("xt_voucher_list_view", 2);
        clickRow("xt_voucher_list_view", row);
        click("xt_voucher_tv_submit");
        // Results are not passed between these activities on their own, so the picker's request
        // intent, result code and result data are handed to checkout, then idle() runs before the
        // amount text is read.
        shadowOf(checkout).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
