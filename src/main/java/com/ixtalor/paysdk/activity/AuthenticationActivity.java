/*
 * Runs the real-name verification form. Two text fields feed the realName and idCard fields
 * through TextWatchers, and the Next button checks them, then posts them with the login token to
 * the verification endpoint. A code 1 reply swaps the form for a panel showing the verified
 * values, stores them on the shared LoginUserModel, and reports a code 1 AuthResult to the
 * callback registered with AuthLoginImpl. A rejected reply, a parse error, a network failure and a
 * cancellation all go through authenticationFailure, which reports a code -1 result instead.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AuthenticationActivity extends XTBaseActivity {
    public static final String TAG = "AuthenticationActivity";
    private TextView tvBack;//返回
    private TextView tvNext;//下一步
    /**
     * Kept equal to the trimmed text of etrRealName, first in onCreate and then after every edit;
     * the Next handler reads this field, not the view.
     */
    private String realName;//真实姓名
    private String idCard;//身份证号

    private EditText etrRealName;
    private EditText etIdCard;

    /**
     * Exactly one of lldoAuth and llisAuth is visible: the form before success, and the verified
     * panel after it.
     */
    private LinearLayout lldoAuth;//去认证
    private LinearLayout llisAuth;//认证成功
    private TextView tvVerifiedRealName;
    private TextView tvVerifiedIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_authentication"));

        etrRealName = (EditText) findViewById(getId("xt_et_real_name"));
        etIdCard = (EditText) findViewById(getId("xt_et_id_card"));
        tvNext = (TextView) findViewById(getId("xt_tv_next"));
        tvBack = (TextView) findViewById(getId("xt_authentication_back"));

        lldoAuth = (LinearLayout) findViewById(getId("xt_authentication_first"));
        llisAuth = (LinearLayout) findViewById(getId("xt_authentication_two"));
        tvVerifiedRealName = (TextView) findViewById(getId("xt_tv_verified_real_name"));
        tvVerifiedIdCard = (TextView) findViewById(getId("xt_tv_verified_id_card"));

        // Reading the fields once here keeps them non-null, so the "".equals checks in the Next
        // handler work before the user types anything.
        realName = etrRealName.getText().toString().trim();
        idCard = etIdCard.getText().toString().trim();

        lldoAuth.setVisibility(View.VISIBLE);
        llisAuth.setVisibility(View.GONE);

        etrRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  ab " is stored as "ab", and a name made only of spaces becomes
                // "", which the empty check rejects.
                realName = etrRealName.getText().toString().trim();
            }
        });

        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idCard = etIdCard.getText().toString().trim();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with Back sends no AuthResult to the registered callback.
                AuthenticationActivity.this.finish();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, each with its own toast:
                // empty name, invalid name, empty ID number, invalid ID number.
                if ("".equals(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入真实姓名");
                    return;
                }
                if (!Utils.isLegalName(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确真实姓名");
                    return;
                }
                if ("".equals(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入证件号码");
                    return;
                }
                if (!Utils.isLegalId(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确的证件号码");
                    return;
                }
                LoginUserModel login = LoginUserModel.getInstance();
                // With no login or an empty token, the click returns silently: no request, no
                // toast and no callback.
                if (null == login || TextHelper.isEmpty(login.getToken())) {
                    return;
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("realname", realName);
                param.put("idcard", idCard);
                param.put("token", login.getToken());
                // The "verified" tag is the only one onSuccess handles.
                HttpCom.POST(NetRequestURL.userVerified, mNetWorkCallback, param, "verified");
            }
        });

    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String type) {
            // the response carries the real name and ID number, so it is not logged
            LogUtils.i(TAG, type + ":请求成功");
            if (type.equals("verified")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data is read before code is checked, but it is only used in the code 1
                    // branch.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        String realname = data.optString("realname");
                        String idcard = data.optString("idcard");
                        ToastUtil.show(AuthenticationActivity.this, "认证成功");
                        // Shows the values returned by the server, not the ones typed in.
                        tvVerifiedRealName.setText(realname);
                        tvVerifiedIdCard.setText(idcard);
                        // Stores the verified ID number and name returned by the server, not the
                        // values typed in, on the shared login model.
                        LoginUserModel.getInstance().setIdcard(idcard);
                        LoginUserModel.getInstance().setRealname(realname);
                        lldoAuth.setVisibility(View.GONE);
                        llisAuth.setVisibility(View.VISIBLE);
                        AuthResult authResult = new AuthResult();
                        // The uid and token come from LoginSubUserModel, the nickname from
                        // LoginUserModel, and the name and ID number from this reply.
                        authResult.setUid(LoginSubUserModel.getInstance().getUid());
                        authResult.setNickname(LoginUserModel.getInstance().getNickname());
                        authResult.setToken(LoginSubUserModel.getInstance().getUser_play_token());
                        authResult.setIdCard(idcard);
                        authResult.setRealName(realname);
                        authResult.setCode(1);
                        XTApiCallbacks.OnAuthenticationCallbacks acb = AuthLoginImpl.getInstance()
                                .getOnAuthenticationCallbacks();
                        // When no callback is registered, success is only shown on screen and
                        // stored on the model.
                        if (acb != null)
                            acb.onCallback(authResult);
                    } else {
                        // Restores the form so the user can correct the input and submit again.
                        lldoAuth.setVisibility(View.VISIBLE);
                        llisAuth.setVisibility(View.GONE);
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(AuthenticationActivity.this, "认证失败" + ":" + msg);

                        authenticationFailure();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported as a failure.
                    authenticationFailure();
                }
            }
        }

        @Override
        public void onFailure(String result, String type) {
            // No type check is needed here, since "verified" is the only request this activity
            // sends.
            authenticationFailure();
        }

        @Override
        public void onCancelled(Callback.CancelledException result, String type) {
            authenticationFailure();
        }
    };

    /**
     * Builds a result carrying only code -1, with none of the user fields set, and passes it to
     * the registered callback if there is one.
     */
    private void authenticationFailure() {
        AuthResult authResult = new AuthResult();
        authResult.setCode(-1);
        XTApiCallbacks.OnAuthenticationCallbacks acb = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
        if (acb != null)
            acb.onCallback(authResult);
    }
}
