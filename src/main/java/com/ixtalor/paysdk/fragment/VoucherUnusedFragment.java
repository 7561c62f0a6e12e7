/*
 * Shows a paged list of vouchers fetched with type "1" and lets the user refresh it or pull up for
 * more. onCreateView binds the views, then initData posts page 1. A pull gesture on the SpringView
 * calls back into initData (refresh) or loadMore (next page). Both post to the same endpoint with
 * this fragment as the callback, so each reply comes back through onSuccess, onFailure or
 * onCancelled, tagged "getMyVoucher" or "moreMyVoucher" to tell a first page from an appended one.
 * The page field is the only state shared between a request and its reply, and every callback
 * touches the views that initView assigns.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.VoucherUnusedListAdapter;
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

public class VoucherUnusedFragment extends XTBaseFragment implements NetWorkCallback {
    /**
     * Tag for every log line written by the callbacks below.
     */
    private static String TAG = VoucherUnusedFragment.class.getSimpleName();
    /**
     * Pull container around the list: its header gesture leads to refresh and its footer gesture
     * to load-more. It is hidden as a whole whenever the empty or error panel is shown.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    /**
     * Panel shown in place of the SpringView for an empty first page, a parse error or a network
     * error; tvNoData carries its message.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * Holds the rows: setData replaces them for a first page and addData appends them for a later
     * one.
     */
    private VoucherUnusedListAdapter voucherListAdapter;
    /**
     * This is the page number sent with every request. initData resets it to 1. loadMore raises it
     * before sending, so after two pull-ups it reads 3. It is lowered again when a load-more is not
     * sent, fails or is cancelled, but not when it returns nothing.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        // initView runs before initData because the request's callbacks read the views that
        // initView assigns.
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
        // This listener is what routes pull-down to initData and pull-up to loadMore.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));
        //列表适配器
        voucherListAdapter = new VoucherUnusedListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);
    }

    /**
     * Created by a field initializer, so it already exists when initView registers it during
     * onCreateView.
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
     * Starting over from page 1 discards any load-more progress, and the reply, tagged
     * getMyVoucher, replaces the adapter contents instead of appending. Without a token no request
     * is sent: only a log-in toast appears and the current rows stay.
     */
    private void initData() {
        page = 1;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            // The kind of list requested; the used-voucher fragment sends "2" to the same
            // endpoint.
            map.put("type", "1");
            map.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "getMyVoucher");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void loadMore() {
        // The page is incremented before the login check. A pull-up while logged out steps the
        // counter back, so the next load does not skip a page.
        page++;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("type", "1");
            map.put("page", page + "");
            // The flag differs from the one initData sends, so onSuccess appends these rows
            // instead of replacing the list.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, map, "moreMyVoucher");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }


    @Override
    public void onSuccess(String result, String successFlag) {
        // The refresh or load indicator is stopped first, before any branch, so it ends on every
        // reply, including ones that parse badly or carry an unknown flag.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, successFlag + ":" + result);
        if (successFlag.equals("getMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only code 1 counts as success. Any other code shows the server's msg as a toast
                // and leaves the views as they are.
                if (jsonObject.optInt("code") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // A missing or empty data array on the first page switches to the empty panel
                    // with its no-vouchers message.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterVoucherBean voucherBean = new PcenterVoucherBean();
                            // Each field is read with opt getters, so an absent key gives 0 or ""
                            // instead of throwing.
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            voucherBean.setGame_id(jsonObj.optInt("game_id"));
                            voucherBean.setGamename(jsonObj.optString("gamename"));
                            voucherBean.setBalance(jsonObj.optString("balance"));
                            voucherBean.setUsebalance(jsonObj.optString("usebalance"));
                            voucherBean.setStarttime(jsonObj.optInt("starttime"));
                            // endtime is read twice: as an int into endtime and as a string into
                            // expire. For example, 1700000000 gives endtime 1700000000 and expire
                            // "1700000000".
                            voucherBean.setEndtime(jsonObj.optInt("endtime"));
                            voucherBean.setExpire(jsonObj.optString("endtime"));
                            pcenterVoucherBeanList.add(voucherBean);
                        }
                        voucherListAdapter.setData(pcenterVoucherBeanList);
                        // Switching back from the empty panel matters when an earlier reply or
                        // failure had shown it.
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A reply that is not a JSON object is shown like an empty first page.
                e.printStackTrace();
                LogUtils.e(TAG, successFlag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用代金券");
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
                        // New rows go after those already shown; the list is not cleared.
                        voucherListAdapter.addData(pcenterVoucherBeanList);

                    } else {
                        // An empty later page keeps the shown rows and only reports that there is
                        // nothing more.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed load-more reply is only logged, and the shown rows stay.
                e.printStackTrace();
                LogUtils.e(TAG, successFlag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String failFlag) {
        // As in onSuccess, the indicator stops before anything else.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, failFlag + "--->:" + error);
        // A failed load-more keeps the rows already shown, steps page back and only shows a
        // toast. Any other network failure hides the whole list behind the "network error" view.
        if ("moreMyVoucher".equals(failFlag)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        // The panel text is overwritten here, so the same panel serves both the empty and the
        // network-error cases.
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String cancelledFlag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        // Only a cancelled load-more rolls back; a cancelled refresh leaves page at the 1 that
        // initData already set. Example: at page 2 a pull-up sets 3 and sends it, a cancel brings
        // it back to 2, and the next pull-up asks for 3 again.
        if ("moreMyVoucher".equals(cancelledFlag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
