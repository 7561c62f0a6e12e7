/*
 * Starts AppActivity before any of PERMISSIONS is granted and follows the permission prompt both
 * ways. On confirm, the test answers the system request by granting the permissions and pausing
 * and resuming the activity. It then builds the TransparencyActivity the game asked for and waits
 * for its login dialog, writing a screenshot of each step to target/screens/. On decline, exitOf
 * catches the System.exit call and the test checks the exit status, the home intent and the
 * finishing activity.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.PERMISSIONS;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.exitOf;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.screenshot;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.http.NetRequestURL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the game's AppActivity without the permissions it needs. Also the README's start
 * command, which writes what is on screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void confirmingThePromptLeadsToTheLoginDialog() throws Exception {
        startServer();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        waitFor("the permission prompt", () -> find("xt_permissions_prompt_confirm") != null);
        screenshot(game, "1-permission-prompt");

        click("xt_permissions_prompt_confirm");
        // Confirming asks the system for the permissions through an activity started for result,
        // identified by the platform's permission-request action.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // the user allows them in the system's dialog, and the game comes back to the front
        shadowOf(app()).grantPermissions(PERMISSIONS);
        controller.pause().resume();

        // After the resume, the game has set the SDK's login URL and asked for
        // TransparencyActivity.
        assertNotNull("the SDK's server is set up", NetRequestURL.login);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparencyActivity.class.getName(), login.getComponent().getClassName());
        // Robolectric starts no activity by itself, so the test builds the login activity from the
        // intent the game requested.
        TransparencyActivity loginScreen = Robolectric.buildActivity(TransparencyActivity.class, login).setup().get();
        waitFor("the login dialog", () -> find("xt_tv_login") != null);
        screenshot(loginScreen, "2-login-dialog");
    }

    @Test
    public void decliningThePromptExitsTheGame() throws Exception {
        startServer();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor("the permission prompt", () -> find("xt_permissions_prompt_cancel") != null);

        // Cancelling ends the process with status 0; exitOf turns that exit into a
        // SecurityException carrying the status, so the JVM running the tests stays up.
        assertEquals("exit 0", exitOf(() -> find("xt_permissions_prompt_cancel").performClick()).getMessage());
        // The game has also asked for the home screen and is finishing its activity.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.isFinishing());
    }
}
