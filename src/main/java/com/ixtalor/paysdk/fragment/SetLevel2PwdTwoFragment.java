/*
 * Takes the new second-level pay password twice and submits it together with the SMS code and
 * phone that the verify step stored on SetLevel2PwdActivity. The code is read once, when the view
 * is built; the phone is read when the request is made, and text watchers keep pwd and rePwd
 * current. The confirm button validates locally and then posts to modPayPassword with the tag
 * "SetLevel2Pwd". mNetWorkCallback handles the reply: on success it sets the activity's page
 * number to 1, hides the frame, clears both fields and fires the global success callback.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Description: 二级密码 输入
 */

public class SetLevel2PwdTwoFragment extends XTBaseFragment {
    public static final String TAG = "BindPhoneTwoFragment";
    private EditText etLevel2Pwd;
    private EditText etLevel2RePwd;
    private String pwd = "";
    private String rePwd = "";
    private String code = "";
    private TextView tvSetLevel2PwdConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_two"), container, false);
        etLevel2Pwd = (EditText) view.findViewById(getId("xt_et_level2_pwd"));
        etLevel2RePwd = (EditText) view.findViewById(getId("xt_et_level2_repwd"));
        tvSetLevel2PwdConfirm = (TextView) view.findViewById(getId("xt_tv_set_level2_pwd_confirm"));
        // Not trimmed, unlike the phone and code of the verify step, so spaces count toward both
        // the length and the equality checks.
        pwd = etLevel2Pwd.getText().toString();
        rePwd = etLevel2RePwd.getText().toString();
        // Assumes the host is SetLevel2PwdActivity; the code is captured now, so a code stored
        // after this view is created is not seen.
        final SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
        code = activity.getCode();
        LogUtils.e(TAG,"验证码:"+code);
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
                // Checks run in order and stop at the first failure: empty, empty repeat,
                // mismatch, then length; only lengths under 6 are rejected, and nothing here
                // inspects whether the characters are digits.
                if (TextHelper.isEmpty(pwd)) {
                    ToastUtil.show(getActivity(), "请输入安全密码");
                } else if (TextHelper.isEmpty(rePwd)) {
                    ToastUtil.show(getActivity(), "请再次输入安全密码");
                } else if (!pwd.equals(rePwd)) {
                    ToastUtil.show(getActivity(), "两次输入的密码不一直");
                } else if ((pwd.length() < 6 || rePwd.length() < 6)) {
                    ToastUtil.show(getActivity(), "安全密码必须为6位数字");
                } else {

                    LoginUserModel userInfo = LoginUserModel.getInstance();
                    // Without a logged-in token the tap ends silently, with no request and no
                    // message.
                    if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pay_password", pwd);
                    map.put("sms_code", code);
                    map.put("token", userInfo.getToken());
                    map.put("type","modPayPassword");
                    map.put("mobile",activity.getPhone());
                    HttpCom.POST(NetRequestURL.modPayPassword, mNetWorkCallback, map, "SetLevel2Pwd");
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
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // This local code is the reply's status and shadows the SMS code field.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                        activity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "设置成功");
                        AccountActivity.hideFrameLayout();
                        // Clearing the fields fires the watchers, which reset pwd and rePwd to
                        // empty, so a repeated tap fails the first empty check.
                        etLevel2Pwd.setText("");
                        etLevel2RePwd.setText("");
                        CallbackUtil.getInstance().getSuccessCallback()
                                .setOnSuccessCallback();
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Code 1001 goes to ResponseCodeUtil instead of a toast; any other failure
                        // code shows msg, hides the frame and clears the fields as success does,
                        // but skips setNumberPages and the success callback.
                        if(code==1001){
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        }else{
                            SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                            ToastUtil.show(getActivity(),msg);
                            AccountActivity.hideFrameLayout();
                            etLevel2Pwd.setText("");
                            etLevel2RePwd.setText("");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Transport failures and cancellations are only logged; the user sees no message.
        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };
}
