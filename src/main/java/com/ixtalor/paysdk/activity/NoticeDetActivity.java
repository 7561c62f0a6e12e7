/*
 * Shows the details of one notice passed in through the launching intent. onCreate binds the views
 * first, then initData posts the user's token and the notice id to the details endpoint. onSuccess
 * reads the reply's article, shows its title and creation time, and sets up the WebView. It then
 * loads the article's content field as a page, but only when that field is an http or https
 * address. The back row does not finish the activity: it relies on the static MessageActivity and
 * NoticeActivity references that setContext stores to hide the overlay and reload their data.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.bean.PcenterNoticeDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NoticeDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG="NoticeDetActivity";

    private PcenterNoticeBean noticeBean;

    private TextView title,time;

    private WebView content;
    private LinearLayout back;

   /**
    * Static, so setContext can fill them before this activity exists; the back handler reads them.
    */
   private static MessageActivity messageContext;

   private static NoticeActivity messageContext2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice_det"));
        // Null when the extra is missing; initData then returns without sending a request.
        noticeBean= (PcenterNoticeBean) getIntent().getSerializableExtra("noticeBean");
        // Views must be bound before initData, because the response handler writes into title,
        // time and content.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        back= (LinearLayout) findViewById(getId("xt_notice_det_ll_back"));
        title= (TextView) findViewById(getId("xt_notice_det_tv_title"));
        content= (WebView) findViewById(getId("xt_notice_det_tv_content"));
        time= (TextView) findViewById(getId("xt_notice_det_tv_time"));
        // Nothing happens unless setContext supplied a MessageActivity; NoticeActivity is
        // refreshed only inside that branch.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messageContext!=null){
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if(messageContext2!=null){
                        messageContext2.initData();
                    }
                }
            }
        });
    }

    /**
     * Either argument may be null; the back handler checks each one before use.
     */
    public static void setContext(MessageActivity mt,NoticeActivity nt){
        messageContext = mt;
        messageContext2=nt;
    }

    private void initListener(){

    }

    private void initData(){
        if(null==noticeBean){
            return;
        }
        LoginUserModel lm=LoginUserModel.getInstance();
        // With no user or an empty token no request is sent, and the screen keeps its empty views.
        if(lm!=null&& !TextHelper.isEmpty(lm.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", lm.getToken());
            // The numeric id is turned into text by string concatenation, e.g. 42 becomes "42".
            map.put("article_id", noticeBean.getId() + "");
            // The tag "getNoticeDet" is the one onSuccess checks to route this reply.
            HttpCom.POST(NetRequestURL.getMessageDet, this, map, "getNoticeDet");
        }
    }


    @Override
    public void onSuccess(String result, String where) {
        LogUtils.e(TAG,"公告详情数据："+result);
        if(where.equals("getNoticeDet")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                jsonObject.optString("mag");
                // Only code 1 fills the screen; any other code leaves the views as they were.
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject article = data.optJSONObject("article");
                    PcenterNoticeDetBean nb=new PcenterNoticeDetBean();
                    nb.setId(article.optInt("id"));
                    nb.setTitle(article.optString("title"));
                    nb.setDescription(article.optString("description"));
                    nb.setContent(article.optString("content"));
                    nb.setType(article.optInt("type"));
                    nb.setCreatetime(article.optString("createtime"));
                    data.optInt("total");
                    title.setText(nb.getTitle());
                    time.setText(nb.getCreatetime());
                    WebSettings webSettings=content.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAppCacheEnabled(true);
                    // LOAD_NO_CACHE makes the WebView fetch the page from the network instead of
                    // the cache.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setDisplayZoomControls(false);
                    // setMixedContentMode exists only from API 21. Compatibility mode lets an
                    // https page load some http resources.
                    if (Build.VERSION.SDK_INT >= 21) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    content.setHorizontalScrollBarEnabled(false);//水平不显示
                    content.setVerticalScrollBarEnabled(false);//垂直不显示
                    content.setScrollbarFadingEnabled(true);

                    // With a WebViewClient set and super returning false, links open inside this
                    // WebView and not in a separate browser.
                    content.setWebViewClient(new WebViewClient(){

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // URLUtil.isNetworkUrl accepts only http or https addresses, so content that
                    // is HTML text or empty is never shown.
                    if (URLUtil.isNetworkUrl(nb.getContent())) {
                        content.loadUrl(nb.getContent());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures and cancellations are not handled, so the title, time and page stay blank.
     */
    @Override
    public void onFailure(String result, String where) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String where) {

    }
}
