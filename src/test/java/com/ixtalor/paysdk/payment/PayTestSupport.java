package com.ixtalor.paysdk.payment;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.windows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.utils.ResHelper;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the payment tests share: the game's purchase call, the screens it starts, the web pay page. */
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
        return next(game);
    }

    /** Opens the activity that the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The HTML the web pay page shows. */
    public static String page() {
        return shadowOf((WebView) view("xt_pay_web_view")).getLastLoadData().data;
    }

    /** The first group of the pattern in the page. */
    public static String inPage(String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(page());
        if (!matcher.find()) throw new AssertionError("no " + regex + " in the page");
        return matcher.group(1);
    }

    /** What the page's script does: reports the result text to the bridge, then the user confirms. */
    public static void pageReports(String result) {
        XTPayActivity.JavaScriptInterface bridge = (XTPayActivity.JavaScriptInterface)
                shadowOf((WebView) view("xt_pay_web_view")).getJavascriptInterface("android");
        bridge.payRes(result);
        bridge.payResConfirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list in the pull-to-refresh view up past its end, which asks for the next page. */
    public static void pullUp(String springId, String listId) {
        ListView list = view(listId);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View spring = view(springId);
        long t = SystemClock.uptimeMillis();
        float x = spring.getWidth() / 2f, y = spring.getHeight() - 10;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list. */
    public static void clickRow(String listId, int position) {
        ListView list = view(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown view with this resource id name, where several views share it (pages shown and
     * hidden in one window); or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(String idName) {
        int id = ResHelper.getIdByName(app(), "id", idName);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = shownIn(roots.get(i), id);
            if (view != null) return (T) view;
        }
        return null;
    }

    private static View shownIn(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownIn(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    public static String shownText(String idName) {
        return ((TextView) shown(idName)).getText().toString();
    }

    /** Waits until the list shows this many rows. */
    public static void waitForRows(String listId, int rows) {
        waitFor(rows + " rows", () -> {
            ListView list = shown(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
    }
}
