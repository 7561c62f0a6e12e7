/*
 * Lets a signed-in user pick a recharge amount and a payment app, then starts the payment and
 * confirms it with the server. The text in currencyAmount is the only amount that gets posted:
 * preset buttons write fixed strings into it, and the custom field's text watcher writes a
 * formatted copy of what was typed. toPayment posts the order and hands the returned pay data to
 * XTApi's web payment. On a successful payment, getOrderPaymentResult queries the order status
 * once, then updates the balance and fires the shared WalletCallbacks listener.
 */
package com.ixtalor.paysdk.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.payment.PaymentImpl;
import com.ixtalor.paysdk.utils.BigDecimalHelper;
import com.ixtalor.paysdk.utils.NumberDigitFilter;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRechargeActivity extends XTBaseActivity {

    private TextView tvCurrentBalance;

    private TextView tvPay200;
    private TextView tvPay300;
    private TextView tvPay500;
    private TextView tvPay1000;
    private TextView tvPay2000;

    private TextView tvPayCustomize;

    private LinearLayout xtLayoutInput;

    private EditText etAmount;

    private LinearLayout xtLayoutWxPay;

    private ImageView xtCbWx;

    private LinearLayout xtLayoutZfbPay;

    private ImageView xtCbZfb;

    /**
     * toPayment reads this text back as the "amount" parameter, so every path that changes the
     * selection must rewrite it.
     */
    private TextView currencyAmount;

    private TextView tvPay;

    /**
     * Defaults to WeChat to match xtCbWx being selected in initView. The two payment rows keep
     * this field and their checkmarks in step.
     */
    private String paymentMethod = PaymentImpl.PAYMENT_METHOD_WECHAT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_balance_recharge"));
        // initView must run before initListener, because the listeners attach to the views it
        // looks up. initData then fills in the balance.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        findViewById("ll_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by WalletActivity.hideFrameLayout, not by finishing this
                // activity.
                WalletActivity.hideFrameLayout();
            }
        });

        tvCurrentBalance = findViewById("xt_tv_current_balance");

        tvPay200 = findViewById("xt_text_pay_200");
        // Each preset label is the currency symbol followed by the whole amount. The value
        // actually posted, e.g. "200.00", is set separately in that preset's click handler.
        tvPay200.setText(String.format("%s200", BigDecimalHelper.getCurrencySymbol()));

        tvPay300 = findViewById("xt_text_pay_300");
        tvPay300.setText(String.format("%s300", BigDecimalHelper.getCurrencySymbol()));

        tvPay500 = findViewById("xt_text_pay_500");
        tvPay500.setText(String.format("%s500", BigDecimalHelper.getCurrencySymbol()));

        tvPay1000 = findViewById("xt_text_pay_1000");
        tvPay1000.setText(String.format("%s1000", BigDecimalHelper.getCurrencySymbol()));

        tvPay2000 = findViewById("xt_text_pay_2000");
        tvPay2000.setText(String.format("%s2000", BigDecimalHelper.getCurrencySymbol()));

        tvPayCustomize = findViewById("xt_text_pay_customize");
        TextView customAmountSymbol = findViewById("xt_custom_amount_symbol");
        customAmountSymbol.setText(BigDecimalHelper.getCurrencySymbol());

        xtLayoutInput = findViewById("xt_layout_input");

        etAmount = findViewById("xt_et_amount");
        // NumberDigitFilter is built with 2. The text watcher below formats whatever text this
        // filter lets through.
        etAmount.setFilters(new InputFilter[]{new NumberDigitFilter(2)});

        xtLayoutWxPay = findViewById("xt_layout_wx_pay");
        xtCbWx = findViewById("xt_cb_wx");
        xtLayoutZfbPay = findViewById("xt_layout_zfb_pay");
        xtCbZfb = findViewById("xt_cb_zfb");

        TextView currencySymbol = findViewById("xt_currency_symbol");
        currencySymbol.setText(BigDecimalHelper.getCurrencySymbol());
        currencyAmount = findViewById("xt_tv_amount");
        tvPay = findViewById("xt_tv_pay");

        // 默认选中
        tvPay1000.setSelected(true);
        // Preset 1000 starts selected, so its two-decimal value is written here as well.
        // currencyAmount otherwise changes only on clicks or edits.
        currencyAmount.setText("1000.00");
        xtCbWx.setSelected(true);
        xtCbZfb.setSelected(false);
    }

    private void initListener(){
        // Every preset handler follows the same order: select the button, hide the custom input,
        // clear etAmount, then write the preset value. Clearing the field fires the text watcher
        // synchronously, and the watcher overwrites currencyAmount with a formatted zero. The
        // preset string must therefore be set after the clear, or it would be lost.
        tvPay200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay200);
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                currencyAmount.setText("200.00");
            }
        });

        tvPay300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay300);
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                currencyAmount.setText("300.00");
            }
        });

        tvPay500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay500);
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                currencyAmount.setText("500.00");
            }
        });

        tvPay1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay1000);
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                currencyAmount.setText("1000.00");
            }
        });

        tvPay2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay2000);
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                currencyAmount.setText("2000.00");
            }
        });

        tvPayCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPayCustomize);
                xtLayoutInput.setVisibility(View.VISIBLE);
                // This click changes no text, so the watcher doesn't run and the amount is
                // recomputed here from what is left in the field. Preset clicks clear the field,
                // so switching from a preset lands on the literal "0.00", which toPayment refuses.
                String trim = etAmount.getText().toString().trim();
                if (TextHelper.isEmpty(trim)) {
                    currencyAmount.setText("0.00");
                }else {
                    // RoundingMode.DOWN truncates toward zero rather than rounding half up. The
                    // same call is used in the text watcher.
                    currencyAmount.setText(BigDecimalHelper.formatAmount(BigDecimalHelper.format(trim), 2, RoundingMode.DOWN));
                }
            }
        });

        xtLayoutWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xtCbWx.setSelected(true);
                xtCbZfb.setSelected(false);
                // The two checkmarks act as a radio pair. paymentMethod is the value later sent as
                // "paycode".
                paymentMethod = PaymentImpl.PAYMENT_METHOD_WECHAT;
            }
        });

        xtLayoutZfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xtCbZfb.setSelected(true);
                xtCbWx.setSelected(false);
                paymentMethod = PaymentImpl.PAYMENT_METHOD_ALIPAY;
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPayment();
            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing and for the programmatic clears in the preset handlers. A null
                // or empty editable is treated as "0", so format always receives a numeric string.
                String money;
                if (s != null && !s.toString().isEmpty()) {
                    money = s.toString();
                }else {
                    money = "0";
                }

                Number formatNumber = BigDecimalHelper.format(money);
                String formatAmount = BigDecimalHelper.formatAmount(formatNumber, 2, RoundingMode.DOWN);
                currencyAmount.setText(formatAmount);
            }
        });
    }

    private void initData(){
        // The balance arrives as a preformatted string extra. If the extra is absent, the value is
        // null and the TextView shows empty text.
        String money = getIntent().getStringExtra("money");
        tvCurrentBalance.setText(money);
    }

    private void setTextSelect(TextView selectText) {
        // Clears all six amount buttons before selecting the given one, so only one stays
        // selected.
        tvPay200.setSelected(false);
        tvPay300.setSelected(false);
        tvPay500.setSelected(false);
        tvPay1000.setSelected(false);
        tvPay2000.setSelected(false);
        tvPayCustomize.setSelected(false);

        selectText.setSelected(true);
    }

    private void toPayment() {

        LoginUserModel userInfo = LoginUserModel.getInstance();

        // The guards run in order: login, then amount, then whether the chosen payment app is
        // installed. No request is sent unless all of them pass.
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }

        String amount = currencyAmount.getText().toString();

        // The check compares exact text, so it catches the literal "0.00" written for an empty
        // custom field. A preset posts its own string, e.g. preset 500 posts "500.00".
        if (amount.equals("0.00")) {
            ToastUtil.show(this, "请选择充值金额");
            return;
        }

        // 如果选中的是微信支付，先检查微信是否安装
        if (paymentMethod.equals(com.ixtalor.paysdk.payment.PaymentImpl.PAYMENT_METHOD_WECHAT)){
            if (!com.ixtalor.paysdk.payment.PaymentImpl.getInstance().isWeChatInstalled(this)){
                ToastUtil.show(this, "未检测到微信客户端，请安装后重试。");
                return;
            }
        }

        // 如果选中的是支付宝支付，先检查支付宝是否安装
        if (paymentMethod.equals(com.ixtalor.paysdk.payment.PaymentImpl.PAYMENT_METHOD_ALIPAY)){
            if (!com.ixtalor.paysdk.payment.PaymentImpl.getInstance().isAliPayInstalled(this)){
                ToastUtil.show(this, "未检测到支付宝客户端，请安装后重试。");
                return;
            }
        }

        // Request body: the login token, the chosen payment method as paycode, and the displayed
        // amount string unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("paycode", paymentMethod);
        map.put("amount", amount);

        HttpCom.POST(NetRequestURL.rechargeParking, new NetWorkCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // code 1 means success. Any other code shows the server's "msg" text.
                    if (code == 1) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String paycode = dataObj.optString("paycode");
                        String from = dataObj.optString("from");
                        String ordernumber = dataObj.optString("ordernumber");

                        // webPay takes a list, but only one entry is built here: its name carries
                        // the returned paycode and its result carries the "from" value.
                        ArrayList<PayInfo> payUrl = new ArrayList<>();
                        PayInfo payInfo = new PayInfo();
                        payInfo.setName(paycode);
                        payInfo.setResult(from);
                        payUrl.add(payInfo);

                        XTApi.payment().webPay(WalletRechargeActivity.this, payUrl, new XTApiCallbacks.OnPaymentResultCallbacks() {
                            @Override
                            public void onCallback(int result) {
                                // result 1 ends the payment flow, and success is only reported
                                // after the server confirms the order. Without an order number
                                // there is nothing to confirm, so the outcome is shown as a
                                // failure.
                                if (result == 1) {
                                    // 支付成功
                                    if (!TextHelper.isEmpty(ordernumber)) {
                                        getOrderPaymentResult(ordernumber);
                                    }else {
                                        ToastUtil.show(WalletRechargeActivity.this, "支付失败");
                                    }
                                }else {
                                    ToastUtil.show(WalletRechargeActivity.this, "支付失败");
                                }
                            }
                        });

                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(WalletRechargeActivity.this, msg);
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String tag) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex, String tag) {

            }
        }, map, "rechargeParking");
    }

    // 判断订单状态
    private void getOrderPaymentResult(String orderNo){
        // Rechecks the login token because this runs later, from the payment callback, and needs
        // the token for the status request.
        LoginUserModel userInfo = LoginUserModel.getInstance();

        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("ordernumber", orderNo);

        HttpCom.POST(NetRequestURL.getRechargeOrderStatus, new NetWorkCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int status = dataObj.optInt("status");
                        String money = dataObj.optString("money");

                        // 获取支付结果
                        if (status == 1) {
                            // Status 1 is a completed recharge. The balance label takes the
                            // server's returned money value, and then the registered
                            // WalletCallbacks listener, if there is one, is notified.
                            tvCurrentBalance.setText(money);
                            ToastUtil.show(WalletRechargeActivity.this, "充值成功");
                            WalletCallbacks.OnWalletRechargeCallback onWalletRechargeCallback = WalletCallbacks.getDefault().getOnWalletRechargeCallback();
                            if (onWalletRechargeCallback != null){
                                onWalletRechargeCallback.onCallback();
                            }
                        } else {
                            // Any status other than 1 is reported as a failure. The order is
                            // checked once, with no retry.
                            ToastUtil.show(WalletRechargeActivity.this, "充值失败");
                        }

                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(WalletRechargeActivity.this, msg);
                    }

                } catch (JSONException e) {
                    // Parse errors and network failures here both end in the same failure toast,
                    // unlike the recharge request, which only logs parse errors.
                    ToastUtil.show(WalletRechargeActivity.this, "充值失败");
                }
            }

            @Override
            public void onFailure(String error, String tag) {
                ToastUtil.show(WalletRechargeActivity.this, "充值失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex, String tag) {

            }
        }, map, "getRechargeOrderStatus");
    }
}
