/*
 * Lists coupons page by page with pull-to-refresh and load-more, and lets the user claim a coupon
 * from a row. The page field is shared between the refresh listener, loadData and the
 * NetWorkCallback methods this activity implements for "preferential" responses. A page of 1
 * replaces the list, and a higher page appends to it. Failures and cancellations step page back by
 * one. Claiming a coupon uses its own anonymous callback and updates the row in place. Tapping a
 * row or the open-app link shows a confirmation dialog that opens another app through
 * Utils.openApp.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.DiscountAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：优惠券界面
 */
public class DiscountActivity extends XTBaseActivity implements NetWorkCallback {
    private static String TAG = "DiscountActivity";

    private SpringView springView;
    private ListView listView;
    private DiscountAdapter discountAdapter;
    /**
     * One-based number of the page requested last. It is set to 1 on refresh and raised before
     * each load-more request.
     */
    private int page = 1;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData, tvOpenAPP;//打开APP查看更多优惠券
    private ConfirmDialog confirmDialog;//打开APP确认框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_discount"));

        initView();
        initListener();
        loadData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        listView = (ListView) findViewById(getId("xt_discount_list_view"));
        springView = (SpringView) findViewById(getId("xt_spring_view"));
        tvOpenAPP = (TextView) findViewById(getId("xt_tv_open_app"));

        // The SimpleHeader and SimpleFooter pair with onFreshListener's onRefresh and onLoadmore.
        // Each load must end with onFinishFreshAndLoad to stop the header or footer animation.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        discountAdapter = new DiscountAdapter(this);
        listView.setAdapter(discountAdapter);

        discountAdapter.setGetCouponsCallback(new GetCouponsCallback() {
            @Override
            public void getCoupons(final DiscountBean discountBean) {

                LoginUserModel userInfo = LoginUserModel.getInstance();
                // Claiming needs a non-empty token. Without one, only a toast is shown.
                if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("token", userInfo.getToken());
                    map.put("coupon_id", discountBean.getId() + "");
                    // A separate callback keeps the claim response out of this activity's
                    // onSuccess, which only reads coupon pages.
                    HttpCom.POST(NetRequestURL.getCoupon, new NetWorkCallback() {
                        @Override
                        public void onSuccess(String result, String tag) {
                            LogUtils.logerI(TAG, "优惠券领取结果：" + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                int code = object.optInt("code");
                                if (code == 1) {
                                    ToastUtil.show(DiscountActivity.this, "领取优惠券成功");
                                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                                    //修改列表数据
                                    discountBean.setIs_receive(1);
                                    discountAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.show(DiscountActivity.this, object.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.e(TAG, tag + ":数据解析异常");
                            }
                        }

                        // Claim failures and cancellations are dropped without any message, and
                        // the row is left unclaimed.
                        @Override
                        public void onFailure(String result, String tag) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex, String tag) {

                        }
                    }, map, "getCoupon");
                } else {
                    ToastUtil.show(DiscountActivity.this, "请先登录");
                }
            }
        });
    }

    private void initListener() {
        //打开APP查看更多优惠券
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showConfirmDialog();
            }
        });
    }

    /**
     * 弹出APP确认框
     */
    private void showConfirmDialog() {
        // A new dialog is built on every call and replaces confirmDialog, so both buttons dismiss
        // the most recently shown one.
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP查看更多优惠")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        //跳转到APP
                        Utils.openApp(DiscountActivity.this, String.format(Utils.mUri, Utils.GAME_DETAILS));
                    }
                })
                .show(getParent(), getParent().getFragmentManager());
    }

    private void loadData() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            // With no login, a load-more that already raised page is undone. For example, page 3
            // becomes 2 again, while a refresh keeps page at 1. Either way no request goes out.
            if (page > 1) {
                page--;
            }
            ToastUtil.show(getApplication(), "请先登录");
        } else {
            // The capacity fits the two request parameters, token and page.
            Map<String, String> map = new HashMap<>(2);
            map.put("token", userInfo.getToken());
            map.put("page", page + "");
            HttpCom.POST(NetRequestURL.preferential, this, map, "preferential");
        }
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadmore() {
            // page is incremented before the request. It is rolled back if the request fails or is
            // cancelled, but not if it returns nothing. A further load-more after "已经到底了~" skips
            // to the next page number.
            page++;
            loadData();
        }
    };

    @Override
    public void onSuccess(String result, String tag) {
        // The spinner is stopped before anything else, on every response, including ones that
        // parse to nothing.
        springView.onFinishFreshAndLoad();
        if (tag.equals("preferential")) {
            LogUtils.logerI(TAG, "优惠券数据：" + result);
            List<DiscountBean> dataList = formatList(result);
            // On page 1 the adapter always gets the new list, even an empty one. An empty first
            // page clears earlier rows and swaps the list for the "暂无可用优惠券" panel.
            if (page == 1) {
                if (dataList.size() > 0) {
                    discountAdapter.setData(dataList);
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                } else {
                    discountAdapter.setData(dataList);
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无可用优惠券");
                    springView.setVisibility(View.GONE);
                }
            } else {
                // On later pages an empty result leaves page at the number just requested, for
                // example 4. The next load-more then asks for 5.
                if (dataList.size() > 0) {
                    discountAdapter.addData(dataList);

                } else {
                    ToastUtil.show(DiscountActivity.this, "已经到底了~");
                }
            }
        }
    }

    /**
     * 解析优惠券数据
     *
     * @param result 返回的json
     * @return 返回的list
     */
    private List<DiscountBean> formatList(String result) {
        // Returns an empty list when the code is not 1 (after toasting msg) or when parsing
        // throws. onSuccess then handles that empty list like any other empty page.
        List<DiscountBean> dataList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            if (code == 1) {
                JSONObject result1 = object.optJSONObject("data");
                // The open-app link is shown or hidden on every successful response, from the
                // "is_app_show" flag in data.
                boolean isShow = result1.optBoolean("is_app_show");
                tvOpenAPP.setVisibility(isShow ? View.VISIBLE : View.GONE);
                JSONArray data = result1.optJSONArray("list");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        DiscountBean discountBean = new DiscountBean();
                        JSONObject jsonObject = data.optJSONObject(i);
                        // Missing fields fall back to optInt's 0 and optString's empty string, so
                        // a sparse entry still becomes a bean and is never skipped.
                        int id = jsonObject.optInt("id");
                        String name = jsonObject.optString("name");
                        String amount = jsonObject.optString("amount");
                        String threshold = jsonObject.optString("threshold");
                        String begintime = jsonObject.optString("begintime");
                        String closetime = jsonObject.optString("closetime");
                        String time_limit = jsonObject.optString("time_limit");
                        int status = jsonObject.optInt("status");
                        int stock = jsonObject.optInt("stock");
                        int total = jsonObject.optInt("total");
                        String range = jsonObject.optString("range");
                        String endtime = jsonObject.optString("endtime");
                        int is_receive = jsonObject.optInt("is_receive");

                        discountBean.setId(id);
                        discountBean.setName(name);
                        discountBean.setAmount(amount);
                        discountBean.setThreshold(threshold);
                        discountBean.setBegintime(begintime);
                        discountBean.setClosetime(closetime);
                        discountBean.setTime_limit(time_limit);
                        discountBean.setStatus(status);
                        discountBean.setStock(stock);
                        discountBean.setTotal(total);
                        discountBean.setRange(range);
                        discountBean.setEndtime(endtime);
                        discountBean.setIs_receive(is_receive);
                        dataList.add(discountBean);
                    }
                }
            } else {
                ToastUtil.show(DiscountActivity.this, object.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error replaces the list with the "数据异常" panel, whichever page was being
            // loaded.
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("数据异常");
            springView.setVisibility(View.GONE);
            LogUtils.e(TAG, "优惠券数据::数据解析异常");
        }
        return dataList;
    }

    @Override
    public void onFailure(String result, String tag) {
        LogUtils.e(TAG, tag + "--->:" + result);
        if (tag.equals("preferential")) {
            // On a load-more failure, the page is rolled back (for example 2 to 1) and the loaded
            // rows stay visible with a toast. On a page-1 failure the list is replaced by the
            // "网络异常" panel. Only the load-more branch stops the spinner here.
            if (page > 1) {
                page--;
                springView.onFinishFreshAndLoad();
                ToastUtil.show(DiscountActivity.this, "网络异常");
                return;
            }
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.e(TAG, ":取消网络请求");
        if (tag.equals("preferential")) {
            // Cancellation follows the same rollback and panel rules as onFailure, so a cancelled
            // load-more can be retried at the same page number.
            if (page > 1) {
                page--;
                springView.onFinishFreshAndLoad();
                ToastUtil.show(DiscountActivity.this, "网络异常");
                return;
            }
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

}
