package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MessageActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = MessageActivity.class.getSimpleName();

    private FrameLayout frameLayout;
    private static FrameLayout frameLayoutFull;
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    TextView tab_notice;//公告
    TextView tab_active;//活动
    TextView tab_feedback;//反馈
    TextView bubble_notice;//公告小红泡
    TextView bubble_active;
    TextView bubble_feedback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_message"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();


        frameLayout.removeAllViews();

        Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity("NoticeActivity", intent).getDecorView());
        NoticeActivity.setContext(MessageActivity.this);
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_message"));
        frameLayoutFull = (FrameLayout) findViewById(getId("xt_fl_activity_message_full"));

        tab_notice = (TextView) findViewById(getId("xt_message_tab_notice"));//公告模块按钮xt_message_tab_notice
        tab_active = (TextView) findViewById(getId("xt_message_tab_active"));
        tab_feedback = (TextView) findViewById(getId("xt_message_tab_feedback"));//反馈模块按钮
        bubble_notice = (TextView) findViewById(getId("xt_message_bubble_notice"));//公告小红泡
        bubble_active = (TextView) findViewById(getId("xt_message_bubble_active"));
        bubble_feedback = (TextView) findViewById(getId("xt_message_bubble_feedback"));
        tab_notice.setSelected(true);

    }

    private void initListener() {
        tab_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();//先把内容移除
                // 设置某个容器中的元素
                Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("NoticeActivity", intent).getDecorView());

                tab_notice.setSelected(true);//改变按钮的样式
                tab_active.setSelected(false);
                tab_feedback.setSelected(false);
                NoticeActivity.setContext(MessageActivity.this);


            }
        });

        tab_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();//先把内容移除
                // 设置某个容器中的元素
                Intent intent = new Intent(MessageActivity.this, ActiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("ActiveActivity", intent).getDecorView());
                tab_notice.setSelected(false);//改变按钮的样式

                tab_active.setSelected(true);

                tab_feedback.setSelected(false);

                ActiveActivity.setContext(MessageActivity.this);
            }
        });

        tab_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();//先把内容移除
                // 设置某个容器中的元素
                Intent intent = new Intent(MessageActivity.this, FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("FeedBackActivity", intent).getDecorView());

                tab_notice.setSelected(false);//改变按钮的样式
                tab_active.setSelected(false);
                tab_feedback.setSelected(true);
                FeedBackActivity.setContext(MessageActivity.this);
            }
        });

    }

    public void initData() {
        initNotice();
        initActive();
        initFeedBack();
    }

    private void initNotice() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken()) || subUserModel == null || TextHelper.isEmpty(subUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("page", "1");
        HttpCom.POST(NetRequestURL.getMessageList, this, map, "getNoticeListCount");
    }

    private void initActive() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken()) || subUserModel == null || TextHelper.isEmpty(subUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("page", "1");
        HttpCom.POST(NetRequestURL.getSysActivity, this, map, "getActiveListCount");
    }

    private void initFeedBack() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken()) || subUserModel == null || TextHelper.isEmpty(subUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        map.put("page", "1");
        HttpCom.POST(NetRequestURL.getFeedBack, this, map, "getFeedBackCount");
    }

    public void showNoticeDetActivity(PcenterNoticeBean noticeBean, NoticeActivity noticeActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, NoticeDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("noticeBean", noticeBean);
            NoticeDetActivity.setContext(MessageActivity.this, noticeActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("NoticeDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showActiveDetActivity(PcenterActiveBean activeBean, ActiveActivity activeActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, ActiveDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("activeBean", activeBean);
            ActiveDetActivity.setContext(MessageActivity.this, activeActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("ActiveDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showFeedBackDetActivity(FeedBackBean feedBackBean, FeedBackActivity feedBackActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, FeedBackDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("feedbackBean", feedBackBean);
            FeedBackDetActivity.setContext(MessageActivity.this,feedBackActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("FeedBackDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }


    public static void hideFrameLayoutFull(){
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG,"onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG,"onPause");
        localActivityManager.dispatchPause(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG,"onStop");
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG,"onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    public void onSuccess(String result, String type) {
        LogUtils.i(TAG, "消息列表数据：" + result);

        if (type.equals("getNoticeListCount")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    int count = total - readTotal;
                    if(count > 0){
                        bubble_notice.setVisibility(View.VISIBLE);
                    }else{
                        bubble_notice.setVisibility(View.INVISIBLE);
                    }

                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (type.equals("getActiveListCount")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    int count = total - readTotal;
                    if(count > 0){
                        bubble_active.setVisibility(View.VISIBLE);
                    }else{
                        bubble_active.setVisibility(View.INVISIBLE);
                    }
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (type.equals("getFeedBackCount")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");

                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    int count = total - readTotal;
                    if(count > 0){
                        bubble_feedback.setVisibility(View.VISIBLE);
                    }else{
                        bubble_feedback.setVisibility(View.INVISIBLE);
                    }
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String result, String type) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String type) {

    }

}
