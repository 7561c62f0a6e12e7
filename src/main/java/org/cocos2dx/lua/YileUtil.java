package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalor.provider.ApplicationProvider;

import java.util.UUID;

/**
 * Values kept in the game's SharedPreferences file (the one Cocos2d-x's UserDefault writes), such
 * as the device id and the versions the Lua side stores.
 */
public class YileUtil {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static final String KEY_UUID = "deviceUUID";

    /**
     * The device id: made once with UUID.randomUUID and kept, so later calls return the same one.
     */
    public static synchronized String getUUID() {
        SharedPreferences prefs = ApplicationProvider.context()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        // A stored empty string is treated as no id.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences return the new id straight
            // away.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        // defaultValue is returned when the key is absent.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
