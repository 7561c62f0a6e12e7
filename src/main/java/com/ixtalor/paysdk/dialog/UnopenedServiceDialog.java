/*
 * Shows a non-cancelable notice with a time line and a message, and hands its single confirm click
 * to a listener. The Builder stores title and content in the fragment arguments, which
 * onCreateView writes into the time and content views, while the listener is passed straight to
 * the instance. The confirm button does not dismiss the dialog itself.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class UnopenedServiceDialog extends XTBaseDialog {

    private Context mContent;
    /**
     * Used for logs and as the fragment tag when the dialog is added.
     */
    private static final String TAG = "AuthenticationConfirmDialog";
    private TextView tvContent;
    private TextView tvSubmit;
    private TextView tvTime;
    private View.OnClickListener mConfirmClick;

    public UnopenedServiceDialog() {
    }

    @SuppressLint("ValidFragment")
    public UnopenedServiceDialog(Context context) {
        mContent = context;
    }
    /**
     * The title argument goes into the time view; with no arguments both views keep their layout
     * text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_non_service"), container, false);
        tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        tvTime = (TextView) view.findViewById(getId("xt_tv_time"));
        Bundle bundle = getArguments();
        if (bundle != null) {

            String content = bundle.getString("content");
            String time = bundle.getString("title");
            tvTime.setText(time);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null){
                    mConfirmClick.onClick(v);
                }
            }
        });
        // Back presses and outside touches do not close it, so it stays until the confirm listener
        // or its caller acts.
        setCancelable(false);
        return view;

    }
    public void setmOnConfirmListener(View.OnClickListener confirmClick) {
        mConfirmClick = confirmClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    /**
     * Same sizing as SubAccountDialog, applied before super.onStart() shows the dialog: a
     * 1920x1080 landscape screen gives 1080 * 0.82 * 1.1 = 974 px, a 1080x1920 portrait screen
     * gives 1080 * 0.888 = 959 px.
     */
    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int x = point.x;
        int y = point.y;
        if (x >= y) {
            float size_x = 0.82f;
            dialogWindow.getAttributes().width = (int) (point.y * size_x * 1.1);
        } else {
            float size_x = 0.888f;
            dialogWindow.getAttributes().width = (int) (point.x * size_x);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;

        /**
         * Stored under the title key and shown in the time view.
         */
        public Builder setTtile(CharSequence title) {

            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }


        public Builder setOnConfirmListener(View.OnClickListener confirmClick) {
            mmConfirmClick = confirmClick;
            return this;
        }

        private UnopenedServiceDialog create(Context context) {

            UnopenedServiceDialog dialog = new UnopenedServiceDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }


        /**
         * Returns null and shows nothing when the manager is null; otherwise adds the dialog under
         * TAG, allowing state loss, and the commit runs asynchronously.
         */
        public UnopenedServiceDialog show(Context context, FragmentManager manager) {

            UnopenedServiceDialog dialog = null;
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {

                dialog = create(context);

                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
