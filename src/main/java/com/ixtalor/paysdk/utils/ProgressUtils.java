/*
 * Owns one loading dialog per instance, built on first use and not cancellable by the user.
 * showProgressDialog can be called repeatedly: it restarts the spin animation without stacking
 * dialogs. closeProgressDialog hides the dialog but keeps it for reuse.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The waiting dialog shown while a request runs: a spinning image (layout
 * xt_loading_progress_dialog, style XtProgressRoundTheme) that the user cannot dismiss.
 */
public class ProgressUtils {

    private final Context context;
    private Dialog dialog;

    public ProgressUtils(Context context) {
        this.context = context;
    }

    public void showProgressDialog() {
        // Showing a dialog on a finishing Activity can throw a window error, so nothing is shown
        // in that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context, XTInflaterUtils.getStyle(context, "XtProgressRoundTheme"));
            dialog.setContentView(XTInflaterUtils.getLayout(context, "xt_loading_progress_dialog"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // The animation restarts on every call, even when the dialog is already showing.
        ImageView image = (ImageView) dialog.findViewById(XTInflaterUtils.getId(context, "xt_iv_progress_dialog"));
        if (image != null) {
            image.startAnimation(AnimationUtils.loadAnimation(context, XTInflaterUtils.getAnim(context, "xt_loading_progress_anim")));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
