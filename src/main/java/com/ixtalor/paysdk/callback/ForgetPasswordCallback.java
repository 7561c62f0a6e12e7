package com.ixtalor.paysdk.callback;

/**
 * Description: 忘记密码的接口回调
 * @param appId 游戏
 * @param phone 手机号
 * @param sms手机验证码
 * @param newPassword 新密码
 * @param repassword 新密码再次输入
 * @param token 验证码token
 */
public interface ForgetPasswordCallback {
    /**
     * The token is the one returned when the SMS code was requested; both password fields are
     * passed so the implementation can compare them.
     */
    void forgetPassword(String appId, String phone, String sms, String newPassword, String repassword, String token);
}
