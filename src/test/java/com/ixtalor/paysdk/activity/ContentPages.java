package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.windows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.ixtalor.paysdk.utils.ResHelper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * What the content tests share: a tab page started the way MenuActivity's LocalActivityManager
 * starts it, views found by id name inside such embedded pages, pulling a list's SpringView, and
 * tapping a list row by its text.
 */
final class ContentPages {

    private ContentPages() {
    }

    /**
     * Starts the page as a host's LocalActivityManager does (MenuActivity's tabs, AccountActivity's
     * and WalletActivity's sub-pages): dispatchCreate only, an intent with FLAG_ACTIVITY_CLEAR_TOP,
     * the page's decor view as the host's content.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T hosted(Class<T> page, String id) {
        // Android 15's ActivityThread asks the package manager about SDK-sandbox activities when a
        // LocalActivityManager starts one, which Robolectric's package manager cannot answer.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
                FeatureFlags.class.getClassLoader(), new Class<?>[]{FeatureFlags.class}, (p, m, a) -> false));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalActivityManager manager = new LocalActivityManager(host, true);
        manager.dispatchCreate(null);
        Intent intent = new Intent(host, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        host.setContentView(manager.startActivity(id, intent).getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return (T) manager.getActivity(id);
    }

    /**
     * The shown view with this id name, newest window first. Unlike AppTestSupport.find it also
     * looks inside embedded pages, whose decor views View.findViewById does not enter.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(String idName) {
        int id = ResHelper.getIdByName(app(), "id", idName);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), id);
            if (view != null) return (T) view;
        }
        return null;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The shown view with this id name inside one page (an overlay may cover a list with the same
     * ids), or null.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T in(Activity page, String idName) {
        return (T) find(page.getWindow().getDecorView(), ResHelper.getIdByName(app(), "id", idName));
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

    /** The text of the shown view with this id name, or null. */
    static String text(String idName) {
        TextView view = find(idName);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Drags the SpringView down (refresh) or up (load more) and lets go, after scrolling its list
     * to that end first as a user would.
     */
    static void pull(String springId, boolean down) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown row of the list that holds this text. */
    static void tapRow(String listId, String text) {
        ListView list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** The shown row of the list (or cell of the grid) that holds this text, to click in it. */
    static View row(String listId, String text) {
        ViewGroup list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
