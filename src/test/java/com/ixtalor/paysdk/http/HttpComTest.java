/*
 * Tests the HTTP layer only through SDK calls that use it. One test starts the server with a set
 * latest version, and SdkDomain's init fetches the update info and shows the update prompt. The
 * other points the request URLs at a closed local port and expects saving role info to report
 * failure to its callback. stopServer checks for a running server first, because the second test
 * never starts one.
 */
package com.ixtalor.paysdk.http;

import static org.junit.Assert.assertEquals;
import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.waitFor;

import android.app.Activity;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.auth.UpdateRoleInfo;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.LoginEndpoints;
import standin.StandInServer;

/** HttpCom through the SDK's own callers, against the stand-in server and a closed port. */
@RunWith(RobolectricTestRunner.class)
public class HttpComTest {

    @After
    public void stopServer() {
        if (StandInServer.get() != null) StandInServer.get().stop();
    }

    @Test
    public void updateCheckReceivesTheReplyUnderItsFlag() throws Exception {
        startServer();
        // Sets the version the server reports before init sends the request.
        LoginEndpoints.latestVersion = "2.1.0";
        XTApi.setOption(app(), "xtsdk_options.json");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SdkDomain.getInstance().init(activity);

        // SdkDomain shows the update prompt only for a code-1 reply that came back as "getUpdateInfo"
        waitFor("the update prompt", () -> showsText("发现新版本"));
    }

    @Test
    public void refusedConnectionReachesTheFailurePath() {
        XTApi.setOption(app(), "xtsdk_options.json");
        // Port 1 on the loopback address has nothing listening, so the request is refused and
        // takes the failure path. initUrl is called after the address is set so the request URLs
        // are built from it.
        NetRequestURL.getInstance().setIpAddress("http://127.0.0.1:1/");
        NetRequestURL.getInstance().initUrl();
        // Both tokens are set so that a logged-in user and player are in place when the role info
        // is sent.
        LoginUserModel.getInstance().setToken("main-token");
        LoginSubUserModel.getInstance().setUser_play_token("play-token");
        AtomicReference<String> result = new AtomicReference<>();

        XTApi.auth().setUserPlayerCharacters(new UpdateRoleInfo(), new XTApiCallbacks.OnUserPlayerCharactersCallbacks() {
            @Override
            public void onSuccess() {
                result.set("success");
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        });

        // The callback may arrive on another thread, hence the AtomicReference and the polling
        // wait.
        waitFor("the callback", () -> result.get() != null);
        assertEquals("failure", result.get());
    }
}
