/*
 * Shows a non-cancelable dialog that lists the sub-accounts parsed from a JSON string in its
 * arguments, and logs the chosen one in. The first parsed entry starts out selected, and the list
 * adapter reports later choices through its callback. A double-click or the submit button posts a
 * sub-account login with the main account's token. One shared network callback routes each reply
 * by its request tag: a successful login fills the sub-user model, reports success and finishes
 * the activity; a not-yet-open reply shows UnopenedServiceDialog; other replies report failure. A
 * tips popup can open automatically or on demand, and cancel and add-account clicks go to
 * listeners set through the Builder.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.adapter.SmallDialogAdapter;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 切换小号列表
 */
@SuppressLint("ValidFragment")
public class SubAccountDialog extends XTBaseDialog {

    /**
     * Used as the log tag and as the fragment tag under which Builder.show adds the dialog.
     */
    private static final String TAG = "SubAccountDialog";
    /**
     * Argument key for the boolean that onCreateView reads into authLoginType.
     */
    public static final String EXTRA_AUTH_TYPE = "auth_type";
    /**
     * Argument key for the raw sub-list JSON, written by Builder.setSubAccountData and parsed in
     * onCreateView.
     */
    private static final String SUB_ACCOUNT_DATA = "sub_account_data";
    private TextView addSubAccount;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvTips;
    private ListView listView;
    private SmallDialogAdapter smallDialogAdapter;
    /**
     * Context for toasts, the adapter, the progress dialog and the popup; set by the one-argument
     * constructor, or by onCreate from the hosting activity when still null.
     */
    private Context mContent;
    /**
     * Currently chosen sub-account whose uid is sent on login; null until the parsed list has an
     * entry or the adapter reports a choice.
     */
    private SubAccountBean smallAccountBean;
    private ProgressUtils progressUtils;
    private List<SubAccountBean> subAccountList;
    /**
     * Time in milliseconds of the last accepted submit click; clicks within one second of it are
     * dropped.
     */
    private long lastTiem = 0;
    /**
     * Set from the arguments when the view is created, and cleared on cancel and when the view is
     * destroyed.
     */
    private boolean authLoginType = false;
    private View.OnClickListener mAddSubAccountLister;
    private View.OnClickListener mSwitchClickLister;
    /**
     * Most recently created tips popup; each showPopWind call replaces it with a new window.
     */
    private PopupWindow popWnd;

    /**
     * Used when the framework recreates the fragment; mContent is then filled in onCreate.
     */
    public SubAccountDialog() {
    }

    @SuppressLint("ValidFragment")
    public SubAccountDialog(Context context) {
        mContent = context;
    }

    /**
     * Parsing runs after the adapter is attached because it hands the list to the adapter and may
     * preselect smallAccountBean.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_sub_account"), container, false);
        addSubAccount = (TextView) view.findViewById(getId("xt_tv_add_account"));
        listView = (ListView) view.findViewById(getId("xt_list_view"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvTips = (TextView) view.findViewById(getId("xt_tv_tips"));
        smallDialogAdapter = new SmallDialogAdapter(mContent);
        listView.setAdapter(smallDialogAdapter);
        // A single click only records the bean; a double-click records it and logs in at once,
        // without the one-second guard the submit button uses.
        smallDialogAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void updateSmall(SubAccountBean small) {
                smallAccountBean = small;
            }

            @Override
            public void doubleClick(SubAccountBean bean) {
                smallAccountBean = bean;
                LoginUserModel userInfo = LoginUserModel.getInstance();

                if (smallAccountBean != null) {
                    // Login is sent only when a main-account token exists; with no token the click
                    // does nothing.
                    if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                        loginSubAccount(userInfo.getToken(), smallAccountBean.getUid());
                    }
                } else {
                    ToastUtil.show(mContent, "请选择要登录的小号");
                }
            }
        });
        progressUtils = new ProgressUtils(mContent);
        Bundle bundle = getArguments();
        // A missing bundle or a missing key leaves the flag false.
        authLoginType = (bundle != null && bundle.getBoolean(EXTRA_AUTH_TYPE));
        if (bundle != null) {
            String data = bundle.getString(SUB_ACCOUNT_DATA);
            LogUtils.i(TAG, "小号列表" + data);
            analyzeSubListResponse(data);
        }
        // Opens the tips popup unless one is already showing, and on every click posts a
        // loginLayer request with the main token; that reply is only logged.
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWnd != null) {
                    if (!popWnd.isShowing()) {
                        showPopWind(v);
                    }
                } else {
                    showPopWind(v);
                }
                LoginUserModel userInfo = LoginUserModel.getInstance();
                if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                    String token = userInfo.getToken();

                    Map<String, String> map = new HashMap<>();
                    map.put("token", token);
                    HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, map, "loginLayer");
                }
            }

        });


        // Clears the auth flag, then hands the click to the switch listener; the dialog does not
        // dismiss itself here.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authLoginType = false;
                if (mSwitchClickLister != null) {
                    mSwitchClickLister.onClick(v);
                }
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only accepted clicks update lastTiem: a click at 5000 ms is accepted, one at
                // 5600 ms is ignored, and one at 6100 ms is accepted because 6100 - 5000 > 1000.
                if (System.currentTimeMillis() - lastTiem > 1000) {
                    lastTiem = System.currentTimeMillis();
                    LoginUserModel userInfo = LoginUserModel.getInstance();
                    if (smallAccountBean != null) {
                        if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                            loginSubAccount(userInfo.getToken(), smallAccountBean.getUid());
                        }
                    } else {
                        ToastUtil.show(mContent, "请选择要登录的小号");
                    }
                }
            }
        });


        addSubAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddSubAccountLister != null) {
                    mAddSubAccountLister.onClick(v);
                }
            }
        });
        // Back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
        return view;
    }

    public void setAddSubAccountLister(View.OnClickListener addSubAccountLister) {
        mAddSubAccountLister = addSubAccountLister;
    }


    public void setSwitchClickLister(View.OnClickListener switchMainLister) {
        mSwitchClickLister = switchMainLister;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor path, so mContent is set before onCreateView uses it.
        if (mContent == null) {
            mContent = getActivity();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }


    /**
     * Sizes the window before super.onStart() shows the dialog. On a 1920x1080 landscape screen
     * the width is 1080 * 0.82 * 1.1 = 974 px. On a 1080x1920 portrait screen it is 1080 * 0.888 =
     * 959 px. The height is left as it is.
     */
    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int x = point.x;
        int y = point.y;
        // The width follows the shorter side: height in landscape or square, width in portrait.
        if (x >= y) {
            float size_x = 0.82f;
            dialogWindow.getAttributes().width = (int) (point.y * size_x * 1.1);
        } else {
            float size_x = 0.888f;
            dialogWindow.getAttributes().width = (int) (point.x * size_x);
        }

        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        authLoginType = false;
        super.onDestroyView();
    }

    /**
     * Builds a new popup from the tips layout below the given view. The view's parent must be a
     * LinearLayout, and the popup takes 65% of that parent's width, e.g. 650 px for a 1000 px
     * parent.
     */
    private void showPopWind(View view) {

        View contentView = LayoutInflater.from(mContent).inflate(getLayout("xt_popwind_small_tips"), null);
        ImageView ivClose = (ImageView) contentView.findViewById(XTInflaterUtils.getId(mContent, "xt_iv_close"));
        LinearLayout parent = (LinearLayout) view.getParent();
        popWnd = new PopupWindow(mContent);
        popWnd.setContentView(contentView);
        // 设置弹出窗体的宽
        popWnd.setWidth((int) (parent.getWidth() * 0.65));
        // 设置弹出窗体的高
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击窗体外部不关闭
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        // Offsets are in pixels and move the popup left and up from the anchor's bottom-left
        // corner.
        popWnd.showAsDropDown(view, -240, -25);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing sets small_default_tips to false in the base class's mConfig, posts
                // loginLayer when a token exists, then dismisses the popup.
                mConfig.put("small_default_tips", false);
                LoginUserModel userInfo = LoginUserModel.getInstance();
                if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                    String token = userInfo.getToken();

                    Map<String, String> map = new HashMap<>();
                    map.put("token", token);
                    HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, map, "loginLayer");
                }
                if (popWnd != null) {
                    popWnd.dismiss();
                }
            }
        });
    }

    /**
     * Only code 1 is handled; any other code, or a JSON error, which is only logged, leaves the
     * list empty and nothing selected.
     */
    private void analyzeSubListResponse(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray subList = data.optJSONArray("subList");
                int first_user_play = data.optInt("first_user_play");
                // An empty or absent subList leaves the adapter untouched and smallAccountBean
                // null, so submit shows the choose-a-sub-account toast.
                if (subList != null && subList.length() > 0) {
                    subAccountList = new ArrayList<SubAccountBean>();
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject object = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(object.optInt("game_id"));
                        subAccountBean.setNickname(object.optString("nickname"));
                        subAccountBean.setId(object.optInt("id"));
                        subAccountBean.setUser_id(object.optInt("user_id"));
                        subAccountBean.setUid(object.optString("uid"));
                        subAccountBean.setCreatetime(object.optString("createtime"));
                        int is_default = object.optInt("is_default");
                        // The first entry is marked selected and stored, so submitting without
                        // touching the list logs into it; is_default is stored but does not affect
                        // selection.
                        if (i == 0) {
                            subAccountBean.setIs_selected(true);
                            smallAccountBean = subAccountBean;
                        } else {
                            subAccountBean.setIs_selected(false);
                        }
                        subAccountBean.setIs_default(is_default);
                        subAccountList.add(subAccountBean);
                    }
                    smallDialogAdapter.setList(subAccountList);
                }
                // A first_user_play of 0, also the optInt default when the key is absent, opens
                // the tips popup after 300 ms. The timer runs on its own thread, so the popup is
                // posted to the UI thread, which needs mContent to be a TransparencyActivity.
                if (first_user_play == 0) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((TransparencyActivity) mContent).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPopWind(tvTips);
                                }
                            });

                        }
                    }, 300);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }


    /**
     * Handles the UserPlayLogin reply by code: 1 logs in, 2 reports a server not yet open, and any
     * other code or a JSON error shows a toast and reports failure to AuthLoginImpl.
     */
    private void analyzeSubLoginResponse(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject info = jsonObject.optJSONObject("data");
                JSONObject objectInfo = info.optJSONObject("Info");
                String uid = objectInfo.optString("uid");
                String nickname = objectInfo.optString("nickname");
                String user_play_token = objectInfo.optString("user_play_token");
                String idcard = objectInfo.optString("idcard");

                String realname = objectInfo.optString("realname");

                // The sub-user model and the AuthResult get the same fields, with user_play_token
                // as the token; success callbacks run before the hosting activity finishes.
                LoginSubUserModel instance = LoginSubUserModel.getInstance();
                instance.setCode(code);
                instance.setUid(uid);
                instance.setNickname(nickname);
                instance.setUser_play_token(user_play_token);
                instance.setIdCard(idcard);
                instance.setRealName(objectInfo.optString("realname"));
                AuthResult authResult = new AuthResult();
                authResult.setCode(1);
                authResult.setUid(uid);
                authResult.setNickname(nickname);
                authResult.setToken(user_play_token);
                authResult.setIdCard(idcard);
                authResult.setRealName(realname);
                AuthLoginImpl.getInstance().setAuthSuccessCallbacks(authResult);
                getActivity().finish();
            } else if (code == 2) {
                String msg = jsonObject.optString("msg");
                JSONObject data = jsonObject.optJSONObject("data");
                int first_time = data.optInt("first_time");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                // first_time is in seconds and is cast to long before multiplying, because e.g.
                // 3000000 * 1000 = 3e9 would exceed the int maximum of about 2.1e9. The formatter
                // uses the device's default time zone.
                String time_Date = formatter.format(new Date((long) first_time * 1000));
                if (!TextHelper.isEmpty(time_Date)) {
                    // The formatted time becomes the title and msg the content; confirming calls
                    // XTApi.exitProgress(), and the dialog is added through this fragment's
                    // manager.
                    new UnopenedServiceDialog.Builder()
                            .setTtile(time_Date)
                            .setContent(msg)
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    XTApi.exitProgress();
                                }
                            })
                            .show(mContent, getFragmentManager());
                }
            } else {
                ToastUtil.show(mContent, jsonObject.optString("msg"));
                AuthLoginImpl.getInstance().setAuthFailureCallbacks();
            }
        } catch (JSONException e) {
            ToastUtil.show(mContent, "登录失败");
            AuthLoginImpl.getInstance().setAuthFailureCallbacks();
        }
    }

    /**
     * Only logs the result; nothing in the dialog changes either way.
     */
    private void analyzeLoginLayerResponse(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");

                LogUtils.e(TAG, "LoginLayer update success!");
            } else {
                LogUtils.e(TAG, "LoginLayer update fail!----->" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "LoginLayer 数据解析异常");
        }
    }


    /**
     * Shared by the login and loginLayer requests and routed by the tag given to HttpCom.POST.
     * Every outcome closes the progress dialog, even for loginLayer requests that never opened it.
     * Failures and cancellations are only logged.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, (tag + ":请求成功"));
            if (tag.equals("UserPlayLogin")) {
                analyzeSubLoginResponse(result);
            }
            if (tag.equals("loginLayer")) {
                analyzeLoginLayerResponse(result);
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, (tag + "--->onFailure" + result));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, ("onCancelled:"));
        }
    };

    /**
     * Sends uid and the main-account token under tag UserPlayLogin, then shows the progress dialog
     * that the callback closes.
     */
    private void loginSubAccount(String token, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, map, "UserPlayLogin");
        progressUtils.showProgressDialog();
    }


    /**
     * Collects arguments in a Bundle and listeners in fields, then creates and adds the dialog;
     * the listeners are set on the new instance rather than stored in its arguments.
     */
    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmAddSubAccountLister;
        private View.OnClickListener mmSwitchClickLister;


        /**
         * 是否是授权登录，true是授权登录 ，false不是
         */
        public Builder setAuthType(boolean authLoginType) {
            mmBundle.putBoolean(EXTRA_AUTH_TYPE, authLoginType);
            return this;
        }


        public Builder setSubAccountData(CharSequence subAccountData) {
            mmBundle.putCharSequence(SUB_ACCOUNT_DATA, subAccountData);
            return this;
        }

        public Builder setSwitchClickLister(View.OnClickListener switchMainLister) {
            mmSwitchClickLister = switchMainLister;
            return this;
        }

        public Builder setmAddSubAccountLister(View.OnClickListener addSubAccountLister) {
            mmAddSubAccountLister = addSubAccountLister;
            return this;
        }

        /**
         * 创建对话框
         */
        private SubAccountDialog create(Context context) {

            SubAccountDialog fragment = new SubAccountDialog(context);
            fragment.setArguments(mmBundle);
            fragment.setAddSubAccountLister(mmAddSubAccountLister);
            fragment.setSwitchClickLister(mmSwitchClickLister);
            return fragment;
        }

        /**
         * 弹出对话框
         */
        public SubAccountDialog show(Context context, FragmentManager manager) {

            // With a null manager nothing is shown and null is returned, so callers must check the
            // result.
            SubAccountDialog dialog = null;
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {

                dialog = create(context);
                LogUtils.d(TAG, "show SubAccountDialog");
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                // Allowing state loss lets the add go through after the activity saved its state;
                // the commit runs asynchronously, so the dialog is not yet attached when show
                // returns.
                ft.commitAllowingStateLoss();

            }
            return dialog;
        }

    }
}
