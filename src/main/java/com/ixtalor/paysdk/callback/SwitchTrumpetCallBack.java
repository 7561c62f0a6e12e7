package com.ixtalor.paysdk.callback;

/**
 * Receives the uid used to load the broadcast message list.
 */
public interface SwitchTrumpetCallBack {
    /**
     * 后台管理喇叭消息列表
     * @param uid 游戏id
     */
    void getUID(String uid );
}
