/*
 * Footer view for SpringView. It inflates its layout, finds the title text and the progress bar,
 * and changes them when SpringView reports dragging, loading started or loading finished. It
 * starts in the idle state.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * Default pull-up footer of {@link SpringView} (layout xt_spring_view_default_footer):
 * "上拉加载更多" / "松开加载更多" while dragging, a spinner and "正在加载" while loading.
 */
public class SimpleFooter extends FrameLayout implements SpringView.DragHandler {

    private final TextView tvTitle;
    private final ProgressBar progressBar;

    public SimpleFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_spring_view_default_footer"), this, true);
        tvTitle = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_footer_title"));
        progressBar = (ProgressBar) findViewById(XTInflaterUtils.getId(context, "xt_default_footer_progressbar"));
        // Puts the view in its idle state (pull-up text, spinner hidden) before any drag.
        onFinish();
    }

    @Override
    public void onDrag(boolean overLimit) {
        // overLimit is true once releasing the drag would start loading, so the text tells the
        // user to let go.
        tvTitle.setText(overLimit ? "松开加载更多" : "上拉加载更多");
    }

    @Override
    public void onStartLoading() {
        tvTitle.setText("正在加载");
        // Hidden again only by onFinish, which SpringView calls from onFinishFreshAndLoad.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        tvTitle.setText("上拉加载更多");
        progressBar.setVisibility(View.GONE);
    }
}
