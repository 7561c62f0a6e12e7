package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;

/**
 * The entity value is the encrypted payload for the chosen payment type.
 */
public interface ThirdPartyPayCallback {

    /**
     * 调起第三方支付
     *
     * @param bean 第三方支付类型
     * @param entityValue 第三方支付加密
     */
    void thirdPartyPay(XTPayTypeBean bean, String entityValue);

}
