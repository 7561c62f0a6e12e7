/*
 * Runs the first step of binding a phone number: the user types a number, requests an SMS code,
 * then submits number and code. Two text watchers keep the fields `account` and `inputVerifyCode`
 * in step with the inputs, so the click handlers read those cached values rather than the views.
 * Both requests go through the one `mNetWorkCallback`, which branches on the tag each POST was
 * sent with. The send-code reply starts the countdown that `initCountDownTimerl` built just before
 * the request, and it stores the returned verify value. A successful bind passes that value and
 * the number on to the host activity.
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
import com.ixtalor.paysdk.activity.BindPhoneActivity;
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
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.VerificationCountDownTimer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：绑定手机第一页
 */

public class BindPhoneFirstFragment extends XTBaseFragment {

    public static final String TAG = "BindPhoneFirstFragment";
    private TextView tvGetCode;
    private TextView tvNext;

    private EditText etCode;
    private EditText etAccount;
    private String inputVerifyCode;//输入的验证码
    private int verificationCode;//获取到的验证码
    /**
     * Gates `getYanzheng`: a tap is silently ignored while this is false. This class only ever
     * sets it to true, after a send-code reply and when a countdown finishes.
     */
    private Boolean canClick = true;
    /**
     * Replaced on every `initCountDownTimerl` and `setCountDownTimer` call.
     * `analyzeSendCodeResponse` starts whichever instance is current when the reply arrives, and
     * `onDestroy` cancels it.
     */
    private VerificationCountDownTimer downTimer;
    private String account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_first"), container, false);

        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));

        // Seeds both cached strings before any edit, so they are non-null when the click handlers
        // call `equals` on them.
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
                // Re-read on every edit. When the fields are cleared after a successful bind, this
                // resets the cached value to "".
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
                // The timer is built before the request so it exists when the reply comes back; it
                // only starts ticking on a successful reply. If validation in `getYanzheng` fails,
                // the timer is built but never started.
                initCountDownTimerl();
                getYanzheng(account);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "tvNext:" + account);
                // The checks run in order (number empty, number format, code empty). The first one
                // that fails shows a toast and stops the submit.
                if ("".equals(account)) {
                    ToastUtil.show(getActivity(), "请输入手机号");
                    return;
                }
                if (!Utils.isMobileNO(account)) {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                    return;
                }
                if (inputVerifyCode.equals("")) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                    return;
                }
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                // The bind request is sent only when a logged-in model with a non-empty token
                // exists. Otherwise the tap does nothing visible.
                if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("mobile", account);
                    hashMap.put("sms_code", "" + inputVerifyCode);
                    hashMap.put("token", loginUserModel.getToken());
                    hashMap.put("type","");
                    // The reply comes back to `mNetWorkCallback` with tag "bindPhone".
                    HttpCom.POST(NetRequestURL.bindPhone, mNetWorkCallback, hashMap, "bindPhone");
                }
            }
        });
        return view;
    }

    public void getYanzheng(String phone) {
        LogUtils.e(TAG, "getYanzheng:" + phone);
        if (canClick) {
            if ("".equals(phone)) {
                ToastUtil.show(getActivity(), "请输入手机号");
                return;
            }
            if (Utils.isMobileNO(phone)) {
                sendCode(phone);

            } else {
                ToastUtil.show(getActivity(), "手机号码格式不正确");
            }
        }
    }

    private void sendCode(String phone) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", phone);
        // Type "bindMobile" marks this request as a code for first binding; the other fragment
        // sends "changeMobile".
        hashMap.put("type", "bindMobile");
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, hashMap, "SendCode");
    }

    /**
     * 开始计时器
     */
    public void initCountDownTimerl() {
        // Both branches end in `setCountDownTimer`, which replaces this instance, so the branch
        // only chooses the `countDownTime` argument. In the first branch, `timerStart(false)` runs
        // on the replacement. Example: if `curMillis` was 2000 ms ago, the argument is 2000 + 6000
        // - 2000 ... that is, curMillis + 6000 − now = 4000.
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        if (!downTimer.FLAG_FIRST_IN && downTimer.curMillis + 60000 > System.currentTimeMillis()) {
            setCountDownTimer(downTimer.curMillis + 6000 - System.currentTimeMillis());
            downTimer.timerStart(false);
        } else {
            setCountDownTimer(60 * 1000);
        }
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
     * The timer always runs 60 s with 1 s ticks. `countDownTime` does not set its length; it only
     * decides in `onFinish` whether to build a follow-up timer. Example: a call with 60000
     * finishes, builds a new timer with 6000, and that one's `onFinish` sees 6000 and builds
     * nothing more. The follow-up timer is not started here.
     */
    public void setCountDownTimer(final long countDownTime) {
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Shows whole seconds left, e.g. 59999 ms becomes "59s". The button stays
                        // disabled while ticking.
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
                        // Makes the button usable again once the countdown ends.
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (countDownTime != 6000) {
                    //当前倒计时总时长不是6s，下次切换到6s
                    setCountDownTimer(6000);
                }
            }
        };
    }


    /**
     * Shared by the send-code and bind requests. The tag string given to `HttpCom.POST` selects
     * which branch runs.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("SendCode")) {
                analyzeSendCodeResponse(response);
            }
            if (tag.equals("bindPhone") ){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int status = jsonObject.optInt("code");
                    // Code 1 means the bind succeeded.
                    if (status == 1) {
                        // Assumes the host activity is a `BindPhoneActivity`. It receives the
                        // number, the verify value stored from the last send-code reply, and page
                        // 1.
                        BindPhoneActivity activity= (BindPhoneActivity) getActivity();
                        activity.setAccount(account);
                        activity.setYanZheng(verificationCode);
                        activity.setNumberPages(1);
                        ToastUtil.show(getActivity(),"绑定成功");
                        AccountActivity.hideFrameLayout();
                        // Clearing the inputs also fires the watchers, so `account` and
                        // `inputVerifyCode` become "".
                        BindPhoneFirstFragment.this.etAccount.setText("");
                        BindPhoneFirstFragment.this.etCode.setText("");
                        // The registered success callback is notified last, after the UI is reset.
                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Only code 1001 goes to `ResponseCodeUtil`; any other failing code just
                        // shows the server's message.
                        if (status==1001){
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), status, msg);
                        }else{
                            ToastUtil.show(getActivity(), msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            // Failures and cancellations are only logged; the countdown and `canClick` are left as
            // they were.
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    /**
     * 处理返回的验证码数据
     *
     * @param response
     */
    private void analyzeSendCodeResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("code");
            if (status == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                int status1 = data.optInt("status");
                int verify = data.optInt("verify");
                if (status1 == 1) {
                    // The countdown starts only when both the outer code and `data.status` are 1.
                    downTimer.timerStart(canClick);
                    ToastUtil.show(getActivity(), "发送验证成功");
                }
                canClick = true;
                // The verify value is stored whenever the outer code is 1, even if `data.status`
                // is not 1.
                verificationCode = verify;
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(getActivity(), msg);
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }

    }

}
