/*
 * Collects a new password twice and hands both entries to a ForgetPasswordCallback, along with the
 * phone, code and account read from the fragment arguments. The nested Builder fills the arguments
 * bundle and holds the two listeners, and its show method creates the dialog and commits it to the
 * FragmentManager under TAG. onCreateView reads the arguments and wires the submit and back
 * buttons. onStart sizes the window from the display before the base onStart runs. The listeners
 * live only in fields and not in the arguments, so an instance made through the no-arg constructor
 * has none until the setters are called.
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
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

/**
 * Can take a Context in its constructor; the no-arg constructor lets the framework recreate this
 * fragment after process death.
 */
@SuppressLint("ValidFragment")
public class SetPhoneRegisterPasswordDialog extends XTBaseDialog {

    private static final String TAG = "SetPhoneRegisterPasswordDialog";


    /**
     * The Builder writes these keys and onCreateView reads them, so both sides must keep using the
     * same constants.
     */
    private static final String KEY_PHONE = "set_password_phone";

    private static final String KEY_CODE = "set_password_code";

    private static final String KEY_TITLE = "set_password_title";

    private static final String KEY_ACCOUNT = "account";

    /**
     * These stay null when there are no arguments or a key is absent, and they are passed to the
     * callback unchanged.
     */
    private String phone, code, account;

    private ForgetPasswordCallback mForgetPasswordCallback;

    public SetPhoneRegisterPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public SetPhoneRegisterPasswordDialog(Context context) {
        // The context is used only for the format-error toast.
        mContent = context;
    }

    /**
     * Passed as the last argument of forgetPassword.
     */
    private String tokenCode;

    private Context mContent;

    private EditText newPassword, againNewPassword;

    private TextView tvSubmit, tvBackLogin;//提交 , 登录按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity when the dialog was built through the no-arg
        // constructor.
        if (mContent == null) {
            mContent = getActivity();
        }
        View view = inflater.inflate(getLayout("xt_dialog_set_phone_register_password"), container, false);
        newPassword = view.findViewById(getId("xt_et_new_password"));
        againNewPassword = view.findViewById(getId("xt_et_again_new_password"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        tvBackLogin = view.findViewById(getId("xt_tv_back"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString(KEY_PHONE);
            code = bundle.getString(KEY_CODE);
            account = bundle.getString(KEY_ACCOUNT);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so leading and trailing spaces are dropped before
                // checking and before they reach the callback.
                String againPwd = againNewPassword.getText().toString().trim();
                String newPwd = newPassword.getText().toString().trim();
                // Each entry is checked on its own with Utils.verifyPassword, and a failure on
                // either one shows the same format toast.
                if (Utils.verifyPassword(newPwd) && Utils.verifyPassword(againPwd)) {
                    if (mForgetPasswordCallback != null) {
                        mForgetPasswordCallback.forgetPassword(newPwd, againPwd, phone, code, account, tokenCode);
                    }
                } else {
                    ToastUtil.show(mContent, "输入密码格式错误");
                }
            }
        });

        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a back listener the button does nothing; otherwise the dialog is
                // dismissed before the listener is notified.
                if (mBcakLogin != null) {
                    dismiss();
                    mBcakLogin.onClick(v);
                }
            }
        });

        // Blocks cancelling, so the dialog closes only through the back button or code outside
        // this class.
        setCancelable(false);
        return view;
    }

    public void setmForgetPasswordCallback(ForgetPasswordCallback forgetPasswordCallback) {
        this.mForgetPasswordCallback = forgetPasswordCallback;
    }

    private View.OnClickListener mBcakLogin;

    public void setmBcakLogin(View.OnClickListener mBcakLogin) {
        this.mBcakLogin = mBcakLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();

        // 设置宽度
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        float size_x;
        float size_y;
        // Both orientations size from the shorter side; for example, a 1920x1080 landscape gives a
        // width of 1080×0.820×1.1≈974 and a height of 1080×0.694≈749, and a 1080x1920 portrait
        // gives 1080×0.888≈959 by 1080×0.698≈753.
        if (width >= height) {
            size_x = 0.820f;
            size_y = 0.694f;
            window.getAttributes().width = (int) ((size.y * size_x) * 1.100);
            window.getAttributes().height = (int) (size.y * size_y);
        } else {
            size_x = 0.888f;
            size_y = 0.698f;
            window.getAttributes().width = (int) (size.x * size_x);
            window.getAttributes().height = (int) (size.x * size_y);
        }
        window.setGravity(Gravity.CENTER);
        // The size is written into the window attributes before super.onStart, which shows the
        // dialog.
        super.onStart();
    }

    public static class Builder {
        private Bundle mmBundle;
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * Stored under KEY_PHONE; the KEY_ACCOUNT and KEY_CODE setters below work the same way,
         * and onCreateView reads all three.
         */
        public Builder setPhone(CharSequence title) {
            mmBundle.putCharSequence(KEY_PHONE, title);
            return this;
        }

        public Builder setAccount(CharSequence title) {
            mmBundle.putCharSequence(KEY_ACCOUNT, title);
            return this;
        }

        public Builder setCode(CharSequence title) {
            mmBundle.putCharSequence(KEY_CODE, title);
            return this;
        }

        public Builder setForgetPasswordListener(ForgetPasswordCallback forgetPasswordCallback) {
            this.mmForgetPasswordCallback = forgetPasswordCallback;
            return this;
        }

        public Builder setBcakLoginClick(View.OnClickListener bcakLogin) {
            this.mmBcakLogin = bcakLogin;
            return this;
        }


        /**
         * Arguments and listeners are set on the new instance before show adds it to the
         * FragmentManager.
         */
        private SetPhoneRegisterPasswordDialog create(Context context) {
            SetPhoneRegisterPasswordDialog mappDialog = new SetPhoneRegisterPasswordDialog(context);
            mappDialog.setArguments(mmBundle);
            mappDialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            mappDialog.setmBcakLogin(mmBcakLogin);
            return mappDialog;
        }

        /**
         * A null manager logs an error and returns null without showing anything.
         */
        public SetPhoneRegisterPasswordDialog show(Context context, FragmentManager fragmentManager) {
            if (null == fragmentManager) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SetPhoneRegisterPasswordDialog Dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every dialog shown this way is added under the same TAG.
            transaction.add(Dialog, TAG);
            transaction.show(Dialog);
            // Committing with state loss lets show run after the host's state is saved, but such a
            // transaction is not restored if the host is recreated.
            transaction.commitAllowingStateLoss();
            return Dialog;
        }
    }
}
