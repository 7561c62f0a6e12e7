/*
 * Header view for SpringView. It inflates its layout and updates the title, arrow, spinner and
 * last-update time as drag, refresh start and refresh finish are reported. The refreshing flag
 * links onStartLoading to onFinish, so the time is set only when a refresh that actually started
 * has ended.
 */
package com.ixtalor.paysdk.view.spring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default pull-down header of {@link SpringView} (layout xt_spring_view_default_header): arrow and
 * "下拉刷新" / "松开刷新" while dragging, a spinner and "正在刷新" while refreshing, and the time of
 * the last refresh.
 */
public class SimpleHeader extends FrameLayout implements SpringView.DragHandler {

    private final TextView tvTitle;
    private final TextView tvTime;
    private final ImageView ivArrow;
    private final ProgressBar progressBar;
    /**
     * Set by onStartLoading and cleared by onFinish. It keeps the constructor's onFinish call, and
     * finish calls with no running refresh, from showing a time.
     */
    private boolean refreshing;

    public SimpleHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_spring_view_default_header"), this, true);
        tvTitle = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_header_title"));
        tvTime = (TextView) findViewById(XTInflaterUtils.getId(context, "xt_default_header_time"));
        ivArrow = (ImageView) findViewById(XTInflaterUtils.getId(context, "xt_default_header_arrow"));
        progressBar = (ProgressBar) findViewById(XTInflaterUtils.getId(context, "xt_default_header_progressbar"));
        // No refresh has finished yet, so there is no time to show.
        tvTime.setVisibility(View.GONE);
        // refreshing is still false here, so this only sets the idle text and arrow and leaves the
        // time hidden.
        onFinish();
    }

    @Override
    public void onDrag(boolean overLimit) {
        tvTitle.setText(overLimit ? "松开刷新" : "下拉刷新");
        // Turns the arrow upside down once releasing would refresh, and back when the drag returns
        // below the limit.
        ivArrow.setRotation(overLimit ? 180 : 0);
    }

    @Override
    public void onStartLoading() {
        refreshing = true;
        tvTitle.setText("正在刷新");
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift while
        // the spinner shows.
        ivArrow.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        if (refreshing) {
            refreshing = false;
            // Hour and minute of the finish, for example 14:05. Once shown, the time stays visible
            // and is updated after each refresh.
            tvTime.setText("最近更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
            tvTime.setVisibility(View.VISIBLE);
        }
        tvTitle.setText("下拉刷新");
        ivArrow.setRotation(0);
        // Shows the arrow again after onStartLoading hid it.
        ivArrow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
