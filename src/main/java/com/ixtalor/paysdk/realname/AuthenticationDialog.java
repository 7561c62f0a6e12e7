/*
 * Collects a real name and ID number in a full-screen dialog fragment, checks them locally, then
 * runs two chained POST requests. The first sends name, ID and login token and gets back a real
 * status and pi, which are saved into the LoginUserModel singleton. The second sends only the
 * token and decides between success and the anti-addiction prompt. Every outcome goes to
 * authResultCallback, and each ending path, including any request or parse failure, dismisses the
 * dialog. The callback may be null, in which case outcomes are dropped but the dialog still
 * closes.
 */
package com.ixtalor.paysdk.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 实名认证登记
 */
public class AuthenticationDialog extends XTBaseDialog {
    /**
     * Bound in onViewCreated and read only by submitAuthentication, which runs from a click, so
     * the views always exist when read.
     */
    private TextView etName;
    private TextView etCard;

    /**
     * Receives the outcome of both requests; it is checked for null before every call.
     */
    private OnRealNameAuthResultCallback authResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent style is looked up by resource name, in the same way as the layout and
        // view ids below.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etName = (TextView) findViewById(view, "xt_tv_name");
        etCard = (TextView) findViewById(view, "xt_tv_card");

        findViewById(view, "xt_tv_confirm_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuthentication();
            }
        });

        // Closing here calls no callback, so the caller hears nothing when the user backs out of
        // the form.
        View viewById = findViewById(view, "xt_back");
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }


    /**
     * 提交实名认证
     */
    private void submitAuthentication() {
        // Runs of spaces are removed, so "1101 0519 9001" becomes "110105199001"; other whitespace
        // such as tabs stays.
        String realName = "";
        if (etName.getText() != null) {
            realName = etName.getText().toString().replaceAll(" +", "");
        }
        String idCard = "";
        if (etCard.getText() != null) {
            idCard = etCard.getText().toString().replaceAll(" +", "");
        }
        // Checks run in order and the first failure shows a toast and returns with the dialog
        // still open, so the user can correct the input.
        if (TextHelper.isEmpty(realName)) {
            ToastUtil.show(getActivity(), "姓名不能为空！");
        } else if (TextHelper.isEmpty(idCard)) {
            ToastUtil.show(getActivity(), "身份证号不能为空！");
        } else if (!Utils.isLegalId(idCard)) {//判断身份证号码是否有效
            ToastUtil.show(getActivity(), "请输入正确的证件号码");
        } else {
            LoginUserModel userInfo = LoginUserModel.getInstance();
            // Without a logged-in token no request is sent and the user is told to log in first.
            if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("realname", realName);
                map.put("idcard", idCard);
                map.put("token", userInfo.getToken());
                // realName and idCard are reassigned above, so these final copies are needed for
                // the anonymous callback to capture them.
                String finalIdCard = idCard;
                String finalRealName = realName;
                HttpCom.POST(NetRequestURL.getUserPi, new NetWorkCallback() {
                    @Override
                    public void onSuccess(String result, String method) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.optJSONObject("data");
                            int code = jsonObject.optInt("code");
                            // On code 1 the identity is written into the singleton before the
                            // second check runs, so it stays stored even if that check later
                            // fails.
                            if (code == 1) {
                                int real_status = data.optInt("real_status");
                                String pi = data.optString("pi");
                                LoginUserModel mUserModel = LoginUserModel.getInstance();
                                mUserModel.setIdcard(finalIdCard);
                                mUserModel.setRealname(finalRealName);
                                mUserModel.setPi(pi);
                                checkRealNamePlayerMeetsCriteria(real_status, pi, finalRealName,finalIdCard);
                            } else {
                                // Any other code, a JSON parse error, a network failure or a
                                // cancellation all end in authenticationFailure.
                                authenticationFailure();
                            }
                        } catch (JSONException e) {
                            authenticationFailure();
                        }
                    }

                    @Override
                    public void onFailure(String result, String method) {
                        authenticationFailure();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex, String method) {
                        authenticationFailure();
                    }
                }, map, "UserPi");
            } else {
                ToastUtil.show(getActivity(), "请先登录");
            }
        }
    }

    /**
     * 实名后游客是否符合提示条件
     *
     * @param realState:实名状态
     * @param pi：           实名认证Id
     * @param realName：     姓名
     * @param idCard：       身份证号
     */
    private void checkRealNamePlayerMeetsCriteria(int realState, String pi, String realName,String idCard) {
        // Only the token is sent; the identity was submitted by the first request.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", LoginUserModel.getInstance().getToken());
        HttpCom.POST(NetRequestURL.getUserIndulgeNew, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String method) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) {
                        authenticationFailure();
                        return;
                    }
                    int data = dataObject.optInt("code");
                    // Success needs both top-level code 1 and nested data.code 0. For example,
                    // code 1 with data.code 2, or code 0 with data.code 0, both take the
                    // anti-addiction branch.
                    if (code == 1 && data == 0) {
                        if (authResultCallback != null) {
                            authResultCallback.onAuthSuccess(realState, pi, realName, idCard);
                        }
                    } else {
                        if (authResultCallback != null) {
                            authResultCallback.showAntiAddictionAlertDialog();
                        }
                    }
                    // The dialog closes after both the success branch and the anti-addiction
                    // branch.
                    dismissAllowingStateLoss();
                } catch (JSONException e) {
                    authenticationFailure();
                }
            }

            @Override
            public void onFailure(String result, String method) {
                authenticationFailure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String method) {
                authenticationFailure();
            }
        }, map, NetRequestURL.getUserIndulgeNew);
    }

    /**
     * Shared by every error path of both requests: the failure is reported first, then the dialog
     * closes.
     */
    private void authenticationFailure() {
        if (authResultCallback != null) {
            authResultCallback.onAuthFailure();
        }
        dismissAllowingStateLoss();
    }

    /**
     * 实名认证元祖回调
     */
    public interface OnRealNameAuthResultCallback {

        /**
         * 实名认证成功的回调
         *
         * @param realState：实名状态
         * @param pi：           实名认证Id
         * @param realName：     姓名
         * @param idCard：       身份证号
         */
        void onAuthSuccess(int realState, String pi, String realName, String idCard);

        /**
         * 展示防沉迷弹框
         */
        void showAntiAddictionAlertDialog();


        /**
         * 实名认证失败回调
         */
        void onAuthFailure();
    }

    /**
     * 实名认证元组回调事件
     *
     * @param authResultCallback：回调对象
     */
    public void setOnRealNameAuthResultCallback(OnRealNameAuthResultCallback authResultCallback) {
        // RealNameAuthAction calls this right after showing the dialog, which is before the user
        // can press submit.
        this.authResultCallback = authResultCallback;
    }

}
