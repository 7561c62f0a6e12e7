package com.ixtalor.paysdk.callback;

/**
 * Description: 设置游戏item小红点回调
 */
public interface SetRedDotGameCallback {
    /**
     * 游戏更新小红点，刷新视图的回调
     */
    public void setOnUpateGameRefresh();
}
