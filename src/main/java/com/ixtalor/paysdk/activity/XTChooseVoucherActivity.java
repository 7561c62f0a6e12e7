/*
 * Lets the user pick vouchers for an order from a paged list fetched from the server, and returns
 * the picks to the caller as an activity result. The caller's Intent supplies the order number,
 * the sub type and a maximum pick count. It also supplies a position and a PayTypeBean, which are
 * echoed back, and earlier choices to pre-select. Pull-down reloads page 1 and pull-up loads the
 * next page; both post the same request tagged "GetPaySubList". onSuccess merges the rows into
 * voucherList and rebuilds the adapter. Taps toggle entries in checkVoucherList, which the submit
 * and no-voucher buttons return with result code 1.
 */
package com.ixtalor.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.ChooserVouchertAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 选择优惠券界面
 */

public class XTChooseVoucherActivity extends XTBaseActivity implements NetWorkCallback {
    private static String TAG = "XTChooseVoucherActivity";
    private String orderNumber, subType;
    private ListView voucherListView;
    private RelativeLayout rlBack;
    private ChooserVouchertAdapter vouchertAdapter;
    /**
     * Upper bound on selected vouchers, checked only at submit time. It defaults to 1 when the
     * Intent lacks the extra.
     */
    private int max_choose_num = 1;
    private SpringView springView;
    /**
     * Vouchers currently ticked, in tap order, and returned as voucher_info. It is cleared when
     * page 1 reloads and refilled from matches against voucherBeans.
     */
    private List<VoucherBean> checkVoucherList = new ArrayList<>();
    /**
     * Value from the caller, -1 when absent, returned unchanged in the result.
     */
    private int position;
    private TextView tvSubmit;
    private PayTypeBean payTypeBean;
    /**
     * Page most recently requested, starting at 1. loadMore advances it before sending, and the
     * failure paths step it back.
     */
    private int page = 1;
    private Context mContext;
    /**
     * Vouchers chosen earlier, passed in by the caller. Rows whose id matches one of these start
     * out selected.
     */
    private ArrayList<VoucherBean> voucherBeans;
    /**
     * All rows loaded so far across pages. It stays null until the first non-empty reply.
     */
    private List<VoucherBean> voucherList;
    private TextView tvNoVoucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_voucher_choose"));
        mContext = XTChooseVoucherActivity.this;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        voucherListView = (ListView) findViewById(getId("xt_voucher_list_view"));
        springView = (SpringView) findViewById(getId("xt_voucher_spinner"));
        rlBack = (RelativeLayout) findViewById(getId("xt_voucher_rl_back"));
        tvSubmit = (TextView) findViewById(getId("xt_voucher_tv_submit"));
        tvNoVoucher = (TextView) findViewById(getId("xt_tv_no_voucher"));

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(XTChooseVoucherActivity.this));
        springView.setFooter(new SimpleFooter(XTChooseVoucherActivity.this));

        Intent intent = getIntent();
        if (intent != null) {
            orderNumber = intent.getStringExtra("orderNumber");
            subType = intent.getStringExtra("sub_type");
            max_choose_num = intent.getIntExtra("max_choose_num", 1);
            position = intent.getIntExtra("position", -1);
            payTypeBean = (PayTypeBean) intent.getSerializableExtra("payTypeBean");
            // The extra must hold an ArrayList of VoucherBean; the field stays null when the extra
            // is absent.
            voucherBeans = (ArrayList<VoucherBean>) intent.getSerializableExtra("voucherBeans");
        }
    }

    private void initListener() {
        voucherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped row index, which shadows the field of the same name.
                // It indexes voucherList, the list behind the current adapter.
                VoucherBean voucher = voucherList.get(position);
                // The holder is read from the row view's tag. Its check icon's selected state
                // decides whether this tap adds or removes the voucher.
                ChooserVouchertAdapter.VouchertListHolder holder = (ChooserVouchertAdapter.VouchertListHolder) view.getTag();
                if (holder.checkIcon.isSelected()) {
                    // List.remove matches by equals, and the icon state is flipped to match the
                    // list.
                    checkVoucherList.remove(voucher);
                    holder.checkIcon.setSelected(false);
                } else {
                    checkVoucherList.add(voucher);
                    holder.checkIcon.setSelected(true);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is enforced only here. For example, two ticks with the default limit
                // of 1 show a toast and keep the screen open.
                if (checkVoucherList.size() > max_choose_num) {
                    ToastUtil.show(mContext, "最多可选" + max_choose_num + "张劵");
                } else {
                    Intent data = new Intent();
                    data.putExtra("voucher_info", (Serializable) checkVoucherList);
                    data.putExtra("payTypeBean", payTypeBean);
                    data.putExtra("position", position);
                    // Result code 1 carries the picks back to the caller, together with the echoed
                    // payTypeBean and position.
                    setResult(1, data);
                    finish();
                }
            }
        });

        tvNoVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the picks so the caller receives an empty list, with the same result code
                // and extras as submit.
                checkVoucherList.clear();
                Intent data = new Intent();
                data.putExtra("voucher_info", (Serializable) checkVoucherList);
                data.putExtra("payTypeBean", payTypeBean);
                data.putExtra("position", position);
                setResult(1, data);
                finish();
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with the default canceled result.
                XTChooseVoucherActivity.this.finish();
            }
        });
    }

    private void initData() {
        // Resets to the first page, so onSuccess starts a new voucherList.
        page = 1;
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        if (null != mLoginUserModel && !TextHelper.isEmpty(mLoginUserModel.getToken())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ordernumber", orderNumber);
            params.put("token", mLoginUserModel.getToken());
            params.put("sub_type", subType);
            params.put("page", page + "");
            // Same endpoint and tag as loadMore; only the page value differs.
            HttpCom.POST(NetRequestURL.getPaySubList, this, params, "GetPaySubList");
        } else {
            ToastUtil.show(this,"请先登录");
        }
    }

    /**
     * Moves to the next page before sending the request. The page number is rolled back if the
     * user is not logged in or the request fails or is cancelled.
     */
    private void loadMore() {
        // For example, from page 1 this requests page 2, so onSuccess sees a page other than 1 and
        // appends rather than replacing.
        page = page + 1;
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        if (null != mLoginUserModel && !TextHelper.isEmpty(mLoginUserModel.getToken())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ordernumber", orderNumber);
            params.put("token", mLoginUserModel.getToken());
            params.put("sub_type", subType);
            params.put("page", page + "");
            HttpCom.POST(NetRequestURL.getPaySubList, this, params, "GetPaySubList");
        } else {
            page = page - 1;
            ToastUtil.show(this,"请先登录");
        }
    }

    /**
     * Pull-down maps to initData, which loads page 1, and pull-up maps to loadMore, which loads
     * the next page.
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
    public void onSuccess(String rt, String method) {
        // Stops the refresh or load indicator first, whatever the reply contains.
        springView.onFinishFreshAndLoad();
        try {
            JSONObject object = new JSONObject(rt);
            int code = object.optInt("code");
            if (code == 1) {
                JSONObject data = object.optJSONObject("data");
                // The voucher rows sit inside the data object rather than at the top level.
                JSONArray list = data.optJSONArray("list");
                // An empty list on a later page keeps the rows already loaded, leaves page
                // advanced and only shows a toast.
                if (list != null && list.length() > 0) {
                    // The first page starts a new voucherList and later pages are appended to it;
                    // a new adapter then shows the whole list.
                    if (page == 1 || voucherList == null) {
                        voucherList = new ArrayList<>();
                        checkVoucherList.clear();
                    }
                    for (int i = 0; i < list.length(); i++) {
                        VoucherBean voucherBean = new VoucherBean();

                        JSONObject objTemp = list.optJSONObject(i);

                        voucherBean.setExpire(objTemp.optString("expire"));
                        voucherBean.setMoney(objTemp.optDouble("money"));
                        voucherBean.setName(objTemp.optString("name"));
                        voucherBean.setDesc(objTemp.optString("desc"));
                        voucherBean.setContent(objTemp.optString("content"));
                        int xt_id = objTemp.optInt("id");
                        voucherBean.setId(xt_id);
                        // The inner loop stops at the first id match, marks the bean selected and
                        // adds it to checkVoucherList. With no match the bean ends up unselected.
                        // When voucherBeans is null or empty, setSelected is never called.
                        if (voucherBeans != null && voucherBeans.size() > 0) {
                            for (int j = 0; j < voucherBeans.size(); j++) {
                                if (voucherBeans.get(j).getId() == xt_id) {
                                    voucherBean.setSelected(true);
                                    checkVoucherList.add(voucherBean);
                                    break;
                                } else {
                                    voucherBean.setSelected(false);
                                }
                            }
                        }
                        voucherList.add(voucherBean);
                    }
                    // After every non-empty page, a new adapter over the whole accumulated list
                    // replaces the old one.
                    vouchertAdapter = new ChooserVouchertAdapter(this, voucherList);
                    voucherListView.setAdapter(vouchertAdapter);
                } else {
                    ToastUtil.show(this, "暂无可用优惠劵");
                }
            } else {
                // Non-success codes show the server's msg field as a toast.
                ToastUtil.show(this, object.optString("msg"));
            }
        } catch (JSONException e) {
            // A parse error only logs, leaving the list and page unchanged.
            e.printStackTrace();
            LogUtils.e(TAG, method + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String rt, String method) {
        springView.onFinishFreshAndLoad();
        // Only later pages are rolled back, so page never drops below 1. For example, a failed
        // page-3 load returns page to 2, and a failed refresh keeps it at 1.
        if (page > 1) {
            page = page - 1;
        }
        LogUtils.e(TAG, method + "--->:" + rt);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String method) {
        springView.onFinishFreshAndLoad();
        // Cancellation rolls page back under the same rule as failure.
        if (page > 1) {
            page = page - 1;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
