/*
 * Shows the real-name verification screen: it fetches the user's info and then shows either the
 * entry form (VerifiedFirstFragment) or the result (VerifiedTwoFragment) in frameLayout_verified.
 * Having an idcard with code 1 leads to onRealNameComplete. Any other reply, a parse error, a
 * failure or a cancel shows the form. The form reports back through the same onRealNameComplete
 * and onRealNameFailure, so both routes store the data and switch fragments in one place.
 */
package com.ixtalor.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.fragment.VerifiedFirstFragment;
import com.ixtalor.paysdk.fragment.VerifiedTwoFragment;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.wallet.WalletActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：实名认证activity
 * 主要实现的功能
 * 1、第一步 加载未实名认证布局
 * 2、已实名认证时加载认证结果布局
 */
public class VerifiedActivity extends XTBaseActivity implements VerifiedFirstFragment.OnRealNameCompleteCallback {
    /**
     * Intent extra holding backType; a missing extra defaults to 0.
     */
    public static final String EXTRA_TYPE = "type";
    private String idCard = "";
    private String realName = "";
    private int backType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_verified"));
        TextView xt_tv_title = (TextView) findViewById("xt_tv_title");
        xt_tv_title.setText("实名认证");
        //接收传递过来的标识
        //页面来源标志：0 来自AccountActivity，1 来自WalletActivity，返回时隐藏对应的FrameLayout
        Intent intent = getIntent();
        backType = intent.getIntExtra(EXTRA_TYPE,0);
        View viewById = findViewById("ll_back");
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPage();
            }
        });
        getUserInfo();
    }

    /**
     * When there is no token, the screen only shows a toast, and no fragment is placed in the
     * container.
     */
    private void getUserInfo() {
        LoginUserModel userLoginModel = LoginUserModel.getInstance();
        if (userLoginModel == null || TextHelper.isEmpty(userLoginModel.getToken())) {
            ToastUtil.show(this, "请先登录");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", userLoginModel.getToken());
            HttpCom.POST(NetRequestURL.getUserInfo, new NetWorkCallback() {
                @Override
                public void onSuccess(String response, String tag) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        JSONObject jsonObjectData1 = jsonObjectData == null ? null : jsonObjectData.optJSONObject("userInfo");
                        // A reply without data.userInfo shows the form, and in that case code is
                        // never checked.
                        if (jsonObjectData1 == null) {
                            showNoRealNameAuthFragment();
                            return;
                        }
                        String pi = jsonObjectData1.optString("pi");
                        //身份证号、真实姓名
                        idCard = jsonObjectData1.optString("idcard");
                        realName = jsonObjectData1.optString("realname");
                        int code = jsonObject.optInt("code");
                        // The result view needs both code 1 and a non-empty idcard; for example,
                        // code 1 with an empty idcard still shows the form.
                        if (code == 1) {
                            if (!TextHelper.isEmpty(idCard)) {
                                onRealNameComplete(realName, idCard);
                            } else {
                                showNoRealNameAuthFragment();
                            }
                        } else {
                            showNoRealNameAuthFragment();
                        }
                    } catch (JSONException e) {
                        showNoRealNameAuthFragment();
                    }
                }

                @Override
                public void onFailure(String error, String tag) {
                    showNoRealNameAuthFragment();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, String tag) {
                    showNoRealNameAuthFragment();
                }
            }, map, "getUserInfo");
        }
    }


    /**
     * Saves the name and ID number into the LoginUserModel singleton, fires the registered success
     * callback and then replaces the form with the result fragment.
     */
    @Override
    public void onRealNameComplete(String realName, String idcard) {
        LoginUserModel instances = LoginUserModel.getInstance();
        instances.setRealname(realName);
        instances.setIdcard(idcard);
        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws when this
        // runs, from a network callback, after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(getId("frameLayout_verified"), VerifiedTwoFragment.getDefault(realName, idcard))
                .commitAllowingStateLoss();
    }

    @Override
    public void onRealNameFailure() {
        onBackPage();
    }

    private void showNoRealNameAuthFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(getId("frameLayout_verified"), new VerifiedFirstFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Navigating back only hides the host container: 0 hides AccountActivity's and 1 hides
     * WalletActivity's. Any other value does nothing.
     */
    private void onBackPage() {
        if (backType == 0) {
            //隐藏当前FrameLayout
            AccountActivity.hideFrameLayout();
        } else if (backType == 1) {
            WalletActivity.hideFrameLayout();
        }
    }
}
