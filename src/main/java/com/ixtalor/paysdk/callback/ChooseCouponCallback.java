package com.ixtalor.paysdk.callback;

public interface ChooseCouponCallback {
    /**
     * 是否选择使用优惠券
     * @param choose false 不使用优惠券 true 使用优惠券
     */
    void chooseCoupon(Object choose);
}
