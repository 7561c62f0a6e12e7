/*
 * Lists the user's expired coupons (request type "3") in a ListView inside a SpringView that
 * supports pull-to-refresh and load-more. initData resets page to 1 and requests with the tag
 * "getMyCoupon"; loadMore increments page and requests with the tag "moreMyCoupon". onSuccess
 * replaces the adapter's data for the first tag and appends to it for the second. Failures and
 * cancellations of a load-more roll page back so the same page is asked for again. An empty or
 * failed first page hides the list and shows the no-data layout instead.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponExpiredListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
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
 * 优惠券 -- 已失效优惠券
 */
public class CouponExpiredFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "CouponExpiredFragment";
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    /**
     * One-based number of the page last requested. For example, a refresh sets 1 and two
     * load-mores reach 3; if the third fails, page drops back to 2 and the next load-more asks for
     * 3 again.
     */
    private int page = 1;
    private CouponExpiredListAdapter couponExpiredListAdapter;// 已过期优惠券适配器
    private RelativeLayout layoutNoDataRoot; // 没有优惠券显示布局
    private TextView tvNoData;//显示暂无数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with the unused-coupon screen; only the text and data differ.
        View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        xt_voucher_spring = (SpringView) view.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = (ListView) view.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));
        // onFreshListener is a field initialised when the fragment is constructed, so it already
        // exists by the time it is registered here.
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));
        // One adapter lives for the fragment's lifetime; refreshes call setData and load-mores
        // call addData on it.
        couponExpiredListAdapter = new CouponExpiredListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponExpiredListAdapter);
    }

    private void initListener() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs on creation and on every pull-to-refresh, always restarting from page 1. Without a
        // token it only shows a toast and sends nothing.
        page = 1;
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextHelper.isEmpty(userModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userModel.getToken());
            map.put("type", "3");
            map.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, map, "getMyCoupon");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    /*下拉刷新与上拉加载*/
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /*加载更多数据*/
    private void loadMore() {
        // Increments page before sending; if there is no token, the next branch undoes the
        // increment.
        page++;
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextHelper.isEmpty(userModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userModel.getToken());
            map.put("type", "3");
            map.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, map, "moreMyCoupon");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }


    @Override
    public void onSuccess(String response, String tag) {
        // Ends the refresh or load indicator first, whatever the tag.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + response);
        if (tag.equals("getMyCoupon")) {
            try {
                JSONObject dataObject = new JSONObject(response);
                int code = dataObject.optInt("code");
                if (code == 1) {
                    JSONArray dataArray = dataObject.optJSONArray("data");
                    // A missing or empty array on the first page shows the "no expired coupons"
                    // text, hides the list and returns without touching the adapter.
                    if (dataArray == null || dataArray.length() <= 0) {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期优惠券");
                        xt_voucher_spring.setVisibility(View.GONE);
                        return;
                    }
                    // Each entry maps to a PcenterCouponBean. endtime is read twice: as a long
                    // into endtime and as a string into expire.
                    List<PcenterCouponBean> couponList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        PcenterCouponBean couponBean = new PcenterCouponBean();
                        JSONObject couponObject = dataArray.optJSONObject(i);
                        couponBean.setGame_name(couponObject.optString("game_name"));
                        couponBean.setGame_id(couponObject.optInt("game_id"));
                        couponBean.setName(couponObject.optString("name"));
                        couponBean.setCoupon_id(couponObject.optInt("coupon_id"));
                        couponBean.setAmount(couponObject.optString("amount"));
                        couponBean.setStartfee(couponObject.optString("startfee"));
                        couponBean.setStarttime(couponObject.optLong("starttime"));
                        couponBean.setEndtime(couponObject.optLong("endtime"));
                        couponBean.setStatus(couponObject.optInt("status"));
                        couponBean.setCondition(couponObject.optString("condition"));
                        couponBean.setReasons(couponObject.optString("reasons"));
                        couponBean.setRange(couponObject.optString("range"));
                        couponBean.setExpire(couponObject.optString("endtime"));//到期日期
                        couponList.add(couponBean);
                    }
                    // Replaces the list contents, then makes the list visible again in case an
                    // earlier load had hidden it.
                    couponExpiredListAdapter.setData(couponList);
                    layoutNoDataRoot.setVisibility(View.GONE);
                    xt_voucher_spring.setVisibility(View.VISIBLE);
                } else {
                    // A code other than 1 only shows a toast; the current list and visibility stay
                    // as they were.
                    String msg = dataObject.optString("msg");
                    ToastUtil.show(getActivity(), msg);
                }
            } catch (JSONException e) {
                // A parse error on the first page is shown the same way as an empty result.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期优惠券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyCoupon")) {
            try {
                JSONObject dataObject = new JSONObject(response);
                int code = dataObject.optInt("code");
                if (code == 1) {
                    JSONArray dataArray = dataObject.optJSONArray("data");
                    // An empty load-more page shows "no more" and returns. page keeps its
                    // incremented value here.
                    if (dataArray == null || dataArray.length() <= 0) {
                        ToastUtil.show(getActivity(), "没有更多了~");
                        return;
                    }
                    List<PcenterCouponBean> couponList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        PcenterCouponBean couponBean = new PcenterCouponBean();
                        JSONObject couponObject = dataArray.optJSONObject(i);
                        couponBean.setGame_name(couponObject.optString("game_name"));
                        couponBean.setGame_id(couponObject.optInt("game_id"));
                        couponBean.setName(couponObject.optString("name"));
                        couponBean.setCoupon_id(couponObject.optInt("coupon_id"));
                        couponBean.setAmount(couponObject.optString("amount"));
                        couponBean.setStartfee(couponObject.optString("startfee"));
                        couponBean.setStarttime(couponObject.optLong("starttime"));
                        couponBean.setEndtime(couponObject.optLong("endtime"));
                        couponBean.setStatus(couponObject.optInt("status"));
                        couponBean.setCondition(couponObject.optString("condition"));
                        couponBean.setReasons(couponObject.optString("reasons"));
                        couponBean.setRange(couponObject.optString("range"));
                        couponBean.setExpire(couponObject.optString("endtime"));//到期日期
                        couponList.add(couponBean);
                    }
                    // Appends the new page to the entries already shown.
                    couponExpiredListAdapter.addData(couponList);
                } else {
                    String msg = dataObject.optString("msg");
                    ToastUtil.show(getActivity(), msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // A failed load-more only rolls back page and shows a toast, keeping the list. A failed
        // first load hides the list and shows the network-error text.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + error);
        if ("moreMyCoupon".equals(tag)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        // Only a cancelled load-more rolls back page; a cancelled first load leaves the screen
        // unchanged.
        xt_voucher_spring.onFinishFreshAndLoad();
        if ("moreMyCoupon".equals(tag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }

}
