/*
 * One no-argument hook that reports a successful account-setting step.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 账号设置走向成功点击
 */
public interface AccountSetSuccessCallback {
    public void setOnSuccessCallback();
}
