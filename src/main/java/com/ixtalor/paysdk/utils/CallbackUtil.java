package com.ixtalor.paysdk.utils;

import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;

/**
 * Holds the account page's "reload the user info" listener, so the child screens that change a
 * setting can call it.
 */
public class CallbackUtil {

    private static final CallbackUtil INSTANCE = new CallbackUtil();

    private AccountSetSuccessCallback successCallback;

    public static CallbackUtil getInstance() {
        return INSTANCE;
    }

    public void setSuccessCallback(AccountSetSuccessCallback successCallback) {
        // Holds one listener at a time. A new one replaces the old, and the listener stays
        // referenced until it is replaced or set to null.
        this.successCallback = successCallback;
    }

    public AccountSetSuccessCallback getSuccessCallback() {
        return successCallback;
    }
}
