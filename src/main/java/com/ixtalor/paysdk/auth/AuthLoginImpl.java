/*
 * Singleton that runs a login session once the host app starts it. It stores the host's listeners,
 * asks the server for the user's real-name record, and then either reports a result, shows a
 * real-name dialog or shows an online-time-out dialog. It is also the callback target of the
 * real-name and anti-addiction actions built by XTApiFactory, so their completions and
 * cancellations come back through onRealNameAuthCompleted, onRealNameAuthCancel,
 * closeAntiAddiction and onlineTimeState. Every time a result goes to the authentication listener,
 * startAntiAddictionWorker runs next and starts the anti-addiction task, the PostPiService job and
 * the notice request. The logout paths clear the stored login data, stop that work and notify the
 * logout listener.
 */
package com.ixtalor.paysdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.addiction.IAntiAddictionAction;
import com.ixtalor.paysdk.addiction.OnAntiAddictionCallback;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.NoticeDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.realname.IRealNameAuthAction;
import com.ixtalor.paysdk.realname.OnRealNameAuthCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.provider.ApplicationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AuthLoginImpl implements OnAntiAddictionCallback, AuthLoginManager, OnRealNameAuthCallback {

    /**
     * volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile AuthLoginImpl sInstance;
    /**
     * Each listener field holds only the most recent listener set; while a field is null, its
     * events are dropped without notice.
     */
    private XTApiCallbacks.OnAuthenticationCallbacks onAuthenticationCallbacks;
    private XTApiCallbacks.OnLogoutCallbacks logoutCallbacks;
    private XTApiCallbacks.OnAuthCallbacks authCallbacks;
    private XTApiCallbacks.OnlineTimeCallbacks onlineTimeCallbacks;
    /**
     * Notice dialogs added by showNoticeDialog; dismissAllowingStateLoss walks this list and
     * closes the visible ones before another dialog is shown.
     */
    private final List<XTBaseDialog> dialogs = new ArrayList<>();
    /**
     * Both actions are built once per singleton, and the constructor registers this object as
     * their callback.
     */
    private final IRealNameAuthAction realNameAuthAction = XTApiFactory.createRealNameAuth();
    private final IAntiAddictionAction antiAddictionAction = XTApiFactory.createAntiAddiction();
    /**
     * Starts as true. The flag is only stored and returned here; AtomicBoolean lets a set on one
     * thread be seen by a get on another.
     */
    private final AtomicBoolean switchChildAccountAutoLogin = new AtomicBoolean(true);

    /**
     * Registering this object as the callback of both actions sends all of their events to the
     * single instance.
     */
    private AuthLoginImpl() {
        antiAddictionAction.setCallback(this);
        realNameAuthAction.setCallback(this);
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads from each building one.
     */
    public static AuthLoginManager getInstance() {
        if (sInstance == null) {
            synchronized (AuthLoginImpl.class) {
                if (sInstance == null) {
                    sInstance = new AuthLoginImpl();
                }
            }
        }
        return sInstance;
    }


    /**
     * The launch request is made first and the listener is stored right after; getAuthCallbacks
     * hands that listener to whatever code later reports the outcome.
     */
    @Override
    public void login(Activity activity, XTApiCallbacks.OnAuthCallbacks authCallback) {
        Intent intent = new Intent(activity, TransparencyActivity.class);
        activity.startActivity(intent);
        setOnAuthCallbacks(authCallback);
    }

    @Override
    public void setOnAuthCallbacks(XTApiCallbacks.OnAuthCallbacks callbacks) {
        this.authCallbacks = callbacks;
    }

    @Override
    public XTApiCallbacks.OnAuthCallbacks getAuthCallbacks() {
        return authCallbacks;
    }

    /**
     * When there is no stored token, no request is sent and no listener is called. Otherwise, code
     * 1 with a "data" object updates the user model, calls onAuthSuccess and then runs
     * setRealNameAuthStatus. Any other reply, a network failure or a cancellation calls
     * onAuthFailure.
     */
    @Override
    public void setAuthSuccessCallbacks(AuthResult result) {

        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null) return;

        if (!TextHelper.isEmpty(userInfo.getToken())) {

            Map<String, String> params = new HashMap<>();
            params.put("token", userInfo.getToken());

            HttpCom.POST(NetRequestURL.newRealname_find, new NetWorkCallback() {
                @Override
                public void onSuccess(String responseText, String order) {
                    try {
                        JSONObject response = new JSONObject(responseText);
                        // optInt gives 0 when "code" is missing, so a reply without a code counts
                        // as a failure.
                        int code = response.optInt("code");
                        if (code == 1) {
                            // optJSONObject returns null when "data" is absent or is not an
                            // object, and that case is reported as a failure.
                            JSONObject data = response.optJSONObject("data");
                            if (data == null) {
                                setAuthFailureCallbacks();
                                return;
                            }
                            // Missing string fields become "" and missing numbers become 0. So a
                            // record with no id card goes down the empty-id-card branch of
                            // setRealNameAuthStatus.
                            String idcard = data.optString("idcard");
                            String realname = data.optString("realname");
                            String pi = data.optString("pi");
                            int is_report = data.optInt("is_report");
                            int idcard_status = data.optInt("idcard_status");
                            int visitor_time_out = data.optInt("visitor_time_out");
                            int visitors = data.optInt("visitors");
                            // The server's "type" is kept as a number here; setRealNameAuthStatus
                            // turns it into true for any value except 2.
                            int timeType = data.optInt("type");
                            int real_status = data.optInt("real_status");

                            LoginUserModel userInfo = LoginUserModel.getInstance();
                            userInfo.setIdcard(idcard);
                            userInfo.setRealname(realname);
                            userInfo.setPi(pi);
                            userInfo.setIsReport(is_report);
                            userInfo.setIdCardStatus(idcard_status);
                            userInfo.setRealNameStatus(real_status);

                            result.setIdCard(idcard);
                            result.setRealName(realname);
                            // onAuthSuccess fires before the real-name decision, so the host hears
                            // of success even when a real-name or time-out dialog follows.
                            XTApiCallbacks.OnAuthCallbacks callbacks = getAuthCallbacks();
                            if (callbacks != null) {
                                callbacks.onAuthSuccess(result);
                            }

                            // The uid comes from the caller's result, not from the server reply.
                            setRealNameAuthStatus(result.getUid(), idcard_status, idcard, realname, visitors, visitor_time_out, timeType);

                        } else {
                            setAuthFailureCallbacks();
                        }
                    } catch (JSONException ignored) {
                        setAuthFailureCallbacks();
                    }
                }

                @Override
                public void onFailure(String error, String order) {
                    setAuthFailureCallbacks();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String order) {
                    setAuthFailureCallbacks();
                }
            }, params, "newRealname_find");
        }
    }

    /**
     * Worked cases. Empty id card with idcard_status 1 shows the real-name dialog. Empty id card
     * with status 0 reports code 0. An id card with visitor_time_out 1 shows only the time-out
     * dialog. An id card and a name with time-out 0 report code 1. An id card with an empty name
     * reports code -1.
     */
    private void setRealNameAuthStatus(final String uid, int idcard_status, String idcard, String realname, int visitors, int visitor_time_out, int timeType) {
        // Visible notice dialogs are closed first so they are not left on screen under a dialog
        // that may open below.
        dismissAllowingStateLoss();

        boolean isVisitors = visitors != 0;
        boolean isVisitorTimeOut = visitor_time_out != 0;
        // Example: type 2 gives false, while 0 or 1 gives true.
        boolean isTimeType = timeType != 2;
        boolean isAuth = !TextHelper.isEmpty(idcard) && !TextHelper.isEmpty(realname);
        if (TextHelper.isEmpty(idcard)) {
            //展示实名认证弹窗
            if (idcard_status != 0) {
                //防沉迷
                realNameAuthAction
                        .setVisitors(isVisitors)
                        .setOnlineTimeOut(isVisitorTimeOut)
                        .setTimeOutType(isTimeType)
                        .showRealNameAuthAlertDialog();
            } else {
                // No real-name dialog is needed, so the result goes to the authentication listener
                // and the anti-addiction work starts.
                AuthResult result = new AuthResult();

                if (isAuth) {
                    result.setCode(1);
                    result.setUid(uid);
                    result.setNickname(LoginUserModel.getInstance().getNickname());
                    result.setToken(LoginSubUserModel.getInstance().getUser_play_token());
                    result.setIdCard(idcard);
                    result.setRealName(realname);
                } else {
                    //暂未实名认证，进入游客模式
                    result.setCode(0);
                }

                XTApiCallbacks.OnAuthenticationCallbacks onAuthenticationCallbacks = getOnAuthenticationCallbacks();
                if (onAuthenticationCallbacks != null) {
                    onAuthenticationCallbacks.onCallback(result);
                }

                //游戏直接开始时间
                startAntiAddictionWorker();
            }
        } else if (isVisitorTimeOut) {
            // This branch calls no authentication listener and does not start the worker; what
            // happens next is left to the dialog.
            antiAddictionAction.showRealPlayerOnlineTimeOutDialog();
        } else {
            AuthResult result = new AuthResult();

            // The id card is known to be non-empty here, so isAuth depends only on whether the
            // real name is filled in.
            if (isAuth) {
                //登录成功
                result.setCode(1);
                result.setUid(uid);
                result.setNickname(LoginUserModel.getInstance().getNickname());
                result.setToken(LoginSubUserModel.getInstance().getUser_play_token());
                result.setIdCard(idcard);
                result.setRealName(realname);
            } else {
                //已实名认证，并且姓名或者身份证号码为空，需要重新填写
                result.setCode(-1);
            }

            XTApiCallbacks.OnAuthenticationCallbacks onAuthenticationCallbacks = getOnAuthenticationCallbacks();
            if (onAuthenticationCallbacks != null) {
                onAuthenticationCallbacks.onCallback(result);
            }

            //游戏直接开始时间
            startAntiAddictionWorker();
        }
    }

    /**
     * It takes no arguments, so the host cannot tell a network error, a cancellation, a parse
     * error or a non-1 code apart.
     */
    @Override
    public void setAuthFailureCallbacks() {
        XTApiCallbacks.OnAuthCallbacks callbacks = getAuthCallbacks();
        if (callbacks != null) {
            callbacks.onAuthFailure();
        }
    }

    @Override
    public void setSwitchChildAccountAutoLogin(boolean auto) {
        switchChildAccountAutoLogin.set(auto);
    }

    @Override
    public boolean getSwitchChildAccountAutoLogin() {
        return switchChildAccountAutoLogin.get();
    }

    /**
     * Nothing is sent, and the listener is not called, unless both the user token and the
     * sub-account play token are non-empty. playerInfo must not be null, because its toString and
     * getters are called without a check.
     */
    @Override
    public void setUserPlayerCharacters(final UpdateRoleInfo playerInfo, final XTApiCallbacks.OnUserPlayerCharactersCallbacks callback) {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (userInfo == null || loginSubUserModel == null) return;

        if (!TextHelper.isEmpty(userInfo.getToken()) && !TextHelper.isEmpty(loginSubUserModel.getUser_play_token())) {

            Map<String, String> params = new HashMap<>();

            String tag = getClass().getSimpleName();
            LogUtils.e(tag, playerInfo.toString());

            params.put("token", userInfo.getToken()); //用户
            params.put("uid", loginSubUserModel.getUid()); //用户的子账号
            // Each null field is sent as "", so every key is always present in the request.
            params.put("serverid", playerInfo.getServerid() == null ? "" : playerInfo.getServerid());
            params.put("servername", playerInfo.getServername() == null ? "" : playerInfo.getServername());
            params.put("roleid", playerInfo.getRoleid() == null ? "" : playerInfo.getRoleid());
            params.put("rolename", playerInfo.getRolename() == null ? "" : playerInfo.getRolename());
            params.put("rolelevel", playerInfo.getRolelevel() == null ? "" : playerInfo.getRolelevel());
            params.put("roleviplevel", playerInfo.getRoleviplevel() == null ? "" : playerInfo.getRoleviplevel());
            params.put("rolegold", playerInfo.getRolegold() == null ? "" : playerInfo.getRolegold());
            params.put("rolediamond", playerInfo.getRolediamond() == null ? "" : playerInfo.getRolediamond());
            params.put("roleprofession", playerInfo.getRoleprofession() == null ? "" : playerInfo.getRoleprofession());
            params.put("reincarnationlevel", playerInfo.getReincarnationlevel() == null ? "" : playerInfo.getReincarnationlevel());
            params.put("combat", playerInfo.getCombat() == null ? "" : playerInfo.getCombat());
            params.put("extend", playerInfo.getExtend() == null ? "" : playerInfo.getExtend());

            HttpCom.POST(NetRequestURL.setUserPlayInfo, new NetWorkCallback() {
                @Override
                public void onSuccess(String result, String order) {
                    try {
                        JSONObject response = new JSONObject(result);
                        String msg = response.optString("msg");
                        LogUtils.e(getClass().getSimpleName(), "区服角色信息回传：" + msg);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (JSONException ignored) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(String result, String order) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String order) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }, params, "setUserPlayInfo");
        }
    }

    @Override
    public void setOnlineTimeCallbacks(XTApiCallbacks.OnlineTimeCallbacks callbacks) {
        onlineTimeCallbacks = callbacks;
    }

    @Override
    public void setOnAuthenticationCallback(XTApiCallbacks.OnAuthenticationCallbacks callback) {
        onAuthenticationCallbacks = callback;
    }

    @Override
    public XTApiCallbacks.OnAuthenticationCallbacks getOnAuthenticationCallbacks() {
        return onAuthenticationCallbacks;
    }


    /**
     * The anti-addiction action calls this, and the state is passed unchanged to the host's
     * online-time listener.
     */
    @Override
    public void onlineTimeState(int state) {
        if (onlineTimeCallbacks != null) {
            onlineTimeCallbacks.onlineTimeStatus(state);
        }
    }

    /**
     * The three flags go to the same setters, in the same order, as the idcard_status branch of
     * setRealNameAuthStatus.
     */
    @Override
    public void showRealNameAlertDialog(Activity activity, boolean isVisitors, boolean videoState, boolean type) {
        dismissAllowingStateLoss();
        realNameAuthAction
                .setVisitors(isVisitors)
                .setOnlineTimeOut(videoState)
                .setTimeOutType(type)
                .showRealNameAuthAlertDialog();
    }

    /**
     * Closing the anti-addiction dialog runs the full logout cleanup and notifies the logout
     * listener with 1.
     */
    @Override
    public void closeAntiAddiction() {
        Log.e("XTSDK-v2.0.6", "关闭防沉迷弹框，退出登录");
        setLogoutSuccessCallbacks();
    }


    /**
     * The task restarts with true, which marks the player as real-named. The result takes uid,
     * nickname and play token from the stored models, and the name and id card just entered.
     */
    @Override
    public void onRealNameAuthCompleted(int realNameStatus, String pi, String realName, String idCard) {
        Log.e("XTSDK-v2.0.6", "实名认证完成，继续防沉迷任务，实名状态" + realNameStatus);

        //实名认证完成，继续防沉迷任务
        antiAddictionAction.restartAntiAddictionTask(true);

        AuthResult result = new AuthResult();
        result.setCode(1);
        result.setUid(LoginSubUserModel.getInstance().getUid());
        result.setNickname(LoginUserModel.getInstance().getNickname());
        result.setToken(LoginSubUserModel.getInstance().getUser_play_token());
        result.setIdCard(idCard);
        result.setRealName(realName);

        XTApiCallbacks.OnAuthenticationCallbacks callback = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
        if (callback != null) {
            callback.onCallback(result);
        }

        //游戏直接开始时间
        startAntiAddictionWorker();
    }

    /**
     * The first argument is true when the stored id card is non-empty; getIdcard must not return
     * null.
     */
    @Override
    public void showAntiAddictionAlertDialog() {
        dismissAllowingStateLoss();
        LoginUserModel userInfo = LoginUserModel.getInstance();
        String idCard = userInfo.getIdcard();
        antiAddictionAction.showAntiAddictionAlertDialog(!idCard.isEmpty(), true);
    }

    /**
     * The task restarts with false, meaning visitor. If switchAccount is true, a stored online
     * time-out shows the visitor time-out dialog; otherwise code 0 is reported. If switchAccount
     * is false, visitor mode reports code -1; otherwise the time-out dialog is shown with visitors
     * set to false.
     */
    @Override
    public void onRealNameAuthCancel(boolean switchAccount) {
        Log.e("XTSDK-v2.0.6", "取消实名认证，进入游客模式，继续防沉迷任务");
        antiAddictionAction.restartAntiAddictionTask(false);
        if (switchAccount) {
            if (realNameAuthAction.isOnlineTimeOut()) {
                antiAddictionAction
                        .setOnlineTimeOut(true)
                        .showVisitorTimeOutOnlineDialog();
            } else {
                AuthResult result = new AuthResult();
                result.setCode(0);
                XTApiCallbacks.OnAuthenticationCallbacks callback = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
                if (callback != null) {
                    callback.onCallback(result);
                }

                //游戏直接开始时间
                startAntiAddictionWorker();
            }
        } else {
            if (realNameAuthAction.isVisitors()) {
                AuthResult result = new AuthResult();
                result.setCode(-1);
                XTApiCallbacks.OnAuthenticationCallbacks callback = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
                if (callback != null) {
                    callback.onCallback(result);
                }
                //游戏直接开始时间
                startAntiAddictionWorker();
            } else {
                antiAddictionAction
                        .setVisitors(false)
                        .showVisitorTimeOutOnlineDialog();
            }
        }
    }


    /**
     * Order: the task starts with a real-name flag taken from the stored id card, then the
     * PostPiService job, then getNoticeContent, which sets line status "0".
     */
    @Override
    public void startAntiAddictionWorker() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        String idCard = userInfo.getIdcard();
        antiAddictionAction.startAntiAddictionTask(!idCard.isEmpty());
        PostPiService.getInstance().autoPiService(ApplicationProvider.context());
        getNoticeContent();
    }

    /**
     * Line status "1" here is the counterpart of the "0" set by getNoticeContent. The floating
     * ball is hidden as well.
     */
    @Override
    public void closeAntiAddictionWorker() {
        antiAddictionAction.closeAntiAddictionTask();
        PostPiService.getInstance().setLineStatus("1");
        XTApi.showFloatingBall(false);
    }

    /**
     * The token is optional, so the request is sent even without a login. A dialog appears only
     * for code 1, a "data" object and a non-empty href.
     */
    @Override
    public void getNoticeContent() {
        PostPiService.getInstance().setLineStatus("0");
        Map<String, String> params = new HashMap<>();
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            params.put("token", userInfo.getToken());
        }
        HttpCom.POST(NetRequestURL.getGameNotice, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String order) {
                try {
                    JSONObject response = new JSONObject(result);
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 1) {
                        // optJSONObject returns null when "data" is missing, and then no notice
                        // is shown.
                        JSONObject object = response.optJSONObject("data");
                        if (object == null) {
                            LogUtils.e(getClass().getSimpleName(), msg);
                            return;
                        }
                        String href = object.optString("href");
                        String title = object.optString("title");
                        String content = object.optString("content");
                        if (!TextHelper.isEmpty(href)) {
                            showNoticeDialog(title, content, href);
                        } else {
                            LogUtils.e(getClass().getSimpleName(), "当前游戏暂无公告！");
                        }
                    } else {
                        LogUtils.e(getClass().getSimpleName(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String order) {
                LogUtils.e(getClass().getSimpleName(), order + "onFailure" + result);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String order) {
                LogUtils.e(getClass().getSimpleName(), order + "onCancelled");
            }
        }, params, "getGameNotice");
    }

    /**
     * It needs a live activity from XTApi.getContext and does nothing when that activity is
     * missing or finishing. The dialog is tracked so it can be dismissed later.
     */
    protected void showNoticeDialog(String title, String notice, String href) {
        Activity activity = XTApi.getContext();
        if (activity == null || activity.isFinishing()) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", notice);
        bundle.putString("link", href);
        NoticeDialog dialog = new NoticeDialog();
        dialog.showDialog(activity.getFragmentManager(), "showNoticeDialog", bundle);
        dialogs.add(dialog);
    }

    /**
     * Passing null keeps any logout listener that was already registered.
     */
    @Override
    public void logout() {
        logout(null);
    }

    /**
     * The token is captured before clearUserLoginInfo runs so the server request can still send
     * it. The listener is called with 1 whether or not anything was cleared, and before the
     * request. The server's reply is ignored.
     */
    @Override
    public void logout(XTApiCallbacks.OnLogoutCallbacks callbacks) {
        if (callbacks != null) {
            setOnLogoutCallbacks(callbacks);
        }

        String token = "";

        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null) {
            token = userInfo.getToken();
        }

        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            //删除Token
            userInfo.clearUserLoginInfo(ApplicationProvider.context());
            //删除子账号Token
            LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
            subUserModel.clearSubUserLoginInfo();

            ConfigUtils configUtils = new ConfigUtils(ApplicationProvider.context());
            configUtils.remove("auto_login_account");
            //关闭防沉迷工作
            closeAntiAddictionWorker();
        }
        if (getOnLogoutCallbacks() != null) {
            getOnLogoutCallbacks().onCallback(1);
        }

        // With no user model or an empty token, the local cleanup and the request are both
        // skipped, but the listener has already been called.
        if (!TextHelper.isEmpty(token)) {
            // 网络请求注销
            Map<String, String> params = new HashMap<>();
            params.put("token", token);

            HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                @Override
                public void onSuccess(String result, String order) {
                }

                @Override
                public void onFailure(String result, String order) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String order) {
                }
            }, params, "Logout");
        }
    }

    @Override
    public void setOnLogoutCallbacks(XTApiCallbacks.OnLogoutCallbacks callbacks) {
        logoutCallbacks = callbacks;
    }

    @Override
    public XTApiCallbacks.OnLogoutCallbacks getOnLogoutCallbacks() {
        return logoutCallbacks;
    }

    /**
     * Unlike logout, this clears the sub-account data and the saved auto-login entry and stops the
     * worker even when there is no token. It sends no server request.
     */
    @Override
    public void setLogoutSuccessCallbacks() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            //删除Token
            userInfo.clearUserLoginInfo(ApplicationProvider.context());
        }
        //删除子账号Token
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        subUserModel.clearSubUserLoginInfo();

        ConfigUtils configUtils = new ConfigUtils(ApplicationProvider.context());
        configUtils.remove("auto_login_account");
        //关闭防沉迷工作
        closeAntiAddictionWorker();

        XTApiCallbacks.OnLogoutCallbacks callbacks = getOnLogoutCallbacks();
        if (callbacks != null) {
            callbacks.onCallback(1);
        }
    }

    /**
     * Only dialogs still visible are dismissed; dismissAllowingStateLoss lets that happen even
     * after the activity has saved its state.
     */
    private void dismissAllowingStateLoss() {
        for (XTBaseDialog dialog : dialogs) {
            if (dialog != null && dialog.isVisible()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
