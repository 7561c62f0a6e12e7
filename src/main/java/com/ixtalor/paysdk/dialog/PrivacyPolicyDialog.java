/*
 * Shows a frameless dialog that cannot be cancelled and loads a fixed agreement page in a WebView
 * with JavaScript on, spinning a loading image while the page loads. onCreate sets the style and
 * blocks cancelling, onCreateView inflates the layout, and onViewCreated wires the WebView clients
 * and the confirm button. Both WebView clients share one loading animation: onPageStarted starts
 * it only if it has not started, and onProgressChanged at 100 and onPageFinished stop and hide it.
 * The confirm button passes the click to the listener from setOnConfirmListener and then
 * dismisses, so with no listener set the dialog stays open.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 描述：SDK隐私政策。
 */
public class PrivacyPolicyDialog extends XTBaseDialog {

    /**
     * Stays null until setOnConfirmListener runs, and while null the confirm button neither
     * notifies nor dismisses.
     */
    private View.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the translucent dialog theme, which is looked up by name
        // through the base class.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentDialog"));
        // Back presses and outside touches cannot close the dialog, so only the confirm path shown
        // below dismisses it.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_privacy_policy"), container, false);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        final ImageView loadingView = view.findViewById(getId("xt_privacy_policy_loading"));
        final Animation loadingAnimation = AnimationUtils.loadAnimation(view.getContext(), XTInflaterUtils.getAnim(view.getContext(), "xt_loading_progress_anim"));
        TextView confirm = view.findViewById(getId("xt_privacy_policy_confirm"));
        // Marked selected so the button draws its selected-state look from the layout.
        confirm.setSelected(true);
        WebView webView = view.findViewById(getId("xt_privacy_policy"));
        //启用支持JavaScript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The load is started here, and the clients that drive the spinner are attached later in
        // the same call.
        webView.loadUrl("https://agreement-host.example/index/agreement");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 100 means loading is done; the hasStarted check skips the hide
                // when the spinner never ran.
                if (newProgress == 100) {
                    // 网页加载完成
                    if (loadingAnimation.hasStarted()) {
                        loadingAnimation.cancel();
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {

            // Cancelling makes the WebView refuse any page whose certificate fails validation, so
            // that page is not shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时中止加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 页面加载了
                if (!loadingAnimation.hasStarted()) {
                    loadingView.startAnimation(loadingAnimation);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面停止加载
                loadingAnimation.cancel();
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified first, then dismissAllowingStateLoss closes the dialog
                // even if the host's state has already been saved.
                if (listener != null) {
                    listener.onClick(view);
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
