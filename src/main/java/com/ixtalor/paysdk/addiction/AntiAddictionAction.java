/*
 * Runs the anti-addiction flow for a logged-in user. startAntiAddictionTask binds
 * AntiAddictionWorker with a connection whose callbacks pass online-time state on to the host's
 * OnAntiAddictionCallback and open the alert when the worker signals. The alerts are activities
 * started with FLAG_ACTIVITY_NEW_TASK, and their button presses come back through the single
 * callback slot in AntiAddictionHelper, which each show method overwrites before the press can
 * happen. The visitors, onlineTimeOut and timeOutType flags inherited from IAntiAddictionAction
 * select dialog content and are passed to showRealNameAlertDialog. closeAntiAddictionTask unbinds
 * and clears the register so that a later start can bind again.
 */
package com.ixtalor.paysdk.addiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixtalor.paysdk.addiction.service.AntiAddictionWorker;
import com.ixtalor.paysdk.addiction.service.AntiAddictionWorkerConnection;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.ResHelper;
import com.ixtalor.provider.ApplicationProvider;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AntiAddictionAction extends IAntiAddictionAction {

    /**
     * Dialogs that dismissAllDialog closes together; a LinkedHashSet keeps insertion order and
     * holds each dialog only once.
     */
    private final Set<XTBaseDialog> DIALOGS = new LinkedHashSet();
    /**
     * Lazily created and then reused, so restart and every later bind talk to the same connection
     * object.
     */
    private AntiAddictionWorkerConnection aaServiceConnection;
    /**
     * Holds the connection while it is bound; non-null means a bind is active and blocks a second
     * startAntiAddictionTask from binding again.
     */
    private final AtomicReference<AntiAddictionWorkerConnection> aaServiceConnectionRegister = new AtomicReference(null);

    public AntiAddictionAction() {
        super(ApplicationProvider.context());
    }

    /**
     * Does nothing when a connection is already registered or when the logged-in user has an empty
     * token.
     */
    public void startAntiAddictionTask(boolean visitors) {
        if (this.aaServiceConnectionRegister.get() == null) {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            if (loginUserModel.getToken().isEmpty()) {
                return;
            }
            AntiAddictionWorkerConnection accountOnAaServiceConnection = this.getAntiAddictionWorkerConnection();
            // Registered before bindService, so a repeated call made while binding is still in
            // progress returns early.
            this.aaServiceConnectionRegister.set(accountOnAaServiceConnection);
            Intent aaServiceIntent = new Intent(this, AntiAddictionWorker.class);
            // The visitors flag travels to the worker under the "account_identity" extra.
            aaServiceIntent.putExtra("account_identity", visitors);
            // The service is created by this bind.
            this.getApplicationContext().bindService(aaServiceIntent, accountOnAaServiceConnection, Context.BIND_AUTO_CREATE);
            accountOnAaServiceConnection.setOnAntiAddictionCallback(new com.ixtalor.paysdk.addiction.service.OnAntiAddictionCallback() {
                @Override
                public void onlineTimeState(int state) {
                    // The host callback is optional; worker state is dropped when none is set.
                    if (AntiAddictionAction.this.callback != null) {
                        AntiAddictionAction.this.callback.onlineTimeState(state);
                    }
                }

                @Override
                public void onAntiAddiction(boolean visitors) {
                    Log.e(getClass().getSimpleName(), "显示防沉迷弹框");
                    AntiAddictionAction.this.showAntiAddictionAlertDialog(visitors, false);
                }
            });
        }
    }

    /**
     * Goes straight to the cached connection without checking the register, so the worker only
     * receives this if a bind is active.
     */
    public void restartAntiAddictionTask(boolean visitors) {
        this.getAntiAddictionWorkerConnection().restart(visitors);
    }

    protected AntiAddictionWorkerConnection getAntiAddictionWorkerConnection() {
        if (this.aaServiceConnection == null) {
            this.aaServiceConnection = new AntiAddictionWorkerConnection();
        }

        return this.aaServiceConnection;
    }

    /**
     * Visitor alerts show an HTML message (EXTRA_MESSAGE_TYPE true) with one centre button;
     * otherwise the alert has left and right buttons, which AntiAddictionAlertDialog maps to
     * onCancel and onConfirm.
     */
    public void showAntiAddictionAlertDialog(boolean visitors, boolean closeDismissAll) {
        dismissAllDialog();

        Bundle bundle = new Bundle();
        if (visitors) {
            bundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, ResHelper.getString(this, "xt_string_anti_addiction_title"));
            bundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, ResHelper.getString(this, "xt_string_anti_addiction_description"));
            bundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, ResHelper.getString(this, "xt_string_anti_addiction_close"));
            bundle.putBoolean(AntiAddictionAlertDialog.EXTRA_MESSAGE_TYPE, true);
        } else {
            bundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, "操作提示");
            bundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, ResHelper.getString(this, "xt_string_online_time_out"));
            bundle.putString(AntiAddictionAlertDialog.EXTRA_LEFT_BUTTON, "实名认证");
            bundle.putString(AntiAddictionAlertDialog.EXTRA_RIGHT_BUTTON, "我知道了");
        }

        // FLAG_ACTIVITY_NEW_TASK is required because this is not an Activity context.
        startActivity(new Intent(this, AntiAddictionAlertDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(bundle));

        // Replaces the callback the dialog will read on click; the left button (onCancel) resets
        // the flags to visitor, not timed out, before asking the host for the real-name dialog,
        // and it leaves this alert open.
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                setVisitors(true);
                setOnlineTimeOut(false);
                setTimeOutType(false);
                if (callback != null) {
                    callback.showRealNameAlertDialog(activity, isVisitors(), isOnlineTimeOut(), isTimeOutType());
                }
            }

            @Override
            public void onConfirm(Activity activity) {
                // Right and centre presses close this alert and tell the host to end
                // anti-addiction.
                activity.finish();
                if (callback != null) {
                    callback.closeAntiAddiction();
                }
            }

            @Override
            public void onNeutral(Activity activity) {
                activity.finish();
                if (callback != null) {
                    callback.closeAntiAddiction();
                }
            }
        });
    }

    /**
     * The register is cleared whether or not unbindService succeeds; it throws
     * IllegalArgumentException when the connection is not bound. After this,
     * startAntiAddictionTask can bind again.
     */
    public void closeAntiAddictionTask() {
        if (this.aaServiceConnectionRegister.get() != null) {
            try {
                this.getApplicationContext().unbindService(this.aaServiceConnectionRegister.get());
                this.aaServiceConnectionRegister.set(null);
            } catch (Exception e) {
                this.aaServiceConnectionRegister.set(null);
            }
        }
    }

    /**
     * timeOutType selects both the message and the centre label: true gives the time-out text with
     * a real-name button, false gives the anti-addiction text with the close label. The three
     * flags are also sent as extras.
     */
    public void showVisitorTimeOutOnlineDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(AntiAddictionAlertDialog.EXTRA_TITLE, ResHelper.getString(this, "xt_string_anti_addiction_title"));
        bundle.putString(AntiAddictionAlertDialog.EXTRA_MESSAGE, ResHelper.getString(this, timeOutType ? "xt_string_online_time_out" : "xt_string_anti_addiction_text"));
        bundle.putString(AntiAddictionAlertDialog.EXTRA_CENTER_BUTTON, timeOutType ? "实名认证" : ResHelper.getString(this, "xt_string_anti_addiction_close"));
        bundle.putBoolean(AntiAddictionAlertDialog.EXTRA_VISITORS, visitors);
        bundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT, onlineTimeOut);
        bundle.putBoolean(AntiAddictionAlertDialog.EXTRA_ONLINE_TIME_OUT_TYPE, timeOutType);

        startActivity(new Intent(this, AntiAddictionAlertDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(bundle));

        // Only onNeutral is overridden; no left or right label is set for this dialog, so those
        // buttons stay hidden and their empty defaults are never reached.
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onNeutral(Activity activity) {
                // With timeOutType set and a host callback present, the centre button leads to
                // real-name verification and leaves the alert open; in every other case it just
                // closes the alert.
                if (timeOutType && callback != null) {
                    setTimeOutType(true);
                    callback.showRealNameAlertDialog(activity, isVisitors(), isOnlineTimeOut(), isTimeOutType());
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Opens the fixed AntiAddictionDialog, whose close control logs the user out.
     */
    public void showRealPlayerOnlineTimeOutDialog() {
        startActivity(new Intent(this, AntiAddictionDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Dismisses in insertion order; dismissAllowingStateLoss avoids failing when the host's state
     * has already been saved.
     */
    private void dismissAllDialog() {
        for (XTBaseDialog dialog : DIALOGS) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
