/*
 * Adapts the SupperPermissions flow to a framework Fragment. The rationale dialog lives in the
 * fragment's child fragment manager, and the fragment itself asks for permissions, so the results
 * come back to it.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;

public class FragmentPermissions extends SupperPermissions
{

    private final Fragment fragment;

    public FragmentPermissions(Fragment fragment)
    {
        // The base Context is the fragment's activity, so this must be built while the fragment is
        // attached to an activity.
        super(fragment.getActivity());
        this.fragment = fragment;
    }


    @Override
    protected FragmentManager getSupportFragmentManager()
    {
        return fragment.getChildFragmentManager();
    }

    @Override
    protected void directRequestPermissions(int requestCode, String... perms)
    {
        // Below API 23 nothing is requested and the rationale check below reports false, since
        // these Fragment permission methods start at API 23.
        if (Build.VERSION.SDK_INT >= 23)
        {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    @Override
    protected boolean shouldShowRequestPermissionRationale(String perms)
    {
        return Build.VERSION.SDK_INT >= 23 && fragment.shouldShowRequestPermissionRationale(perms);
    }
}
