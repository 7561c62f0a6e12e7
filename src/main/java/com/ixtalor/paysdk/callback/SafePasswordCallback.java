/*
 * One hook that passes a password to check against the safe password.
 */
package com.ixtalor.paysdk.callback;

public interface SafePasswordCallback {
    /**
     * 验证当前用户的安全密码是否正确
     * @param password
     */
    void safePassword(String password);
}
