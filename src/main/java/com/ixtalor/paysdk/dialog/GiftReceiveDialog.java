/*
 * Shows a non-cancelable dialog that gets a gift code through its arguments and offers one button
 * to act on it. The Builder puts the code into the arguments Bundle under "code" and keeps a
 * GiftReceiverCallback, then creates the dialog and adds it to a FragmentManager. onCreateView
 * reads the code back and wires the button, and onStart sizes the window from the screen's shorter
 * side. Pressing the button hands a non-empty code to the callback and closes the dialog.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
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
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.GiftReceiverCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;

@SuppressLint("ValidFragment")
public class GiftReceiveDialog extends XTBaseDialog{
    private static final String TAG = "GiftReceiveDialog";
    private Context mContent;
    private TextView tvCode;
    private TextView tvCopy;
    /**
     * Null when the Builder's setCode was not called or no arguments were set.
     */
    private String code;
    private GiftReceiverCallback mCopyClick;

    public GiftReceiveDialog(){
    }

    @SuppressLint("ValidFragment")
    public GiftReceiveDialog(Context mContent){
        this.mContent = mContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_gift_receive"), container, false);
        tvCode = (TextView) view.findViewById(getId("xt_gift_code"));
        tvCopy = (TextView) view.findViewById(getId("xt_gift_receive"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Same key the Builder's setCode writes.
            code = bundle.getString("code");
        }
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the button does nothing and the dialog stays open. With one, a
                // null or empty code skips onCopyGiftCode, but the dialog is still dismissed.
                if (mCopyClick != null) {
                    if (!TextHelper.isEmpty(code)) {
                        mCopyClick.onCopyGiftCode(code);
                    }
                    dismiss();
                }
            }
        });
        // Back key and outside touches do not close the dialog, so the button is its only way out.
        setCancelable(false);
        return view;
    }

    public void setmOnCopyListener(GiftReceiverCallback copyClick) {
        this.mCopyClick = copyClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        // Width and height are both taken from the shorter screen side and set before
        // super.onStart() shows the dialog. Landscape 1920x1080 gives width 1080*0.7*1.1 = 831 and
        // height 1080*0.5 = 540. Portrait 1080x1920 gives width 756 and height 540.
        Window dialogWindow = getDialog().getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Point spoint = new Point();
        m.getDefaultDisplay().getSize(spoint);

        //horizontal screen(横屏)
        if (spoint.x >= spoint.y) {
            final float size_x = 0.7f;
            final float size_y = 0.5f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.y * size_x * 1.1);
            dialogWindow.getAttributes().height = (int) (spoint.y * size_y);
        }
        //Portrait(竖屏)
        else {
            final float size_x = 0.7f;
            final float size_y = 0.5f;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (spoint.x * size_x);
            dialogWindow.getAttributes().height = (int) (spoint.x * size_y);
        }
        dialogWindow.setGravity(Gravity.CENTER);

        super.onStart();

    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();

        public Builder setCode(CharSequence code) {
            mmBundle.putCharSequence("code", code);
            return this;
        }

        private GiftReceiverCallback mmCopyClick;

        public Builder setmOnCopyListener(GiftReceiverCallback mCopyClick){
            mmCopyClick = mCopyClick;
            return this;
        }

        /**
         * The code travels in the arguments bundle, while the callback is set directly on the new
         * instance.
         */
        private GiftReceiveDialog create(Context context) {
            GiftReceiveDialog dialog = new GiftReceiveDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnCopyListener(mmCopyClick);
            return dialog;
        }
        public GiftReceiveDialog show(Context context, FragmentManager fm){
            // Logs and returns null without a FragmentManager. Otherwise it adds the dialog under
            // TAG, commits with commitAllowingStateLoss so a commit after state saving does not
            // throw, and returns the dialog before its views are created.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            GiftReceiveDialog dialog = create(context);
            LogUtils.d(TAG, "show GiftReceiveDialog");
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog,TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
