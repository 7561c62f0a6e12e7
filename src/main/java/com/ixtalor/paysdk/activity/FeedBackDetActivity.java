/*
 * Shows one feedback entry and its reply. The entry arrives as a serializable FeedBackBean under
 * the intent extra "feedbackBean". Its id is posted as opinion_id together with the login token,
 * and the response tagged getFeedBackDet fills the four text views. The back control uses static
 * references set by setContext to hide MessageActivity's full-screen frame and to reload both the
 * MessageActivity and FeedBackActivity lists. For back to do anything, setContext must have been
 * called first.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.FeedBackDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 问题反馈详情
 */
public class FeedBackDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "FeedBackDetActivity";
    /**
     * Static references shared by every instance; they stay set until setContext is called again.
     */
    private static MessageActivity messageActivity;
    private static FeedBackActivity feedBackActivity;
    private LinearLayout back;
    private TextView message, createtime, replymessage, replycreatetime;
    /**
     * The entry passed in by the caller. It is null if the intent lacks the extra, and in that
     * case no request is made.
     */
    private FeedBackBean feedbackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback_det"));
        // Must run before initData, which reads the bean's id.
        feedbackBean = (FeedBackBean) getIntent().getSerializableExtra("feedbackBean");
        initView();
        initListener();
        initData();
    }

    public static void setContext(MessageActivity messageActivity,FeedBackActivity feedBackActivity) {
        FeedBackDetActivity.messageActivity = messageActivity;
        FeedBackDetActivity.feedBackActivity = feedBackActivity;
    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_feedback_det_ll_back"));
        message = (TextView) findViewById(getId("xt_feedback_det_tv_message"));
        replymessage = (TextView) findViewById(getId("xt_feedback_det_tv_replymessage"));
        createtime = (TextView) findViewById(getId("xt_feedback_det_tv_createtime"));
        replycreatetime = (TextView) findViewById(getId("xt_feedback_det_tv_replycreatetime"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing unless messageActivity was set, and feedBackActivity is
                // reloaded only if it was set as well.
                if (messageActivity != null) {
                    MessageActivity.hideFrameLayoutFull();
                    messageActivity.initData();
                    if (feedBackActivity != null) {
                        // This resets the feedback list to page 1, which drops any extra pages
                        // that were loaded.
                        feedBackActivity.initData();
                    }
                }
            }
        });
    }

    private void initListener() {

    }

    private void initData() {
        if (null != feedbackBean) {
            LoginUserModel loginUser = LoginUserModel.getInstance();
            // Without a token no request is sent, and the text views stay as the layout left them.
            if (null != loginUser && !TextHelper.isEmpty(loginUser.getToken())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginUser.getToken());
                // The entry's numeric id is sent as a decimal string.
                map.put("opinion_id", feedbackBean.getId() + "");
                HttpCom.POST(NetRequestURL.getFeedBackDet, this, map, "getFeedBackDet");
            }
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG, "反馈回复详情数据：" + result);
        if (tag.equals("getFeedBackDet")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String mag = object.optString("mag");
                // Any code other than 1 leaves the views untouched.
                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    JSONObject notictice = data.optJSONObject("opinion");
                    FeedBackDetBean feedBackDetBean = new FeedBackDetBean();
                    feedBackDetBean.setMessage(notictice.optString("message"));
                    feedBackDetBean.setReplymessage(notictice.optString("replymessage"));
                    feedBackDetBean.setCreatetime(notictice.optString("createtime"));
                    feedBackDetBean.setReplycreatetime(notictice.optString("replycreatetime"));
                    message.setText(feedBackDetBean.getMessage());
                    replymessage.setText(feedBackDetBean.getReplymessage());
                    createtime.setText(feedBackDetBean.getCreatetime());
                    replycreatetime.setText(feedBackDetBean.getReplycreatetime());
                }
            } catch (JSONException e) {
                // A response that cannot be parsed is only logged, and the screen keeps whatever
                // it showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures and cancellations are ignored, and the views stay as they were.
     */
    @Override
    public void onFailure(String msg, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
