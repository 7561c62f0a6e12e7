/*
 * Shows web payment pages from PaymentImpl.webPay in a WebView and reports the outcome through the
 * callback stored on the PaymentImpl singleton. The page talks back through a JavaScript bridge
 * named "android": payRes records the result code, and payResConfirm reports success when that
 * code is "1", otherwise failure, then closes the screen. The back key reads the same stored code,
 * and asks for confirmation only while no code has arrived. PaymentWebClient hands app-scheme
 * links to other apps, drives the progress dialog and calls the page's JSMethod after each load.
 */
package com.ixtalor.paysdk.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @describe 网页支付界面
 */
@SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
public class XTPayActivity extends XTBaseActivity {

    // MIME type with charset passed to loadData, so the HTML is decoded as UTF-8.
    private static final String URI_MINE_TYPE = "text/html;charset=utf-8";
    private static final String UTF_8 = "UTF-8";
    // Result code as a decimal string, written by the bridge on the JavaScript thread and read on
    // the UI thread; empty means the page has reported nothing yet.
    private String payRes = "";
    private WebView webView;
    private ProgressUtils progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_pay"));
        progressDialog = new ProgressUtils(this);
        webView = (WebView) findViewById("xt_pay_web_view");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode (true);
        // 不使用缓存，始终从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不支持缩放
        settings.setSupportZoom(false);
        //不显示缩放工具
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        // Page scripts reach the bridge as the global object android, for example
        // android.payRes(text) then android.payResConfirm().
        webView.addJavascriptInterface(new JavaScriptInterface(), "android");

        // On API 21 and above only the mixed-content mode is set; text autosizing applies only on
        // API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//开启混合内容支持
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The list put by PaymentImpl.webPay under the shared extras key; without extras or
            // the list nothing is loaded.
            ArrayList<PayInfo> payUrlList = (ArrayList<PayInfo>) getIntent().getExtras().getSerializable(PaymentImpl.EXTRA_PAYMENT_PARAMS);
            if (payUrlList != null) {
                for (int i = 0; i < payUrlList.size(); i++) {
                    // Each entry's result is wrapped in html tags and loaded as inline data, and
                    // the client installed with it shows the progress dialog on page start and
                    // hides it on finish.
                    String html = "<html>" + payUrlList.get(i).getResult() + "</html>";
                    webView.loadData(html, URI_MINE_TYPE, UTF_8);
                    webView.setWebViewClient(
                            new PaymentWebClient(this, new OnProgressCallbacks() {
                                @Override
                                public void onStart() {
                                    if (progressDialog != null){
                                        progressDialog.showProgressDialog();
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    if (progressDialog != null){
                                        progressDialog.closeProgressDialog();
                                    }
                                }
                            })
                    );
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // WebView timers are paused and resumed process-wide, so this pairs with pauseTimers
            // in onPause.
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed here so the dialog does not stay up while the screen is hidden.
        if (progressDialog != null){
            progressDialog.closeProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            // Cleared so the null checks in onResume and onPause skip the destroyed view.
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No code yet asks first: confirming reports failure and cancelling stays on the page;
        // code "1" reports success; any other code reports failure.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextHelper.isEmpty(payRes)) {
                confirmDialog = new ConfirmDialog.Builder().setTtile("提示").setContent("确认放弃支付？").setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        onFailure();
                    }
                }).setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }).show(XTPayActivity.this, getFragmentManager());
            } else if (payRes.equals("1")) {
                onSuccess();
            } else {
                onFailure();
            }
        }
        return false;
    }

    private void onSuccess() {
        // The callback is read at report time, so it reaches whatever the latest goods or webPay
        // call stored; finish runs whether or not one is set.
        XTApiCallbacks.OnPaymentResultCallbacks callbacks = PaymentImpl.getInstance().getOnPaymentResultCallback();
        if (callbacks != null) {
            callbacks.onCallback(PaymentImpl.PAYMENT_SUCCESS);
        }
        finish();
    }

    private void onFailure() {
        XTApiCallbacks.OnPaymentResultCallbacks callbacks = PaymentImpl.getInstance().getOnPaymentResultCallback();
        if (callbacks != null) {
            callbacks.onCallback(PaymentImpl.PAYMENT_FAILURE);
        }
        finish();
    }

    private ConfirmDialog confirmDialog;

    public class JavaScriptInterface {

        @JavascriptInterface
        public void payRes(String html) {
            try {
                String json = Html.fromHtml(html).toString();
                JSONObject res = new JSONObject(json);
                // optInt yields 0 when code is missing or not numeric, so payRes becomes "0",
                // which counts as failure; a body such as {"code":1,"msg":"ok"} sets payRes to
                // "1".
                int code = res.optInt("code");
                String msg = res.optString("msg");
                payRes = code + "";
                LogUtils.i("XTSDK-v2.0.6", "支付结果回调payRes2： " + json + "   code:" + code + "   msg:" + msg);
            } catch (Exception e) {
                // On any parse error payRes keeps its previous value.
                LogUtils.i("XTSDK-v2.0.6", "支付结果回调：转码失败 ");
            }
        }

        @JavascriptInterface
        public void payResConfirm() {
            // The page calls this on the WebView's JavaScript thread; the result is reported on the
            // main thread, where the callbacks show toasts and send requests.
            runOnUiThread(() -> {
                // If payRes was never called, payRes is still empty and this reports failure.
                if (payRes.equals("1")) {
                    onSuccess();
                } else {
                    onFailure();
                }
            });
        }

    }

    public interface OnProgressCallbacks {
        void onStart();

        void onFinished();
    }

    private static class PaymentWebClient extends WebViewClient {
        private final Context context;
        private final OnProgressCallbacks callbacks;

        public PaymentWebClient(Context context,OnProgressCallbacks callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("支付重定向", url);
            // Returning true for these prefixes keeps the WebView from loading the link itself;
            // the three branches differ only in the toast shown when no app can open it.
            if (url.startsWith("alipays://") || url.startsWith("alipay")){
                return startThirdPayApplication(url, "未检测到支付宝客户端，请安装后重试。");
            }else if (url.startsWith("weixin://")|| url.startsWith("weixin")){
                return startThirdPayApplication(url, "未检测到微信客户端，请安装后重试。");
            }else if (url.startsWith("mailto://")|| url.startsWith("tel://")){
                return startThirdPayApplication(url, "设备未安装该支付方式应用");
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (callbacks != null){
                callbacks.onStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the page's global JSMethod with a single space after every finished load.
            view.loadUrl("javascript:JSMethod(' ')");//传递参数
            if (callbacks != null){
                callbacks.onFinished();
            }
        }
        /**
         * On API 22 and above the URL is parsed with the Android app scheme flag, otherwise
         * wrapped in a plain ACTION_VIEW intent; any failure to parse or launch shows the toast,
         * and true is returned either way.
         */
        private boolean startThirdPayApplication(String url, String toastText) {
            try {
                Intent intent;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                    intent = Intent.parseUri(url,android.content.Intent.URI_ANDROID_APP_SCHEME);
                }else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(context, toastText);
            }
            return true;
        }

    }
}
