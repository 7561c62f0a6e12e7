/*
 * Runs the phone-binding screen. On creation it posts the stored login token to the user-info
 * endpoint. When the reply has code 1, it fills the bind_phone container with the first fragment
 * if no mobile is on record, or with the second one if a mobile is already bound. One callback
 * object handles both the "getUserInfo" and "bindPhone" replies, told apart by the method tag
 * given to HttpCom.POST. Public getters and setters expose mobile, password, Account and Yanzheng,
 * and setNumberPages adds a step fragment on demand.
 */
package com.ixtalor.paysdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.fragment.BindPhoneFirstFragment;
import com.ixtalor.paysdk.fragment.BindPhoneThreeFragment;
import com.ixtalor.paysdk.fragment.BindPhoneTwoFragment;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class BindPhoneActivity extends XTBaseActivity {
    public static final String TAG = "BindPhoneActivity";
    public AccountActivity accountContext;
    public int Yanzheng;
    public String Account = "";
    /**
     * Filled from the getUserInfo reply. An empty string selects the first fragment and any other
     * value selects the second.
     */
    public String mobile = "";//已绑定的手机号
    private LinearLayout ll_back;
    private TextView xt_tv_title;
    //页面切换对象
    private FragmentManager manager;
    /**
     * Reassigned to a new transaction each time the getUserInfo branch swaps fragments, because a
     * FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    private String password = "";//页面输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout("xt_activity_bind_phone"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("绑定手机");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only hides the account host's frame layout; finish is not called here.
                AccountActivity.hideFrameLayout();
            }
        });
        //页面管理器
        manager = getFragmentManager();
        transaction = manager.beginTransaction();

        LoginUserModel userInfo = LoginUserModel.getInstance();
        // The user-info request goes out only when a login model exists and its token is
        // non-empty; otherwise the container stays empty until setNumberPages is called.
        if (userInfo != null) {
            if (!TextHelper.isEmpty(userInfo.getToken())) {
                HashMap<String, String> userinfo = new HashMap<>();
                userinfo.put("token", userInfo.getToken());
                // The "getUserInfo" tag routes the reply to the second branch of
                // mNetWorkCallback.onSuccess.
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, userinfo, "getUserInfo");

            }
        }


    }

    public void setYanZheng(int yanZheng) {
        Yanzheng = yanZheng;
    }

    public void setAccount(String account) {
       Account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * 更换手机绑定页面切换方法
     */
    public void setNumberPages(int i) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard first, so the step being shown is not covered by the input of the
        // previous step.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Uses add rather than replace, so earlier steps stay in the container under the new one.
        // The values 0, 1 and 2 pick the first, second and third fragment; any other value commits
        // an empty transaction.
        FragmentTransaction childTransaction = manager.beginTransaction();
        switch (i) {

            case 0:
                childTransaction.add(getId("frameLayout_bind_phone"), new BindPhoneFirstFragment());
                break;
            case 1:
                childTransaction.add(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
                break;
            case 2:
                childTransaction.add(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                break;
            default:
                break;
        }
        childTransaction.commit();
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String method) {
            int code = 0;
            String msg = "";
            JSONObject jsonData = null;
            LogUtils.i(TAG, method + ":请求成功:" + result);
            // For the bind reply, code 1 shows a fixed success toast; any other code shows the
            // server's msg text instead.
            if (method.equals("bindPhone")) {
                //绑定成功
                try {
                    JSONObject json = new JSONObject(result);
                    jsonData = json.optJSONObject("data");
                    code = json.optInt("code");
                    if (code==1){
                        ToastUtil.show(BindPhoneActivity.this, "绑定成功");
                    }else{
                        msg = json.optString("msg");
                        ToastUtil.show(BindPhoneActivity.this,msg);
                    }
                   } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //获取个人信息
            if (method.equals("getUserInfo")) {
                try {
                   JSONObject json = new JSONObject(result);
                    jsonData = json.optJSONObject("data");
                    // The mobile is read before code is checked, so a reply that carries
                    // data.userInfo overwrites the field even when code is not 1.
                    JSONObject userBaseInfo = jsonData.optJSONObject("userInfo");
                    mobile = userBaseInfo.optString("mobile");
                    code = json.optInt("code");
                    if (code == 1) {
                        // An empty mobile means nothing is bound yet, so the flow starts at the
                        // first step. Otherwise it opens the second step. replace clears whatever
                        // the container held.
                        if (mobile.equals("")) {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFirstFragment());
                            transaction.commit();
                        } else {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
                            transaction.commit();
                        }
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        msg = json.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败"+msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }

        }
        @Override
        public void onFailure(String error, String method) {
            // Network failures are only logged and show the user nothing; onCancelled below does
            // the same.
            if (method.equals("bindPhone")) {
                LogUtils.i(TAG, method + "--->绑定手机异常:  " + error);
            }
            //获取个人信息
            if (method.equals("getUserInfo")) {
                LogUtils.i(TAG, method + "--->获取个人信息异常:  " + error);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String method) {
            LogUtils.i(TAG, "onCancelled:");
        }


    };
}
