/*
 * One hook that passes an entered game payment password to implementers.
 */
package com.ixtalor.paysdk.callback;

public interface InputPasswordCallback {
    /**
     * 输入游戏支付密码回调
     * @param password
     */
    void inptuPassword(String password);
}
