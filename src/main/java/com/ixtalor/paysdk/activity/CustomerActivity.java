/*
 * Shows a customer-service screen with question categories, a phone dialog, a feedback dialog and
 * an embedded per-category question list. onCreate lays out the views, wires the listeners and, if
 * a login token exists, posts a request for the category list. Both that request and feedback
 * submission report to the one shared NetWorkCallback, which tells them apart by their tag
 * strings. Tapping a category starts QuestionInfoListActivity through the LocalActivityManager and
 * places its window's decor view inside a frame layout. The static show/hide methods then reveal
 * or conceal that frame.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.QuestionTypeAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.FeedBackSubmitCallback;
import com.ixtalor.paysdk.dialog.CustomerDialog;
import com.ixtalor.paysdk.dialog.FeedbackDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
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

public class CustomerActivity extends XTBaseActivity implements Serializable {
    private static String TAG = "CustomerActivity";
    private SpringView springView;
    private ListView listView;
    /**
     * Stays null until a getQuestionType response with a non-empty typeList arrives, so item
     * clicks do nothing until then.
     */
    private List<QuestionTypeBean> typeBeans;
    /**
     * Static, so the static hideFrameLayout can reach it without an instance; it holds the frame
     * from whichever CustomerActivity ran initView most recently.
     */
    private static FrameLayout frameLayoutGroup;
    /**
     * The manager must receive every lifecycle event this activity gets (see onCreate, onResume,
     * onPause, onStop, onDestroy), or embedded child activities never run their own lifecycle.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private QuestionTypeAdapter typeAdapter;
    private CustomerDialog customerDialog;
    private FeedbackDialog feedbackDialog;
    private LinearLayout llCustomer, llFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_customer"));
        // The manager is created before initView and the listeners, so it is ready before any
        // category click starts a child activity.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Views must exist before initListener attaches to them, and typeAdapter must exist before
        // initData's response reaches setData.
        initView();
        initListener();
        initData();
    }


    /**
     * 网络请求结果回调
     */
    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {

            LogUtils.logerI(TAG, "网络返回数据：" + result);

            // The tag passed to HttpCom.POST decides the branch: "subOpinion" comes from feedback
            // submission and "getQuestionType" from initData.
            if (tag.equals("subOpinion")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // A code of 1 closes the feedback dialog. Any other code leaves the dialog
                    // open with the typed text and shows the server's msg, so the user can resend.
                    if (code == 1) {
                        if (feedbackDialog != null) {
                            feedbackDialog.dismiss();
                        }
                        ToastUtil.show(CustomerActivity.this, "反馈成功");
                    } else {
                        ToastUtil.show(CustomerActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }

            }
            if (tag.equals("getQuestionType")){//问题分类
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // On a non-1 code, or an empty or missing typeList, typeBeans and the adapter
                    // keep whatever they held before.
                    if (code == 1){
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONArray typeListJson = dataObject.optJSONArray("typeList");
                        if (typeListJson != null && typeListJson.length() > 0){
                            // A new list replaces the old one rather than appending, so a repeated
                            // load shows each category once.
                            typeBeans = new ArrayList<>();
                            for (int i = 0; i < typeListJson.length(); i++) {
                                JSONObject object = typeListJson.optJSONObject(i);
                                int id = object.optInt("id");
                                String typename = object.optString("typename");
                                String icon = object.optString("icon");
                                QuestionTypeBean typeBean = new QuestionTypeBean();
                                typeBean.setId(id);
                                typeBean.setName(typename);
                                typeBean.setIcon(icon);
                                typeBeans.add(typeBean);
                            }
                            typeAdapter.setData(typeBeans);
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
            // Failure and cancellation show the same feedback toasts whichever tag is involved.
            LogUtils.logerI(TAG, tag + "：" + result);
            ToastUtil.show(CustomerActivity.this, "反馈失败，请重试");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.logerI(TAG, tag + "请求取消");
            ToastUtil.show(CustomerActivity.this, "反馈已取消");
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frameLayout_customer_group"));
        springView = (SpringView) findViewById(getId("xt_question_spring_view"));
        listView = (ListView) findViewById(getId("xt_question_list_view"));
        llCustomer = (LinearLayout) findViewById(getId("xt_ll_customer"));
        llFeedBack = (LinearLayout) findViewById(getId("xt_ll_feedback"));
        typeAdapter = new QuestionTypeAdapter(this);
        listView.setAdapter(typeAdapter);
    }

    /**
     * 初始化点击监听事件
     */
    private void initListener() {
        //客服电话
        llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and overwrites the stored reference.
                customerDialog = new CustomerDialog.Builder().show(CustomerActivity.this, getFragmentManager());
            }
        });
        //问题反馈
        llFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog = new FeedbackDialog.Builder()
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismisses the dialog stored at the last tap, which is the one
                                // whose Cancel was pressed.
                                if (feedbackDialog != null) {
                                    feedbackDialog.dismiss();
                                }

                            }
                        }).setFeedBackSubmitCallback(new FeedBackSubmitCallback() {
                            @Override
                            public void onFeedBackSubmitCallback(String feedbackContent) {
                                // Empty content or a missing token stops here with a toast. No
                                // request is sent and the dialog stays open.
                                if (TextHelper.isEmpty(feedbackContent)) {
                                    ToastUtil.show(CustomerActivity.this, "请输入想反馈的问题");
                                    return;
                                } else {

                                    String token = LoginUserModel.getInstance().getToken();
                                    if (TextHelper.isEmpty(token)) {
                                        ToastUtil.show(CustomerActivity.this, "请先登录");
                                    } else {

                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", token);
                                        map.put("message", feedbackContent);
                                        HttpCom.POST(NetRequestURL.subOpinion, mNeNetWorkCallback, map, "subOpinion");
                                    }
                                }
                            }
                        }).show(CustomerActivity.this, getFragmentManager());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes typeBeans directly, on the premise that the adapter
                // rows follow typeBeans order, since both come from the same list in onSuccess.
                if (typeBeans != null) {
                    QuestionTypeBean typeBean = typeBeans.get(i);
                    // The child's decor view may still be attached from an earlier click, and a
                    // view with a parent cannot be added again, so the frame is emptied first.
                    frameLayoutGroup.removeAllViews();
                    Intent intent = new Intent(CustomerActivity.this, QuestionInfoListActivity.class);
                    // Every click reuses the id "QuestionInfoListActivity", and
                    // Intent.filterEquals ignores extras. CLEAR_TOP makes LocalActivityManager
                    // restart the child with the new typeBean instead of keeping the one built for
                    // the previous category.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("typeBean", typeBean);
                    frameLayoutGroup.addView(localActivityManager.startActivity("QuestionInfoListActivity", intent).getDecorView());
                    showFrameLayout();
                }

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String token = LoginUserModel.getInstance().getToken();
        // Without a token no request is made, so the category list stays empty.
        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(this, "请先登录");
        } else {

            //加载问题分类
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            HttpCom.POST(NetRequestURL.getQuestionType, mNeNetWorkCallback, map, "getQuestionType");

        }
    }

    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * Static so it can be called without a CustomerActivity reference. It does nothing if no
     * instance has run initView yet.
     */
    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes true as the finishing flag on every pause, not just when this activity is
        // finishing.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child activities are told whether this activity is finishing or only being destroyed for
        // recreation.
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
