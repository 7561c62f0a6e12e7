package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.FileUtil;
import com.ixtalor.paysdk.utils.ResHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server at the address the options file names, waiting on the
 * main looper for replies, finding views by resource name on every window, and screenshots.
 */
public final class AppTestSupport {

    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private AppTestSupport() {
    }

    /** Starts a fresh stand-in server on the ipAddress of the app's options file. */
    public static StandInServer startServer() throws Exception {
        String options = FileUtil.getAssetsFileContent("xtsdk_options.json");
        return StandInServer.start(new JSONObject(options).getString("ipAddress"));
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

    /** Runs the main looper (and its delayed messages) until the condition holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            SystemClock.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Moves the clock on, running what falls due on the main looper. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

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

    /** The shown view with this resource id name, searching the newest window first; or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(String idName) {
        int id = ResHelper.getIdByName(app(), "id", idName);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return (T) view;
        }
        return null;
    }

    public static <T extends View> T view(String idName) {
        T view = find(idName);
        assertNotNull("no view shown with id " + idName, view);
        return view;
    }

    public static void click(String idName) {
        view(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(String idName, String text) {
        TextView view = view(idName);
        view.setText(text);
    }

    public static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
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
