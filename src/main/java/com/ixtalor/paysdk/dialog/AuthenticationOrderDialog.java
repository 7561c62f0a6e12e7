/*
 * Shows a centered reminder dialog that cannot be cancelled, with two text buttons whose clicks go
 * to listeners. The Builder collects both listeners, and create() copies them onto a new instance.
 * show() then adds that instance to the given FragmentManager under the class's simple name, first
 * removing a visible fragment with the same tag. onCreateView looks up the stored listeners at
 * click time, so a listener set after the view exists still takes effect. onStart sizes the window
 * from the display size.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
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

/**
 * 二次认证提醒Dialog
 */
@SuppressLint("ValidFragment")
public class AuthenticationOrderDialog extends XTBaseDialog {
    /**
     * Used only as the log tag; the fragment tag used by show() is the class's simple name.
     */
    private static final String TAG = "AuthenticationConfirmDialog";
    private Context mContent;
    private TextView tvContinueAuth;
    private TextView tvSure;

    @SuppressLint("ValidFragment")
    public AuthenticationOrderDialog(Context mContent) {
        this.mContent = mContent;
    }

    /**
     * Both are read inside the click handlers and may be null; a null listener makes its button do
     * nothing.
     */
    private View.OnClickListener authListener, sureListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_authentication_order"), container, false);
        tvContinueAuth = (TextView) view.findViewById(getId("xt_tv_continue_auth"));
        tvSure = (TextView) view.findViewById(getId("xt_tv_sure"));

        // Continuing only notifies the listener and leaves the dialog open, so closing it is up to
        // the listener.
        tvContinueAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authListener != null) {
                    authListener.onClick(v);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a sure listener exists, right after that listener
                // runs; with no listener the button neither notifies nor closes, and the dialog
                // stays up because it is not cancelable.
                if (sureListener != null) {
                    sureListener.onClick(v);
                    dismiss();
                }
            }
        });
        // The back key and outside taps do not close the dialog, so its own buttons are the only
        // way out.
        this.setCancelable(false);
        return view;
    }

    public void setAuthListener(View.OnClickListener listener) {
        this.authListener = listener;
    }

    public void setSureListener(View.OnClickListener listener) {
        this.sureListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created; the theme is
        // looked up by name through getStyle.
        this.setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        int width = windowSize.x;
        int height = windowSize.y;
        float size_x;
        float size_y;
        // Landscape sizes from the height: on a 1920x1080 screen the width is 1080*0.8*1.1 = 950
        // after int truncation, and the height is 1080*0.65 = 702.
        if (width >= height) {//横向显示
            size_x = 0.8f;
            size_y = 0.65f;
            window.getAttributes().width = (int) ((windowSize.y * size_x) * 1.1);
            window.getAttributes().height = (int) (windowSize.y * size_y);
        } else {//竖向显示
            // Portrait sizes from the width: on a 1080x1920 screen the window is 1080*0.9 = 972
            // wide and 1080*0.5 = 540 high.
            size_x = 0.9f;
            size_y = 0.5f;
            window.getAttributes().width = (int) (windowSize.x * size_x);
            window.getAttributes().height = (int) (windowSize.x * size_y);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes object is changed in place, and super.onStart runs last, after size and
        // gravity are set.
        super.onStart();
    }

    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private View.OnClickListener authListener, sureListener;


        public Builder setAuthListener(View.OnClickListener listener) {
            this.authListener = listener;
            return this;
        }

        public Builder setSureListener(View.OnClickListener listener) {
            this.sureListener = listener;
            return this;
        }

        /**
         * Listeners are copied here, so a Builder change made after show() does not reach this
         * dialog.
         */
        private AuthenticationOrderDialog create(Context context) {
            AuthenticationOrderDialog dialog = new AuthenticationOrderDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setAuthListener(authListener);
            dialog.setSureListener(sureListener);
            return dialog;
        }

        public AuthenticationOrderDialog show(Context context, FragmentManager fm) {
            //1.创建对象
            AuthenticationOrderDialog dialog = null;
            // A null manager gives a null return and no dialog, so callers must null-check the
            // result.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                dialog = null;
            } else {
                dialog = create(context);
                try {
                    String tag = AuthenticationOrderDialog.class.getSimpleName();
                    Fragment beforeFragment = fm.findFragmentByTag(tag);
                    // Only a visible earlier instance is removed; a hidden one stays, and a second
                    // fragment with the same tag is added.
                    if (beforeFragment != null && beforeFragment.isVisible()) {
                        fm.beginTransaction().remove(beforeFragment).commitAllowingStateLoss();
                    }
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, but the change is then lost if that state is restored.
                    fm.beginTransaction()
                            .add(dialog, tag)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    // Failures are only printed; the created dialog is still returned even if it
                    // was never added.
                    e.printStackTrace();
                }

            }
            return dialog;
        }
    }
}
