/*
 * Wraps one private SharedPreferences file, named by NAME, with typed put, get and remove calls.
 * Each write uses apply, so it returns before the value reaches disk, but later reads in the same
 * process see the new value at once.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (login records, auto-login account, floating ball position), kept in
 * SharedPreferences.
 */
public class ConfigUtils {

    private static final String NAME = "xt_sdk_config";
    private final SharedPreferences preferences;

    public ConfigUtils(Context context) {
        // Using the application context keeps the store from holding an Activity, so any screen's
        // context can be passed.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
