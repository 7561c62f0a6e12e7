package com.ixtalor.paysdk.callback;

/**
 * The flag selects whether to log in automatically at startup.
 */
public interface PlatforLoginCallback {
    /**
     * 第三方登录回调
     * @param username 用户名
     * @param password 密码
     * @param isSDKAutoLogin 是否设置开机自动登录
     */
    void platformLogin(String username, String password, boolean isSDKAutoLogin);
}
