/*
 * Shows a paged list of activity entries for the logged-in sub-user, with pull-to-refresh and
 * load-more. initData asks for page 1 when the screen is created, on every resume and on refresh.
 * loadMore moves page forward and asks for the next page. Both requests post the token, the page
 * and the sub-user uid. onSuccess tells the replies apart by URL tag: "getSysActivity" replaces
 * the list and "getSysActivityLoadMore" appends to it. A failed or cancelled load-more moves page
 * back. Tapping a row passes its bean to the MessageActivity registered through the static
 * setContext, which opens the detail.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.PecenterActiveAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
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

public class ActiveActivity extends XTBaseActivity implements NetWorkCallback, Serializable {

    private static final String TAG = "ActiveActivity";
    /**
     * 图片点击外层部
     */
    public FrameLayout frameLayout_active_group;
    private SpringView xt_active_spring;
    private ListView xt_active_list;
    private PecenterActiveAdapter activeListAdapter;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView ivNoDataIcon;
    /**
     * Static, so it outlives single instances; MessageActivity sets it through setContext, and row
     * clicks do nothing while it is null.
     */
    private static MessageActivity messageActivity;
    /**
     * The 1-based number of the last requested page. loadMore raises it before sending and it is
     * moved back when the request cannot be sent, fails or is cancelled.
     */
    private int page = 1;
    /**
     * Holds the same rows, in the same order, as the adapter, so a clicked position maps straight
     * to its bean.
     */
    private List<PcenterActiveBean> activeList = new ArrayList<>();
    PcenterActiveBean pcenterMessageBean;
    /**
     * Created in single mode with this activity as parent; its create step is dispatched from
     * onCreate with the saved state.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);//主activity类中的成员变量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active"));
        // Must follow super.onCreate so that the manager gets the same saved state the activity
        // received.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
    }


    /**
     * Views, layouts and drawables are looked up by resource name through the base class helpers,
     * not through R constants.
     */
    private void initView() {
        frameLayout_active_group = findViewById(getId("frameLayout_active_group"));
        xt_active_spring = findViewById(getId("xt_active_spring"));
        xt_active_list = findViewById(getId("xt_active_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));

        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        xt_active_spring.setType(SpringView.Type.FOLLOW);
        // onFreshListener is an instance field initializer, so it already exists when onCreate
        // reaches this line.
        xt_active_spring.setListener(onFreshListener);
        xt_active_spring.setHeader(new SimpleHeader(this));
        xt_active_spring.setFooter(new SimpleFooter(this));

        activeListAdapter = new PecenterActiveAdapter(this);
        xt_active_list.setAdapter(activeListAdapter);
        xt_active_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "点击了第" + position + "个");
                // Removes the previous detail views before MessageActivity is asked to show the
                // newly clicked entry.
                frameLayout_active_group.removeAllViews();
                if (activeList != null) {
                    // The position is valid only while activeList matches the adapter; refresh
                    // success clears and refills both, and load-more appends the same list to
                    // both.
                    pcenterMessageBean = activeList.get(position);
                    if (messageActivity != null) {
                        messageActivity.showActiveDetActivity(pcenterMessageBean, ActiveActivity.this);
                    }
                }
            }
        });
    }

    public static void setContext(MessageActivity activity) {
        messageActivity = activity;
    }

    /**
     * Always resets to page 1. Without both a token and a sub-user uid it shows a toast and sends
     * nothing.
     */
    public void initData() {
        page = 1;
        LoginUserModel loginUserModel1 = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel1 != null && !TextHelper.isEmpty(loginUserModel1.getToken()) && loginSubUserModel != null && !TextHelper.isEmpty(loginSubUserModel.getUid())) {

            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel1.getToken());
            map.put("page", "" + page);
            map.put("user_play", loginSubUserModel.getUid());
            // The URL tag is what lets onSuccess tell a refresh from a load-more on the same
            // endpoint.
            HttpCom.POST(
                    NetRequestURL.getSysActivity,
                    this,
                    map,
                    "getSysActivity");
        } else {
            ToastUtil.show(this, "请先登录");
        }

    }

    /**
     * SpringView刷新监听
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

    /**
     * 加载更多
     */
    private void loadMore() {
        // The increment comes before the login check, so the else branch has to undo it; for
        // example, page 2 becomes 3 for the request and goes back to 2 if not logged in.
        page++;
        LoginUserModel loginUserModel1 = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel1 != null && !TextHelper.isEmpty(loginUserModel1.getToken()) && loginSubUserModel != null && !TextHelper.isEmpty(loginSubUserModel.getUid())) {

            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel1.getToken());
            map.put("page", "" + page);
            map.put("user_play", loginSubUserModel.getUid());
            HttpCom.POST(
                    NetRequestURL.getSysActivity,
                    this,
                    map,
                    "getSysActivityLoadMore");
        } else {
            page--;
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * Clickable is set together with visibility so that the visible overlay takes the taps.
     */
    public void showFrameLayout() {
        if (frameLayout_active_group != null) {
            frameLayout_active_group.setVisibility(View.VISIBLE);
            frameLayout_active_group.setClickable(true);
        }
    }

    public void hideFrameLayout() {
        if (frameLayout_active_group != null) {
            frameLayout_active_group.setVisibility(View.INVISIBLE);
            frameLayout_active_group.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        LogUtils.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.e(TAG, "onStop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.e(TAG, "onDestroy");
    }


    @Override
    public void onSuccess(String result, String urlTag) {
        // Stops the refresh or load animation for every reply, whatever its tag.
        xt_active_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "活动列表数据：" + result);
        if (urlTag.equals("getSysActivity")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // Only code 1 counts as success; any other code shows the server's msg as a toast.
                if (code == 1) {
                    // Cleared before parsing so that a refresh replaces the old rows rather than
                    // adding to them.
                    activeList.clear();
                    JSONObject data = jsonObject.optJSONObject("data");
                    data.optInt("total");
                    data.optInt("readTotal");

                    // This local list hides the field of the same name; this.activeList below
                    // refers to the field.
                    List<PcenterActiveBean> activeList = new ArrayList<>();

                    JSONArray articleList = data.optJSONArray("list");
                    // A missing or empty list shows the no-data view and hides the list; the field
                    // has already been cleared.
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject message = articleList.optJSONObject(i);
                            PcenterActiveBean messageBean = new PcenterActiveBean();
                            messageBean.setId(message.optInt("id"));
                            messageBean.setTitle(message.optString("title"));
                            messageBean.setDescription(message.optString("description"));
                            messageBean.setType(message.optInt("type"));
                            messageBean.setIs_read(message.optInt("is_read"));
                            messageBean.setCreatetime(message.optString("createtime"));
                            activeList.add(messageBean);
                        }
                        this.activeList.addAll(activeList);
                        activeListAdapter.setData(activeList);

                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_active_spring.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_active_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_active_spring.setVisibility(View.GONE);
            }
        }
        // A plain if rather than else; the two tags cannot both match.
        if (urlTag.equals("getSysActivityLoadMore")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                jsonObject.optString("msg");
                // Non-success codes on load-more show no toast.
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    data.optInt("total");
                    data.optInt("readTotal");

                    List<PcenterActiveBean> activeList = new ArrayList<>();
                    JSONArray articleList = data.optJSONArray("list");
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject message = articleList.optJSONObject(i);
                            PcenterActiveBean messageBean = new PcenterActiveBean();
                            messageBean.setId(message.optInt("id"));
                            messageBean.setTitle(message.optString("title"));
                            messageBean.setDescription(message.optString("description"));
                            messageBean.setType(message.optInt("type"));
                            messageBean.setIs_read(message.optInt("is_read"));
                            messageBean.setCreatetime(message.optString("createtime"));
                            activeList.add(messageBean);
                        }
                        this.activeList.addAll(activeList);
                        // Appends to the adapter instead of replacing it, so adapter positions
                        // keep matching activeList.
                        activeListAdapter.addData(activeList);//加载更多
                    } else {
                        ToastUtil.show(this, "已经到底了~");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(String result, String urlTag) {
        xt_active_spring.onFinishFreshAndLoad();
        // Only load-more moves page back, and the page > 1 guard keeps it at 1 or above; for
        // example, a failed request for page 3 leaves page at 2.
        if ("getSysActivityLoadMore".equals(urlTag) && page > 1) {
            page--;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String urlTag) {
        // Cancellation moves page back the same way as failure.
        if ("getSysActivityLoadMore".equals(urlTag) && page > 1) {
            page--;
        }
    }
}
