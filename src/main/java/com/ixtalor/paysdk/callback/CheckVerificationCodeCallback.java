package com.ixtalor.paysdk.callback;

/**
 * The token is the one issued with the verification code being checked.
 */
public interface CheckVerificationCodeCallback {
    /**
     * 检测输入的验证码是否正确
     *
     * @param value
     * @param token
     */
    void checkCodeCallback(String value, String token);
}
