/*
 * Runs the second step of changing a bound phone: the user enters a new number, requests an SMS
 * code, then submits number and code with the login token. The fragment is its own
 * `NetWorkCallback` and branches on the tags "manySendCode" and "changeMobile". Every send-code
 * reply starts a `java.util.Timer` whose task posts a message once a second to `mHandler`. The
 * handler updates the button from the shared counter `i` and re-enables sending when it reaches
 * zero. `canClick` blocks repeat sends from the tap until the countdown ends or the request fails.
 */
package com.ixtalor.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：更换绑定第二步
 */

public class BindPhoneFourFragment extends XTBaseFragment implements NetWorkCallback {

    public static final String TAG = "BindPhoneFourFragment";
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private TextView tvSubmit;

    private BindPhoneActivity activity;
    private Context mContext;

    /**
     * False from an accepted tap until the countdown reaches zero or the send-code request fails.
     */
    private Boolean canClick=true;

    /**
     * Filled by the text watcher and stays null until the first edit. `submit` checks it with
     * `TextHelper.isEmpty`.
     */
    private String code;
    private int verificationCode;
    /**
     * Drives the countdown. It is replaced on each send-code reply and cancelled when the count
     * hits zero or the fragment is destroyed.
     */
    private Timer mTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_four"), container, false);

        mContext = getActivity();
        activity = (BindPhoneActivity) getActivity();
        etPhone = (EditText) view.findViewById(getId("xt_et_phone"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvSendCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

        initListener();


        return view;
    }

    private void initListener() {
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `sendCode` checks `canClick` again, so both places must agree.
                if (canClick) {
                    sendCode();
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                code = etCode.getText().toString().trim();
            }
        });
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (canClick){
            if (TextHelper.isEmpty(phone)) {
                ToastUtil.show(mContext, "请输入手机号码");
                return;
            }
            if (!Utils.isMobileNO(phone)) {
                ToastUtil.show(mContext, "请输入正确的手机号码");
                return;
            }
            // The button is greyed and `canClick` cleared before the request, so further taps are
            // ignored until a reply or failure arrives.
            tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
            canClick=false;
            getSendCode(phone);
        }
    }


    private void getSendCode(String phone) {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        String token = loginUserModel.getToken();
        // With an empty token no request is sent; only a "please log in" toast appears.
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile", phone);
            // Type "changeMobile" asks for a code for changing the bound number.
            hashMap.put("type", "changeMobile");
            canClick=false;
            HttpCom.POST(NetRequestURL.manySendCode, this, hashMap, "manySendCode");
        }
    }

    private void submit() {
        String phone = etPhone.getText().toString().trim();
        if (TextHelper.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        // Reads the cached code from the watcher, not the view.
        if (TextHelper.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入短信验证码");
            return;
        }
        updataBindPhone(phone,code);
    }

    private void updataBindPhone(String phone, String code) {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        String token = loginUserModel.getToken();
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
        } else {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile", phone);
            hashMap.put("sms_code", code);
            hashMap.put("token", token);
            HttpCom.POST(NetRequestURL.changeMobile, this, hashMap, "changeMobile");
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (tag.equals("changeMobile")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                // Code 1 shows a success toast and hides the account frame layout.
                if (code == 1) {
                    JSONObject userInfoJson = jsonObject.optJSONObject("userInfo");
                    ToastUtil.show(mContext, "换绑成功");
                    AccountActivity.hideFrameLayout();

                } else {
                    String msg = jsonObject.optString("msg");
                    // Unlike the first-step fragment, every failing code goes to
                    // `ResponseCodeUtil`.
                    ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ": 数据解析异常");
            }
        }
        // The countdown starts after any "manySendCode" reply, whatever code
        // `analyzeSendCodeResponse` found.
        if(tag.equals("manySendCode")){
            analyzeSendCodeResponse(response);
            // This task runs on the Timer's background thread, so it only posts message 0. The
            // view work happens in `mHandler`. It then lowers `i` by one, stopping at 0.
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);

                    if(i!=0)
                    i--;
                }
            };
            // Cancelling the previous Timer keeps a single task counting `i` down.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // The first tick comes after 1 s, then one every 1 s.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        LogUtils.i(TAG, "onFailure:  " + error);
        // Only a failed send-code request restores the button. A failed "changeMobile" request is
        // just logged.
        if ("manySendCode".equals(tag)) {
            canClick = true;
            tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }
    /**
     * Seconds left on the countdown, shared by the timer task and the handler. It runs from 60
     * down to 0 and is reset to 60 when the count ends.
     */
    int i = 60;
    @SuppressLint("HandlerLeak")
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // While seconds remain, the button shows e.g. "42s". At 0 it shows the retry
                    // text, regains its normal background, resets `i`, and allows sending again.
                    if(i>0) {
                        tvSendCode.setText(i + "s");
                    }else {
                        tvSendCode.setText("重新获取");
                        tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                        i = 60;
                        canClick=true;
                        // Stops further ticks. The next send-code reply schedules a fresh Timer.
                        mTimer.cancel();
                    }
                    break;
                default:
                    break;
            }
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
                // The toast appears only when `data.status` is 1. The verify value below is stored
                // whenever the outer code is 1.
                if (status1 == 1) {
                    ToastUtil.show(mContext, "发送验证成功");
                }
                verificationCode = verify;
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mContext, msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cleared after the Timer is cancelled during teardown.
        if (mHandler != null) {
            mHandler = null;
        }
    }

}
