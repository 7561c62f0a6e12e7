/*
 * Integer codes for the login, logout, password-reset, child-account and real-name callbacks.
 * Values repeat across groups: 1 is both AUTH_SUCCESS and LOGOUT_SUCCESS, and 0 is both
 * AUTH_FAILURE and REAL_NAME_AUTH_NOT_PERFORMED. A code therefore only has meaning together with
 * the callback that delivered it.
 */
package com.ixtalor.open;

public class ResultCode {
    //登录回调相关code
    // 登录成功
    public static final int AUTH_SUCCESS = 1;
    // 登录失败
    public static final int AUTH_FAILURE = 0;
    // 登出成功
    public static final int LOGOUT_SUCCESS = 1;
    // 登出失败
    public static final int LOGOUT_FAILURE = -1;

    //修改密码时返回的code
    public static final int RESET_PASSWORD_LOGOUT_SUCCESS = 3;
    public static final int RESET_PASSWORD_LOGOUT_FAILURE = -3;

    public static final int CHILD_ACCOUNT_LOGOUT_SUCCESS = 2;
    public static final int CHILD_ACCOUNT_LOGOUT_FAILURE = -2;

    //实名认证回调相关code
    //SDK未进行实名认证
    public static final int REAL_NAME_AUTH_NOT_PERFORMED = 0;
    //实名认证通过
    public static final int REAL_NAME_AUTH_SUCCESS = 1;
    //实名认证失败
    public static final int REAL_NAME_AUTH_AUTH_FAILURE = -1;
    //完成实名认证但受防沉迷限制
    public static final int REAL_NAME_AUTH_COMPLETED_ADDICTION_LIMIT = 2;

}
