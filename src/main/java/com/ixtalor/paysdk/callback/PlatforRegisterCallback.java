package com.ixtalor.paysdk.callback;

/**
 * Receives the user name and password from the registration form.
 */
public interface PlatforRegisterCallback {
    /**
     * 注册按钮回调
     * @param userName
     * @param password
     */
    void platforRegister(String userName, String password);

}
