/*
 * Shows a frameless, non-cancelable verification-code step with an account field, a code field and
 * send, next and back buttons. The nested Builder stores title, type and account in the arguments
 * Bundle and attaches three callbacks, and show adds the fragment through a FragmentManager
 * transaction. onCreateView reads those arguments and prefills the account. It also keeps a hint
 * line updated with a masked phone number whenever the account text changes. Button clicks pass
 * the trimmed field values to the callbacks, and onStart sizes the window from the screen
 * dimensions.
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
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.Utils;

public class VerificationCodeDialog extends XTBaseDialog {
    private static final String TAG = "VerificationCodeDialog";
    /**
     * These keys are shared by the Builder's setters and onCreateView; renaming one on a single
     * side makes that value silently absent.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT = "account";
    private Context mContent;
    private EditText etAccount;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvTelephone;
    private TextView tvNext;
    private TextView tvBack;
    private TextView tvTitle;
    private View.OnClickListener mBackLogin;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;
    /**
     * Filled from the arguments in onCreateView and forwarded with every send-code click; it stays
     * null when no arguments or no type were given.
     */
    private String type;

    public VerificationCodeDialog() {

    }

    @SuppressLint("ValidFragment")
    public VerificationCodeDialog(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found by resource name through the base class's getLayout and getId helpers.
        View view = inflater.inflate(getLayout("xt_dialog_verification_code"), container,
                false);
        etAccount = view.findViewById(getId("xt_et_account"));
        etCode = view.findViewById(getId("xt_et_code"));
        tvGetCode = view.findViewById(getId("xt_tv_send"));
        tvTelephone = view.findViewById(getId("xt_tv_phone"));
        tvNext = view.findViewById(getId("xt_tv_next"));
        tvBack = view.findViewById(getId("xt_tv_back"));
        tvTitle = view.findViewById(getId("xt_tv_title"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            type = bundle.getString(KEY_TYPE);
            // A missing or empty title leaves the layout's own title text in place.
            if (title != null && !title.equals("")) {
                tvTitle.setText(title);
            }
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
                if (!TextHelper.isEmpty(mobile)) {
                    if (Utils.isMobileNO(mobile)) {
                        // Keeps characters 0 to 2 and everything from index 7 on, replacing
                        // indices 3 to 6 with four asterisks: 12345678901 becomes 123****8901.
                        // substring(7) throws unless the accepted number has at least seven
                        // characters.
                        SpannableString spannableString = new SpannableString(getResString("xt_send_verification_code") +
                                mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()) + getResString("xt_check_verification_code"));
                        // The span covers fixed offsets 12 up to but not including 23 of the built
                        // text, so which characters are colored depends on the length of the
                        // xt_send_verification_code string.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066ff")), 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
                        tvTelephone.setText(spannableString);
                    } else {
                        tvTelephone.setText("手机号格式不正确");
                    }
                } else {
                    tvTelephone.setText("");
                }
            }
        });
        // Setting the prefill after the watcher is registered makes it fire afterTextChanged, so a
        // prefilled valid account shows its masked hint at once.
        if (bundle != null && bundle.getCharSequence(KEY_ACCOUNT) != null) {
            etAccount.setText(bundle.getCharSequence(KEY_ACCOUNT));
        }
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the send request uses whatever the user has
                // typed since the prefill.
                String account = etAccount.getText().toString().trim();
                if (mGetVerificationCodeCallback != null) {
                    // The arguments are an empty string, the trimmed account, the send button view
                    // itself and the type read from the arguments; the account is not validated
                    // before the call.
                    mGetVerificationCodeCallback.verificationCodeCallback("", account, tvGetCode, type);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                // Both values are only trimmed, not checked, before they go to the callback, and
                // with no callback the click does nothing.
                String code = etCode.getText().toString().trim();
                if (mCheckVerificationCodeCallback != null) {
                    mCheckVerificationCodeCallback.checkCodeCallback(account, code);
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
        // The dialog cannot be dismissed by back or outside touch, so leaving this step depends on
        // the callbacks and the back listener.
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
        // The style is chosen by resource name in onCreate, before the dialog window exists.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        // The window width is written into its attributes before super.onStart runs.
        final Window window = getDialog().getWindow();
        final WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        float size_x = 0f;
        // Landscape or square screens size from the height: 1920x1080 gives 1080*0.82*1.1 =
        // 974.16, which truncates to 974 px. Portrait screens use the width: 1080x1920 gives
        // 1080*0.888 = 959.04, so 959 px.
        if (point.x >= point.y) {
            size_x = 0.82f;
            window.getAttributes().width = (int) (point.y * size_x * 1.1);
        } else {
            size_x = 0.888f;
            window.getAttributes().width = (int) (point.x * size_x);
        }
        // Only the width and the centering are set here, so the height comes from the layout and
        // style.
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * Fluent builder: each setter returns this so calls chain, and show is the only public way to
     * get a dialog from it.
     */
    public static class Builder {
        private Bundle mmBundle;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;
        private View.OnClickListener mmOnBackLogin;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setTitle(CharSequence title) {
            mmBundle.putCharSequence(KEY_TITLE, title);
            return this;
        }

        public Builder setType(CharSequence type) {
            mmBundle.putCharSequence(KEY_TYPE, type);
            return this;
        }

        /**
         * Writes under KEY_ACCOUNT; the value prefills the account field.
         */
        public Builder setAccount(CharSequence type) {
            mmBundle.putCharSequence(KEY_ACCOUNT, type);
            return this;
        }

        public Builder setBackLoginClick(View.OnClickListener onClickListener) {
            mmOnBackLogin = onClickListener;
            return this;
        }

        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback onClickListener) {
            mmGetVerificationCodeCallback = onClickListener;
            return this;
        }

        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback onClickListener) {
            mmCheckVerificationCodeCallback = onClickListener;
            return this;
        }

        /**
         * Arguments are attached before the fragment is added, and the three callbacks are handed
         * over as the same references rather than copied into the Bundle.
         */
        private VerificationCodeDialog create(Context context) {
            final VerificationCodeDialog alertDialog = new VerificationCodeDialog(context);
            alertDialog.setArguments(mmBundle);
            alertDialog.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            alertDialog.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            alertDialog.setmBackLogin(mmOnBackLogin);
            return alertDialog;
        }

        public VerificationCodeDialog show(Context context, FragmentManager fm) {
            VerificationCodeDialog selectPTBTypeDialog = null;
            // With a null FragmentManager the builder logs, creates nothing and returns null, so
            // callers must check the result.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                selectPTBTypeDialog = create(context);
                LogUtils.d(TAG, "show SelectPTBTypeDialog.");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(selectPTBTypeDialog, "VerificationCodeDialog");
                ft.show(selectPTBTypeDialog);
                // commitAllowingStateLoss does not throw after the host state was saved, but the
                // add may then be lost on restore. Because the commit is asynchronous, the views
                // do not yet exist when show returns.
                ft.commitAllowingStateLoss();
            }
            return selectPTBTypeDialog;
        }

    }
}
