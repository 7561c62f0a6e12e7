/*
 * Lets a logged-in user change their password. On submit it checks the three input fields, then
 * posts the token, the old password and both copies of the new one to the change-password
 * endpoint. When that reply has code 1, it at once posts the token from the reply to the logout
 * endpoint. A successful logout clears the stored login and sub-user state and the auto-login
 * entry, reports 3 to the registered logout callback, stops the anti-addiction worker and finishes
 * the activity. A failed or cancelled logout reports -3 instead. For other change codes, 1001 goes
 * to ResponseCodeUtil and the rest are shown as a toast.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangePwdActivity extends XTBaseActivity {

    private static final String TAG = "ChangePwdActivity";
    private LinearLayout ll_back;
    private TextView xt_tv_title;
    private EditText xt_old_pwd;
    private EditText xt_new_pwd;
    private EditText xt_re_new_pwd;
    private Button xt_commit_change;
    /**
     * Snapshots of the three inputs, refreshed on every submit click.
     */
    private String old_pwd;
    private String new_pwd;
    private String re_new_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout("xt_activity_change_pwd"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_old_pwd = (EditText) findViewById(getId("xt_old_pwd"));
        xt_new_pwd = (EditText) findViewById(getId("xt_new_pwd"));
        xt_re_new_pwd = (EditText) findViewById(getId("xt_re_new_pwd"));
        xt_commit_change = (Button) findViewById(getId("xt_commit_change"));

        xt_tv_title.setText("修改密码");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        //点击完成
        xt_commit_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old_pwd = xt_old_pwd.getText().toString();
                new_pwd = xt_new_pwd.getText().toString();
                re_new_pwd = xt_re_new_pwd.getText().toString();
                //输入的密码为空
                if (old_pwd.isEmpty()) {
                    //请输入原密码
                    ToastUtil.show(ChangePwdActivity.this, "请输入原密码");
                } else if (new_pwd.isEmpty()||re_new_pwd.isEmpty()) {
                    // An empty new or confirmation field gets the same mismatch message as two
                    // unequal fields.
                    ToastUtil.show(ChangePwdActivity.this, "两次输入的新密码不一致");
                }else if (!new_pwd.equals(re_new_pwd)) {
                    ToastUtil.show(ChangePwdActivity.this, "两次输入的新密码不一致");
                }else if (Utils.verifyPassword(new_pwd) && Utils.verifyPassword(re_new_pwd)) {
                    LoginUserModel userInfo = LoginUserModel.getInstance();
                    // With no login model or an empty token, nothing is sent and no message is
                    // shown.
                    if (userInfo != null) {
                        if (!TextHelper.isEmpty(userInfo.getToken())) {
                            Map<String, String> body = new HashMap<String, String>();
                            body.put("token", userInfo.getToken());
                            body.put("old_password", old_pwd);
                            body.put("new_password", new_pwd);
                            body.put("new_again_password", re_new_pwd);
                            HttpCom.POST(NetRequestURL.changePassword, changePwdCallback, body, "changePassword");
                        }
                    }
                } else {
                    ToastUtil.show(ChangePwdActivity.this, "新密码格式不正确");
                }


            }
        });
    }

    NetWorkCallback changePwdCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String url) {
            // The url parameter actually holds the method tag passed to HttpCom.POST, not an
            // address.
            if (url.equals("changePassword")) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 1) {
                        LogUtils.i(TAG, url + "修改密码成功:" + result);
                        JSONObject dataJson = json.optJSONObject("data");
                        JSONObject userInfo = dataJson.optJSONObject("userInfo");
                        // The logout uses the token returned in data.userInfo of this reply, not
                        // the one in the stored model.
                        String token = userInfo.optString("token");
                        Map<String, String> body = new HashMap<String, String>();
                        body.put("token", token);
                        // The logout runs only after the change succeeded. Its callback decides
                        // whether local state is cleared.
                        HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                            @Override
                            public void onSuccess(String result, String url) {
                                LogUtils.e("XTSDK-v2.0.6", "修改密码完成注销成功");
                                ToastUtil.show(ChangePwdActivity.this, "修改密码成功请重新登录");
                                AccountActivity.hideFrameLayout();
                                // Stored login info is cleared only when a model with a non-empty
                                // token exists. The sub-user model below is cleared in every case.
                                LoginUserModel userInfo = LoginUserModel.getInstance();
                                if (userInfo != null) {
                                    if (!TextHelper.isEmpty(userInfo.getToken())) {
                                        userInfo.clearUserLoginInfo(ChangePwdActivity.this);
                                    }
                                }
                                LoginSubUserModel model = LoginSubUserModel.getInstance();
                                model.clearSubUserLoginInfo();

                                //清除自动登录标记
                                ConfigUtils config_user = new ConfigUtils(ChangePwdActivity.this);
                                config_user.remove("auto_login_account");
                                XTApiCallbacks.OnLogoutCallbacks callbacks = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                                if (callbacks != null) {
                                    // Code 3 is reported only here, after a completed logout. The
                                    // failure and cancel paths report -3.
                                    callbacks.onCallback(3);
                                }
                                // The worker is stopped before finish, so nothing tied to the old
                                // session keeps running once the screen closes.
                                AuthLoginImpl.getInstance().closeAntiAddictionWorker();
                                ChangePwdActivity.this.finish();
                            }

                            @Override
                            public void onFailure(String error, String url) {
                                // On logout failure the frame is hidden, but the stored login is
                                // kept and the activity is not finished.
                                AccountActivity.hideFrameLayout();
                                XTApiCallbacks.OnLogoutCallbacks callbacks = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                                if (callbacks != null) {
                                    callbacks.onCallback(-3);
                                }
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e, String url) {
                                // A cancelled logout only notifies the callback; the frame stays
                                // visible.
                                XTApiCallbacks.OnLogoutCallbacks callbacks = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                                if (callbacks != null) {
                                    callbacks.onCallback(-3);
                                }
                            }
                        }, body, "Logout");
                    } else {
                        // Parses the same result a second time just to read msg.
                        JSONObject resp_json = new JSONObject(result);
                        String msg = resp_json.optString("msg");
                        // Code 1001 is handed to ResponseCodeUtil together with the server
                        // message. Every other non-1 code is logged and shown as a toast.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(ChangePwdActivity.this, code, msg);
                        } else {
                            LogUtils.i(TAG, url + ":修改密码失败:" + msg);
                            ToastUtil.show(ChangePwdActivity.this, "修改密码失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String url) {
            // A network failure of the change request is only logged, so the user sees no
            // feedback.
            LogUtils.i(TAG, url + "--->onFailure" + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String url) {
            LogUtils.i(TAG, "onCancelled:");
        }


    };
}
