/*
 * Collects a mobile number and a verification code in a fixed-size dialog and hands them to
 * callbacks instead of contacting any server itself. Typing a number that Utils.isMobileNO accepts
 * shows a masked version of it in a hint line. The get-code, next and back buttons each call their
 * callback only when one is set. Builder puts the type and the account into the arguments bundle,
 * attaches the callbacks through setters, and adds the dialog with a fragment transaction. The
 * callbacks live only in fields, so a dialog the system recreates through the no-arg constructor
 * has none, and its buttons then do nothing.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

@SuppressLint("ValidFragment")
public class PhoneRegisterDialog extends XTBaseDialog {
    private static final String TAG = "PhoneRegisterDialog";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT = "account";

    /**
     * Read from the arguments and passed on unchanged to the get-code callback.
     */
    private String type;
    private TextView tvTelephone, tvNext, tvBack, tvGetCode;
    private EditText etAccount, etCode;
    private Context mContent;
    private View.OnClickListener mBackLogin;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;

    public PhoneRegisterDialog() {
    }

    @SuppressLint("ValidFragment")
    public PhoneRegisterDialog(Context context) {
        super();
        mContent = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_phone_register"), container, 
                false);
        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvTelephone = (TextView) view.findViewById(getId("xt_tv_phone"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));
        tvBack = (TextView) view.findViewById(getId("xt_tv_back"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
        }

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = s.toString().trim();
                // For a valid number the hint joins the prefix text, the first three digits, four
                // asterisks, the digits from index 7 on, and the suffix text. For example,
                // 13812345678 becomes 138****5678. The colour span always covers characters 12 to
                // 23, end exclusive, whatever the prefix text's length.
                if (!mobile.isEmpty() && Utils.isMobileNO(mobile)) {
                    SpannableString spannableString = new SpannableString(getResString("xt_send_verification_code") +
                            mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()) + getResString("xt_check_verification_code"));
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066ff")),
                            12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTelephone.setText(spannableString);
                } else {
                    // An empty or invalid number clears the hint.
                    tvTelephone.setText("");
                }
            }
        });

        // The prefilled account is set after the watcher is added, so the masked hint is also
        // shown for it.
        if (bundle != null && bundle.getCharSequence(KEY_ACCOUNT) != null) {
            etAccount.setText(bundle.getCharSequence(KEY_ACCOUNT));
        }

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetVerificationCodeCallback != null) {
                    String userName = etAccount.getText().toString().trim();
                    // Passes an empty first argument, the trimmed number, the get-code view itself
                    // and the type; no validation happens here.
                    mGetVerificationCodeCallback.verificationCodeCallback("", userName, tvGetCode, type);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckVerificationCodeCallback != null) {
                    String userName = etAccount.getText().toString().trim();
                    String cardCode = etCode.getText().toString().trim();
                    // Both values are only trimmed before being handed on; checking them is left
                    // to the callback.
                    mCheckVerificationCodeCallback.checkCodeCallback(userName, cardCode);
                }
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackLogin != null) {
                    mBackLogin.onClick(v);
                }
            }
        });

        // Not cancelable, so only the back button's callback or outside code closes the dialog.
        setCancelable(false);

        return view;
    }


    public void setmBackLogin(View.OnClickListener mBackLogin) {
        this.mBackLogin = mBackLogin;
    }

    public void setmGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    public void setmCheckVerificationCodeCallback(CheckVerificationCodeCallback mCheckVerificationCodeCallback) {
        this.mCheckVerificationCodeCallback = mCheckVerificationCodeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        float size_x, size_y;
        // The size is based on the shorter screen side. A 1920x1080 landscape screen gives a width
        // of 1080*0.82*1.1, about 974, and a height of 1080*0.694, about 749. A 1080x1920 portrait
        // screen gives 1080*0.888, about 959, by 1080*0.698, about 753.
        if (windowSize.x >= windowSize.y) {
            size_x = 0.82f;
            size_y = 0.694f;
            window.getAttributes().width = (int) (windowSize.y * size_x * 1.1);
            window.getAttributes().height = (int) (windowSize.y * size_y);
        } else {
            size_x = 0.888f;
            size_y = 0.698f;
            window.getAttributes().width = (int) (windowSize.x * size_x);
            window.getAttributes().height = (int) (windowSize.x * size_y);
        }
        // The window attributes are changed before super.onStart, which shows the dialog.
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public static class Builder {

        /**
         * Becomes the dialog's arguments in create, so setType and setAccount must be called
         * before show.
         */
        private Bundle mmBundle = new Bundle();
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;
        private View.OnClickListener mmOnBackLogin;

        public Builder setType(CharSequence value) {
            mmBundle.putCharSequence(KEY_TYPE, value);
            return this;
        }

        public Builder setAccount(CharSequence value) {
            mmBundle.putCharSequence(KEY_ACCOUNT, value);
            return this;
        }

        public Builder setBackLoginClick(View.OnClickListener onBackLogin) {
            mmOnBackLogin = onBackLogin;
            return this;
        }

        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback getVerificationCodeCallback) {
            mmGetVerificationCodeCallback = getVerificationCodeCallback;
            return this;
        }

        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback callback) {
            mmCheckVerificationCodeCallback = callback;
            return this;
        }

        /**
         * Private, so dialogs are only made through show, which also adds them to the fragment
         * manager.
         */
        private PhoneRegisterDialog create(Context context) {
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            dialog.setmBackLogin(mmOnBackLogin);
            return dialog;
        }

        public PhoneRegisterDialog show(Context context, FragmentManager fm) {
            PhoneRegisterDialog dialog = null;
            // A null manager is logged and gives a null result instead of a dialog.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return dialog;
            }
            dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            // commitAllowingStateLoss does not throw when the host's state has already been saved.
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
