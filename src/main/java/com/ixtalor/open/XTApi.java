/*
 * Static entry point for an SDK, whose methods the host app calls in order. setOption must run
 * first: it registers the application, initializes xUtils and stores the checked Option that
 * getOptions returns. The host activity then forwards its lifecycle events. onCreate records the
 * activity in CONTEXT, which the floating ball, shake sensor, dialogs and onDestroy all use as
 * their Context. The other events show the floating ball only while a login token exists, hide it
 * otherwise, and let a shake toggle it. Exit helpers either confirm through a dialog or send
 * process exit to an optional registered callback.
 */
package com.ixtalor.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.auth.AuthLoginManager;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.payment.PaymentImpl;
import com.ixtalor.paysdk.payment.PaymentManager;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.pop.FloatingBall;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.DeviceManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.SensorUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.provider.ApplicationProvider;

import java.util.concurrent.atomic.AtomicReference;

import org.xutils.x;

public class XTApi {

    /**
     * Null until setOption runs; getOptions throws until then.
     */
    private static final AtomicReference<Option> OPTIONS = new AtomicReference<>();
    /**
     * Holds the activity from the most recent onCreate and is never cleared, so later calls use
     * that activity even after it is destroyed.
     */
    private static final AtomicReference<Activity> CONTEXT = new AtomicReference<>();
    private static final AtomicReference<XTApiCallbacks.OnProgressExitCallbacks> progressExitCallbacks = new AtomicReference<>();
    /**
     * Created lazily by getFloatingBall with the activity current at that moment; a later onCreate
     * with another activity does not rebuild it.
     */
    private static FloatingBall floatingBall;
    /**
     * Replaced on every onCreate and created lazily by getSensor if a lifecycle call arrives
     * first.
     */
    private static SensorUtils sensorUtils;

    /**
     * Turns the channel string into an Option through Option.getOption and then takes the same
     * path as the Option overload.
     */
    public static void setOption(Context application, String channel) {
        if (application == null)
            throw new NullPointerException("SDK初始化时传入Context为null!");
        setOption(application, Option.getOption(channel));
    }

    /**
     * The application must be registered before x.Ext.init, because init reads the application
     * back from ApplicationProvider. The debug flag comes from the raw option, while OPTIONS holds
     * the result of checkOptionParams. A null option fails at isDebug after registration has
     * already happened.
     */
    public static void setOption(Context application, Option option) {
        if (application == null)
            throw new NullPointerException("SDK初始化时传入Context为null!");
        //注册全局
        ApplicationProvider.register(application);
        x.Ext.init(ApplicationProvider.getApplicationByReflect());
        LogUtils.DEBUG = option.isDebug();
        OPTIONS.set(Option.checkOptionParams(option));
    }

    /**
     * Throws instead of returning null, so callers find out early that setOption was skipped.
     */
    public static Option getOptions() {
        if (OPTIONS.get() == null)
            throw new NullPointerException("SDK未初始化!");
        return OPTIONS.get();
    }

    /**
     * Records the activity before anything else, because the permission dialog and later lifecycle
     * calls read it through getContext.
     */
    public static void onCreate(final Activity activity) {
        CONTEXT.set(activity);
        sensorUtils = new SensorUtils(activity);
        // Below API 23 permissions are granted at install, so domain init runs at once.
        if (Build.VERSION.SDK_INT < 23) {
            SdkDomain.getInstance().init(activity);
        } else {
            LogUtils.e("权限申请", activity.getClass().getSimpleName());
            boolean phStateGranted = PermissionHelper.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE);
            boolean storageGranted = PermissionHelper.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Domain init runs at once only when phone state and both storage permissions are
            // already granted; otherwise it runs only from the prompt's confirm button.
            if (phStateGranted && storageGranted)
                SdkDomain.getInstance().init(activity);
            else {
                PermissionsPromptDialog prompt = new PermissionsPromptDialog();
                prompt.showDialog(activity.getFragmentManager(), prompt.getClass().getSimpleName());
                prompt.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkDomain.getInstance().init(activity);
                    }
                });
            }
        }
    }

    /**
     * The login model is captured once per resume, so the shake listener checks the token of that
     * captured instance when the shake happens.
     */
    public static void onResume() {
        final LoginUserModel instance = LoginUserModel.getInstance();
        showFloatingBall(instance != null && !TextHelper.isEmpty(instance.getToken()));
        getSensor().onResume();
        // Replaces any earlier shake listener on each resume. The ball's selected flag works as
        // its visibility marker, because showFloatingBall keeps the two in step.
        getSensor().setOnShakeListener(new SensorUtils.OnShakeListener() {
            @Override
            public void onShake() {
                View view = getFloatingBall().getView();
                if (view != null && instance != null && !TextHelper.isEmpty(instance.getToken())) {
                    if (getFloatingBall().getView().isSelected()) {
                        getFloatingBall().getView().setSelected(false);
                        getFloatingBall().hide();
                    } else {
                        getFloatingBall().getView().setSelected(true);
                        getFloatingBall().show(getContext());
                    }
                }
            }
        });
    }

    /**
     * Only shows the ball; hiding it when logged out is left to onResume, onPause and onStop.
     */
    public static void onStart() {
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextHelper.isEmpty(instance.getToken()))
            showFloatingBall(true);
    }

    public static void onRestart() {
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextHelper.isEmpty(instance.getToken()))
            showFloatingBall(true);
    }

    /**
     * Stops shake detection while paused; onResume starts it again and installs a new listener.
     */
    public static void onPause() {
        showFloatingBall(false);
        getSensor().onPause();
    }

    public static void onStop() {
        showFloatingBall(false);
    }

    /**
     * Tears down session state: it sets the line status to "1", stops the anti-addiction worker,
     * hides the ball, clears sub-user login data and deletes the stored user_name and password. It
     * needs getContext to be non-null, so onCreate must have run.
     */
    public static void onDestroy() {
        PostPiService.getInstance().setLineStatus("1");
        AuthLoginImpl.getInstance().closeAntiAddictionWorker();
        showFloatingBall(false);
        LoginSubUserModel.getInstance().clearSubUserLoginInfo();
        ConfigUtils configUtils = new ConfigUtils(getContext());
        configUtils.remove("user_name");
        configUtils.remove("password");
    }

    public static Activity getContext() {
        return CONTEXT.get();
    }

    public static FloatingBall getFloatingBall() {
        if (floatingBall == null)
            floatingBall = new FloatingBall(getContext());
        return floatingBall;
    }

    /**
     * Sets the selected flag together with visibility so that the shake handler can tell whether
     * the ball is currently shown.
     */
    public static void showFloatingBall(boolean isLogin) {
        getFloatingBall().getView().setSelected(isLogin);
        if (isLogin)
            getFloatingBall().show(getContext());
        else
            getFloatingBall().hide();
    }

    private static SensorUtils getSensor() {
        if (sensorUtils == null)
            sensorUtils = new SensorUtils(getContext());
        return sensorUtils;
    }

    public static String getVersion() {
        return "2.0.6";
    }

    public static AuthLoginManager auth() {
        return AuthLoginImpl.getInstance();
    }

    public static PaymentManager payment() {
        return PaymentImpl.getInstance();
    }

    public static DeviceManager getDevice() {
        return new DeviceManager();
    }

    /**
     * The dialog is built with the activity stored by onCreate but shown through the fragment
     * manager of the given activity. Cancel only dismisses it. Confirm dismisses it first and then
     * calls callbacks, which must not be null.
     */
    public static void exitDialog(Activity context, final XTApiCallbacks.OnExitGameCallbacks callbacks) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setTtile("退出游戏");
        builder.setContent("是否退出游戏");
        final ConfirmDialog dialog = builder.show(getContext(), context.getFragmentManager());
        dialog.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissAllowingStateLoss();
                callbacks.onCallback();
            }
        });
    }

    /**
     * Passing null removes the hook, so exitProgress() goes back to ending the process directly.
     */
    public static void setProgressExitCallbacks(XTApiCallbacks.OnProgressExitCallbacks exitCallbacks) {
        progressExitCallbacks.set(exitCallbacks);
    }

    public static void exitProgress() {
        exitProgress(false);
    }

    /**
     * With a callback registered, exitProgress() only calls it and leaves ending the process to
     * the host. exitProgress(true) always calls ApplicationProvider.exitProgress.
     */
    public static void exitProgress(boolean isFinish) {
        if (progressExitCallbacks.get() != null && !isFinish)
            progressExitCallbacks.get().onCallback();
        else
            ApplicationProvider.exitProgress();
    }

}
