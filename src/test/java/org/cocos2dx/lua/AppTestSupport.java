package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.FileUtil;
import com.ixtalor.paysdk.utils.ResHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server at the address the options file names, waiting on the
 * main looper for replies, starting the activities the app asks for, finding views by resource name
 * on every window (inside the pages a LocalActivityManager embeds too), and screenshots.
 */
public final class AppTestSupport {

    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static ActivityController<? extends Activity> top;

    private AppTestSupport() {
    }

    /** Starts a fresh stand-in server on the ipAddress of the app's options file. */
    public static StandInServer startServer() throws Exception {
        String options = FileUtil.getAssetsFileContent("xtsdk_options.json");
        return StandInServer.start(new JSONObject(options).getString("ipAddress"));
    }

    /** Stops the server and forgets what the game's Lua side received and which activity was on top. */
    public static void stop() {
        if (StandInServer.get() != null) StandInServer.get().stop();
        LuaJavaBridge.pushed.clear();
        top = null;
    }

    /** The SDK set up as the game's start does it: options read and the server's URLs set. */
    public static void initSdk() {
        XTApi.setOption(app(), "xtsdk_options.json");
        NetRequestURL.getInstance().setIpAddress(XTApi.getOptions().getIpAddress());
        NetRequestURL.getInstance().initUrl();
    }

    /**
     * A user logged in as the login screens leave it: an account with a token on the stand-in
     * server, its first sub-account entered, and both in the SDK's login models.
     */
    public static StandInServer.Account loggedIn(StandInServer server) {
        StandInServer.Account account = server.createAccount("player01", "abc12345");
        account.token = server.newToken();
        StandInServer.SubAccount sub = account.subs.get(0);
        sub.playToken = server.newToken();
        LoginUserModel.getInstance().setUsername(account.username);
        LoginUserModel.getInstance().setToken(account.token);
        LoginUserModel.getInstance().setNickname(account.nickname);
        LoginSubUserModel.getInstance().setUid(sub.uid);
        LoginSubUserModel.getInstance().setNickname(sub.nickname);
        LoginSubUserModel.getInstance().setUser_play_token(sub.playToken);
        return account;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            SystemClock.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Moves the clock on, running what falls due on the main looper. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    // ---- activities ----

    /** Waits until the app asks to start an activity of this class (others asked for before are passed over). */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the app starts an activity of this class and builds it (Robolectric starts none
     * itself); a singleTop activity already on top gets the new intent instead, as on a device.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = started(type);
        int launchMode = intent.resolveActivityInfo(app().getPackageManager(), 0).launchMode;
        if (top != null && type.isInstance(top.get()) && !top.get().isFinishing() && launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top.newIntent(intent);
        } else {
            top = Robolectric.buildActivity(type, intent).setup();
        }
        return (T) top.get();
    }

    /** The controller of the activity that open() started last. */
    public static ActivityController<? extends Activity> top() {
        return top;
    }

    /**
     * Starts the page in a LocalActivityManager as the hosts do (MenuActivity's tabs, AccountActivity's,
     * GameActivity's and WalletActivity's sub-pages): an intent with FLAG_ACTIVITY_CLEAR_TOP, the
     * page's decor view as the host's content. Nothing resumes this host, so the page is only
     * created and started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T hosted(Class<T> page, String id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalActivityManager manager = new LocalActivityManager(host, true);
        manager.dispatchCreate(null);
        Intent intent = new Intent(host, page).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        host.setContentView(manager.startActivity(id, intent).getDecorView());
        idle();
        return (T) manager.getActivity(id);
    }

    /** Runs the action and returns how it tried to end the process (System.exit). */
    public static SecurityException exitOf(Runnable action) {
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

    // ---- views ----

    /** The root views of every window shown, the newest last (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static int id(String idName) {
        return ResHelper.getIdByName(app(), "id", idName);
    }

    /**
     * The shown view with this resource id name, newest window first; or null. It looks inside
     * embedded pages (whose decor views findViewById does not enter) and past hidden views with
     * the same id (pages shown and hidden in one window).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(String idName) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = shownIn(roots.get(i), id(idName));
            if (view != null) return (T) view;
        }
        return null;
    }

    /** The shown view with this id name inside one page (an overlay may cover one with the same id), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T in(Activity page, String idName) {
        return (T) shownIn(page.getWindow().getDecorView(), id(idName));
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

    public static <T extends View> T view(String idName) {
        T view = find(idName);
        assertNotNull("no view shown with id " + idName, view);
        return view;
    }

    /** Clicks the view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(String idName) {
        click(view(idName));
    }

    public static void type(String idName, String text) {
        TextView view = view(idName);
        view.setText(text);
    }

    /** The text of the shown view with this id name, or null. */
    public static String text(String idName) {
        TextView view = find(idName);
        return view == null ? null : view.getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** True when some shown window holds a view with this text. */
    public static boolean showsText(String text) {
        for (View root : windows()) {
            if (root.isShown() && holdsText(root, text)) return true;
        }
        return false;
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- lists ----

    /** The row the list's adapter makes for this position, with its click listeners (needs no layout pass). */
    public static View row(String listId, int position) {
        ListView list = view(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** The shown row of the list (or cell of the grid) that holds this text. */
    public static View row(String listId, String text) {
        ViewGroup list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holdsText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps a row of the list. */
    public static void clickRow(String listId, int position) {
        clickRow(listId, row(listId, position), position);
    }

    /** Taps the shown row of the list that holds this text. */
    public static void clickRow(String listId, String text) {
        View row = row(listId, text);
        clickRow(listId, row, ((ListView) view(listId)).getPositionForView(row));
    }

    private static void clickRow(String listId, View row, int position) {
        ListView list = view(listId);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Waits until the list shows this many rows. */
    public static void waitForRows(String listId, int rows) {
        waitFor(rows + " rows", () -> {
            ListView list = find(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
    }

    /**
     * Drags the SpringView down (refresh) or up (load more) and lets go, after scrolling its list
     * to that end first as a user would.
     */
    public static void pull(String springId, boolean down) {
        ViewGroup spring = view(springId);
        View list = spring.getChildAt(spring.getChildCount() - 1);
        for (int i = 0; i < 10 && list.canScrollVertically(down ? -1 : 1); i++) drag(spring, down);
        drag(spring, down);
    }

    private static void drag(View spring, boolean down) {
        float x = spring.getWidth() / 2f, y = spring.getHeight() / 2f, step = down ? 20 : -20;
        long time = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // let go after a pause, so that the list does not fling on
        spring.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
        idle();
    }

    /**
     * Draws every shown window, the activity first and dialogs centred over it, into
     * target/screens/&lt;name&gt;.png (needs @GraphicsMode(NATIVE)).
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View base = activity.getWindow().getDecorView();
        int width = Math.max(base.getWidth(), 1), height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        // windows covering the screen (activities) first, then the smaller ones (dialogs) centred
        for (boolean fullPass : new boolean[]{true, false}) {
            for (View root : windows()) {
                boolean full = root.getWidth() >= width && root.getHeight() >= height;
                if (!root.isShown() || root.getWidth() == 0 || full != fullPass) continue;
                int save = canvas.save();
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
