package com.ixtalor.paysdk.utils;

import android.util.Log;

/**
 * SDK log output, written only while DEBUG is set (XTApi.setOption copies it from the options'
 * isDebug). The loger methods split long texts, such as server replies, into lines the log keeps.
 */
public class LogUtils {

    /**
     * Public and not final so it can be switched at run time. Off by default, so nothing is
     * logged.
     */
    public static boolean DEBUG = false;
    /**
     * Chunk size in characters: a 7000-character text logs as 3000, 3000 and 1000.
     */
    private static final int MAX_LENGTH = 3000;

    public static void e(String tag, String msg) {
        // valueOf turns a null message into "null" instead of throwing.
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void logerI(String tag, String msg) {
        String text = String.valueOf(msg);
        // An empty message logs nothing.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            i(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }

    public static void logerE(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            e(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
