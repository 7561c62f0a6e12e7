/*
 * Downloads an APK over HTTP on a background thread into a per-product directory and reports to
 * the caller's Handler with message codes: 2 when the size is known, 3 after each read, 4 with the
 * error text on failure, 5 on completion and 6 after a cancel. The file is written under a
 * timestamp name and renamed to the requested name only once the stream ends. cancel sets a flag
 * that the download loop polls, and getTotalMb and getDownloadedMb read sizes in whole megabytes
 * that the worker thread updates.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader
{
    private static final String logTag = "BaseLib U";
    private Handler handler;
    /**
     * The worker thread sets this to true and clears it in its finally block, and download returns
     * at once while it is true.
     */
    private boolean downloading = false;
    private boolean cancelled = false;
    private Activity activity;
    /**
     * Holds the temporary timestamp name of the current download, not the final name, and
     * deleteApkFile uses it to remove the partial file.
     */
    public String apkFileName = "";
    private String saveDir = "";
    private int totalMb = 0;
    private int downloadedMb = 0;

    /**
     * saveDir is computed once here, so the product code and storage state at construction decide
     * where every download goes.
     */
    public ApkDownloader(Activity context, Handler handler) {
        this.activity = context;
        this.handler = handler;
        //创建文件保存目录
        this.saveDir = prepareSaveDir();
    }

    /**
     * 开始下载
     */
    public final void download(final String downloadUrl, final String apkName) {
        if (this.downloading) {
            return;
        }
        new Thread() {

            @Override
            public final void run() {
                int len;

                try {
                    downloading = true;
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Requesting "identity" asks the server for an uncompressed body, so the
                    // content length refers to the raw bytes that are read.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    int totalBytes = conn.getContentLength();
                    // Integer division truncates, so 5,500,000 bytes gives 5, and an unknown
                    // length of -1 gives 0.
                    totalMb = totalBytes / 1024 / 1024;

                    //通知包大小
                    handler.sendMessage(handler.obtainMessage(2));

                    InputStream is = conn.getInputStream();

                    byte[] tmp = new byte[512];

                    // 临时文件名
                    apkFileName = (new StringBuilder()).append(System.currentTimeMillis()).append(".apk").toString();
                    // 所有的包都保存到统一的保存目录
                    File apkFile = new File(saveDir, apkFileName);
                    File realFile = new File(saveDir, apkName);
                    // A name such as "../x.apk" resolves outside saveDir and fails here, before
                    // the output file is opened. The IOException goes through the catch block,
                    // which sends message 4.
                    if (!isInSaveDir(realFile)) {
                        throw new IOException("invalid apk name: " + apkName);
                    }
                    // 开始下载
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int downloadedBytes = 0;
                    while (true) {

                        // read returns -1 at the end of the stream, and progress is posted before
                        // that check, so a final message 3 comes before message 5.
                        len = is.read(tmp);
                        downloadedBytes += len;
                        downloadedMb = downloadedBytes / 1024 / 1024;
                        // 通知下载进度
                        handler.sendMessage(handler.obtainMessage(3));
                        if (len <= 0) {
                            //下载完成重命名
                            apkFile.renameTo(realFile);
                            // 通知下载完成
                            handler.sendEmptyMessage(5);
                            break;
                        }
                        fos.write(tmp, 0, len);
                        // The flag is checked only after a chunk is written, so a cancel takes
                        // effect at the next 512-byte boundary.
                        if (cancelled) {
                            break;
                        }
                    }

                    // After a cancel the partial file is deleted and the flag is reset, so the
                    // next download does not start already cancelled.
                    if (cancelled) {
                        deleteApkFile();
                        cancelled = false;
                        // 通知已取消
                        handler.sendEmptyMessage(6);
                    }

                    fos.close();
                    is.close();
                } catch (Exception e) {
                    Log.e(logTag, "beginDownload ex");
                    ExUtils.printThrowableInfo(e);
                    // 通知下载出错
                    handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    // Only the temporary file is deleted, and a file already renamed to apkName is
                    // left in place.
                    deleteApkFile();
                } finally {
                    Log.d(logTag, "download finish");
                    downloading = false;
                }
            }
        }.start();
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final int getDownloadedMb() {
        return this.downloadedMb;
    }

    public final int getTotalMb() {
        return this.totalMb;
    }

    /**
     * Appending the separator stops a sibling such as "/gameApk/abc2" from matching the base
     * "/gameApk/abc". It also means saveDir itself does not count as inside.
     */
    private boolean isInSaveDir(File file) throws IOException {
        String base = new File(saveDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * 删除文件
     */
    private void deleteApkFile() {
        File apkFile = new File(saveDir, this.apkFileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }


    /// <summary>
    /// 以productCode创建文件保存的路径
    /// </summary>
    public final String prepareSaveDir() {
        // Uses external storage when it is mounted and the app cache directory otherwise, adding
        // /gameApk/<productCode>. The result of mkdirs is not checked, so the path is returned
        // even when the directory could not be created.
        String path;
        String productCode = AppConfig.getInstance().getProductCode();
        String dirname = (new StringBuilder("/gameApk/")).append(productCode).toString();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(dirname).toString();
        } else {
            path = (new StringBuilder()).append(this.activity.getCacheDir()).append(dirname).toString();
        }

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        Log.e("quicksdk", "path:" + path);
        return path;
    }
}
