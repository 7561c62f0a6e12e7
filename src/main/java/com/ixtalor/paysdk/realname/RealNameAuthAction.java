/*
 * Drives real-name authentication through an alert activity and a form dialog. Each alert is
 * started with a Bundle of texts and flags. The button the user presses comes back through the
 * single callback held by the AntiAddictionHelper singleton, and each alert replaces that
 * callback. Confirming opens the AuthenticationDialog on the alert activity. Success reports
 * completion and finishes the activity. Failure opens a failure alert, which either returns to the
 * form or reports a cancel to the caller.
 */
package com.ixtalor.paysdk.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionHelper;
import com.ixtalor.paysdk.addiction.IAntiAddictionCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.provider.ApplicationProvider;

public class RealNameAuthAction extends IRealNameAuthAction {

    /**
     * Wraps the application context, so no activity is needed to build this object; activities
     * arrive later through the helper callbacks.
     */
    public RealNameAuthAction() {
        super(ApplicationProvider.context());
    }

    /**
     * 开启实名认证弹框
     */
    @Override
    public void showRealNameAuthAlertDialog() {
        Log.e("XTSDK-v2.0.6", "实名认证弹框\t游客模式开启状态:" + isVisitors());
        Bundle bundle = new Bundle();
        bundle.putString("title", "实名认证");
        bundle.putBoolean("visitors", isVisitors());
        bundle.putBoolean("online_time_out", isOnlineTimeOut());
        bundle.putBoolean("online_time_out_type", isTimeOutType());
        // In visitor mode there are two buttons, guest and authenticate. Otherwise only a centre
        // authenticate button is given, so the guest option is not offered.
        if (isVisitors()) {
            bundle.putString("message", ResHelper.getString(this, "xt_string_auth_hint_info"));
            bundle.putString("left_button", "游客");
            bundle.putString("right_button", "实名认证");
        } else {
            bundle.putString("message", ResHelper.getString(this, "xt_string_mandatory_auth"));
            bundle.putString("center_button", "实名认证");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(this, AntiAddictionAlertDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(bundle);
        startActivity(intent);
        // Registered after startActivity; this replaces any callback that an earlier alert set on
        // the helper.
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                if (callback != null) {
                    // The first prompt reports a cancel with true; the failure prompt below passes
                    // false.
                    callback.onRealNameAuthCancel(true);
                }
                activity.finish();
            }

            @Override
            public void onConfirm(Activity activity) {
                // Confirm and neutral behave the same: start PostPiService with this context, then
                // show the form on the alert activity.
                PostPiService.getInstance().autoPiService(RealNameAuthAction.this);
                showRealNameAuthDialog(activity);
            }

            @Override
            public void onNeutral(Activity activity) {
                PostPiService.getInstance().autoPiService(RealNameAuthAction.this);
                showRealNameAuthDialog(activity);
            }
        });
    }

    /**
     * 实名认证填写弹框
     *
     * @param activity
     */
    @Override
    public void showRealNameAuthDialog(Activity activity) {
        Log.e("XTSDK-v2.0.6", "实名认证弹框\t显示实名认证填写弹框");
        String fmTag = AuthenticationDialog.class.getSimpleName();
        final AuthenticationDialog dialog = new AuthenticationDialog();
        // Attached to the alert activity's fragment manager and tagged with the class's simple
        // name.
        dialog.showDialog(activity.getFragmentManager(), fmTag);
        // Set right after showDialog, which is before the user can submit, so no result is missed.
        dialog.setOnRealNameAuthResultCallback(new AuthenticationDialog.OnRealNameAuthResultCallback() {
            @Override
            public void onAuthSuccess(int realState, String pi, String realName, String idCard) {
                if (callback != null) {
                    callback.onRealNameAuthCompleted(realState, pi, realName, idCard);
                }
                dialog.dismissAllowingStateLoss();
                // Finishing the alert activity that hosts the form ends the flow after a success.
                activity.finish();
            }

            @Override
            public void showAntiAddictionAlertDialog() {
                // The activity is not finished here; the dialog dismisses itself after this call.
                if (callback != null) {
                    callback.showAntiAddictionAlertDialog();
                }
            }

            @Override
            public void onAuthFailure() {
                // Starts a new alert activity; the activity that hosted the form is not finished
                // on this path.
                showRealNameAuthFailureDialog();
            }
        });
    }

    /**
     * 显示实名认证失败
     */
    @Override
    public void showRealNameAuthFailureDialog() {
        Bundle bundle = new Bundle();
        // Reads the field directly, which gives the same value as isVisitors().
        if (visitors) {
            bundle.putString("title", ResHelper.getString(this, "xt_string_auth_failure"));
            bundle.putString("message", ResHelper.getString(this, "xt_string_auth_failure_content"));
            bundle.putString("left_button", "返回实名认证");
            bundle.putString("right_button", "进入游客模式");
        } else {
            bundle.putString("title", ResHelper.getString(this, "xt_string_auth_failure_1"));
            bundle.putString("message", ResHelper.getString(this, "xt_string_auth_failure_content_1"));
            bundle.putString("center_button", "实名认证");
        }
        Intent intent = new Intent(this, AntiAddictionAlertDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(bundle);
        startActivity(intent);
        // Cancel and neutral reopen the form on the failure alert's activity. Confirm reports a
        // cancel with false and finishes that activity.
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                showRealNameAuthDialog(activity);
            }

            @Override
            public void onConfirm(Activity activity) {
                if (callback != null) {
                    callback.onRealNameAuthCancel(false);
                }
                activity.finish();
            }

            @Override
            public void onNeutral(Activity activity) {
                showRealNameAuthDialog(activity);
            }
        });
    }
}
