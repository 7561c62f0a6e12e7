/*
 * Sends the offline request for the logged-in user through a single POST to the
 * getUserLogintimeSum endpoint and only logs the outcome. requestOffLine reads both login models
 * first. It returns with an error log unless the main-account token and the sub-account play token
 * are both non-empty, and only the main token is sent. The reply is parsed as JSON: a code of 1 is
 * logged as success, and any other code as failure.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Description: 下线时长的数据请求
 */
public class OffLineModel {


    /**
     * Creates the shared instance lazily on first call.
     */
    public static OffLineModel getInstance() {
        if (instance == null) {
            instance = new OffLineModel();
        }
        return instance;
    }

    private static OffLineModel instance;

    private String TAG = "OffLineModel";


    public void requestOffLine() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel == null || loginSubUserModel == null || TextHelper.isEmpty(loginUserModel.getToken()) || TextHelper.isEmpty(loginSubUserModel.getUser_play_token())) {
            LogUtils.e(TAG, "用户未登录！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        // onSuccess acts only when the method name it receives equals the tag passed as the last
        // argument here.
        HttpCom.POST(NetRequestURL.getUserLogintimeSum, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String method) {
                if (method.equals("getUserLogintimeSum")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when code is missing or not numeric, so such replies are
                        // logged as failures.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        jsonObject.optJSONObject("data");
                        //下线成功
                        if (code == 1){
                            LogUtils.e(TAG,"请求下线成功："+msg);
                        }else{
                            LogUtils.e(TAG,"请求下线失败："+msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String message, String method) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String method) {

            }
        }, params, "getUserLogintimeSum");

    }
}
