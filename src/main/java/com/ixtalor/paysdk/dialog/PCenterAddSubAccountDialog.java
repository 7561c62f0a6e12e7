/*
 * Shows a dialog where the user types a nickname for a new sub-account, with a live character
 * counter. The trimmed, non-empty nickname is passed to an AddSubAccountCallback. Builder.show
 * builds the dialog with a Context, attaches the callback and adds it to the given
 * FragmentManager. onCreate supplies the host activity as Context if none was given and sets the
 * style. onCreateView wires the buttons, the counter and the back key, and onStart sizes the
 * window from the display before the base class shows it.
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
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * 创建子账号对话框
 */
@SuppressLint("ValidFragment")
public class PCenterAddSubAccountDialog extends XTBaseDialog {
    private EditText etNickname;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvSubmit;
    private AddSubAccountCallback mAddSubAccountCallback;
    private static final String TAG = "AddSubAccountDialog";


    /**
     * Context for the empty-nickname toast. When the no-argument constructor was used, onCreate
     * fills it from the host activity.
     */
    private Context mContent;

    public PCenterAddSubAccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public PCenterAddSubAccountDialog(Context context) {
        this.mContent = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_add_sub_account"), container, false);
        etNickname = view.findViewById(getId("xt_et_nickname"));
        tvCount = view.findViewById(getId("xt_tv_count"));
        tvCancel = view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将输入的昵称交给回调，创建子账号
                String nickName = etNickname.getText().toString().trim();
                // Because the text is trimmed first, a name of only spaces counts as empty and
                // gets the toast. Submitting never dismisses the dialog, and with no callback set
                // a valid nickname is dropped.
                if (nickName != null && !nickName.equals("")) {
                    if (mAddSubAccountCallback != null) {
                        mAddSubAccountCallback.addSubAccountCallback(nickName);
                    }
                } else {
                    ToastUtil.show(mContent, "请输入昵称");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // TextWatcher requires all three methods; only afterTextChanged does any work here.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length against 12. For example, typing " Tom "
                // displays 3/12. This watcher only updates the counter text and does not limit
                // what can be typed.
                String trim = editable.toString().trim();
                tvCount.setText(trim.length() + "/12");
            }
        });
        setCancelable(false);
        // The back key finishes the whole host activity, which closes this dialog along with it.
        // The event is consumed and other keys pass through. setCancelable(false) above keeps back
        // and outside touches from closing the dialog on their own.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    /**
     * 创建子账号接口回调函数
     */
    public void setAddSubAccountCallback(AddSubAccountCallback addSubAccountCallback) {
        // The callback is held only in this field, so a dialog recreated by the system has none
        // until this is called again.
        mAddSubAccountCallback = addSubAccountCallback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor path, so the toast in the submit handler has a
        // Context to use.
        if (mContent == null) {
            mContent = getActivity();
        }
        // Style is set here, before the dialog is created, so that it takes effect.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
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
        float size_x;
        float size_y;
        // Both branches size the window from the shorter screen side. On a 1920x1080 landscape
        // display it is 1080*0.82*1.1 = 974 px wide and 1080*0.694 = 749 px high. On a 1080x1920
        // portrait display it is 1080*0.888 = 959 by 1080*0.698 = 753.
        if (screen_x >= screen_y) {
            //宽 >= 高，横屏
            size_x = 0.82f;
            size_y = 0.694f;
            //对话框宽高
            window.getAttributes().width = (int) (point.y * size_x * 1.1);
            window.getAttributes().height = (int) (point.y * size_y);
        } else {
            //宽 < 高，竖屏
            size_x = 0.888f;
            size_y = 0.698f;
            window.getAttributes().width = (int) (point.x * size_x);
            window.getAttributes().height = (int) (point.x * size_y);
        }
        window.setGravity(Gravity.CENTER);//对话框居中显示
        // Called after the size is written because the base onStart shows the dialog with these
        // attributes.
        super.onStart();
    }


    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private AddSubAccountCallback mmAddSubAccountCallback;

        public Builder setAddSubAccountCallback(AddSubAccountCallback addNickNameCallback) {
            mmAddSubAccountCallback = addNickNameCallback;
            return this;
        }


        private PCenterAddSubAccountDialog create(Context context) {
            final PCenterAddSubAccountDialog dialog = new PCenterAddSubAccountDialog(context);
            dialog.setAddSubAccountCallback(mmAddSubAccountCallback);
            return dialog;
        }


        /**
         * Returns null and shows nothing when fragmentManager is null. Otherwise a new dialog is
         * added without a container under the tag AddSubAccountDialog. It is committed allowing
         * state loss, so a call made after the host saved its state still goes through but may not
         * survive a restore.
         */
        public PCenterAddSubAccountDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PCenterAddSubAccountDialog dialog = this.create(context);
            LogUtils.d(TAG, "show AddSubAccountDialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }


}
