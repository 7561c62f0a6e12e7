/*
 * Shows a paged list of notices for the logged-in user, with pull-to-refresh and load-more.
 * initData runs from onCreate, onResume and a pull-down; it resets to page 1 and posts token, page
 * and sub-user uid under the getNoticeList tag. loadMore posts the next page under
 * getNoticeListLoadMore. onSuccess tells the tags apart: a refresh rebuilds noticeList and the
 * adapter data or shows the empty layout, while load-more appends to both. The page counter is
 * shared by both paths and is stepped back when a load-more fails or is cancelled. Tapping a row
 * hands the matching notice to the MessageActivity registered through setContext so it can open
 * the detail.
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

import com.ixtalor.paysdk.adapter.PecenterNoticeAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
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
 * 功能：公告列表界面
 */
public class NoticeActivity extends XTBaseActivity
        implements NetWorkCallback, Serializable {
    private static final String TAG = "NoticeActivity";

    /**
     * Public so the hosting screen can reach it; showFrameLayout and hideFrameLayout toggle it.
     */
    public FrameLayout frameLayout_notice_group;

    //下拉刷新控件
    private SpringView xt_notice_spring;
    //公告列表
    private ListView xt_notice_list;

    //无数据布局
    private RelativeLayout layoutNoDataRoot;
    //无数据提示
    private TextView tvNoData;
    //无数据图标
    private ImageView ivNoDataIcon;

    /**
     * Rows in adapter order; item clicks index into it, so it must change together with the
     * adapter. It stays null until a refresh with code 1 or a non-empty load-more arrives.
     */
    private List<PcenterNoticeBean> noticeList;
    // 列表适配器
    private PecenterNoticeAdapter noticeListAdapter;

    /**
     * 公告详情
     * */
    private PcenterNoticeBean pcenterMessageBean;

    //当前页码
    private int page = 1;

    //这里初始化为了打开notice公告详情
    private static MessageActivity messageActivity;

    /**
     * Created with this activity as its parent; onCreate forwards the saved state to it before the
     * views are bound.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        // onResume calls initData again right after onCreate, so on first show the first page is
        // requested from both.
        initData();
    }

    private void initView() {
        frameLayout_notice_group = (FrameLayout) findViewById(getId("frameLayout_notice_group"));
        xt_notice_spring = (SpringView) findViewById(getId("xt_notice_spring"));
        xt_notice_list = (ListView) findViewById(getId("xt_notice_list"));

        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        xt_notice_spring.setType(SpringView.Type.FOLLOW);
        //监听
        xt_notice_spring.setListener(onFreshListener);
        //刷新样式
        xt_notice_spring.setHeader(new SimpleHeader(this));
        xt_notice_spring.setFooter(new SimpleFooter(this));

        noticeListAdapter = new PecenterNoticeAdapter(this);
        xt_notice_list.setAdapter(noticeListAdapter);

        //子控件点击事件
        xt_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "点击了第" + position + "个");
                // A tap before any list has arrived is ignored; position indexes noticeList, which
                // lines up with the adapter only while both are updated together.
                if (noticeList != null) {
                    pcenterMessageBean = noticeList.get(position);
                    // Without a registered MessageActivity the tap is only logged.
                    if (messageActivity != null) {
                        LogUtils.e(TAG, "点notice触发第" + position + "个");
                        messageActivity.showNoticeDetActivity(pcenterMessageBean, NoticeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Must be called before taps can open details; the reference is kept in a static field.
     */
    public static void setContext(MessageActivity activity) {
        messageActivity = activity;
    }

    public void initData() {
        // Resetting here makes every refresh start over from the first page, whatever page
        // load-more had reached.
        page = 1; //初始化页数
        LoginUserModel userModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // Both the account token and the sub-user uid are required; if either is missing, a toast
        // is shown and no request is sent.
        if (userModel == null || TextHelper.isEmpty(userModel.getToken()) ||
                subUserModel == null || TextHelper.isEmpty(subUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        map.put("page", page + "");
        map.put("user_play", subUserModel.getUid());
        // The tag decides in onSuccess whether the reply replaces the list or extends it.
        HttpCom.POST(NetRequestURL.getMessageList, this, map, "getNoticeList");
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            //检测器滑动到底部  ，  加载更多
            loadMore();
        }
    };

    private void loadMore() {
        // The page is advanced before the login check and stepped back if the request is blocked,
        // fails or is cancelled, so the next load asks for that page again.
        page += 1;
        LoginUserModel userModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (userModel == null || TextHelper.isEmpty(userModel.getToken()) ||
                subUserModel == null || TextHelper.isEmpty(subUserModel.getUid())) {
            page -= 1;
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        // Like a refresh, load-more sends "user_play", so both requests share the same scope.
        map.put("page", page + "");
        map.put("user_play", subUserModel.getUid());
        // Same endpoint as a refresh; only the tag differs. For example, the first load-more after
        // a refresh sends page 2.
        HttpCom.POST(NetRequestURL.getMessageList, this, map, "getNoticeListLoadMore");
    }

    public void showFrameLayout() {
        if (frameLayout_notice_group != null) {
            frameLayout_notice_group.setVisibility(View.VISIBLE);
            // Visibility and clickability change together so the overlay takes touches only while
            // it is shown.
            frameLayout_notice_group.setClickable(true);
        }
    }

    public void hideFrameLayout() {
        if (frameLayout_notice_group != null) {
            frameLayout_notice_group.setVisibility(View.INVISIBLE);
            // An INVISIBLE view still occupies its space, so turning clickable off keeps it from
            // catching taps.
            frameLayout_notice_group.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is reloaded every time the screen returns to the foreground.
        initData(); //notice从这启动的刷新
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, String requestTag) {
        // Runs first for either tag, so the header or footer stops its animation whatever the
        // reply holds.
        xt_notice_spring.onFinishFreshAndLoad(); //数据刷新完毕
        LogUtils.i(TAG,"公告列表数据：" + result);
        if (requestTag.equals("getNoticeList")) { //刷新列表
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    // A new list replaces the old one, so a refresh never keeps rows from earlier
                    // pages.
                    noticeList = new ArrayList<>();
                    JSONArray jsonArrayContent = data.optJSONArray("articleList");
                    if (jsonArrayContent != null && jsonArrayContent.length() > 0) {
                        for (int i = 0; i < jsonArrayContent.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayContent.optJSONObject(i);
                            PcenterNoticeBean pcenterNoticeBean = new PcenterNoticeBean();
                            pcenterNoticeBean.setId(jsonObject1.optInt("id"));
                            pcenterNoticeBean.setTitle(jsonObject1.optString("title"));
                            pcenterNoticeBean.setDescription(jsonObject1.optString("description"));
                            pcenterNoticeBean.setType(jsonObject1.optInt("type"));
                            pcenterNoticeBean.setIs_read(jsonObject1.optInt("is_read"));
                            pcenterNoticeBean.setCreatetime(jsonObject1.optString("createtime"));
                            noticeList.add(pcenterNoticeBean);
                        }
                        // The list handed to the adapter here is the same one item clicks read
                        // from, so positions line up.
                        noticeListAdapter.setData(noticeList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_notice_spring.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing articleList shows the no-data layout and hides the
                        // refreshable list.
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_notice_spring.setVisibility(View.GONE);
                    }
                } else {
                    // A code other than 1 shows the server's msg and leaves the displayed rows in
                    // place.
                    ToastUtil.show(this, msg);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply is handled the same way as an empty list.
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_notice_spring.setVisibility(View.GONE);
            }
        }
        // Checked separately rather than with else-if; the two tags differ, so at most one block
        // runs per reply.
        if (requestTag.equals("getNoticeListLoadMore")) { //加载更多list列表添加
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    List<PcenterNoticeBean> loadMorenoticeList = new ArrayList<>();
                    JSONArray jsonArrayContent = data.optJSONArray("articleList");
                    if (jsonArrayContent != null && jsonArrayContent.length() > 0) {
                        for (int i = 0; i < jsonArrayContent.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayContent.optJSONObject(i);
                            PcenterNoticeBean pcenterNoticeBean = new PcenterNoticeBean();
                            pcenterNoticeBean.setId(jsonObject1.optInt("id"));
                            pcenterNoticeBean.setTitle(jsonObject1.optString("title"));
                            pcenterNoticeBean.setDescription(jsonObject1.optString("description"));
                            pcenterNoticeBean.setType(jsonObject1.optInt("type"));
                            pcenterNoticeBean.setIs_read(jsonObject1.optInt("is_read"));
                            pcenterNoticeBean.setCreatetime(jsonObject1.optString("createtime"));
                            loadMorenoticeList.add(pcenterNoticeBean);
                        }
                        // A load-more before any successful refresh starts from an empty list.
                        if (noticeList == null) {
                            noticeList = new ArrayList<>();
                        }
                        // Rows are appended to both the click source and the adapter in the same
                        // order, keeping positions aligned.
                        noticeList.addAll(loadMorenoticeList); //在列表总数据中添加更多数据
                        noticeListAdapter.addData(loadMorenoticeList); //在适配器中添加更多数据
                    } else {
                        // An empty page leaves page at its raised value, so the next load-more
                        // asks for the page after it.
                        ToastUtil.show(this, "已经到底了~");
                    }
                }
            }
            catch (JSONException e) {
                // A parse error on load-more only prints the stack trace, and page keeps its
                // increment.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, String requestTag) {
        xt_notice_spring.onFinishFreshAndLoad();
        // Only a failed load-more steps page back, and page > 1 keeps it at least 1; a failed
        // refresh needs nothing because initData always restarts at 1.
        if ("getNoticeListLoadMore".equals(requestTag) && page > 1) {
            page -= 1;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String requestTag) {
        // A cancelled load-more rolls page back the same way as a failure, e.g. from 3 to 2.
        if ("getNoticeListLoadMore".equals(requestTag) && page > 1) {
            page -= 1;
        }
    }

}
