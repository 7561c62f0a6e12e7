package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry to the permission classes of this package: check, request (Activity or framework
 * Fragment), split the result for the PermissionCallbacks receiver, and open the app's settings.
 * Methods marked @PermissionGranted are not invoked here: the receivers act in
 * onPermissionsGranted themselves.
 */
public class PermissionHelper {

    /** True when every permission is held (always true below API 23). */
    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install time, and Context.checkSelfPermission
        // does not exist.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // An empty perms list returns true.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        PermissionRequest request = PermissionRequest.newInstance(activity, requestCode, perms);
        // Both overloads go through PermissionRequest, so the Activity and Fragment paths issue
        // the request the same way.
        request.getHelper().requestPermissions(request.getRequestCode(), request.getPermissions());
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        PermissionRequest request = PermissionRequest.newInstance(fragment, requestCode, perms);
        request.getHelper().requestPermissions(request.getRequestCode(), request.getPermissions());
    }

    /**
     * Splits the system's answer into granted and denied lists and hands each non-empty list to
     * the receiver, when it implements PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(Object receiver, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The system passes empty arrays when the request is interrupted; then both lists stay
        // empty and neither callback runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // A receiver that does not implement PermissionCallbacks gets nothing; the lists are
        // simply dropped.
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        // Granted runs before denied. A partly granted request calls both.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        return new ActivityPermissions(activity).somePermissionPermanentlyDenied(perms);
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        return new FragmentPermissions(fragment).somePermissionPermanentlyDenied(perms);
    }

    /** Opens the system page of this app, where the user can grant permissions by hand. */
    public static void startCurrentApplicationSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an Activity has no task to start into, so startActivity needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
