/*
 * One hook that passes a new game payment password to be set.
 */
package com.ixtalor.paysdk.callback;

public interface SettingPasswordCallback {
    /**
     * 设置游戏支付密码
     * @param password
     */
    void settingPassword(String password);
}
