/*
 * Shows a popup rising from the bottom of the screen where the user types a six-character payment
 * password and can toggle the small-amount no-password option, then has the server verify the
 * password. The constructor dims the host activity, inflates the layout, wires the buttons and
 * sets the popup's window behaviour; dismiss undoes the dimming. Submitting hides the keyboard and
 * checks the length, then checkPayPassword posts the login token, the password and the toggle
 * state. mNetWorkCallback handles the reply and, on code 1, closes the popup and hands the
 * returned pay_token to the SafePasswordCallback.
 */
package com.ixtalor.paysdk.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SafePasswordCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;
import com.ixtalor.paysdk.view.CustomPasswordInputView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PopupWindowSafePassword extends PopupWindow {
    private static String TAG = "PopupWindowSafePassword";
    //控件定义区域
    private TextView tvNoSecret;
    private CustomPasswordInputView customPwdInput;
    private TextView tvCancel;
    private TextView tvSubmit;
    //变量定义
    private View mView;
    private Activity mContext;
    /**
     * Shared between the toggle click handler and checkPayPassword; it starts false, each tap
     * flips it, and it is sent as is_free "1" or "0".
     */
    private boolean status = false;
    /**
     * Receives a pay token only after the server answers with code 1; it is not called on failure,
     * on cancel or on any other code.
     */
    private SafePasswordCallback safePasswordCallback;

    public PopupWindowSafePassword(Activity context, SafePasswordCallback safePasswordCallback) {
        super(context);
        mContext = context;
        this.safePasswordCallback = safePasswordCallback;
        // Setting the activity window's alpha to 0.5 dims everything behind the popup until
        // dismiss sets it back to 1.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout, view ids, drawables and the animation style are all looked up by resource name
        // through XTInflaterUtils.
        mView = inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_popup_window_safe_pwd"), null);
        customPwdInput = (CustomPasswordInputView) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_custom_pwd_input"));//输入支付密码
        tvNoSecret = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_no_secret"));//开启小额免密
        tvCancel = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_cancel"));//取消
        tvSubmit = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_submit"));//确定


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvNoSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left drawable follows the flag: a tap while unchecked sets status true and
                // shows the checked icon, and the next tap reverses both.
                if (status) {
                    status = false;
                    Utils.setTextDrawableLeft(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal")), tvNoSecret);
                } else {
                    status = true;
                    Utils.setTextDrawableLeft(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_check")), tvNoSecret);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so it also closes when the password is
                // rejected below.
                closeInputMethod(customPwdInput);
                String passwordString = customPwdInput.getPasswordString();
                // Only emptiness and length are checked here: "12345" shows the toast and sends
                // nothing, while any six characters are passed on to the server.
                if (TextHelper.isEmpty(passwordString) || passwordString.length() != 6) {
                    ToastUtil.show(mContext, "请输入6位纯数字的支付密码");
                    return;
                }
                checkPayPassword(passwordString);
            }
        });

        //控制弹出窗体
        setContentView(mView);
        // 设置弹出窗体显示时的动画，从底部向上弹出
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(XTInflaterUtils.getStyle(mContext, "AnimBottom"));
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // ADJUST_RESIZE resizes the popup window around the keyboard, and ALWAYS_VISIBLE asks for
        // the keyboard whenever this focusable popup takes focus.
        super.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //当点击屏幕时，使得inputPwd消失
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击位置在弹框主布局上方时关闭弹框
                int height = mView.findViewById(XTInflaterUtils.getId(mContext, "xt_pop_reset_pass_pop_layout"))
                        .getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断y值的大小
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on mView, including those that do not
                // dismiss.
                return true;
            }
        });

        // 监听绑定到窗口的状态
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Focus is requested once the content is attached to the popup's window, so the
            // password field holds focus when the keyboard opens.
            @Override
            public void onViewAttachedToWindow(View v) {
                // 当该视图已经附加到窗体的时候调用
                customPwdInput.requestFocus();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

    }

    /**
     * 关闭输入键盘
     */
    private void closeInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS; the call is skipped when the
            // input method reports it is not active.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }

    }

    @Override
    public void dismiss() {
        // The cancel button, a tap outside the panel and a successful check all end here, so each
        // of them restores the activity window's alpha to 1.
        super.dismiss();
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 1f;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(params);
    }


    // 网络请求回调
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        //成功回调
        @Override
        public void onSuccess(String result, String tag) {
            // Only replies carrying the tag passed by checkPayPassword are handled; other tags are
            // ignored.
            if(tag.equals("checkPayPassword")){
                LogUtils.i(TAG, "校验支付密码:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // With code 1 the popup closes and data.pay_token is passed to the callback.
                    // Any other code keeps the popup open and shows the server's msg as a toast.
                    if (jsonObject.optInt("code") == 1) {
                        String payToken = jsonObject.optJSONObject("data").optString("pay_token");
                        // Closing first restores the activity's alpha before the callback
                        // continues the payment.
                        dismiss();
                        safePasswordCallback.safePassword(payToken);
                    } else {
                        ToastUtil.show(mContext, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //失败回调
        @Override
        public void onFailure(String error, String tag) {
            // Failures and cancellations are only logged; the popup stays open and the user can
            // submit again.
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        //取消请求
        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * 校验支付密码
     */
    private void checkPayPassword(String pass) {
        LoginUserModel loginUser = LoginUserModel.getInstance();
        // Without a logged-in user token the method returns silently, so the tap neither sends a
        // request nor shows any message.
        if (loginUser == null || TextHelper.isEmpty(loginUser.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUser.getToken());
        if (status) {
            map.put("is_free", "1");
        } else {
            map.put("is_free", "0");
        }

        map.put("pay_password", pass);
        HttpCom.POST(NetRequestURL.checkPayPassword, mNetWorkCallback, map,"checkPayPassword");
    }

}
