/*
 * One hook that reports an added sub-account by its user id.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 添加小号成功回调
 */
public interface AddSubAccountCallback {
    void addSubAccountCallback(String userId);
}
