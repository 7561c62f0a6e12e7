/*
 * Shows the full content of one information entry. It reads an AdvisoryBean from the intent
 * extras, posts the bean's id to the content endpoint, and on a code 1 reply loads the returned
 * "href" address into the WebView. The back control hides a full-screen container through a static
 * GameActivity method instead of finishing this activity.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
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
 *  游戏咨询详情
 */

public class AdvisoryInfoActivity extends XTBaseActivity {

    private static String TAG = "AdvisoryInfoActivity";

    private TextView tvBack;

    private WebView webView;

    private AdvisoryBean advisoryBean;
    private GameActivity gameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_advisory_info"));

        // Both values come from intent extras; the caller must put an AdvisoryBean under
        // "advisoryBean", since initData reads its id straight away.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        advisoryBean = (AdvisoryBean) getIntent().getSerializableExtra("advisoryBean");

        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        webView = (WebView) findViewById(getId("xt_advisory_web_view"));
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen through GameActivity's static method; this activity itself is
                // not finished here.
                GameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initData() {
        Map<String,String> map = new HashMap<>();
        // The bean's id is sent as a decimal string, so id 42 becomes "42".
        map.put("information_id",advisoryBean.getId()+"");
        HttpCom.POST(NetRequestURL.getInformationContent,mNetworkCallback,map,"getInformationContent");
    }

    NetWorkCallback mNetworkCallback=new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String type) {
            if (type.equals("getInformationContent")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 1 loads anything; other codes are ignored and the WebView stays
                    // blank.
                    if (code == 1) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // optString yields an empty string if "href" is missing.
                        String href = jsonData.optString("href");

                        // The WebView is configured right before the load, so every setting is in
                        // place when the page starts loading.
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
                        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                        settings.setAppCacheEnabled(true);    //缓存
                        // LOAD_NO_CACHE makes each load come from the network even though the app
                        // cache is enabled on the line above.
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        settings.setSupportZoom(false);    //支持缩放，默认为true。是下面那个的前提。
                        settings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
                        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
                        settings.setDomStorageEnabled(true); //开启 DOM storage API 功能
                        // setMixedContentMode exists only from API 21, so older devices skip the
                        // call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
                        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
                        webView.setScrollbarFadingEnabled(true);

                        webView.loadUrl(href);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"资讯详情数据解析异常:"+e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String result, String type) {
            // Failures and cancellations are only logged; no message is shown and the WebView
            // stays empty.
            LogUtils.logerI(TAG,type+"："+result);
        }

        @Override
        public void onCancelled(Callback.CancelledException result, String type) {

            LogUtils.logerI(TAG,type + "请求取消");
        }
    };
}
