/*
 * Shows a full-width loading panel at the bottom of the screen with a spinning image, a "登录中..."
 * text and a button that passes control to a ChangeAccountCallback. The text adds the game name
 * from the global XTApi options when one is set. The Builder holds the callback and an arguments
 * bundle; create() copies both onto a new instance, and show() adds it to the FragmentManager
 * under TAG. mContent comes from the constructor or, failing that, from the hosting activity in
 * onCreate, and onCreateView uses it to resolve view ids and the animation.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.ChangeAccountCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 自动登录Dialog
 */

@SuppressLint("ValidFragment")
public class AutoLoginDialog extends XTBaseDialog {
    private static final String TAG = "AutoLoginDialog";
    private Context mContent;

    /**
     * A public no-arg constructor lets the framework recreate the fragment; mContent then stays
     * null until onCreate fills it from the activity.
     */
    public AutoLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public AutoLoginDialog(Context mContent) {
        this.mContent = mContent;
    }

    private ChangeAccountCallback changeAccountCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_switch_account_loading"), container, false);
        // Ids are resolved by name through mContent, which onCreate fills from the activity when
        // no context was passed in.
        ImageView imageView = (ImageView) view.findViewById(XTInflaterUtils.getId(mContent, "xt_img_switch_account_loading"));
        TextView tvGameName = (TextView) view.findViewById(XTInflaterUtils.getId(mContent, "xt_tv_switch_account_loading"));
        TextView tvSwitchAccount = (TextView) view.findViewById(XTInflaterUtils.getId(mContent, "xt_btn_switch_account"));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContent, XTInflaterUtils.getAnim(mContent, "xt_loading_progress_anim"));
        imageView.startAnimation(hyperspaceJumpAnimation);
        // The text comes from the global options, not from the game_name argument the Builder can
        // set; an empty name shows just "登录中...".
        String game_name = XTApi.getOptions().getGameName();
        if (TextHelper.isEmpty(game_name)) {
            tvGameName.setText("登录中...");
        } else {
            tvGameName.setText(game_name + "，登录中...");
        }
        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This expects a callback to have been set; the dialog itself stays open, so any
                // dismissal is left to the callback.
                changeAccountCallback.changeAccount();
            }
        });
        // Back and outside touches do not close the panel; switching account is the only action
        // the view offers.
        this.setCancelable(false);
        return view;
    }

    public void setChangeAccountCallback(ChangeAccountCallback changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mContent = getActivity();
        }
        // The style is set here, before the dialog is created, using a theme looked up by name.
        this.setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialogTow"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of being inset by the window background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
        super.onStart();
    }

    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private ChangeAccountCallback mChangeAccountCallback;

        public Builder setGameName(CharSequence game_name) {
            // Stored under the key game_name in the fragment arguments that create() attaches.
            mmBundle.putCharSequence("game_name", game_name);
            return this;
        }

        public Builder setmChangeAccountCallback(ChangeAccountCallback mChangeAccountCallback) {
            this.mChangeAccountCallback = mChangeAccountCallback;
            return this;
        }

        private AutoLoginDialog create(Context context) {
            AutoLoginDialog dialog = new AutoLoginDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setChangeAccountCallback(mChangeAccountCallback);
            return dialog;
        }

        public AutoLoginDialog show(Context context, FragmentManager fm) {
            //1.创建对象
            AutoLoginDialog dialog = null;
            // Returns null without showing anything when the manager is null.
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                dialog = null;
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show AddSubAccountDialog");
                FragmentTransaction ft = fm.beginTransaction();
                // No earlier instance is looked up or removed, so each call adds another dialog
                // under the same TAG; commitAllowingStateLoss lets this run after the activity has
                // saved its state.
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
