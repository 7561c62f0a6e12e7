/*
 * Asks for a single password, with an eye icon that shows or hides it, and passes the password to
 * a SettingPasswordCallback once it passes the checks. The nested Builder holds the callback,
 * creates the dialog with a context and an empty arguments bundle, and commits it to a
 * FragmentManager. Submit first hides the keyboard, then rejects empty input and input that fails
 * Utils.verifyPassword with toasts before calling the callback. mContext serves the toasts, the
 * input method manager and the eye-icon drawables, so it must be set, by the constructor or in
 * onCreateView, before those handlers run. onStart sets only the window width.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.SettingPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

public class SettingPasswordDialog extends XTBaseDialog {

    /**
     * Used both as the log tag and as the fragment tag in show.
     */
    private static String TAG = "SettingPasswordDialog";

    /**
     * The no-arg constructor leaves mContext null; onCreateView then takes the host activity as
     * the context for the toast and keyboard code.
     */
    public SettingPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public SettingPasswordDialog(Context context) {
        mContext = context;
    }

    /**
     * Set by the Context constructor, or else taken from the host activity in onCreateView.
     */
    private Context mContext;

    private EditText etPassword;

    /**
     * Tapping this icon toggles password visibility, and its image shows the current state.
     */
    private ImageView xtLookPwdIcon;

    private TextView xtTvSubmit;

    private SettingPasswordCallback mSettingPasswordCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(getLayout("xt_dialog_setting_password"), container, false);
        // The single password field here uses the xt_et_again_new_password id from this layout.
        etPassword = view.findViewById(getId("xt_et_again_new_password"));
        xtLookPwdIcon = view.findViewById(getId("xt_look_pwd_icon"));
        xtTvSubmit = view.findViewById(getId("xt_tv_submit"));

        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });

        xtTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed first, so it also closes when validation then fails.
                closeInputMethod(etPassword);
                String password = etPassword.getText().toString().trim();
                // Emptiness is checked before format, so an empty field gets its own prompt rather
                // than the format tip.
                if (TextHelper.isEmpty(password)) {
                    ToastUtil.show(mContext, "请输入密码");
                    return;
                }

                if (!Utils.verifyPassword(password)) {
                    ToastUtil.show(mContext, getResString("xt_string_pwd_format_tips"));
                    return;
                }

                // Without a callback from the Builder, submitting does nothing.
                if (mSettingPasswordCallback != null) {
                    mSettingPasswordCallback.settingPassword(password);
                }
            }
        });

        setCancelable(false);
        return view;
    }

    /**
     * 关闭键盘输入
     */
    private void closeInputMethod(EditText editText) {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports it is active; HIDE_NOT_ALWAYS
        // leaves a keyboard that was opened explicitly by the user.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This setter is private, so only the Builder can attach a callback.
     */
    private void setMSettingPasswordCallback(SettingPasswordCallback mSettingPasswordCallback) {
        this.mSettingPasswordCallback = mSettingPasswordCallback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        // Landscape sizes from the height, so 1920x1080 gives 1080×0.820×1.1≈974; portrait
        // 1080x1920 gives 1080×0.888≈959, and the height is left to the layout.
        if (width >= height) {
            float size_x = (float) 0.820;
            window.getAttributes().width = (int) ((size.y * size_x) * 1.100);
        } else {
            float size_x = (float) 0.888;
            window.getAttributes().width = (int) (size.x * size_x);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    private void setPasswordEye(EditText editText) {
        // The whole input type is compared with 144: on a match the field switches to the masked
        // password variation and the unlook icon, and any other value switches it to the visible
        // variation and the look icon.
        if (144 == editText.getInputType()) {//明文变密文
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {//密文变明文
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Changing the input type and transformation moves the cursor, so it is put back at the
        // end of the text.
        editText.setSelection(editText.getText().toString().length());
    }

    public static class Builder {
        private Bundle mmBundle;
        private SettingPasswordCallback mmSettingPasswordCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setSettingPasswordCallback(SettingPasswordCallback settingPasswordCallback) {
            this.mmSettingPasswordCallback = settingPasswordCallback;
            return this;
        }


        private SettingPasswordDialog create(Context context) {
            SettingPasswordDialog mappDialog = new SettingPasswordDialog(context);
            mappDialog.setArguments(mmBundle);
            mappDialog.setMSettingPasswordCallback(mmSettingPasswordCallback);
            return mappDialog;
        }

        /**
         * A null manager logs an error and returns null; otherwise the dialog is added under TAG
         * and committed with state loss allowed, so the commit works after the host's state is
         * saved.
         */
        public SettingPasswordDialog show(Context context, FragmentManager fragmentManager) {
            if (null == fragmentManager) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SettingPasswordDialog Dialog = create(context);
            LogUtils.d(TAG, "show SettingPasswordDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(Dialog, TAG);
            transaction.show(Dialog);
            transaction.commitAllowingStateLoss();
            return Dialog;
        }
    }
}
