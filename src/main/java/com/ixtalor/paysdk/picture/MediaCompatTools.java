/*
 * Drives an image-picking flow. takePicture or startPicture launches the camera or the gallery,
 * and the host Activity forwards its onActivityResult here. Both branches lead to clipPhoto, which
 * launches a 1:1 crop into a fresh file, and the crop result hands currentPhotoFile to the
 * callback. That field is the state shared across steps: it first holds the camera output and is
 * then replaced by the crop output, so the steps must run in this order on one instance.
 */
package com.ixtalor.paysdk.picture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.provider.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Describe 图片选择工具类
 */
public class MediaCompatTools
{
    /**
     * Private request codes tell the three launched activities apart in onActivityResult, so the
     * host must not reuse them for its own requests.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 10001;

    private static final int PICTURE_SELECTOR_REQUEST_CODE = 10002;

    private static final int CROP_RESULT_REQUEST_CODE = 10003;


    /**
     * 使用相机拍照
     */
    public void takePicture(Activity activity)
    {
        if (!checkCameraFeature(activity))
        {
            ToastUtil.show(activity, "启动相机失败");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentPhotoFile = createImageFile(activity);
        if (currentPhotoFile == null)
        {
            ToastUtil.show(activity, "启动相机失败");
            return;
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            String authority = activity.getApplicationInfo().packageName + ".fileprovider";
            uri = FileProvider.getUriForFile(activity, authority, currentPhotoFile);

        } else
        {
            uri = Uri.fromFile(currentPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the captured image through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }


    private boolean checkCameraFeature(Context context)
    {
        // FEATURE_CAMERA_ANY accepts a front, back or external camera.
        return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * 从图库中选取图片
     */
    public void startPicture(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, PICTURE_SELECTOR_REQUEST_CODE);
    }


    private File currentPhotoFile;

    private OnMediaResultCallback callback;

    public void setOnMediaResultCallback(OnMediaResultCallback callback)
    {
        this.callback = callback;
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed result from any of the three steps is dropped silently, and
        // currentPhotoFile is left as it was.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case TAKE_PHOTO_REQUEST_CODE:
            {
                // The camera wrote into currentPhotoFile, so that file goes on to cropping.
                clipPhoto(activity, currentPhotoFile);
                break;
            }
            case PICTURE_SELECTOR_REQUEST_CODE:
            {
                if (data != null)
                {
                    // The DATA column gives the file-system path of the picked image, which
                    // clipPhoto needs in order to build a file for cropping.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = activity.getContentResolver();
                    // try-with-resources closes the cursor on every exit, including the early
                    // returns.
                    try (Cursor cursor = resolver.query(data.getData(), proj, null, null, null))
                    {
                        if (cursor == null)
                        {
                            return;
                        }
                        if (cursor.moveToFirst())
                        {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String path = cursor.getString(columnIndex);
                            if (path == null)
                            {
                                ToastUtil.show(activity, "获取失败");
                                return;
                            }
                            clipPhoto(activity, new File(path));
                        }
                    }
                }
                break;
            }
            case CROP_RESULT_REQUEST_CODE:
            {
                if (callback != null)
                {
                    // The crop writes to the file set in clipPhoto, so the returned intent is only
                    // a presence check and the result is read from currentPhotoFile.
                    if (data == null || currentPhotoFile == null)
                    {
                        ToastUtil.show(activity, "获取失败");
                        return;
                    }
                    callback.onMediaResult(currentPhotoFile);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 裁剪图片
     */
    private void clipPhoto(Activity activity, File spu)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        try
        {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = FileProvider.getUriForFile(activity
                        , activity.getApplicationInfo().packageName + ".fileprovider"
                        , spu);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else
            {
                uri = Uri.fromFile(spu);
            }
            intent.setDataAndType(uri, "image/*");
            // Crop extras: a square 1:1 frame scaled to 480 by 480, delivered as a file rather
            // than as inline data.
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("circleCrop", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // The output file replaces currentPhotoFile before the crop starts, so the crop result
            // branch reads the cropped image, not the source.
            currentPhotoFile = createImageFile(activity);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));
            activity.startActivityForResult(intent, CROP_RESULT_REQUEST_CODE);
        } catch (Exception e)
        {
            ToastUtil.show(activity, "裁剪失败");
        }
    }


    /**
     * 创建图片文件
     */
    public File createImageFile(Activity activity)
    {
        File image = null;
        try
        {
            // The folder is named after the app label read through labelRes, so the label must be
            // a string resource.
            String appName = activity.getResources().getString(activity.getApplicationInfo().labelRes);
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), appName);
            if (!storageDir.exists())
            {
                storageDir.mkdirs();
            }
            // Names are "IMG_" plus the date and the time to the second, so two calls within the
            // same second return the same existing file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = String.format("IMG_%s.jpg", timeStamp);
            image = new File(storageDir.getAbsolutePath() + File.separator + imageFileName);
            if (!image.exists())
            {
                image.createNewFile();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    public interface OnMediaResultCallback
    {
        void onMediaResult(File file);
    }
}
