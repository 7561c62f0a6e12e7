/*
 * Drives the floating ball that the game's activity shows after a login, under Robolectric,
 * through a drag, a tap and accelerometer shakes. UserCentre.gameAfterLogin builds the game with a
 * fresh ball and an accelerometer sensor registered. The test then feeds touch events through
 * AppTestSupport.touch and reads the ball window's layout params to see where it settles. shake
 * sends sensor events through the shadow SensorManager.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.advance;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.started;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.touch;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/** The floating ball on the game's activity after a login. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /**
     * Runs after every test, so the next one starts with no server running, no Lua messages kept
     * and no top activity remembered.
     */
    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void ballSnapsToAnEdgeOpensTheMenuOnATapAndHidesOnAShake() throws Exception {
        UserCentre.gameAfterLogin();
        View ball = view("xt_float_ball_icon");
        // The dot is looked up from the ball's root view because it sits in the same window as the
        // ball.
        View dot = ball.getRootView().findViewById(id("xt_floating_dot"));
        waitFor("the red dot of an unread message", () -> dot.getVisibility() == View.VISIBLE);

        // dragged to the right half and let go (longer than a tap): it snaps to the right edge
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 200);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, 250, 200);
        int width = app().getResources().getDisplayMetrics().widthPixels;
        int size = ((ImageView) ball).getDrawable().getIntrinsicWidth(); // the ball measures its icon
        // The ball has its own window, so its place on screen is the x of that window's layout
        // params.
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        // With a screen 320 px wide and a 48 px icon, the snapped x is 320 - 48 = 272.
        assertEquals(width - size, position.x);
        // No activity was asked for, so the drag did not count as a tap.
        assertNull("a drag is no tap", shadowOf(app()).getNextStartedActivity());
        // Runs 3000 ms of delayed main-looper work, which includes the hide step.
        advance(3000);
        // With the same numbers, half of the ball goes past the edge: 320 - 24 = 296.
        assertEquals("then it hides half", width - size / 2, position.x);

        // a tap opens the user centre
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertNotNull(started(MenuActivity.class));

        // a shake hides it, the next one shows it again
        shake();
        // find returns null once no shown window holds a view with that id.
        assertNull(find("xt_float_ball_icon"));
        // Real time passes between the two shakes, so the second one counts as a separate event.
        Thread.sleep(1600);
        shake();
        assertNotNull(find("xt_float_ball_icon"));

        // while the game is paused nothing listens to the accelerometer, and on resume it does again
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Pausing and resuming go through the ActivityController that gameAfterLogin kept.
        UserCentre.game.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        UserCentre.game.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Sends one accelerometer event, x 25, y 0, z 9.8 (gravity), to every listener. The sensor is
     * the one gameAfterLogin added to the shadow SensorManager.
     */
    private static void shake() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 0f, 9.8f}).build());
    }
}
