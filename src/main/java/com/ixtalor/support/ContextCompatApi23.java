/*
 * Static wrappers that forward to the Context color lookups added in API level 23, so callers must
 * check the SDK level first.
 */
package com.ixtalor.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ContextCompatApi23 {

    @TargetApi(Build.VERSION_CODES.M)
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

}
