/*
 * Lists vouchers fetched with type "2", one page at a time, with pull-down refresh and pull-up
 * paging. initView wires a SpringView whose gestures call initData or loadMore, and both post to
 * the same endpoint with this fragment receiving the reply. The flag passed with each request,
 * "getMyVoucher" or "moreMyVoucher", decides in onSuccess whether the parsed rows replace the
 * adapter contents or are appended to them. The page counter is the state carried between request
 * and reply; failure and cancel callbacks adjust it, and all callbacks update the views bound in
 * initView.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.VoucherUsedListAdapter;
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

public class VoucherUsedFragment extends XTBaseFragment implements NetWorkCallback {
    /**
     * Tag used for every log line below.
     */
    private static String TAG = VoucherUsedFragment.class.getSimpleName();
    /**
     * Holds the list and drives both pull gestures; it is hidden entirely while the no-data panel
     * is visible.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    /**
     * Panel shown instead of the list when there is nothing to show or the network failed;
     * tvNoData holds its text.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * setData replaces the rows for a first page, and addData adds to them for later pages.
     */
    private VoucherUsedListAdapter voucherListAdapter;
    /**
     * This is the page number sent with each request. It is reset to 1 on refresh and incremented
     * before each load-more, so after two pull-ups it reads 3. An empty load does not roll it
     * back, while a failed load-more does.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        // Views are bound before the first request, since every reply callback touches them.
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
        // Pull-down then reaches initData and pull-up reaches loadMore through this listener.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));
        //列表适配器
        voucherListAdapter = new VoucherUsedListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);
    }

    /**
     * A field initializer, so the object already exists when initView hands it to the SpringView.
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

    private void initListener() {
    }

    /**
     * A refresh always restarts at page 1, and its reply, flagged getMyVoucher, replaces the list.
     * With no stored token nothing is sent and the rows on screen stay, with only a toast asking
     * the user to log in.
     */
    private void initData() {
        page = 1;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            // The list kind requested; the unused-voucher fragment sends "1" to the same endpoint.
            map.put("type", "2");
            map.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "getMyVoucher");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void loadMore() {
        // The page advances before the login check and is stepped back if that check fails, so the
        // next successful load-more does not skip a page.
        page++;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("type", "2");
            map.put("page", page + "");
            // The moreMyVoucher flag makes onSuccess append instead of replace.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "moreMyVoucher");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }


    @Override
    public void onSuccess(String result, String successFlag) {
        // The pull indicator ends before any branching, so no reply leaves it running.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, successFlag + ":" + result);
        // The flag given at send time picks the branch; any other flag is only logged.
        if (successFlag.equals("getMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than 1 only toasts the server's msg; list and panels stay as they
                // were.
                if (jsonObject.optInt("code") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // An absent or empty data array on a first page shows the empty panel with the
                    // no-used-vouchers text.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterVoucherBean voucherBean = new PcenterVoucherBean();
                            // opt getters turn missing keys into 0 or "" rather than exceptions.
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            voucherBean.setGame_id(jsonObj.optInt("game_id"));
                            voucherBean.setGamename(jsonObj.optString("gamename"));
                            voucherBean.setBalance(jsonObj.optString("balance"));
                            voucherBean.setUsebalance(jsonObj.optString("usebalance"));
                            voucherBean.setStarttime(jsonObj.optInt("starttime"));
                            voucherBean.setEndtime(jsonObj.optInt("endtime"));
                            // The same endpoint field feeds two setters: endtime as an int and
                            // expire as its string form, so 1700000000 yields "1700000000".
                            voucherBean.setExpire(jsonObj.optString("endtime"));
                            pcenterVoucherBeanList.add(voucherBean);
                        }
                        voucherListAdapter.setData(pcenterVoucherBeanList);
                        // Needed when an earlier empty result or failure had left the panel
                        // showing.
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // Unparseable JSON on a first page falls back to the empty panel.
                e.printStackTrace();
                LogUtils.e(TAG, successFlag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用代金券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (successFlag.equals("moreMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterVoucherBean voucherBean = new PcenterVoucherBean();
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            voucherBean.setGame_id(jsonObj.optInt("game_id"));
                            voucherBean.setGamename(jsonObj.optString("gamename"));
                            voucherBean.setBalance(jsonObj.optString("balance"));
                            voucherBean.setUsebalance(jsonObj.optString("usebalance"));
                            voucherBean.setStarttime(jsonObj.optInt("starttime"));
                            voucherBean.setEndtime(jsonObj.optInt("endtime"));
                            voucherBean.setExpire(jsonObj.optString("endtime"));
                            pcenterVoucherBeanList.add(voucherBean);
                        }
                        // Added below the rows already present.
                        voucherListAdapter.addData(pcenterVoucherBeanList);
                    } else {
                        // Nothing more on a later page: the rows stay and only a toast appears.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A bad load-more body is logged and otherwise ignored.
                e.printStackTrace();
                LogUtils.e(TAG, successFlag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String failFlag) {
        // Stops the indicator, as in onSuccess.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, failFlag + "--->:" + error);
        // A failed load-more keeps the loaded rows; other failures hide the list.
        if ("moreMyVoucher".equals(failFlag)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        // Reusing tvNoData, the panel now reads as a network error until a later reply hides or
        // rewrites it.
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String cancelledFlag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        // A cancelled load-more steps page back so the same page is requested next time, for
        // example 3 returns to 2 and the next pull-up sends 3 again. A cancelled refresh needs
        // nothing, since initData already set page to 1.
        if ("moreMyVoucher".equals(cancelledFlag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
