/*
 * One hook that passes the text of submitted feedback onward.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 意见反馈提交回调
 */
public interface FeedBackSubmitCallback {
    public void onFeedBackSubmitCallback(String content);
}
