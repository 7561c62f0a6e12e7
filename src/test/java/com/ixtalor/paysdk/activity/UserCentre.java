package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.PERMISSIONS;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.windows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.utils.ResHelper;
import com.quicksdk.apiadapter.game3011.UserAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/**
 * The user centre opened the way the program opens it: the game's activity after a login shows
 * the floating ball, and a tap on the ball starts the menu with the account page.
 */
final class UserCentre {

    private UserCentre() {
    }

    /**
     * The game's activity as the game runs it (XTApi.onCreate/onResume, its permissions held),
     * after the channel adapter's login: the login screens are another part, so the test logs the
     * user in first (AppTestSupport.loggedIn) as they leave it.
     */
    static Activity gameAfterLogin() throws Exception {
        Field ball = XTApi.class.getDeclaredField("floatingBall"); // each test is a fresh start of the game
        ball.setAccessible(true);
        ball.set(null, null);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        XTApi.setOption(app(), "xtsdk_options.json");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XTApi.onCreate(game);
        UserAdapter.getInstance().login(game);
        started(TransparencyActivity.class); // the login screens, not run here
        XTApi.onResume();
        return game;
    }

    /** Taps the floating ball and starts the menu it asks for; returns once the account page shows the user. */
    static MenuActivity open() {
        View ball = view("xt_float_ball_icon");
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(MenuActivity.class)).setup().get();
        waitFor("the account page", () -> text("xt_tv_username").equals("player01"));
        return menu;
    }

    /**
     * The shown view with this id name that lies on top: unlike AppTestSupport.find, it also looks
     * inside the pages embedded by the menu's LocalActivityManagers (their decor views are root
     * namespaces, which findViewById does not enter).
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(String idName) {
        int id = ResHelper.getIdByName(app(), "id", idName);
        View found = null;
        for (View root : windows()) {
            found = topmost(root, id, found);
        }
        return (T) found;
    }

    private static View topmost(View view, int id, View found) {
        if (view.getId() == id && view.isShown()) found = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = topmost(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    static <T extends View> T view(String idName) {
        T view = find(idName);
        assertNotNull("no view shown with id " + idName, view);
        return view;
    }

    static void click(String idName) {
        view(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity the app last asked to start of this class (earlier ones of other classes skipped). */
    static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        fail("not started: " + type.getSimpleName());
        return null;
    }
}
