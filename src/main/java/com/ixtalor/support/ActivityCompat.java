package com.ixtalor.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat {

    /** Receives the answer to a permission request. */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Asks the system for the permissions on API 23+. Below that they are granted at install, so
     * the current state is posted to the activity when it implements the callback.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // Activity.requestPermissions exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            // Posting the answer instead of calling it delivers it after requestPermissions
            // returns, as on newer systems. Below 23, an activity without the callback gets no
            // answer at all.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    for (int i = 0; i < permissions.length; i++) {
                        // Each result is PERMISSION_GRANTED or PERMISSION_DENIED, in the same
                        // order as permissions.
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }
                    ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Below API 23 this is always false.
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
