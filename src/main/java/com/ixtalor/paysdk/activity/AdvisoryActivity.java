/*
 * Shows a paged list of information entries from the server in a ListView inside a pull-to-refresh
 * SpringView. Pulling down calls loadData, which resets page to 1. Pulling up calls loadMore,
 * which asks for the next page. Both post to the same URL and differ only in their type tag, which
 * the single mNetworkCallback uses to either replace or append rows. The list field is kept in the
 * same order as the adapter's rows, so a tapped item is looked up by position and handed to the
 * GameActivity registered through setContext.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.AdvisoryAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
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
 *  游戏资讯/礼包 界面
 */

public class AdvisoryActivity extends XTBaseActivity {

    private static String TAG = "AdvisoryActivity";

    private SpringView springView;
    private FrameLayout frameLayoutGroup;
    private ListView listView;

    /**
     * Page number last requested, starting at 1; loadData sets it back to 1 and loadMore raises it
     * before posting.
     */
    private int page = 1;

    private AdvisoryAdapter advisoryAdapter;
    /**
     * Holds the beans in row order; the click handler indexes it by ListView position, so every
     * change to the adapter's rows is mirrored here.
     */
    private List<AdvisoryBean> list = new ArrayList<>();

    /**
     * Passing true makes the manager keep at most one embedded activity resumed at a time.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Static, so it is shared by every instance of this activity and stays set until setContext
     * replaces it; while it is null, tapping an item does nothing.
     */
    private static GameActivity gameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_advisory"));

        localActivityManager.dispatchCreate(savedInstanceState);
        // The order matters: initListener uses listView, and the reply to initData's request
        // reaches springView and advisoryAdapter, which initView sets first.
        initView();
        initListener();
        initData();

    }

    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("frameLayout_advisory_group"));
        springView = (SpringView) findViewById(getId("xt_advisory_spring_view"));
        listView = (ListView) findViewById(getId("xt_advisory_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        advisoryAdapter = new AdvisoryAdapter(this);
        listView.setAdapter(advisoryAdapter);
    }

    /**
     * The stored activity is what opens the detail screen for a tapped bean, so this must be
     * called before items can be tapped.
     */
    public static void setContext(GameActivity activity){
        gameActivity = activity;
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No header views are added to listView, so the position is a direct index into
                // list; with 10 rows from page 1 and 10 from page 2, position 12 is the third bean
                // of page 2.
                AdvisoryBean advisoryBean = list.get(position);
                if (gameActivity != null) {
                    gameActivity.showAdvisoryInfoActivity(advisoryBean);
                }
            }
        });
    }

    private void initData() {
        loadData();
    }

    /**
     *  加载数据
     */
    private void loadData() {
        // A refresh always restarts from page 1; if pages 1 to 3 were loaded, page goes from 3 to
        // 1 and the next loadMore asks for page 2.
        page = 1;
        Map<String,String> map = new HashMap<>();
        map.put("page",page+"");
        // The "getInformationList" tag sends the reply to the branch that replaces the shown rows.
        HttpCom.POST(NetRequestURL.getInformationList,mNetworkCallback,map,"getInformationList");
    }

    /**
     *  加载更多
     */
    private void loadMore() {
        // The page is raised before the reply arrives and lowered again if the load-more fails or
        // is cancelled. An empty load-more still moves on, so the next pull skips that page.
        ++page;
        Map<String,String> map = new HashMap<>();
        map.put("page",page+"");
        // Same endpoint as loadData; only the "getInformationListLoadMore" tag makes the callback
        // append instead of replace.
        HttpCom.POST(NetRequestURL.getInformationList,mNetworkCallback,map,"getInformationListLoadMore");
    }

    NetWorkCallback mNetworkCallback=new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String type) {
            // Runs before any parsing, so the refresh or load indicator stops even if the reply is
            // rejected or cannot be parsed.
            springView.onFinishFreshAndLoad();
            if (type.equals("getInformationList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "code" is absent, so only an explicit 1 counts as
                    // success.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        int total = jsonData.optInt("total");
                        JSONArray giftList = jsonData.optJSONArray("giftList");
                        if (giftList != null && giftList.length() > 0) {
                            // A fresh list replaces the old one, so a refresh shows only page 1
                            // instead of adding it to earlier pages.
                            list = new ArrayList<>();
                            for (int i = 0; i < giftList.length(); i++) {
                                JSONObject object = giftList.optJSONObject(i);
                                AdvisoryBean advisoryBean = new AdvisoryBean();
                                String identification = object.optString("identification");//此物品的唯一身份
                                int game_id = object.optInt("game_id");
                                String title = object.optString("title");
                                // The JSON "id" becomes the bean's id; AdvisoryInfoActivity posts
                                // a bean's id as information_id.
                                int gift_id = object.optInt("id");
                                String cover = object.optString("cover");
                                String game_name = object.optString("game_name");
                                String introduce = object.optString("introduce");
                                String label = object.optString("label");

                                advisoryBean.setIdentification(identification);
                                advisoryBean.setGame_id(game_id);
                                advisoryBean.setTitle(title);
                                advisoryBean.setId(gift_id);
                                advisoryBean.setCover(cover);
                                advisoryBean.setGame_name(game_name);
                                advisoryBean.setIntroduce(introduce);
                                advisoryBean.setLabel(label);

                                list.add(advisoryBean);
                            }
                            advisoryAdapter.setData(list);
                        } else {
                            // When page 1 comes back empty, only a toast is shown; list and the
                            // adapter keep their previous rows.
                            ToastUtil.show(AdvisoryActivity.this, "暂无资讯");
                        }

                    } else {
                        // Any code other than 1 shows the server's msg as a toast and leaves the
                        // rows unchanged.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(AdvisoryActivity.this,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"游戏咨询数据解析异常:"+e.getMessage());
                }
            }
            // A separate check rather than an else; the two tags differ, so at most one branch
            // runs per reply.
            if (type.equals("getInformationListLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // A non-1 code on load-more shows nothing, and page stays raised just as it
                    // does for an empty page.
                    if (code == 1) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        int total = jsonData.optInt("total");
                        JSONArray giftList = jsonData.optJSONArray("giftList");
                        if (giftList != null && giftList.length() > 0) {
                            List<AdvisoryBean> listMore = new ArrayList<>();
                            for (int i = 0; i < giftList.length(); i++) {
                                JSONObject object = giftList.optJSONObject(i);
                                AdvisoryBean advisoryBean = new AdvisoryBean();
                                String identification = object.optString("identification");//此物品的唯一身份
                                int game_id = object.optInt("game_id");
                                String title = object.optString("title");
                                int gift_id = object.optInt("id");
                                String cover = object.optString("cover");
                                String game_name = object.optString("game_name");
                                String introduce = object.optString("introduce");
                                String label = object.optString("label");

                                advisoryBean.setIdentification(identification);
                                advisoryBean.setGame_id(game_id);
                                advisoryBean.setTitle(title);
                                advisoryBean.setId(gift_id);
                                advisoryBean.setCover(cover);
                                advisoryBean.setGame_name(game_name);
                                advisoryBean.setIntroduce(introduce);
                                advisoryBean.setLabel(label);

                                listMore.add(advisoryBean);
                            }
                            // Appending to both list and adapter in the same order keeps click
                            // positions aligned; with 10 rows shown and 10 new ones, the new beans
                            // take positions 10 to 19.
                            list.addAll(listMore);
                            advisoryAdapter.addData(listMore);
                        } else {
                            ToastUtil.show(AdvisoryActivity.this, "没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"咨询数据解析异常:"+e.getMessage());
                }
            }

        }

        @Override
        public void onFailure(String result, String type) {
            springView.onFinishFreshAndLoad();
            // Undoes only load-more's increment. loadMore always leaves page at 2 or more, and the
            // guard keeps it from going below 1. For example, if page 3 fails, page returns to 2
            // and the next pull asks for 3 again. A failed first-page request leaves page at 1.
            if ("getInformationListLoadMore".equals(type) && page > 1) {
                --page;
            }
            LogUtils.logerI(TAG,type+"："+result);
        }

        @Override
        public void onCancelled(Callback.CancelledException result, String type) {
            springView.onFinishFreshAndLoad();
            // Cancellation is handled like a failure: the indicator stops and a load-more page is
            // rolled back the same way.
            if ("getInformationListLoadMore".equals(type) && page > 1) {
                --page;
            }
            LogUtils.logerI(TAG,type + "请求取消");
        }
    };

    /**
     * Both springView gestures end here, so a refresh always goes through loadData and a load-more
     * always goes through loadMore.
     */
    SpringView.OnFreshListener onFreshListener=new SpringView.OnFreshListener() {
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
