package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.PERMISSIONS;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.open;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.started;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.touch;
import static org.cocos2dx.lua.AppTestSupport.type;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalor.open.XTApi;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LoginFlow;
import org.cocos2dx.lua.LuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * The user centre opened the way the program opens it: the game's activity after a login shows
 * the floating ball, and a tap on the ball starts the menu with the account page.
 */
final class UserCentre {

    /** The game's activity that gameAfterLogin started. */
    static ActivityController<AppActivity> game;

    private UserCentre() {
    }

    /**
     * Starts the server and the game's activity (AppActivity, its permissions held) up to the
     * channel adapter's login: the login screens are another part, so the user is logged in as they
     * leave it (AppTestSupport.loggedIn). Returns that user's account.
     */
    static StandInServer.Account gameAfterLogin() throws Exception {
        StandInServer.Account account = loggedIn(startServer());
        Field ball = XTApi.class.getDeclaredField("floatingBall"); // each test is a fresh start of the game
        ball.setAccessible(true);
        ball.set(null, null);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        game = Robolectric.buildActivity(AppActivity.class).setup();
        started(TransparencyActivity.class); // the login screens, not run here
        return account;
    }

    /**
     * Logs in with account and password on the login screen that the game asked for again, and
     * returns what the game's Lua side then got ("onLogin|loginKey|token|uid").
     */
    static String loginAgain() {
        LuaJavaBridge.pushed.clear();
        open(TransparencyActivity.class);
        click("xt_pwd_login");
        type("xt_edit_account", "player01");
        type("xt_edit_password", "abc12345");
        click("xt_tv_login");
        return LoginFlow.gameLogin();
    }

    /** Taps the floating ball and starts the menu it asks for; returns once the account page shows the user. */
    static MenuActivity openMenu() {
        View ball = view("xt_float_ball_icon");
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        MenuActivity menu = open(MenuActivity.class);
        waitFor("the account page", () -> "player01".equals(text("xt_tv_username")));
        return menu;
    }
}
