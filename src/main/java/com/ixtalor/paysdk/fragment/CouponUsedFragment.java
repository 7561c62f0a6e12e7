/*
 * Loads the logged-in user's coupon list from the getMyCoupon endpoint one page at a time and
 * shows it in a ListView inside a SpringView that offers pull-down refresh and pull-up load-more.
 * onCreateView sets up the views and asks for page 1 straight away. After that, the SpringView
 * listener sends a pull-down to initData and a pull-up to loadMore. Both post with this fragment
 * as the NetWorkCallback and a tag, "getMyCoupon" or "moreMyCoupon", and the three callbacks
 * branch on that tag to replace the rows or append to them. The page counter is the shared state
 * that links a load-more request to its outcome.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponUsedListAdapter;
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
 * 已使用优惠券
 */
public class CouponUsedFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = CouponUsedFragment.class.getSimpleName();
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private CouponUsedListAdapter couponUsedListAdapter;

    /**
     * One-based page index sent to the server. It is reset to 1 on every refresh. It is increased
     * before each load-more request and rolled back when that request is not sent, fails or is
     * cancelled, but not when it returns nothing.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        // initView has to run before initData, because the response callbacks use the adapter, the
        // SpringView and the no-data views that initView assigns.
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

        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // Only this listener leads to loadMore; initData is also reached directly from
        // onCreateView.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // One adapter instance is created per view, and every later refresh and load-more feeds
        // this same instance.
        couponUsedListAdapter = new CouponUsedListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponUsedListAdapter);
    }

    private void initListener() {
    }

    /**
     * As a field initializer this is assigned when the fragment is constructed, so it is already
     * non-null when onCreateView calls initView and hands it to the SpringView.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {//下拉刷新
            initData();
        }

        @Override
        public void onLoadmore() {//加载更多
            loadMore();
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        // page is reset before the login check, so even a refresh that sends nothing makes the
        // next load-more ask for page 2.
        page = 1;
        LoginUserModel  user = LoginUserModel.getInstance();
        if (user != null && !TextHelper.isEmpty(user.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            // The fixed "type" value is the same on refresh and load-more; only the page number
            // and the tag differ between the two requests.
            params.put("type", "2");
            params.put("page", page+"");
            // onSuccess, onFailure and onCancelled compare against this tag string to pick refresh
            // handling, so it must match them exactly.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "getMyCoupon");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }


    /**
     * 刷新更多
     */
    private void loadMore() {
        // The page number goes up before the login check. If the user has no token, the counter
        // is stepped back, so a later load-more does not skip a page.
        page ++ ;
        LoginUserModel user = LoginUserModel.getInstance();
        if (user != null && !TextHelper.isEmpty(user.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            params.put("type", "2");
            params.put("page", page+"");
            // This tag marks the response as a load-more, so its rows are appended instead of
            // replacing the list, and failure or cancellation steps page back.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "moreMyCoupon");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // The refresh/load animation is ended before any branching, so it stops even for a parse
        // error or a tag that neither branch handles.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        if (tag.equals("getMyCoupon")) {
            try {
                JSONObject jObj = new JSONObject(result);
                // Only a code of exactly 1 counts as success; optInt yields 0 when code is missing
                // or not numeric, which falls through to the toast of the server's msg.
                if (jObj.optInt("code") == 1) {
                    JSONArray arr = jObj.optJSONArray("data");
                    // A missing or empty data array shows the no-data view and hides the list,
                    // e.g. {"code":1,"data":[]} takes the else branch.
                    if (arr != null && arr.length() > 0) {
                        List<PcenterCouponBean> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            JSONObject jsonObject = arr.optJSONObject(i);
                            bean.setGame_name(jsonObject.optString("game_name"));
                            bean.setGame_id(jsonObject.optInt("game_id"));

                            bean.setName(jsonObject.optString("name"));
                            bean.setCoupon_id(jsonObject.optInt("coupon_id"));
                            bean.setAmount(jsonObject.optString("amount"));
                            bean.setStartfee(jsonObject.optString("startfee"));
                            // Start and end times are read with optLong, so a missing or
                            // non-numeric value becomes 0.
                            bean.setStarttime(jsonObject.optLong("starttime"));
                            bean.setEndtime(jsonObject.optLong("endtime"));
                            bean.setStatus(jsonObject.optInt("status"));
                            bean.setCondition(jsonObject.optString("condition"));
                            bean.setReasons(jsonObject.optString("reasons"));
                            bean.setRange(jsonObject.optString("range"));
                            // The endtime key is read a second time as a string for the expiry
                            // field, e.g. endtime 1234 gives endtime 1234L and expire "1234".
                            bean.setExpire(jsonObject.optString("endtime"));

                            list.add(bean);
                        }
                        // A successful refresh passes the whole parsed page to setData and makes
                        // the list visible again, which undoes any earlier no-data or
                        // network-error view.
                        couponUsedListAdapter.setData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用优惠券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-1 code a refresh leaves the current rows and visibility as they
                    // were and only toasts the message.
                    ToastUtil.show(getActivity(), jObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A malformed response body is shown the same way as an empty result, with the
                // list hidden behind the no-data text.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用优惠券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyCoupon")) {
            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.optInt("code") == 1) {
                    JSONArray arr = jObj.optJSONArray("data");
                    // An empty load-more keeps page at its increased value, so if page 3 came back
                    // empty the next pull-up asks for page 4.
                    if (arr != null && arr.length() > 0) {
                        List<PcenterCouponBean> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            JSONObject jsonObject = arr.optJSONObject(i);
                            bean.setGame_name(jsonObject.optString("game_name"));
                            bean.setGame_id(jsonObject.optInt("game_id"));

                            bean.setName(jsonObject.optString("name"));
                            bean.setCoupon_id(jsonObject.optInt("coupon_id"));
                            bean.setAmount(jsonObject.optString("amount"));
                            bean.setStartfee(jsonObject.optString("startfee"));
                            bean.setStarttime(jsonObject.optLong("starttime"));
                            bean.setEndtime(jsonObject.optLong("endtime"));
                            bean.setStatus(jsonObject.optInt("status"));
                            bean.setCondition(jsonObject.optString("condition"));
                            bean.setReasons(jsonObject.optString("reasons"));
                            bean.setRange(jsonObject.optString("range"));
                            bean.setExpire(jsonObject.optString("endtime"));

                            list.add(bean);
                        }
                        // Load-more rows go to addData and the no-data view is not touched here.
                        couponUsedListAdapter.addData(list);
                    } else {
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    // After a non-1 code, or after a parse error in the catch below, page keeps
                    // its increased value, unlike in onFailure and onCancelled.
                    ToastUtil.show(getActivity(), jObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        // A refresh failure replaces the whole list area with the network-error view. A load-more
        // failure keeps the rows, steps page back and only shows a toast.
        xt_voucher_spring.onFinishFreshAndLoad();
        if ("moreMyCoupon".equals(tag)) {
            // Worked case: a failed request for page 2 sets page back to 1, so the next pull-up
            // asks for page 2 again.
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            LogUtils.e(TAG, tag + "--->:" + errorMsg);
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
        LogUtils.e(TAG, tag + "--->:" + errorMsg);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        // A cancelled request stops the spinner and steps a load-more's page back; the visible
        // state is left untouched.
        xt_voucher_spring.onFinishFreshAndLoad();
        if ("moreMyCoupon".equals(tag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
