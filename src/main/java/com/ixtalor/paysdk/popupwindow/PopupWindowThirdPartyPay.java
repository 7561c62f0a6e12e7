/*
 * Shows a popup rising from the bottom of the screen that lets the user choose the "wxpay" or
 * "alipay" payment code, then passes the choice and an existing payToken to a
 * ThirdPartyPayCallback. The visible options come either from the caller's map of flags or, when
 * that map is null, from a getPayList request handled in mNetWorkCallback. The isWxPay and
 * isZfbPay flags hold the selection. Each row click sets one flag and clears the other, and both
 * setup paths select the alipay row when the wxpay row is not visible. As in the password popup,
 * the constructor dims the activity and dismiss restores it.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;
import com.ixtalor.paysdk.callback.ThirdPartyPayCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能描述：第三方支付弹框
 */
public class PopupWindowThirdPartyPay extends PopupWindow {
    private static String TAG = "PopupWindowThirdPartyPay";
    //控件定义区域
    private RelativeLayout layoutWxPay;
    private ImageView ivWx;
    private RelativeLayout layoutZfbPay;
    private ImageView ivZfb;
    private TextView tvCancel;
    private TextView tvToPay;
    private RelativeLayout rlPop;
    //变量定义
    private View mView;
    private Activity mContext;
    /**
     * Selection flags, with wxpay selected at the start. The fallback that selects alipay sets
     * isZfbPay without clearing isWxPay, so both can be true at the same time.
     */
    private boolean isWxPay = true;
    private boolean isZfbPay = false;

    /**
     * payTypeList may be null, in which case the options are fetched from the server; payToken is
     * not used here except to be passed unchanged to thirdPartyPayCallback with the chosen type.
     */
    public PopupWindowThirdPartyPay(Activity context, final Map<String, Boolean> payTypeList, final String payToken, final ThirdPartyPayCallback thirdPartyPayCallback) {
        super(context);
        this.mContext = context;
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_popup_window_third_party_pay"), null);

        layoutWxPay = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_layout_wx_pay"));//微信支付
        ivWx = (ImageView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_wx"));//微信支付
        layoutZfbPay = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_layout_zfb_pay"));//支付宝支付
        ivZfb = (ImageView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_zfb"));//支付宝支付
        tvCancel = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_cancel"));//取消支付
        tvToPay = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_to_pay"));//去支付
        rlPop = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext,"xt_layout_pop"));//弹框主布局

        //如果没有传支付方式,就自己通过接口获取
        if (payTypeList == null) {
            // With a null map, rows change only when the getPayList reply arrives; if the user is
            // not logged in or the request fails, they keep their layout visibility.
            payList();
        } else {
            // Both keys are read directly from the map; each flag shows its row when true and
            // removes it with GONE when false.
            boolean alipay = payTypeList.get("alipay");
            if (alipay) {
                layoutZfbPay.setVisibility(View.VISIBLE);
            } else {
                layoutZfbPay.setVisibility(View.GONE);
            }

            boolean wxpay = payTypeList.get("wxpay");
            if (wxpay) {
                layoutWxPay.setVisibility(View.VISIBLE);
            } else {
                layoutWxPay.setVisibility(View.GONE);
            }
            // Example: {alipay=true, wxpay=false} hides the wxpay row, sets isZfbPay and swaps the
            // icons to mark alipay, while isWxPay stays true.
            if (layoutWxPay.getVisibility() != View.VISIBLE) {
                isZfbPay = true;
                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_pay_sel"));
            }
        }

        //取消支付
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //微信支付
        layoutWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row click sets its own flag, clears the other one and swaps the two icons
                // to match, so a manual choice always leaves exactly one flag set.
                isWxPay = true;
                isZfbPay = false;

                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_pay_sel"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
            }
        });

        //支付宝支付
        layoutZfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isWxPay = false;
                isZfbPay = true;

                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_pay_sel"));
            }
        });

        //确认去支付
        tvToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isZfbPay && !isWxPay){
                    ToastUtil.show(mContext, "请选择一种支付方式");
                    return;
                }
                XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();

                // These are two separate ifs, so when both flags are true the alipay branch runs
                // last and its pay code wins. pay_extend_id is always empty.
                if (isWxPay) {
                    xtPayTypeBean.setPay_code("wxpay");
                    xtPayTypeBean.setPay_extend_id("");
                }

                if (isZfbPay) {
                    xtPayTypeBean.setPay_code("alipay");
                    xtPayTypeBean.setPay_extend_id("");
                }
                // The popup is closed, restoring the activity's alpha, before the caller receives
                // the choice.
                dismiss();
                thirdPartyPayCallback.thirdPartyPay(xtPayTypeBean, payToken);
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

        //当点击屏幕时，使得PopupWindow消失
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击位置在弹框主布局上方时关闭弹框
                int height = mView.findViewById(XTInflaterUtils.getId(mContext, "xt_layout_pop")).getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断y值的大小
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then the activity window's alpha returns to 1; the cancel
        // button, a tap outside the panel and the pay button all come through here.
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
            LogUtils.i(TAG, tag + ":免密支付列表:" + result);
            // Every reply is logged, but only the one tagged getPayList changes the rows.
            if(tag.equals("getPayList")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // Rows are only ever made visible here and never hidden, and a pay_code
                        // other than "alipay" or "wxpay" is ignored; an empty or missing payList
                        // changes nothing.
                        JSONArray payList = jsonObject.optJSONObject("data").optJSONArray("payList");
                        if (payList != null && payList.length() > 0) {
                            for (int i = 0; i < payList.length(); i++) {
                                String pay_code = payList.optJSONObject(i).optString("pay_code");
                                if (pay_code.equals("alipay")) {
                                    layoutZfbPay.setVisibility(View.VISIBLE);
                                }
                                if (pay_code.equals("wxpay")) {
                                    layoutWxPay.setVisibility(View.VISIBLE);
                                }
                            }

                            // This is the same fallback as in the constructor: when no wxpay entry
                            // made that row visible, alipay becomes the marked choice.
                            if (layoutWxPay.getVisibility() != View.VISIBLE) {
                                isZfbPay = true;
                                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
                                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_pay_sel"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //失败回调
        @Override
        public void onFailure(String error, String tag) {
            // Failures and cancellations are only logged, so the rows keep whatever visibility the
            // layout gave them.
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        //取消请求
        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * 获取支付方式列表
     */
    private void payList() {
        LoginUserModel loginUser = LoginUserModel.getInstance();
        // Without a logged-in user token no request is sent, and the rows keep their layout
        // visibility.
        if (loginUser == null || TextHelper.isEmpty(loginUser.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUser.getToken());
        // The tag here must match the one onSuccess checks, or the reply is ignored.
        HttpCom.POST(NetRequestURL.getPayList, mNetWorkCallback, map, "getPayList");
    }
}
