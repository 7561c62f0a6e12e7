package com.ixtalor.paysdk.activity;

import static com.ixtalor.paysdk.activity.UserCentre.click;
import static com.ixtalor.paysdk.activity.UserCentre.view;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.paysdk.view.MCenterRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.AccountEndpoints;
import standin.StandInServer;

/** The user centre's menu: its five tabs and the red dots on the message and game tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEmbeddedActivity.class)
public class MenuActivityTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = startServer();
        loggedIn(server);
        UserCentre.gameAfterLogin();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuOpensOnTheAccountPageWithRedDotsAndCloses() throws Exception {
        AccountEndpoints.unreadMessages = 2;
        AccountEndpoints.unclaimedGifts = 0;
        MenuActivity menu = UserCentre.open();

        assertTrue(((RadioButton) view("xt_rb_account")).isChecked());
        assertTrue(menu.localActivityManager.getCurrentActivity() instanceof AccountActivity);
        waitFor("the message tab's dot", () -> dotShown("xt_rb_message"));
        assertFalse(dotShown("xt_rb_game"));

        click("view_close_menu");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        // the message, game, customer-service and welfare pages' layouts are another part of the work
        assumeTrue(ResHelper.getLayout(app(), "xt_activity_welfare") > 0);
        MenuActivity menu = UserCentre.open();
        FrameLayout frame = view("xt_fl_activity_menu");
        String[][] tabs = {{"xt_rb_message", "MessageActivity"}, {"xt_rb_game", "GameActivity"},
                {"xt_rb_waiter", "CustomerActivity"}, {"xt_rb_welfare", "WelfareActivity"}, {"xt_rb_account", "AccountActivity"}};
        for (String[] tab : tabs) {
            click(tab[0]);
            Activity page = menu.localActivityManager.getCurrentActivity();
            assertTrue(tab[1], page.getClass().getSimpleName().equals(tab[1]));
            assertSame(page.getWindow().getDecorView(), frame.getChildAt(0));
        }
    }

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
