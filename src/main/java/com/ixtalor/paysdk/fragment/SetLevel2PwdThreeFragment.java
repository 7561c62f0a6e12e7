/*
 * Collects a phone number and SMS code for the second-level pay password flow, sends the code,
 * checks it with the server, then hands off to SetLevel2PwdFourFragment. Text watchers keep
 * account and inputVerifyCode in step with the two fields. The send button builds a countdown
 * timer and then calls getYanzheng, which posts to manySendCode under the tag "SendCode". The next
 * button validates the input and calls checkCode, which posts to modPaycode under the tag
 * "modPaycode". The shared mNetWorkCallback routes replies by tag: a good send reply starts
 * downTimer and clears canClick, and a good check reply stores the code, phone and returned token
 * on SetLevel2PwdActivity before replacing the fragment.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.SetLevel2PwdActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.VerificationCountDownTimer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Description: 二级密码  手机号验证码
 */

public class SetLevel2PwdThreeFragment extends XTBaseFragment {
    public static final String TAG = "SetLevel2PwdFirstFragment";
    private EditText etAccount;
    private EditText etCode;
    private TextView tvGetCode;
    /**
     * Gates getYanzheng: cleared once a send-code reply has code 1 and status 1, set back only by the timer's
     * onFinish, so a second tap during the countdown sends nothing.
     */
    private Boolean canClick = true;//防止多次点击获取验证码
    private TextView tvNext;
    private String account;
    private String inputVerifyCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_three"), container, false);
        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));
        // Seed the cached values from whatever the fields already hold; from here on the watchers
        // below keep them current and trimmed, so the click handlers never read the views
        // directly.
        account = etAccount.getText().toString().trim();
        inputVerifyCode = etCode.getText().toString().trim();

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputVerifyCode = etCode.getText().toString().trim();
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                account = etAccount.getText().toString().trim();
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is rebuilt before getYanzheng runs, so downTimer is non-null when
                // analyzeSendCodeResponse later calls timerStart on it; this rebuild happens on
                // every tap, even while canClick blocks the request.
                initCountDownTimerl();
                getYanzheng(account);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "tvNext:" + account);
                LogUtils.e(TAG, " 输入验证码：" + inputVerifyCode);

                // Checks run in order and stop at the first failure: empty phone, then format via
                // Utils.isMobileNO, then empty code; a request is sent only when all three pass.
                if ("".equals(account)) {
                    ToastUtil.show(getActivity(), "请输入手机号");
                } else if(!Utils.isMobileNO(account)){
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                } else if (inputVerifyCode.equals("")) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                }else{
                    checkCode(account, inputVerifyCode);
                }
            }
        });


        return view;
    }

    /**
     * Posts mobile, sms_code and the logged-in token to modPaycode; with no user or an empty token
     * it returns without a request or a message, so the tap shows no response.
     */
    private void checkCode(String mobile, String verifyCode) {

        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("sms_code",verifyCode);
        map.put("token", userInfo.getToken());
        HttpCom.POST(NetRequestURL.modPaycode,mNetWorkCallback,map,"modPaycode");
    }

    /**
     * A reply with code 1 clears canClick only when data.status is 1, when the countdown starts;
     * only onFinish sets canClick back to true.
     */
    private void analyzeSendCodeResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when code is missing, which falls to the else branch and shows the
            // msg field, or an empty string if there is none.
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                int status = dataJson.optInt("status");
                if (status == 1) {
                    // timerStart receives canClick before it is cleared on the next lines, so it
                    // is passed true here.
                    downTimer.timerStart(canClick);
                    ToastUtil.show(getActivity(), "发送验证成功");
                    canClick = false;
                }
            } else {
                ToastUtil.show(getActivity(), jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while canClick is false; otherwise it validates the phone the same way as the
     * next button before calling sendCode.
     */
    public void getYanzheng(String account) {
        LogUtils.e(TAG, "getYanzheng:" + account);
        if (canClick) {
            if ("".equals(account)) {
                ToastUtil.show(getActivity(), "请输入手机号");
            } else if (Utils.isMobileNO(account)) {
                sendCode(account);
            } else {
                ToastUtil.show(getActivity(), "手机号码格式不正确");
            }
        }
    }

    /**
     * Unlike checkCode, this request sends the username and a fixed type of "modPaycode" instead
     * of the token, yet it still requires a token to be present before it proceeds.
     */
    private void sendCode(String mobile) {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("username", userInfo.getUsername());
        map.put("type", "modPaycode");
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, map, "SendCode");
    }

    /**
     * Shared by both requests, which are told apart only by the tag string passed to HttpCom.POST;
     * failures and cancellations are only logged, so the screen gives no feedback for them.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("SendCode")) {
                analyzeSendCodeResponse(response);
            }
            if (tag.equals("modPaycode")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // Drop the reply if the fragment is detached, since the toast, the cast to
                        // SetLevel2PwdActivity and getFragmentManager all need a host activity.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                        String tokens = jsonObject.optJSONObject("data").optString("token");

                        SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                        // SetLevel2PwdTwoFragment reads these values back through getCode and
                        // getPhone; the token comes from data.token of this reply.
                        activity.setCode("" + inputVerifyCode);
                        activity.setPhone(account);
                        activity.setTokens(tokens);


                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Replace without adding to the back stack, so this step leaves the
                        // container and the back button does not return to it.
                        fragmentTransaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFourFragment());
                        fragmentTransaction.commit();
                    } else {
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    private VerificationCountDownTimer downTimer;

    /**
     * Each call discards any earlier timer and builds a new one through setCountDownTimer; the
     * object created on the next line is replaced straight away.
     */
    public void initCountDownTimerl() {

        downTimer = new VerificationCountDownTimer(60000, 1000);
        // A full 60000 ms timer is chosen on first entry or once 60 s have passed since curMillis;
        // for example, curMillis 70 s ago gives curMillis + 60000 = now - 10000, which is not
        // greater than now, so this branch runs.
        if (VerificationCountDownTimer.FLAG_FIRST_IN || !(VerificationCountDownTimer.curMillis + 60000 > System.currentTimeMillis())) {
            setCountDownTimer(60000);
            return;
        }
        setCountDownTimer(VerificationCountDownTimer.curMillis + 6000 - System.currentTimeMillis());
        // Reached only while the last send is under 60 s old; the new timer is started at once
        // with false instead of waiting for a send reply.
        downTimer.timerStart(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Replaces downTimer with a 60000 ms / 1000 ms timer whose callbacks drive tvGetCode;
     * countDownTime is not passed to the timer and only decides, in onFinish, whether another
     * timer is built.
     */
    public void setCountDownTimer(final long countDownTime) {
        downTimer = new VerificationCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Shows whole seconds left, truncated: 59400 ms becomes "59s".
                        tvGetCode.setText(millisUntilFinished / 1000 + "s");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取");
                        // This is the only place canClick returns to true, and it is skipped when
                        // tvGetCode is null.
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A timer built with any value other than 6000 is rebuilt once with 6000 when it
                // finishes; that rebuilt timer does not rebuild again, and neither is started
                // here.
                if (countDownTime != 6000) {
                    setCountDownTimer(6000);
                }
            }
        };
    }

}
