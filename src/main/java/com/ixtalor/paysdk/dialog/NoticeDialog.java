/*
 * Shows a non-cancelable notice whose texts and link come from arguments. onCreate sets the
 * frameless style, onCreateView only inflates the layout, onViewCreated fills the texts and wires
 * the two buttons, and onStart sizes and centres the window.
 */
package com.ixtalor.paysdk.dialog;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;

/**
 * Game notice shown after login (from getGameNotice): title, notice text, a "details" button that
 * opens the notice link in the browser, and a close button. Arguments: "title", "message", "link".
 */
public class NoticeDialog extends XTBaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
        // Back key and outside touches are ignored, so only the two buttons close the notice.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_notice"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        TextView tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        TextView tvClose = (TextView) view.findViewById(getId("xt_tv_confirm_cancel"));
        TextView tvDetails = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        Bundle bundle = getArguments();
        // Read once and captured by the details listener; it is null when there are no arguments
        // or no "link" entry.
        final String link = bundle != null ? bundle.getString("link") : null;
        if (bundle != null) {
            tvTitle.setText(bundle.getString("title"));
            tvContent.setText(bundle.getString("message"));
        }
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
                // Dismissed after the view intent is sent, so the notice is gone when the user
                // returns.
                dismissAllowingStateLoss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant avoids an exception if the host has already saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        // Same sizing as ConfirmDialog: a 720x1280 portrait screen gives 720 * 0.7 = 504 px, and a
        // 1280x720 landscape one gives 720 * 0.7 * 1.1 = 554 px.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.7f * 1.1);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }
}
