package com.ixtalor.paysdk.payment;

import android.app.Activity;
import android.content.Context;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.bean.pay.PayInfo;

import java.util.ArrayList;

/**
 * @describe 支付操作接口
 */
public interface PaymentManager {
    /**
     * 调起支付，此支付方式可以在支持多种支付方式和购买道具的界面中直接调起支付。
     * @param orderInfo  支付的订单信息
     */
    void goods(Context context,OrderInfo orderInfo, XTApiCallbacks.OnPaymentResultCallbacks callback);

    /**
     * 调起支付，此支付方式会调出APP支付或者H5页面支付。
     * @param payInfos 支付信息列表
     */
    void webPay(Activity activity, ArrayList<PayInfo> payInfos, XTApiCallbacks.OnPaymentResultCallbacks callback);

}
