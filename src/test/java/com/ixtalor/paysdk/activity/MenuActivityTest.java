/*
 * Checks the user-centre menu that a tap on the floating ball opens: the tab checked at start, the
 * red dots on the message and game tabs, the page each of the five tabs embeds, and how embedded
 * pages follow the menu's lifecycle. Before each test, UserCentre.gameAfterLogin logs the user in
 * and starts the game. UserCentre.openMenu then taps the ball and builds MenuActivity through
 * AppTestSupport.open, returning once the account page shows the user. Pages live in the menu's
 * localActivityManager, so the tests read them from there.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.top;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixtalor.paysdk.view.MCenterRadioButton;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.ContentEndpoints;

/** The user centre's menu: its five tabs and the red dots on the message and game tabs. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Every test needs a logged-in game with its floating ball shown, because openMenu taps that
     * ball.
     */
    @Before
    public void logIn() throws Exception {
        UserCentre.gameAfterLogin();
    }

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void menuOpensOnTheAccountPageWithRedDotsAndCloses() throws Exception {
        // notices unread, but every gift given out
        JSONArray gifts = ContentEndpoints.data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) gifts.getJSONObject(i).put("num", 0);
        MenuActivity menu = UserCentre.openMenu();

        assertTrue(((RadioButton) view("xt_rb_account")).isChecked());
        assertTrue(menu.localActivityManager.getCurrentActivity() instanceof AccountActivity);
        // The dot is set only after the server's reply arrives, so this runs the looper until it
        // shows.
        waitFor("the message tab's dot", () -> dotShown("xt_rb_message"));
        assertFalse(dotShown("xt_rb_game"));

        click("view_close_menu");
        // isFinishing is checked rather than destroyed, because nothing drives the menu's
        // controller on to destroy here.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MenuActivity menu = UserCentre.openMenu();
        FrameLayout frame = view("xt_fl_activity_menu");
        // Each pair holds a tab's id name and the simple class name of the page that tab should
        // embed.
        String[][] tabs = {{"xt_rb_message", "MessageActivity"}, {"xt_rb_game", "GameActivity"},
                {"xt_rb_waiter", "CustomerActivity"}, {"xt_rb_welfare", "WelfareActivity"}, {"xt_rb_account", "AccountActivity"}};
        for (String[] tab : tabs) {
            click(tab[0]);
            Activity page = menu.localActivityManager.getCurrentActivity();
            assertTrue(tab[1], page.getClass().getSimpleName().equals(tab[1]));
            // The menu shows a page by putting the page's decor view as the frame's first child,
            // so this is the same object and not a copy.
            assertSame(page.getWindow().getDecorView(), frame.getChildAt(0));
        }
    }

    @Test
    public void theOpenPagesFollowTheMenuUntilItCloses() throws Exception {
        MenuActivity menu = UserCentre.openMenu();
        // top() is the controller of MenuActivity, since open() built it last.
        ActivityController<? extends Activity> controller = top();
        AccountActivity account = (AccountActivity) menu.localActivityManager.getCurrentActivity();
        // The wallet opens inside the account page's own LocalActivityManager, one level below the
        // menu's.
        click("xt_ll_wallet_over");
        Activity wallet = account.localActivityManager.getCurrentActivity();
        assertTrue(account.isResumed() && wallet.isResumed());

        // Pausing only the menu's controller must reach both nested pages.
        controller.pause();
        assertFalse(account.isResumed() || wallet.isResumed());
        controller.resume();
        assertTrue(account.isResumed() && wallet.isResumed());

        click("view_close_menu");
        // Closing finishes the menu, and the controller then drives pause, stop and destroy, so
        // the destroy reaches both embedded pages.
        controller.pause().stop().destroy();
        assertTrue(account.isDestroyed() && wallet.isDestroyed());
    }

    /**
     * Reads the private isShowDot field of MCenterRadioButton by reflection. A lookup failure
     * becomes an AssertionError, so callers need no throws clause.
     */
    private static boolean dotShown(String tab) {
        try {
            Field dot = MCenterRadioButton.class.getDeclaredField("isShowDot");
            dot.setAccessible(true);
            return dot.getBoolean(view(tab));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
