/*
 * Runs Android runtime-permission requests for an activity through one shared instance and reports
 * the outcome to an IPermissionsResult callback. chekPermissions stores the callback and, on
 * Android 6.0 and above, requests permissions when any is not yet granted; the activity must
 * forward its onRequestPermissionsResult here. There, any denial either opens a dialog leading to
 * the system settings or reports forbitPermissons at once. The callback and dialog live in
 * instance fields, so a new check replaces the callback of one still pending.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请类
 */
public class PermissionsUtils {

    public static boolean showSystemSetting =true;

    private static PermissionsUtils permissionsUtils;
    AlertDialog mPermissionDialog;
    private String TAG = "PermissionsUtils";
    /**
     * Sent with the request and compared in onRequestPermissionsResult, so results of other
     * requests are ignored.
     */
    private final int mRequestCode = 100;//权限请求码
    /**
     * Set by chekPermissions; onRequestPermissionsResult and the dialog buttons call it, so
     * chekPermissions must run before them.
     */
    private IPermissionsResult mPermissionsResult;

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new  PermissionsUtils();
        }
        return permissionsUtils;
    }
    public interface IPermissionsResult {
        void passPermissons();
        void forbitPermissons();
    }


    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        LogUtils.d("TAG","权限： 走了检查权限~~");
        this.mPermissionsResult = permissionsResult;
        // Below Android 6.0 permissions are granted at install time, so the callback passes at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0才用动态权限
            permissionsResult.passPermissons();
            return;
        }
        // 创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
        List<String> mPermissionList = new ArrayList<>();
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission( permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The whole permissions array is requested, not only the missing entries; the
                // answer arrives later in the activity's result callback.
                context.requestPermissions( permissions, mRequestCode);
            }
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            permissionsResult.passPermissons();
        }
    }

    /**
     * ifPop chooses between showing the settings dialog and reporting the denial directly.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults
            , boolean ifPop) {
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            // An empty grantResults array leaves the flag false and so reports passPermissons.
            for (int i = 0; i < grantResults.length; i++) {
                // Any single denial counts as a failure for the whole set.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                if (ifPop) {
                    showSystemPermissionsSettingDialog(context);
                } else {
                    mPermissionsResult.forbitPermissons();
                }

            } else {

                //全部权限通过，可以进行下一步操作。。。
                mPermissionsResult.passPermissons();
            }
        }

    }

    /**
     * 显示提示对话框
     */
    private void showSystemPermissionsSettingDialog(Activity context) {
        LogUtils.d(TAG,"走到了没有权限弹窗方法~~");
        String packageName = context.getPackageName();
        // The dialog is built once and reused while the field holds it.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context).setTitle("已禁用获取设备信息权限，请手动授予~")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing first clears the field, so the dismiss listener's identity
                            // check does not report a denial when the user goes to settings.
                            cancelPermissionDialog();
                            String systemVersion = Build.VERSION.RELEASE;
                            String phone = Build.BRAND;
                            // Brand is compared lowercased; listed brands go to vendor permission
                            // screens in Utils, any other to the app's detail settings.
                            if ( TextUtils.equals(phone.toLowerCase(),"redmi")||  TextUtils.equals(phone.toLowerCase(),"xiaomi") ){
                                Utils.gotoMiuiPermission(context);
                            } else if (TextUtils.equals(phone.toLowerCase(),"meizu")) {
                                Utils.gotoMeizuPermission(context);
                            } else if (TextUtils.equals(phone.toLowerCase(),"huawei")
                                    || TextUtils.equals(phone.toLowerCase(),"honor")) {
                                Utils.gotoHuaweiPermission(context);
                            } else {
                                context.startActivity(Utils.getAppDetailSettingIntent(context));
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // Choosing cancel counts as a refusal.
                            mPermissionsResult.forbitPermissons();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A back press or outside touch leaves the field set, so this path
                            // reports the denial; a dismiss caused by cancelPermissionDialog finds
                            // the field already null.
                            if (mPermissionDialog == dialog) {
                                mPermissionDialog = null;
                                mPermissionsResult.forbitPermissons();
                            }
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }


    //关闭对话框
    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }
}
