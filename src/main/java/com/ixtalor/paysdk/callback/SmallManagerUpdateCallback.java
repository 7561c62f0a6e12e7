package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

/**
 * Description: 下载更新数据回调
 */
public interface SmallManagerUpdateCallback {

    /**
     * 小号更新步骤回调
     * @param bean
     */
    void updateSmall(SubAccountBean bean);

    /**
     * 双击复制内容回调
     * @param bean
     */
    void doubleClick(SubAccountBean bean);

}
