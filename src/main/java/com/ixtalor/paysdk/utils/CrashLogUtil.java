/*
 * Uploads a crash log file to an object storage bucket in two network steps.
 * uploadExceptionToServer first posts to a config endpoint. On code 1 it copies temporary
 * credentials, bucket, endpoint and save path into static fields, then on a new thread builds an
 * OSSClient from them and hands asyncUpLoad an object key made from the date, game name, device
 * maker and model, a timestamp and the file name. A successful upload deletes a fixed
 * crash_log.txt under Crash/xtsdkcrash, on external storage when it is mounted and in the cache
 * directory otherwise, not the file_path that was passed in. Failures are only logged. mContext,
 * the credential fields and ossClient are shared by these steps and are overwritten by each call.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";
    /**
     * Static and replaced on every getInstance call, so the upload uses whatever context was
     * passed most recently, both for OSSClient and for the cache directory.
     */
    private static Context mContext;

    private static CrashLogUtil crashLogUtil;

    /**
     * The context is swapped even when the instance already exists; the singleton itself is
     * created only once.
     */
    public static CrashLogUtil getInstance(Context context) {
        mContext = context;
        if (crashLogUtil == null) {
            crashLogUtil = new CrashLogUtil();
        }
        return crashLogUtil;
    }

    /**
     * 上传崩溃日志到服务器
     *
     * @param file_path 文件路径
     */
    public void uploadExceptionToServer(final String file_path, final String file_name) {
        LogUtils.e(TAG, "进来uploadExceptionToServer");
        // Left empty, so the config request carries no parameters of its own.
        HashMap<String, String> map = new HashMap<>();
        HttpCom.POST(NetRequestURL.getOssUploadConfig, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String reqCode) {
                // Must match the request code passed as the last POST argument, or the response is
                // ignored.
                if (reqCode.equals("getOssUploadConfigForCarshLog")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // Any code other than 1 logs msg and ends the upload; onFailure and
                        // onCancelled below are empty, so a network error ends it with no log or
                        // retry.
                        if (jsonObject.optInt("code") == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            LogUtils.e(TAG, "上传配置信息：bucketName=" + data.optString("bucketName") + ", endpoint=" + data.optString("endpoint"));
                            // Stored in static fields rather than locals; the thread reads them
                            // only when it runs, so a later call that overwrites them first
                            // changes what this upload uses.
                            accessKeySecret = data.optString("AccessKeySecret");
                            accessKeyId = data.optString("AccessKeyId");
                            expiration = data.optString("Expiration");
                            securityToken = data.optString("SecurityToken");
                            bucketName = data.optString("bucketName");
                            endpoint = data.optString("endpoint");
                            savePath = data.optString("savePath");
                            // Client setup and the start of the upload run on a new thread instead
                            // of the callback's thread.
                            new Thread(new Runnable() {
                                /**
                                 * When an object implementing interface <code>Runnable</code> is used
                                 * to create a thread, starting the thread causes the object's
                                 * <code>run</code> method to be called in that separately executing
                                 * thread.
                                 * <p>
                                 * The general contract of the method <code>run</code> is that it may
                                 * take any action whatsoever.
                                 *
                                 * @see Thread#run()
                                 */
                                @Override
                                public void run() {
                                    // The override only delegates, so the STS token is the one
                                    // built from the three values just received.
                                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken) {
                                        @Override
                                        public OSSFederationToken getFederationToken() {
                                            return super.getFederationToken();
                                        }
                                    };
                                    ClientConfiguration conf = new ClientConfiguration();
                                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                    // Together with the 15 second timeouts, a failing put can take
                                    // roughly three attempts of up to 15 seconds each before
                                    // onFailure is called.
                                    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                                    OSSLog.enableLog(); // 开启OSS日志
                                    // Stored in an instance field that asyncUpLoad checks for
                                    // null, so the upload can only proceed after this line has
                                    // run.
                                    ossClient = new OSSClient(mContext, endpoint, credentialProvider, conf);

                                    long time = System.currentTimeMillis();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String d = format.format(new Date(time));
                                    // The key takes the form crash_log/<yyyyMMdd>/<game
                                    // name>/<manufacturer><model><yyyy-MM-dd HH:mm:ss><file_name>,
                                    // with no separator between the model, the timestamp and the
                                    // file name.
                                    String objectKey = "crash_log" + "/" + Utils.getCurrentTime("yyyy") + Utils.getCurrentTime("MM") + Utils.getCurrentTime("dd") + "/" + XTApi.getOptions().getGameName() + "/" + android.os.Build.MANUFACTURER + android.os.Build.MODEL + d + file_name; //指定文件上传到OSS指定Bucket后的路径
                                    asyncUpLoad(endpoint, bucketName, objectKey, file_path);
                                }
                            }).start();

                        } else {
                            LogUtils.e(TAG, "获取OSS上传配置失败:" + jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(String error, String reqCode) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String reqCode) {

            }
        }, map, "getOssUploadConfigForCarshLog");
    }

    OSSClient ossClient;
    public static String accessKeySecret;
    public static String accessKeyId;
    public static String expiration;
    public static String securityToken;
    public static String bucketName;
    public static String endpoint;
    public static String savePath;

    private void asyncUpLoad(String endpoint, String bucketName, String objectKey, String uploadFilePath) {
        // An empty key or path, or no client built yet, returns silently with nothing uploaded or
        // logged.
        if (TextHelper.isEmpty(objectKey) || TextHelper.isEmpty(uploadFilePath) || ossClient == null) {
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        // 异步上传时可以设置进度回调

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Returns at once; one of the two callbacks runs when the put finishes.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String crashLogPath = endpoint.substring(7, endpoint.length());
                LogUtils.e(TAG, "crashLogPath:" + crashLogPath);

                String path_string = "";
                if (isSDAvailable()) {//有外部存储
                    LogUtils.e(TAG, "有外部存储");
                    path_string = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";

                } else {//没有外部存储
                    LogUtils.e(TAG, "没有外部存储");
                    path_string = mContext.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
                }

                File sdFile = new File(path_string);
                // The boolean from delete is ignored, so a missing file or a failed delete still
                // logs success.
                sdFile.delete();
                LogUtils.e(TAG, "崩溃上传成功！");

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // A client exception covers local problems such as the network, a service
                // exception covers errors the server returned; both are only logged, with no
                // retry.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    public static boolean isSDAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
