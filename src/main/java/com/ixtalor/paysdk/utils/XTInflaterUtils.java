/*
 * Turns a resource name into its id by passing a resource type ("id", "layout", "drawable",
 * "string", "color", "style" or "anim") and the name to ResHelper.getIdByName. Each method fixes
 * one type, and the result is whatever that call returns.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;

/**
 * Resource ids by name, like ResHelper; getString and getColor return the ids, not the values.
 */
public class XTInflaterUtils {

    public static int getId(Context context, String name) {
        return ResHelper.getIdByName(context, "id", name);
    }

    public static int getLayout(Context context, String name) {
        return ResHelper.getIdByName(context, "layout", name);
    }

    public static int getDrawable(Context context, String name) {
        return ResHelper.getIdByName(context, "drawable", name);
    }

    /**
     * Callers still need something like Resources.getString(id) to get the text.
     */
    public static int getString(Context context, String name) {
        return ResHelper.getIdByName(context, "string", name);
    }

    /**
     * Callers still need to resolve this id to get the actual colour value.
     */
    public static int getColor(Context context, String name) {
        return ResHelper.getIdByName(context, "color", name);
    }

    public static int getStyle(Context context, String name) {
        return ResHelper.getIdByName(context, "style", name);
    }

    public static int getAnim(Context context, String name) {
        return ResHelper.getIdByName(context, "anim", name);
    }
}
