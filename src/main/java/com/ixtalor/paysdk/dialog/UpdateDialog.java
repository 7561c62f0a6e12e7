/*
 * Shows a frameless, non-cancelable update prompt as a DialogFragment with a content text and two
 * buttons. The nested Builder puts an href and an isup value into an arguments Bundle and keeps
 * confirm and cancel listeners. create builds the fragment from those, and show adds it through a
 * FragmentManager transaction. Clicks on either button go to whichever listener was stored, and a
 * button with a null listener does nothing.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class UpdateDialog extends XTBaseDialog {
    private TextView tvSubmit;
    private TextView tvCancel;
    private static final String TAG = "UpdateDialog";
    private TextView tvContent;
    private Context mContent;

    /**
     * No-argument constructor, which the framework uses when it re-creates the fragment; mContent
     * stays null on that path.
     */
    public UpdateDialog() {
    }

    /**
     * The lint suppression silences the warning about a fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public UpdateDialog(Context mContent) {
        this.mContent = mContent;
    }

    /**
     * Listeners live in plain fields, not in the arguments Bundle, so the Builder or the two
     * setters must supply them on this instance.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancleClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.e("UpdateDialog", "onCreateView");
        // Layout and view ids are looked up by resource name through the base class's getLayout
        // and getId, so these names must exist in the host's resources.
        View view = inflater.inflate(
                getLayout("xt_dialog_update"), container,
                false);

        tvContent = view.findViewById(getId("xt_tv_content"));
        tvCancel = view.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = view.findViewById(getId("xt_tv_confirm_submit"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            String href = bundle.getString("href");
            String isUp = bundle.getString("isup");

        }
        // The listener is read when the click happens, not when it is registered here, so a later
        // setmOnConfirmListener call still takes effect; if it is null the click is ignored.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleClick != null) {
                    mCancleClick.onClick(v);
                }
            }
        });
        // Back presses and outside touches do not dismiss the dialog, so closing it is left to the
        // listeners.
        setCancelable(false);
        return view;
    }

    public void setmOnCancleListener(View.OnClickListener mCancleClick) {
        this.mCancleClick = mCancleClick;
    }

    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so the frameless style named
        // by resource applies to it.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Fluent builder: each setter returns this so calls chain, ending in show, which is the only
     * public way it produces a dialog.
     */
    public static class Builder {
        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setHerf(CharSequence content) {
            mmBundle.putCharSequence("href", content);
            return this;
        }

        public Builder setIsup(CharSequence content) {
            mmBundle.putCharSequence("isup", content);
            return this;
        }

        public Builder setOnCancleListener(View.OnClickListener onClickListener) {
            mmCancleClick = onClickListener;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener onClickListener) {
            mmConfirmClick = onClickListener;
            return this;
        }

        /**
         * Arguments are attached before the fragment is added to a manager, and the listeners are
         * handed over as the same references.
         */
        private UpdateDialog create(Context context) {
            final UpdateDialog alertDialog = new UpdateDialog(context);
            alertDialog.setArguments(mmBundle);
            alertDialog.setmOnConfirmListener(mmConfirmClick);
            alertDialog.setmOnCancleListener(mmCancleClick);
            return alertDialog;
        }

        public UpdateDialog show(Context context, FragmentManager fm) {
            UpdateDialog alertDialog = null;
            // With a null FragmentManager nothing is created and null is returned, so callers must
            // check the result before using it.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                alertDialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(alertDialog, "UpdateDialog");
                ft.show(alertDialog);
                // commitAllowingStateLoss commits even after the host state was saved instead of
                // throwing, but then this add can be lost when that state is restored. The commit
                // runs asynchronously, so the view is not yet created when show returns.
                ft.commitAllowingStateLoss();
            }
            return alertDialog;
        }
    }

}
