package com.ixtalor.paysdk.wallet;

import static com.ixtalor.paysdk.payment.PayTestSupport.inPage;
import static com.ixtalor.paysdk.payment.PayTestSupport.pageReports;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.pull;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ixtalor.paysdk.payment.XTPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import standin.PaymentEndpoints;
import standin.StandInServer;

/** The wallet page of the user centre and its recharge page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The server-side account, kept so a test can compare its balance with what the pages show.
     */
    private StandInServer.Account account;

    @Before
    public void setUp() throws Exception {
        account = loggedIn(startServer());
        initSdk();
        // The pages show this balance as "10.00".
        account.balance = 10;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Puts a package with this name into the shadow package manager, so the app finds it
        // installed.
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void walletShowsTheBalanceAndPagesAndFiltersTheDetails() {
        Robolectric.buildActivity(WalletActivity.class).setup();
        waitFor("the balance", () -> text("xt_tv_over").equals("10.00"));
        assertEquals("8", text("xt_tv_welfare_coin"));
        // The first page of details holds 10 rows.
        waitForRows("xt_wallet_list", 10);

        pull("xt_wallet_spring", false);
        // Loading more adds a second page of 2 rows (10 + 2 = 12). The next pull finds nothing
        // more and only shows a toast.
        waitForRows("xt_wallet_list", 12);
        pull("xt_wallet_spring", false);
        waitFor("the end of the list", () -> "没有更多了~".equals(lastToast()));

        click("xt_tv_condition");
        // Picking the filter row at position 1 reloads the list with 5 rows, and the filter label
        // shows that choice.
        clickRow("list", 1);
        waitForRows("xt_wallet_list", 5);
        assertEquals("收入", text("xt_tv_condition"));
    }

    @Test
    public void rechargePaidAtTheGatewayCreditsTheBalance() throws Exception {
        // The wallet is kept so its balance view can be read after the recharge page reloads it.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor("the balance", () -> text("xt_tv_over").equals("10.00"));
        // the wallet's recharge button opens this page inside the wallet, with the balance shown
        Robolectric.buildActivity(WalletRechargeActivity.class,
                new Intent().putExtra("money", "10.00")).setup().get();
        // The 500 option makes the expected result 10 + 500 = 510.00.
        click("xt_text_pay_500");
        click("xt_tv_pay");

        // open waits until the app asks for the payment page, then builds it.
        open(XTPayActivity.class);
        PaymentEndpoints.markPaid(inPage("订单 (\\w+)"));
        // Reports a result with code 1 from the page, as the gateway would.
        pageReports("{\"code\":1,\"msg\":\"支付成功\"}");

        waitFor("the recharge result", () -> "充值成功".equals(lastToast()));
        assertEquals("510.00", text("xt_tv_current_balance"));
        waitFor("the wallet to reload", () -> ((TextView) wallet.findViewById(id("xt_tv_over")))
                .getText().toString().equals("510.00"));
        // The server-side balance is a double, so it is compared within 0.001.
        assertEquals(510.0, account.balance, 0.001);
    }

    @Test
    public void aCustomAmountKeepsItsDecimalPointWhereTheLocaleUsesAComma() {
        // The default locale is global to the JVM, so the finally block puts it back for the tests
        // that follow.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Robolectric.buildActivity(WalletRechargeActivity.class,
                    new Intent().putExtra("money", "10.00")).setup().get();
            click("xt_text_pay_customize");
            type("xt_et_amount", "12.5");
            // Under the German locale "12.5" must still come out as "12.50", with a point and not
            // a comma.
            assertEquals("12.50", text("xt_tv_amount"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void emptyAmountAndUnpaidPageAreRefused() {
        Robolectric.buildActivity(WalletRechargeActivity.class,
                new Intent().putExtra("money", "10.00")).setup().get();
        click("xt_text_pay_customize");
        // The custom option is chosen but no amount is typed, so paying is refused with a toast.
        click("xt_tv_pay");
        assertEquals("请选择充值金额", lastToast());

        click("xt_text_pay_200");
        click("xt_tv_pay");
        open(XTPayActivity.class);
        // Reports whatever text the page's r paragraph holds, without marking the order paid on
        // the server.
        pageReports(inPage("<p id=\"r\">(.*?)</p>"));

        assertEquals("支付失败", lastToast());
        // The refused payment leaves the server-side balance at 10.
        assertEquals(10.0, account.balance, 0.001);
    }
}
