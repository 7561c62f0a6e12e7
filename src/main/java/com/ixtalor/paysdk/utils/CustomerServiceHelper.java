package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.Intent;

public class CustomerServiceHelper {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Opens the QQ app, where the user contacts customer service (the caller does not pass the QQ
     * number, it is shown on the customer-service screen).
     */
    public static void startQQService(Activity activity) {
        // Null when QQ is not installed or has no launcher activity. Checking it keeps
        // startActivity from throwing.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            ToastUtil.show(activity, "本机未安装QQ应用");
            return;
        }
        activity.startActivity(intent);
    }
}
