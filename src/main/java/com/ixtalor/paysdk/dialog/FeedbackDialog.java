/*
 * Shows a fixed-size, non-cancelable dialog where the user types feedback and then either cancels
 * or submits it. The nested Builder collects a cancel listener and a submit callback, creates the
 * dialog with a context and adds it to a FragmentManager. After that, onCreate sets the style,
 * onCreateView wires the two buttons, and onStart sizes the window from the screen's shorter side.
 * Only trimmed, non-empty text reaches the submit callback. Neither button handler dismisses the
 * dialog, so closing it is left to the listeners or the back key.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.FeedBackSubmitCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

@SuppressLint("ValidFragment")
public class FeedbackDialog extends XTBaseDialog{
    private static String TAG = "FeedbackDialog";
    /**
     * Set by the context constructor. When the no-argument constructor is used, as happens when
     * the framework recreates the fragment, onCreate fills it from getActivity(); it is needed for
     * the empty-input toast.
     */
    private Context mContext;
    private TextView tvCancel;
    private TextView tvSubmit;
    private EditText etFeedback;
    private View.OnClickListener mCancelListener;
    private FeedBackSubmitCallback mSubmitListener;
    public FeedbackDialog(){
    }
    @SuppressLint("ValidFragment")
    public FeedbackDialog(Context mContext){
        this.mContext = mContext;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_feedback"), container, false);
        tvCancel = (TextView) view.findViewById(getId("xt_tv_feedback_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_feedback_submit"));
        etFeedback = (EditText) view.findViewById(getId("xt_et_feedback"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the click on unchanged; this handler does not close the dialog.
                mCancelListener.onClick(v);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = etFeedback.getText().toString().trim();
                // Because the text is trimmed first, input made only of spaces counts as empty: it
                // shows a toast and returns without calling the callback.
                if (TextHelper.isEmpty(trim)) {
                    ToastUtil.show(mContext, "请输入想反馈的问题");
                    return;
                }
                // Receives the trimmed text, e.g. "  slow login " arrives as "slow login"; the
                // dialog stays open afterwards.
                mSubmitListener.onFeedBackSubmitCallback(trim);
            }
        });
        // With cancel disabled the normal cancel path no longer closes the dialog, so the key
        // listener below is what still lets the back key close it.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean isConsume = false;
                // Back dismisses the dialog and returns true to consume the event; every other key
                // returns false so default handling still sees it.
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    isConsume = true;
                }
                return isConsume;
            }
        });
        return view;
    }

    public void setFeedBackSubmitCallback(FeedBackSubmitCallback mSubmitListener) {
        this.mSubmitListener = mSubmitListener;
    }

    public void setCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for the no-argument constructor, so the toast in the submit handler has a
        // context.
        if (mContext == null) {
            mContext = getActivity();
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        // Both sizes come from the shorter screen side and are written before super.onStart(),
        // which shows the dialog. On a 1920x1080 landscape screen the width is 1080*0.8*1.1 = 950
        // and the height 1080*0.7 = 756. On a 1080x1920 portrait screen the width is 1080*0.8 =
        // 864 and the height again 756.
        Window dialogWindow = getDialog().getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Point spoint = new Point();
        m.getDefaultDisplay().getSize(spoint);

        //horizontal screen(横屏)
        if (spoint.x >= spoint.y) {
            final float size_x = 0.8f;
            final float size_y = 0.7f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.y * size_x * 1.1);
            dialogWindow.getAttributes().height = (int) (spoint.y * size_y);
        }
        //Portrait(竖屏)
        else {
            final float size_x = 0.8f;
            final float size_y = 0.7f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.x * size_x);
            dialogWindow.getAttributes().height = (int) (spoint.x * size_y);
        }
        dialogWindow.setGravity(Gravity.CENTER);

        super.onStart();

    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private FeedBackSubmitCallback mmSubmitListener;
        private View.OnClickListener mmCancelListener;

        public Builder setCancelListener(View.OnClickListener mCancelListener){
            mmCancelListener = mCancelListener;
            return this;
        }

        public Builder setFeedBackSubmitCallback(FeedBackSubmitCallback mSubmitListener){
            mmSubmitListener = mSubmitListener;
            return this;
        }

        /**
         * The context goes in through the constructor and both listeners through setters, so they
         * are in place before any view is created.
         */
        private FeedbackDialog create(Context context) {
            FeedbackDialog dialog = new FeedbackDialog(context);
            dialog.setCancelListener(mmCancelListener);
            dialog.setFeedBackSubmitCallback(mmSubmitListener);
            return dialog;
        }
        public FeedbackDialog show(Context context,FragmentManager fm){
            // With no FragmentManager it logs and returns null. Otherwise the dialog is added
            // under TAG and committed with commitAllowingStateLoss, which does not throw after the
            // activity's state is saved. The commit runs later, so the returned dialog has no
            // views yet when this method returns.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            FeedbackDialog dialog = create(context);
            LogUtils.d(TAG, "show ChangeNickNameDialog");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog,TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
