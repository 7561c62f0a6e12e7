/*
 * Button hooks for AntiAddictionAlertDialog. Every method is an empty default, so a subclass
 * overrides only the buttons it handles and the other buttons do nothing.
 */
package com.ixtalor.paysdk.addiction;

import android.app.Activity;

public abstract class IAntiAddictionCallback {

    public void onCancel(Activity activity) {
    }

    public void onConfirm(Activity activity) {
    }

    public void onNeutral(Activity activity) {
    }
}
