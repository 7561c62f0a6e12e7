/*
 * Shows the logged-in user's transaction entries in a pull-to-refresh list, fetched page by page
 * from one endpoint, and offers to open the app for a chosen entry. onCreate builds the views,
 * wires the click and refresh listeners, then requests page 1. The SpringView's refresh and
 * load-more gestures call initData and loadMoreData, which post to the same URL under two
 * different callback keys. The activity is its own NetWorkCallback, so onSuccess, onFailure and
 * onCancelled branch on that key to either replace or append adapter rows. The page field is
 * shared by all of these: requests advance it, and failed or cancelled load-mores step it back.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.TransactionAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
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

public class TransactionActivity extends XTBaseActivity implements NetWorkCallback {
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private SpringView springView;
    private ListView listView;
    private TextView tvOpenAPP;
    private TransactionAdapter transactionAdapter;
    private static String TAG = "TransactionActivity";
    /**
     * Number of the last requested page. A refresh resets it to 1, and a load-more increments it
     * before posting. Failure or cancel of a load-more decrements it, so a retry asks for the same
     * page again: 2 becomes 3, the request fails, it returns to 2, and the next load-more requests
     * 3.
     */
    private int page = 1;
    private static GameActivity gameActivity;
    /**
     * Holds the most recently built dialog. The dialog's button listeners read this field at click
     * time to dismiss it.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_transaction"));
        // Views must exist before listeners attach to them, and the adapter must be set before
        // initData's response reaches onSuccess.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        springView = (SpringView) findViewById(getId("xt_transaction_spring_view"));
        listView = (ListView) findViewById(getId("xt_transaction_list_view"));
        tvOpenAPP = (TextView) findViewById(getId("xt_tv_open_app"));
        springView.setType(SpringView.Type.FOLLOW);
        // onFreshListener is a field initializer, so it is already non-null when initView runs
        // after construction.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        transactionAdapter = new TransactionAdapter(this);
        listView.setAdapter(transactionAdapter);
    }

    private void initListener() {
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 with an empty order number makes the confirm button take the
                // home-page branch.
                showConfirmDialog(0, "");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes straight from the adapter, and rows without one are
                // ignored.
                TransactionBean transactionBean = (TransactionBean) listView.getItemAtPosition(position);
                if (transactionBean != null) {
                    showConfirmDialog(transactionBean.getId(), transactionBean.getOrdernumber());
                }
            }
        });
    }

    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
            // A refresh always restarts from page 1, whatever load-mores happened before.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", page + "");
            // This callback key makes onSuccess replace the whole list rather than append to it.
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetil");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    private void loadMoreData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken())) {
            // Page advances only when a token exists, so a logged-out load-more leaves the count
            // unchanged.
            page++;
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", page + "");
            // Same URL and parameters as a refresh; only the "More" key tells onSuccess to append
            // rows.
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetilMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMoreData();
        }
    };

    private void showConfirmDialog(final int id, final String ordernumber) {
        // Each call builds a new dialog and overwrites the field. The dialog is shown on the
        // activity returned by getParent(), using that parent's fragment manager.
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP查看该商品")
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
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        // An empty order number (the header button's case) selects the home-page
                        // URI. Otherwise the id and order number are appended as query parameters.
                        if (TextHelper.isEmpty(ordernumber)) {
                            // Utils.mUri is filled with the page constant via String.format, and
                            // then the tab parameter is appended.
                            Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE) + "&tabstate=2");
                        } else {
                            Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.COMMODITY_DETAILS) + "&order_id=" + id + "&ordernumber=" + ordernumber);

                        }

                    }
                }).show(getParent(), getParent().getFragmentManager());
    }


    public static void setContext(GameActivity context) {
        gameActivity = context;

    }

    @Override
    public void onSuccess(String result, String callbackKay) {
        // The refresh or load-more spinner is stopped before any branch, so it ends whatever the
        // response contains.
        springView.onFinishFreshAndLoad();
        if (callbackKay.equals("getTransactionBannerDetil")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only code 1 counts as success. optInt yields 0 for a missing code, which sends
                // the response to the message toast.
                if (jsonObject.optInt("code") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // A missing "data" object is treated the same as an empty list.
                    JSONArray jsonArray = dataObject == null ? null : dataObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            transactionBean.setGame_name(itemObject.optString("game_name"));
                            transactionBean.setIcon(itemObject.optString("icon"));
                            transactionBean.setPrice(itemObject.optString("price"));
                            transactionBean.setPayamount(itemObject.optString("payamount"));
                            transactionBean.setTitle(itemObject.optString("title"));
                            transactionBean.setCreatetime(itemObject.optString("createtime"));
                            transactionBean.setOrdernumber(itemObject.optString("ordernumber"));
                            transactionBean.setId(itemObject.optInt("id"));
                            transactionBean.setGame_server(itemObject.optString("game_server"));
                            transactionBean.setFeatures(itemObject.optString("features"));
                            list.add(transactionBean);
                        }
                        // Replaces the adapter's rows, as opposed to the addData call in the
                        // load-more branch.
                        transactionAdapter.setData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page shows the no-data state and hides the list.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无上架商品");
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // optString yields an empty string when "msg" is absent.
                    ToastUtil.show(TransactionActivity.this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, because every other read uses
                // opt methods. An unparsable body switches to the data-error empty state.
                e.printStackTrace();
                LogUtils.e(TAG, callbackKay + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("数据异常");
                listView.setVisibility(View.GONE);
            }
        }

        if (callbackKay.equals("getTransactionBannerDetilMore")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Parses exactly as the refresh branch does; only what happens to the resulting
                // list differs.
                if (jsonObject.optInt("code") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = dataObject == null ? null : dataObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            transactionBean.setGame_name(itemObject.optString("game_name"));
                            transactionBean.setIcon(itemObject.optString("icon"));
                            transactionBean.setPrice(itemObject.optString("price"));
                            transactionBean.setPayamount(itemObject.optString("payamount"));
                            transactionBean.setTitle(itemObject.optString("title"));
                            transactionBean.setCreatetime(itemObject.optString("createtime"));
                            transactionBean.setOrdernumber(itemObject.optString("ordernumber"));
                            transactionBean.setId(itemObject.optInt("id"));
                            transactionBean.setGame_server(itemObject.optString("game_server"));
                            transactionBean.setFeatures(itemObject.optString("features"));
                            list.add(transactionBean);
                        }

                        // Appends the rows after those already shown, keeping earlier pages.
                        transactionAdapter.addData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page only shows a toast; the rows already loaded stay visible.
                        ToastUtil.show(TransactionActivity.this, "没有更多了~");
                    }
                } else {
                    ToastUtil.show(TransactionActivity.this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse failure on load-more only logs, leaving the list as it was.
                e.printStackTrace();
                LogUtils.e(TAG, callbackKay + ":数据解析异常");
            }
        }
    }

    /**
     * A failed refresh hides the list and shows the network-error empty state. A failed load-more
     * keeps the rows shown, steps page back and only shows a toast.
     */
    @Override
    public void onFailure(String ex, String callbackKay) {
        LogUtils.e(TAG, callbackKay + "--->:" + ex);
        springView.onFinishFreshAndLoad();
        // Calling equals on the constant keeps a null key from throwing. The check separates
        // load-more failures from refresh failures.
        if ("getTransactionBannerDetilMore".equals(callbackKay)) {
            page--;
            ToastUtil.show(TransactionActivity.this, "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        listView.setVisibility(View.GONE);
    }

    /**
     * A cancelled request stops the spinner and steps a load-more's page back; list and empty
     * state are left untouched.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, String callbackKay) {
        springView.onFinishFreshAndLoad();
        if ("getTransactionBannerDetilMore".equals(callbackKay)) {
            // Keeps page in step with the last page that actually loaded, mirroring onFailure.
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
