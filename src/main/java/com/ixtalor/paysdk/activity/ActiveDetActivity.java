/*
 * Shows one activity entry in detail. It reads the PcenterActiveBean passed as the "activeBean"
 * intent extra and, when the user is logged in, posts the bean's id with the token to the detail
 * endpoint. On code 1 it fills in the title and time and loads the returned content into the
 * WebView as a URL. Back reaches the host screens through static references set with setContext:
 * it hides MessageActivity's full-screen frame and reloads MessageActivity and ActiveActivity.
 * Failures and cancellations change nothing on screen.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterActiveDetBean;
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

public class ActiveDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "ActiveDetActivity";
    private PcenterActiveBean activeBean;
    private LinearLayout back;
    private TextView title;
    private WebView content;
    private TextView time;

    /**
     * Static references set through setContext; Back does nothing while messageContext is null,
     * and messageContext2 is reloaded only when both are set.
     */
    private static MessageActivity messageContext;
    private static ActiveActivity messageContext2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active_det"));
        // Null if the launching intent did not include the bean, in which case initData sends no
        // request.
        activeBean = (PcenterActiveBean) getIntent().getSerializableExtra("activeBean");
        initView();
        initListener();
        initData();
    }


    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_active_det_ll_back"));

        title = (TextView) findViewById(getId("xt_active_det_tv_title"));
        content = (WebView) findViewById(getId("xt_active_det_tv_content"));
        time = (TextView) findViewById(getId("xt_active_det_tv_time"));


        // Back does not finish this activity. It hides MessageActivity's frame and reloads both
        // lists, which puts ActiveActivity back on page 1.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageContext != null) {
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if (messageContext2 != null) {
                        messageContext2.initData();
                    }
                }
            }
        });
    }

    public static void setContext(MessageActivity activity, ActiveActivity activity2) {
        messageContext = activity;
        messageContext2 = activity2;
    }


    private void initListener() {
    }

    /**
     * Sends nothing, and gives no toast, when the bean is missing or there is no token.
     */
    private void initData() {
        if (activeBean != null) {
            LoginUserModel loginUser = LoginUserModel.getInstance();
            if (loginUser != null && !TextHelper.isEmpty(loginUser.getToken())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginUser.getToken());
                // The numeric id is turned into a string because every parameter in the map is a
                // String.
                map.put("article_id", "" + activeBean.getId());
                HttpCom.POST(
                        NetRequestURL.getSysActivityDet,
                        this,
                        map,
                        "getSysActivityDet");
            }
        }
    }


    @Override
    public void onSuccess(String result, String urlTag) {
        LogUtils.e(TAG, "活动详情数据：" + result);
        if (urlTag.equals("getSysActivityDet")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                jsonObject.optString("mag");
                // Only code 1 fills the view; the data object is taken to be present in that case.
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    PcenterActiveDetBean activeDetBean = new PcenterActiveDetBean();
                    activeDetBean.setId(data.optInt("id"));
                    activeDetBean.setTitle(data.optString("title"));
                    activeDetBean.setDescription(data.optString("description"));
                    activeDetBean.setContent(data.optString("content"));
                    activeDetBean.setType(data.optInt("type"));
                    activeDetBean.setCreatetime(data.optString("createtime"));
                    title.setText(activeDetBean.getTitle());
                    time.setText(activeDetBean.getCreatetime());

                    // The WebView settings are applied on each successful reply, before the page
                    // loads.
                    WebSettings webSettings = content.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // 设置webview推荐使用的窗口，设置为true
                    webSettings.setUseWideViewPort(true);
                    // 设置webview加载的页面的模式
                    webSettings.setLoadWithOverviewMode(true);
                    //允许缓存
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    //隐藏webview缩放按钮
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setDisplayZoomControls(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the
                        // version check.
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    //隐藏滑动条
                    content.setHorizontalScrollBarEnabled(false);
                    content.setVerticalScrollBarEnabled(false);
                    content.setScrollbarFadingEnabled(true);
                    // Setting a WebViewClient keeps navigation inside this WebView instead of
                    // passing links to another app; the super call returns the default, so the
                    // WebView loads the URL itself.
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // The content field is loaded as a URL, not rendered as HTML.
                    content.loadUrl(activeDetBean.getContent());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures leave the title, time and WebView empty.
     */
    @Override
    public void onFailure(String result, String urlTag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String urlTag) {

    }

}
