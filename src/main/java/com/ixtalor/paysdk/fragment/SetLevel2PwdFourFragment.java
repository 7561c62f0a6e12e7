/*
 * Runs the second step of setting a payment password: the user types the new password twice, and
 * after local checks it is posted together with the SMS code, phone and tokens that the first step
 * stored on SetLevel2PwdActivity. Text watchers mirror both inputs into pwd and rePwd without
 * trimming, so spaces count. The reply is handled in mNetWorkCallback: code 1 resets the
 * activity's page number, hides the AccountActivity frame, clears both inputs and fires the shared
 * success callback. Code 1001 is handed to ResponseCodeUtil, and any other code shows the server
 * message, hides the frame and clears the inputs.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.AccountActivity;
import com.ixtalor.paysdk.activity.SetLevel2PwdActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SetLevel2PwdFourFragment extends XTBaseFragment {
    public static final String TAG = "BindPhoneTwoFragment";


    private EditText etLevel2Pwd;
    private EditText etLevel2RePwd;
    private TextView tvSetLevel2PwdConfirm;
    private String pwd = "";
    private String rePwd = "";
    /**
     * Holds the SMS code read from the activity when the view is created; it is not refreshed
     * later.
     */
    private String code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_four"), container, false);
        etLevel2Pwd = (EditText) view.findViewById(getId("xt_et_level2_pwd"));
        etLevel2RePwd = (EditText) view.findViewById(getId("xt_et_level2_repwd"));
        tvSetLevel2PwdConfirm = (TextView) view.findViewById(getId("xt_tv_set_level2_pwd_confirm"));
        pwd = etLevel2Pwd.getText().toString();
        rePwd = etLevel2RePwd.getText().toString();

        // Kept in a local so the click listener can read the phone and tokens from the activity
        // when it is clicked.
        SetLevel2PwdActivity setLevel2PwdActivity = (SetLevel2PwdActivity) getActivity();

        code = setLevel2PwdActivity.getCode();
        LogUtils.e(TAG, "验证码:***");

        etLevel2Pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwd = etLevel2Pwd.getText().toString();
            }
        });
        etLevel2RePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                rePwd = etLevel2RePwd.getText().toString();
            }
        });
        tvSetLevel2PwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every click, before validation, whatever the outcome.
                closeInputMethod(etLevel2Pwd);
                closeInputMethod(etLevel2RePwd);

                // Checks run in order (first field empty, second empty, mismatch, length) and only
                // the first failure is shown.
                if (TextHelper.isEmpty(pwd)) {
                    ToastUtil.show(getActivity(), "请输入安全密码");
                } else if (TextHelper.isEmpty(rePwd)) {
                    ToastUtil.show(getActivity(), "请再次输入安全密码");
                } else if (!pwd.equals(rePwd)) {
                    ToastUtil.show(getActivity(), "两次输入的密码不一致");
                } else if (pwd.length() < 6 || rePwd.length() < 6) {
                    ToastUtil.show(getActivity(), "安全密码必须为6位数字");
                } else {
                    LoginUserModel userInfo = LoginUserModel.getInstance();
                    // With no logged-in user or an empty token the click does nothing and shows no
                    // message.
                    if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
                        return;
                    }
                    HashMap<String, String> loginMap = new HashMap<>();
                    loginMap.put("pay_password", pwd);
                    loginMap.put("sms_code", code);
                    loginMap.put("token", userInfo.getToken());
                    loginMap.put("mobile", setLevel2PwdActivity.getPhone());
                    // "tokens" is the token from the first step's verification reply, separate
                    // from the session "token" above.
                    loginMap.put("tokens", setLevel2PwdActivity.getTokens());
                    HttpCom.POST(NetRequestURL.modPayPasswordNew, mNetWorkCallback, loginMap, "SetLevel2Pwd");
                }
            }
        });
        return view;
    }


    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {

            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("SetLevel2Pwd")) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // This local int shadows the field code; it is the server status, not the SMS
                    // code.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {


                        SetLevel2PwdActivity setLevel2PwdActivity = (SetLevel2PwdActivity) getActivity();
                        // On success the activity's page number is set to 1 and a success toast is
                        // shown.
                        setLevel2PwdActivity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "设置成功");


                        AccountActivity.hideFrameLayout();

                        // Both inputs are cleared before the shared success callback from
                        // CallbackUtil is invoked.
                        etLevel2Pwd.setText("");
                        etLevel2RePwd.setText("");

                        //回调相关

                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();

                    } else {
                        String msg = jsonObject.optString("msg");
                        // For 1001 the inputs are left as they are and ResponseCodeUtil handles
                        // the message; every other failure code clears them and hides the frame.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else {
                            SetLevel2PwdActivity setLevel2PwdActivity = (SetLevel2PwdActivity) getActivity();
                            ToastUtil.show(getActivity(), "设置失败:" + msg);

                            AccountActivity.hideFrameLayout();
                            etLevel2Pwd.setText("");
                            etLevel2RePwd.setText("");


                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(String errorMsg, String tag) {

            LogUtils.i(TAG, tag + "--->onFailure:  " + errorMsg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * isActive() with no argument reports whether the input method is active for some view; only
     * then is the keyboard hidden for this field's window, using HIDE_NOT_ALWAYS.
     */
    private void closeInputMethod(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();

        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }
}
