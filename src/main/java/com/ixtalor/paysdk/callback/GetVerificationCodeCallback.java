package com.ixtalor.paysdk.callback;

import android.widget.TextView;

public interface GetVerificationCodeCallback {
    /**
     * 获取验证码
     * @param phone 手机号
     * @param appID appID号
     * @param mButton 触发按钮
     * @param validType 限制只能输入数据
     */
    void verificationCodeCallback(String phone, String appID, TextView mButton, String validType);
}
