/*
 * Handles error codes returned by the server for an activity: code 1001 opens a confirm dialog
 * that can't be cancelled, and any other code shows msg in a toast. The shared instance keeps the
 * dialog, its two buttons and the last activity in fields. Confirming dismisses the dialog, calls
 * AuthLoginImpl's setLogoutSuccessCallbacks and finishes that activity, while cancelling only
 * dismisses it.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.auth.AuthLoginImpl;

public class ResponseCodeUtil {

    private static final int TOKEN_EXPIRED = 1001;
    private static ResponseCodeUtil instance;

    public static ResponseCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResponseCodeUtil();
        }
        return instance;
    }


    private AlertDialog alertDialog;
    private TextView dialogSubmit;//提交
    private TextView dialogCancle;//取消
    private Activity mContext;

    /**
     * 根据返回的服务端异常code来处理相应的业务
     *
     * @param code 服务端约定的异常码
     * @param msg  服务端返回的异常提示语
     */
    public void responseDealWith(final Activity context, int code, String msg) {
        // Stored so the confirm button can finish this activity.
        mContext = context;
        switch (code) {
            case TOKEN_EXPIRED:
                showPointDialog(context);
                break;
            default:
                ToastUtil.show(context, msg);
                break;
        }
    }

    private void showPointDialog(final Context context) {
        View factory = View.inflate(context,
                XTInflaterUtils.getLayout(context, "xt_dialog_response_code_alert_confirm"), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(factory);
        alertDialog = builder.create();
        alertDialog.show();
        // Set after show; the back key and outside touches then leave the dialog open.
        alertDialog.setCancelable(false);

        //修改Dialog的宽高
        Window window = alertDialog.getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);// 获得手机的宽，高方法

        int width = point.x;
        int height = point.y;
        float x = 0;
        float y = 0;
        //横屏
        if (width >= height) {
            x = 0.7f;
            y = 0.6f;
            window.getAttributes().width = (int) (point.y * x * 1.1);
            window.getAttributes().height = (int) (point.y * y);
        } else {
            //竖屏
            x = 0.7f;
            y = 0.6f;
            // In portrait both sides come from the screen width: for 1080x1920, width = 756 and
            // height = 648.
            window.getAttributes().width = (int) (point.x * x);
            window.getAttributes().height = (int) (point.x * y);
        }
        window.setGravity(Gravity.CENTER);

        dialogSubmit = (TextView) factory.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_submit"));
        dialogCancle = (TextView) factory.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_cancel"));
        // Listeners are fields, so they work on whichever dialog and activity were stored last.
        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AuthLoginImpl.getInstance().setLogoutSuccessCallbacks();
            }
        });
    }



    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            AuthLoginImpl.getInstance().setLogoutSuccessCallbacks();
            mContext.finish();
        }
    };
}
