package com.ixtalor.paysdk.addiction.service;

/**
 * 防沉迷回调
  */

public interface OnAntiAddictionCallback {

    /**
     * 在线时长状态码非0时回调，参数为实名状态
     */
    void onAntiAddiction(boolean identity);

    /**
     * 每次在线时长请求成功都会返回状态码
     */
    void onlineTimeState(int isIndulge);

}
