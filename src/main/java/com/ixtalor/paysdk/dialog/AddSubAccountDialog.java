/*
 * A dialog fragment that asks for a nickname for a new sub-account. The Builder collects an add
 * callback and a switch-account listener, creates the dialog with a context, and adds it through a
 * fragment transaction. onCreateView inflates a layout resolved by name. It then wires a
 * space-blocking, 12-character input filter and a live length counter. Submit checks the trimmed
 * nickname for 3 to 12 characters before passing it to the add callback. Cancel dismisses, and
 * switch account dismisses before forwarding the click. The dialog cannot be closed with back or
 * an outside tap, and onStart sizes its width from the screen.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * 添加子账户页面
 * 默认不可关闭
 *
 */
@SuppressLint("ValidFragment")
public class AddSubAccountDialog extends XTBaseDialog {
    private static final String TAG = "AddSubAccountDialog";

    private TextView tvSwitchAccount;
    private EditText etNickname;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvSubmit;

    private AddSubAccountCallback mAddSubAccountCallback;
    private View.OnClickListener mSwitchAccountCallback;

    /**
     * Context used for toasts; set by the Builder's constructor call, or taken from the host
     * activity in onCreate when the no-argument constructor was used.
     */
    private Context mContent;
    /**
     * Fragments are re-instantiated through this public no-argument constructor. In that case the
     * context comes from onCreate, and the callbacks come only from the setters.
     */
    public AddSubAccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public AddSubAccountDialog(Context context) {
        this.mContent=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(getLayout("xt_dialog_add_sub_account"),container,false);
        tvSwitchAccount= (TextView) view.findViewById(getId("xt_tv_switch_account"));
        etNickname= (EditText) view.findViewById(getId("xt_et_nickname"));
        tvCount= (TextView) view.findViewById(getId("xt_tv_count"));
        tvCancel= (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvSubmit= (TextView) view.findViewById(getId("xt_tv_submit"));
        setEditTextInhibitInputSpace(etNickname);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means leading and trailing spaces do not count toward the length limits
                // below.
                String nickName = etNickname.getText().toString().trim();
                if (nickName == null || nickName.equals("")) {
                    ToastUtil.show(mContent, "请输入昵称");
                    return;
                }
                // For example, "ab" (2) is rejected and "abc" (3) passes. Because of the input
                // filter, the upper bound can only be exceeded by text already longer than the
                // cap.
                if (nickName.length() < 3|| nickName.length() > 12) {
                    ToastUtil.show(mContent, "请输入3-12位的名字");
                    return;
                }
                // The dialog is not dismissed here, so closing it after a successful add is left
                // to the callback.
                mAddSubAccountCallback.addSubAccountCallback(nickName);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                // Shows the trimmed length against the cap; typing "abcd" displays "4/12".
                tvCount.setText(trim.length()+"/12");
            }
        });
        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the clicked view to the switch-account listener.
                AddSubAccountDialog.this.dismiss();
                mSwitchAccountCallback.onClick(v);
            }
        });
        // With cancelable off, back presses and outside taps do not close the dialog. Only cancel,
        // switch account or the caller can close it.
        setCancelable(false);
        return view;
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This matches only when the inserted text is exactly one space, and returning ""
                // drops that insert. A pasted "a b" is not equal to " ", so null accepts it
                // unchanged, space included.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces any filters already on the field. The length filter caps input at 12
        // characters, the same limit the counter and submit check use.
        editText.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(12)});

    }


    public void setAddSubAccountCallback(AddSubAccountCallback mAddSubAccountCallback) {
        this.mAddSubAccountCallback = mAddSubAccountCallback;
    }


    public void setmSwitchAccountCallback(View.OnClickListener mSwitchAccountCallback) {
        this.mSwitchAccountCallback = mSwitchAccountCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mContent = getActivity();
        }
        // The style is applied in onCreate, before the dialog is created, so it takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager manager = window.getWindowManager();
        Point screenSize = new Point();
        manager.getDefaultDisplay().getSize(screenSize);
        int x = screenSize.x;
        int y = screenSize.y;
        WindowManager.LayoutParams attributes = window.getAttributes();
        float size_x;
        // In landscape the width is based on screen height: 1920x1080 gives 1080 * 0.82 * 1.1 =
        // 974. In portrait, 1080x1920 gives 1080 * 0.888 = 959.
        if (x >= y) {
            size_x = 0.82f;
            // 横屏
            attributes.width = (int) ((screenSize.y) * size_x * 1.1);
        } else {
            size_x = 0.888f;
            // 竖屏
            attributes.width = (int) ((screenSize.x) * size_x);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * Collects the two callbacks before the dialog exists, then passes them to the dialog in
     * create.
     */
    public static class Builder {
        /**
         * 切换账号
         */
        private View.OnClickListener mmSwitchAccountCallback;
        /**
         * 添加子账号
         */
        private AddSubAccountCallback mmAddSubAccountCallback;
        private Bundle mmBundle = new Bundle();

        public Builder setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
            mmAddSubAccountCallback = addSubAccountCallback;
            return this;
        }

        public Builder setSwitchAccountCallback(View.OnClickListener switchAccountCallback) {
            mmSwitchAccountCallback = switchAccountCallback;
            return this;
        }



        private AddSubAccountDialog create(Context context) {
            AddSubAccountDialog mAddSubAccountDialog = new AddSubAccountDialog(context);
            mAddSubAccountDialog.setAddSubAccountCallback(mmAddSubAccountCallback);
            mAddSubAccountDialog.setmSwitchAccountCallback(mmSwitchAccountCallback);
            return mAddSubAccountDialog;
        }

        /**
         * 显示添加子账户弹窗
         *
         * @param fragmentManager FragmentManager
         */
        public AddSubAccountDialog show(Context context, FragmentManager fragmentManager) {
            // Without a fragment manager, nothing is shown and null is returned, so callers must
            // handle a null result.
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            AddSubAccountDialog createDialog = create(context);
            LogUtils.d(TAG, "show AddSubAccountDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(createDialog, TAG);
            ft.show(createDialog);
            // commitAllowingStateLoss does not throw if the host has already saved its state,
            // though the added dialog may then be lost when that state is restored.
            ft.commitAllowingStateLoss();
            return createDialog;
        }
    }
}
