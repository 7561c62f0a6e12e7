/*
 * Binds the abstract permission flow in SupperPermissions to a plain Activity. The activity's own
 * fragment manager hosts the rationale dialog, and both the permission request and the rationale
 * check go through ActivityCompat with that activity.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.FragmentManager;

import com.ixtalor.support.ActivityCompat;

public class ActivityPermissions extends SupperPermissions
{

    private final Activity activity;

    public ActivityPermissions(Activity activity)
    {
        // The activity is also the base Context, so resource lookups in the superclass resolve
        // against it.
        super(activity);
        this.activity = activity;
    }


    @Override
    protected FragmentManager getSupportFragmentManager()
    {
        return activity.getFragmentManager();
    }

    @Override
    protected void directRequestPermissions(int requestCode, String... perms)
    {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    @Override
    protected boolean shouldShowRequestPermissionRationale(String perms)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perms);
    }
}
