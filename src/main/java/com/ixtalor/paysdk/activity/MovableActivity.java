package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalor.paysdk.adapter.MovableAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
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
 * Paged list fed by getActivityList, with pull-to-refresh and load-more. Tapping an item is handed
 * to the GameActivity set through setContext.
 */
public class MovableActivity extends XTBaseActivity {

    private static String TAG = MovableActivity.class.getSimpleName();

    private RelativeLayout layoutNoDataRoot;
    private ListView listView;
    private MovableAdapter movableAdapter;
    private SpringView springView;
    private int page = 1;
    private List<MovableBean> list = new ArrayList<>();
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    /**
     * Static and set from outside; while it is null, item taps do nothing.
     */
    private static GameActivity gameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    public static void setContext(GameActivity mContext) {
        gameActivity = mContext;
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_movable_spring_view"));
        listView = (ListView) findViewById(getId("xt_movable_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        movableAdapter = new MovableAdapter(this);
        listView.setAdapter(movableAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so list must hold the same items in the same
                // order as the adapter. A refresh replaces both, and a load-more appends the same
                // page to both.
                MovableBean movableBean = list.get(position);
                if(gameActivity != null){
                    gameActivity.showMovableInfoActivity(movableBean);
                }
            }
        });
    }

    private void initData() {
        loadData();
    }


    private void loadData() {
        // A refresh always restarts from page 1.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, map, "getActivityList");
    }

    private void loadMore() {
        // Incremented before the request; onFailure and onCancelled undo it so the next load-more
        // asks for the same page again.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, map, "getActivityListLoadMore");
    }


    NetWorkCallback mNetworkCallback = new NetWorkCallback() {


        @Override
        public void onSuccess(String result, String type) {
            // Ends the header or footer animation for every reply, whichever request it answers.
            springView.onFinishFreshAndLoad();
            if (type.equals("getActivityList")) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 1) {
                        //获取礼包成功
                        JSONObject data = object.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray array = data.optJSONArray("giftList");
                        // An empty first page shows the no-data view; list and adapter keep their
                        // earlier items, but the list is hidden.
                        if (array != null && array.length() > 0) {
                            // A new list replaces the old one, so a refresh doesn't append to
                            // earlier items.
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                MovableBean movableBean = new MovableBean();
                                movableBean.setIdentification(obj.optString("identification"));
                                movableBean.setGame_id(obj.optInt("game_id"));
                                movableBean.setTitle(obj.optString("title"));
                                movableBean.setId(obj.optInt("id"));
                                movableBean.setGame_name(obj.optString("game_name"));
                                movableBean.setCover(obj.optString("cover"));
                                movableBean.setIntroduce(obj.optString("introduce"));
                                movableBean.setLabel(obj.optString("label"));

                                list.add(movableBean);
                            }
                            movableAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            //没有礼包数据
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 1 shows the no-data view and the server's msg as a
                        // toast.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);

                        String msg = object.optString("msg");
                        ToastUtil.show(MovableActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }
            }

            if (type.equals("getActivityListLoadMore")) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 1) {
                        //获取礼包成功
                        JSONObject data = object.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray array = data.optJSONArray("giftList");
                        // An empty page shows a toast and leaves page incremented, so the next
                        // load-more asks for the number after it.
                        if (array != null && array.length() > 0) {
                            ArrayList<MovableBean> dataList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                MovableBean movableBean = new MovableBean();
                                movableBean.setIdentification(obj.optString("identification"));
                                movableBean.setGame_id(obj.optInt("game_id"));
                                movableBean.setTitle(obj.optString("title"));
                                movableBean.setId(obj.optInt("id"));
                                movableBean.setGame_name(obj.optString("game_name"));
                                movableBean.setCover(obj.optString("cover"));
                                movableBean.setIntroduce(obj.optString("introduce"));
                                movableBean.setLabel(obj.optString("label"));

                                dataList.add(movableBean);
                            }
                            list.addAll(dataList);
                            movableAdapter.addData(dataList);
                        } else {
                            //没有礼包数据
                            ToastUtil.show(MovableActivity.this, "没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }

        }

        @Override
        public void onFailure(String result, String type) {
            springView.onFinishFreshAndLoad();
            // The page > 1 guard keeps page from dropping below 1; only load-more moves it past 1.
            if ("getActivityListLoadMore".equals(type) && page > 1) {
                page--;
            }
            LogUtils.logerI(TAG, type +"："+ result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            springView.onFinishFreshAndLoad();
            if ("getActivityListLoadMore".equals(type) && page > 1) {
                page--;
            }
            LogUtils.logerI(TAG, type +"请求取消");
        }
    };

    /**
     * Pulling down reloads page 1; pulling up fetches the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }

    };


}
