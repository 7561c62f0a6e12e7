package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

/**
 * Description: 删除数据回调
 */
public interface SmallManagerDeleteCallback {
    /**
     * 删除小号
     * @param bean
     */
    void deleteSmall(SubAccountBean bean);

}
