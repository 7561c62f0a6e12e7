/*
 * Polls a server for the logged-in user's online-time status while a client is bound, using a
 * main-looper Handler as its timer. onBind stores the real-name flag and queues the first poll,
 * and handleMessage posts the token. The network callbacks then either report the status code to
 * the registered OnAntiAddictionCallback or queue the next poll after 0 or 1 minute. Polling stops
 * when the token is empty (the service stops itself), when a nonzero code reaches a set callback,
 * or once onDestroy has set the destroyed flag.
 */
package com.ixtalor.paysdk.addiction.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AntiAddictionWorker extends Service implements Handler.Callback, NetWorkCallback {
    /**
     * Message code that marks a pending poll; each scheduling step first removes any such message
     * already queued on the same Handler.
     */
    private static final int POLLING_WORKER_WHAT = 1000;
    private OnAntiAddictionCallback callback;
    // 需要发送的实名状态
    private boolean identity;
    /**
     * Held weakly; getHandler builds a new Handler only when this reference itself is null, not
     * when its referent has been cleared.
     */
    private WeakReference<Handler> taskCallback;
    /**
     * Set in onDestroy and read in sendPollingTask, so network callbacks that arrive after
     * destruction queue no further polls.
     */
    private volatile boolean destroyed;

    public final static String EXTRA_ACCOUNT_IDENTITY = "account_identity";

    /**
     * 以粘性方式运行服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Defaults to false when the binding Intent carries no such extra.
        identity = intent.getBooleanExtra(EXTRA_ACCOUNT_IDENTITY, false);

        Handler taskHandler = new Handler(getMainLooper(), this);
        taskHandler.removeMessages(POLLING_WORKER_WHAT);
        taskCallback = new WeakReference<>(taskHandler);
        Log.e("XTSDK-v2.0.6", "防沉迷服务\t" + "服务启动完成");
        // The first poll waits the random delay, either 0 or 60000 ms.
        sendPollingTask(true);
        return new AntiAddictionBinder();
    }

    /**
     * 服务关闭
     */
    @Override
    public void onDestroy() {
        Log.e("XTSDK-v2.0.6", "防沉迷服务\t" + "服务关闭");
        destroyed = true;
        try {
            if (getHandler() != null && getHandler().hasMessages(POLLING_WORKER_WHAT)) {
                getHandler().removeMessages(POLLING_WORKER_WHAT);
            }
        } catch (Exception e) {
            Log.e("XTSDK-v2.0.6", "防沉迷服务\t" + "关闭时异常，异常信息：" + e.getMessage());
        }
        super.onDestroy();
    }

    private Handler getHandler() {
        if (taskCallback == null) {
            taskCallback = new WeakReference<>(new Handler(getMainLooper(), this));
        }
        return taskCallback.get();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == POLLING_WORKER_WHAT) {
            // 开始请求用户在线时长
            LoginUserModel loginUser = LoginUserModel.getInstance();
            Log.e("XTSDK-v2.0.6", "防沉迷服务\t" + "请求在线时长API");
            if (!TextHelper.isEmpty(loginUser.getToken())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginUser.getToken());
                HttpCom.POST(NetRequestURL.getUserIndulgeNew, this, map, NetRequestURL.getUserIndulgeNew);
            } else {
                stopSelf();
            }
        }
        return false;
    }

    @Override
    public void onSuccess(String object, String urlTag) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            int resultCode = jsonObject.optInt("code");
            String resultMsg = jsonObject.optString("msg");
            JSONObject resultData = jsonObject.optJSONObject("data");
            // The outer code 1 means the request succeeded, and the inner data code is the status.
            // For example, data code 0 is reported and polling continues, while data code 2 with a
            // callback set is reported and triggers onAntiAddiction, and no further poll is queued
            // until restart.
            if (resultCode == 1) {
                int isIndulge = resultData.optInt("code");
                if (callback != null) {
                    // 回传在线时长状态码
                    callback.onlineTimeState(isIndulge);
                }
                if (isIndulge == 0 || callback == null) {
                    // 状态码为0或未设置监听，继续轮询
                    sendPollingTask(true);
                } else {
                    // 状态码非0并且设置了监听
                    callback.onAntiAddiction(identity);
                }
            } else {
                // 请求失败
                LogUtils.e("XTSDK-v2.0.6", "防沉迷轮询任务" + resultMsg);
                sendPollingTask(true);
            }
        } catch (JSONException e) {
            sendPollingTask(true);
        }
    }

    @Override
    public void onFailure(String object, String urlTag) {
        sendPollingTask(true);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String urlTag) {
        sendPollingTask(true);
    }

    /**
     * 设置值变动监听
     */
    public void setOnAntiAddictionCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }

    /**
     * Re-arms polling at once, with a new real-name flag, after it has stopped on a nonzero
     * status.
     */
    public void restart(boolean identity) {
        this.identity = identity;
        Log.e("XTSDK-v2.0.6", "防沉迷服务\t" + "重启防沉迷任务");
        sendPollingTask(false);
    }

    /**
     * 发送轮询任务
     *
     * @param haveDelay 执行间隔 是否有延迟
     */
    private void sendPollingTask(boolean haveDelay) {
        if (destroyed) {
            return;
        }
        // 随机延迟 0 或 1 分钟执行
        long pollingTime = (long) (Math.floor(Math.random() * 2) * 1000 * 60);
        try {
            getHandler().removeMessages(POLLING_WORKER_WHAT);
            if (!haveDelay) {
                // 不需要等待
                getHandler().sendEmptyMessage(POLLING_WORKER_WHAT);
            } else {
                getHandler().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, pollingTime);
            }
        } catch (Exception e) {
            // If scheduling throws, a fresh main-looper Handler replaces the reference and the
            // poll is queued on it with the random delay, even when an immediate run was
            // requested.
            Log.e("轮询Handler", "" + getHandler());
            taskCallback = new WeakReference<>(new Handler(getMainLooper(), this));
            taskCallback.get().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, pollingTime);
        }
    }

    /**
     * Returned from onBind so a client in the same process can cast the binder and call this
     * service instance directly.
     */
    public class AntiAddictionBinder extends Binder {
        public AntiAddictionWorker getService() {
            return AntiAddictionWorker.this;
        }

    }
}
