/*
 * Runs the first step of setting a payment password: the user enters a mobile number, requests an
 * SMS code, then submits the number and code for server verification. Text watchers keep the
 * fields account and inputVerifyCode equal to the trimmed contents of the two inputs, so the click
 * handlers read those fields rather than the views. Both requests go through the shared
 * mNetWorkCallback, which branches on the request tag ("SendCode" or "modPaycode"). The resend
 * countdown is gated by canClick, which is cleared when the server confirms a send and set again
 * when the timer finishes or the send fails. After a successful verification, the code, phone and
 * returned token are stored on the host SetLevel2PwdActivity and SetLevel2PwdFourFragment replaces
 * this fragment.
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

public class SetLevel2PwdFirstFragment extends XTBaseFragment {
    public static final String TAG = "SetLevel2PwdFirstFragment";
    private EditText etAccount;
    private EditText etCode;
    private VerificationCountDownTimer downTimer;
    private TextView tvGetCode;
    private TextView tvNext;

    private String account;
    private String inputVerifyCode;
    /**
     * Boxed flag that gates getYanzheng; it starts true, turns false only after the server
     * confirms a send, and turns true again in onFinish or when a send fails.
     */
    private Boolean canClick = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_first"), container, false);
        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));
        // Seeds the mirrored fields from the freshly inflated views; the watchers below update
        // them after each edit.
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

                // The timer is built before the request so that downTimer is non-null when
                // analyzeSendCodeResponse later starts it on a successful reply.
                initCountDownTimerl();
                getYanzheng(account);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "tvNext:" + account);
                LogUtils.e(TAG, "输入验证码：***");
                // Checks run in order (number empty, number format, code empty) and only the first
                // failure is shown; checkCode runs only when all pass.
                if ("".equals(account)) {
                    ToastUtil.show(getActivity(), "请输入手机号");
                } else if (!Utils.isMobileNO(account)) {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                }
                //验证验证码
                else if (inputVerifyCode.equals("")) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                } else {
                    checkCode(account, inputVerifyCode);
                }
            }
        });
        return view;
    }

    /**
     * Posts mobile, sms_code and the session token; with no logged-in user or an empty token it
     * returns without any message. The "modPaycode" tag sends the reply to the matching branch in
     * mNetWorkCallback.
     */
    private void checkCode(String account, String inputVerifyCode) {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("mobile", account);
        loginMap.put("sms_code", inputVerifyCode);
        loginMap.put("token", userInfo.getToken());

        HttpCom.POST(NetRequestURL.modPaycode, mNetWorkCallback, loginMap, "modPaycode");
    }

    /**
     * 获取手机验证码
     */
    public void getYanzheng(final String tel) {

        LogUtils.e("SetLevel2PwdFirstFragment","getYanzheng:"+tel);
        // While canClick is false (a confirmed send whose countdown has not finished), taps are
        // ignored here without any message.
        if (canClick) {
            if ("".equals(tel)) {
                ToastUtil.show(getActivity(), "请输入手机号");
            } else if (Utils.isMobileNO(tel)) {
                sendCode(tel);
            } else {
                ToastUtil.show(getActivity(), "手机号码格式不正确");
            }
        }
    }

    /**
     * Requests an SMS code with the mobile number, the logged-in username and type "modPaycode";
     * like checkCode it returns silently when there is no token.
     */
    private void sendCode(String tel) {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("mobile", tel);
        loginMap.put("username", userInfo.getUsername());
        loginMap.put("type", "modPaycode");
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, loginMap, "SendCode");
    }

    /**
     * Prepares downTimer for the next send; setCountDownTimer replaces the instance built on the
     * first line, so any timer started here is the one built there.
     */
    public void initCountDownTimerl() {

        downTimer = new VerificationCountDownTimer(60 * 1000, 1 * 1000);

        //上一次倒计时尚未结束
        if (!VerificationCountDownTimer.FLAG_FIRST_IN
                && ((VerificationCountDownTimer.curMillis + 60 * 1000) > System.currentTimeMillis())) {

            // The computed remainder is only what setCountDownTimer receives; its timer still
            // counts 60 s, and the argument decides only whether onFinish rebuilds the timer.
            setCountDownTimer((VerificationCountDownTimer.curMillis + 6 * 1000 - System.currentTimeMillis()));

            downTimer.timerStart(false);

        } else {
            // This timer is built but not started; analyzeSendCodeResponse starts it once the
            // server confirms the SMS was sent.
            setCountDownTimer(60 * 1000);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG,"onDestroy");
        // Cancels the pending countdown so its callbacks stop touching tvGetCode after the
        // fragment is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Builds a new 60 s, 1 s-tick timer into downTimer without starting it; countDownTime is read
     * only in onFinish.
     */
    public void setCountDownTimer(final long countDownTime) {
        downTimer = new VerificationCountDownTimer(60 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Shows whole seconds left, e.g. 42500 ms remaining displays "42s", while
                        // the button stays disabled.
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
                        // canClick is reset only when tvGetCode exists, so a finish with no view
                        // leaves further sends blocked.
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a finish with any other argument, a fresh unstarted timer is built with
                // 6000; that timer's own finish skips this rebuild, so the chain stops there.
                if (countDownTime != 6 * 1000) {
                    setCountDownTimer(6 * 1000);
                }

            }
        };
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String response, String tag) {

            LogUtils.i(TAG, tag + ":请求成功:" + response);
            // The two tag checks are independent; any other tag only gets logged.
            if (tag.equals("SendCode")) {

                analyzeSendCodeResponse(response);
            }
            if (tag.equals("modPaycode")) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                        // The token from the "data" object is passed on to the next step along
                        // with the code and phone.
                        String token = jsonObject.optJSONObject("data").optString("token");
                        // The cast requires the host activity to be SetLevel2PwdActivity;
                        // SetLevel2PwdFourFragment reads these three values back from it.
                        SetLevel2PwdActivity setLevel2PwdActivity = (SetLevel2PwdActivity) getActivity();
                        setLevel2PwdActivity.setCode(inputVerifyCode + "");
                        setLevel2PwdActivity.setPhone(account);
                        setLevel2PwdActivity.setTokens(token);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The transaction is not added to the back stack, so Back does not return
                        // to this step.
                        transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFourFragment());
                        transaction.commit();

                    } else {
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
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
     * Starts the countdown only when both the top-level "code" and data.status equal 1; code 1
     * with any other status changes nothing and shows nothing. Any other code re-enables sending
     * and shows the server's "msg"; a parse error is only logged.
     */
    private void analyzeSendCodeResponse(String response) {


        try {

            JSONObject jsonObject = new JSONObject(response);

            int state = jsonObject.optInt("code");
            //状态为成功
            if (state == 1) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                int status = dataObject.optInt("status");
                //状态码码为1则成功
                if (status == 1) {
                    canClick = false;
                    // Passes canClick, which is false at this point, to timerStart.
                    downTimer.timerStart(canClick);

                    ToastUtil.show(getActivity(), "发送验证成功");
                }
            } else {
                canClick = true;
                ToastUtil.show(getActivity(), jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }

    }
}
