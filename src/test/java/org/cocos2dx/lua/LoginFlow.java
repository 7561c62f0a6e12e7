package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.PERMISSIONS;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.AppTestSupport.windows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.ResHelper;
import com.quicksdk.apiadapter.game3011.ActivityAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import standin.StandInServer;

/** The login tests' way in: the game started as a player starts it, up to the SDK's screens. */
final class LoginFlow {

    private static ActivityController<? extends Activity> top;

    private LoginFlow() {
    }

    /**
     * Starts the game with its permissions already granted (and the server, unless a test started
     * it), and returns the login screen the SDK opened. Services the app binds are created as the
     * system would.
     */
    static TransparencyActivity startGame() throws Exception {
        if (StandInServer.get() == null) startServer();
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(AppActivity.class).setup();
        return open(TransparencyActivity.class);
    }

    /** The account a previous login left on the device, with this token (null: its valid one). */
    static StandInServer.Account storedLogin(String token) throws Exception {
        StandInServer.Account account = startServer().createAccount("player01", "abc12345");
        account.token = StandInServer.get().newToken();
        new ConfigUtils(app()).put("auto_login_account", "player01");
        new ConfigUtils(app()).put("auto_login_token", token == null ? account.token : token);
        return account;
    }

    /**
     * Waits until the app starts an activity of this class and builds it (Robolectric starts none
     * itself); a singleTop activity already on top gets the new intent instead, as on a device.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        int launchMode = app().getPackageManager().getActivityInfo(found[0].getComponent(), 0).launchMode;
        if (top != null && type.isInstance(top.get()) && !top.get().isFinishing() && launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top.newIntent(found[0]);
        } else {
            top = Robolectric.buildActivity(type, found[0]).setup();
        }
        return (T) top.get();
    }

    /**
     * The shown view with this id name, newest window first. Unlike AppTestSupport.find it also
     * looks past hidden views of the same id (the login dialog's pages share ids).
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(String idName) {
        View view = lookUp(idName);
        if (view == null) throw new AssertionError("no view shown with id " + idName);
        return (T) view;
    }

    static boolean has(String idName) {
        return lookUp(idName) != null;
    }

    private static View lookUp(String idName) {
        int id = ResHelper.getIdByName(app(), "id", idName);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            Deque<View> todo = new ArrayDeque<>(Collections.singleton(roots.get(i)));
            while (!todo.isEmpty()) {
                View view = todo.pop();
                if (view.getId() == id && view.isShown()) return view;
                if (view instanceof ViewGroup) {
                    for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) todo.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this id and runs what the click posted. */
    static void press(String idName) {
        shown(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the list's adapter makes for this position, with its click listeners (needs no layout pass). */
    static View row(String listIdName, int position) {
        ListView list = shown(listIdName);
        return list.getAdapter().getView(position, null, list);
    }

    static String shownText(String idName) {
        return ((TextView) shown(idName)).getText().toString();
    }

    /** Types into the shown field with this id. */
    static void enter(String idName, String text) {
        ((TextView) shown(idName)).setText(text);
    }

    /** Waits until the game's Lua side got the login ("onLogin|loginKey|token|player"). */
    static String gameLogin() {
        waitFor("the game's login", () -> LuaJavaBridge.pushed.stream().anyMatch(m -> m.startsWith("onLogin|")));
        return LuaJavaBridge.pushed.stream().filter(m -> m.startsWith("onLogin|")).reduce((a, b) -> b).get();
    }

    /** Runs the action and returns how it tried to end the process (System.exit), as AppStartTest does. */
    static SecurityException exitOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
        } catch (SecurityException exit) {
            return exit;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("the process did not exit");
    }

    /** True when the channel adapter logged this (it logs the SDK's real-name and online-time results). */
    static boolean adapterLogged(String text) {
        return ShadowLog.getLogsForTag(ActivityAdapter.logTag).stream().anyMatch(log -> log.msg.contains(text));
    }

    static void stop() {
        if (StandInServer.get() != null) StandInServer.get().stop();
        LuaJavaBridge.pushed.clear();
        top = null;
    }
}
