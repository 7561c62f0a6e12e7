/*
 * Shows the currently bound mobile number in masked form and, when the user taps the update link,
 * fetches user info to decide whether the flow may continue. If userInfo.has_password is 1, the
 * frameLayout_bind_phone container is replaced with BindPhoneThreeFragment; if it is 0, a toast
 * asks the user to set a security password first. Network results go to the mNetWorkCallback field
 * rather than to the fragment itself.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.BindPhoneActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 绑定手机-绑定手机第二步
 */
public class BindPhoneTwoFragment extends XTBaseFragment {
    public static final String TAG = "BindPhoneTwoFragment";
    private TextView tvBindMobile, tvUpdateBindPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_two"), container, false);
        tvBindMobile = (TextView) view.findViewById(getId("xt_tv_bind_mobile"));
        tvUpdateBindPhone = (TextView) view.findViewById(getId("xt_tv_update_bind_phone"));
        // The host must be a BindPhoneActivity. Its mobile is logged and then shown through
        // TextHelper.hidePhoneNumber inside the format string.
        BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) getActivity();
        String mobile = bindPhoneActivity.getMobile();
        LogUtils.e(TAG, mobile);
        tvBindMobile.setText(String.format("已绑定手机号:%s", TextHelper.hidePhoneNumber(bindPhoneActivity.getMobile())));
        tvUpdateBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });

        return view;
    }

    /**
     * Returns silently, with no toast, when there is no user model or token. Otherwise it posts
     * the token under the tag "getUserInfo".
     */
    public void getUserInfo() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel == null || TextHelper.isEmpty(userModel.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
    }

    /**
     * 请求服务端网络数据回调结果
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            // The tag is only logged; every successful response is parsed the same way, reading
            // data.userInfo.has_password.
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                    JSONObject jsonObject_user = jsonObject_data.optJSONObject("userInfo");
                    int has_password = jsonObject_user.optInt("has_password");
                    // Values of has_password other than 1 or 0 do nothing. A code other than 1 is
                    // only logged, with the server's msg.
                    if (has_password == 1) {
                        LogUtils.e(TAG, "安全密码：" + has_password);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // Uses replace with no back stack entry, the same way the next step
                        // advances.
                        fragmentTransaction.replace(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                        fragmentTransaction.commit();
                    } else if (has_password == 0) {
                        ToastUtil.show(getActivity(), "请先设置安全密码");
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    LogUtils.e(TAG, "个人信息获取失败" + msg);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "个人信息获取异常");
                e.printStackTrace();
            }
        }

        // Failures and cancellations are only logged, so the user retries by tapping the update
        // link again.
        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

}
