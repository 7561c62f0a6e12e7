/*
 * A prompt dialog for real-name authentication that cannot be cancelled. Its whole appearance
 * comes from the arguments bundle: button layout type, title, plain or HTML message, and button
 * labels. onViewCreated chooses which of the three buttons to show. It sets a text only when one
 * is supplied, otherwise keeping the layout's text. Clicks are routed to optional listeners
 * registered through the setters. onResume sizes the window width from the screen, so arguments
 * must be set before the dialog is shown.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.TextHelper;

/**
 * 实名认证提示
 *
 */
@SuppressLint("ValidFragment")
public class AuthenticationCustomDialog extends XTBaseDialog {
    /**
     * Argument keys read in onViewCreated; callers put values under these keys before showing the
     * dialog.
     */
    public static final String EXTRA_BUTTON_TYPE = "button_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_LEFT_BUTTON = "left_button";
    public static final String EXTRA_RIGHT_BUTTON = "right_button";
    public static final String EXTRA_CENTER_BUTTON = "center_button";

    /**
     * 一个按钮
     */
    public static final int TYPE_BUTTON_1 = 1;

    /**
     * 两个按钮
     */
    public static final int TYPE_BUTTON_2 = 2;

    /**
     * 标题居中的两个按钮
     */
    public static final int TYPE_TITLE_CENTER_2 = 3;

    /**
     * Each listener may be null, and then its button does nothing. The dialog never dismisses
     * itself, so closing it on a click is up to the listener.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener centerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));

        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication_custom"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView tvTitleIc = (ImageView) view.findViewById(getId("xt_tv_title_ic"));
        final TextView tvTitle= (TextView)view.findViewById(getId("xt_tv_title"));
        final TextView tvContent= (TextView)view.findViewById(getId("xt_tv_content"));
        final TextView tvLeft = (TextView)view.findViewById(getId("xt_tv_left"));
        final TextView tvCenter = (TextView)view.findViewById(getId("xt_tv_center"));
        final TextView tvRight = (TextView)view.findViewById(getId("xt_tv_right"));

        // Every value is read from the arguments, so they must be set before the view is created.
        final Bundle bundle = getArguments();
        // With no type given, two buttons are shown. Any value other than 2 or 3, such as 1 or 5,
        // falls to the single center-button branch.
        int buttonType = bundle.getInt(EXTRA_BUTTON_TYPE, TYPE_BUTTON_2);

        String title = bundle.getString(EXTRA_TITLE);
        String message = bundle.getString(EXTRA_MESSAGE);
        // When true, the message is rendered as HTML through Html.fromHtml; otherwise it is shown
        // as plain text.
        boolean messageType = bundle.getBoolean(EXTRA_MESSAGE_TYPE, false);
        String leftButton = bundle.getString(EXTRA_LEFT_BUTTON);
        String rightButton = bundle.getString(EXTRA_RIGHT_BUTTON);
        String centerButton = bundle.getString(EXTRA_CENTER_BUTTON);

        // Only this type shows the title icon and centers the title; the other types leave both as
        // the layout defines them.
        if (buttonType == AuthenticationCustomDialog.TYPE_TITLE_CENTER_2) {
            //中间为标题的2个按钮

            tvTitleIc.setVisibility(View.VISIBLE);
            tvTitle.setGravity(Gravity.CENTER);

            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);

        } else if (buttonType == AuthenticationCustomDialog.TYPE_BUTTON_2) {
            //2个按钮

            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);

        } else {
            //一个按钮
            tvLeft.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        }

        // Empty or missing texts leave the layout's own text in place rather than blanking the
        // view.
        if (!TextHelper.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextHelper.isEmpty(message)) {
            if (messageType) {
                tvContent.setText(Html.fromHtml(message));
            } else {
                tvContent.setText(message);
            }
        }
        if (!TextHelper.isEmpty(leftButton)) {
            tvLeft.setText(leftButton);
        }

        if (!TextHelper.isEmpty(centerButton)) {
            tvCenter.setText(centerButton);
        }

        if (!TextHelper.isEmpty(rightButton)) {
            tvRight.setText(rightButton);
        }

        // The listener fields are read at click time, so the setters still take effect when called
        // after the view is created.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });

        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerListener != null) {
                    centerListener.onClick(v);
                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager manager = window.getWindowManager();
        Point screenSize = new Point();
        manager.getDefaultDisplay().getSize(screenSize);

        int x = screenSize.x;
        int y = screenSize.y;

        WindowManager.LayoutParams attributes = window.getAttributes();
        // In landscape the width is 0.8 * 1.1 = 0.88 of the screen height, for example 1080 gives
        // 950. In portrait it is 0.9 of the width, for example 1080 gives 972.
        if (x >= y) {
            // 横屏
            float size_x = 0.8f;
            attributes.width = (int) ((screenSize.y) * size_x * 1.1);
        } else {
            // 竖屏
            float size_x = 0.9f;
            attributes.width = (int) ((screenSize.x) * size_x);
        }

        window.setGravity(Gravity.CENTER);
        // The width and gravity are set on every resume, before the superclass call, so they are
        // recomputed after rotation or when returning from the background.
        super.onResume();
    }

    public void setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;
    }

    public void setCenterListener(View.OnClickListener listener) {
        this.centerListener = listener;
    }

    public void setRightListener(View.OnClickListener listener) {
        this.rightListener = listener;
    }
}
