/*
 * Runs an SDK's login flow inside a transparent activity whose screens are all dialogs. onCreate
 * picks auto-login or the login dialog from stored settings. Password login, SMS login,
 * registration and the authorization broadcast each end in getSubAccountData with the user's
 * token. The sub-account list reply then logs straight into one sub-account, shows a picker, or
 * creates a sub-account when there are none. A successful sub-account login reports an AuthResult
 * through AuthLoginImpl and finishes. Steps share state through fields (mConfig, the
 * LoginUserModel singleton, the current dialogs, downTimer, canClick), and HTTP replies are routed
 * by the tag string passed to HttpCom.POST.
 */
package com.ixtalor.paysdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.callback.ChangeAccountCallback;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.callback.SettingPasswordCallback;
import com.ixtalor.paysdk.channel.ChannelHelper;
import com.ixtalor.paysdk.dialog.AddSubAccountDialog;
import com.ixtalor.paysdk.dialog.AutoLoginDialog;
import com.ixtalor.paysdk.dialog.ForgetPasswordDialog;
import com.ixtalor.paysdk.dialog.LoginDialog;
import com.ixtalor.paysdk.dialog.PhoneRegisterDialog;
import com.ixtalor.paysdk.dialog.PlatformRegisterDialog;
import com.ixtalor.paysdk.dialog.SetPhoneRegisterPasswordDialog;
import com.ixtalor.paysdk.dialog.SettingPasswordDialog;
import com.ixtalor.paysdk.dialog.SubAccountDialog;
import com.ixtalor.paysdk.dialog.UnopenedServiceDialog;
import com.ixtalor.paysdk.dialog.VerificationCodeDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CrashHandler;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.PermissionsUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.VerificationCountDownTimer;
import com.ixtalor.provider.ApplicationProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * onCreate here sets no content view; every screen is a dialog shown over the activity through
 * getFragmentManager(). The activity ends through finish() when a sub-account login succeeds or
 * when a login step fails or is cancelled.
 */
public class TransparencyActivity extends XTBaseActivity {
    public static final String TAG = "TransparencyActivity";
    /**
     * 登录类型
     */
    public static final String EXTRA_AUTH_TYPE = "auth_type";

    /**
     * Shown before password and SMS login requests. mNetLoginCallback closes it on success,
     * failure and cancel alike.
     */
    private ProgressUtils progressUtils;
    /** 自动登录弹出框 */
    private AutoLoginDialog autoLoginDialog;
    /** 手机号登录弹出框 */
    private LoginDialog loginDialog;
    /** 小号 */
    private AddSubAccountDialog addSubAccountDialog;
    /**
     * Key of the first entry that the login-record map's iterator yields, filled in
     * showLoginDialog. It keeps its previous value, initially empty, when no record exists, and it
     * is passed to the forgot-password dialog as the account.
     */
    private String oneKey = "";
    private VerificationCodeDialog verificationCodeDialog;
    /**
     * 倒计时
     */
    private VerificationCountDownTimer downTimer;
    /**
     * Gate for requesting a verification code. sendCode sets it to false. It returns to true when
     * the send reply is parsed, when the timer finishes, or when the code dialogs are closed
     * through backLoginClick or a successful reset.
     */
    private Boolean canClick = true;
    /**
     * The send-code text view from whichever dialog last asked for a code. The countdown writes
     * into it, so it must be set before a timer ticks.
     */
    private TextView tvSendCode;
    /**
     * 忘记密码弹出框
     */
    private ForgetPasswordDialog forgetPasswordDialog;
    /**
     * 手机号注册设置密码弹出框
     */
    private SetPhoneRegisterPasswordDialog setPasswordDialog;
    /**
     * 手机号绑定注册弹出框
     */
    private PhoneRegisterDialog phoneRegisterDialog;
    /**
     * Password of the latest registration, kept so the register reply can log in with it.
     */
    private String password = "";
    /**
     * Set to the running instance in onCreate, giving other code a static handle on this login
     * activity.
     */
    public static TransparencyActivity transparencyActivity;

    /**
     * 登录类型
     */
    private boolean authLoginType = false;
    /**
     * The authorization receiver is registered before any dialog is shown and is unregistered in
     * onDestroy. Then the first dialog is chosen: an empty stored auto_login_account shows the
     * login dialog; otherwise that account's own boolean flag decides between auto-login (true)
     * and the login dialog (false).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle assigned before anything else in the activity runs.
        transparencyActivity = this;
        progressUtils = new ProgressUtils(this);

        //初始化广播
        mReceiver = new MyBroadcastReceiver();
        // Only this one action is accepted by the receiver; onReceive reads the user fields from
        // its extras.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xt3011.gameapp.authorization");
        // sent by the 3011 app: from targetSdk 34 such a receiver must be registered as exported
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        else registerReceiver(mReceiver, intentFilter);
        //1.获取intent，取出key中对应的值
        Intent intent = getIntent();
        // Defaults to false when the extra is missing. showLoginDialog resets it to false, so any
        // path that passes through the login dialog hands false to SubAccountDialog.
        authLoginType = intent.getBooleanExtra(EXTRA_AUTH_TYPE,false);

        // Written by saveUserInfoSP and by the broadcast receiver after a successful login, so it
        // names the last account that logged in.
        String autoLoginAccount = mConfig.getString("auto_login_account", "");
        if (TextHelper.isEmpty(autoLoginAccount)) {
            showLoginDialog();
        } else {
            // The flag is stored under the account name itself, with a default of true. An account
            // that never stored a flag therefore auto-logs in.
            boolean isAutoLogin = mConfig.getBoolean(autoLoginAccount, true);
            if (isAutoLogin) {
                showAutoLogin();
            } else {
                showLoginDialog();
            }
        }
    }

    @Override
    public void finish() {
        // Passing 0, 0 asks for no exit animation, so the transparent activity closes without a
        // visible transition.
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * 展示自动登录弹出框
     */
    private void showAutoLogin() {
        // Change account first removes pending message 1001. Without that, the 3-second timer
        // would still fetch sub-accounts with the stored token after the user chose another login.
        autoLoginDialog = new AutoLoginDialog.Builder()
                .setmChangeAccountCallback(new ChangeAccountCallback() {
                    @Override
                    public void changeAccount() {
                        autoLoginTimingHandler.removeMessages(1001);
                        if (autoLoginDialog != null) autoLoginDialog.dismiss();
                        showLoginDialog();
                    }
                })
                .show(this, getFragmentManager());
        // A null argument loads the cached auto_login_* values into LoginUserModel. Later steps
        // that read LoginUserModel's token, such as loginSubAccount and adding a sub-account, then
        // see the stored user.
        saveUserInfoMode(null);
        // Started after the dialog is shown. The timer's delay is the window in which change
        // account can still stop the automatic login.
        autoLoginTiming();
    }

    /**
     * 自动登录 倒计时
     */
    private void autoLoginTiming() {
        Message message = new Message();
        message.what = 1;
        // Message 1001 reaches autoLoginTimingHandler after 3000 ms, which then closes the dialog
        // and fetches the sub-account list.
        autoLoginTimingHandler.sendEmptyMessageDelayed(1001, 3000);
    }

    /**
     * Every login dialog gets the same shared callbacks: SMS login, code request, password login,
     * forgotten password and registration.
     */
    private void showLoginDialog() {
        // Resetting here means a user who falls back to manual login is never treated with the
        // auth type passed in the intent.
        authLoginType = false;
        Map<String, String> maps = Utils.getLoginRecord(mConfig);
        // A null or empty record leaves oneKey unchanged.
        if (maps != null && !maps.isEmpty()) {
            oneKey = (String) maps.keySet().iterator().next();
        }
        loginDialog = new LoginDialog.Builder()
                .setType("login_phone")
                .setPhoneLoginCallback(phoneLoginCallback)
                .setGetVerificationCodeCallback(getVerificationCodeCallback)
                .setLoginCallback(mLoginCallback)
                .setForgmentPwdClick(forgetPasswordClick)
                .setPlatforRegisterCallback(registerCallback)
                .show(this, getFragmentManager());
        // Crash logging is set up with the application context only when getShowsDialog() returns
        // true. Any exception here is printed and the login dialog stays shown.
        try {
            if (loginDialog != null && loginDialog.getShowsDialog()) {
                /**
                 * 接收错误的log日志，保存到本地
                 */
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(ApplicationProvider.context());
                LogUtils.e(TAG, "loginDialog is showing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounced through lastTiem: a tap less than 1000 ms after the last accepted one is dropped
     * silently. lastTiem is updated before the fields are checked, so a tap rejected for an empty
     * phone still starts a new 1000 ms window. Example: taps 600 ms and 1200 ms after an accepted
     * one — the first is dropped, the second is checked.
     */
    PhoneLoginCallback phoneLoginCallback = new PhoneLoginCallback() {
        @Override
        public void phoneLoglin(String phone, String yanzhengma) {
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                if (phone.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
                    return;
                }
                // Checks run in order (empty phone, phone format, empty code); only the first
                // failing check shows a toast, and nothing is sent.
                boolean isPhone = Utils.isMobileNO(phone);
                if (!isPhone) {
                    ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
                    return;
                }
                if (yanzhengma.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入验证码");
                    return;
                }
                startPhoneLoglin(phone, yanzhengma);
            }
        }
    };
    /**
     * Time of the last accepted login tap. It is shared by phone and password login, so a tap on
     * either blocks both for 1000 ms.
     */
    private long lastTiem = 0;
    /**
     * The only permission checked before the SMS login and registration requests are sent.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Reassigned by each start method just before the permission check, then handed to
     * PermissionsUtils.
     */
    PermissionsUtils.IPermissionsResult permissionsResult;
    /**
     * The progress dialog is shown before the permission check. The request itself is built only
     * in passPermissons.
     */
    private void startPhoneLoglin(final String phone, final String yanzhengma) {
        progressUtils.showProgressDialog();
        permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                // login_phone is stored before the request so savePhoneLoginRecord can read it
                // once the login reply succeeds.
                mConfig.put("login_phone", phone);
                Map<String, String> data = new HashMap<>();
                data.put("mobile", phone);
                data.put("sms_code", yanzhengma);
                JSONObject mobileconfig = DeviceInfoUtils.getDeviceAllInfo(getApplicationContext());
                data.put("promote_id", ChannelHelper.getDefault().getChannel().getChannelId());
                // Concatenating with an empty string puts the device info's JSON text in the form
                // field; a null object would be sent as the text "null".
                data.put("mobileconfig", mobileconfig+"");
                data.put("mac",DeviceInfoUtils.getMacDefault(TransparencyActivity.this));
                // The phoneLogin tag sends the reply to mNetLoginCallback, which marks the login
                // type as phone.
                HttpCom.POST(NetRequestURL.phoneLogin, mNetLoginCallback, data, "phoneLogin");
            }

            @Override
            public void forbitPermissons() {
                // When permission is refused, only this log line is written and no request is
                // sent.
                LogUtils.d(TAG, "权限：权限不通过!");
            }
        };
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

    }
    /**
     * Forgot password starts with the verification-code dialog; the reset dialog opens only after
     * the code is confirmed by the server.
     */
    View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.w(TAG, "忘记密码");
            showVerificationDialog();
        }
    };
    /**
     * Reuses getVerificationCodeCallback, so this dialog shares the countdown, tvSendCode and
     * canClick with the login dialog. The forgetcode type is what this dialog is given.
     */
    private void showVerificationDialog() {
        verificationCodeDialog = new VerificationCodeDialog.Builder()
                .setGetVerificationCodeClick(getVerificationCodeCallback)
                .setCheckVerificationCodeClick(checkVerificationCodeCallback)
                .setBackLoginClick(backLoginClick)
                .setType("forgetcode")
                .show(this, getFragmentManager());
    }

    /**
     * Order matters: the text view is captured and a new timer is prepared before getYanzheng can
     * start it, because the timer's callbacks write into tvSendCode.
     */
    GetVerificationCodeCallback getVerificationCodeCallback = new GetVerificationCodeCallback() {
        @Override
        public void verificationCodeCallback(String username, String account, TextView tvGetCode, String type) {
            tvSendCode = tvGetCode;
            initCountDownTimerl();
            getYanzheng(username, account, type);
        }
    };
    /**
     * Ignored while canClick is false, that is, between sendCode and the send reply or the end of
     * the timer. sendCode sets canClick to false before timerStart reads it. A valid number
     * therefore starts the timer with false.
     */
    public void getYanzheng(String username, String account, String type) {
        if (canClick) {
            if ("".equals(account)) {
                ToastUtil.show(this, "请输入手机号");
            } else if (Utils.isMobileNO(account)) {
                sendCode(username, account, type);
                downTimer.timerStart(canClick);
            } else {
                ToastUtil.show(this, "手机号码格式不正确");
            }
        }
    }

    /**
     * Confirms the SMS code for a password reset. On code 1 the server's data.token is passed on
     * with the phone, the code and oneKey to the reset dialog; any other code shows the server msg
     * and keeps this dialog open.
     */
    CheckVerificationCodeCallback checkVerificationCodeCallback = new CheckVerificationCodeCallback() {
        @Override
        public void checkCodeCallback(final String account, final String code) {
            if (account.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
                return;
            }
            boolean isPhone = Utils.isMobileNO(account);
            if (!isPhone) {
                ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
                return;
            }
            if (code.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入验证码");
                return;
            }
            // Same field checks and order as phone login, but without the 1000 ms debounce.
            Map<String, String> data = new HashMap<>();
            data.put("mobile", account);
            data.put("sms_code", code);
            HttpCom.POST(NetRequestURL.forgetCode, new NetWorkCallback() {
                @Override
                public void onSuccess(String reslut, String reqTag) {
                    // This anonymous callback serves only this request, yet it still acts only on
                    // the forgetCode tag.
                    if (reqTag.equals("forgetCode")) {
                        try {
                            JSONObject jsonObject = new JSONObject(reslut);
                            if (jsonObject.optInt("code") == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String tokenCode = data.optString("token");
                                showForgetPasswordDialog(account, code, oneKey, tokenCode);
                            } else {
                                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(TransparencyActivity.this, "数据格式异常");
                        }
                    }
                }

                @Override
                public void onFailure(String ex, String reqTag) {
                    if (reqTag.equals("forgetCode")) {
                        // A failed confirmation leaves the dialog open; only a toast is shown.
                        ToastUtil.show(TransparencyActivity.this, "网络异常");
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String reqTag) {

                }
            }, data, "forgetCode");
        }
    };
    /**
     * Shared back-to-login handler: it closes whichever code and password dialogs exist and leaves
     * the login dialog. canClick is reset together with the timer cancel; otherwise a later code
     * request would be ignored until a send reply arrived.
     */
    View.OnClickListener backLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (verificationCodeDialog != null) {
                verificationCodeDialog.dismiss();
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }
            }
            if (phoneRegisterDialog != null) {
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }
                phoneRegisterDialog.dismiss();
            }
            if (forgetPasswordDialog != null) forgetPasswordDialog.dismiss();
            if (setPasswordDialog != null) setPasswordDialog.dismiss();
        }
    };
    /**
     * The account parameter receives oneKey from the caller, and tokenCode is the token from the
     * forgetCode reply.
     */
    private void showForgetPasswordDialog(final String phone, final String code, final String account, final String tokenCode) {
        forgetPasswordDialog = new ForgetPasswordDialog.Builder()
                .setForgetPasswordListener(completeClick)
                .setBcakLoginClick(backLoginClick)
                .setPhone(phone)
                .setAccount(account)
                .setCode(code)
                .setTokenCode(tokenCode)
                .show(this, getFragmentManager());
    }
    /**
     * Checks in order. Both fields empty asks for a new password. One field empty or the two
     * fields unequal shows the mismatch message. Both fields passing Utils.verifyPassword sends
     * the reset; anything else is a format error. Example: "abc12345" and "" gives the mismatch
     * message, not the empty one.
     */
    ForgetPasswordCallback completeClick = new ForgetPasswordCallback() {
        @Override
        public void forgetPassword(String newPwd, String againPwd, String phone, String code, String account, String tokenCode) {
            if (TextHelper.isEmpty(newPwd) && TextHelper.isEmpty(againPwd)) {
                ToastUtil.show(TransparencyActivity.this, "请输入新密码");
            } else if (TextHelper.isEmpty(againPwd) || TextHelper.isEmpty(newPwd)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
            } else if (!newPwd.equals(againPwd)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
            } else if (Utils.verifyPassword(newPwd) && Utils.verifyPassword(againPwd)) {
                resetPassword(newPwd, againPwd, phone, code, account, tokenCode);
            } else {
                ToastUtil.show(TransparencyActivity.this, "密码格式不正确");
            }

        }
    };
    /**
     * Username checks come before password checks, and the first failure shows one toast. A valid
     * pair registers with type 1 and an empty code.
     */
    PlatforRegisterCallback registerCallback = new PlatforRegisterCallback() {
        @Override
        public void platforRegister(final String userName, final String password) {
            if (TextHelper.isEmpty(userName)) {
                ToastUtil.show(TransparencyActivity.this, "用户名不能为空");
            } else if (!Utils.verifyAccount(userName)) {
                ToastUtil.show(TransparencyActivity.this, "用户名为字母开头的6-15位数字、字母组合");
            } else if (TextHelper.isEmpty(password)) {
                ToastUtil.show(TransparencyActivity.this, "请设置密码");
            } else if (!Utils.verifyPassword(password))
                ToastUtil.show(TransparencyActivity.this, getResources().getString(getString("xt_string_pwd_format_tips")));
            else {
                startUserRegister(userName, password, "", 1);
            }
        }
    };
    /**
     * Type 1 sends the username with empty mobile and sms_code. Type 2 sends the phone as mobile
     * with the code and an empty username. Any other type leaves those three keys out. The only
     * shown caller passes type 1.
     */
    private void startUserRegister(final String username, final String password, final String code, final int type) {
        permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                LogUtils.d(TAG, "权限：权限通过，可以做其他事情!");
                // Stored in the field because mNetRegisterCallback reads it to log in after
                // registration.
                TransparencyActivity.this.password = password;
                LogUtils.w(TAG, "string_name = " + username);
                Map<String, String> data = new HashMap<>();
                //1表示 注册  2 手机号 登录注册
                if (type == 1) {
                    data.put("mobile", "");
                    data.put("sms_code", "");
                    data.put("username", username);
                } else if (type == 2) {
                    data.put("mobile", username);
                    data.put("sms_code", code);
                    data.put("username", "");
                }
                data.put("password", password);
                data.put("email", "");
                // Both the channel's id and its name go into the register form, while SMS login
                // sends only the id.
                ChannelHelper.Channel channel = ChannelHelper.getDefault().getChannel();
                data.put("promote_id", channel.getChannelId());
                data.put("promote_account", channel.getChannelName());
                JSONObject mobileconfig = DeviceInfoUtils.getDeviceAllInfo(getApplicationContext());
                data.put("mobileconfig", mobileconfig+"");
                LogUtils.d(TAG,"设备信息获取的："+mobileconfig);
                // The Register tag is parsed by mNetRegisterCallback.
                HttpCom.POST(NetRequestURL.register, mNetRegisterCallback, data, "Register");
            }

            @Override
            public void forbitPermissons() {
                LogUtils.d(TAG, "权限：权限不通过!");
            }
        };
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

    }

    /**
     * Shares the lastTiem debounce with phone login. No field checks run here, so empty values are
     * sent as typed.
     */
    PlatforLoginCallback mLoginCallback = new PlatforLoginCallback() {
        @Override
        public void platformLogin(String userName, String passwordStr, boolean ispwdLogin) {
            LogUtils.w(TAG, "登录");
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                startUserLogin(userName, passwordStr);
            }
        }
    };
    /**
     * Reached when a login reply carries is_password == 1; the sub-account list is fetched only
     * after the password is set.
     */
    private void setLoginPassword() {
        shouSetPasswordDialog();
    }
    private SettingPasswordDialog settingPasswordDialog;
    private void shouSetPasswordDialog() {
        settingPasswordDialog = new SettingPasswordDialog.Builder()
                .setSettingPasswordCallback(settingPasswordCallback)
                .show(this, getFragmentManager());
    }
    /**
     * Sends only when LoginUserModel holds a token; with an empty token the tap does nothing. The
     * setPassword reply closes the dialog and moves on to the sub-account list.
     */
    SettingPasswordCallback settingPasswordCallback = new SettingPasswordCallback() {
        @Override
        public void settingPassword(String password) {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            String token = loginUserModel.getToken();
            if (!TextHelper.isEmpty(token)) {
                Map<String, String> data = new HashMap<>();
                data.put("token", token);
                data.put("password", password);
                HttpCom.POST(NetRequestURL.setPassword, mNetWorkCallback, data, "setPassword");
            }
        }
    };
    /**
     * Closes the activity without reporting a result to AuthLoginImpl, unlike loginFail.
     */
    private void exitThisActivity() {
        finish();
        LogUtils.w(TAG, "退出当前页面");
    }

    /**
     * 保存账号密码的历史记录
     */
    private void saveLoginRecord() {
        // user_name was stored by startUserLogin, so this records the account of the last password
        // login with an empty second value.
        String userName = mConfig.getString("user_name", "");
        Utils.saveLoginRecord(mConfig, userName, "");
    }

    /**
     * 保存登录的手机号
     */
    private void savePhoneLoginRecord() {
        // login_phone was stored by startPhoneLoglin before its request was sent.
        String phoneLogin = mConfig.getString("login_phone", "");
        Utils.savePhoneLoginRecord(mConfig, phoneLogin);
    }
    /**
     * 请求 登录接口
     */
    private void startUserLogin(final String userName, final String userPassword) {
        // Name and password are written to mConfig before sending, so they stay stored even if the
        // login fails. Registration also ends here to log in with the new account.
        progressUtils.showProgressDialog();
        mConfig.put("user_name",userName);
        mConfig.put("password",userPassword);
        Map<String, String> data = new HashMap<>();
        data.put("username", userName);
        data.put("password", userPassword);

        // The Login tag is handled by mNetLoginCallback, the same callback as phone login.
        HttpCom.POST(NetRequestURL.login, mNetLoginCallback, data, "Login");
    }

    /**
     * 登录的请求回调
     */
    NetWorkCallback mNetLoginCallback = new NetWorkCallback() {
        // The progress dialog is closed first. login_type is written after analyzeLoginResponse
        // whatever that parse concluded, so a rejected login still updates it.
        @Override
        public void onSuccess(String reslut, String reqTag) {
            LogUtils.i(TAG, reqTag + ":请求成功:" + reslut);
            progressUtils.closeProgressDialog();
            if (reqTag.equals("Login")) {
                analyzeLoginResponse(reslut,reqTag);
                mConfig.put("login_type", "login_type_pwd");
            }
            if (reqTag.equals("phoneLogin")) {
                analyzeLoginResponse(reslut,reqTag);
                mConfig.put("login_type", "login_type_phone");
            }
        }

        // A network failure ends the whole flow: the failure callback is raised and the activity
        // finishes.
        @Override
        public void onFailure(String ex, String reqTag) {
            progressUtils.closeProgressDialog();
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            AuthLoginImpl.getInstance().setAuthFailureCallbacks();
            LogUtils.w("XTSDK-v2.0.6", "退出当前页面");
            finish();
        }

        // A cancelled login request is treated like a failure.
        @Override
        public void onCancelled(Callback.CancelledException cex, String reqTag) {
            progressUtils.closeProgressDialog();
            AuthLoginImpl.getInstance().setAuthFailureCallbacks();
            LogUtils.w("XTSDK-v2.0.6", "退出当前页面");
            finish();
        }
    };

    /**
     * 解析 登录请求接口
     *
     * @param resultResponse
     * @param reqTag
     */
    private void analyzeLoginResponse(String resultResponse,String reqTag) {
        // On code 1 the user is stored twice: in mConfig for the next launch's auto-login and in
        // LoginUserModel for this session. Then the login record is saved according to the tag,
        // and the flow goes either to password setup or to the sub-account list. Other codes show
        // msg and keep the dialog open. A JSON error raises the failure callback but does not
        // finish.
        try {
            JSONObject jsonObject = new JSONObject(resultResponse);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");
                saveUserInfoSP(userInfo);
                //保存登录用户信息
                saveUserInfoMode(userInfo);

                if (reqTag.equals("Login")) {
                    saveLoginRecord();
                } else if (reqTag.equals("phoneLogin")) {
                    savePhoneLoginRecord();
                }
                // is_password == 1 sends the user to the set-password dialog first; any other
                // value, including a missing key read as 0, goes straight to the sub-account list.
                int is_password = data.optInt("is_password");
                if (is_password == 1) {
                    setLoginPassword();
                } else {
                    // Uses the token just placed in LoginUserModel by saveUserInfoMode.
                    getSubAccountData(LoginUserModel.getInstance().getToken());
                }
            } else {
                LogUtils.e(TAG, "Login 登录失败:" + resultResponse);
                ToastUtil.show(this, jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "Login 数据解析异常");
            AuthLoginImpl.getInstance().setAuthFailureCallbacks();
        }
    }


    /**
     * 缓存用户数据
     * @param userInfo
     */
    private void saveUserInfoSP(JSONObject userInfo) {
        // Makes this account the one onCreate offers for auto-login next time, together with the
        // token the auto-login timer uses.
        mConfig.put("auto_login_account", userInfo.optString("username"));
        mConfig.put("auto_login_token", userInfo.optString("token"));
        mConfig.put("auto_login_nickname", userInfo.optString("nickname"));
        mConfig.put("auto_login_mobile", userInfo.optString("mobile"));
        mConfig.put("auto_login_score", userInfo.optInt("score"));
        mConfig.put("auto_login_expires_in", userInfo.optInt("expires_in"));
        mConfig.put("auto_login_email", userInfo.optString("email"));
        mConfig.put("auto_login_idcard", userInfo.optString("idcard"));
        mConfig.put("auto_login_portrait", userInfo.optString("portrait"));
    }

    /**
     * 保存登录用户信息
     * @param userInfo
     */
    private void saveUserInfoMode(JSONObject userInfo){
        // A null argument reads the cached auto_login_* values, with "" and 0 as defaults.
        // Otherwise the values come from the JSON, where optString and optInt yield "" and 0 for
        // missing keys. Either way every field of LoginUserModel is overwritten.
        if (userInfo == null) {
            LoginUserModel.getInstance().setUsername(mConfig.getString("auto_login_account", ""));
            LoginUserModel.getInstance().setToken(mConfig.getString("auto_login_token", ""));
            LoginUserModel.getInstance().setNickname(mConfig.getString("auto_login_nickname", ""));
            LoginUserModel.getInstance().setMobile(mConfig.getString("auto_login_mobile", ""));
            LoginUserModel.getInstance().setScore(mConfig.getInt("auto_login_score", 0));
            LoginUserModel.getInstance().setExpires_in(mConfig.getInt("auto_login_expires_in", 0));
            LoginUserModel.getInstance().setEmail(mConfig.getString("auto_login_email", ""));
            LoginUserModel.getInstance().setIdcard(mConfig.getString("auto_login_idcard", ""));
            LoginUserModel.getInstance().setPortrait(mConfig.getString("auto_login_portrait", ""));
        } else {
            LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
            LoginUserModel.getInstance().setToken(userInfo.optString("token"));
            LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
            LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
            LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
            LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
            LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
            LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
            LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
        }
    }

    /**
     * 注册接口的回调
     */
    NetWorkCallback mNetRegisterCallback = new NetWorkCallback() {
        // Only the Register tag is acted on here.
        @Override
        public void onSuccess(String reslut, String reqTag) {
            LogUtils.i(TAG, reqTag + ":请求成功:" + reslut);
            if (reqTag.equals("Register")) {
                analyzeRegisterResponse(reslut, password);
            }
        }

        @Override
        public void onFailure(String ex, String reqTag) {
            // Any register network failure ends the flow through loginFail.
            LogUtils.i(TAG, reqTag + "--->onFailure:  " + ex);
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            loginFail();
        }

        // Cancellation only logs, so the dialogs stay open.
        @Override
        public void onCancelled(Callback.CancelledException cex, String reqTag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * 解析注册接口
     * @param resultResponse
     * @param pwd
     */
    private void analyzeRegisterResponse(String resultResponse, String pwd) {
        // Unlike login, a register success fills only LoginUserModel, not mConfig. It then logs in
        // with the returned username and the typed password, which runs the full login path and
        // caches the user there. Other codes show msg and keep the dialogs.
        try {
            JSONObject jsonObject = new JSONObject(resultResponse);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                ToastUtil.show(this, "注册成功");
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");
                LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                String user_name = LoginUserModel.getInstance().getUsername();
                String password = pwd;
                // Both must be non-empty; otherwise the flow stops after the success toast with no
                // login.
                if (!user_name.isEmpty() && !password.isEmpty()) {
                    startUserLogin(user_name, password);
                }
            } else {
                LogUtils.e(TAG, "Login 注册失败:" + resultResponse);
                ToastUtil.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Register 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param newPwd
     * @param againPwd
     * @param phone
     * @param code
     * @param account
     * @param tokenCode
     */
    private void resetPassword(String newPwd, String againPwd, String phone, String code, String account, String tokenCode) {
        // againPwd is not sent; completeClick has already checked that it equals newPwd.
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phone);
        data.put("sms_code", code);
        data.put("password", newPwd);
        data.put("username", account);
        data.put("token", tokenCode);
        HttpCom.POST(NetRequestURL.forgetPasswordNew, mNetWorkCallback, data, "ChangePassword");
    }

    /**
     * Shared by set password, code sending, password reset, sub-account list, sub-account login
     * and sub-account creation. Each if tests one distinct tag, so one branch handles a given
     * reply.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String reslut, String reqTag) {
            LogUtils.i(TAG, reqTag + ":请求成功:" + reslut);
            JSONObject jsonObject;
            // Success closes the set-password dialog and moves on to the sub-account list; other
            // codes show msg and keep the dialog open.
            if (reqTag.equals("setPassword")) {
                try {
                    jsonObject = new JSONObject(reslut);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        if (settingPasswordDialog != null) settingPasswordDialog.dismiss();
                        getSubAccountData(LoginUserModel.getInstance().getToken());

                    } else {
                        ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "setPassword 数据解析异常");
                }
            }
            if (reqTag.equals("Register")) {
                analyzeRegisterResponse(reslut, password);
            }
            if (reqTag.equals("SendCode")) {
                analyzeSendCodeResponse(reslut);
            }
            if (reqTag.equals("ChangePassword")) {
                LogUtils.e(TAG, "ChangePassword回调成功");
                analyzeResetPassword(reslut);
            }
            if (reqTag.equals("GetSubList")) {
                analyzeSubListResponse(reslut);
            }
            if (reqTag.equals("UserPlayLogin")) {
                analyzeSubLoginResponse(reslut);
            }
            // Reply to the list fetched after automatic creation. Unlike GetSubList, it never logs
            // in directly: it shows the picker with the raw response, or with an empty string when
            // the list is empty.
            if (reqTag.equals("GetSubList2")) {
                try {
                    jsonObject = new JSONObject(reslut);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray subList = data.optJSONArray("subList");
                        if (subList != null && subList.length() > 0) {
                            List<SubAccountBean> list = new ArrayList<SubAccountBean>();
                            for (int i = 0; i < subList.length(); i++) {
                                JSONObject object = subList.optJSONObject(i);
                                SubAccountBean accountBean = new SubAccountBean();
                                accountBean.setGame_id(object.optInt("game_id"));
                                accountBean.setNickname(object.optString("nickname"));
                                accountBean.setUid(object.optString("uid"));
                                accountBean.setCreatetime(object.optString("createtime"));
                                list.add(accountBean);
                            }
                            if (registerDialog != null) registerDialog.dismiss();
                            showSubAccountDialog(reslut);
                        } else {
                            if (registerDialog != null) registerDialog.dismiss();
                            showSubAccountDialog("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "GetSubList 数据解析异常");
                }

            }
            // After the automatic creation succeeds, the list is fetched again under GetSubList2,
            // so the new sub-account appears in the picker instead of being logged into.
            if (reqTag.equals("UserPlayRegister2")) {
                try {
                    jsonObject = new JSONObject(reslut);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
                            Map<String, String> data = new HashMap<>();
                            data.put("token", loginUserModel.getToken());
                            HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, data, "GetSubList2");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister2 数据解析异常");
                }

            }
            // Manual creation from the add dialog. On success both dialogs close and the list is
            // fetched under GetSubList, which can log straight into a default sub-account.
            if (reqTag.equals("UserPlayRegister")) {
                try {
                    JSONObject jsonObject1 = new JSONObject(reslut);
                    int code = jsonObject1.optInt("code");
                    if (code == 1) {
                        if (addSubAccountDialog != null) addSubAccountDialog.dismiss();
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
                            if (subAccountDialog != null) {
                                subAccountDialog.dismiss();
                            }
                            getSubAccountData(loginUserModel.getToken());
                        }
                    } else {
                        ToastUtil.show(TransparencyActivity.this, jsonObject1.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister 数据解析异常");
                }
            }
        }

        // A failed GetSubList or UserPlayLogin request ends the flow with a failure callback.
        // Other requests only show the toast and leave their dialog open.
        @Override
        public void onFailure(String ex, String reqTag) {
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            if (ex.equals("Login") || reqTag.equals("GetSubList") || reqTag.equals("UserPlayLogin")) {
                AuthLoginImpl.getInstance().setAuthFailureCallbacks();
                LogUtils.w("XTSDK-v2.0.6", "退出当前页面");
                finish();
            }
        }

        // Cancelling the list fetch or the sub-account login ends the flow; other cancels are
        // ignored.
        @Override
        public void onCancelled(Callback.CancelledException cex, String reqTag) {
            if (reqTag.equals("UserPlayLogin") || reqTag.equals("GetSubList")) {
                AuthLoginImpl.getInstance().setAuthFailureCallbacks();
                LogUtils.w("XTSDK-v2.0.6", "退出当前页面");
                finish();
            }
        }
    };


    /**
     * Forwarding lets PermissionsUtils call the stored permissionsResult with the user's answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }
    /**********************************************倒计时******************************************************/

    /**
     * 倒计时
     */
    public void initCountDownTimerl() {
        // FLAG_FIRST_IN and curMillis are static on the timer class, so the decision uses state
        // from earlier dialogs too. If curMillis lies within the last 60000 ms, a timer is set up
        // and started at once; otherwise a 60000 ms timer is prepared and started later by
        // getYanzheng.
        downTimer = new VerificationCountDownTimer(60000, 1000);
        if (VerificationCountDownTimer.FLAG_FIRST_IN) {
            setCountDownTimer(60000);
        } else {
            if (VerificationCountDownTimer.curMillis + 60000 > System.currentTimeMillis()) {
                setCountDownTimer(VerificationCountDownTimer.curMillis + 6000 - System.currentTimeMillis());
                downTimer.timerStart(false);
            } else {
                setCountDownTimer(60000);
            }

        }
    }


    /**
     * Replaces downTimer. onTick disables the button and shows whole seconds left; for example,
     * 42500 ms left shows "42s". onFinish re-enables the button, restores canClick and, unless
     * countDownTime is 6000, prepares another timer through setCountDownTimer(6000) without
     * starting it. A 6000 timer does not rebuild, so the chain stops after one step.
     */
    public void setCountDownTimer(long countDownTime) {
        downTimer = new VerificationCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setEnabled(false);
                tvSendCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("重新获取");
                canClick = true;
                if (countDownTime != 6000) {
                    setCountDownTimer(6000);
                }
            }
        };

    }

    /**
     * The countdown is cancelled when the activity leaves the screen, so no tick writes to the
     * text view while it is hidden.
     */
    @Override
    protected void onStop() {
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onStop();
    }


    /**
     * The receiver is unregistered after super.onDestroy; it was registered in onCreate with the
     * same mReceiver.
     */
    @Override
    protected void onDestroy() {
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * 自动登录
     */
    @SuppressLint("HandlerLeak")
    private Handler autoLoginTimingHandler = new Handler() {

        // Message 1001 is the 3-second auto-login timer. It closes the auto-login dialog and
        // fetches the sub-accounts with the stored token.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (autoLoginDialog != null) {
                        autoLoginDialog.dismiss();
                    }
                    String token_auto = mConfig.getString("auto_login_token", "");
                    getSubAccountData(token_auto);
                    break;
                default:
                    break;
            }
        }
    };

    /**********************************************add sub account*****************************************/
    private SubAccountDialog subAccountDialog;
    /**
     * Attached to the picker's add button.
     */
    View.OnClickListener addSubAccount = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.i(TAG, "添加小号");
            showAddSubAccountDialog();
        }
    };

    /**
     * Switch account only closes the picker when both a login dialog and a picker exist, leaving
     * the existing login dialog; otherwise it opens a new login dialog.
     */
    private void showAddSubAccountDialog() {

        addSubAccountDialog = new AddSubAccountDialog.Builder()
                .setAddSubAccountCallback(addSubAccountCallback)
                .setSwitchAccountCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loginDialog != null && subAccountDialog != null) {
                            subAccountDialog.dismiss();
                        } else {
                            showLoginDialog();
                        }
                    }
                }).show(this, getFragmentManager());
    }
    /**
     * Any nickname is passed on; an empty one is replaced in addSubList.
     */
    AddSubAccountCallback addSubAccountCallback = new AddSubAccountCallback() {
        @Override
        public void addSubAccountCallback(String nickName) {
            addSubList(nickName);
        }
    };
    /**
     * list is the raw list reply text, or an empty string when the account has no sub-accounts.
     */
    private void showSubAccountDialog(String list) {
        LogUtils.e(TAG, "list：" + list);
       subAccountDialog = new SubAccountDialog.Builder()
                .setAuthType(authLoginType)
                .setSubAccountData(list)
                .setmAddSubAccountLister(addSubAccount)
                .setSwitchClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loginDialog != null && subAccountDialog != null) {
                            subAccountDialog.dismiss();
                        } else {
                            showLoginDialog();
                        }

                    }
                }).show(this, getFragmentManager());
    }

    /**
     * 添加小号
     * @param nickName
     */
    private void addSubList(String nickName) {
        // Nothing is sent without a LoginUserModel token. A null or empty nickname becomes "xh"
        // followed by Utils.getRandomCode(8). The reply arrives under UserPlayRegister.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
            Map<String, String> data = new HashMap<>();

            data.put("token", loginUserModel.getToken());
            if (nickName != null && !nickName.equals("")) {
                data.put("nickname", nickName);
            } else {
                String nickname = "xh" + Utils.getRandomCode(8);
                data.put("nickname", nickname);
            }
            String macDefault = DeviceInfoUtils.getMacDefault(this);
            data.put("mac",macDefault);
            LogUtils.d(TAG,"获取mac信息："+macDefault);
            HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, data, "UserPlayRegister");
        }

    }


    /**
     * 小号登录的回调
     * @param result
     */
    private void analyzeSubLoginResponse(String result) {
        // Cleared before parsing so that a later list fetch does not log into the same sub-account
        // again, whatever this reply holds.
        mConfig.put("xt_is_switch_trumpet", "");
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            // Code 1: the sub-account is stored in LoginSubUserModel and reported as an AuthResult
            // with code 1 through the success callbacks, and the flow ends.
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject objectInfo = data.optJSONObject("Info");
                String uid = objectInfo.optString("uid");
                String nickname = objectInfo.optString("nickname");
                String token = objectInfo.optString("user_play_token");
                String idCard=objectInfo.optString("idcard");
                String realName=objectInfo.optString("realname");
                LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
                loginSubUserModel.setCode(code);
                loginSubUserModel.setUid(uid);
                loginSubUserModel.setNickname(nickname);
                loginSubUserModel.setUser_play_token(token);
                loginSubUserModel.setIdCard(idCard);
                loginSubUserModel.setRealName(realName);

                Log.e("小号登录","登录类型:"+authLoginType);

                AuthResult authResu=new AuthResult();
                authResu.setCode(1);
                authResu.setUid(uid);
                authResu.setNickname(nickname);
                authResu.setToken(token);
                authResu.setIdCard(idCard);
                authResu.setRealName(realName);
                AuthLoginImpl.getInstance().setAuthSuccessCallbacks(authResu);
                finish();
            }else if(code == 2){
                if (loginDialog!=null && loginDialog.getDialog().isShowing()){
                    loginDialog.dismiss();
                }
                String msg = jsonObject.optString("msg");
                JSONObject data = jsonObject.optJSONObject("data");
                int first_time = data.optInt("first_time");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                // first_time is in seconds. Multiplying by 1000L does the math in long, because an
                // int product would overflow for values above 2147483; for example 3000000 seconds
                // gives 3000000000 ms, which fits only in a long.
                String time_Date = sdf.format(new Date(first_time * 1000L));
                new UnopenedServiceDialog.Builder()
                        .setTtile(time_Date).setContent(msg).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XTApi.exitProgress();
                    }
                }).show(this,getFragmentManager());
            }else {
                // Any other code shows msg, raises the failure callback and ends the flow.
                ToastUtil.show(this,jsonObject.optString("msg"));
                AuthLoginImpl.getInstance().setAuthFailureCallbacks();
                finish();
            }
        } catch (JSONException e) {
            // An unparseable reply is treated as a failed login.
            AuthLoginImpl.getInstance().setAuthFailureCallbacks();
            ToastUtil.show(this,"登录失败");
            finish();
        }
    }

    /**
     * 重置密码回调
     * @param response
     */
    private void analyzeResetPassword(String response) {
        // On success the reset and code dialogs close and the timer is cancelled with canClick
        // restored, leaving the login dialog for the user to log in with the new password. On
        // failure the server msg is shown after a prefix.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");
                String token = userInfo.optString("token");
                ToastUtil.show(this, "重置密码成功");
                Map<String, String> data1 = new HashMap<>();
                data1.put("token", token);
                if (forgetPasswordDialog != null) {
                    forgetPasswordDialog.dismiss();
                }
                if (verificationCodeDialog != null) {
                    verificationCodeDialog.dismiss();
                    if (downTimer != null) {
                        downTimer.cancel();
                        canClick = true;
                    }
                }
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(this, "重置密码失败：" + msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "修改密码 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 获取小号列表
     * @param token
     */
    private void getSubAccountData(String token) {
        // Common end point of every login route: auto-login, password, SMS, registration via
        // login, set password and the broadcast. The GetSubList tag is parsed by
        // analyzeSubListResponse.
        Map<String, String> data1 = new HashMap<>();
        data1.put("token", token);
        HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, data1, "GetSubList");
    }
    /**
     * 解析获取小号列表回调
     * @param response
     */
    private void analyzeSubListResponse(String response) {
        // Choice order: a stored switch uid is logged into first, then a default sub-account, and
        // otherwise the picker is shown. defaultBean is the last entry with status 1 and
        // is_default 1. Example: entries with (status, is_default) of (1,0), (1,1), (0,1) pick the
        // second. An empty or missing list creates a sub-account automatically.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray subList = data.optJSONArray("subList");

                if (subList != null && subList.length() > 0) {
                    List<SubAccountBean> list = new ArrayList<SubAccountBean>();
                    SubAccountBean defaultBean=null;
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject object = subList.optJSONObject(i);
                        SubAccountBean accountBean = new SubAccountBean();
                        accountBean.setGame_id(object.optInt("game_id"));
                        accountBean.setNickname(object.optString("nickname"));
                        accountBean.setId(object.optInt("id"));
                        accountBean.setUser_id(object.optInt("user_id"));
                        accountBean.setUid(object.optString("uid"));
                        accountBean.setCreatetime(object.optString("createtime"));
                        accountBean.setIs_default(object.optInt("is_default"));
                        accountBean.setStatus(object.optInt("status"));
                        int isDefault=accountBean.getIs_default();
                        if(accountBean.getStatus()==1 && isDefault==1){
                            defaultBean=accountBean;
                        }
                        list.add(accountBean);
                    }
                    // Closed whenever a non-empty list arrives, before any login or picker.
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }
                    String xt_is_switch_trumpet = mConfig.getString("xt_is_switch_trumpet", "");
                    if (!TextHelper.isEmpty(xt_is_switch_trumpet)) {
                        loginSubAccount(xt_is_switch_trumpet);
                    } else if(defaultBean != null) {
                        loginSubAccount(defaultBean.getUid());
                    }else {
                        showSubAccountDialog(response);
                    }
                } else {
                    //没有小号就自动创建一个小号
                    LoginUserModel loginUserModel = LoginUserModel.getInstance();
                    // Creation needs a token in LoginUserModel; without one nothing happens and no
                    // dialog is shown.
                    if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
                        Map<String, String> data1 = new HashMap<>();
                        data1.put("token", loginUserModel.getToken());
                        String nickname = "xh" + Utils.getRandomCode(8);
                        data1.put("nickname", nickname);
                        String macDefault = DeviceInfoUtils.getMacDefault(this);
                        data1.put("mac",macDefault);
                        LogUtils.d(TAG,"获取mac信息："+macDefault);
                        // The UserPlayRegister2 tag makes the follow-up list appear in the picker
                        // instead of logging in.
                        HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, data1, "UserPlayRegister2");
                    }

                }
            } else {
                // Code 1001 is passed to ResponseCodeUtil and the stored auto_login_token is
                // removed; the auto-login timer and loginSubAccount read that key. The msg toast
                // is shown for 1001 too.
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, jsonObject.optString("msg"));
                    mConfig.remove("auto_login_token");
                }
                ToastUtil.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }

    }


    /**
     * 发送验证码
     * @param username
     * @param account
     * @param type
     */
    private void sendCode(String username, String account, String type) {
        // username is added only when non-empty. canClick goes false before the POST, so a second
        // tap is ignored until the reply or the timer ends.
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", account);
        data.put("type", type);
        if (!TextHelper.isEmpty(username)) {
            data.put("username", username);
        }
        canClick = false;
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, data, "SendCode");
    }

    /**
     * 解析 发送验证码回调
     * @param response
     */
    private void analyzeSendCodeResponse(String response) {
        // Success restores canClick at once while the running timer keeps the button disabled; the
        // toast appears only when data.status is 1. Failure cancels the timer and calls onFinish
        // directly, so the button text and state reset as if the countdown had ended.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                int status = data.optInt("status");
                int verify = data.optInt("verify");
                if (status == 1) {
                    ToastUtil.show(this, "发送验证成功");
                }
                canClick = true;
            } else {
                canClick = true;
                downTimer.cancel();
                downTimer.onFinish();
                ToastUtil.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 进入小号
     * @param uid
     */
    private void loginSubAccount(String uid) {

        // Token priority: LoginUserModel's token wins over the stored auto_login_token. For
        // example, a stored "a" and a model token "b" send "b", and a stored "a" with an empty
        // model token sends "a". When both are empty no request is made.
        String token = "";
        String token_auto = mConfig.getString("auto_login_token", "");
        if (!TextHelper.isEmpty(token_auto)) {
            token = token_auto;
        }
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null) {
            String token_login = loginUserModel.getToken();
            if (!TextHelper.isEmpty(token_login)) {
                token = token_login;
            }
        }
        if (!TextHelper.isEmpty(token)) {
            Map<String, String> data = new HashMap<>();
            data.put("uid", uid);
            data.put("token", token);
            // The UserPlayLogin reply is parsed by analyzeSubLoginResponse, which ends the flow on
            // success or failure.
            HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, data, "UserPlayLogin");
        }

    }

    /**
     * Public failure exit: raises the failure callbacks before finishing, so the caller gets a
     * result.
     */
    public void loginFail() {
        AuthLoginImpl.getInstance().setAuthFailureCallbacks();
        LogUtils.w("XTSDK-v2.0.6", "退出当前页面");
        finish();
    }

    /**
     * Closed when a sub-account list reply arrives.
     */
    private PlatformRegisterDialog registerDialog;

    /**
     * 接收授权登录结果的广播
     */
    private MyBroadcastReceiver mReceiver;

    /**
     * 自定义接收器
     *
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Code 1 stores the user in LoginUserModel and in the same auto_login_* keys as
         * saveUserInfoSP, marks the login type as phone, then fetches the sub-account list. Code
         * 101 means login was cancelled. Any other value, including a missing code read as 0,
         * shows msg, and an absent msg shows "null".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("授权登录结果", "" + intent.getExtras().getInt("code", 0));
            String app_pkg = intent.getStringExtra("app_pkg");
            String token = intent.getStringExtra("token");
            String username = intent.getStringExtra("username");
            String nickname = intent.getStringExtra("nickname");
            String mobile = intent.getStringExtra("mobile");
            int score = intent.getIntExtra("score", 0);
            int expires_in = intent.getIntExtra("expires_in", 0);
            String email = intent.getStringExtra("email");
            String idcard = intent.getStringExtra("idcard");
            String portrait = intent.getStringExtra("portrait");
            int code = intent.getIntExtra("code", 0);
            String msg = intent.getStringExtra("msg");
            if (1 == code) {
                LogUtils.e(TAG, "授权成功:app_pkg:" + app_pkg);
                LoginUserModel userModel = LoginUserModel.getInstance();
                userModel.setToken(token);
                userModel.setUsername(username);
                userModel.setNickname(nickname);
                userModel.setMobile(mobile);
                userModel.setScore(score);
                userModel.setExpires_in(expires_in);
                userModel.setEmail(email);
                userModel.setIdcard(idcard);
                userModel.setPortrait(portrait);
                //缓存用户数据
                mConfig.put("auto_login_account", username);
                mConfig.put("auto_login_token", token);
                mConfig.put("auto_login_nickname", nickname);
                mConfig.put("auto_login_mobile", mobile);
                mConfig.put("auto_login_score", score);
                mConfig.put("auto_login_expires_in", expires_in);
                mConfig.put("auto_login_email", email);
                mConfig.put("auto_login_idcard", idcard);
                mConfig.put("auto_login_portrait", portrait);
                mConfig.put("login_type", "login_type_phone");
                getSubAccountData(token);
            } else if (101 == code) {
                LogUtils.e(TAG, "授权失败:app_pkg:" + app_pkg);
                ToastUtil.show(TransparencyActivity.this, "取消登录!");
            } else {
                ToastUtil.show(TransparencyActivity.this, "" + msg);
            }

        }
    }

}
