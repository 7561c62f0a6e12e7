/*
 * Shows the signed-in sub-user's order records as a pull-to-refresh, load-more list and opens an
 * order's detail when a row is tapped. A refresh (the first load or a pull-down) resets page to 1
 * and posts a request tagged getSpendOrder. A pull-up raises page and posts the same request
 * tagged getSpendOrderLoadMore. Both requests report to the single getOrderCallback, which
 * branches on the tag: a refresh replaces the adapter data and spendOrderList, and a load-more
 * appends to both. A dismissible hint banner stays hidden for the rest of the day once closed,
 * using a date kept in ConfigUtils.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MyOrderListdActivity;
import com.ixtalor.paysdk.adapter.OrderListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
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
 * 描述： 订单列表
 */

public class OrderListFragment extends XTBaseFragment {

    private static final String TAG = "OrderListFragment";
    private Context mContext;
    private SpringView springView;
    private ListView listView;
    private LinearLayout llBack;
    /**
     * Page number sent with each request. It is 1 after a refresh and goes up by one per
     * load-more, so it tracks the last page requested; the load-more paths step it back when
     * nothing new was fetched.
     */
    private int page = 1;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private FragmentManager manager;
    private OrderListAdapter spendOrderAdapter; // 账户消费记录
    /**
     * Backing list that mirrors the adapter rows in the same order, so an item click can turn a
     * list position into an order number.
     */
    private List<SpendOrderBean> spendOrderList = new ArrayList<>();
    private ImageView iv_close_cop_hint; // 订单提示
    private RelativeLayout rl_cop_hint;
    /**
     * Persistent key-value store; under the key order_cop_hint it holds the date string of the day
     * the hint banner was last closed.
     */
    private ConfigUtils mConfigUtils;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_fragment_order_list"), container, false);

        // The host activity is used as the context for the config store, the spring header and
        // footer, the adapter and the toasts.
        mContext = getActivity();
        mConfigUtils = new ConfigUtils(mContext);

        // initView must run before initListener and initData, because the listeners and the
        // network callback use the views and adapter it assigns.
        initView(view);
        initListener();
        initData();

        return view;
    }

    /**
     * @discription: 初始化控件
     */
    private void initView(View view) {

        llBack = (LinearLayout) view.findViewById(getId("ll_back"));
        springView = (SpringView) view.findViewById(getId("xt_recharge_spinner"));
        listView = (ListView) view.findViewById(getId("xt_recharge_list_view"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));

        iv_close_cop_hint = (ImageView) view.findViewById(getId("xt_iv_close_cop_hint"));
        rl_cop_hint = (RelativeLayout) view.findViewById(getId("xt_rl_cop_hint"));


        // FOLLOW mode with both a header and a footer enables pull-down and pull-up;
        // onFreshListener sends them to initData and loadMore.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(mContext));
        springView.setFooter(new SimpleFooter(mContext));

        // 账户消费记录
        spendOrderAdapter = new OrderListAdapter(mContext);
        listView.setAdapter(spendOrderAdapter); // 消费记录


        // Used by the item click to swap this list for the detail fragment in the host's frame
        // layout.
        manager = getFragmentManager();


        //判断是否显示订单提示栏
        String opendData = mConfigUtils.getString("order_cop_hint", "");
        // The banner shows unless the stored value equals today's Utils.getDataYMD string. An
        // empty value, meaning it was never closed, shows it. A value saved on an earlier day no
        // longer matches, so the banner returns the next day.
        if (TextHelper.isEmpty(opendData)) {
            rl_cop_hint.setVisibility(View.VISIBLE);
        } else {
            String ymd = Utils.getDataYMD(System.currentTimeMillis());
            if (opendData.equals(ymd)) {
                rl_cop_hint.setVisibility(View.GONE);
            } else {
                rl_cop_hint.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * @discription: 初始化点击事件
     */
    private void initListener() {

        iv_close_cop_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores today's date so that initView hides the banner whenever this screen is
                // opened again on the same day.
                mConfigUtils.put("order_cop_hint", Utils.getDataYMD(System.currentTimeMillis()));
                rl_cop_hint.setVisibility(View.GONE);
            }
        });


        /*
         * 列表点击事件
         * */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (spendOrderList != null) {
                    // position indexes spendOrderList, which is filled in the same order as the
                    // adapter, so the tapped row maps to its own order number.
                    String ordernumber = spendOrderList.get(position).getOrdernumber();
                    LogUtils.i(TAG, ordernumber);

                    // The detail fragment replaces the whole container content, and the
                    // transaction is not added to the back stack.
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(getId("xt_activity_my_order_frame_layout"), new OrderInforFragment(ordernumber));
                    transaction.commit();
                } else {
                    LogUtils.e(TAG, "error:spendOrderList is null!");
                }
            }
        });


        /*
         * 回退
         * */
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires the host to be MyOrderListdActivity; any other host throws
                // ClassCastException when back is tapped.
                MyOrderListdActivity activity = (MyOrderListdActivity) getActivity();
                activity.closeOrderActivity();
            }
        });

    }

    /**
     * @discription: 初始化数据
     */
    private void initData() {

        // Resets to the first page so that a pull-down after several load-mores starts over
        // instead of continuing from the last page.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        // Needs both a main-account token and a sub-user uid. Without either one, no request is
        // sent and a login prompt is shown instead.
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken()) && loginSubUserModel != null && !TextHelper.isEmpty(loginSubUserModel.getUid())) {


            Map<String, String> pamap = new HashMap<>();
            pamap.put("token", loginUserModel.getToken());
            pamap.put("page", page + "");
            pamap.put("user_play", loginSubUserModel.getUid());
            pamap.put("order_type", "1");//订单记录
            // The getSpendOrder tag tells getOrderCallback to replace the shown rows instead of
            // appending to them.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, pamap, "getSpendOrder");

        } else {
            ToastUtil.show(mContext, "请先登录");
        }

    }


    //上拉，下拉，刷新接口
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

    /*
     * 更多数据
     * */
    private void loadMore() {

        // Incremented before the login check. If the user is not logged in, page is stepped back
        // because nothing is sent.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken()) && loginSubUserModel != null && !TextHelper.isEmpty(loginSubUserModel.getUid())) {


            Map<String, String> pamap = new HashMap<>();
            pamap.put("token", loginUserModel.getToken());
            pamap.put("page", page + "");
            pamap.put("user_play", loginSubUserModel.getUid());
            pamap.put("order_type", "1");//订单记录
            // Same parameters as initData except the raised page; the separate tag makes the
            // callback append the parsed rows.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, pamap, "getSpendOrderLoadMore");

        } else {
            page--;
            ToastUtil.show(mContext, "请先登录");
        }
    }


    /**
     * ==================================回调==================================
     */
    NetWorkCallback getOrderCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {

            // Ends the refresh or load-more animation first, whatever the response contains or
            // whichever tag it carries.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, "订单列表数据：" + result);

            // 消费记录
            if (tag.equals("getSpendOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // A code of 1 means success. On a refresh any other code shows the server's
                    // msg as a toast and leaves the current rows unchanged.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        data.optInt("total");
                        JSONArray spendOrder = data.optJSONArray("orderList");

                        // A non-empty orderList replaces the rows. An empty or missing orderList
                        // shows the no-data panel and hides the list.
                        if (spendOrder != null && spendOrder.length() > 0) {

                            List<SpendOrderBean> list = new ArrayList<>();
                            // Emptied right before refilling so that its positions line up with
                            // the data about to be given to the adapter.
                            spendOrderList.clear(); // 清除历史数据

                            for (int i = 0; i < spendOrder.length(); i++) {

                                // Each order maps field by field onto a SpendOrderBean. For
                                // missing keys optString gives an empty string and optInt gives 0,
                                // so a partial record still produces a row.
                                JSONObject jsonObject1 = spendOrder.optJSONObject(i);
                                SpendOrderBean bean = new SpendOrderBean();
                                bean.setOrdernumber(jsonObject1.optString("ordernumber"));
                                bean.setGame_name(jsonObject1.optString("game_name"));
                                bean.setOrderamount(jsonObject1.optString("orderamount"));
                                bean.setStatus(jsonObject1.optInt("status"));
                                bean.setCreatetime(jsonObject1.optString("createtime"));
                                bean.setPayamount(jsonObject1.optString("payamount"));
                                bean.setNickname(jsonObject1.optString("nickname"));

                                // setOrder_goods is called only when order_goods is present and
                                // non-empty; otherwise the bean keeps its own default for that
                                // field.
                                JSONArray order_goods = jsonObject1.optJSONArray("order_goods");
                                if (order_goods != null && order_goods.length() > 0) {
                                    List<SpendOrderBean.OrderGoodsBean> order_goodsList = new ArrayList<>();
                                    for (int j = 0; j < order_goods.length(); j++) {
                                        SpendOrderBean.OrderGoodsBean ogb = new SpendOrderBean.OrderGoodsBean();
                                        ogb.setName(order_goods.optJSONObject(j).optString("name"));
                                        ogb.setDetails(order_goods.optJSONObject(j).optString("details"));
                                        order_goodsList.add(ogb);
                                    }
                                    bean.setOrder_goods(order_goodsList);
                                }
                                list.add(bean);
                            }
                            spendOrderList.addAll(list);
                            // The adapter receives the same bean references that were just added
                            // to spendOrderList, so the two stay aligned for item clicks.
                            spendOrderAdapter.setData(list);

                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            tvNoData.setText("暂无订单记录");
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON on a refresh shows the same empty panel as an empty result.
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":订单数据解析异常");
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无订单记录");
                    springView.setVisibility(View.GONE);
                }
            }

            /*
             * 更多记录*/
            if (tag.equals("getSpendOrderLoadMore")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    jsonObject.optString("msg");

                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        data.optInt("total");
                        JSONArray spendOrder = data.optJSONArray("orderList");

                        // An empty page means no more orders are available, so only a toast is
                        // shown and page keeps the value that was just requested.
                        if (spendOrder != null && spendOrder.length() > 0) {

                            List<SpendOrderBean> list = new ArrayList<SpendOrderBean>();
                            for (int i = 0; i < spendOrder.length(); i++) {

                                JSONObject jsonObject1 = spendOrder.optJSONObject(i);
                                SpendOrderBean bean = new SpendOrderBean();
                                bean.setOrdernumber(jsonObject1.optString("ordernumber"));
                                bean.setGame_name(jsonObject1.optString("game_name"));
                                bean.setOrderamount(jsonObject1.optString("orderamount"));
                                bean.setStatus(jsonObject1.optInt("status"));
                                bean.setCreatetime(jsonObject1.optString("createtime"));
                                bean.setPayamount(jsonObject1.optString("payamount"));
                                bean.setNickname(jsonObject1.optString("nickname"));

                                JSONArray order_goods = jsonObject1.optJSONArray("order_goods");
                                if (order_goods != null && order_goods.length() > 0) {
                                    List<SpendOrderBean.OrderGoodsBean> order_goodsList = new ArrayList<>();
                                    for (int j = 0; j < order_goods.length(); j++) {
                                        SpendOrderBean.OrderGoodsBean ogb = new SpendOrderBean.OrderGoodsBean();
                                        ogb.setName(order_goods.optJSONObject(j).optString("name"));
                                        ogb.setDetails(order_goods.optJSONObject(j).optString("details"));
                                        order_goodsList.add(ogb);
                                    }
                                    bean.setOrder_goods(order_goodsList);
                                }
                                list.add(bean);
                            }
                            // New rows are appended to both the backing list and the adapter, so
                            // positions still match after the list grows.
                            spendOrderList.addAll(list);
                            spendOrderAdapter.addData(list);


                        } else {
                            ToastUtil.show(mContext, "已经到底部了");
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure on load-more only logs; the rows already shown stay as they
                    // are.
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":更多订单数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            // A failed refresh hides the whole list and shows the network error panel. A failed
            // load-more keeps the shown rows and steps page back so it can be asked for again.
            springView.onFinishFreshAndLoad();

            LogUtils.i(TAG, tag + "--->onFailure" + result);
            if ("getSpendOrderLoadMore".equals(tag)) {
                page--;
                ToastUtil.show(mContext, "网络异常");
                return;
            }
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // Cancellation does not change the views. It ends the animation and, for a load-more,
            // steps page back the same way a failure does.
            springView.onFinishFreshAndLoad();
            if ("getSpendOrderLoadMore".equals(tag)) {
                page--;
            }
            LogUtils.i(TAG, "onCancelled:");
        }
    };

}
