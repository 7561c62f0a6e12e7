// Stand-in for the aggregator SDK's Connect (its server check of a channel login), which is not available here.
package com.quicksdk.net;

import android.app.Activity;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a channel login with the server: POSTs uid, user_name and token to
 * {@code <ipAddress>quick/checkLogin}. The reply reaches the notifier on the main thread.
 */
public class Connect {

    private static final Connect INSTANCE = new Connect();
    private static final String FLAG = "quickCheckLogin";

    private Connect() {
    }

    public static Connect getInstance() {
        return INSTANCE;
    }

    /**
     * Code 1: onSuccess with the request's uid, user name and token plus the server's realName
     * ("1" = real-named adult) and the age as extra. Another code: onFailed(msg, code). Network
     * failure or an unreadable reply: onFailed(error, "-1").
     */
    public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        String base = XTApi.getOptions().getIpAddress();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", userInfo.getUID());
        params.put("user_name", userInfo.getUserName());
        params.put("token", userInfo.getToken());
        HttpCom.POST(base + "quick/checkLogin", new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String flag) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code != 1) {
                        notifier.onFailed(json.optString("msg"), String.valueOf(code));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    UserInfo checked = new UserInfo();
                    checked.setUID(userInfo.getUID());
                    checked.setUserName(userInfo.getUserName());
                    checked.setToken(userInfo.getToken());
                    checked.setRealName(data == null ? "" : data.optString("realName"));
                    checked.setExtra(data == null ? "" : data.optString("age"));
                    notifier.onSuccess(checked);
                } catch (JSONException e) {
                    notifier.onFailed(String.valueOf(e.getMessage()), "-1");
                }
            }

            @Override
            public void onFailure(String error, String flag) {
                notifier.onFailed(error, "-1");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String flag) {
                notifier.onCancel();
            }
        }, params, FLAG);
    }
}
