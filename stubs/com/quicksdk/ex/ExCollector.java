// Stand-in for the aggregator SDK's ExCollector (its error report to the aggregator), which is not available here.
package com.quicksdk.ex;

import android.util.Log;

/**
 * Reports an error caught in the channel adapter. Here the report is only logged with the step
 * it happened in.
 */
public class ExCollector {

    private static final String TAG = "quicksdk";

    public static void reportError(Throwable e, ExNode node) {
        Log.e(TAG, "reportError node=" + node + ": " + e);
        ExUtils.printThrowableInfo(e);
    }
}
