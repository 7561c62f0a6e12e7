package com.ixtalor.paysdk.payment;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.webkit.WebView;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the payment tests share: the game's purchase call, the checkout it starts, the web pay page. */
public final class PayTestSupport {

    /** An adult's ID card number (born 1990). */
    public static final String ADULT = "110101199001011234";

    private PayTestSupport() {
    }

    /** The game's activity. */
    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game buys an item at this price, as it calls the SDK; the result codes go to results. */
    public static Activity buy(Activity game, double price, List<Integer> results) {
        OrderInfo info = new OrderInfo();
        info.setCpNumber("CP" + SystemClock.uptimeMillis());
        info.setProductName("60钻石");
        info.setProductDesc("钻石x60");
        info.setProductPrice(price);
        XTApi.payment().goods(game, info, results::add);
        // open waits for the checkout's intent and builds the activity, since Robolectric starts
        // none itself.
        return open(GamePropsBuyActivity.class);
    }

    /** The HTML the web pay page shows. */
    public static String page() {
        // The data last passed to the WebView's loadData, not a URL; the view must be shown or
        // view fails the test.
        return shadowOf((WebView) view("xt_pay_web_view")).getLastLoadData().data;
    }

    /** The first group of the pattern in the page. */
    public static String inPage(String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(page());
        // Fails the test with the pattern named, so callers never get null.
        if (!matcher.find()) throw new AssertionError("no " + regex + " in the page");
        return matcher.group(1);
    }

    /** What the page's script does: reports the result text to the bridge, then the user confirms. */
    public static void pageReports(String result) {
        // The object the page's script reaches as "android"; payRes comes before payResConfirm, as
        // the script calls them, and idle then runs what both posted.
        XTPayActivity.JavaScriptInterface bridge = (XTPayActivity.JavaScriptInterface)
                shadowOf((WebView) view("xt_pay_web_view")).getJavascriptInterface("android");
        bridge.payRes(result);
        bridge.payResConfirm();
        idle();
    }
}
