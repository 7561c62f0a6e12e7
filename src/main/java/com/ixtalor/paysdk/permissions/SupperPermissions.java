/*
 * Shared permission-request flow for Activities and Fragments, built as a ContextWrapper around
 * the host's Context so it can read resources. requestPermissions first asks the subclass whether
 * any permission needs a rationale. If one does, it shows a RationaleDialogFragment whose confirm
 * button goes through PermissionHelper to the app's settings screen; otherwise it hands the
 * request straight to the subclass. Subclasses supply the fragment manager, the raw request and
 * the rationale check for each permission.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public abstract class SupperPermissions extends ContextWrapper
{

    public SupperPermissions(Context base)
    {
        super(base);
    }


    public void requestPermissions(int requestCode, String... perms)
    {
        // Example: for CAMERA and READ_EXTERNAL_STORAGE, if only the second needs a rationale, the
        // dialog is shown and no system prompt appears for either permission.
        if (shouldShowRationale(perms))
        {
            showRequestPermissionRationale(requestCode, perms);
        } else
        {
            directRequestPermissions(requestCode, perms);
        }
    }

    private void showRequestPermissionRationale(int requestCode, String... perms)
    {
        String tag = RationaleDialogFragment.class.getSimpleName();
        // A visible dialog with the same tag is removed first so a second one is not stacked on
        // it. Allowing state loss lets this run even after the host has saved its state.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
        {
            if (fragment.isVisible())
            {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        String message = getResString("xt_permissions_setting_tips");

        final Bundle bundle = RationaleDialogFragment.toBundle(message, getResString("xt_permissions_to_setting"));

        RationaleDialogFragment permissionDialogFragment = new RationaleDialogFragment();
        permissionDialogFragment.setArguments(bundle);
        permissionDialogFragment.show(getSupportFragmentManager(), tag);
        permissionDialogFragment.setOnConfirmClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionHelper.startCurrentApplicationSettingActivity(SupperPermissions.this);
            }
        });
    }

    private String getResString(String key)
    {
        // The inner call must yield a string resource id, which Context.getString turns into text.
        return getString(XTInflaterUtils.getString(this, key));
    }

    protected abstract FragmentManager getSupportFragmentManager();

    protected abstract void directRequestPermissions(int requestCode, String... perms);

    protected abstract boolean shouldShowRequestPermissionRationale(String perms);

    protected boolean shouldShowRationale(String... permissions)
    {
        boolean returnVal = false;
        for (String perm : permissions)
        {
            boolean rationale = shouldShowRequestPermissionRationale(perm);
            if (rationale)
            {
                returnVal = true;
                break;
            }
        }
        return returnVal;
    }

    public boolean somePermissionPermanentlyDenied(List<String> perms)
    {
        for (String deniedPermission : perms)
        {
            if (getPermissionPermanentlyDenied(deniedPermission))
            {
                return true;
            }
        }

        return false;
    }

    public boolean getPermissionPermanentlyDenied(String perms)
    {
        // Treats "no rationale needed" as permanent denial, so the answer only means that after a
        // denial; before any request it also returns true.
        return !shouldShowRequestPermissionRationale(perms);
    }
}
