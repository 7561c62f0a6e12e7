/*
 * Drives the order-payment screen: it creates a spend order on the server, lists the payment
 * methods the server returns, and lets the user combine vouchers with at most one third-party
 * method per pay_type before submitting. Voucher picks come back from XTChooseVoucherActivity
 * through onActivityResult and lower payPrice; third-party picks are toggled on the list rows.
 * Both selections are merged into mapVoucher, which the pay button validates and turns into the
 * PayOrder request. Every network reply arrives in mNetWorkCallback, which routes it by the tag
 * string given to HttpCom.POST. The game learns the outcome through the payment result callback
 * held by PaymentImpl.
 */
package com.ixtalor.paysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.adapter.PayTypeListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.callback.InputPasswordCallback;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.InputPasswordDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.payment.PaymentImpl;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Relies on PaymentImpl already holding an OrderInfo before the screen starts, and on the server's
 * CreateSpendOrder reply before any list row can be clicked, because payTypeBeans is only filled
 * there.
 */
public class XTChoosePayActivityOrder extends XTBaseActivity implements Serializable {
    private Context mContext;
    /**
     * Server-side order number from the CreateSpendOrder reply; until it arrives it stays empty,
     * and that empty value is what PayOrder would send.
     */
    private String orderNumber = "";

    private ListView payTypeListView;
    private List<PayTypeBean> payTypeBeans;
    private PayTypeListAdapter payTypeAdapter;
    private TextView tvBack;
    private TextView tvOrderId;
    private TextView tvCommodityId;
    private TextView tvPrice;
    private TextView tvGameName;
    private TextView tvPay;

    /**
     * Request code for XTChooseVoucherActivity; onActivityResult only applies voucher picks when
     * this code comes back with result code 1.
     */
    private static int START_ACTIVITY_CODE = 100;
    private static int START_PAY_ACTIVITY_CODE = 200;
    private OrderInfo orderInfo;
    private double payPrice; // 实际支付价格
    private static String TAG = XTChoosePayActivityOrder.class.getSimpleName();
    /**
     * Merged selection that the pay button and payProcess read; it is rebuilt from the two maps
     * below after every change, so it should never be edited on its own.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucher = new ConcurrentHashMap<>();
    /**
     * Third-party methods ticked on the list; each maps to an empty voucher list, so their
     * pay_extend_id is sent empty.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforthird = new ConcurrentHashMap<>();
    /**
     * Voucher methods with the vouchers chosen in XTChooseVoucherActivity; the sum of those
     * vouchers sets payPrice.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforcoupon = new ConcurrentHashMap<>();
    private ConfirmDialog confirmDialog;
    private String token = "";
    private String uid = "";
    private InputPasswordDialog inputPasswordDialog;
    private ProgressUtils progressUtils;
    /**
     * Time of the last accepted pay click, used to ignore taps that come less than 1000 ms after
     * it.
     */
    private long lastTiem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it loads orderInfo, which createOrder in initData reads,
        // and it finds the views that initListener attaches handlers to.
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_choose_pay_order"));
        mContext = this;
        progressUtils = new ProgressUtils(this);
        initView();
        initListener();
        initData();
    }

    /**
     * Fills the header from the PaymentImpl order; payPrice starts at the full product price and
     * only drops once vouchers are chosen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_order_tv_back"));

        tvOrderId = (TextView) findViewById(getId("xt_order_tv_order_id"));
        tvCommodityId = (TextView) findViewById(getId("xt_order_tv_commodity_id"));
        tvPrice = (TextView) findViewById(getId("xt_order_tv_price"));
        tvGameName = (TextView) findViewById(getId("xt_order_tv_game_name"));
        payTypeListView = (ListView) findViewById(getId("xt_order_list_view"));
        tvPay = (TextView) findViewById(getId("xt_order_tv_pay"));

        // 支付实体类
        orderInfo = PaymentImpl.getInstance().getOrderInfo();
        // 支付价格
        payPrice = orderInfo.getProductPrice();
        tvCommodityId.setText(orderInfo.getProductName());
        tvPrice.setText("￥" + orderInfo.getProductPrice());
        tvGameName.setText(orderInfo.getGameName());
        // Same label format that onActivityResult rewrites whenever the voucher total changes the
        // amount due.
        tvPay.setText("￥" + payPrice + "去支付");
    }

    private void initListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within one second of the last accepted tap are dropped, so a double tap
                // cannot post PayOrder twice.
                if ((System.currentTimeMillis() - lastTiem) > 1000) {
                    lastTiem = System.currentTimeMillis();
                    if (mapVoucher != null && mapVoucher.size() > 0) {
                        // checkPayType runs before the price check, so its duplicate-type toast
                        // can appear even when the price check then shows its own message.
                        boolean checkPayType = checkPayType(mapVoucher);
                        // Payment may go ahead when vouchers cover the whole price (payPrice 0 or
                        // below) or when at least one third-party method is chosen to pay the
                        // rest; otherwise the user is told the vouchers fall short.
                        if (payPrice <= 0 || checkPrice(mapVoucher)) {
                            if (checkPayType) {
                                // If any voucher method is selected, the flow detours through
                                // getUserInfo, analyzeUserInfor and the password dialog, which
                                // then calls payProcess; a third-party-only selection pays at
                                // once.
                                boolean securityCode = securityCode(mapVoucher);
                                if (securityCode) {  // 查询用户安全密码是否存在
                                    getUserInfo();
                                } else {
                                    payProcess(mapVoucher); //支付
                                }
                            }
                        } else {
                            ToastUtil.show(mContext, "抵用券金额不足,请选择第三方支付");
                        }
                    } else {
                        ToastUtil.show(mContext, "请选择至少一种支付方式");
                    }
                }
            }
        });

        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * has_choose 为 1 时选择抵用券，为 0 时勾选第三方支付
             * */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checkbox is read and toggled through the holder the adapter stored as
                // the view tag, not through the bean.
                PayTypeListAdapter.PayTypeListHolder viewHolder = (PayTypeListAdapter.PayTypeListHolder) view.getTag();
                PayTypeBean payTypeBean = payTypeBeans.get(position);
                // Integer.parseInt throws on a has_choose value that is not numeric; only 1 and 0
                // are handled here, and any other value does nothing.
                int choose = Integer.parseInt(payTypeBean.getHas_choose());
                if (choose == 1) { // 带有选择项
                    // The current picks for this method, which are null the first time, are passed
                    // in so the voucher screen can show them as already chosen.
                    List<VoucherBean> voucherBeans = mapVoucherforcoupon.get(payTypeBean);
                    startActivityForResult(new Intent(XTChoosePayActivityOrder.this, XTChooseVoucherActivity.class)
                            .putExtra("position", position)
                            .putExtra("orderNumber", orderNumber)
                            .putExtra("payTypeBean", payTypeBean)
                            .putExtra("max_choose_num", payTypeBean.getMax_choose_num())
                            .putExtra("voucherBeans", (Serializable) voucherBeans)
                            .putExtra("sub_type", payTypeBean.getPay_code())  // 支付方式约束
                            , START_ACTIVITY_CODE);
                } else if (choose == 0) { // 可以选择第三方支付
                    // Third-party rows only respond while something is left to pay; once vouchers
                    // cover the price, the row is forced unticked and disabled.
                    if (payPrice > 0) {
                        // With no third-party method chosen yet, the tap simply toggles this row
                        // and stores the remaining amount on it.
                        if (mapVoucherforthird.size() == 0) { // 在map中不存在第三方支付方式,同时需考虑同一支付方式下的 pay_type 是否相同
                            if (viewHolder.cbPayTypeCheckBox.isChecked()) {
                                viewHolder.cbPayTypeCheckBox.setChecked(false);
                                mapVoucherforthird.remove(payTypeBean);
                            } else {
                                viewHolder.cbPayTypeCheckBox.setChecked(true);
                                payTypeBean.setPay_amount(payPrice + ""); // 设置剩余支付金额
                                mapVoucherforthird.put(payTypeBean, new ArrayList<>());
                            }
                        } else { // 判断pay_type是否相同
                            // Clicking an already-ticked row also matches itself here. For
                            // example, with a method of pay_type A ticked, tapping it again finds
                            // A, sees the box checked and unticks it, while tapping another A-type
                            // row leaves it unticked and shows a toast.
                            boolean sameType = false;
                            for (PayTypeBean keySet : mapVoucherforthird.keySet()) {
                                String pay_type = keySet.getPay_type();
                                if (payTypeBean.getPay_type().equals(pay_type)) {
                                    sameType = true;
                                }
                            }
                            if (sameType) {
                                if (viewHolder.cbPayTypeCheckBox.isChecked()) {
                                    viewHolder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                } else {
                                    viewHolder.cbPayTypeCheckBox.setChecked(false);
                                    ToastUtil.show(XTChoosePayActivityOrder.this, "请先取消同类型的支付方式");
                                }
                            } else {
                                if (viewHolder.cbPayTypeCheckBox.isChecked()) {
                                    viewHolder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                } else {
                                    viewHolder.cbPayTypeCheckBox.setChecked(true);
                                    payTypeBean.setPay_amount(payPrice + ""); // 设置剩余支付金额
                                    mapVoucherforthird.put(payTypeBean, new ArrayList<>());
                                }
                            }
                        }
                    } else {
                        viewHolder.cbPayTypeCheckBox.setChecked(false);
                        viewHolder.cbPayTypeCheckBox.setEnabled(false);
                    }
                    // Rebuilds the merged selection from scratch so that removals from either map
                    // also disappear from mapVoucher.
                    mapVoucher.clear();
                    mapVoucher.putAll(mapVoucherforthird);
                    mapVoucher.putAll(mapVoucherforcoupon);
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back label counts as a failed payment for the game callback.
                finish();
                failCallback();
            }
        });
    }

    /**
     * Reads the login token and sub-user uid from their singletons; without both, no order is
     * created and the list stays empty.
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        token = loginUserModel.getToken();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        uid = loginSubUserModel.getUid();

        if (token == null || uid == null || TextHelper.isEmpty(uid) || TextHelper.isEmpty(token)) {
            ToastUtil.show(XTChoosePayActivityOrder.this, "用户未登录");
        } else {
            createOrder(uid, token);
        }
    }

    /**
     * Builds the PayOrder request from the given selection; token and uid are re-read from the
     * login singletons, so a logout since initData stops the request.
     */
    private void payProcess(Map<PayTypeBean, List<VoucherBean>> mapVoucher) {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        token = loginUserModel.getToken();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        uid = loginSubUserModel.getUid();

        if (token == null || uid == null || TextHelper.isEmpty(uid) || TextHelper.isEmpty(token)) {
            ToastUtil.show(XTChoosePayActivityOrder.this, "用户未登录");
        } else {
            if (mapVoucher != null && mapVoucher.size() > 0) {
                // The form carries ordernumber, token, order_type "spend", an optional
                // pay_password and payList, a JSON array with one object per selected method.
                Map<String, String> map = new HashMap<>();
                map.put("ordernumber", orderNumber);
                map.put("token", loginUserModel.getToken());
                map.put("order_type", "spend");

                List<Map<String, String>> list = new ArrayList<>();
                for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
                    // Every has_choose 1 method writes to the same pay_password key, so the value
                    // of the last one iterated is sent; showInpurSecondaryPwd gives them all the
                    // same password.
                    if (Integer.parseInt(payTypeBean.getHas_choose()) == 1) { // 抵用券支付需附带安全密码
                        map.put("pay_password", payTypeBean.getSecondaryPwd());
                    }
                    List<VoucherBean> voucherBeans = mapVoucher.get(payTypeBean);
                    String pay_extend_id = "";
                    // Voucher ids are joined with commas. For ids 12, 15 and 20 the result is
                    // "12,15,20"; a third-party method has an empty list and sends an empty
                    // string.
                    if (voucherBeans != null && voucherBeans.size() > 0) {
                        for (int i = 0; i < voucherBeans.size(); i++) {
                            if (i == 0) {
                                pay_extend_id = voucherBeans.get(i).getId() + "";
                            } else {
                                pay_extend_id += "," + voucherBeans.get(i).getId();
                            }
                        }
                    }
                    Map<String, String> payMap = new HashMap<>();
                    payMap.put("pay_code", payTypeBean.getPay_code());
                    payMap.put("pay_amount", payTypeBean.getPay_amount() + "");
                    payMap.put("pay_extend_id", pay_extend_id);
                    list.add(payMap);
                }
                // Gson serialises the list of maps into an array such as
                // [{"pay_code":...,"pay_amount":...,"pay_extend_id":...}] that is sent as a single
                // form field.
                Gson gson = new Gson();
                String json = gson.toJson(list);
                map.put("payList", json);
                HttpCom.POST(NetRequestURL.payOrder, mNetWorkCallback, map, "PayOrder");
                // The progress dialog opened here is closed only by the PayOrder branch of
                // mNetWorkCallback, on success or on failure.
                if (progressUtils != null) {
                    progressUtils.showProgressDialog();
                }
            } else {
                LogUtils.i(TAG, "请选择支付方式");
            }
        }
    }

    /**
     * Returns true as soon as any selected method has has_choose above 0, meaning a voucher is
     * involved and the security password has to be collected first.
     */
    private boolean securityCode(Map<PayTypeBean, List<VoucherBean>> mapVoucher) { // 查询用户安全密码 true ,直接支付 false
        for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
            if (Integer.parseInt(payTypeBean.getHas_choose()) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects a selection where two methods share a pay_type. For example, pay types A, B, A fail
     * on the second A and show a toast; an empty map passes.
     */
    private boolean checkPayType(Map<PayTypeBean, List<VoucherBean>> mapVoucher) { // true通过， false不通过
        List<String> payTypes = new ArrayList<>();
        for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
            String pay_type = payTypeBean.getPay_type();
            if (payTypes.contains(pay_type)) {
                ToastUtil.show(mContext, "同一类型支付方式只能选一种");
                return false;
            }
            payTypes.add(pay_type);
        }
        return true;
    }

    /**
     * Returns true when at least one selected method has has_choose 0, meaning a third-party
     * method will pay the remainder.
     */
    private boolean checkPrice(Map<PayTypeBean, List<VoucherBean>> mapVoucher) { // 已选第三方支付 true ,未选 false
        for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
            if (Integer.parseInt(payTypeBean.getHas_choose()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared yes/no prompt used when the account lacks a bound phone or a security password;
     * cancelling only closes the prompt.
     */
    private void showConfirmDialog(String context) {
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
                }).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming opens MenuActivity in a new task and closes this screen
                        // without calling the payment result callback.
                        Intent intent = new Intent(mContext, MenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        finish();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }).show(mContext, getFragmentManager());
    }

    /**
     * Collects the security password needed for voucher payments and, once it is accepted, submits
     * the payment itself.
     */
    private void showInpurSecondaryPwd() {
        inputPasswordDialog = new InputPasswordDialog.Builder()
                .setInputPasswordCallback(new InputPasswordCallback() {
                    @Override
                    public void inptuPassword(String password) {
                        // A password is accepted only if it is non-empty and at least 6 characters
                        // long; otherwise the dialog stays open with a format toast.
                        if (!TextHelper.isEmpty(password) && password.length() >= 6) {
                            // The password is stored on every voucher-type bean so that payProcess
                            // can read it back from any of them.
                            for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
                                int hasChoose = Integer.parseInt(payTypeBean.getHas_choose());
                                if (hasChoose > 0) {
                                    payTypeBean.setSecondaryPwd(password);
                                }
                            }
                            payProcess(mapVoucher);
                            if (inputPasswordDialog != null) {
                                inputPasswordDialog.dismiss();
                            }
                        } else {
                            ToastUtil.show(mContext, "安全密码格式错误");
                        }
                    }
                })
                .show(mContext, getFragmentManager());
    }

    /**
     * Single handler for all three requests; the tag string given to HttpCom.POST selects which
     * parser or error message applies.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String code) {
            LogUtils.i(TAG, code + ":请求成功:" + result);
            // The branches use separate if statements rather than else-if, but each tag matches
            // only one of them.
            if (code.equals("CreateSpendOrder")) {
                analyzeCreateOrder(result);
            }
            if (code.equals("GetUserInfo")) {
                analyzeUserInfor(result);
            }
            if (code.equals("PayOrder")) {
                // The dialog is closed before parsing, so it goes away even if the reply cannot be
                // parsed.
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                analyzePayOrder(result);
            }
        }

        @Override
        public void onFailure(String ex, String code) {
            if (code.equals("CreateSpendOrder")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  创建预支付订单失败:" + ex);
            }
            if (code.equals("GetUserInfo")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  获取个人信息失败:" + ex);
            }
            if (code.equals("PayOrder")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  支付失败:" + ex);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String code) {
            LogUtils.i(TAG, code + "---onCancelled:");
        }
    };


    /**
     * Uses the cached token and uid from initData or payProcess and asks the server whether the
     * account has a phone and a security password.
     */
    private void getUserInfo() {
        if (token == null || uid == null || TextHelper.isEmpty(uid) || TextHelper.isEmpty(token)) {
            LogUtils.e(TAG, "用户未登录");
            ToastUtil.show(mContext, "用户未登录");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "GetUserInfo");
        }
    }

    /**
     * Sends the OrderInfo fields with the login identity; the reply is parsed in
     * analyzeCreateOrder.
     */
    private void createOrder(String uid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("cpnumber", orderInfo.getCpNumber());
        map.put("orderamount", orderInfo.getProductPrice() + "");
        map.put("goods_name", orderInfo.getProductName());
        map.put("goods_desc", orderInfo.getProductDesc());
        map.put("uid", uid);
        map.put("token", token);
        HttpCom.POST(NetRequestURL.createSpendOrder, mNetWorkCallback, map, "CreateSpendOrder");
    }

    /**
     * On code 1, stores the order number and builds one PayTypeBean per payList entry for the
     * adapter; other codes go to ResponseCodeUtil, and parse errors are only logged.
     */
    private void analyzeCreateOrder(String result) {
        LogUtils.i(TAG, "创建预支付订单返回数据:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                orderNumber = jsonObject1.optString("ordernumber");
                tvOrderId.setText("订单号：" + orderNumber);
                // 支付方式
                JSONArray payList = jsonObject1.optJSONArray("payList");
                if (payList != null && payList.length() > 0) {
                    // payTypeBeans is created only when payList has entries, so with an empty list
                    // the row clicks and onActivityResult have no data to index.
                    payTypeBeans = new ArrayList<>();
                    for (int i = 0; i < payList.length(); i++) {
                        JSONObject payInfo = payList.optJSONObject(i);
                        PayTypeBean payTypeBean = new PayTypeBean();
                        payTypeBean.setPay_code(payInfo.optString("pay_code"));
                        payTypeBean.setPay_code_name(payInfo.optString("pay_code_name"));
                        payTypeBean.setPay_type(payInfo.optString("pay_type"));
                        payTypeBean.setMust_pwd(payInfo.optString("must_pwd"));
                        payTypeBean.setHas_choose(payInfo.optString("has_choose"));
                        payTypeBean.setMax_choose_num(payInfo.optString("max_choose_num"));
                        payTypeBean.setIcon(payInfo.optString("icon"));
                        payTypeBean.setTotal(payInfo.optInt("total"));
                        // The row's secondary text starts as the count of usable vouchers;
                        // onActivityResult swaps it for the chosen count and restores it when
                        // nothing is chosen.
                        payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");
                        payTypeBeans.add(payTypeBean);
                    }
                    // The adapter gets the same list instance, so later changes to the beans show
                    // after refreshData.
                    payTypeAdapter = new PayTypeListAdapter(this, payTypeBeans, orderNumber);
                    payTypeListView.setAdapter(payTypeAdapter);
                } else {
                    ToastUtil.show(this, "没有可用支付方式");
                }
            } else {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "创建预支付订单返回数据解析异常");
        }
    }

    /**
     * Decides the next step before a voucher payment: no bound phone or no security password leads
     * to a prompt, otherwise the password dialog opens.
     */
    private void analyzeUserInfor(String result) {
        LogUtils.i(TAG, "用户信息数据:" + result);
        try {
            JSONObject object_data = new JSONObject(result);
            JSONObject dataJSONObject = object_data.optJSONObject("data");
            int code = object_data.optInt("code");
            // data is read before code is checked, so on a failed reply without data
            // dataJSONObject may be null but is not used.
            if (code == 1) {
                JSONObject userInfoJSONObject = dataJSONObject.optJSONObject("userInfo");
                String mobile = userInfoJSONObject.optString("mobile");
                int has_password = userInfoJSONObject.optInt("has_password");
                // The phone check comes first: an account with no phone gets the bind prompt even
                // if it has a password.
                if (TextHelper.isEmpty(mobile)) {
                    showConfirmDialog("还未绑定手机号，现在去绑定？");
                } else {
                    if (has_password == 1) {
                        showInpurSecondaryPwd();
                    } else {
                        showConfirmDialog("还未设置安全密码，现在去设置？");
                    }
                }
            } else {
                String msg = object_data.optString("msg");
                // Only code 1001 is passed to ResponseCodeUtil; every other failure is just logged
                // with the server message.
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
                }
                LogUtils.e(TAG, "个人信息获取失败" + msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "个人信息获取异常");
            e.printStackTrace();
        }
    }

    /**
     * On code 1, each data entry whose result is not the string "true" is kept as a PayInfo and
     * handed to webPay; if every entry reports "true", the payment is already complete.
     */
    private void analyzePayOrder(String result) {
        LogUtils.i(TAG, "订单支付请求返回数据:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // A code 1 reply with no data array is treated as a failure, like a non-1 code.
            if (code == 1) {
                if (jsonArray != null && jsonArray.length() > 0) {
                    // websdk
                    ArrayList<PayInfo> payUrl = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if (jsonObject1 != null) {
                            String name = jsonObject1.optString("name");
                            String result1 = jsonObject1.optString("result");
                            // Entries equal to "true" are settled methods, and anything else is
                            // taken as a result for webPay to handle.
                            if (!result1.equals("true")) {
                                PayInfo payInfo = new PayInfo();
                                payInfo.setName(name);
                                payInfo.setResult(result1);
                                payUrl.add(payInfo);
                            }
                        }
                    }

                    if (!payUrl.isEmpty()) {
                        // webPay keeps only this callback, so the game's one is passed the web result.
                        final XTApiCallbacks.OnPaymentResultCallbacks gameCallback = PaymentImpl.getInstance().getOnPaymentResultCallback();
                        XTApi.payment().webPay(this, payUrl, new XTApiCallbacks.OnPaymentResultCallbacks() {
                            @Override
                            public void onCallback(int code) {
                                if (gameCallback != null) {
                                    gameCallback.onCallback(code);
                                }
                                finish();
                            }
                        });
                    } else {
                        // All methods succeeded on the server, so the game is told 1 and the
                        // screen closes.
                        successCallback();
                        finish();
                    }
                } else {
                    // Failures report 0 to the game and show the server's message, but the screen
                    // stays open so the user can try again.
                    failCallback();
                    ToastUtil.show(mContext, jsonObject.optString("msg"));
                }
            } else {
                failCallback();
                ToastUtil.show(mContext, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "支付结果解析异常");
        }
    }

    /**
     * Reports 1 to the game's payment callback held by PaymentImpl; it is called without a null
     * check.
     */
    private void successCallback() {
        PaymentImpl.getInstance().getOnPaymentResultCallback().onCallback(1);
    }

    /**
     * Reports 0 to the same callback; it is reached from the back label, the Back key and failed
     * PayOrder replies.
     */
    private void failCallback() {
        PaymentImpl.getInstance().getOnPaymentResultCallback().onCallback(0);
    }

    /**
     * Applies voucher picks from XTChooseVoucherActivity, recomputes the amount due and enables or
     * disables the third-party rows to match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The voucher screen signals a pick with result code 1, not RESULT_OK, so any other result
        // leaves the selection unchanged.
        if (requestCode == START_ACTIVITY_CODE && resultCode == 1) {
            int position = data.getIntExtra("position", -1);
            ArrayList<VoucherBean> voucherBeans = (ArrayList<VoucherBean>) data.getSerializableExtra("voucher_info");
            // position is the row index sent out in onItemClick; the -1 default would make get
            // throw, so the voucher screen must send it back.
            PayTypeBean payTypeBean = payTypeBeans.get(position);
            if (voucherBeans != null && voucherBeans.size() > 0) {
                payTypeBean.setStrSelect("选中" + voucherBeans.size() + "张劵");
                mapVoucherforcoupon.put(payTypeBean, voucherBeans);
            } else {
                payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");
                mapVoucherforcoupon.remove(payTypeBean);
            }

            // Example: price 30 with vouchers worth 10 gives d 20, so third-party rows show 20;
            // vouchers worth 10 and 25 give 35, so d is -5 and the remaining-price branch sets
            // payPrice to 0.
            double m = totalAmount(mapVoucherforcoupon);
            double d = Utils.getFormat(orderInfo.getProductPrice() - m);
            // d is the price minus the voucher total after Utils.getFormat; only a positive
            // remainder keeps third-party payment available.
            if (d > 0) {
                payPrice = d;
                for (int i = 0; i < payTypeBeans.size(); i++) { // 更改第三方支付的背景灰否问题
                    PayTypeBean payType = payTypeBeans.get(i);
                    int has_choose = Integer.parseInt(payType.getHas_choose());
                    // Rows with has_choose 0 or below (the third-party methods) are re-enabled and
                    // given the new amount.
                    if (has_choose <= 0) {
                        payType.setEnabled(true);
                        payType.setPay_amount(payPrice + "");
                    }
                }
            } else {
                // Vouchers cover everything. Rows with has_choose 0 or below are disabled and
                // removed from the third-party map.
                payPrice = 0;
                for (int i = 0; i < payTypeBeans.size(); i++) { // 更改第三方支付的背景灰否问题
                    PayTypeBean payType = payTypeBeans.get(i);
                    int has_choose = Integer.parseInt(payType.getHas_choose());
                    if (has_choose <= 0) {
                        payType.setEnabled(false);
                        mapVoucherforthird.remove(payType);
                    }
                }
            }
            // Here coupon picks are merged first and third-party picks second, the reverse of
            // onItemClick, so a key present in both maps ends up with the later map's value.
            mapVoucher.clear();
            mapVoucher.putAll(mapVoucherforcoupon);
            mapVoucher.putAll(mapVoucherforthird);

            // refreshData re-renders the rows so the enabled flags and select text set above
            // become visible.
            tvPay.setText("￥" + payPrice + "去支付");
            payTypeAdapter.refreshData(payTypeBeans);
        } else if (requestCode == 2000) {
            finish();
        }
    }

    /**
     * Sums getMoney over the vouchers of keys with has_choose above 0. For example, vouchers of 5
     * and 8 give 13, and an empty map gives 0.
     */
    private double totalAmount(ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforcoupon) {
        double money = 0;
        for (PayTypeBean key : mapVoucherforcoupon.keySet()) {
            int has_choose = Integer.parseInt(key.getHas_choose());
            if (has_choose > 0) {
                List<VoucherBean> voucherBeans = mapVoucherforcoupon.get(key);
                if (voucherBeans != null && voucherBeans.size() > 0) {
                    for (int i = 0; i < voucherBeans.size(); i++) {
                        VoucherBean voucherBean = voucherBeans.get(i);
                        money += voucherBean.getMoney();
                    }
                }
            }
        }
        return money;
    }

    /**
     * The Back key is still passed to super, so the default Back behaviour continues after the
     * failure is reported.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key reports failure to the payment callback before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        return super.onKeyDown(keyCode, event);
    }

}
