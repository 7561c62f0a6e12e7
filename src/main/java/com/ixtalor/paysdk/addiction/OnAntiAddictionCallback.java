/*
 * Listener implemented by the host: AntiAddictionAction forwards worker online-time state, close
 * requests, and real-name requests with the current flags through it.
 */
package com.ixtalor.paysdk.addiction;

import android.app.Activity;

public interface OnAntiAddictionCallback {

    void closeAntiAddiction();
    void onlineTimeState(int state);
    void showRealNameAlertDialog(Activity activity, boolean visitors, boolean onlineTimeOut, boolean timeOutType);
}
