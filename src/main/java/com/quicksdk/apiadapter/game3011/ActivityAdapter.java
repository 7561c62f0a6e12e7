package com.quicksdk.apiadapter.game3011;

import android.content.Context;

import com.ixtalor.provider.ApplicationProvider;

/**
 * The adapter's log tag and its resource lookup by name; R's fields are resolved through it, so it
 * needs no Activity.
 */
public class ActivityAdapter {

    public static String logTag = "game3011";

    public static int getResId(String name, String defType) {
        Context context = ApplicationProvider.context();
        // Returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
