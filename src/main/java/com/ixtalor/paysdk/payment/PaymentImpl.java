/*
 * Starts the two payment flows as a lazily created singleton and keeps the caller's result
 * callback for the payment screens to read later. goods checks that channel data and both login
 * tokens are present, copies game and channel fields onto the order, and opens
 * GamePropsBuyActivity with the order serialized in the extras. webPay skips those checks and
 * opens XTPayActivity for a result with the list of PayInfo entries. Both methods store the
 * callback on this shared instance before the screen starts, so a later call replaces the callback
 * an earlier flow would report to.
 */
package com.ixtalor.paysdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.channel.ChannelHelper;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * @describe 支付接口
 */
public class PaymentImpl implements PaymentManager {
    /**
     * Extras key under which goods and webPay store their serialized payload, and under which
     * XTPayActivity reads the PayInfo list back.
     */
    public static final String EXTRA_PAYMENT_PARAMS = "payment_params";
    /**
     * 支付成功
     */
    public static final int PAYMENT_SUCCESS = 1;
    /**
     * 支付失败
     */
    public static final int PAYMENT_FAILURE = 0;
    /**
     * 支付宝支付
     */
    public static String PAYMENT_METHOD_ALIPAY = "alipay";
    /**
     * 微信支付
     */
    public static String PAYMENT_METHOD_WECHAT = "wxpay";
    /**
     * Request code passed to startActivityForResult in webPay.
     */
    public static final int PAYMENT_RESULT_CODE = 2000;
    /**
     * Latest callback from goods or webPay, read by XTPayActivity through the getter when it
     * reports a result.
     */
    private XTApiCallbacks.OnPaymentResultCallbacks onPaymentResultCallback;
    private OrderInfo orderInfo;

    /**
     * Volatile so that a thread taking the unlocked path in getInstance sees a fully constructed
     * instance.
     */
    private volatile static PaymentImpl sInstance;
    /**
     * Double-checked locking: the outer test avoids the lock after creation, and the inner test
     * stops two threads that both saw null from building two instances.
     */
    public static PaymentImpl getInstance(){
        if (sInstance == null){
            synchronized (PaymentImpl.class){
                if (sInstance == null){
                    sInstance = new PaymentImpl();
                }
            }
        }
        return sInstance;
    }

    public XTApiCallbacks.OnPaymentResultCallbacks getOnPaymentResultCallback() {
        return onPaymentResultCallback;
    }

    public void setOnPaymentResultCallback(XTApiCallbacks.OnPaymentResultCallbacks onPaymentResultCallback) {
        this.onPaymentResultCallback = onPaymentResultCallback;
    }

    @Override
    public void goods(Context context, OrderInfo info, XTApiCallbacks.OnPaymentResultCallbacks callback) {
        // Stored before validation, so an early return still replaces any earlier callback and
        // order, yet none of these returns invokes the callback.
        this.onPaymentResultCallback = callback;
        this.orderInfo = info;
        // Missing channel configuration only shows a toast; the caller gets no result callback.
        if (!ChannelHelper.getDefault().hasChannelContent()) {
            ToastUtil.show(context, "渠道信息异常");
            return;
        }
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel userInfo2 = LoginSubUserModel.getInstance();
        LogUtils.e("XTSDK-v2.0.6","userInfo:"+!TextHelper.isEmpty(userInfo.getToken()) + "----->userInfo2:"+!TextHelper.isEmpty(userInfo2.getUser_play_token()));
        // Both the main token and the sub-user play token must be non-empty; if either is empty
        // the payment screen is not opened.
        if (null == userInfo || TextHelper.isEmpty(userInfo.getToken())
                || userInfo2 == null|| TextHelper.isEmpty(userInfo2.getUser_play_token())) {
            LogUtils.e("XTSDK-v2.0.6","用户未登录");
            ToastUtil.show(context, "用户未登录");
            return;
        }
        // Writes onto the caller's own OrderInfo, which is also the object held in orderInfo, so
        // the caller sees these fields changed.
        ChannelHelper.Channel channel = ChannelHelper.getDefault().getChannel();
        info.setGameID(channel.getGameId());
        info.setGameName(channel.getGameName());
        info.setChannelID(channel.getChannelId());
        info.setChannelName(channel.getChannelName());
        // 进入购买游戏道具界面。
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PAYMENT_PARAMS, info);
        Intent intent = new Intent(context, GamePropsBuyActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void webPay(Activity activity,  ArrayList<PayInfo> payInfos, XTApiCallbacks.OnPaymentResultCallbacks callback) {
        // Unlike goods, no channel or login check happens here.
        this.onPaymentResultCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PAYMENT_PARAMS, payInfos);
        Intent intent = new Intent(activity, XTPayActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, PAYMENT_RESULT_CODE);
    }

    public  OrderInfo getOrderInfo() {
        return orderInfo;
    }
    /**
     * getPackageInfo throws when the package is absent, and the catch turns that or any other
     * exception into false.
     */
    public  boolean isWeChatInstalled(Context context){
        boolean isInstalled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (packageInfo!=null){
                isInstalled = true;
            }
        } catch (Exception ignored) {

        }
        return isInstalled;
    }
    public  boolean isAliPayInstalled(Context context){
        boolean isInstalled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (packageInfo!=null){
                isInstalled = true;
            }
        } catch (Exception ignored) {

        }
        return isInstalled;
    }

}
