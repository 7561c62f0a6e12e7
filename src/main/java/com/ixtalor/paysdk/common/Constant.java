package com.ixtalor.paysdk.common;

import android.Manifest;

/**
 * A holder for static values shared across the SDK.
 */
public class Constant {

    /** Asked for by the start-up prompt: phone state and storage. */
    public static final String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
