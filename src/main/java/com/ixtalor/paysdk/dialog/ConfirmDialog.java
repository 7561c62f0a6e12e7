/*
 * Shows a fixed-layout prompt whose title and content come from fragment arguments and whose two
 * buttons forward clicks to listener fields. The nested Builder collects the texts into a Bundle
 * along with the two listeners, and its show method creates the dialog and adds it to the given
 * FragmentManager. onCreate sets the frameless style, onCreateView binds the texts and buttons and
 * makes the dialog non-cancelable, and onStart sizes the window from the screen before it appears.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * Generic prompt: title, content, a cancel and a confirm button. The buttons only call their
 * listeners; the listeners dismiss the dialog (some callers keep it open after confirm).
 */
public class ConfirmDialog extends XTBaseDialog {
    private static final String TAG = "ConfirmDialog";
    /**
     * Either listener may be null; a click on that button then does nothing.
     */
    private OnClickListener mConfirmClick, mCancleClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog and its window are built, or the frameless
        // style would not apply.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_confirm"), container, false);
        TextView tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        TextView tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        TextView tvCancel = (TextView) view.findViewById(getId("xt_tv_confirm_cancel"));
        TextView tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        // Arguments are absent when the dialog is made without the Builder; the texts then keep
        // their layout defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tvTitle.setText(bundle.getCharSequence("title"));
            tvContent.setText(bundle.getCharSequence("content"));
        }
        // The listener fields are read at click time, so listeners set after show() are used.
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleClick != null) {
                    mCancleClick.onClick(v);
                }
            }
        });
        // With this off, the back key and outside touches do not close the dialog.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        // Width follows the shorter screen side. A 1920x1080 landscape screen gives 1080 * 0.7 *
        // 1.1 = 831 px, and a 1080x1920 portrait one gives 1080 * 0.7 = 756 px; a square screen
        // takes the landscape branch.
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
        // The attributes are changed before super.onStart shows the dialog, so the first layout
        // already uses this width.
        super.onStart();
    }

    public void setOnCancleListener(OnClickListener onClickListener) {
        this.mCancleClick = onClickListener;
    }

    public void setOnConfirmListener(OnClickListener onClickListener) {
        this.mConfirmClick = onClickListener;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private OnClickListener mmCancleClick, mmConfirmClick;

        public Builder() {

        }

        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnCancleListener(OnClickListener onClickListener) {
            this.mmCancleClick = onClickListener;
            return this;
        }

        public Builder setOnConfirmListener(OnClickListener onClickListener) {
            this.mmConfirmClick = onClickListener;
            return this;
        }

        private ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(mmBundle);
            dialog.setOnConfirmListener(mmConfirmClick);
            dialog.setOnCancleListener(mmCancleClick);
            return dialog;
        }

        /**
         * Returns null (and shows nothing) only when fragmentManager is null.
         */
        public ConfirmDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ConfirmDialog dialog = create();
            LogUtils.d(TAG, "show ConfirmDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Every dialog is added under the same tag, so a lookup by tag cannot tell several
            // shown dialogs apart.
            ft.add(dialog, TAG);
            ft.show(dialog);
            // The commit runs later and tolerates a saved state, so the returned dialog is not yet
            // attached when show returns.
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
