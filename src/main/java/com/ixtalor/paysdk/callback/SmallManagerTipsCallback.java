package com.ixtalor.paysdk.callback;

import android.view.View;

/**
 * Description: 认号实名认证点击事件
 */
public interface SmallManagerTipsCallback {
    /**
     * 小号提示点击事件
     * @param view
     */
    void tipsSmall(View view);
}
