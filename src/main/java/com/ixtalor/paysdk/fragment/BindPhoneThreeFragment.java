/*
 * Runs the third step of binding a phone: the user enters a mobile number, requests an SMS code,
 * then submits the number and code for server verification. Both requests go through HttpCom.POST
 * with this fragment as the callback, and onSuccess routes each response by its tag
 * ("manySendCode" or "changeMobileFirst") to the matching parser. A successful code send starts a
 * one-second Timer whose task posts message 0 to mHandler and decrements the shared counter i.
 * Meanwhile canClick blocks further sends until the handler sees zero and resets the counter. A
 * verification with code 1 and data.status 1 replaces the frameLayout_bind_phone container with
 * BindPhoneFourFragment.
 */
package com.ixtalor.paysdk.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
 * 绑定手机-绑定手机第三步
 */
public class BindPhoneThreeFragment extends XTBaseFragment implements NetWorkCallback {
    public static final String TAG = "BindPhoneThreeFragment";
    private Context mContext;
    private EditText etPhone, etCode;
    private TextView tvSendCode, tvSubmit;
    /**
     * Gates the send button. It is set false when a send succeeds with status 1, and set true
     * again only by mHandler when the countdown reaches zero.
     */
    private Boolean canClick = true;
    private BindPhoneActivity activity;
    /**
     * Assigned from the response's "verify" field whenever the send-code response has code 1, even
     * when status is not 1.
     */
    private int verificationCode;//后台返回的验证码
    /**
     * Latest trimmed text of the code field, kept current by the TextWatcher below; it stays null
     * until the user first edits the field.
     */
    private String code;
    /**
     * Countdown timer. It is replaced on each successful send, and cancelled by mHandler at zero
     * and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Remaining countdown seconds. The timer thread decrements it, while mHandler on the main
     * thread reads it and resets it to 60. Because the task posts its message before decrementing,
     * the label can show a value one tick behind.
     */
    int i = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name through the base class helpers
        // getLayout and getId.
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_three"), container, false);
        mContext = getActivity();
        // The host must be a BindPhoneActivity; any other host makes this cast throw
        // ClassCastException.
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
        // Only afterTextChanged does work, copying the trimmed field text into code so that submit
        // reads it from there.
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

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        // Checks run in order: an empty number gets one toast, a number rejected by
        // Utils.isMobileNO gets another, and each returns before any request is made.
        if (canClick) {
            if (TextHelper.isEmpty(phone)) {
                ToastUtil.show(mContext, "请输入手机号码");
                return;
            }
            if (!Utils.isMobileNO(phone)) {
                ToastUtil.show(mContext, "请输入正确的手机号码");
                return;
            }
            getSendCode(phone);
        }
    }

    /**
     * 获取发送验证码
     */
    private void getSendCode(String phone) {
        // The token from the LoginUserModel singleton is only checked for presence. The request
        // carries the mobile, the stored username and the fixed type "changeMobileFirst", and its
        // reply arrives in onSuccess under the tag "manySendCode".
        LoginUserModel userModel = LoginUserModel.getInstance();
        String token = userModel.getToken();
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("username", userModel.getUsername());
            map.put("type", "changeMobileFirst");
            HttpCom.POST(NetRequestURL.manySendCode, this, map, "manySendCode");
        }
    }

    /**
     * 提交
     * 验证输入的手机号和短信验证码
     * 验证成功跳转到绑定手机第四步
     * 验证失败 提示错误信息
     */
    private void submit() {
        // Repeats the phone checks from sendCode, then takes the code from the code field.
        // Submitting does not require a code to have been requested first.
        String phone = etPhone.getText().toString().trim();
        if (TextHelper.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        } else if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        } else {
            if (TextHelper.isEmpty(code)) {
                ToastUtil.show(mContext, "请输入短信验证码");
                return;
            } else {
                LogUtils.i(TAG, "提交短信验证码");
                changeMobileFirst(phone, code);
            }
        }

    }

    /**
     * 提交校验是否更换手机号码
     */
    private void changeMobileFirst(String phone, String code) {
        String token = LoginUserModel.getInstance().getToken();
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");

        } else {
            // The reply comes back through onSuccess under the tag "changeMobileFirst".
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("sms_code", code);//验证码
            map.put("token", token);
            HttpCom.POST(NetRequestURL.changeMobileFirst, this, map, "changeMobileFirst");
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        // The tags are distinct, so at most one branch runs; responses with any other tag are
        // ignored.
        if (tag.equals("manySendCode")) {
            analyzeSendCodeResponse(response);
        }
        if (tag.equals("changeMobileFirst")) {
            LogUtils.i(TAG, "验证原手机号机:" + response);
            analyzeChangeMobileFirst(response);
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // Failures and cancellations are only logged. They leave canClick and the countdown
        // untouched, so the user can simply tap again.
        LogUtils.i(TAG, "onFailure:  " + error);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }

    /**
     * 解析验证原手机号结果
     */
    private void analyzeChangeMobileFirst(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when "code" is absent, so such a response falls through to the
            // plain toast branch. Code 1001 is handed to ResponseCodeUtil; code 1 toasts msg and
            // moves forward only when data.status is 1.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 1) {
                JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                int status = jsonObject_data.optInt("status");
                ToastUtil.show(mContext, msg);
                if (status == 1) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // Uses replace with no addToBackStack, so step three is not restored by the
                    // back button.
                    fragmentTransaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFourFragment());
                    fragmentTransaction.commit();
                }
            } else {
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                } else {
                    ToastUtil.show(mContext, msg);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 解析获取验证码数据
     */
    private void analyzeSendCodeResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                int status = jsonObject_data.optInt("status");
                int verify = jsonObject_data.optInt("verify");
                // Only status 1 starts the countdown. Any other status leaves the button enabled
                // and shows no toast.
                if (status == 1) {
                    canClick = false;
                    // The task runs on the Timer's background thread, so it only posts message 0;
                    // all view changes happen in mHandler. At zero the task stops decrementing and
                    // leaves the reset to the handler.
                    TimerTask mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(0);
                            if (i == 0) {
                            } else {
                                i--;
                            }
                        }
                    };
                    // Any earlier timer is cancelled first, so that only one task decrements i at
                    // a time.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    // The first tick comes after 1000 ms and then every 1000 ms. Starting from 60,
                    // the label counts down for about a minute before the handler sees 0.
                    mTimer.schedule(mTimerTask, 1000, 1000);
                    // The countdown background is swapped back to xt_btn_down_bg by mHandler when
                    // the count ends.
                    tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                    canClick = false;
                    ToastUtil.show(mContext, "发送验证成功");
                }
                this.verificationCode = verify;
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mContext, msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }


    /**
     * Created with the no-argument constructor while the fragment is constructed, so it binds to
     * that thread's looper. It handles only message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // While i is positive, the handler shows the seconds left. At zero it restores
                    // the label and background, resets i to 60, re-enables sending and cancels the
                    // timer, which also stops further messages.
                    if (i > 0) {
                        tvSendCode.setText(i + "s");
                    } else {
                        tvSendCode.setText("重新获取");
                        tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                        i = 60;
                        canClick = true;
                        mTimer.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Cancelling the timer stops further ticks once the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }
}
