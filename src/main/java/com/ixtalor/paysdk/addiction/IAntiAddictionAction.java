/*
 * Abstract base for the anti-addiction controller, built on ContextWrapper so subclasses can start
 * activities and bind services themselves. It holds the visitor and time-out flags, which go into
 * the dialog content and the host's real-name request, plus the host-side callback. The setters
 * return this so calls can be chained.
 */
package com.ixtalor.paysdk.addiction;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class IAntiAddictionAction extends ContextWrapper {

    protected boolean visitors;
    protected boolean onlineTimeOut;
    protected boolean timeOutType;
    /**
     * The host listener; subclasses check it for null before every use.
     */
    protected OnAntiAddictionCallback callback;

    public IAntiAddictionAction(Context base) {
        super(base);
    }

    public abstract void startAntiAddictionTask(boolean accountIdentity);
    public abstract void restartAntiAddictionTask(boolean accountIdentity);
    public abstract void closeAntiAddictionTask();
    public abstract void showAntiAddictionAlertDialog(boolean visitors, boolean type);
    public abstract void showVisitorTimeOutOnlineDialog();
    public abstract void showRealPlayerOnlineTimeOutDialog();

    public IAntiAddictionAction setVisitors(boolean visitors) {
        this.visitors = visitors;
        return this;
    }

    public IAntiAddictionAction setOnlineTimeOut(boolean onlineTimeOut) {
        this.onlineTimeOut = onlineTimeOut;
        return this;
    }

    public IAntiAddictionAction setTimeOutType(boolean timeOutType) {
        this.timeOutType = timeOutType;
        return this;
    }

    public boolean isVisitors() {
        return visitors;
    }

    public boolean isOnlineTimeOut() {
        return onlineTimeOut;
    }

    public boolean isTimeOutType() {
        return timeOutType;
    }

    public void setCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }
}
