/*
 * Loads and shows the detail page of one activity item. onCreate reads a MovableBean from the
 * launching intent and binds the views, then posts the bean's id to the getActivityContent
 * endpoint. The network callback parses the reply. When code is 1, it configures the WebView and
 * loads the href URL taken from the data object. The back control does not finish this screen; it
 * asks GameActivity to hide the full-size frame layout that hosts the page.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：活动详情页
 */

public class MovableInfoActivity extends XTBaseActivity {
    private static String TAG = "MovableInfoActivity";

    private GameActivity gameActivity;

    private TextView tvBack;
    private MovableBean movableBean;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable_info"));

        // Both extras are read before initData runs, which dereferences movableBean to build the
        // request; the gameContext extra is kept in a field that nothing else in this class reads.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        movableBean = (MovableBean) getIntent().getSerializableExtra("movableBean");

        // Order matters: initView must bind tvBack and webView before initListener attaches a
        // listener to tvBack and before any reply can reach the WebView.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        webView = (WebView) findViewById(getId("xt_movable_web_view"));
    }

    private void initListener(){
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page by hiding GameActivity's static full-screen frame instead of
                // calling finish(), so this activity instance is not destroyed by the back tap.
                GameActivity.hideFrameLayoutFull();

            }
        });
    }

    /**
     * 获取活动详情
     */
    private void initData(){
        Map<String, String> map = new HashMap<>();
        // The id is sent as a string built by concatenation, for example an id of 12 becomes "12".
        map.put("activity_id", "" + movableBean.getId());
        HttpCom.POST(NetRequestURL.getActivityContent, mNetworkCallback, map, "getActivityContent");
    }

    /******************************************************
     * 网络请求回调接口
     *********************************************************/
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String requestTag) {
            // The tag filters replies so only the getActivityContent request can drive the
            // WebView.
            if (requestTag.equals("getActivityContent")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any other code is dropped without a message and leaves the WebView empty;
                    // only a JSONException is logged.
                    if (code == 1){
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        String href = jsonData.optString("href");
                        // The WebView is configured only once a URL is known, so all settings are
                        // in place just before loadUrl.
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true); // 开启JavaScript
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setAppCacheEnabled(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setSupportZoom(false);
                        webSettings.setBuiltInZoomControls(false);
                        webSettings.setDisplayZoomControls(false);
                        webSettings.setDomStorageEnabled(true);
                        // setMixedContentMode exists from API 21, so the call is guarded;
                        // compatibility mode lets an HTTPS page load some HTTP resources.
                        if (Build.VERSION.SDK_INT >= 21) {
                            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        webView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
                        webView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
                        webView.setScrollbarFadingEnabled(true);
                        webView.loadUrl(href);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "活动详情数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String msg, String requestTag) {
            // Failures and cancellations are only logged, and the page stays as it was.
            LogUtils.logerI(TAG, requestTag + "：" + msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String requestTag) {
            LogUtils.logerI(TAG, requestTag + "请求取消");
        }
    };
}
