// Stand-in for the aggregator SDK's ExUtils, which is not available here.
package com.quicksdk.ex;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a throwable's full stack trace to the log as one block.
 */
public class ExUtils {

    private static final String TAG = "quicksdk";

    public static void printThrowableInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
    }
}
