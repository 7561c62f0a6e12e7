/*
 * Lists game gift packs in a pull-to-refresh ListView that GameActivity embeds as its gift tab.
 * loadData resets page to 1 and posts getGiftList, loadMore advances page and posts
 * getGiftListLoadMore, and the shared mNetworkCallback tells the replies apart by tag. A refresh
 * replaces list and the adapter's data or shows the no-data view, while a load-more appends to
 * both. Item clicks read list at the clicked position and ask the static gameActivity, set through
 * setContext, to show that gift in its full-screen overlay, so list and the adapter must stay in
 * step.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalor.paysdk.adapter.GiftListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GiftActivity extends XTBaseActivity implements Serializable {

    private static final String TAG = "GiftActivity";
    /**
     * Static reference to the hosting screen, set by GameActivity each time it starts this tab;
     * item clicks do nothing while it is null.
     */
    private static GameActivity gameActivity;
    private RelativeLayout layoutNoDataRoot;
    private SpringView springView;
    private ListView listView;
    private GiftListAdapter giftListAdapter;
    /**
     * Null until the first refresh that returns items; a refresh replaces it, a load-more appends
     * to it, and an empty refresh leaves it untouched.
     */
    private List<GiftBean> list;
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * One-based page number sent with each request; a refresh resets it to 1 and a load-more
     * advances it.
     */
    private int page = 1;

    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_gift_spring_view"));
        listView = (ListView) findViewById(getId("xt_gift_list_view"));
        // The header and footer give pull-down refresh and pull-up load-more, both routed to
        // onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        // getParent() is the embedding GameActivity when this screen runs inside its
        // LocalActivityManager, and null when started on its own; the adapter receives that value.
        giftListAdapter = new GiftListAdapter(this, getParent());
        listView.setAdapter(giftListAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, so a click only finds the right gift while list holds the
                // same items in the same order as the adapter.
                GiftBean giftBean = list.get(position);
                if (gameActivity != null) {
                    gameActivity.showGiftInfoActivity(giftBean, GiftActivity.this);
                }
            }
        });
    }

    public void initData() {
        loadData();
    }

    private void loadData() {
        // A refresh always asks for page 1, even after several load-mores; without a login token
        // it returns before sending anything.
        page = 1;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) return;
        Map<String, String> map = new HashMap<>();
        // The page goes out as a decimal string, so page 2 becomes "2".
        map.put("page", "" + page);
        map.put("token", userInfo.getToken());
        // The getGiftList tag makes mNetworkCallback treat the reply as a full replacement.
        HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, map, "getGiftList");
    }

    private void loadMore() {
        // page is incremented first and stepped back if the login check then returns early or the
        // request fails or is cancelled, so the next load-more asks for the same page again.
        page = page + 1;
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            page = page - 1;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("token", userInfo.getToken());
        // The getGiftListLoadMore tag makes mNetworkCallback append the reply and lets the failure
        // handlers know which requests advanced page.
        HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, map, "getGiftListLoadMore");
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {

        /**
         * 刷新时
         */
        @Override
        public void onRefresh() {
            loadData();
        }

        /**
         * 加载更多时
         */
        @Override
        public void onLoadmore() {
            loadMore();
        }
    };
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Stops the header or footer animation for every reply, before the tag is checked.
            springView.onFinishFreshAndLoad();
            if (tag.equals("getGiftList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // With code 1, a non-empty list array builds a new list that replaces the
                    // adapter data and shows the list; an empty or missing array shows the no-data
                    // view and keeps the previous list and adapter contents.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                // Each entry is copied field by field with opt getters, so missing
                                // keys become empty strings or 0; the icon key fills game_icon and
                                // the capitalised Instructions key fills instructions.
                                giftBean.setName(object.optString("name"));
                                giftBean.setGame_id(object.optInt("game_id"));
                                giftBean.setGame_name(object.optString("game_name"));
                                giftBean.setGame_icon(object.optString("icon"));
                                giftBean.setNum(object.optInt("num"));
                                giftBean.setId(object.optInt("id"));
                                giftBean.setGift_status(object.optInt("gift_status"));
                                giftBean.setInstructions(object.optString("Instructions"));
                                giftBean.setContent(object.optString("content"));
                                giftBean.setStarttime(object.optString("starttime"));
                                giftBean.setEndtime(object.optString("endtime"));
                                giftBean.setKey(object.optString("key"));
                                list.add(giftBean);
                            }

                            giftListAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        // A code other than 1 hides the list and shows the no-data view, with the
                        // server's msg as a toast.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(GiftActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the views keep whatever state they had.
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }
            }

            if (tag.equals("getGiftListLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Here a code other than 1 is ignored, and neither that nor an empty array
                    // steps page back, so the next pull-up asks for the page after this one.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Built as a separate batch, with the same field mapping as the
                            // refresh branch, so the same items can be appended to list and the
                            // adapter alike.
                            ArrayList<GiftBean> listLoadMore = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                giftBean.setName(object.optString("name"));
                                giftBean.setGame_id(object.optInt("game_id"));
                                giftBean.setGame_name(object.optString("game_name"));
                                giftBean.setGame_icon(object.optString("icon"));
                                giftBean.setNum(object.optInt("num"));
                                giftBean.setId(object.optInt("id"));
                                giftBean.setGift_status(object.optInt("gift_status"));
                                giftBean.setInstructions(object.optString("Instructions"));
                                giftBean.setContent(object.optString("content"));
                                giftBean.setStarttime(object.optString("starttime"));
                                giftBean.setEndtime(object.optString("endtime"));
                                giftBean.setKey(object.optString("key"));
                                listLoadMore.add(giftBean);
                            }

                            // Appends to both list and the adapter, so that click positions still
                            // match what is displayed. If list is still null here, it is created
                            // first.
                            if (list == null) list = new ArrayList<>();
                            list.addAll(listLoadMore);
                            giftListAdapter.addData(listLoadMore);
                        } else {
                            // An empty or missing array leaves the shown items as they are and
                            // only shows a toast.
                            ToastUtil.show(GiftActivity.this, "没有更多礼包数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            // Failures and cancellations stop the spinner, write a log entry and step a failed
            // load-more's page back. No message is shown to the user.
            springView.onFinishFreshAndLoad();
            // The page > 1 guard keeps page at 1 or more: if a refresh reset page to 1 while a
            // load-more for page 2 was in flight, that load-more's failure leaves page at 1
            // instead of 0.
            if ("getGiftListLoadMore".equals(tag) && page > 1) {
                page = page - 1;
            }
            LogUtils.logerI(TAG, tag + "：" + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            // Same rollback and guard as onFailure, for a cancelled load-more.
            if ("getGiftListLoadMore".equals(tag) && page > 1) {
                page = page - 1;
            }
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };
}
