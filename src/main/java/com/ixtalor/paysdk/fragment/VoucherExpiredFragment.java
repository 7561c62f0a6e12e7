/*
 * Lists the user's expired vouchers (request type "3") with pages, inside a SpringView that
 * supports pull-to-refresh and load-more. A refresh resets page to 1 and sends a request keyed
 * "getMyVoucher"; load-more advances page and sends one keyed "moreMyVoucher". The fragment is its
 * own NetWorkCallback, and the key decides whether the results replace the adapter's data or are
 * appended to it. The page counter is shared by both request paths and all three callbacks. Each
 * callback first ends the spring's refresh or load animation.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.VoucherExpiredListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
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

//已过期
public class VoucherExpiredFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = VoucherExpiredFragment.class.getSimpleName();

    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private VoucherExpiredListAdapter voucherListAdapter;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * The 1-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Pulling down reloads from page 1, and pulling up asks for the next page.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData because the response callbacks use the views and the
        // adapter. The first page is requested as soon as the view is created.
        View view = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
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
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // Created empty; its content comes only from setData on refresh and addData on load-more.
        voucherListAdapter = new VoucherExpiredListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);
    }

    private void initListener() {
    }

    private void initData() {
        // Resetting here makes the next load-more ask for page 2, whatever was loaded before.
        page = 1;
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a token the method only shows a toast and sends no request.
        if (userModel == null || TextHelper.isEmpty(userModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        map.put("type", "3");                   //3：已过期
        map.put("page", page + "");
        HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "getMyVoucher");
    }

    private void loadMore() {
        // The page is incremented first and stepped back when the request then returns for lack of
        // login, fails or is cancelled, but not when it comes back empty. Example: page 2 finds no
        // data, so the next load-more asks for page 3.
        page++;
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel == null || TextHelper.isEmpty(userModel.getToken())) {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        map.put("type", "3");                   //3：已过期
        map.put("page", page + "");
        HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "moreMyVoucher");
    }

    @Override
    public void onSuccess(String res, String key) {
        xt_voucher_spring.onFinishFreshAndLoad();//刷新/加载更多完成
        LogUtils.i(TAG, key + ":" + res);
        // Responses are routed by the key passed to HttpCom.POST. Any key other than the two used
        // here is logged and otherwise ignored.
        if (key.equals("getMyVoucher")) {
            //刷新
            try {
                JSONObject object = new JSONObject(res);
                int code = object.optInt("code");
                if (code == 1) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    // A missing or empty "data" array on refresh hides the list and shows the
                    // no-data view in its place.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            // Each element becomes one bean. "endtime" is read twice: as an int
                            // for setEndtime and as a string for setExpire.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            pcenterVoucherBean.setGame_id(jsonObject.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jsonObject.optString("gamename"));
                            pcenterVoucherBean.setBalance(jsonObject.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jsonObject.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jsonObject.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jsonObject.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jsonObject.optString("endtime"));
                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }
                        // setData replaces the list, so a refresh discards any pages appended
                        // earlier.
                        voucherListAdapter.setData(pcenterVoucherBeanList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    // A code other than 1 shows the server message and leaves the current list and
                    // its visibility as they are.
                    ToastUtil.show(getActivity(), object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, key + ":数据解析异常");
                // A parse error on refresh is treated like an empty result.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期代金券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (key.equals("moreMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            pcenterVoucherBean.setGame_id(jsonObject1.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jsonObject1.optString("gamename"));
                            pcenterVoucherBean.setBalance(jsonObject1.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jsonObject1.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jsonObject1.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jsonObject1.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jsonObject1.optString("endtime"));
                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }
                        // addData appends this page below the ones already shown.
                        voucherListAdapter.addData(pcenterVoucherBeanList);
                    } else {
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, key + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String key) {
        //网络异常
        xt_voucher_spring.onFinishFreshAndLoad();//刷新/加载更多完成
        LogUtils.e(TAG, key + "--->:" + error);
        // A network error on load-more keeps the list on screen and steps page back; any other
        // network error hides the list.
        if ("moreMyVoucher".equals(key)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String key) {
        xt_voucher_spring.onFinishFreshAndLoad();//刷新/加载更多完成
        // Only a cancelled load-more steps the page back; a cancelled refresh leaves page at 1.
        if ("moreMyVoucher".equals(key)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }

}
