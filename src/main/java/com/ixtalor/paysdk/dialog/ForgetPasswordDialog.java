/*
 * Shows a non-cancelable dialog for entering a new password twice, with an eye icon beside each
 * field that switches it between masked and plain text. The Builder stores title, phone, code,
 * account and token code in an arguments Bundle, keeps the submit callback and back-to-login
 * listener, then creates the dialog and adds it to a FragmentManager. onCreateView reads the
 * arguments back and wires the buttons. On submit it passes both typed passwords plus the stored
 * values to the callback, leaving any checking of them to that callback. onStart sets only the
 * window width.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class ForgetPasswordDialog extends XTBaseDialog {
    /**
     * Argument keys written by the Builder setters and read in onCreateView; a key changed in one
     * place must change in the other.
     */
    private static final String KEY_TITLE = "set_password_title";
    private static final String KEY_PHONE = "set_password_phone";
    private static final String KEY_CODE = "set_password_code";
    private static final String KEY_ACCOUNT = "account";
    private static final String TOKEN_CODE = "token_code";
    private static final String TAG = "ForgmentPasswordDialog";
    private Context mContext;
    private TextView tvTitle;
    private ImageView lookNewPwdIcon;
    private EditText newPassword;
    private ImageView lookAgainNewPwdIcon;
    private EditText againNewPassword;
    private TextView tvSubmit;
    private TextView tvBackLogin;
    /**
     * Copied from the arguments in onCreateView and passed through untouched on submit; each is
     * null when its builder setter was not called.
     */
    private String phone;
    private String code;
    private String account;
    private String tokenCode;
    private ForgetPasswordCallback mForgetPasswordCallback;
    private View.OnClickListener mBcakLogin;

    public ForgetPasswordDialog(){
    }

    @SuppressLint("ValidFragment")
    public ForgetPasswordDialog(Context mContent){
        mContext = mContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_forget_password"), container, false);
        newPassword = (EditText) view.findViewById(getId("xt_et_new_password"));
        lookNewPwdIcon = (ImageView) view.findViewById(getId("xt_look_new_pwd_icon"));
        againNewPassword = (EditText) view.findViewById(getId("xt_et_again_new_password"));
        lookAgainNewPwdIcon = (ImageView) view.findViewById(getId("xt_look_again_new_pwd_icon"));

        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
        tvBackLogin = (TextView) view.findViewById(getId("xt_tv_back"));
        tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));

        // Without arguments the layout's own title stays and the passed-through values remain
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            phone = bundle.getString(KEY_PHONE);
            code = bundle.getString(KEY_CODE);
            account = bundle.getString(KEY_ACCOUNT);
            tokenCode = bundle.getString(TOKEN_CODE);

            // A missing or empty title keeps the layout's default text.
            if (title != null && !title.equals("")) {
                tvTitle.setText(title);
            }
        }


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before reading the fields and calling back.
                closeInputMethod(againNewPassword);
                String newPwd = againNewPassword.getText().toString().trim();
                String newsPwd = newPassword.getText().toString().trim();
                if (mForgetPasswordCallback != null) {
                    // The first field's text goes first, then the confirmation field's, both
                    // trimmed, so "abc1 " and "abc1" arrive equal. No comparison or emptiness
                    // check happens here, and the dialog stays open.
                    mForgetPasswordCallback.forgetPassword(newsPwd,newPwd,phone,code,account,tokenCode);
                }
            }
        });

        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener this button does nothing; with one, the dialog is dismissed
                // before the listener runs.
                if (mBcakLogin != null) {
                    dismiss();
                    mBcakLogin.onClick(v);
                }
            }
        });

        lookNewPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(newPassword,lookNewPwdIcon);
            }
        });

        lookAgainNewPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(againNewPassword,lookAgainNewPwdIcon);
            }
        });
        // Disables cancel by back key or outside touch; the back-to-login button is the only exit
        // this dialog wires itself.
        setCancelable(false);
        return view;
    }

    /**关闭软件盘**/
    private void closeInputMethod(EditText editText) {
        // isActive() with no argument reports whether any view is being served by the input
        // method, and only then is a hide requested for the field's window. HIDE_NOT_ALWAYS leaves
        // open a keyboard the user opened explicitly.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }




    public void setmForgetPasswordCallback(ForgetPasswordCallback mForgetPasswordCallback) {
        this.mForgetPasswordCallback = mForgetPasswordCallback;
    }
    public void setmBcakLogin(View.OnClickListener mBcakLogin) {
        this.mBcakLogin = mBcakLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same fallback as the no-argument constructor needs: getActivity() supplies the context
        // used for the keyboard and the eye icons.
        if (mContext == null) {
            mContext = getActivity();
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        // Only the width is set; the height keeps the window's own value. Landscape 1920x1080
        // gives 1080*0.82*1.1 = 974, and portrait 1080x1920 gives 1080*0.888 = 959. These values
        // are written before super.onStart(), which shows the dialog.
        Window dialogWindow = getDialog().getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Point spoint = new Point();
        m.getDefaultDisplay().getSize(spoint);

        //horizontal screen(横屏)
        if (spoint.x >= spoint.y) {
            final float size = 0.82f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.y * size * 1.1);
        }
        //Portrait(竖屏)
        else {
            final float size = 0.888f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.x * size);
        }
        dialogWindow.setGravity(Gravity.CENTER);

        super.onStart();

    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        /**
         * Each text setter stores a CharSequence under its key in the shared bundle; onCreateView
         * reads it back with getString.
         */
        public Builder setTitle(CharSequence title) {
            mmBundle.putCharSequence(KEY_TITLE, title);
            return this;
        }


        public Builder setPhone(CharSequence phone) {
            mmBundle.putCharSequence(KEY_PHONE, phone);
            return this;
        }

        public Builder setAccount(CharSequence account){
            mmBundle.putCharSequence(KEY_ACCOUNT,account);
            return this;
        }

        public Builder setCode(CharSequence code) {
            mmBundle.putCharSequence(KEY_CODE,code);
            return this;
        }

        public Builder setTokenCode(CharSequence code){
            mmBundle.putCharSequence(TOKEN_CODE,code);
            return this;
        }


        public Builder setForgetPasswordListener(ForgetPasswordCallback forgetPasswordCallback){
            mmForgetPasswordCallback = forgetPasswordCallback;
            return this;
        }

        public Builder setBcakLoginClick(View.OnClickListener mclickback){
            mmBcakLogin = mclickback;
            return this;
        }




        /**
         * The text values travel as fragment arguments, while the two listeners are handed over
         * through setters.
         */
        private ForgetPasswordDialog create(Context context){
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            dialog.setmBcakLogin(mmBcakLogin);
            return dialog;
        }

        public ForgetPasswordDialog show(Context context, FragmentManager fm) {
            // Logs and returns null when there is no FragmentManager. Otherwise the dialog is
            // added under TAG, committed with commitAllowingStateLoss, and returned before its
            // views exist.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ForgetPasswordDialog dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog,TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }

    /**
     * 设置明文还是暗文
     *
     * @param editText
     * @param eye
     */
    private void setPasswordEye(EditText editText, ImageView eye) {
        /**明文==144**/
        if (EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == editText.getInputType()) {

            // This branch is reached when the field shows plain text. The new listener reports
            // TYPE_TEXT_VARIATION_PASSWORD (128), which setKeyListener copies into the field's
            // input type, and the password transformation masks the characters.
            editText.setKeyListener(new DigitsKeyListener() {// 输入特定字符
                @Override
                protected char[] getAcceptedChars() {
                    // Both branches accept only ASCII digits and letters, so after the first
                    // toggle symbols and spaces can no longer be typed.
                    char[] data = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .toCharArray();
                    return data;
                }

                @Override
                public int getInputType() {
                    return EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Swaps the icon to match the now-masked state.
            eye.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        }
        else {

            // The check above matches only after this branch has set the input type to exactly the
            // visible-password value. So the first tap, starting from the layout's type, lands
            // here unless the layout itself sets exactly that value, and later taps alternate.
            editText.setKeyListener(new DigitsKeyListener() {// 输入特定字符

                @Override
                protected char[] getAcceptedChars() {
                    char[] data = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .toCharArray();
                    return data;
                }

                @Override
                public int getInputType() {
                    return EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;// 密码可见
                }
            });

            // HideReturnsTransformationMethod shows the characters as typed.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }

        /**设置光标所在的位置**/
        Editable etable = editText.getText();
        // Moves the cursor to the end, e.g. to position 6 for a six-character password or 0 when
        // empty, since swapping the listener and transformation can move it elsewhere.
        int position = etable.toString().length();
        Selection.setSelection(etable, position);
    }
}
