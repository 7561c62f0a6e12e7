/*
 * Shows a centered dialog with one text field for the security password and hands the trimmed,
 * non-empty entry to an InputPasswordCallback. Builder.show constructs the dialog with a Context,
 * stores the callback in it and adds it to the given FragmentManager. onCreate then takes the
 * Context from the host activity if none was given and applies the frameless style. onCreateView
 * wires the two buttons and the back key, and onStart sizes the window from the display before the
 * base class shows it.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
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
import com.ixtalor.paysdk.callback.InputPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * 安全密码输入对话框
 */
@SuppressLint("ValidFragment")
public class InputPasswordDialog extends XTBaseDialog {
    private TextView tvTitle;
    private EditText etPassword;
    private TextView tvCancel;
    private TextView tvSubmit;
    private static final String TAG = "InputPasswordDialog";


    private Context mContent;

    public InputPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public InputPasswordDialog(Context context) {
        // Kept for showing toasts. When the system recreates the dialog through the no-argument
        // constructor, it is taken from the host activity in onCreate.
        this.mContent = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_input_password"), container, false);
        etPassword = view.findViewById(getId("xt_et_password"));
        tvTitle = view.findViewById(getId("xt_change_nickname_tv_title"));
        tvCancel = view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将输入的安全密码交给回调处理
                String newPassword = etPassword.getText().toString().trim();
                // Because the text is trimmed first, input of only spaces counts as empty and gets
                // the toast instead. The click itself never dismisses the dialog, whatever the
                // outcome.
                if (newPassword != null && !newPassword.equals("")) {
                    // With no callback set, a non-empty password is accepted and then dropped
                    // without any message.
                    if (mInputPasswordCallback != null) {
                        mInputPasswordCallback.inptuPassword(newPassword);
                    }
                } else {
                    ToastUtil.show(mContent, "请输入安全密码");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCancelable(false);
        // With setCancelable(false), the framework no longer closes the dialog on back or on an
        // outside touch, so this listener is what turns the back key into a dismiss. Returning
        // true consumes the back event; every other key returns false and is handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor path, so the toast in the submit handler has a
        // Context to use.
        if (mContent == null) {
            mContent = getActivity();
        }
        // setStyle must run here, before the dialog is created, or the frameless translucent style
        // would not apply.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }


    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();//用于获取屏幕的宽高像素
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        int screen_x = point.x;//屏幕宽
        int screen_y = point.y;//屏幕高
        float size_x ;
        float size_y ;
        // Both branches size the window from the shorter screen side. On a 1920x1080 landscape
        // display the window is 1080*0.7*1.1 = 831 px wide and 1080*0.5 = 540 px high. On a
        // 1080x1920 portrait display it is 1080*0.7 = 756 by 540. A square screen takes the
        // landscape branch.
        if (screen_x >= screen_y) {
            //宽 >= 高，横屏
            size_x = 0.7f;
            size_y = 0.5f;
            //对话框宽高
            window.getAttributes().width = (int) (point.y * size_x * 1.1);
            window.getAttributes().height = (int) (point.y * size_y);
        } else {
            //宽 < 高，竖屏
            size_x = 0.7f;
            size_y = 0.5f;
            window.getAttributes().width = (int) (point.x * size_x);
            window.getAttributes().height = (int) (point.x * size_y);
        }
        window.setGravity(Gravity.CENTER);//对话框居中显示
        // Called after the size is written because the base onStart shows the dialog, which lays
        // out the window with these attributes.
        super.onStart();
    }


    /**
     * 输入安全密码回调
     */
    private InputPasswordCallback mInputPasswordCallback;

    /**
     * The callback is held only in this field, not in the arguments, so a dialog recreated by the
     * system has none until this is called again.
     */
    public void setInputPasswordCallback(InputPasswordCallback inputPasswordCallback) {
        mInputPasswordCallback = inputPasswordCallback;
    }


    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private InputPasswordCallback mmInputPasswordCallback;

        public Builder setInputPasswordCallback(InputPasswordCallback inputPasswordCallback) {
            mmInputPasswordCallback = inputPasswordCallback;
            return this;
        }


        private InputPasswordDialog create(Context context) {
            final InputPasswordDialog dialog = new InputPasswordDialog(context);
            dialog.setInputPasswordCallback(mmInputPasswordCallback);
            return dialog;
        }


        /**
         * Returns null and shows nothing when fragmentManager is null. Otherwise the dialog is
         * added without a container, so it appears only as its own window, under the tag
         * InputPasswordDialog. commitAllowingStateLoss lets a call made after the host saved its
         * state go through, but that transaction may not survive a restore. Each call creates and
         * adds a new instance.
         */
        public InputPasswordDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            InputPasswordDialog dialog = this.create(context);
            LogUtils.d(TAG, "show ChangeNickNameDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }


}
