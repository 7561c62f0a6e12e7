package com.ixtalor.paysdk.realname;

/**
 * 实名认证回调
 */
public interface OnRealNameAuthCallback {

    /**
     * 实名认证完成回调
     *
     * @param realState：实名状态
     * @param pi：           实名认证Id
     * @param realName：     姓名
     * @param idCard：       身份证号
     */
    void onRealNameAuthCompleted(int realState, String pi, String realName, String idCard);

    /**
     * 展示防沉迷弹框的回调
     */
    void showAntiAddictionAlertDialog();

    /**
     * 关闭实名认证弹框的回调
     *
     * @param mandatory:游客标识
     */
    void onRealNameAuthCancel(boolean mandatory);
}
