/*
 * Base for real-name authentication flows. It extends ContextWrapper so that subclasses can start
 * activities and read resources without holding an activity. Three flags are set through setters
 * that return this so calls can chain, and subclasses read them to choose the dialog content. The
 * callback field receives the final outcomes.
 */
package com.ixtalor.paysdk.realname;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public abstract class IRealNameAuthAction extends ContextWrapper {

    /**
     * 游客模式开启状态
     */
    protected boolean visitors;

    /**
     * 是否是在线时长
     */
    protected boolean onlineTimeOut;

    /**
     * 在线时长防沉迷类型
     */
    protected boolean timeOutType;
    /**
     * May stay null; subclasses check it before each call.
     */
    protected OnRealNameAuthCallback callback;

    public boolean isVisitors() {
        return visitors;
    }

    /**
     * For example, new RealNameAuthAction().setVisitors(true).setTimeOutType(false) chains because
     * each setter returns this.
     */
    public IRealNameAuthAction setVisitors(boolean visitors) {
        this.visitors = visitors;
        return this;
    }

    public boolean isOnlineTimeOut() {
        return onlineTimeOut;
    }

    public IRealNameAuthAction setOnlineTimeOut(boolean onlineTimeOut) {
        this.onlineTimeOut = onlineTimeOut;
        return this;
    }

    public boolean isTimeOutType() {
        return timeOutType;
    }

    public IRealNameAuthAction setTimeOutType(boolean timeOutType) {
        this.timeOutType = timeOutType;
        return this;
    }

    public IRealNameAuthAction(Context base) {
        super(base);
    }

    /**
     * 开启实名认证弹框
     */
    public abstract void showRealNameAuthAlertDialog();

    /**
     * 实名认证填写弹框
     *
     * @param activity
     */
    public abstract void showRealNameAuthDialog(Activity activity);

    /**
     * 显示实名认证失败
     */
    public abstract void showRealNameAuthFailureDialog();

    /**
     * 设置回调事件
     *
     * @param callback:回调事件
     */
    public void setCallback(OnRealNameAuthCallback callback) {
        this.callback = callback;
    }
}
