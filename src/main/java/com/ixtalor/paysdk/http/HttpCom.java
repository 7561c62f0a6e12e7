/*
 * Builds a form POST from a map of fields and sends it through the xUtils HTTP client. It routes
 * success, error and cancel to the caller's NetWorkCallback, tagging each with the caller's flag.
 */
package com.ixtalor.paysdk.http;

import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Posts form fields with xUtils; the reply body and the caller's flag reach the callback on the
 * main thread.
 */
public class HttpCom {

    private static final String TAG = "HttpCom";

    public static void POST(String url, final NetWorkCallback callback, Map<String, String> params, final String flag) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields, so an entry ordernumber=null goes out as
                // "ordernumber=".
                requestParams.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        LogUtils.i(TAG, flag + " -> " + url);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logerI(TAG, flag + " <- " + result);
                // The callback is called without a null check, so every caller must pass one.
                callback.onSuccess(result, flag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, flag + " failed: " + ex);
                // String.valueOf turns a null message into the text "null", so onFailure always
                // gets a non-null string.
                callback.onFailure(String.valueOf(ex.getMessage()), flag);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex, flag);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
