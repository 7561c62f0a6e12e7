/*
 * Shows a centered dialog that cannot be cancelled, with a nickname field, a live character
 * counter and cancel and submit buttons. Submit trims the input and shows a toast when it is
 * empty; otherwise it passes the text to the ChangeNicknameCallback. The Builder's create() copies
 * that callback onto the dialog, and show() adds the dialog to the FragmentManager under TAG. The
 * dialog does not close itself on submit; only the cancel button and the back key dismiss it.
 * mContent comes from the constructor or from the activity in onCreate and is the context for the
 * toast.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * * ... Description：修改昵称Dialog ....
 */

@SuppressLint("ValidFragment")
public class ChangeNickNameDialog extends XTBaseDialog {
    private EditText etNickname;
    private TextView tvCancel, tvSubmit, tvCount;
    private Context mContent;
    private static final String TAG = "ChangeNickNameDialog";

    /**
     * Used when the framework recreates the fragment; onCreate then supplies mContent from the
     * activity.
     */
    public ChangeNickNameDialog() {
    }

    @SuppressLint("ValidFragment")
    public ChangeNickNameDialog(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_change_nickname"), container, false);

        etNickname = (EditText) view.findViewById(getId("xt_et_nickname"));
        tvCount = (TextView) view.findViewById(getId("xt_tv_count"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, input made only of spaces counts as empty and triggers the
                // toast.
                String etNicknameStr = etNickname.getText().toString().trim();

                if (etNicknameStr == null || etNicknameStr.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                } else {
                    // The trimmed text is handed over as it is, and the dialog stays open; closing
                    // it is left to the callback or the cancel button.
                    mChangeNicknameCallback.addChangeNicknameCallback(etNicknameStr);
                }

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length, so "  abc " displays "3/8"; this watcher
                // only updates the counter and does not limit what can be typed.
                String strNickName = editable.toString().trim();
                int countText = strNickName.length();
                tvCount.setText(countText + "/8");
            }
        });
        // Outside taps and the default back handling will not cancel the dialog.
        this.setCancelable(false);

        // getDialog() is already available here because the dialog is built before the view is
        // inflated. Since the dialog is not cancelable, this listener is what lets the back key
        // close it: it dismisses the dialog and consumes back, and it passes every other key on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mContent = getActivity();
        }
        // The style is set before the dialog is created, using a translucent theme looked up by
        // name.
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
        // Landscape sizes from the height: on a 1920x1080 screen the window is 1080*0.7*1.1 = 831
        // wide after truncation and 1080*0.5 = 540 high.
        if (width >= height) {//横向显示
            size_x = 0.7f;
            size_y = 0.5f;
            window.getAttributes().width = (int) ((windowSize.y  * size_x)*1.1);
            window.getAttributes().height = (int) (windowSize.y * size_y);
        } else {//竖向显示
            // Portrait sizes from the width: on a 1080x1920 screen the window is 1080*0.7 = 756
            // wide and 540 high; both orientations use the same factors.
            size_x = 0.7f;
            size_y = 0.5f;
            window.getAttributes().width = (int) (windowSize.x * size_x);
            window.getAttributes().height = (int) (windowSize.x * size_y);
        }

        window.setGravity(Gravity.CENTER);
        // Runs last, so the size and gravity set above are in place when the dialog is shown.
        super.onStart();
    }

    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private ChangeNicknameCallback mmChangeNicknameCallback;

        public Builder setChangeNicknameback(ChangeNicknameCallback listener) {
            this.mmChangeNicknameCallback = listener;
            return this;
        }

        /**
         * Copies the callback onto the new dialog, so a later Builder change does not reach a
         * dialog already shown.
         */
        private ChangeNickNameDialog create(Context context) {
            ChangeNickNameDialog dialog = new ChangeNickNameDialog(context);
            dialog.setChangeNicknameCallback(mmChangeNicknameCallback);
            return dialog;
        }

        public ChangeNickNameDialog show(Context context, FragmentManager fm) {
            //1.创建对象
            ChangeNickNameDialog dialog = null;
            // A null manager gives a null return and no dialog, so callers must check the result.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                dialog = null;
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ChangeNickNameDialog");
                FragmentTransaction ft = fm.beginTransaction();
                // Each call adds a new instance under TAG without removing an earlier one;
                // commitAllowingStateLoss allows the commit after the activity has saved its
                // state.
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }

    //修改昵称
    private ChangeNicknameCallback mChangeNicknameCallback;

    /**
     * The submit handler calls this callback directly for any non-empty input, so it has to be set
     * before the user submits.
     */
    public void setChangeNicknameCallback(ChangeNicknameCallback listener) {
        mChangeNicknameCallback = listener;
    }
}
