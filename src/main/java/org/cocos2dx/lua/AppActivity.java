/*
 * Reads the login centre URL from assets, configures XTApi and registers the QuickSDK notifiers in
 * onCreate, and forwards each lifecycle step to XTApi. The channel adapter is started in onResume
 * once the three permissions are held. Successful init starts a login, login and account-switch
 * successes feed LoginLogic.doLogin, and a logout leads to a new login. The back key asks the SDK
 * to exit, and only a successful exit finishes the activity.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.utils.FileUtil;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.game3011.SdkAdapter;
import com.quicksdk.apiadapter.game3011.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's start activity. The Cocos2d-x engine is not part of this build, so this is a plain
 * Activity that sets the SDK and its channel adapter going and forwards its lifecycle to them.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";
    /**
     * Assigned in onCreate, so it holds the most recently created activity.
     */
    public static AppActivity instance;
    /**
     * Makes sure SdkAdapter.init runs once per activity, even though onResume runs many times.
     */
    private boolean sdkStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            // A malformed file or a missing "centerUrl" key throws IllegalStateException, so the
            // activity fails to create.
            Configs.mCenterUrl = new JSONObject(FileUtil.getAssetsFileContent("game_config.json")).getString("centerUrl");
        } catch (JSONException e) {
            throw new IllegalStateException("game_config.json", e);
        }
        XTApi.setOption(getApplication(), "xtsdk_options.json");
        XTApi.onCreate(this);

        // The notifiers are registered in onCreate, before onResume can call SdkAdapter.init, so
        // the result of init always finds its listener.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // A successful init leads straight to the channel login.
                UserAdapter.getInstance().login(AppActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "init failed: " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The third argument is passed as an empty string. Account switching below uses
                // the same call.
                LoginLogic.doLogin(userInfo.getUID(), userInfo.getToken(), "");
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "login cancelled");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "login failed: " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // After a logout, the login is shown again.
                UserAdapter.getInstance().login(AppActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "logout failed: " + message);
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoginLogic.doLogin(userInfo.getUID(), userInfo.getToken(), "");
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "switch account cancelled");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "switch account failed: " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A confirmed exit is the only place where this activity finishes itself.
                finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "exit failed: " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XTApi.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XTApi.onRestart();
    }

    /**
     * The channel adapter starts, and with it the login, once the SDK's permission prompt has been
     * answered: XTApi.onCreate sets the SDK's server up only when these permissions are held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XTApi.onResume();
        // If any of the three permissions is missing, nothing starts, and the check repeats at the
        // next resume.
        if (!sdkStarted && PermissionHelper.hasPermissions(this, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sdkStarted = true;
            SdkAdapter.getInstance().init(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XTApi.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XTApi.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XTApi.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly.
        SdkAdapter.getInstance().exit(this);
    }
}
