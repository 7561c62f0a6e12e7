/*
 * Runs a started Android service that keeps posting the user's pi, the device id, the online or
 * offline status and the token to a report endpoint. onStartCommand and setLineStatus each drop
 * any pending POST_PI message and queue a new one. The handler then tries one report and schedules
 * the next POST_PI 60 to 99 seconds later, so each handled message sets up the next round. Network
 * failures, cancellations and a server data_code of -1 queue POST_PI_AGAIN, which clears the
 * scheduled POST_PI, reports at once and reschedules. The static running field links callers to
 * the instance the system started, and destroyed silences the handler after onDestroy.
 */
package com.ixtalor.paysdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @ClassName: PostPiService
 * @Description: 实时上报pi
 */
public class PostPiService extends Service {
    private static final String TAG = "PostPiService";
    /**
     * Built by getInstance with new, so it is a separate object from the service the system
     * starts; it only serves to reach start, close, autoPiService and setLineStatus, which act
     * through Intents or the running field.
     */
    private static PostPiService instance;
    private static final int POST_PI = 1;
    private static final int POST_PI_AGAIN = 2;
    public static final String LINE_ON = "0";//在线
    public static final String LINE_DOWN = "1";//掉线

    /**
     * Static and shared by every instance, so the status survives a service restart; it starts as
     * LINE_DOWN and is sent as the "bt" field.
     */
    private static String lineStatus = LINE_DOWN;
    private static final long DELAY_MILLIS = 100 * 1000L;

    /**
     * The service instance started by the system, or null when it is not running.
     */
    private static volatile PostPiService running;
    /**
     * Per instance, so a newly created service starts with false even after an older one was
     * destroyed.
     */
    private volatile boolean destroyed;

    public static PostPiService getInstance() {
        if (instance == null) {
            instance = new PostPiService();
        }
        return instance;
    }

    /**
     * 自动启动实时上报服务
     */
    public void autoPiService(Context context) {
        // An isReport of 0 starts the service and any other value stops it; postTaskPi skips the
        // request again when isReport is 1.
        if (LoginUserModel.getInstance().getIsReport() == 0) {
            //启动pi上报服务
            getInstance().start(context);
        } else {
            getInstance().close(context);
        }

    }

    public void start(Context context) {
        Intent service = new Intent(context, PostPiService.class);
        // When the service is already running, this still reaches onStartCommand, so every call
        // forces an immediate report.
        context.startService(service);
    }

    public void close(Context context) {
        Intent service = new Intent(context, PostPiService.class);
        // Stopping leads the system to onDestroy, which clears the handler queue.
        context.stopService(service);
    }

    /**
     * 设置当前状态，切换状态立即上报
     *
     * @param status LINE_DOWN-掉线
     */
    public void setLineStatus(String status) {
        // Only a real change reports at once: going from LINE_DOWN to LINE_ON posts now, while a
        // repeated LINE_ON does nothing and the random timer continues.
        if (!(lineStatus.equals(status))) {
            lineStatus = status;
            // Reads the volatile field once, so the null check and the handler use refer to the
            // same instance even if onDestroy clears running in between.
            PostPiService service = running;
            if (service != null) {
                // Removing before sending leaves a single pending POST_PI, so the report made now
                // also restarts the random interval.
                service.handler.removeMessages(POST_PI);
                service.handler.sendEmptyMessage(POST_PI);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        // Without this removal, each repeated start would add a second timer chain and reports
        // would multiply.
        handler.removeMessages(POST_PI);
        handler.sendEmptyMessage(POST_PI);
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, which restarts the report chain.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // All queued reports are removed, and messages arriving after destroy are ignored.
        destroyed = true;
        // The identity check keeps an older instance being destroyed from clearing a newer one
        // that has already set running.
        if (running == this) {
            running = null;
        }
        // A null token removes every pending message and callback, both POST_PI and POST_PI_AGAIN.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Network callbacks can still send messages after onDestroy has cleared the queue;
            // this flag drops them.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case POST_PI:
                    postTaskPi();
                    //发起下次随机上报
                    postRandomHttp();
                    break;
                case POST_PI_AGAIN:
                    //上报失败,立即再次上报
                    removeMessages(POST_PI);
                    postTaskPi();
                    postRandomHttp();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 立即上报Pi
     */
    private void postTaskPi() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // Even when the report is skipped here, the handler still calls postRandomHttp, so the
        // timer keeps running until a token appears.
        if (null == userInfo || TextHelper.isEmpty(userInfo.getToken()) || userInfo.getIsReport() == 1) {
            return;
        }

        String deviceTag = DeviceInfoUtils.getDeviceId();
        LogUtils.e("XTSDK-v2.0.6", "设备标识:" + deviceTag);
        HashMap<String, String> map = new HashMap<>();
        map.put("pi", userInfo.getPi());
        map.put("di", deviceTag);
        map.put("bt", lineStatus);
        map.put("token", userInfo.getToken());
        String url = NetRequestURL.real_report;
        // String.replace changes every "api." in the URL, not only the host prefix.
        url = url.replace("api.", "wapi.");
        // "real_report" is the request code the callback checks before it reads the response.
        HttpCom.POST(url, mNetWorkCallback, map, "real_report");
    }

    /**
     * 随机发起上报任务，间隔60到99秒
     */
    private void postRandomHttp() {
        long delayMillis = 1000L;
        Random random = new Random();
        // nextInt(40) returns 0 to 39, so n falls between 60 and 99 and the delay between 60000
        // and 99000 ms; for example 17 gives 77 seconds.
        int n = random.nextInt(40) + 60;
        handler.sendEmptyMessageDelayed(POST_PI, n * delayMillis);
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String reqCode) {
            LogUtils.i(TAG, reqCode + ":请求成功:" + result);
            if (reqCode.equals("real_report")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int loginCode = jsonObject.optInt("code");

                    // A code of 1 is success at the envelope level; only a data_code of -1 inside
                    // data then triggers an immediate retry.
                    if (loginCode == 1) {
                        int sdkPiCode = data.optInt("data_code");
                        if (-1 == sdkPiCode) {
                            //上报失败,立即再次上报
                            handler.sendEmptyMessage(POST_PI_AGAIN);
                        }
                    } else {
                        String message = jsonObject.optString("msg");
                        // 1001 is passed to ResponseCodeUtil with the application context; every
                        // other code is only logged.
                        if (loginCode == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(XTApi.getContext(), loginCode, message);
                        } else {
                            LogUtils.e(TAG, "上报PI失败:" + message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "上报PI解析失败:");
                }
            }
        }

        @Override
        public void onFailure(String error, String reqCode) {
            LogUtils.i(TAG, reqCode + "--->onFailure:  " + error);
            postFailure();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String reqCode) {
            LogUtils.i(TAG, "onCancelled:");
            postFailure();
        }
    };

    private void postFailure() {
        // 上报失败,立即再次上报
        handler.removeMessages(POST_PI_AGAIN);
        handler.sendEmptyMessage(POST_PI_AGAIN);
    }

}
