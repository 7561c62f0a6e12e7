/*
 * One hook that reports the position of a clicked screenshot image.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 热门游戏截图点击放大滑动回调
 */
public abstract interface ImageClickCallback {
    public abstract void imageClick(int position);
}
