/*
 * Extends the raw permission-result callback with separate granted and denied lists, each tagged
 * with the request code that produced it.
 */
package com.ixtalor.paysdk.permissions;

import com.ixtalor.support.ActivityCompat;

import java.util.List;

public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback
{
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);

}
