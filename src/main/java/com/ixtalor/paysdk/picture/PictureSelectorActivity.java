/*
 * Screen where the user picks the camera or the gallery, with runtime permissions checked first;
 * it then hands control to a MediaCompatTools instance and feeds it the activity's results.
 * Permission results go to PermissionHelper along with this activity, which implements
 * PermissionCallbacks. onPermissionsGranted resumes the matching action by request code.
 * onPermissionsDenied offers the settings screen when a permission is permanently denied. The
 * final cropped file goes to the callbacks stored in PictureSelector, and then the activity
 * finishes.
 */
package com.ixtalor.paysdk.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.permissions.PermissionCallbacks;
import com.ixtalor.paysdk.permissions.PermissionGranted;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.permissions.RationaleDialogFragment;
import com.ixtalor.paysdk.utils.ResHelper;

import java.io.File;
import java.util.List;

public class PictureSelectorActivity extends Activity implements PermissionCallbacks
{

    /**
     * A single instance per activity keeps currentPhotoFile across the camera, gallery and crop
     * results.
     */
    private final MediaCompatTools mediaCompatTools = new MediaCompatTools();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout and the four views are resolved from resource names, so the layout must
        // define these ids or findViewById returns null.
        setContentView(ResHelper.getLayout(this, "xt_view_touxiang_popu"));
        findViewById(ResHelper.getId(this, "paizhao")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                takePicture();
            }
        });
        findViewById(ResHelper.getId(this, "xiangce")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startPicture();
            }
        });
        findViewById(ResHelper.getId(this, "cancel")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Both cancel and this view close the selector without anything reaching the callbacks.
        findViewById(ResHelper.getId(this, "picture_selector_finish")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mediaCompatTools.setOnMediaResultCallback(new MediaCompatTools.OnMediaResultCallback()
        {
            @Override
            public void onMediaResult(File file)
            {
                // The callback is read at delivery time, so one set after the screen opened is
                // still used.
                XTApiCallbacks.OnPictureSelectorCallbacks callbacks = PictureSelector.getInstance().getCallbacks();
                if (callbacks != null)
                {
                    callbacks.onResult(file);
                }
                finish();
            }
        });

    }


    /**
     * Separate request codes route each permission result to the camera action or the gallery
     * action.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 0xC8;

    private static final int REQUEST_PERMISSION_EXTERNAL_CODE = 0xC9;


    @PermissionGranted(REQUEST_PERMISSION_EXTERNAL_CODE)
    private void startPicture()
    {
        // When permissions are missing this returns after requesting them, and the gallery then
        // opens from onPermissionsGranted if they are granted.
        if (!PermissionHelper.hasPermissions(this, PictureSelector.PERMISSION_EXTERNAL))
        {
            PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_EXTERNAL_CODE, PictureSelector.PERMISSION_EXTERNAL);
            return;
        }
        mediaCompatTools.startPicture(this);
    }


    @PermissionGranted(REQUEST_PERMISSION_CAMERA_CODE)
    private void takePicture()
    {
        // Same pattern for the camera, which resumes from onPermissionsGranted.
        if (!PermissionHelper.hasPermissions(this, PictureSelector.PERMISSION_CAMERA))
        {
            PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CAMERA_CODE, PictureSelector.PERMISSION_CAMERA);
            return;
        }
        mediaCompatTools.takePicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and MediaCompatTools ignores any code outside its own three.
        mediaCompatTools.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        if (requestCode == REQUEST_PERMISSION_EXTERNAL_CODE)
        {
            mediaCompatTools.startPicture(this);
        } else if (requestCode == REQUEST_PERMISSION_CAMERA_CODE)
        {
            mediaCompatTools.takePicture(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        // Only a permanent denial shows the settings dialog; after a plain denial the screen stays
        // as it is, so the user can tap again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms))
        {
            // Same tag, message and button resources as the dialog in SupperPermissions, so both
            // paths look alike.
            String tag = RationaleDialogFragment.class.getSimpleName();
            String message = ResHelper.getString(this, "xt_permissions_setting_tips");

            final Bundle bundle = RationaleDialogFragment.toBundle(message, ResHelper.getString(this, "xt_permissions_to_setting"));

            RationaleDialogFragment permissionDialogFragment = new RationaleDialogFragment();
            permissionDialogFragment.setArguments(bundle);
            permissionDialogFragment.show(getFragmentManager(), tag);
            // Confirm starts the settings activity through PermissionHelper for this activity.
            permissionDialogFragment.setOnConfirmClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PermissionHelper.startCurrentApplicationSettingActivity(PictureSelectorActivity.this);
                }
            });
        }
    }

}
