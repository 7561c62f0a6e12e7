/*
 * Shows the signed-in user's account page: profile, balance and counts, status flags for phone
 * binding, second-level password and identity details, and an auto-login switch. onCreate binds
 * views, wires listeners, then posts getUserInfo and getTotal through the shared mNetWorkCallback,
 * which tells them apart by tag and writes results into the LoginUserModel singleton and the
 * views. Most rows open a child screen inside the static frameLayout_account_group through
 * localActivityManager and reveal it with showFrameLayout. A new avatar goes from PictureSelector
 * to ClientOssService.asyncTask, then to the upload callback set in initData, then to
 * uploadAvatarToService, which redraws headIcon. Switching account posts a logout, reports 1 or -1
 * to the logout callback, and finishes.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.oss.ClientOssService;
import com.ixtalor.paysdk.oss.OSSConfig;
import com.ixtalor.paysdk.oss.OnUploadCallback;
import com.ixtalor.paysdk.picture.PictureSelector;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.CircleImageView;
import com.ixtalor.paysdk.wallet.WalletActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Activity behind the account page. Layout, ids, drawables and colours are looked up by name
 * through XTBaseActivity helpers. The inherited mConfig holds one auto-login flag per username.
 */
public class AccountActivity extends XTBaseActivity {
    private static final String TAG = "AccountActivity";
    /**
     * Child screens are run by this manager and their decor views are placed in
     * frameLayout_account_group. With single mode set to true, only one embedded activity is kept
     * running at a time. The manager is driven by hand from onCreate, onResume, onPause,
     * onStop and onDestroy, so those dispatch calls must stay in place.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Static so that the static showFrameLayout and hideFrameLayout can reach the container
     * without an instance. Each initView call overwrites it with the container of the newest
     * AccountActivity.
     */
    public static FrameLayout frameLayout_account_group;
    private TextView nickname;
    private TextView username;
    private TextView sub_account;
    private ImageView change_sub_account;
    private CircleImageView headIcon;
    private LinearLayout xt_ll_ticket_over;
    private TextView tvTicketCount;
    private LinearLayout xt_ll_wallet_over;
    private TextView tvOverage;
    private LinearLayout xt_ll_gift_over;
    private TextView tvGiftCount;
    private RelativeLayout xt_ll_order_over;
    private RelativeLayout rlUpdatePassword;
    private RelativeLayout rlBindingPhone;
    private RelativeLayout rlTrumpetManage;
    private RelativeLayout rlVerified;
    private TextView tvVerifiedFlag;
    private RelativeLayout rlSetLevel2Password;
    private TextView tvIsBindPhone;
    private TextView tvIsSetLevel2Password;
    private TextView tvVersionCode;
    private Switch swAutoLogin;
    private ChangeNickNameDialog changeNickNameDialog;
    private ConfirmDialog confirmDialog;

    // 判断是否已经设置了二级密码   1：已设置   0：未设置
    public int has_password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_account"));
        // Runs before any child screen can start, so the manager can restore saved child state.
        // Children are started only later, from click handlers.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Registers successCallback with the CallbackUtil singleton. Another screen can then ask
        // this one to re-request getUserInfo.
        CallbackUtil.getInstance().setSuccessCallback(successCallback);
        // initView has to run first, because initListener and initData both dereference the view
        // fields it fills.
        initView();
        initListener();
        // Both requests sent here answer asynchronously into views that already exist by this
        // point.
        initData();
    }

    private void initView() {
        frameLayout_account_group = (FrameLayout) findViewById(getId("frameLayout_account_group"));
        nickname = (TextView) findViewById(getId("xt_tv_nick_name"));
        username = (TextView) findViewById(getId("xt_tv_username"));
        sub_account = (TextView) findViewById(getId("xt_tv_sub_account"));
        change_sub_account = (ImageView) findViewById(getId("xt_iv_change_sub_account"));
        headIcon = (CircleImageView) findViewById(getId("xt_iv_head_icon"));
        xt_ll_ticket_over = (LinearLayout) findViewById(getId("xt_ll_ticket_over"));
        tvTicketCount = (TextView) findViewById(getId("xt_tv_ticket_count"));
        xt_ll_wallet_over = (LinearLayout) findViewById(getId("xt_ll_wallet_over"));
        tvOverage = (TextView) findViewById(getId("xt_tv_overage"));
        xt_ll_gift_over = (LinearLayout) findViewById(getId("xt_ll_gift_over"));
        tvGiftCount = (TextView) findViewById(getId("xt_tv_gift_count"));
        xt_ll_order_over = (RelativeLayout) findViewById(getId("xt_ll_order_over"));
        rlUpdatePassword = (RelativeLayout) findViewById(getId("xt_rl_update_password"));
        rlBindingPhone = (RelativeLayout) findViewById(getId("xt_rl_binding_phone"));
        rlTrumpetManage = (RelativeLayout) findViewById(getId("xt_rl_trumpet_manage"));
        rlVerified = (RelativeLayout) findViewById(getId("xt_rl_verified"));
        rlSetLevel2Password = (RelativeLayout) findViewById(getId("xt_rl_set_level2_password"));
        tvIsBindPhone = (TextView) findViewById(getId("tv_bind_flag"));
        tvVerifiedFlag = (TextView) findViewById(getId("tv_verified_flag"));
        tvIsSetLevel2Password = (TextView) findViewById(getId("tv_set_level2_password_flag"));
        tvVersionCode = (TextView) findViewById(getId("xt_account_tv_version_code"));
        swAutoLogin = (Switch) findViewById(getId("xt_sw_auto_login"));
        // Shows a fixed literal rather than a value read at runtime. The same text appears in the
        // log tag used by the logout and upload callbacks.
        tvVersionCode.setText("2.0.6");
    }

    private void initListener() {
        // 切换账号
        change_sub_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so onCancleListener and onConfirmListener can
                // dismiss it. Each tap builds a new dialog and replaces the reference.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("切换账号")
                        .setContent("是否退出当前账号")
                        .setOnCancleListener(onCancleListener)
                        .setOnConfirmListener(onConfirmListener)
                        .show(AccountActivity.this,getFragmentManager());
            }
        });

        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "ChangeNickNameDialog");
                // Kept in a field so changeNickNameCallback can dismiss it once the server
                // replies. The name the user enters reaches changeNicknameCallback, which posts
                // it.
                changeNickNameDialog = new ChangeNickNameDialog.Builder()
                        .setChangeNicknameback(changeNicknameCallback)
                        .show(AccountActivity.this,getFragmentManager());

            }
        });
        //设置头像 上传头像
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getParent(), the activity that embeds this one, as the host rather than
                // this activity itself.
                PictureSelector.getInstance().show(getParent());
                // The callback is set right after show. The chosen file is handed to
                // ClientOssService.asyncTask, and the upload result returns through the
                // OnUploadCallback registered in initData.
                PictureSelector.getInstance().setCallbacks(new XTApiCallbacks.OnPictureSelectorCallbacks() {
                    @Override
                    public void onResult(File file) {
                        ClientOssService.getService().asyncTask(file);
                    }
                });
            }
        });
        //点击甜券
        xt_ll_ticket_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row follows the same four steps. First, clear whatever child view is in
                // the container. Second, start the child under a string id with
                // FLAG_ACTIVITY_CLEAR_TOP, so reopening the same id gives a fresh instance. Third,
                // add that child's decor view to the container. Fourth, make the container visible
                // and clickable.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, TicketListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TicketListActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //点击礼包
        xt_ll_gift_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the coupon row, keyed by the id "MyGiftListActivity".
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, MyGiftListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyGiftListActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //点击订单
        xt_ll_order_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id string passed to startActivity keys the child record in
                // localActivityManager. Here it matches the class name as written.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, MyOrderListdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyOrderListdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //点击钱包
        xt_ll_wallet_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the coupon row, hosting WalletActivity.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, WalletActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("WalletActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //修改密码
        rlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the coupon row, hosting ChangePwdActivity.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, ChangePwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("ChangePwdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        // 跳转到绑定手机号码页面
        rlBindingPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the coupon row. Unlike the second-level password row, this one
                // opens without any precondition.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, BindPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("BindPhoneActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        // Opens TrumpetManageActivity in the shared container using the same four steps as the
        // other rows.
        rlTrumpetManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, TrumpetManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TrumpetManageActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        // 跳转到实名认证界面
        rlVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the coupon row, hosting VerifiedActivity.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, VerifiedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("VerifiedActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        //切换自动登录开关
        swAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the username at the moment of the toggle, so the flag is stored under
                // whichever user is logged in then.
                LoginUserModel userInfo = LoginUserModel.getInstance();
                String username = userInfo.getUsername();
                // Stores the switch state in mConfig under the username, the same key initData
                // reads with a default of true.
                if (isChecked) {
                    mConfig.put(username, true);
                } else {
                    mConfig.put(username, false);
                }
            }
        });
    }

    private void initData() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        String username = userInfo.getUsername();
        LogUtils.logerI(TAG, "用户信息：" + userInfo.getNickname() + "  " + userInfo.getMobile());
        // A username with no stored entry reads as true, so auto-login starts switched on. Because
        // initListener already ran, setChecked below fires the listener only when the value
        // differs from the switch's current state. In that case the listener writes the same value
        // back.
        boolean aBoolean = mConfig.getBoolean(username, true);
        if (aBoolean) {
            swAutoLogin.setChecked(true);
        } else {
            swAutoLogin.setChecked(false);
        }
        // Both requests need a non-empty token. They share one map and one callback, and the tag
        // string is the only thing that routes each response. The two can arrive in either order.
        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
            // 获取用户信息
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", userInfo.getToken());
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
                HttpCom.POST(NetRequestURL.getTotal, mNetWorkCallback, map, "getTotal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 获取OSS配置信息
        getOssConfig();
        // Handles the upload result started from the headIcon click. Only the first returned URI
        // is used, and the failure list is not read.
        ClientOssService.getService().setOnUploadCallback(new OnUploadCallback() {
            @Override
            protected void onSuccess(List<Pair<File, String>> result, List<Pair<File, String>> failure) {
                List<String> data = ClientOssService.getService().getFileUris(result);
                // An empty result list, or a blank first URI, is shown to the user as a failed
                // avatar change. In that case nothing is sent to the server.
                if (data.isEmpty() || TextHelper.isEmpty(data.get(0))) {
                    ToastUtil.show(AccountActivity.this, "修改头像失败");
                } else {
                    uploadAvatarToService(data.get(0));
                }
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtil.show(AccountActivity.this, "修改头像失败");
                Log.e("XTSDK-v2.0.6", msg);
            }
        });
    }

    /**
     * 获取OSS配置信息
     */
    private void getOssConfig() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextHelper.isEmpty(loginUserModel.getToken())){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token",loginUserModel.getToken());
        HttpCom.POST(NetRequestURL.getOssUploadConfig, new NetWorkCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts as success. The raw data string goes to the OSSConfig
                    // constructor, and any other code shows the server's msg as a toast.
                    if (code == 1) {
                        String data = jsonObject.optString("data");
                        OSSConfig ossConfig = new OSSConfig(data);
                        ClientOssService.getService().setConfig(ossConfig);
                    }else{
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(AccountActivity.this,msg);
                    }
                }catch (JSONException e){

                }
            }

            @Override
            public void onFailure(String error, String tag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e, String tag) {

            }
        }, map, "getOssUploadConfig");
    }

    /**
     * 上传用户改动后的头像到服务器
     *
     * @param uri 头像地址
     */
    private void uploadAvatarToService(final String uri) {
        LoginUserModel loginUser = LoginUserModel.getInstance();
        if (loginUser == null || TextHelper.isEmpty(loginUser.getToken())){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token",loginUser.getToken());
        map.put("portrait",uri);
        HttpCom.POST(NetRequestURL.uploadPortrait, new NetWorkCallback() {
            @Override
            public void onSuccess(String response, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // On code 1 only headIcon changes. The portrait cached in LoginUserModel is
                    // replaced the next time getUserInfo succeeds.
                    if (code == 1) {
                        LogUtils.e(TAG,"头像回传服务器成功");
                        Utils.fillImage(headIcon,uri);
                    }else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(AccountActivity.this,msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Network failure and cancellation both show the same toast, and the current avatar
            // stays in place.
            @Override
            public void onFailure(String error, String tag) {
                ToastUtil.show(AccountActivity.this, "修改头像失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e, String tag) {
                ToastUtil.show(AccountActivity.this, "修改头像失败");
            }
        }, map, "uploadPortrait");
    }


    /**
     * Hands a result to this activity's own onActivityResult, so a caller holding the instance can
     * route a result to it.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. The new intent is not read.
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Each lifecycle override calls super first and then forwards the same event to
        // localActivityManager. Without this, embedded children never receive the event.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        // Passes isFinishing so embedded children are paused with the same finishing state as this
        // activity.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Destroys the embedded children, telling them whether this activity is finishing.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Static, so other screens can reveal the container. The null check covers calls made before
     * any initView. A clickable container consumes taps, so the account rows underneath stop
     * responding while a child is shown.
     */
    public static void showFrameLayout() {
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.VISIBLE);
            frameLayout_account_group.setClickable(true);
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, and removes no views. The last child's decor
     * view stays attached until the next row click clears it.
     */
    public static void hideFrameLayout() {
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.INVISIBLE);
            frameLayout_account_group.setClickable(false);
        }
    }

    /**
     * Shared by the getUserInfo and getTotal requests. Two independent tag checks route each
     * response to its handler, and any other tag is only logged.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("getTotal")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // money is shown exactly as sent. Each count is capped for display: 150 shows
                    // "99+", 99 shows "99", and a missing field reads as 0 through optInt and
                    // shows "0".
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String money = data.optString("money");
                        tvOverage.setText(money);
                        //甜券
                        int cardtotal = data.optInt("cardtotal");
                        if (cardtotal > 99) {
                            tvTicketCount.setText("99+");
                        } else {
                            tvTicketCount.setText(cardtotal + "");
                        }
                        //礼包
                        int gifttotal = data.optInt("gifttotal");
                        if (gifttotal > 99) {
                            tvGiftCount.setText("99+");
                        } else {
                            tvGiftCount.setText(gifttotal + "");
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "用户资产获取异常");
                    e.printStackTrace();
                }
            }
            if (tag.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Missing fields become "" or 0 through optString and optInt, and those values
                    // overwrite the singleton, token included.
                    if (code == 1) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        JSONObject userInfo = jsonData.optJSONObject("userInfo");
                        // Saved to the field so the second-level password click handler reads the
                        // value from the latest response at tap time.
                        has_password = userInfo.optInt("has_password");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        nickname.setText(LoginUserModel.getInstance().getNickname());
                        username.setText(LoginUserModel.getInstance().getUsername());
                        //长按复制账号
                        username.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                TextHelper.plainText(LoginUserModel.getInstance().getUsername(), new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(AccountActivity.this,"成功复制账号");
                                    }
                                });
                                return false;
                            }
                        });
                        // Taken from the LoginSubUserModel singleton, not from this response.
                        sub_account.setText(LoginSubUserModel.getInstance().getNickname());


                        String portrait = LoginUserModel.getInstance().getPortrait();
                        // An empty portrait shows the bundled default drawable. Otherwise
                        // Utils.fillImage loads the URI into headIcon.
                        if (TextHelper.isEmpty(portrait) || portrait.equals("")) {
                            LogUtils.e(TAG, "用户未设置头像使用默认头像");
                            headIcon.setImageResource(getDrawable("xt_user_icon"));
                        } else {
                            Utils.fillImage(headIcon, portrait);
                        }

                        //检测是否绑定手机号
                        if (TextHelper.isEmpty(userInfo.optString("mobile"))) {
                            tvIsBindPhone.setText("未绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvIsBindPhone.setText("已绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        //判断是否设置二级密码
                        if (userInfo.optInt("has_password") == 0) {
                            tvIsSetLevel2Password.setText("未设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvIsSetLevel2Password.setText("已设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        //检测是否填写身份认证
                        if (TextHelper.isEmpty(userInfo.optString("idcard"))) {
                            tvVerifiedFlag.setText("去填写");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        } else {
                            tvVerifiedFlag.setText("已填写");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        //设置/修改二级密码
                        rlSetLevel2Password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (TextHelper.isEmpty(userInfo.optString("mobile"))) {
                                    ToastUtil.show(AccountActivity.this, "请先绑定手机号");
                                } else {
                                    // The flag extra is false when no second-level password exists
                                    // and true when one does. A has_password value other than 0 or
                                    // 1 opens nothing.
                                    if (has_password == 0) {
                                        frameLayout_account_group.removeAllViews();
                                        Intent intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("flag", false);
                                        frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                        showFrameLayout();
                                    } else if (has_password == 1) {
                                        frameLayout_account_group.removeAllViews();
                                        Intent intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("flag", true);
                                        frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                        showFrameLayout();
                                    }

                                }

                            }
                        });
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        String msg = jsonObject.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败" + msg);
                        // Only code 1001 is passed to ResponseCodeUtil. Other failure codes are
                        // just logged, and the views keep their earlier text.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code, msg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            // Failures and cancellations are only logged, and the views keep what they showed
            // before.
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * Called by ChangeNickNameDialog with the entered name. Without a token nothing is posted and
     * the dialog stays open.
     */
    ChangeNicknameCallback changeNicknameCallback = new ChangeNicknameCallback() {
        @Override
        public void addChangeNicknameCallback(String nickName) {
            LoginUserModel userInfo = LoginUserModel.getInstance();
            if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                Map<String, String> map = new HashMap<>();
                map.put("nickname", nickName);
                map.put("token", userInfo.getToken());
                HttpCom.POST(NetRequestURL.changeNickName, changeNickNameCallback, map, "changeNickName");
            }
        }
    };

    NetWorkCallback changeNickNameCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            if (tag.equals("changeNickName")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // On code 1 the singleton is refreshed with the same fields getUserInfo sets,
                    // the label is updated, and the dialog is closed.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        String nickName = userInfo.optString("nickname");
                        userInfo.optString("username");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        nickname.setText(nickName);

                        LogUtils.i(TAG, tag + ":昵称修改成功:" + response);
                        ToastUtil.show(AccountActivity.this, "昵称修改成功");
                        if (changeNickNameDialog != null) {
                            changeNickNameDialog.dismiss();
                        }
                    } else {
                        // Every non-1 code closes the dialog. Code 1001 goes to ResponseCodeUtil,
                        // and any other code shows the server msg.
                        if (changeNickNameDialog != null) {
                            changeNickNameDialog.dismiss();
                        }
                        String msg = jsonObject.optString("msg");
                        LogUtils.i(TAG, tag + ":昵称修改失败:" + msg);
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code, msg);
                        } else {
                            ToastUtil.show(AccountActivity.this, "昵称修改失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            // Network failure and cancellation are only logged. They leave the nickname dialog
            // open.
            LogUtils.i(TAG, tag + "--->onFailure" + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };
    /**
     * Closes the switch-account dialog without contacting the server.
     */
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog == null) {
                return;
            }
            // The dialog closes before the token check. With no token, the tap ends here with no
            // request sent and no callback made.
            confirmDialog.dismiss();
            LoginUserModel userInfo = LoginUserModel.getInstance();
            if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())){
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                @Override
                public void onSuccess(String response, String tag) {
                    LogUtils.e("XTSDK-v2.0.6", "切换账号注销成功");
                    ToastUtil.show(AccountActivity.this, "退出成功，请重新登录");
                    // 清空本地登录信息
                    userInfo.clearUserLoginInfo(AccountActivity.this);
                    new ConfigUtils(AccountActivity.this).remove("auto_login_account");

                    // 通知注销结果
                    XTApiCallbacks.OnLogoutCallbacks onLogoutCallbacks1 = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                    if (onLogoutCallbacks1 != null) {
                        onLogoutCallbacks1.onCallback(1);
                    }
                    // 关闭防沉迷检测
                    AuthLoginImpl.getInstance().closeAntiAddictionWorker();
                    finish();
                }

                @Override
                public void onFailure(String error, String tag) {
                    // On network failure the logout callback receives -1 and the activity still
                    // finishes. Local login data is left in place.
                    LogUtils.e("XTSDK-v2.0.6", "切换账号注销失败");
                    ToastUtil.show(AccountActivity.this, "退出失败");
                    XTApiCallbacks.OnLogoutCallbacks onLogoutCallbacks1 = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                    if (onLogoutCallbacks1 != null) {
                        onLogoutCallbacks1.onCallback(-1);
                    }
                    finish();
                }

                @Override
                public void onCancelled(Callback.CancelledException e, String tag) {
                    // Cancellation is handled exactly like failure: callback -1, then finish.
                    LogUtils.e("XTSDK-v2.0.6", "切换账号注销失败");
                    ToastUtil.show(AccountActivity.this, "退出失败");
                    XTApiCallbacks.OnLogoutCallbacks onLogoutCallbacks1 = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                    if (onLogoutCallbacks1 != null) {
                        onLogoutCallbacks1.onCallback(-1);
                    }
                    finish();
                }
            }, map, "ChangeUserLogout");
        }
    };
    /**
     * Registered in onCreate and run on request from elsewhere. It re-posts only getUserInfo, so
     * the balance and counts shown from getTotal are not refreshed.
     */
    AccountSetSuccessCallback successCallback = new AccountSetSuccessCallback() {
        @Override
        public void setOnSuccessCallback() {
            LoginUserModel userInfo = LoginUserModel.getInstance();
            if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())){
                return;
            }
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", userInfo.getToken());
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
