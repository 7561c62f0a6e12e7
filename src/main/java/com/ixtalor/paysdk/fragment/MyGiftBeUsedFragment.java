/*
 * Fetches the logged-in user's gift list from getMyGiftList one page at a time and shows it in a
 * ListView inside a pull-to-refresh SpringView. onCreateView builds the views and asks for page 1.
 * After that, a pull-down calls initData and a pull-up calls loadMore, and each posts with this
 * fragment as the callback and the tag "getMyGiftList" or "moreMyGiftList". The callbacks use the
 * tag to replace or extend the adapter's rows, and the shared page counter tracks which page the
 * next load-more asks for. The rows arrive nested under data.list, not as a flat array.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyGiftBeUsedAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.GiftBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 我的礼包-可使用
 */
public class MyGiftBeUsedFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = MyGiftBeUsedFragment.class.getSimpleName();
    private ListView listView;
    private SpringView springView;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private MyGiftBeUsedAdapter giftBeUsedAdapter;

    /**
     * One-based page index. Refresh resets it to 1, and load-more increments it before sending. It
     * is stepped back when the load-more is not sent, fails or is cancelled, not when it is empty.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);
        // initView runs before initData so that the adapter, SpringView and no-data views used by
        // the response callbacks are assigned by then.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        springView = (SpringView) view.findViewById(getId("xt_my_gift_spring"));
        listView = (ListView) view.findViewById(getId("xt_my_gift_list"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));

        springView.setType(SpringView.Type.FOLLOW);
        // This listener is the only path to loadMore; initData is also called once from
        // onCreateView.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(getActivity()));
        springView.setFooter(new SimpleFooter(getActivity()));

        // A single adapter instance per view receives both the replacing refresh data and the
        // appended load-more data.
        giftBeUsedAdapter = new MyGiftBeUsedAdapter(getActivity());
        listView.setAdapter(giftBeUsedAdapter);
    }

    private void initListener() {
    }

    /**
     * Being a field initializer, this is assigned at construction, before onCreateView passes it
     * to the SpringView in initView.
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
        // The reset comes before the token check, so a refresh that is not sent still makes the
        // next load-more request page 2.
        page = 1;
        LoginUserModel  user = LoginUserModel.getInstance();
        if (user != null && !TextHelper.isEmpty(user.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            params.put("type", "2");
            params.put("page", page+"");
            // The callbacks match on this exact tag string to treat the response as a refresh;
            // changing it here means changing it in all three.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, params, "getMyGiftList");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }


    /**
     * 刷新更多
     */
    private void loadMore() {
        // The increment happens before the token check and is undone if the user is logged out, so
        // no page is skipped.
        page ++ ;
        LoginUserModel user = LoginUserModel.getInstance();
        if (user != null && !TextHelper.isEmpty(user.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            params.put("type", "2");
            params.put("page", page+"");
            // The load-more tag makes the response append rows, and it lets onFailure and
            // onCancelled know to step page back.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, params, "moreMyGiftList");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Stopping the animation first means it ends whatever happens below, including a parse
        // error.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getMyGiftList")) {
            LogUtils.logerI(TAG, "可用礼包数据:" + result);
            try {
                JSONObject jObj = new JSONObject(result);
                // Only code 1 is success; a missing or non-numeric code reads as 0 through optInt
                // and leads to a toast of msg.
                if (jObj.optInt("code") == 1) {
                    JSONObject data = jObj.optJSONObject("data");
                    // If data is absent or not an object, the ternary leaves arr null, so a
                    // missing data object and {"code":1,"data":{"list":[]}} both reach the no-data
                    // view.
                    JSONArray arr = data != null ? data.optJSONArray("list") : null;
                    if (arr != null && arr.length() > 0) {
                        List<GiftBean> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            GiftBean bean = new GiftBean();
                            JSONObject jsonObject = arr.optJSONObject(i);
                            bean.setId(jsonObject.optInt("id"));
                            bean.setName(jsonObject.optString("name"));
                            bean.setGame_icon(jsonObject.optString("icon"));
                            bean.setGame_name(jsonObject.optString("gamename"));
                            bean.setKey(jsonObject.optString("key"));
                            // Times are kept as strings here, passed through without conversion.
                            bean.setStarttime(jsonObject.optString("starttime"));
                            bean.setEndtime(jsonObject.optString("endtime"));
                            bean.setGame_id(jsonObject.optInt("game_id"));
                            bean.setInstructions(jsonObject.optString("Instructions"));
                            bean.setContent(jsonObject.optString("content"));

                            list.add(bean);
                        }
                        // A successful refresh hands the parsed rows to setData and shows the list
                        // again, clearing any earlier no-data or network-error state.
                        giftBeUsedAdapter.setData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用礼包");
                        springView.setVisibility(View.GONE);
                    }
                } else {
                    // A refresh with a non-1 code keeps the current rows and visibility and only
                    // shows the server's message.
                    ToastUtil.show(getActivity(), jObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // An unparsable body is shown like an empty list.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用礼包");
                springView.setVisibility(View.GONE);
            }
        }
        // This is a separate if rather than else-if, but the two tags differ, so only one block
        // runs per response and an unknown tag runs neither.
        if (tag.equals("moreMyGiftList")) {
            LogUtils.logerI(TAG, "更多可用礼包数据:" + result);
            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.optInt("code") == 1) {
                    JSONObject data = jObj.optJSONObject("data");
                    JSONArray arr = data != null ? data.optJSONArray("list") : null;
                    if (arr != null && arr.length() > 0) {
                        List<GiftBean> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            GiftBean bean = new GiftBean();
                            JSONObject jsonObject = arr.optJSONObject(i);
                            bean.setId(jsonObject.optInt("id"));
                            bean.setName(jsonObject.optString("name"));
                            bean.setGame_icon(jsonObject.optString("icon"));
                            bean.setGame_name(jsonObject.optString("gamename"));
                            bean.setKey(jsonObject.optString("key"));
                            bean.setStarttime(jsonObject.optString("starttime"));
                            bean.setEndtime(jsonObject.optString("endtime"));
                            bean.setGame_id(jsonObject.optInt("game_id"));
                            bean.setInstructions(jsonObject.optString("Instructions"));
                            bean.setContent(jsonObject.optString("content"));

                            list.add(bean);
                        }
                        // Load-more rows are passed to addData and the visibility of the list and
                        // no-data view is left alone.
                        giftBeUsedAdapter.addData(list);
                    } else {
                        // page stays at its increased value here, so after an empty page 3 the
                        // next pull-up asks for page 4.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    // Neither this branch nor the parse-error catch below steps page back.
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
        springView.onFinishFreshAndLoad();
        // Logging happens before the branch, so both refresh and load-more failures are recorded
        // once.
        LogUtils.e(TAG, tag + "--->:" + errorMsg);
        // A load-more failure keeps the rows and steps page back; a refresh failure hides the list
        // and shows the network-error text.
        if ("moreMyGiftList".equals(tag)) {
            // For example, a failed request for page 3 returns page to 2, so the next pull-up asks
            // for page 3 again.
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        springView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        // Cancellation ends the spinner, steps a load-more's page back and logs; the views are not
        // changed.
        springView.onFinishFreshAndLoad();
        if ("moreMyGiftList".equals(tag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }
}
