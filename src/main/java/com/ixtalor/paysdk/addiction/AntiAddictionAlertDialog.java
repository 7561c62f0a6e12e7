/*
 * Generic alert activity configured entirely from intent extras: a title, a plain or HTML message
 * and up to three buttons, each shown only when its label extra is non-empty. Clicks go to
 * whatever IAntiAddictionCallback AntiAddictionHelper holds at that moment: left to onCancel,
 * centre to onNeutral and right to onConfirm. This activity is passed along so the handler can
 * finish it. AntiAddictionAction builds the bundles with the public key constants declared here.
 */
package com.ixtalor.paysdk.addiction;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivityDialog;
import com.ixtalor.paysdk.utils.TextHelper;

public class AntiAddictionAlertDialog extends XTBaseActivityDialog {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_LEFT_BUTTON = "left_button";
    public static final String EXTRA_RIGHT_BUTTON = "right_button";
    public static final String EXTRA_CENTER_BUTTON = "center_button";
    public static final String EXTRA_VISITORS = "visitors";
    public static final String EXTRA_ONLINE_TIME_OUT = "online_time_out";
    public static final String EXTRA_ONLINE_TIME_OUT_TYPE = "online_time_out_type";

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_authentication_custom";
    }

    @Override
    protected void initData() {
        TextView tvTitle = (TextView) findViewById("xt_tv_title");
        TextView tvContent = (TextView) findViewById("xt_tv_content");
        TextView tvLeft = (TextView) findViewById("xt_tv_left");
        TextView tvCenter = (TextView) findViewById("xt_tv_center");
        TextView tvRight = (TextView) findViewById("xt_tv_right");

        // Falling back to Bundle.EMPTY makes absent extras read as null strings and false, not as
        // a null bundle.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : Bundle.EMPTY;
        String title = bundle.getString(EXTRA_TITLE);
        String message = bundle.getString(EXTRA_MESSAGE);
        boolean messageType = bundle.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String left = bundle.getString(EXTRA_LEFT_BUTTON);
        String right = bundle.getString(EXTRA_RIGHT_BUTTON);
        String center = bundle.getString(EXTRA_CENTER_BUTTON);

        // An empty title keeps whatever text the layout already defines.
        if (!TextHelper.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextHelper.isEmpty(message)) {
            // When the message-type flag is true the message is parsed as HTML, as the visitor
            // alert requests; otherwise it is shown verbatim.
            if (messageType) {
                tvContent.setText(Html.fromHtml(message));
            } else {
                tvContent.setText(message);
            }
        }

        // Each button is hidden when its label is null or empty; for example, the visitor alert
        // sets only the centre label, so only the centre button appears.
        tvLeft.setVisibility(left != null && !left.isEmpty() ? View.VISIBLE : View.GONE);

        if (!TextHelper.isEmpty(left)) {
            tvLeft.setText(left);
        }

        tvCenter.setVisibility(center != null && !center.isEmpty() ? View.VISIBLE : View.GONE);

        if (!TextHelper.isEmpty(center)) {
            tvCenter.setText(center);
        }

        tvRight.setVisibility(right != null && !right.isEmpty() ? View.VISIBLE : View.GONE);

        if (!TextHelper.isEmpty(right)) {
            tvRight.setText(right);
        }

        // The callback is read at click time, so the latest setCallback wins; a callback must have
        // been set in AntiAddictionHelper before any button is pressed.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionHelper.getInstance().getCallback().onCancel(AntiAddictionAlertDialog.this);
            }
        });

        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionHelper.getInstance().getCallback().onNeutral(AntiAddictionAlertDialog.this);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionHelper.getInstance().getCallback().onConfirm(AntiAddictionAlertDialog.this);
            }
        });
    }
}
