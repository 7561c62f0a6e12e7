/*
 * One hook that passes a phone number and a code for phone login.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 手机验证码登录，跳转到注册界面的处理方式
 */
public interface PhoneLoginCallback {
    void phoneLoglin(String phone,String code);
}
