package com.ixtalor.support;

import android.content.Context;
import android.os.Build;

public class ContextCompat {

    /** The colour value of a colour resource, resolved against the context's theme on API 23+. */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompatApi23.getColor(context, id);
        }
        // Before API 23 the context's theme is not applied to the colour.
        return context.getResources().getColor(id);
    }
}
