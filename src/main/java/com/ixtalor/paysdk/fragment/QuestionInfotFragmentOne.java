/*
 * Shows the details of one question: a back label, the title, the creation time and a WebView.
 * onCreateView takes the host activity, binds the views, wires the back label to the activity's
 * hideFrameLayout, and then posts a request that carries the login token and the question id.
 * mNeNetWorkCallback gets the reply under the tag "getQuestionContent", fills the title and time,
 * configures the WebView and loads the question's content field into it. Without a token it only
 * shows a toast asking the user to log in.
 */
package com.ixtalor.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.QuestionInfoListActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Data comes only through the constructor, so a system-recreated instance has no questionBean
 * and sends no request.
 */
@SuppressLint("ValidFragment")
public class QuestionInfotFragmentOne extends XTBaseFragment {

    private static final String TAG = "QuestionInfotFragmentOne";

    private Context mContext;
    private QuestionBean questionBean;

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvTime;
    private WebView tvContent;

    private QuestionInfoListActivity activity;


    public QuestionInfotFragmentOne() {
    }

    public QuestionInfotFragmentOne(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout("xt_fragment_question_info"), container, false);

        mContext = getActivity();
        // The host must be a QuestionInfoListActivity, because getActivity() is cast to it here.
        activity = (QuestionInfoListActivity) getActivity();
        initView(inflate);
        initListener();
        initData();
        return inflate;
    }

    private void initView(View inflate) {
        tvBack = (TextView) inflate.findViewById(getId("xt_tv_back"));
        tvTitle = (TextView) inflate.findViewById(getId("xt_question_info_title"));
        tvTime = (TextView) inflate.findViewById(getId("xt_question_info_time"));
        tvContent = (WebView) inflate.findViewById(getId("xt_question_info_tv_content"));
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activity) {
                    activity.hideFrameLayout();
                }
            }
        });

    }

    private void initData() {
        String token = LoginUserModel.getInstance().getToken();

        if (TextHelper.isEmpty(token)) {
            ToastUtil.show(mContext, "请先登录");
        } else if (questionBean != null) {

            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // Appending to an empty string turns the id into text; an id of 42 is sent as "42".
            map.put("question_id", questionBean.getId() + "");
            // The last argument is the tag the callback compares against to pick out this reply.
            HttpCom.POST(NetRequestURL.getQuestionContent, mNeNetWorkCallback, map, "getQuestionContent");
        }
    }

    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.logerI(TAG, "网络返回数据：" + result);
            // A reply with any other tag is ignored.
            if (tag.equals("getQuestionContent")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when code is missing or not a number, so only an explicit 1
                    // counts as success; any other code leaves the views as they were and shows
                    // nothing.
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject optJSONObject = jsonObject.getJSONObject("data");
                        // getJSONObject throws JSONException for a missing "data" or "question",
                        // which the catch below handles.
                        JSONObject question = optJSONObject.getJSONObject("question");
                        // optString yields an empty string for a missing key, so a question
                        // without a title or createtime shows blank text rather than failing.
                        String title = question.optString("title");
                        String content = question.optString("content");
                        String description = question.optString("description");
                        int type = question.optInt("type");
                        String createtime = question.optString("createtime");
                        String href = question.optString("href");

                        // Once data arrives, the back label's text is replaced by the detail
                        // heading.
                        tvBack.setText("问题详情");
                        tvTitle.setText(title);
                        tvTime.setText(createtime);

                        WebSettings settings = tvContent.getSettings();
                        settings.setJavaScriptEnabled(true);
                        // A wide viewport together with overview mode lays the page out at its own
                        // width, then scales it down to fit the view.
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);

                        /**
                         * 告诉WebView启动缓存，如果APP也使用了缓存，那么就会造成WebView不能取得最新内容
                         * 设置不使用缓存，只使用网络数据
                         */
                        settings.setAppCacheEnabled(true);
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                        // Zoom is turned off along with both control settings, so the page stays
                        // at the fit-to-width scale.
                        settings.setSupportZoom(false);
                        settings.setBuiltInZoomControls(false);
                        settings.setDisplayZoomControls(false);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // From LOLLIPOP on, mixed content is blocked by default; this lets an
                            // https page load http images and media, while http scripts stay blocked.
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置webview可以加载http请求

                        }

                        //隐藏滚动条
                        tvContent.setHorizontalScrollBarEnabled(false);//水平不显示
                        tvContent.setVerticalScrollBarEnabled(false); //垂直不显示
                        //滚动条淡出
                        tvContent.setScrollbarFadingEnabled(true);

                        tvContent.setWebViewClient(new WebViewClient() {

                            /**
                             * 如果页面中链接，如果希望点击链接继续在当前browser中响应， 而不是新开Android的系统browser中响应该链接，必须覆盖 webview的WebViewClient对象。
                             * @param view
                             * @param request
                             * @return
                             */
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return super.shouldOverrideUrlLoading(view, request);
                            }

                        });
                        // The content field is passed to loadUrl, so the server reply is expected
                        // to hold an address for the page to show here.
                        tvContent.loadUrl(content);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing data or question object only gets logged, and
                    // the views keep their layout text.
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }


        @Override
        public void onFailure(String result, String tag) {
            // Failures and cancellations are logged only; the user sees no message and the views
            // stay unfilled.
            LogUtils.logerI(TAG, tag + "：" + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException ex, String tag) {
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };

}
