// Stand-in for the game's Lua side (LuaJavaBridge of the Cocos2d-x engine), which is not available here.
package org.cocos2dx.lua;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the messages the Java glue hands to Lua. With no engine each message is logged and kept
 * in {@link #pushed}, in the order received, where a test can read it.
 */
public class LuaJavaBridge {

    private static final String TAG = "LuaJavaBridge";

    public static final List<String> pushed = Collections.synchronizedList(new ArrayList<String>());

    public static void pushPlatformFunc(String msg) {
        Log.d(TAG, "pushPlatformFunc: " + msg);
        pushed.add(msg);
    }
}
