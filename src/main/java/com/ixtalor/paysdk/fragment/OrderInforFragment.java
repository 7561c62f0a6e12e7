/*
 * Finds and shows one spend order by paging through the order list. onCreateView reads the order
 * number from the arguments, binds the views, resets page to 1 and posts the first request.
 * orderCallback scans each returned page for that number, then either fills the views through
 * showOrder or raises page and posts again. The ordernumber and page fields are shared by the view
 * setup, loadOrder and the callback, and a request only goes out when a logged-in token and a
 * sub-account uid exist.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 订单详情. Shows one spend order of the order list: status, goods, game, sub-account, order
 * number, time and amounts. There is no detail endpoint, so the order is looked up in the
 * getSpendOrder pages (the order number is sent along too) until its ordernumber is found.
 * Back puts the order list in place again.
 */
public class OrderInforFragment extends XTBaseFragment {

    private static final String TAG = "OrderInforFragment";
    /**
     * Read from the arguments in onCreateView and compared with each order's "ordernumber" string.
     */
    private String ordernumber;
    /**
     * Starts at 1 and rises by one after every page that holds no match.
     */
    private int page = 1;
    private TextView tvStates, tvOrderName, tvProps, tvGameName, tvNickName, tvOrderNumber, tvOrderTime,
            tvOrderAmount, tvPayAmount;

    /**
     * The framework recreates fragments through a no-argument constructor; the number then comes
     * back from the saved arguments.
     */
    public OrderInforFragment() {
    }

    /**
     * The number goes into the arguments Bundle, not a field, so it survives recreation.
     */
    public OrderInforFragment(String ordernumber) {
        Bundle bundle = new Bundle();
        bundle.putString("ordernumber", ordernumber);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_order_info"), container, false);
        // If null, no order's number equals it, so paging continues until a page comes back empty.
        ordernumber = getArguments() != null ? getArguments().getString("ordernumber") : null;

        LinearLayout llBack = (LinearLayout) view.findViewById(getId("ll_back"));
        tvStates = (TextView) view.findViewById(getId("xt_tv_order_info_states"));
        tvOrderName = (TextView) view.findViewById(getId("xt_tv_order_name"));
        tvProps = (TextView) view.findViewById(getId("xt_tv_props"));
        tvGameName = (TextView) view.findViewById(getId("xt_tv_game_name"));
        tvNickName = (TextView) view.findViewById(getId("xt_tv_nick_name"));
        tvOrderNumber = (TextView) view.findViewById(getId("xt_tv_order_number"));
        tvOrderTime = (TextView) view.findViewById(getId("xt_tv_order_time"));
        tvOrderAmount = (TextView) view.findViewById(getId("xt_tv_order_amount"));
        tvPayAmount = (TextView) view.findViewById(getId("xt_tv_pay_amount"));

        tvOrderNumber.setText(ordernumber);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list replaced itself with this page without a back stack, so it is put back
                // the same way.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(getId("xt_activity_my_order_frame_layout"), new OrderListFragment());
                transaction.commit();
            }
        });

        // Reset here so a recreated view starts again from the first page.
        page = 1;
        loadOrder();
        return view;
    }

    private void loadOrder() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        // Both the account token and the sub-account uid are needed; without them no request is
        // sent and only the order number is shown.
        if (loginUserModel != null && !TextHelper.isEmpty(loginUserModel.getToken()) && loginSubUserModel != null && !TextHelper.isEmpty(loginSubUserModel.getUid())) {
            Map<String, String> pamap = new HashMap<>();
            pamap.put("token", loginUserModel.getToken());
            pamap.put("page", page + "");
            pamap.put("user_play", loginSubUserModel.getUid());
            // page and ordernumber go out as strings, e.g. page 2 as "2"; HttpCom sends a null
            // number as an empty field.
            pamap.put("order_type", "1");//订单记录
            pamap.put("ordernumber", ordernumber);
            HttpCom.POST(NetRequestURL.getSpendOrder, orderCallback, pamap, "getSpendOrder");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void showOrder(JSONObject order) {
        // optInt gives 0 for a missing status, so such an order shows as waiting for payment.
        // Codes other than 0, 1, 2 and 4 leave the layout's default text and icon.
        int status = order.optInt("status");
        switch (status) {
            case 0:
                setStatus("待支付", "xt_order_wait");
                break;
            case 1:
                setStatus("交易成功", "xt_order_success");
                break;
            case 2:
                setStatus("交易失败", "xt_order_fail");
                break;
            case 4:
                setStatus("交易关闭", "xt_order_cancel");
                break;
            default:
                break;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder details = new StringBuilder();
        JSONArray goods = order.optJSONArray("order_goods");
        if (goods != null) {
            // Names are joined with 、 and details with line breaks, so goods A, B, C give "A、B、C"
            // and three detail lines.
            for (int i = 0; i < goods.length(); i++) {
                JSONObject item = goods.optJSONObject(i);
                if (i > 0) {
                    names.append("、");
                    details.append("\n");
                }
                names.append(item.optString("name"));
                details.append(item.optString("details"));
            }
        }
        tvOrderName.setText(names.toString());
        tvProps.setText(details.toString());
        tvGameName.setText(order.optString("game_name"));
        tvNickName.setText(order.optString("nickname"));
        // Replaces the earlier text with the server's copy, which equals it because the order was
        // matched on this number.
        tvOrderNumber.setText(order.optString("ordernumber"));
        tvOrderTime.setText(order.optString("createtime"));
        tvOrderAmount.setText(order.optString("orderamount"));
        tvPayAmount.setText(order.optString("payamount"));
    }

    private void setStatus(String text, String iconName) {
        tvStates.setText(text);
        // The int is used as a drawable resource id for the top slot; the left, right and bottom
        // slots are cleared.
        tvStates.setCompoundDrawablesWithIntrinsicBounds(0, getDrawable(iconName), 0, 0);
    }

    NetWorkCallback orderCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, "订单详情数据：" + result);
            // The reply may come after the user went back to the list.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing code reads as 0, so it is handled as an error and the msg text is
                // shown.
                if (jsonObject.optInt("code") != 1) {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray orderList = data == null ? null : data.optJSONArray("orderList");
                // An empty page ends the search, both when the user has no orders and when paging
                // has passed the last page without a match.
                if (orderList == null || orderList.length() == 0) {
                    ToastUtil.show(getActivity(), "暂无订单信息");
                    return;
                }
                for (int i = 0; i < orderList.length(); i++) {
                    JSONObject order = orderList.optJSONObject(i);
                    if (order != null && order.optString("ordernumber").equals(ordernumber)) {
                        showOrder(order);
                        return;
                    }
                }
                // Not on this page: look at the next one.
                page++;
                // Each miss costs one more post, so an order on page 3 takes three requests. The
                // search stops at a match, an empty page, an error code or a failure.
                loadOrder();
            } catch (JSONException e) {
                // Only the JSONObject constructor here can throw, so this catches a reply that is
                // not JSON at all.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":订单详情解析异常");
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure" + result);
            if (getActivity() != null) {
                ToastUtil.show(getActivity(), "网络异常");
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };
}
