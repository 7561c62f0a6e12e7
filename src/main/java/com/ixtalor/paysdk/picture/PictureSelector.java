/*
 * Process-wide holder for the picture-selection result callback, and the launcher for
 * PictureSelectorActivity. The activity reads the callback through getInstance() once the cropped
 * image exists. The callback can therefore be set before or while the selector is open, and it
 * stays held until it is replaced.
 */
package com.ixtalor.paysdk.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.ixtalor.open.XTApiCallbacks;

public class PictureSelector
{
    private static volatile PictureSelector selector;

    public static final String[] PERMISSION_CAMERA =
            {
                    Manifest.permission.CAMERA,
            };

    public static final String[] PERMISSION_EXTERNAL =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Double-checked locking on the volatile field creates exactly one instance, lazily, across
     * threads.
     */
    public static PictureSelector getInstance()
    {
        if (selector == null)
        {
            synchronized (PictureSelector.class)
            {
                if (selector == null)
                {
                    selector = new PictureSelector();
                }
            }
        }
        return selector;
    }

    private XTApiCallbacks.OnPictureSelectorCallbacks callbacks;

    public XTApiCallbacks.OnPictureSelectorCallbacks getCallbacks()
    {
        return callbacks;
    }

    public void setCallbacks(XTApiCallbacks.OnPictureSelectorCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public void show(Activity activity)
    {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        // Nothing is returned through this call; the file arrives through the stored callbacks.
        activity.startActivity(intent);
    }
}
