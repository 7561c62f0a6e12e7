/*
 * Shows a purchase screen for one in-game item passed in the intent, creates a pre-order on the
 * server, and pays for it with a mix of internal deductions (voucher, coupon, discount, account
 * balance) and one external payment method. Control runs checkVisitor → createOrder →
 * analyzeCreateOrder → initPayType, which fetches vouchers and then coupons; each response feeds
 * the chain updatePayPriceVoucher → updatePayPriceCoupon → updatePayPriceDiscount →
 * updatePayPriceOrder. Every step in that chain rewrites entries of the shared payMap, whose
 * amounts are summed to get what is still unpaid, and pay() sends every payMap entry to the
 * server. When balance or voucher money is used, the pay tap first runs the account checks (phone,
 * security password, password-free status) before the external-payment popup or pay(). The host
 * game learns the outcome through the payment result callback: 1 on success, 0 on failure or back.
 */
package com.ixtalor.paysdk.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtalor.open.AuthResult;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.adapter.OrderPayCouponAdapter;
import com.ixtalor.paysdk.adapter.OrderPayVoucherAdapter;
import com.ixtalor.paysdk.addiction.IAntiAddictionAction;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.auth.XTApiFactory;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.callback.SafePasswordCallback;
import com.ixtalor.paysdk.callback.ThirdPartyPayCallback;
import com.ixtalor.paysdk.dialog.AuthenticationOrderDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.popupwindow.PopupWindowSafePassword;
import com.ixtalor.paysdk.popupwindow.PopupWindowThirdPartyPay;
import com.ixtalor.paysdk.realname.IRealNameAuthAction;
import com.ixtalor.paysdk.realname.OnRealNameAuthCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.ViewHelper;
import com.ixtalor.paysdk.utils.WaterMarkTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 游戏道具购买
 */
public class GamePropsBuyActivity extends XTBaseActivity {
    private static String TAG = "XTOrderPayActivity";
    /**
     * These codes are used both as payMap keys and as the pay_code values sent in pay().
     * initPayType looks them up in the server's payListExtend, so they must match the codes the
     * server returns there.
     */
    private static String PAY_TYPE_ALIPAY = "alipay";// 支付宝支付
    private static String PAY_TYPE_WXPAY = "wxpay";// 微信支付
    private static String PAY_TYPE_MONEYPAY = "moneypay";// 余额支付
    private static String PAY_TYPE_DISCOUNTPAY = "discountpay";// 折扣支付
    private static String PAY_TYPE_COUPONPAY = "couponpay";// 优惠券支付
    private static String PAY_TYPE_BALANCEPAY = "balancepay";// 代金券支付

    private ProgressUtils progressUtils;// 等待动画
    private ImageView ivBack, ivGameIcon;
    private TextView tvOver;// 余额
    private TextView tvWelfareCoin;// 福利币
    private TextView tvOrderNumber;//订单号

    private TextView tvGameName;
    private TextView tvPropsName;// 商品名
    private TextView tvOrderPrice;
    private OrderInfo orderInfo;// 游戏、价格信息

    private RelativeLayout layoutVoucherPay;// 代金券布局
    private TextView tvVoucherNum;// 代金券数量
    private ListView listViewxVoucher;// 代金券列表
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();

    private RelativeLayout layoutCouponPay;// 优惠券布局
    private TextView tvCouponNum;// 优惠券数量
    private ListView listViewxCoupon;// 优惠券列表
    private List<PcenterCouponBean> couponList = new ArrayList<>();

    private RelativeLayout layoutDiscountPay;// 折扣优惠
    private TextView tvDiscount;
    private TextView tvDiscountPrice;

    private RelativeLayout layoutOverPay;// 余额支付布局
    private TextView tvOverPayPrice;
    private TextView tvPayPrice;
    private TextView tvPay;// 立即支付

    /**
     * Set once from the product price in initView and not changed afterwards. Every deduction
     * below is worked out as a part of this total.
     */
    private double payPrice;// 需支付金额
    private OrderPayVoucherAdapter voucherAdapter;// 代金券适配器
    private OrderPayCouponAdapter couponAdapter;// 优惠券适配器
    /**
     * Kept as the server's string and parsed with Double.parseDouble in initPayType and
     * updatePayPriceOrder. The "0.00" default makes those parses yield zero before the order
     * response arrives.
     */
    private String balance = "0.00";
    /**
     * Measured in tenths: 10.0 means full price and 8.0 means paying 80%. The 10.0 default keeps
     * the discount row hidden and the discount entry out of payMap until the server sends a real
     * value.
     */
    private double app_discount = 10.0;
    private double pay_extend_id = 0;
    /**
     * Order number returned by createOrder and sent by pay(). It stays empty until the pre-order
     * request succeeds.
     */
    private String ordernumber = "";// 订单号
    /**
     * The four is_enable_* flags are copied from payTypeListExtend in initPayType. The
     * recalculation methods check them before adding any entry to payMap.
     */
    private boolean is_enable_order_pay = false;
    private boolean is_enable_discount_pay = false;
    private boolean is_enable_coupon = false;
    private boolean is_enable_voucher = false;
    /**
     * The user's on/off choice for balance deduction. initPayType defaults it to true when balance
     * pay is enabled and the balance is positive, and the balance row's click toggles it.
     */
    private boolean is_order_pay = false;// 余额是否支付
    /**
     * Maps pay_code to pay_status from the order's payList. It is handed to the external-payment
     * popup and used for the app-installed checks. It stays null if the server sends no payList.
     */
    private Map<String, Boolean> payTypeList;// 普通支付列表
    /**
     * Maps pay_code to pay_status from payListExtend and decides which internal deductions are
     * offered. initPayType does nothing while this map is null.
     */
    private Map<String, Boolean> payTypeListExtend;// 扩展支付列表

    /**
     * The coupon chosen most recently, kept so that a change of voucher can re-apply the same
     * coupon when updatePayPriceVoucher calls updatePayPriceCoupon.
     */
    private PcenterCouponBean mCouponBean;// 优惠券实体类
    /**
     * Holds at most one entry per pay code. The sum of the pay_amount values of its non-external
     * entries is the part of payPrice already covered, and pay() serializes every entry into the
     * payList request field.
     */
    private Map<String, XTPayTypeBean> payMap = new HashMap<>();// 需要发送给后台的支付列表
    /**
     * Becomes true only when createOrder succeeds. Until then the pay button re-runs checkVisitor,
     * so a tap can retry creating the order.
     */
    private boolean btn_pay_enable = false;// 立即支付是否可点击 false:不可点击，true:可以点击

    /**
     * Both actions come from the factory when the activity is built. The real-name action's result
     * callback is registered in initData.
     */
    private final IRealNameAuthAction iRealNameAuthAction = XTApiFactory.createRealNameAuth();
    private final IAntiAddictionAction iAntiAddictionAction = XTApiFactory.createAntiAddiction();

    /**
     * The most recent real-name prompt. The real-name callbacks dismiss it with
     * dismissAllowingStateLoss, so they work even after state has been saved.
     */
    private AuthenticationOrderDialog dialog;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and setContentView so the window is marked secure from the
        // start. Android then blocks screenshots of this payment screen and does not show it on
        // non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_order_pay"));

        // The order matters. initListener needs the adapters and views created by initView, and
        // initData starts network requests whose responses write into those views.
        progressUtils = new ProgressUtils(this);
        initView();
        initListener();
        initData();
    }

    /**
     * Binds the views, applies the watermark and fills in the order header from the OrderInfo
     * passed in the intent.
     */
    private void initView() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        String gText = "";
        if (userInfo != null) {
            gText = userInfo.getUsername();
        }
        // The watermark uses the logged-in username, or an empty string when there is no user
        // model.
        new WaterMarkTextUtil().setWaterMarkTextBg(findViewById(getId("xt_layout_watermark")), this, gText);//设置水印logo
        ivBack = (ImageView) findViewById(getId("xt_iv_back"));// 返回
        tvOver = (TextView) findViewById(getId("xt_tv_over"));// 余额
        tvWelfareCoin = (TextView) findViewById(getId("xt_tv_welfare_coin"));// 福利币
        tvOrderNumber = (TextView) findViewById(getId("xt_tv_order_number"));// 订单号
        ivGameIcon = (ImageView) findViewById(getId("xt_iv_game_icon"));// 游戏图标
        tvGameName = (TextView) findViewById(getId("xt_tv_game_name"));// 游戏名称
        tvPropsName = (TextView) findViewById(getId("xt_tv_props_name"));// 道具名称
        tvOrderPrice = (TextView) findViewById(getId("xt_tv_price"));// 道具价格
        layoutVoucherPay = (RelativeLayout) findViewById(getId("xt_layout_voucher_pay"));// 代金券布局
        tvVoucherNum = (TextView) findViewById(getId("xt_tv_voucher_num"));// 代金券数量
        listViewxVoucher = (ListView) findViewById(getId("xt_list_view_voucher"));// 代金券列表
        layoutCouponPay = (RelativeLayout) findViewById(getId("xt_layout_coupon_pay"));// 优惠券布局
        tvCouponNum = (TextView) findViewById(getId("xt_tv_coupon_num"));// 优惠券数量
        listViewxCoupon = (ListView) findViewById(getId("xt_list_view_coupon"));// 优惠券列表
        layoutDiscountPay = (RelativeLayout) findViewById(getId("xt_layout_discount_pay"));// 折扣布局
        tvDiscount = (TextView) findViewById(getId("xt_tv_discount"));// 折扣
        tvDiscountPrice = (TextView) findViewById(getId("xt_tv_discount_price"));// 折扣金额
        layoutOverPay = (RelativeLayout) findViewById(getId("xt_layout_over_pay"));// 余额布局
        tvOverPayPrice = (TextView) findViewById(getId("xt_tv_over_pay_price"));// 余额抵扣
        tvPayPrice = (TextView) findViewById(getId("xt_tv_pay_amount"));// 实际支付
        tvPay = (TextView) findViewById(getId("xt_tv_pay"));// 立即支付

        /** 获取透传数据 */
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("payment_params");
        // The caller must put an OrderInfo under the "payment_params" extra. Its product price
        // seeds payPrice, and the payable amount starts at that full price until deductions are
        // applied.
        payPrice = orderInfo.getProductPrice();
        tvOrderNumber.setText("订单编号:  " + orderInfo.getCpNumber());
        tvPropsName.setText(orderInfo.getProductName());
        tvOrderPrice.setText("￥" + orderInfo.getProductPrice());
        tvGameName.setText(orderInfo.getGameName());
        tvPayPrice.setText("￥" + payPrice);// 实际支付

        // 代金券设置适配器
        voucherAdapter = new OrderPayVoucherAdapter(this);
        listViewxVoucher.setAdapter(voucherAdapter);
        // Sizes the voucher list to its rows. The same call is repeated after the list is filled
        // from the server.
        ViewHelper.autoCalculateListViewHeight(listViewxVoucher);
        // 优惠券设置适配器
        couponAdapter = new OrderPayCouponAdapter(this);
        listViewxCoupon.setAdapter(couponAdapter);
    }

    /**
     * Wires the adapters' selection callbacks and the click handlers. Every selection or toggle
     * ends in the recalculation chain, which rebuilds payMap and the price labels.
     */
    private void initListener() {
        // 优惠券
        couponAdapter.setCouponCallback(new ChooseCouponCallback() {
            // The adapter passes back its whole coupon list with the selected flags already
            // updated. The list is copied into couponList and rebound before the selection is
            // read.
            @Override
            public void chooseCoupon(Object voucherList) {
                List<PcenterCouponBean> vList = (List<PcenterCouponBean>) voucherList;
                couponList.clear();
                couponList.addAll(vList);
                couponAdapter.setData(couponList);

                // 判断是否存在选择过的优惠券
                PcenterCouponBean couponBean = null;
                // If more than one coupon were marked selected, the last one wins. If none is
                // selected, couponBean stays null and updatePayPriceCoupon removes the coupon
                // entry.
                if (couponList != null && couponList.size() > 0) {
                    for (int i = 0; i < couponList.size(); i++) {
                        if (couponList.get(i).isSelected()) {
                            couponBean = couponList.get(i);
                        }
                    }
                }
                // Stored before recalculating so that a later voucher change re-applies this same
                // coupon.
                mCouponBean = couponBean;
                updatePayPriceCoupon(couponBean);
            }
        });
        // 代金券
        voucherAdapter.setCouponCallback(new ChooseCouponCallback() {
            // Works like the coupon callback, but the voucher is not stored. updatePayPriceVoucher
            // re-applies the stored coupon itself after updating the voucher entry.
            @Override
            public void chooseCoupon(Object objVoucherList) {
                List<PcenterVoucherBean> vList = (List<PcenterVoucherBean>) objVoucherList;
                voucherList.clear();
                voucherList.addAll(vList);
                voucherAdapter.setData(voucherList);

                // 判断是否存在选择过的代金券
                PcenterVoucherBean voucherBean = null;
                if (voucherList != null && voucherList.size() > 0) {
                    for (int i = 0; i < voucherList.size(); i++) {
                        if (voucherList.get(i).isSelected()) {
                            voucherBean = voucherList.get(i);
                        }
                    }
                }

                updatePayPriceVoucher(voucherBean);
            }
        });
        // 代金券
        tvVoucherNum.setOnClickListener(new View.OnClickListener() {
            // Expands or collapses the voucher list and swaps the arrow icon to match. Only
            // visibility changes; the selection is kept.
            @Override
            public void onClick(View v) {
                int visibility = listViewxVoucher.getVisibility();
                if (visibility == View.VISIBLE) {
                    listViewxVoucher.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);
                } else {
                    listViewxVoucher.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);
                }
            }
        });
        // 优惠券
        tvCouponNum.setOnClickListener(new View.OnClickListener() {
            // Expands or collapses the coupon list and swaps its arrow icon. The selection stays
            // as it is.
            @Override
            public void onClick(View v) {
                int visibility = listViewxCoupon.getVisibility();
                if (visibility == View.VISIBLE) {
                    listViewxCoupon.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);
                } else {
                    listViewxCoupon.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);
                }
            }
        });
        // 余额支付
        layoutOverPay.setOnClickListener(new View.OnClickListener() {
            // Switching off removes the moneypay entry before recalculating, because
            // updatePayPriceOrder sums payMap first and a stale balance amount would otherwise be
            // counted in the payable total. Switching on lets updatePayPriceOrder add a fresh
            // entry.
            @Override
            public void onClick(View v) {
                if (is_order_pay) {
                    is_order_pay = false;
                    payMap.remove(PAY_TYPE_MONEYPAY);
                    updatePayPriceOrder();// 更新列表
                } else {
                    is_order_pay = true;
                    updatePayPriceOrder();// 更新列表
                }
            }
        });
        // 立即支付
        tvPay.setOnClickListener(new View.OnClickListener() {
            // If the order was never created, the tap re-runs the real-name check, which creates
            // the order. If balance or voucher money is used, the account checks start with
            // getUserInfo. Coupon or discount alone, or an empty payMap, goes straight to the
            // external-payment step.
            @Override
            public void onClick(View v) {
                if (btn_pay_enable) {
                    if (payMap != null && payMap.size() > 0) {
                        if (payMap.containsKey(PAY_TYPE_MONEYPAY) || payMap.containsKey(PAY_TYPE_BALANCEPAY)) {
                            getUserInfo();// 免密支付，设置安全密码判断是否存在

                            // This loop only logs the current entries. It runs right away, before
                            // the asynchronous user-info response comes back.
                            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                                String key = entry.getKey();
                                XTPayTypeBean value = entry.getValue();
                                LogUtils.logerI(TAG, "支付方式： " + key + "  " + value.getPay_amount() + "  " + value.getPay_code() + "  " + value.getPay_extend_id());
                            }
                        } else {
                            showThirdPartyPay("");
                        }
                    } else {
                        showThirdPartyPay("");
                    }

                } else {
                    checkVisitor();
                }
            }
        });

        // Finishes the screen and reports result 0 to the host.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                failCallback();
            }
        });
    }

    /**
     * Starts the real-name check at once and registers the real-name callbacks. On completion the
     * prompt is closed and checkVisitor runs again, so a newly verified user gets the pre-order
     * created.
     */
    private void initData() {
        // 账号登录验证
        checkVisitor();

        // 更新实名制回调
        iRealNameAuthAction.setCallback(new OnRealNameAuthCallback() {
            @Override
            public void onRealNameAuthCompleted(int authState, String pi, String realName, String idCard) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
                checkVisitor();
            }

            @Override
            public void showAntiAddictionAlertDialog() {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }

                // The first argument tells the anti-addiction alert whether a stored id card
                // exists (true when it is non-empty). The second argument is always true here.
                String idCard = LoginUserModel.getInstance().getIdcard();
                //游客类型
                iAntiAddictionAction.showAntiAddictionAlertDialog(!idCard.isEmpty(), true);
            }

            @Override
            public void onRealNameAuthCancel(boolean type) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 账号实名认证
     */
    private void checkVisitor() {
        // The prompt is shown only when the id-card status is non-zero and no id card is stored.
        // For example, status 1 with an empty id card shows the prompt, while status 0 creates the
        // order whatever the id card holds.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo.getIdCardStatus() != 0 && userInfo.getIdcard().isEmpty()) {
            showAuthenticationOrderDialog();
        } else {
            createOrder();
        }
    }

    /**
     * 实名制认证提示
     */
    private void showAuthenticationOrderDialog() {

        // The auth button opens the real-name entry dialog when no id card is stored. Otherwise it
        // asks the server for the PI of the stored identity. The confirm button only closes the
        // prompt.
        AuthenticationOrderDialog.Builder builder = new AuthenticationOrderDialog.Builder();
        dialog = builder.show(this, getFragmentManager());
        dialog.setAuthListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUserModel userInfo = LoginUserModel.getInstance();
                if (TextHelper.isEmpty(userInfo.getIdcard())) {
                    showAuthenticationDialog();
                } else {
                    getUserPi();
                }
            }
        });

        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 账号实名认证
     */
    private void showAuthenticationDialog() {
        // The outcome comes back through the OnRealNameAuthCallback registered in initData.
        iRealNameAuthAction
                .setVisitors(true)
                .setOnlineTimeOut(false)
                .setTimeOutType(true)
                .showRealNameAuthDialog(this);
    }

    /// 创建预支付订单
    // 请求参数：cpnumber ,orderamount ,goods_name ,goods_desc, uid ,token(用户token）
    private void createOrder() {
        // Both the user token and the sub-user uid must be present. Otherwise no request is sent
        // and btn_pay_enable stays false. The amount is the double turned into a string, so a
        // price of 6.0 is sent as "6.0".
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel subUserInfo = LoginSubUserModel.getInstance();

        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())
                && (subUserInfo != null && !TextHelper.isEmpty(subUserInfo.getUid()))) {
            Map<String, String> map = new HashMap<>();
            map.put("cpnumber", orderInfo.getCpNumber());
            map.put("orderamount", orderInfo.getProductPrice() + "");
            map.put("goods_name", orderInfo.getProductName());
            map.put("goods_desc", orderInfo.getProductDesc());
            map.put("uid", subUserInfo.getUid());
            map.put("token", userInfo.getToken());
            HttpCom.POST(NetRequestURL.createSpendOrderNews, mNetworkCallback, map, "createSpendOrderNews");
        }
    }

    /// 获取优惠券
    // 用户token, 购买金额, 页码
    private void getCoupon() {
        // Asks for the first page only, filtered by the full payPrice. The response is handled
        // under the "getCouponList" tag.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("page", "1");
            map.put("orderamount", "" + payPrice);
            HttpCom.POST(NetRequestURL.getCouponList, mNetworkCallback, map, "getCouponList");
        }
    }

    /// 获取代金券
    // 用户token, 购买金额, 页码
    private void getVoucher() {
        // Asks for the first page of vouchers usable for payPrice. On success or failure the
        // "getVouchersList" handler goes on to fetch coupons when coupons are enabled.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("page", "1");
            map.put("orderamount", "" + payPrice);
            HttpCom.POST(NetRequestURL.getVouchersList, mNetworkCallback, map, "getVouchersList");
        }
    }

    /// 获取用户信息
    // 用户 token
    private void getUserInfo() {
        // Called from the pay tap when balance or voucher money is used. Its "GetUserInfo"
        // response starts the phone and security-password checks.
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser != null && !TextHelper.isEmpty(loginUser.getToken())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", loginUser.getToken());
            HttpCom.POST(NetRequestURL.getUserInfo, mNetworkCallback, map, "GetUserInfo");
        }
    }

    /**
     * 获取PI
     * <p>
     * 参数：realname 真实姓名，idcard 身份证号，token 用户token
     */
    private void getUserPi() {
        // Sends the stored real name and id card with the token. Its response goes to the separate
        // PI callback rather than the shared one.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (null == userInfo || TextHelper.isEmpty(userInfo.getToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("realname", userInfo.getRealname());
        map.put("idcard", userInfo.getIdcard());
        map.put("token", userInfo.getToken());

        HttpCom.POST(NetRequestURL.getUserPi, mNetWorkGetPiCallback, map, "getUserPi");
    }

    /**
     * On code 1 the returned PI is stored and an auth result with code 1 is reported, built from
     * the sub-user uid, the nickname and the play token. checkVisitor then runs again to create
     * the order. A non-1 code, bad JSON, a failure or a cancel all go to authenticationFailure.
     */
    NetWorkCallback mNetWorkGetPiCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":" + "请求成功:" + response);
            if (tag.equals("getUserPi")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        String pi = data.optString("pi");
                        LoginUserModel userModel = LoginUserModel.getInstance();
                        userModel.setIdcard(userModel.getIdcard());
                        userModel.setRealname(userModel.getRealname());
                        userModel.setPi(pi);

                        AuthResult result = new AuthResult();
                        result.setCode(1);
                        result.setUid(LoginSubUserModel.getInstance().getUid());
                        result.setNickname(LoginUserModel.getInstance().getNickname());
                        result.setToken(LoginSubUserModel.getInstance().getUser_play_token());
                        result.setIdCard(userModel.getIdcard());
                        result.setRealName(userModel.getRealname());
                        XTApiCallbacks.OnAuthenticationCallbacks callback = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                        checkVisitor();
                    } else {
                        authenticationFailure();
                    }
                } catch (JSONException e) {
                    authenticationFailure();

                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            authenticationFailure();

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            authenticationFailure();
        }
    };

    /**
     * 认证失败回调
     */
    private void authenticationFailure() {
        // Reports code -1 to the authentication callback and shows the real-name prompt again, so
        // the user can retry.
        AuthResult result = new AuthResult();
        result.setCode(-1);
        XTApiCallbacks.OnAuthenticationCallbacks callback = AuthLoginImpl.getInstance().getOnAuthenticationCallbacks();
        if (callback != null) {
            callback.onCallback(result);
        }
        showAuthenticationOrderDialog();
    }

    /**
     * Responses are routed by request tag. Each tag is distinct, so at most one branch runs per
     * response. A JSONException is only logged, which leaves the screen in whatever state it had
     * before the response.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            try {

                /// 创建预支付订单
                if (tag.equals("createSpendOrderNews")) {
                    analyzeCreateOrder(response);
                }
                /// 获取代金券
                if (tag.equals("getVouchersList")) {
                    analyzeVoucher(response);
                    // 获取优惠券
                    if (is_enable_coupon) {
                        getCoupon();
                    }
                }
                /// 获取优惠券
                if (tag.equals("getCouponList")) {
                    analyzeCoupon(response);
                }
                /// 获取用户信息
                if (tag.equals("GetUserInfo")) {
                    analyzeUserInfor(response);
                }
                /// 免密支付
                if (tag.equals("checkFreePassword")) {
                    analyzeFreePassword(response);
                }
                /// 完成支付订单
                if (tag.equals("payOrderNew")) {
                    analyzePayOrder(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logerI(TAG, tag + ":" + "数据解析异常");
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            LogUtils.logerI(TAG, tag + " onFailure：" + error);
            if (tag.equals("payOrderNew")) {
                // 支付失败，移除有关微信、支付宝相关的数据
                payMap.remove(PAY_TYPE_ALIPAY);
                // After a failed payment request the external entries are dropped, so the next tap
                // computes the remaining amount from the internal deductions only.
                payMap.remove(PAY_TYPE_WXPAY);

                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }

            if (tag.equals("getVouchersList")) {
                // 隐藏代金券
                layoutVoucherPay.setVisibility(View.GONE);
                // A failed voucher request still fetches coupons, so the loading chain goes on
                // without vouchers.
                if (is_enable_coupon) {
                    getCoupon();
                }
            }

            if (tag.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // Only a cancelled payment request needs cleanup here, which is closing the progress
            // dialog that pay() opened.
            LogUtils.logerI(TAG, tag + "请求取消");
            if (tag.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }
    };

    /**
     * 创建预订单
     *
     * @param response
     */
    private void analyzeCreateOrder(String response) throws JSONException {
        // On code 1 this stores the order number, icon, discount, balance and welfare coins,
        // builds both pay-type maps from their pay_code and pay_status pairs, and then calls
        // initPayType. Code 301 reopens the real-name prompt, code 302 checks the online-time
        // limit, and any other code is handed to ResponseCodeUtil with the server message.
        LogUtils.i(TAG, "创建预支付订单:" + response);
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code");
        if (code == 1) {
            btn_pay_enable = true;

            JSONObject data = object.optJSONObject("data");
            ordernumber = data.optString("ordernumber");
            String gameIcon = data.optString("game_icon");
            Utils.fillImage(ivGameIcon, gameIcon);
            // 折扣
            JSONObject appDiscount = data.optJSONObject("app_discount");
            pay_extend_id = appDiscount.optInt("pay_extend_id");
            app_discount = appDiscount.optDouble("value");

            data.optString("money");
            String welfare = data.optString("welfare");
            // Kept as a string, for example "12.50", and parsed later wherever a number is needed.
            balance = data.optString("balance");
            tvOver.setText(balance);// 余额
            tvWelfareCoin.setText(welfare);// 福利币
            // 普通支付列表
            JSONArray payList = data.optJSONArray("payList");
            if (payList != null && payList.length() > 0) {
                payTypeList = new HashMap<>();
                for (int i = 0; i < payList.length(); i++) {
                    JSONObject jsonObject = payList.optJSONObject(i);
                    String payCode = jsonObject.optString("pay_code");
                    boolean isEnable = jsonObject.optBoolean("pay_status");

                    payTypeList.put(payCode, isEnable);
                }
            }

            // 扩展支付列表
            JSONArray payListExtend = data.optJSONArray("payListExtend");
            // Filled the same way as payTypeList. initPayType reads the internal deduction
            // switches from this map.
            if (payListExtend != null && payListExtend.length() > 0) {
                payTypeListExtend = new HashMap<>();
                for (int i = 0; i < payListExtend.length(); i++) {
                    JSONObject jsonObject = payListExtend.optJSONObject(i);
                    String payCode = jsonObject.optString("pay_code");
                    boolean isEnable = jsonObject.optBoolean("pay_status");

                    payTypeListExtend.put(payCode, isEnable);
                }
            }
            initPayType();
        } else {
            String msg = object.optString("msg");
            if (code == 301) {
                showAuthenticationOrderDialog();
            } else if (code == 302) {
                checkOnlineTime(msg);
            } else {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
        }
    }

    /**
     * 判断在线时限
     *
     * @param msg
     */
    private void checkOnlineTime(String msg) {
        // Runs when order creation returns 302. A result code of 1 with status 0 only shows the
        // server's original message, a non-zero status opens the online-time-out dialog, and any
        // other result code shows the message. Request failures and cancels are ignored.
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (!TextHelper.isEmpty(loginUser.getToken())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", loginUser.getToken());
            HttpCom.POST(NetRequestURL.getUserIndulgeNew, new NetWorkCallback() {
                @Override
                public void onSuccess(String response, String tag) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int resultCode = jsonObject.optInt("code");
                        JSONObject data = jsonObject.optJSONObject("data");
                        int statusCode = data.optInt("code");
                        if (resultCode == 1) {
                            if (statusCode == 0) {
                                ToastUtil.show(GamePropsBuyActivity.this, msg);
                            } else {
                                showOnlineTimeOut();
                            }
                        } else {
                            ToastUtil.show(GamePropsBuyActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error, String tag) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String tag) {

                }
            }, map, NetRequestURL.getUserIndulgeNew);
        }
    }

    /**
     * 防沉迷
     */
    private void showOnlineTimeOut() {
        // Shows the real-player online-time-out dialog and closes this screen. No payment result
        // is reported on this path.
        iAntiAddictionAction
                .setVisitors(false)
                .setOnlineTimeOut(false)
                .setTimeOutType(false)
                .showRealPlayerOnlineTimeOutDialog();
        finish();
    }

    /**
     * 代金券(余额)
     *
     * @param response
     */
    private void analyzeVoucher(String response) throws JSONException {
        // On code 1 the count label shows the server's total. A non-empty list is shown expanded
        // with its first voucher preselected, and that voucher is applied. An empty list or a
        // non-1 code hides the voucher row and recalculates without a voucher.
        LogUtils.logerI(TAG, "可用代金券：" + response);

        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == 1) {
            JSONObject data = jsonObject.optJSONObject("data");
            int total = data.optInt("total");
            tvVoucherNum.setText("共" + total + "张可用");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                layoutVoucherPay.setVisibility(View.VISIBLE);
                listViewxVoucher.setVisibility(View.VISIBLE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);// 设置右侧小图标
                voucherList.clear();

                PcenterVoucherBean usedVoucherBean = null;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.optJSONObject(i);
                    PcenterVoucherBean voucherBean = new PcenterVoucherBean();
                    voucherBean.setId(object.optInt("id"));
                    voucherBean.setExpire(object.optString("expire"));
                    voucherBean.setName(object.optString("name"));
                    // The bean's balance holds the server's surplusbalance string, and
                    // updatePayPriceVoucher sends that as the deducted amount. The bean's money
                    // holds the server's balance field as an int.
                    voucherBean.setMoney(object.optInt("balance"));
                    voucherBean.setBalance(object.optString("surplusbalance"));

                    // 区分是否是默认选择的
                    if (i == 0) {
                        // Only index 0 is preselected, so a fresh load always applies the first
                        // voucher the server returns.
                        voucherBean.setSelected(true);
                        usedVoucherBean = voucherBean;
                    } else {
                        voucherBean.setSelected(false);
                    }
                    voucherList.add(voucherBean);
                }
                voucherAdapter.setData(voucherList);
                ViewHelper.autoCalculateListViewHeight(listViewxVoucher);

                // 更新列表数据
                updatePayPriceVoucher(usedVoucherBean);
            } else {
                layoutVoucherPay.setVisibility(View.GONE);
                listViewxVoucher.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);// 设置右侧小图标

                // 更新列表数据
                updatePayPriceVoucher(null);
            }
        } else {
            layoutVoucherPay.setVisibility(View.GONE);
            // 更新列表数据
            updatePayPriceVoucher(null);
        }
    }

    /**
     * 优惠券
     *
     * @param response
     */
    private void analyzeCoupon(String response) throws JSONException {
        // On code 1 with a non-empty list, the first coupon is preselected and applied. An empty
        // list or a non-1 code collapses the coupon list and removes any coupon entry.
        LogUtils.logerI(TAG, "可用优惠券：" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == 1) {
            JSONObject data = jsonObject.optJSONObject("data");
            int total = data.optInt("total");
            tvCouponNum.setText("共" + total + "张可用");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                listViewxCoupon.setVisibility(View.VISIBLE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);// 设置右侧小图标

                PcenterCouponBean usedCouponBean = null;
                couponList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.optJSONObject(i);
                    PcenterCouponBean couponBean = new PcenterCouponBean();
                    couponBean.setId(object.optInt("id"));
                    couponBean.setAmount(object.optString("amount"));
                    couponBean.setStartfee(object.optString("startfee"));
                    couponBean.setStarttime(object.optInt("starttime"));
                    couponBean.setEndtime(object.optInt("endtime"));
                    couponBean.setReasons(object.optString("reasons"));
                    couponBean.setRange(object.optString("range"));
                    couponBean.setExpire(object.optString("expire"));
                    couponBean.setMoney(object.optString("money"));
                    couponBean.setName(object.optString("name"));
                    couponBean.setDesc(object.optString("desc"));

                    // 区分是否是默认选择的
                    if (i == 0) {
                        // Preselects the first coupon and keeps it as the one to apply once the
                        // list is built.
                        couponBean.setSelected(true);
                        usedCouponBean = couponBean;

                        // 如果优惠券金额不小于所需支付的价格，清除当前所有代金券选择
                        if (Double.parseDouble(couponBean.getAmount()) >= orderInfo.getProductPrice()) {
                            // Example: a product price of 6.0 and a first coupon amount of "6"
                            // means the coupon alone covers the order. Every voucher is then
                            // unselected and the voucher entry is removed, so no voucher money is
                            // spent on an order the coupon already pays for.
                            for (int j = 0; j < voucherList.size(); j++) {
                                voucherList.get(j).setSelected(false);
                            }
                            voucherAdapter.setData(voucherList);// 刷新代金券列表
                            ViewHelper.autoCalculateListViewHeight(listViewxVoucher);

                            // 更新列表数据
                            updatePayPriceVoucher(null);
                        }
                    } else {
                        couponBean.setSelected(false);
                    }
                    couponList.add(couponBean);
                }
                couponAdapter.setData(couponList);
                ViewHelper.autoCalculateListViewHeight(listViewxCoupon);

                // Set only after the loop, so the updatePayPriceVoucher call inside the loop
                // re-applies the previous coupon. The call below then applies the new one.
                mCouponBean = usedCouponBean;
                //更新列表数据
                updatePayPriceCoupon(usedCouponBean);
            } else {
                listViewxCoupon.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);// 设置右侧小图标

                // 更新列表数据
                updatePayPriceCoupon(null);
            }
        } else {
            // 更新列表数据
            updatePayPriceCoupon(null);
        }
    }

    /**
     * 用户信息数据
     *
     * @param response
     */
    private void analyzeUserInfor(String response) throws JSONException {
        // Reads data before checking the code. On code 1, a missing phone number leads to a bind
        // prompt, a security password (has_password 1) leads to the password-free check, and no
        // password leads to a set-password prompt. Code 1001 is passed to ResponseCodeUtil, and
        // every non-1 code is logged.
        LogUtils.i(TAG, "用户信息数据:" + response);

        JSONObject jsonObject = new JSONObject(response);
        JSONObject data = jsonObject.optJSONObject("data");
        int code = jsonObject.optInt("code");
        if (code == 1) {
            JSONObject userInfo = data.optJSONObject("userInfo");
            String mobile = userInfo.optString("mobile");// 手机号
            int has_password = userInfo.optInt("has_password");// 密码

            if (TextHelper.isEmpty(mobile)) {
                showConfirmDialog("还未绑定手机号，现在去绑定？");
            } else {
                // 已设置安全密码
                if (has_password == 1) {
                    // 检测免密支付
                    checkFreePassword();
                } else {
                    // Both prompts lead to the menu screen when confirmed, and this screen closes
                    // without a payment result.
                    showConfirmDialog("还未设置安全密码，现在去设置？");
                }
            }
        } else {
            String msg = jsonObject.optString("msg");
            if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
            LogUtils.e(TAG, "个人信息获取失败" + msg);
        }
    }

    /**
     * 免密支付检测
     *
     * @param response
     */
    private void analyzeFreePassword(String response) throws JSONException {
        // Status true means no password is needed, so the external-payment step gets an empty pay
        // token. False opens the security-password popup first. A non-1 code does nothing, and the
        // user can tap pay again.
        LogUtils.logerI(TAG, "免密支付：" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == 1) {
            JSONObject data = jsonObject.optJSONObject("data");
            boolean status = data.optBoolean("status");
            // false显示安全密码，true显示第三方支付
            if (status) {
                // The empty string is sent as pay_token in pay().
                showThirdPartyPay("");
            } else {
                showSafePassword();
            }
        }
    }


    /**
     * 支付订单返回
     *
     * @param response
     * @throws JSONException
     */
    private void analyzePayOrder(String response) throws JSONException {
        // On code 1 with a non-empty data array, only the wxpay and alipay items are kept as
        // PayInfo (name and result). If any exist, web payment is started; if none exist, the
        // internal deductions already covered the order and success is reported. Code 1 with no
        // data, or any other code, shows the message, drops the external entries and reports
        // failure.
        LogUtils.i(TAG, "订单支付结果:" + response);
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code");
        if (code == 1) {
            JSONArray data = object.optJSONArray("data");

            if (data != null && data.length() > 0) {

                // 获取支付链接
                ArrayList<PayInfo> payUrl = new ArrayList<>();
                // Items with other names, such as the internal codes, are skipped because they
                // need no further action on the device.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    if (jsonObject != null) {
                        String name = jsonObject.optString("name");
                        String result = jsonObject.optString("result");
                        if (name.equals(PAY_TYPE_WXPAY) || name.equals(PAY_TYPE_ALIPAY)) {
                            PayInfo payInfo = new PayInfo();
                            payInfo.setName(name);
                            payInfo.setResult(result);
                            payUrl.add(payInfo);
                        }
                    }
                }

                // 有支付链接返回
                if (!payUrl.isEmpty()) {
                    // The progress dialog is closed before web payment takes over the screen.
                    if (progressUtils != null) {
                        progressUtils.closeProgressDialog();
                    }
                    // webPay keeps only this callback, so the game's one is passed the web result.
                    final XTApiCallbacks.OnPaymentResultCallbacks gameCallback = PaymentImpl.getInstance().getOnPaymentResultCallback();
                    // The code webPay reports is passed to the game unchanged. Whatever that code
                    // is, the external entries are dropped and this screen finishes.
                    XTApi.payment().webPay(this, payUrl, new XTApiCallbacks.OnPaymentResultCallbacks() {
                        @Override
                        public void onCallback(int code) {
                            payMap.remove(PAY_TYPE_ALIPAY);
                            payMap.remove(PAY_TYPE_WXPAY);
                            if (gameCallback != null) {
                                gameCallback.onCallback(code);
                            }
                            finish();
                        }
                    });
                } else {// 无支付链接返回
                    successCallback();
                }
            } else {// 支付失败，移除有关微信、支付宝相关的数据
                ToastUtil.show(this, object.optString("msg"));
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                failCallback();
            }
        } else {
            if (progressUtils != null) {
                progressUtils.closeProgressDialog();
            }
            ToastUtil.show(this, object.optString("msg"));
            payMap.remove(PAY_TYPE_ALIPAY);
            payMap.remove(PAY_TYPE_WXPAY);
            failCallback();
        }
    }

    /**
     * Closes the progress dialog whenever the activity stops. This also covers paths such as
     * successCallback that finish without closing it themselves.
     */
    @Override
    protected void onStop() {
        if (progressUtils != null) {
            progressUtils.closeProgressDialog();
        }
        super.onStop();
    }

    /**
     * 返回键取消
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, reports the failure result (code 0) to the host before the key
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        // The back key still goes to the default handling after the failure has been reported.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化支付方式
     */
    private void initPayType() {
        // Runs only when payTypeListExtend exists, reading each code's pay_status. With vouchers
        // enabled, the voucher response fetches coupons. With vouchers disabled, coupons are
        // fetched here, so coupons are requested at most once per order response.
        if (payTypeListExtend != null) {
            // 代金券支付
            is_enable_voucher = payTypeListExtend.get(PAY_TYPE_BALANCEPAY);
            // Shows the voucher row and starts the voucher request. The row is hidden again if no
            // usable voucher comes back.
            if (is_enable_voucher) {
                layoutVoucherPay.setVisibility(View.VISIBLE);
                // 获取代金券
                getVoucher();
            } else {
                layoutVoucherPay.setVisibility(View.GONE);
            }
            // 优惠券支付
            is_enable_coupon = payTypeListExtend.get(PAY_TYPE_COUPONPAY);
            // Fetching coupons here only when vouchers are off avoids a second request, because
            // the voucher handler already chains getCoupon.
            if (is_enable_coupon) {
                layoutCouponPay.setVisibility(View.VISIBLE);
                // 代金券未开启时直接获取优惠券
                if (!is_enable_voucher) {
                    getCoupon();
                }
            } else {
                layoutCouponPay.setVisibility(View.GONE);
            }

            // 折扣优惠
            is_enable_discount_pay = payTypeListExtend.get(PAY_TYPE_DISCOUNTPAY);
            // The row shows the value in tenths, for example "折扣(8.0折)" for an 80% rate. The
            // amount itself is worked out later in updatePayPriceDiscount.
            if (is_enable_discount_pay) {
                // 10折 means full price, so the discount row is hidden.
                if (app_discount == 10.0) {// 折扣为10折时不显示折扣价格
                    // The row is hidden at 10.0, and updatePayPriceDiscount also skips the
                    // discount entry unless the value is strictly between 0 and 10.
                    layoutDiscountPay.setVisibility(View.GONE);
                } else {
                    layoutDiscountPay.setVisibility(View.VISIBLE);
                    tvDiscount.setText("折扣(" + app_discount + "折)");
                }
            } else {
                layoutDiscountPay.setVisibility(View.GONE);
            }

            // 余额支付
            is_enable_order_pay = payTypeListExtend.get(PAY_TYPE_MONEYPAY);
            // A zero or negative balance hides the row but leaves is_order_pay unchanged.
            // updatePayPriceOrder still adds no entry, because it also requires a positive
            // balance.
            if (is_enable_order_pay) {
                if (Double.parseDouble(balance) <= 0) {
                    layoutOverPay.setVisibility(View.GONE);
                } else {
                    is_order_pay = true;
                    layoutOverPay.setVisibility(View.VISIBLE);
                }
            } else {
                is_order_pay = false;
                layoutOverPay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 代金券支付
     *
     * @param usedVoucherBean
     */
    private void updatePayPriceVoucher(PcenterVoucherBean usedVoucherBean) {
        // Adds or removes the voucher entry using the voucher's balance string and id. A null
        // voucher, or vouchers disabled, removes the entry.
        if (is_enable_voucher && usedVoucherBean != null) {
            // 获取代金券相关支付数据
            XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();
            xtPayTypeBean.setPay_code(PAY_TYPE_BALANCEPAY);
            xtPayTypeBean.setPay_amount(usedVoucherBean.getBalance() + "");
            xtPayTypeBean.setPay_extend_id(usedVoucherBean.getId() + "");
            payMap.put(PAY_TYPE_BALANCEPAY, xtPayTypeBean);
        } else {// 移除代金券
            payMap.remove(PAY_TYPE_BALANCEPAY);
        }
        // 刷新列表前置数据
        payMap.remove(PAY_TYPE_MONEYPAY);// 优先删除余额支付
        // The balance and discount entries are worked out from the rest of payMap, so they are
        // removed before recalculating. Otherwise their old amounts would be counted in the sums
        // that produce their new values.
        payMap.remove(PAY_TYPE_DISCOUNTPAY);// 优先删除折扣支付

        // 刷新列表
        updatePayPriceCoupon(mCouponBean);
    }

    /**
     * 优惠券
     *
     * @param usedCouponBean
     */
    private void updatePayPriceCoupon(PcenterCouponBean usedCouponBean) {
        // Adds or removes the coupon entry using the coupon amount and id, then removes the
        // derived entries for the same reason as in updatePayPriceVoucher before the discount
        // step.
        if (is_enable_coupon && usedCouponBean != null) {
            // 获取优惠券相关支付数据
            XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();
            xtPayTypeBean.setPay_code(PAY_TYPE_COUPONPAY);
            xtPayTypeBean.setPay_amount(usedCouponBean.getAmount() + "");
            xtPayTypeBean.setPay_extend_id(usedCouponBean.getId() + "");
            payMap.put(PAY_TYPE_COUPONPAY, xtPayTypeBean);
        } else {// 移除优惠券
            payMap.remove(PAY_TYPE_COUPONPAY);
        }
        // 刷新列表前置数据
        payMap.remove(PAY_TYPE_MONEYPAY);// 优先删除余额支付
        payMap.remove(PAY_TYPE_DISCOUNTPAY);// 优先删除折扣支付
        // 刷新列表
        updatePayPriceDiscount();
    }

    /**
     * 折扣券
     */
    private void updatePayPriceDiscount() {
        // Applies only when the discount is enabled and strictly between 0 and 10. Otherwise any
        // discount entry is removed and the label shows zero.
        if (is_enable_discount_pay && app_discount > 0 && app_discount < 10) {
            // 现存的支付金额
            double dAmount = 0.0;
            // At this point payMap holds the voucher and coupon deductions, because the callers
            // removed the discount and balance entries first.
            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                XTPayTypeBean value = entry.getValue();

                dAmount = Utils.addDouble(dAmount, Double.parseDouble(value.getPay_amount()));
            }

            XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();
            // 折扣支付数据
            xtPayTypeBean.setPay_code(PAY_TYPE_DISCOUNTPAY);
            // If the deductions already reach the price, a 0.0 discount entry is still added so
            // the request shows the discount with nothing left to apply.
            if (dAmount >= payPrice) {// 已经支付了全部订单
                tvDiscountPrice.setText("-￥0.0");
                xtPayTypeBean.setPay_amount("0.0");
            } else {
                // 折扣金额 = 剩余金额 - 剩余金额×折扣×0.1
                double subDouble = Utils.subDouble(payPrice, dAmount);// 按减去现在的优惠金额
                // Example: payPrice 100, voucher 20 and coupon 10 leave 70. A rate of 8 gives 0.8,
                // so 70 × 0.8 = 56 is still to be paid, and the discount entry is 70 − 56 = 14,
                // shown as "-￥14.0".
                double discount = Utils.mulDouble(app_discount, 0.1);
                double mulDouble = Utils.mulDouble(subDouble, discount);// 需要支付的金额
                double price = Utils.subDouble(subDouble, mulDouble);
                xtPayTypeBean.setPay_amount(price + "");
                tvDiscountPrice.setText("-￥" + price + "");
            }
            payMap.put(PAY_TYPE_DISCOUNTPAY, xtPayTypeBean);
        } else {
            payMap.remove(PAY_TYPE_DISCOUNTPAY);
            tvDiscountPrice.setText("-￥0.0");
        }

        // 刷新列表
        updatePayPriceOrder();
    }

    /**
     * 余额支付 计算
     */
    private void updatePayPriceOrder() {
        // Last step of the chain. It sums every current deduction, then either covers as much of
        // the remainder as the balance allows or just shows the remainder as the payable amount.
        double balanceDouble = Double.parseDouble(balance);

        // 优惠券、代金劵、折扣现在已经支付的价格，例如5元，5元，10%
        double dAmount = 0.0;
        // The moneypay entry is never in the map here, because every path into this method removes
        // it first. So dAmount covers only the voucher, coupon and discount.
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            XTPayTypeBean value = entry.getValue();
            dAmount = Utils.addDouble(dAmount, Double.parseDouble(value.getPay_amount()));
        }

        if (is_enable_order_pay && balanceDouble > 0 && is_order_pay) {
            XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();
            xtPayTypeBean.setPay_code(PAY_TYPE_MONEYPAY);
            xtPayTypeBean.setPay_extend_id("");

            if (dAmount >= payPrice) {// 已经支付了全部订单
                xtPayTypeBean.setPay_amount("0.0");
                tvOverPayPrice.setText("-￥0.0");
                tvPayPrice.setText("￥0.0");
            } else {
                double subDouble = Utils.subDouble(payPrice, dAmount); // 未支付的金额

                // 余额大于等于未支付的金额
                if (balanceDouble >= subDouble) {
                    // Example: 56 still unpaid and a balance of 60 puts 56.0 on the balance and
                    // shows ￥0.0 payable. With a balance of 30 instead, the entry is 30.0 and
                    // ￥26.0 remains for an external method.
                    xtPayTypeBean.setPay_amount(subDouble + "");
                    tvOverPayPrice.setText("-￥" + subDouble);
                    tvPayPrice.setText("￥0.0");
                } else {
                    xtPayTypeBean.setPay_amount(balanceDouble + "");
                    tvOverPayPrice.setText("-￥" + balanceDouble);
                    tvPayPrice.setText("￥" + Utils.subDouble(subDouble, balanceDouble));
                }
            }
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_check")), tvOverPayPrice);// 设置右侧小图标
            // 获取余额相关支付数据
            payMap.put(PAY_TYPE_MONEYPAY, xtPayTypeBean);
        } else {
            // With the balance off, unavailable or zero, the payable label is the price minus the
            // other deductions, floored at ￥0.0.
            payMap.remove(PAY_TYPE_MONEYPAY);
            tvOverPayPrice.setText("-￥0.0");
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_normal")), tvOverPayPrice);// 设置右侧小图标
            // 实付款
            if (dAmount >= payPrice) {
                tvPayPrice.setText("￥0.0");
            } else {
                tvPayPrice.setText("￥" + Utils.subDouble(payPrice, dAmount));
            }
        }
    }

    // 提交支付订单
    private void pay(String payToken) {
        // Needs a user token, and ordernumber should already hold the pre-order number. Every
        // payMap entry becomes one object with pay_code, pay_amount and pay_extend_id, and the
        // list is sent as a JSON string, for example
        // [{"pay_code":"couponpay","pay_amount":"10","pay_extend_id":"7"}]. The progress dialog
        // opens after the asynchronous request is queued.
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser == null || TextHelper.isEmpty(loginUser.getToken())) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ordernumber", ordernumber);
        map.put("token", loginUser.getToken());
        map.put("order_type", "spend");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            String key = entry.getKey();
            XTPayTypeBean value = entry.getValue();
            Map<String, String> payItem = new HashMap<>();
            payItem.put("pay_code", value.getPay_code());// 支付方式字符串
            payItem.put("pay_amount", value.getPay_amount() + "");// 支付金额
            payItem.put("pay_extend_id", value.getPay_extend_id());// 支付扩展id
            list.add(payItem);
        }
        Gson gson = new Gson();
        String payListJson = gson.toJson(list);
        map.put("payList", payListJson);
        // Holds the security-password token, or an empty string when the password-free check
        // allowed payment without one.
        map.put("pay_token", payToken);// 安全支付验证码
        HttpCom.POST(NetRequestURL.payOrderNew, mNetworkCallback, map, "payOrderNew");
        if (progressUtils != null) {
            progressUtils.showProgressDialog();
        }
    }

    /**
     * 检测是否免密支付
     */
    private void checkFreePassword() {
        // Its "checkFreePassword" response decides between the security-password popup and going
        // straight to external payment.
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser == null || TextHelper.isEmpty(loginUser.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUser.getToken());
        HttpCom.POST(NetRequestURL.checkFreePassword, mNetworkCallback, map, "checkFreePassword");
    }

    /**
     * 显示dialog
     */
    private void showConfirmDialog(String context) {
        // Cancel only closes the dialog, so the user stays on the payment screen. Confirm opens
        // the menu screen in a new task and finishes this screen without reporting a payment
        // result.
        confirmDialog = new ConfirmDialog.Builder()
                .setContent(context)
                .setTtile("提示")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去我的桌面
                        Intent intent = new Intent(GamePropsBuyActivity.this, MenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }).show(this, getFragmentManager());
    }

    /**
     * 安全密码校验
     */
    private void showSafePassword() {
        // The token produced when the password is entered is passed on to showThirdPartyPay, so
        // both account-check paths end in pay() with the right pay_token.
        PopupWindowSafePassword safePassword = new PopupWindowSafePassword(GamePropsBuyActivity.this, new SafePasswordCallback() {
            @Override
            public void safePassword(String payToken) {
                showThirdPartyPay(payToken);
            }
        });
        safePassword.showAtLocation((View) findViewById("xt_ll_heand_order_pay"), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 第三方支付
     */
    private void showThirdPartyPay(String payToken) {
        // 现存的支付金额
        double dAmount = 0.0;
        // Sums the deductions already in payMap to work out what an external method must still
        // cover.
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            XTPayTypeBean value = entry.getValue();

            dAmount = Utils.addDouble(dAmount, Double.parseDouble(value.getPay_amount()));
        }

        // Example: a price of 100 with 74 already deducted leaves 26, so the popup opens and the
        // chosen method is given 26.0. A remainder of zero or less skips the popup and submits the
        // internal deductions alone.
        if (Utils.subDouble(payPrice, dAmount) > 0) {
            final double apAmount = dAmount;
            PopupWindowThirdPartyPay thirdPartyPay = new PopupWindowThirdPartyPay(GamePropsBuyActivity.this, payTypeList, payToken, new ThirdPartyPayCallback() {
                @Override
                public void thirdPartyPay(XTPayTypeBean xtPayTypeBean, String payToken) {
                    // WeChat/Alipay pays what the internal methods leave, worked out when the popup
                    // opened.
                    xtPayTypeBean.setPay_amount(Utils.subDouble(payPrice, apAmount) + "");// 支付价格

                    // The install check applies only when payTypeList marks that method enabled.
                    // The null check comes before the unboxing of the Boolean status. A missing
                    // app shows a message and submits nothing, so the user can pick another
                    // method.
                    String payCode = xtPayTypeBean.getPay_code();
                    boolean isSupportWeChatPayment = payTypeList != null && payTypeList.containsKey(PaymentImpl.PAYMENT_METHOD_WECHAT)
                            && payTypeList.get(PaymentImpl.PAYMENT_METHOD_WECHAT) != null && payTypeList.get(PaymentImpl.PAYMENT_METHOD_WECHAT);
                    if (isSupportWeChatPayment && !PaymentImpl.getInstance().isWeChatInstalled(GamePropsBuyActivity.this) && payCode.equals(PaymentImpl.PAYMENT_METHOD_WECHAT)) {
                        ToastUtil.show(GamePropsBuyActivity.this, "未检测到微信客户端，请安装后重试。");
                    } else {
                        boolean isSupportAliPayment = payTypeList != null && payTypeList.containsKey(PaymentImpl.PAYMENT_METHOD_ALIPAY)
                                && payTypeList.get(PaymentImpl.PAYMENT_METHOD_ALIPAY) != null && payTypeList.get(PaymentImpl.PAYMENT_METHOD_ALIPAY);
                        if (isSupportAliPayment && !PaymentImpl.getInstance().isAliPayInstalled(GamePropsBuyActivity.this) && payCode.equals(PaymentImpl.PAYMENT_METHOD_ALIPAY)) {
                            ToastUtil.show(GamePropsBuyActivity.this, "未检测到支付宝客户端，请安装后重试。");
                        } else {
                            // Removing the other external code keeps a single external entry in
                            // payMap, even if the user picked a different method on an earlier
                            // attempt.
                            if (payCode.equals(PAY_TYPE_ALIPAY)) {
                                payMap.remove(PAY_TYPE_WXPAY);
                            }
                            if (payCode.equals(PAY_TYPE_WXPAY)) {
                                payMap.remove(PAY_TYPE_ALIPAY);
                            }
                            payMap.put(xtPayTypeBean.getPay_code(), xtPayTypeBean);
                            pay(payToken);// 创建支付订单
                        }
                    }
                }
            });
            thirdPartyPay.showAtLocation((View) findViewById(getId("xt_ll_heand_order_pay")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            pay(payToken);// 创建支付订单
        }
    }

    /**
     * 支付成功回调
     */
    private void successCallback() {
        // Reports success (1) to the host's payment callback, if one is registered, and closes the
        // screen.
        XTApiCallbacks.OnPaymentResultCallbacks callbacks = PaymentImpl.getInstance().getOnPaymentResultCallback();
        if (callbacks != null) {
            callbacks.onCallback(1);
        }
        finish();
    }

    /**
     * Reports failure (0) to the host's payment callback, if one is registered, and closes the
     * screen. It is used by the back icon, the back key and the failure branches of
     * analyzePayOrder.
     */
    private void failCallback() {
        XTApiCallbacks.OnPaymentResultCallbacks callbacks = PaymentImpl.getInstance().getOnPaymentResultCallback();
        if (callbacks != null) {
            callbacks.onCallback(0);
        }
        finish();
    }

}
