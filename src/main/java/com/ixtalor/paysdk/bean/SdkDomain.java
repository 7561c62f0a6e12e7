/*
 * Lazily created singleton that starts the SDK's network and update flow. init points
 * NetRequestURL at the configured address and builds its URLs. It then uploads a crash log file if
 * one exists and calls showUpdateDialog. That method posts the channel id, name and version to the
 * update endpoint. When the reply succeeds with a non-empty href, it shows an UpdateDialog whose
 * confirm button downloads the APK from that href. The latest href and isup are kept on the
 * instance for the dialog's listener.
 */
package com.ixtalor.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.ixtalor.open.Option;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.channel.ChannelHelper;
import com.ixtalor.paysdk.dialog.UpdateDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CrashLogUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SdkDomain {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SdkDomain keyUtil;
    private UpdateDialog noticeDialog;
    private static final String TAG = "SdkDomain";
    /**
     * Set from each successful update reply and read when the confirm button is clicked.
     */
    private String href;
    private String isup;

    public static SdkDomain getInstance() {
        if (keyUtil == null) {
            keyUtil = new SdkDomain();
        }
        return keyUtil;
    }

    private SdkDomain() {


    }

    public void init(Context context) {
        Option options = XTApi.getOptions();
        // The address must be set before initUrl, and both before any request, since the update
        // call below uses the built URLs.
        NetRequestURL.getInstance().setIpAddress(options.getIpAddress());
        NetRequestURL.getInstance().initUrl();


        String filePath;
        // External storage is used only when its state is exactly MEDIA_MOUNTED; otherwise the
        // same relative path sits under the app's cache directory.
        if (isSDAvailable()) {
            LogUtils.e(TAG, "有外部存储");
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        } else {
            LogUtils.e(TAG, "没有外部存储");
            filePath = context.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        }


        File file = new File(filePath);
        if (file.exists()) {
            LogUtils.e(TAG, "file exists");

            // Only an existing log file is uploaded; the update check below runs either way.
            CrashLogUtil crashLogUtil = CrashLogUtil.getInstance(context);
            crashLogUtil.uploadExceptionToServer(file.getPath(), file.getName());


        } else {
            LogUtils.e(TAG, "file not exists");
        }

        showUpdateDialog(context);
    }

    /**
     * 更新提示框
     */
    public void showUpdateDialog(Context context) {
        // context must be an Activity, since its FragmentManager hosts the dialog; any other
        // Context throws ClassCastException here.
        final Activity activity = (Activity) context;
        ChannelHelper.Channel channel = ChannelHelper.getDefault().getChannel();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("promote_id", channel.getChannelId());
        parmas.put("promote_account", channel.getChannelName());
        parmas.put("version", channel.getVersion());
        HttpCom.POST(NetRequestURL.getUpdateInfo, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                // Acts only on replies tagged getUpdateInfo, the tag passed with this request.
                if (tag.equals("getUpdateInfo")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        // A code of 1 means success here; any other code only shows msg as a
                        // toast.
                        if (code == 1) {
                            JSONObject data = object.optJSONObject("data");
                            href = data.optString("href");
                            isup = data.optString("isup");
                            // An empty href means no update, so only a log line is written.
                            if (!TextHelper.isEmpty(href)) {
                                noticeDialog = new UpdateDialog.Builder()
                                        .setIsup(isup)
                                        .setHerf(href)
                                        .setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                String gameName = XTApi.getOptions().getGameName();
                                                // The confirm button view is handed to the download
                                                // helper with the file name, e.g. game name Demo
                                                // gives Demo.apk.
                                                View conView = noticeDialog.getDialog().findViewById(XTInflaterUtils.getId(context, "xt_tv_confirm_submit"));
                                                Utils.downLoadApk(context, href, gameName+".apk", conView);
                                            }
                                        }).show(context, activity.getFragmentManager());
                            } else {
                                LogUtils.e(TAG, "当前游戏暂无更新！");
                            }
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String result, String tag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException ex, String tag) {

            }
        }, parmas, "getUpdateInfo");
    }


    public static boolean isSDAvailable() {
        String state = android.os.Environment.getExternalStorageState();
        // Read-only or absent media both count as unavailable.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
