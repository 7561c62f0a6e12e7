/*
 * Uploads local files to Alibaba Cloud OSS and reports the outcome per batch on the main thread.
 * asyncTask checks the stored OSSConfig and the network, posts a start message carrying the file
 * count, builds a client from the config's STS credentials and starts one asynchronous put per
 * file on the default pool executor. Progress, success and failure events from OSS callback
 * threads are posted as messages to a single UploadResultHandler bound to the main looper. That
 * handler counts the results and gives the caller both lists once every file has answered. The
 * config must be set with setConfig, and the callback with setOnUploadCallback, before uploading.
 */
package com.ixtalor.paysdk.oss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.provider.ApplicationProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class ClientOssService {
    /**
     * Message what-codes read only by UploadResultHandler; the values just need to differ from
     * each other.
     */
    private static final int REQUEST_ERROR_CODE = 202;
    private static final int REQUEST_FAILURE_CODE = 201;
    private static final int REQUEST_PROGRESS_CODE = 199;
    private static final int REQUEST_START_CODE = 198;
    private static final int REQUEST_SUCCESS_CODE = 200;

    /**
     * Built once in the constructor and reused by every client that getClient creates, so a change
     * here affects all uploads.
     */
    private final ClientConfiguration configuration;
    /**
     * Atomic references let setConfig and the upload path, which may run on different threads,
     * both see the latest config and handler.
     */
    private final AtomicReference<OSSConfig> ossConfigReference = new AtomicReference<>();
    private final AtomicReference<UploadResultHandler> handlerReference = new AtomicReference<>();

    private ClientOssService() {
        configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);
        handlerReference.set(new UploadResultHandler());
    }

    public static ClientOssService getService() {
        return SingletonHolder.singleton;
    }

    private ClientConfiguration getConfiguration() {
        return configuration;
    }

    private OSSConfig getConfig() {
        return ossConfigReference.get();
    }

    public void setConfig(OSSConfig config) {
        ossConfigReference.set(config);
    }

    public void setOnUploadCallback(OnUploadCallback onUploadCallback) {
        getHandler().setCallback(onUploadCallback);
    }

    /**
     * Returns the second element of each pair in order: for the completed list that is each file's
     * URL, and for the failure list each error message. Null or empty input gives a new empty
     * list.
     */
    public List<String> getFileUris(List<Pair<File, String>> result) {
        List<String> data;
        if (result == null || result.isEmpty()) {
            data = new ArrayList<>();
        } else {
            data = new ArrayList<>();
            for (Pair<File, String> uri : result) {
                data.add(uri.second);
            }
        }
        return data;
    }

    /**
     * Goes through the singleton, which is this same instance because the constructor is private.
     */
    public void asyncTask(File... files) {
        getService().asyncTask(Arrays.asList(files));
    }

    /**
     * Errors are posted to the handler instead of thrown, so onFailure runs on the main thread and
     * the batch counters stay as they were. The start message is queued before any upload begins,
     * so the handler knows the file count before the first result arrives.
     */
    public void asyncTask(List<File> files) {
        final OSSConfig config = getConfig();
        if (!config.isValid()) {
            getHandler().sendMessage(getHandler().obtainMessage(REQUEST_ERROR_CODE, "上传失败"));
            return;
        }
        if (!isConnected(ApplicationProvider.context())) {
            getHandler().sendMessage(getHandler().obtainMessage(REQUEST_ERROR_CODE, "网络异常"));
            return;
        }
        getHandler().sendMessage(getHandler().obtainMessage(REQUEST_START_CODE, files.size()));
        OSS ossClient = getClient(config);
        executeTask(ossClient, files, config.getBucketName(), config.getEndpoint());
    }

    private OSS getClient(final OSSConfig config) {
        // The client is built inside a Callable given to the default pool executor, and whatever
        // that call returns is used as the client; the config's CDN URL is the endpoint the client
        // talks to.
        return ApplicationProvider.getDefaultPoolExecutor().execute(new Callable<OSS>() {
            @Override
            public OSS call() {
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(config.getAccessKeyId(), config.getAccessKeySecret(), config.getSecurityToken());
                return new OSSClient(ApplicationProvider.context(), config.getCdnUrl(), credentialProvider, getConfiguration());
            }
        });
    }

    /**
     * One pool task queues every file; each put runs asynchronously, so results can come back in
     * any order and from OSS threads, which is why every event goes through the main-thread
     * handler.
     */
    private void executeTask(final OSS ossClient, final List<File> files, final String bucketName, final String host) {
        ApplicationProvider.getDefaultPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {


                for (File file : files) {
                    final File childFile = file;

                    // Each file gets its own key, image/<yyyyMMdd>/<name>, and holding it in a
                    // final local lets the callbacks below report the key that was actually used.
                    final String objectKey = getImageUriKey();
                    PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, file.getPath());
                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            UploadProgress progress = new UploadProgress(request.getUploadFilePath(), currentSize, totalSize);
                            getHandler().sendMessage(getHandler().obtainMessage(REQUEST_PROGRESS_CODE, progress));
                        }
                    });
                    ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The URL is host followed directly by the key with nothing between
                            // them, so host must already end with a separator; for a host ending
                            // in / and key image/<day>/<name>, the URL is that host plus that key.
                            Message message = getHandler().obtainMessage(REQUEST_SUCCESS_CODE, Pair.create(childFile, host + objectKey));
                            getHandler().sendMessage(message);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // Only the client-side exception supplies a message; a failure that
                            // carries only a service exception is reported with an empty string.
                            String errorMessage = clientException != null ? clientException.getMessage() : "";
                            Message message = getHandler().obtainMessage(REQUEST_FAILURE_CODE, Pair.create(childFile, errorMessage));
                            getHandler().sendMessage(message);
                        }
                    });
                }
            }
        });
    }

    private String getImageUriKey() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The folder is the current date as yyyyMMdd, so uploads from one day share a folder;
        // File.separator is / on Android, so the key reads as an object path.
        String folder = dateFormat.format(new Date());
        return "image" + File.separator + folder + File.separator + getFileName();
    }

    private String getFileName() {
        long currentTimeMillis = System.currentTimeMillis();
        String account = LoginUserModel.getInstance().getUsername();
        // With a username the name is username plus millis, without one just millis; a random
        // double is appended in both cases to lower collision risk between same-millisecond uploads.
        return !TextHelper.isEmpty(account) ? account + currentTimeMillis + Math.random() : currentTimeMillis + Math.random() + "";
    }

    /**
     * Creates a handler if the reference holds none; a new handler starts with empty results and
     * no callback.
     */
    private UploadResultHandler getHandler() {
        if (handlerReference.get() == null) {
            handlerReference.set(new UploadResultHandler());
        }
        return handlerReference.get();
    }

    @SuppressLint("MissingPermission")
    private boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the single service, on the
     * first getService call, without explicit locking.
     */
    private static class SingletonHolder {
        private static final ClientOssService singleton = new ClientOssService();
    }

    /**
     * Bound to the main looper, so all the result state below is touched only on the main thread,
     * and every callback fires there.
     */
    private static class UploadResultHandler extends Handler {
        /**
         * Linked sets keep the order in which results arrive; a pair equal to one already present,
         * with the same file and the same value, is stored only once.
         */
        private final Set<Pair<File, String>> completed = new LinkedHashSet<>();
        private final Set<Pair<File, String>> failure = new LinkedHashSet<>();
        private int taskCount = 0;
        private OnUploadCallback onUploadCallback;

        //主线程
        public UploadResultHandler() {
            super(Looper.getMainLooper());
        }

        public void setCallback(OnUploadCallback onUploadCallback) {
            this.onUploadCallback = onUploadCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_START_CODE://通知图片开始上传

                    // Example: three files give taskCount 3; after two success messages and one
                    // failure message, the check below sees 2 + 1 == 3 and delivers the batch.
                    taskCount = (Integer) msg.obj;
                    if (onUploadCallback != null) {
                        onUploadCallback.onStart();
                    }
                    break;
                case REQUEST_PROGRESS_CODE://上传进度

                    if (onUploadCallback != null) {
                        UploadProgress progress = (UploadProgress) msg.obj;
                        onUploadCallback.onProgress(progress.getUploadPath(), progress.getCurrentSize(), progress.getTotalSize());
                    }
                    break;
                case REQUEST_SUCCESS_CODE://图片上传成功

                    completed.add((Pair<File, String>) msg.obj);
                    break;
                case REQUEST_FAILURE_CODE://图片上传失败

                    failure.add((Pair<File, String>) msg.obj);
                    break;
                case REQUEST_ERROR_CODE://错误码

                    if (onUploadCallback != null) {
                        onUploadCallback.onFailure((String) msg.obj);
                    }
                    return;
            }
            // Runs after every message but an error: a batch completes once successes plus
            // failures equal taskCount, then state is reset. Without a callback nothing is reset
            // and results keep piling up.
            if (completed.size() + failure.size() == taskCount && onUploadCallback != null) {
                onUploadCallback.onSuccess(new ArrayList<>(completed), new ArrayList<>(failure));
                completed.clear();
                failure.clear();
                taskCount = 0;
            }
        }
    }
}
