/*
 * Shows the signed-in player's feedback entries in a pull-to-refresh list and hands answered ones
 * to MessageActivity.showFeedBackDetActivity. initData fetches page 1, and loadMore fetches the
 * next page. Both POST to the same feedback endpoint with the token, page number and user_play
 * uid, and onSuccess tells the two responses apart by their tag strings. A page-one response
 * replaces feedbackList and the adapter contents, while a load-more response appends to both.
 * Clicks on answered items go through the static MessageActivity that setContext stores, so
 * setContext has to be called first for those clicks to do anything.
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

import com.ixtalor.paysdk.adapter.FeedBackAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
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

/**
 * 问题反馈
 */
public class FeedBackActivity extends XTBaseActivity implements NetWorkCallback, Serializable {

    private static final String TAG = "FeedBackActivity";
    public FrameLayout frameLayout_feedback_group;
    private SpringView xt_feedback_spring;
    private ListView xt_feedback_list;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView ivNoDataIcon;
    /**
     * One-based number of the last page requested; initData resets it to 1 and loadMore moves it
     * forward.
     */
    private int page = 1;
    /**
     * Mirrors the adapter's rows so that a click position can be mapped to its bean. It stays null
     * until a page-one response with code 1 or a non-empty load-more arrives, and the click
     * handler ignores clicks while it is null.
     */
    private List<FeedBackBean> feedbackList;
    private FeedBackAdapter feedbackListAdapter;
    /**
     * Static, so it is shared by every instance and stays set until setContext is called again.
     */
    private static MessageActivity messageActivity;

    /**
     * LocalActivityManager是用来管理多个子Activity的一个类
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(
            this, true);

    /**
     * Holds the last clicked entry; each click overwrites it.
     */
    FeedBackBean feedBackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback"));

        // Forwards the saved state to the child-activity manager, which was created with this
        // activity as its parent.
        localActivityManager.dispatchCreate(savedInstanceState);

        // initView must run before initData, because the request callbacks use the spring view,
        // the adapter and the no-data views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        frameLayout_feedback_group = (FrameLayout) findViewById(getId("frameLayout_feedback_group"));

        xt_feedback_spring = (SpringView) findViewById(getId("xt_feedback_spring"));
        xt_feedback_list = (ListView) findViewById(getId("xt_feedback_list"));

        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        // With a header and footer set, pulling down calls onRefresh and pulling up calls
        // onLoadmore. onFreshListener is a field initializer, so it is already assigned when this
        // runs.
        xt_feedback_spring.setType(SpringView.Type.FOLLOW);
        xt_feedback_spring.setListener(onFreshListener);
        xt_feedback_spring.setHeader(new SimpleHeader(this));
        xt_feedback_spring.setFooter(new SimpleFooter(this));

        feedbackListAdapter = new FeedBackAdapter(this);
        xt_feedback_list.setAdapter(feedbackListAdapter);

        xt_feedback_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.e(TAG, "点击了第" + position + "个");
                if (null != feedbackList) {
                    // The click position indexes feedbackList directly, which relies on the list
                    // holding the adapter's rows in the same order.
                    feedBackBean = feedbackList.get(position);

                    // Status 0 shows a "no reply yet" toast and opens nothing; any other status
                    // passes the entry on to the host.
                    if (feedBackBean.getStatus() == 0) {
                        ToastUtil.show(FeedBackActivity.this, "该问题暂无回复！");
                    } else {
                        if (messageActivity != null) {
                            messageActivity.showFeedBackDetActivity(feedBackBean, FeedBackActivity.this);
                        }
                    }

                }
            }
        });
    }

    /**
     * Stores the host in the static field that the click handler reads.
     */
    public static void setContext(MessageActivity messageActivity) {
        FeedBackActivity.messageActivity = messageActivity;
    }

    /**
     * Restarts paging from page 1 and requests it; the response tagged getFeedBack replaces the
     * whole list. If the login token or the sub-user uid is missing, no request is sent and only a
     * login toast is shown.
     */
    public void initData() {
        page = 1;
        LoginUserModel loginUser = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (null != loginUser && !TextHelper.isEmpty(loginUser.getToken())
                && null != subUserModel && !TextHelper.isEmpty(subUserModel.getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUser.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            HttpCom.POST(NetRequestURL.getFeedBack, this, map, "getFeedBack");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * Maps pull-down to a full reload from page 1 and pull-up to fetching the next page.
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
     * The page counter is advanced before the request and rolled back if nothing is sent or the
     * request fails or is cancelled; an empty result keeps it, so the next load-more asks for the
     * page after that. Like initData, this request carries the user_play value.
     */
    private void loadMore() {
        page++;
        LoginUserModel loginUser = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (null != loginUser && !TextHelper.isEmpty(loginUser.getToken())
                && null != subUserModel && !TextHelper.isEmpty(subUserModel.getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUser.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            HttpCom.POST(NetRequestURL.getFeedBack, this, map, "getFeedBackLoadMore");
        } else {
            page--;
            ToastUtil.show(this, "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Ends the pull animation first, for every tag and whatever the response holds.
        xt_feedback_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "FeedBack列表数据：" + result);
        if (tag.equals("getFeedBack")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                // Only code 1 counts as success; any other code shows the server's msg in a toast.
                if (code == 1) {

                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    // A new list replaces the old one, so a refresh drops any pages loaded
                    // earlier.
                    feedbackList = new ArrayList<>();
                    JSONArray dataList = data.optJSONArray("opinionList");
                    // An absent or empty opinionList shows the no-data layout instead of the list,
                    // and feedbackList stays an empty list.
                    if (null != dataList && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject notictice = dataList.optJSONObject(i);
                            FeedBackBean feedBackBean = new FeedBackBean();
                            feedBackBean.setId(notictice.optInt("id"));
                            feedBackBean.setMessage(notictice.optString("message"));
                            feedBackBean.setStatus(notictice.optInt("status"));
                            feedBackBean.setCreatetime(notictice.optString("createtime"));
                            feedBackBean.setIs_read(notictice.optInt("is_read"));
                            feedbackList.add(feedBackBean);
                        }
                        feedbackListAdapter.setData(feedbackList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_feedback_spring.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_feedback_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, msg);
                }
            } catch (JSONException e) {
                // A response that cannot be parsed is shown the same way as an empty list.
                e.printStackTrace();
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_feedback_spring.setVisibility(View.GONE);
            }
        }
        // If no page-one response has filled feedbackList yet, it is created here. The local
        // list and the adapter are appended in step, so a clicked position indexes the same entry
        // in both.
        if (tag.equals("getFeedBackLoadMore")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                // For load-more, a code other than 1 changes nothing on screen, and page keeps its
                // advanced value.
                if (code == 1) {

                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    ArrayList<FeedBackBean> list = new ArrayList<>();
                    JSONArray dataList = data.optJSONArray("opinionList");
                    if (null != dataList && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject notictice = dataList.optJSONObject(i);
                            FeedBackBean feedBackBean = new FeedBackBean();
                            feedBackBean.setId(notictice.optInt("id"));
                            feedBackBean.setMessage(notictice.optString("message"));
                            feedBackBean.setStatus(notictice.optInt("status"));
                            feedBackBean.setCreatetime(notictice.optString("createtime"));
                            feedBackBean.setIs_read(notictice.optInt("is_read"));
                            list.add(feedBackBean);
                        }
                        if (null == feedbackList) {
                            feedbackList = new ArrayList<>();
                        }
                        // Example: with 10 rows shown and 5 new rows, both the list and the
                        // adapter end up with 15, so position 12 maps to the third new row.
                        feedbackList.addAll(list);
                        feedbackListAdapter.addData(list);
                    } else {
                        ToastUtil.show(this, "没有更多了~");
                    }
                }
            } catch (JSONException e) {
                // A load-more response that cannot be parsed leaves the list unchanged and page
                // advanced.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, String tag) {
        xt_feedback_spring.onFinishFreshAndLoad();
        // Only load-more failures roll page back, and the page > 1 guard keeps it at 1 or more.
        // Example: if a request for page 3 fails, page returns to 2, so the next pull-up asks for
        // page 3 again.
        if ("getFeedBackLoadMore".equals(tag) && page > 1) {
            page--;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Applies the same rollback as onFailure when a load-more request is cancelled.
        if ("getFeedBackLoadMore".equals(tag) && page > 1) {
            page--;
        }
    }

    /**
     * The null check covers calls made before initView has assigned the frame.
     */
    public void showFrameLayout() {
        if (frameLayout_feedback_group != null) {
            frameLayout_feedback_group.setVisibility(View.VISIBLE);
            frameLayout_feedback_group.setClickable(true);
        }
    }

    /**
     * INVISIBLE keeps the frame's layout space, and clearing clickable means the frame no longer
     * takes clicks.
     */
    public void hideFrameLayout() {
        if (frameLayout_feedback_group != null) {
            frameLayout_feedback_group.setVisibility(View.INVISIBLE);
            frameLayout_feedback_group.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so the list is fresh when the user returns from another
        // screen. Together with onCreate, this sends two page-one requests at first launch.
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
}
