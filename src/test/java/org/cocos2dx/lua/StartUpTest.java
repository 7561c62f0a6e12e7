/*
 * Checks work done at start-up: a version check that downloads a newer APK and offers it for
 * install, and ApkDownloader's step messages on success and on a missing file. It also checks the
 * upload of a crash log written by an earlier run. Server behaviour is set through LoginEndpoints
 * fields before startGame. Results are read from started intents, files on disk and the objects
 * the server received.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.cocos2dx.lua.LoginFlow.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixtalor.paysdk.utils.CrashHandler;
import com.quicksdk.download.ApkDownloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LoginEndpoints;
import standin.StandInServer;

/** The update check and the APK downloads; the crash log of the last run uploaded. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        startServer();
        // Set before startGame, so the version check already sees 2.1.0.
        LoginEndpoints.latestVersion = "2.1.0";
        startGame();
        waitFor("the update dialog", () -> showsText("发现新版本"));
        click("xt_tv_confirm_submit");

        // The install text appears once the file is saved. The next started activity is then the
        // installer intent.
        waitFor("the download", () -> showsText("立即安装"));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The server's APK body is a short text naming its path, so the file is compared as a
        // UTF-8 string.
        File apk = new File(app().getExternalFilesDir("Download"), "星辰物语.apk");
        assertEquals("apk download/game-2.1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void apkDownloaderReportsEachStepToTheGame() throws Exception {
        StandInServer server = startServer();
        startGame();
        // Thread-safe lists are used because the handler appends to them while waitFor reads them.
        List<Integer> steps = new CopyOnWriteArrayList<>();
        List<Object> errors = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> {
            steps.add(message.what);
            // Step 4 carries the failure in message.obj, which is kept for the check at the end.
            if (message.what == 4) errors.add(message.obj);
            return true;
        });
        ApkDownloader downloader = new ApkDownloader(AppActivity.instance, handler);
        downloader.download(server.baseUrl + "download/game-2.0.6.apk", "game.apk");
        // Step 5 marks the finished download. Step 2 must be the first one received, and step 3
        // must appear too.
        waitFor("the download", () -> steps.contains(5));
        assertEquals(Integer.valueOf(2), steps.get(0));
        assertTrue(steps.contains(3));
        // prepareSaveDir gives the folder the named file was written to.
        assertEquals("apk download/game-2.0.6.apk", new String(Files.readAllBytes(
                new File(downloader.prepareSaveDir(), "game.apk").toPath()), StandardCharsets.UTF_8));

        // The same downloader is reused for a path the server does not serve, and the error it
        // reports must name that path.
        downloader.download(server.baseUrl + "missing.apk", "other.apk");
        waitFor("the error", () -> !errors.isEmpty());
        assertTrue(String.valueOf(errors.get(0)).contains("missing.apk"));
    }

    @Test
    public void theLastRunsCrashLogIsUploadedAtStart() throws Exception {
        // init must come first so the handler has the app context. Calling uncaughtException
        // directly writes the log without crashing the test.
        CrashHandler.getInstance().init(app());
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File log = new File(app().getCacheDir(), "Crash/xtsdkcrash/crash_log.txt");
        assertTrue(log.exists());

        startGame();
        // Both conditions must hold: the server has received an object, and the local log has been
        // deleted.
        waitFor("the upload", () -> !LoginEndpoints.objects.isEmpty() && !log.exists());
        String key = LoginEndpoints.objects.keySet().iterator().next();
        // The key must start with crash_log/ and contain the game's name as a path segment. If the
        // check fails, the key is used as the failure message.
        assertTrue(key, key.startsWith("crash_log/") && key.contains("/星辰物语/"));
        assertTrue(new String(LoginEndpoints.objects.get(key), StandardCharsets.UTF_8).contains("boom"));
    }
}
