/*
 * One hook that hands a DiscountBean of fetched coupons to implementers.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.DiscountBean;

public interface GetCouponsCallback {
    /**
     * 获取优惠券回调
     * @param bean
     */
    void getCoupons(DiscountBean bean);
}
