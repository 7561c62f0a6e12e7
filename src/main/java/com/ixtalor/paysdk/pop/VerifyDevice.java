package com.ixtalor.paysdk.pop;

import android.os.Build;

/**
 * Tells an emulator from a real phone by the build's identity.
 */
public class VerifyDevice {

    /** True on an emulator. */
    public static boolean checkIsNotRealPhone() {
        // Any single match is enough. The comparisons are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
