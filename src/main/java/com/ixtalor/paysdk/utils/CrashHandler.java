/*
 * Records uncaught exceptions in an appended text log, then passes them to the default handler
 * that was installed before. init must run before any crash is logged, because saveCrashLog reads
 * the stored context. The log goes under external storage when it is mounted; if writing there
 * fails, it falls back to the cache directory, so at most one copy of each crash is written.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions to <external storage or cacheDir>/Crash/xtsdkcrash/crash_log.txt,
 * the file SdkDomain uploads on the next start, then hands them on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs the handler once; later calls only update the context. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This check keeps a second init from storing this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        // With no previous handler the crash is only logged, and nothing here ends the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        String cache = context.getCacheDir().getAbsolutePath();
        String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : cache;
        // The cache is retried only when the first root was external storage. When root already is
        // the cache, a second try would fail the same way.
        if (!writeCrashLog(root, thread, ex) && !root.equals(cache)) {
            writeCrashLog(cache, thread, ex);
        }
    }

    private boolean writeCrashLog(String root, Thread thread, Throwable ex) {
        File file = new File(root + "/Crash/xtsdkcrash/crash_log.txt");
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the folder is missing, FileWriter throws and the
        // method returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Append mode keeps earlier crashes in the file, and each entry ends with a blank line.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.println();
            return true;
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "crash log not written: " + e.getMessage());
            return false;
        }
    }
}
