/*
 * Walks the game-centre tab, hosted as "Module3", against the test server in one test. It checks
 * the counters and red dots, claims both coupons, and claims one gift from the list and another
 * from its GiftInfoActivity detail page. Last it opens a game activity's web page. Views of child
 * pages in game's LocalActivityManager are found with in(activity, name), and the dots are
 * expected to vanish once the claims are made.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.in;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Game centre tab: counters and red dots, coupons, gifts, game activities. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void claimingCouponsAndGiftsUpdatesTheCountersAndDots() throws Exception {
        loggedIn(startServer());
        initSdk();
        GameActivity game = hosted(GameActivity.class, "Module3");
        // The counters are filled asynchronously from the server, so the test waits for both.
        waitFor("the counters", () -> "(2)".equals(text("xt_tv_gift_count")) && "(3)".equals(text("xt_tv_transaction_count")));
        assertTrue(find("xt_iv_coupon_dot") != null && find("xt_iv_gift_dot") != null);

        waitFor("the coupons", () -> showsText("新人专享券"));
        // Each listed coupon is claimed in turn; the dot check comes only after both claims.
        for (String coupon : new String[]{"新人专享券", "五一限时券"}) {
            row("xt_discount_list_view", coupon).findViewById(id("xt_tv_status")).performClick();
            waitFor("the coupon claimed", () -> "领取优惠券成功".equals(lastToast())
                    && "已领取".equals(((TextView) row("xt_discount_list_view", coupon).findViewById(id("xt_tv_status"))).getText()));
        }
        waitFor("no coupon dot", () -> find("xt_iv_coupon_dot") == null);

        click("xt_layout_gift");
        waitFor("the gifts", () -> showsText("新手礼包") && showsText("剩余120"));
        row("xt_gift_list_view", "新手礼包").findViewById(id("xt_gift_receive")).performClick();
        // The gift code arrives asynchronously; the wait checks for its XT prefix.
        waitFor("the code", () -> String.valueOf(text("xt_gift_code")).startsWith("XT"));
        String code = text("xt_gift_code");
        // A second tap on the receive button copies the code shown, which is then compared with
        // the clipboard.
        click("xt_gift_receive");
        assertEquals("成功复制礼包码", lastToast());
        assertEquals(code, clipboard());
        // Claiming lowers the remaining count from 120 to 119, and the row swaps to a copy button.
        waitFor("the gift claimed", () -> showsText("剩余119")
                && row("xt_gift_list_view", "新手礼包").findViewById(id("xt_gift_copy")).isShown());

        clickRow("xt_gift_list_view", "五一豪华礼包");
        // The detail page is a child activity kept in game's LocalActivityManager under the id
        // "GiftInfoActivity".
        GiftInfoActivity info = (GiftInfoActivity) game.localActivityManager.getActivity("GiftInfoActivity");
        // The period is the start and end dates joined by two spaces, a dash and two spaces.
        assertEquals("2024-05-01  -  2030-05-05", ((TextView) in(info, "xt_gift_period")).getText().toString());
        in(info, "xt_gift_receive").performClick();
        waitFor("the second code", () -> showsText("领取成功") && in(info, "xt_gift_copy") != null);
        // The dialog showing the second code is cancelled so later lookups do not hit its views.
        ShadowDialog.getLatestDialog().cancel();
        waitFor("no gift dot", () -> find("xt_iv_gift_dot") == null);
        in(info, "xt_tv_back").performClick();
        // Back from the detail shows the list again, with 0 left for that gift, and removes the
        // full-screen frame from game.
        waitFor("the list again", () -> showsText("剩余0") && in(game, "xt_fl_activity_game_full") == null);

        click("xt_layout_active");
        waitFor("the game activities", () -> showsText("全服冲级赛"));
        clickRow("xt_movable_list_view", "全服冲级赛");
        // The activity page URL is built from the activity's id on the server.
        waitFor("the activity page", () -> (StandInServer.get().baseUrl + "page/game-activity-601")
                .equals(shadowOf((WebView) view("xt_movable_web_view")).getLastLoadedUrl()));
        click("xt_tv_back");
        assertTrue(find("xt_movable_web_view") == null);
    }

    /**
     * Reads the current text of the app's clipboard; a null clip would throw here.
     */
    private static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
