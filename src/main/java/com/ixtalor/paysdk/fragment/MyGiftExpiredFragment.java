/*
 * Shows a paged list of the logged-in user's gift records, requested with type "1", in a
 * pull-to-refresh SpringView that wraps a ListView. onCreateView builds the views and sends the
 * first-page request. Pulling down requests page 1 again and pulling up requests the next page.
 * Both requests go through HttpCom.POST with this fragment as callback, and the tag passed there
 * decides whether onSuccess replaces or appends the adapter data. The page field is shared between
 * the load paths and the callbacks, which roll it back when a load-more request fails or is
 * cancelled.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyGiftExpiredAdapter;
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
 * Receives every request result through the three NetWorkCallback methods, each given back the tag
 * that was passed to HttpCom.POST.
 */
public class MyGiftExpiredFragment extends XTBaseFragment implements NetWorkCallback {

    /**
     * Log tag for every LogUtils call in this class.
     */
    private static String TAG = "MyGiftExpiredFragment";

    private SpringView springView;
    private ListView listView;

    /**
     * One-based page number sent as the "page" parameter; initData resets it to 1 and loadMore
     * advances it.
     */
    private int page = 1;

    private MyGiftExpiredAdapter giftExpiredAdapter;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by name string through the base-class helpers.
        View view = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);
        // initView runs before initData so that springView, the adapter and the no-data views
        // exist before any request callback touches them.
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
        // Routes pull-down to initData and pull-up to loadMore through onFreshListener.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(getActivity()));
        springView.setFooter(new SimpleFooter(getActivity()));
        giftExpiredAdapter = new MyGiftExpiredAdapter(getActivity());
        // The adapter is attached once; later responses only call setData or addData on it.
        listView.setAdapter(giftExpiredAdapter);
    }

    /**
     * Nothing is wired here; the gestures are connected through onFreshListener in initView.
     */
    private void initListener() {

    }

    private void initData() {
        // Resetting makes a refresh always restart the paging: after pages 1 to 3 are loaded, page
        // becomes 1 here and the next loadMore asks for page 2.
        page = 1;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // Without a user model or with an empty token no request is sent and only a toast is
        // shown.
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("type", "1");//1：已失效
            map.put("page", "" + page);
            // The "getMyGiftList" tag makes onSuccess replace the whole list.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, map, "getMyGiftList");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    //加载更多
    private void loadMore() {
        // The page is advanced before the token check and stepped back when no request is sent or
        // the request fails or is cancelled.
        page++;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("type", "1");//1：已失效
            map.put("page", "" + page);
            // The "moreMyGiftList" tag makes onSuccess append to the existing list.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, map, "moreMyGiftList");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        // The refresh or load indicator is finished for either tag before the response is parsed.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getMyGiftList")) {
            LogUtils.logerI(TAG, "过期礼包数据:" + response);
            try {
                JSONObject object = new JSONObject(response);
                // Only code 1 counts as success; any other code shows the server's "msg" text as a
                // toast and leaves the views unchanged.
                if (object.optInt("code") == 1) {
                    // A missing "data" object or "list" array yields null, which is handled the
                    // same way as an empty list.
                    JSONArray list = object.optJSONObject("data") == null ? null : object.optJSONObject("data").optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        List<GiftBean> giftList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            // Each field is read with the opt methods, so a missing key gives 0
                            // for numbers and an empty string for text.
                            JSONObject jsonObject = list.optJSONObject(i);
                            //获取赋值
                            giftBean.setId(jsonObject.optInt("id"));
                            giftBean.setName(jsonObject.optString("name"));
                            giftBean.setGame_icon(jsonObject.optString("icon"));
                            giftBean.setGame_name(jsonObject.optString("gamename"));
                            giftBean.setKey(jsonObject.optString("key"));
                            giftBean.setStarttime(jsonObject.optString("starttime"));
                            giftBean.setEndtime(jsonObject.optString("endtime"));
                            giftBean.setGame_id(jsonObject.optInt("game_id"));
                            giftBean.setInstructions(jsonObject.optString("Instructions"));
                            giftBean.setContent(jsonObject.optString("content"));
                            giftList.add(giftBean);
                        }
                        // setData replaces the adapter content, and the list is shown again in
                        // case an earlier empty or error state had hidden it.
                        giftExpiredAdapter.setData(giftList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page hides the list and shows the no-data layout instead.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用礼包");
                        springView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), (object.optString("msg")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用礼包");
                springView.setVisibility(View.GONE);
            }
        }
        // This is a separate if rather than an else; the two tags differ, so at most one branch
        // runs.
        if (tag.equals("moreMyGiftList")) {
            LogUtils.logerI(TAG, "更多过期礼包数据:" + response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.optInt("code") == 1) {
                    JSONArray list = object.optJSONObject("data") == null ? null : object.optJSONObject("data").optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        List<GiftBean> giftList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            JSONObject jsonObject = list.optJSONObject(i);
                            //获取赋值
                            giftBean.setId(jsonObject.optInt("id"));
                            giftBean.setName(jsonObject.optString("name"));
                            giftBean.setGame_icon(jsonObject.optString("icon"));
                            giftBean.setGame_name(jsonObject.optString("gamename"));
                            giftBean.setKey(jsonObject.optString("key"));
                            giftBean.setStarttime(jsonObject.optString("starttime"));
                            giftBean.setEndtime(jsonObject.optString("endtime"));
                            giftBean.setGame_id(jsonObject.optInt("game_id"));
                            giftBean.setInstructions(jsonObject.optString("Instructions"));
                            giftBean.setContent(jsonObject.optString("content"));
                            giftList.add(giftBean);
                        }
                        // addData appends the new page below the rows already shown.
                        giftExpiredAdapter.addData(giftList);
                    } else {
                        // An empty page only shows a toast; page keeps its advanced value here,
                        // unlike in the failure and cancel paths.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), (object.optString("msg")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + error);
        // A load-more failure keeps the current list and steps page back, so a retry asks for the
        // same page: if page 3 fails, page returns to 2 and the next pull-up requests 3 again.
        if ("moreMyGiftList".equals(tag)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        // A first-page failure hides the list and shows the network error message in the no-data
        // view.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        springView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        springView.onFinishFreshAndLoad();
        // Cancellation only undoes the page advance for load-more requests; the views are left as
        // they are.
        if ("moreMyGiftList".equals(tag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }

    /**
     * Created when the fragment is constructed, so it already exists when initView registers it.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();//下拉刷新
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

}
