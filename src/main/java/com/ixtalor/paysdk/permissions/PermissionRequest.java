/*
 * Holds one permission request: the platform-specific SupperPermissions helper, the request code
 * and the permission names. The nested Builder picks ActivityPermissions or FragmentPermissions
 * based on which constructor is used. The static newInstance overloads only run that builder, so
 * callers never build a helper themselves. All fields are final and set once, and the permission
 * array is stored as passed rather than copied, so later changes to the caller's array show
 * through getPermissions().
 */
package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.Fragment;

public class PermissionRequest
{
    public static PermissionRequest newInstance(Activity activity, int requestCode, String... perms)
    {
        PermissionRequest.Builder builder = new PermissionRequest.Builder(activity, requestCode, perms);
        return builder.build();
    }

    public static PermissionRequest newInstance(Fragment fragment, int requestCode, String... perms)
    {
        PermissionRequest.Builder builder = new PermissionRequest.Builder(fragment, requestCode, perms);
        return builder.build();

    }

    private final SupperPermissions helper;

    private final int requestCode;

    private final String[] permissions;

    public PermissionRequest(SupperPermissions helper, int requestCode, String[] permissions)
    {

        this.helper = helper;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public SupperPermissions getHelper()
    {
        return helper;
    }


    public int getRequestCode()
    {
        return requestCode;
    }


    public String[] getPermissions()
    {
        return permissions;
    }

    /**
     * Exists only to choose the helper subclass; it has no setters, so all three values are fixed
     * at construction.
     */
    public static final class Builder
    {

        private final SupperPermissions helper;

        private final int requestCode;

        private final String[] permissions;

        public Builder(Activity activity, int requestCode, String... permissions)
        {
            this.helper = new ActivityPermissions(activity);
            this.requestCode = requestCode;
            this.permissions = permissions;

        }

        public Builder(Fragment fragment, int requestCode, String... permissions)
        {
            this.helper = new FragmentPermissions(fragment);
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionRequest build()
        {
            return new PermissionRequest(helper, requestCode, permissions);
        }
    }
}
