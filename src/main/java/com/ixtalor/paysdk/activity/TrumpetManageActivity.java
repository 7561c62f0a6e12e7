/*
 * Shows the signed-in user's sub-accounts and lets them delete, edit, add or switch to one, inside
 * a screen that is itself embedded in a parent activity. initData posts the token, and
 * analyzeSubListResponse turns the reply into SubAccountBean rows for PCenterSubListAdapter. The
 * adapter reports row actions back through callbacks: delete runs two chained dialogs and then a
 * request, while edit and add load child activities through localActivityManager into
 * frameLayoutGroup. Every network reply comes back to the single mNetWorkCallback, which branches
 * on the request tag. Switching logs the user out, stores the chosen UID in mConfig and finishes
 * this activity.
 */
package com.ixtalor.paysdk.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.adapter.PCenterSubListAdapter;
import com.ixtalor.paysdk.auth.AuthLoginImpl;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：切换小号界面
 * 主要实现了
 * 1、获取小号列表
 * 2、删除小号
 * 3、切换小号
 * 4、添加小号
 */
public class TrumpetManageActivity extends XTBaseActivity {
    /**
     * Hosts SmallAddActivity and SmallUpdateActivity as embedded children; with singleMode true
     * only one of them runs at a time. The lifecycle overrides below forward each event to it, so
     * the children follow this activity's state.
     */
    private final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    private ListView pcenter_sublist;
    private TextView cotover_account;
    private TextView addAccount;
    private TextView xt_tv_title;
    private LinearLayout ll_back;

    private PCenterSubListAdapter pCenterSubListAdapter;
    /**
     * Static, so the static hideFrameLayout can hide the container without a reference to this
     * instance; it holds whichever child activity's decor view was added last.
     */
    private static FrameLayout frameLayoutGroup;

    /**
     * UID most recently picked in the adapter; it is written to mConfig only when the switch is
     * confirmed, and an empty value means nothing is stored.
     */
    private String SwitchTrumpetUid = "";

    private static final String TAG = "TrumpetManageActivity";
    private ConfirmDialog confirmDialog;
    private DeleteTrumpetVerificationDialog deleteTrumpetVerificationDialog;
    private AlertDialog alertDialog;
    private TextView dialogSubmit;
    private TextView dialogCancle;

    @Override
    protected void onCreate(Bundle savedInstanceFragment) {
        super.onCreate(savedInstanceFragment);
        setContentView(getLayout("xt_activity_trumpet_manage"));
        // Must run in onCreate before any child is started through
        // localActivityManager.startActivity.
        localActivityManager.dispatchCreate(savedInstanceFragment);
        initView();
        initListener();
        initData();
        LogUtils.e(TAG, "onCreate");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        pcenter_sublist = (ListView) findViewById(getId("pcenter_sublist"));
        xt_tv_title.setText("小号管理");
        //添加加载新的页面布局的容器
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frame_layout_trumpet_manage"));

        // The switch and add buttons live in a footer view, so they scroll with the list and stay
        // below its last row.
        View add_account_layout = getLayoutInflater().inflate(getLayout("xt_sub_account_footview"), null);
        cotover_account = (TextView) add_account_layout.findViewById(getId("xt_tv_cutover_sub_account"));
        addAccount = (TextView) add_account_layout.findViewById(getId("xt_tv_add_sub_account"));

        SwitchTrumpetCallBack switchTrumpetCallBack = new SwitchTrumpetCallBack() {
            @Override
            public void getUID(String uid) {
                //返回来的是选中的UID
                SwitchTrumpetUid = uid;
            }
        };
        // The adapter is built with getParent(), the hosting activity, as its context, which is
        // consistent with the dialogs below also being shown on the parent.
        pCenterSubListAdapter = new PCenterSubListAdapter(getParent(), switchTrumpetCallBack);

        // addFooterView is called before setAdapter, which older ListView versions require for
        // footers to appear.
        pcenter_sublist.addFooterView(add_account_layout);
        pcenter_sublist.setAdapter(pCenterSubListAdapter);
    }

    private void initListener() {
        //删除小号
        pCenterSubListAdapter.setSmallManagerDeleteCallback(new SmallManagerDeleteCallback() {
            @Override
            public void deleteSmall(final SubAccountBean subAccountBean) {
                // Deleting takes two steps: a confirm dialog, then a captcha dialog. Both are kept
                // in fields so a successful userPlayDel reply can dismiss them.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("删除小号提示")
                        .setContent("小号一旦删除不可恢复,是否删除当前小号?")
                        .setOnCancleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        })
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTrumpetVerificationDialog = new DeleteTrumpetVerificationDialog.Builder()
                                        .setTtile("验证信息")
                                        .setOnCancleListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (deleteTrumpetVerificationDialog != null) {
                                                    deleteTrumpetVerificationDialog.dismiss();
                                                }
                                            }
                                        })
                                        .setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //验证逻辑
                                                String modeCode = deleteTrumpetVerificationDialog.getmCode();
                                                String edit = deleteTrumpetVerificationDialog.getmEdit();
                                                LogUtils.d(TAG, "打印的删除小号的信息-- 图片" + modeCode + "用户输入" + edit);
                                                // The comparison ignores case, so "aB3x" typed as
                                                // "AB3X" passes. When the codes match but there is
                                                // no token, no request is sent and the captcha
                                                // dialog stays open.
                                                if (modeCode.equalsIgnoreCase(edit)) {
                                                    LoginUserModel userInfo = LoginUserModel.getInstance();
                                                    if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("token", userInfo.getToken());
                                                        map.put("id", subAccountBean.getId() + "");
                                                        map.put("user_id", subAccountBean.getUser_id() + "");
                                                        // The row's id and user_id go out as strings; the
                                                        // reply is handled under the "userPlayDel" tag in
                                                        // mNetWorkCallback.
                                                        HttpCom.POST(NetRequestURL.userPlayDel, mNetWorkCallback, map, "userPlayDel");
                                                    }
                                                } else {
                                                    ToastUtil.show(TrumpetManageActivity.this, "验证码错误");
                                                    deleteTrumpetVerificationDialog.refreshBitMap();
                                                }
                                            }
                                        })
                                        .show(getParent(), getParent().getFragmentManager());
                            }
                        })
                        .show(getParent(), getParent().getFragmentManager());
            }

        });
        //修改小号
        pCenterSubListAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void updateSmall(SubAccountBean subAccountBean) {
                //修改小号
                frameLayoutGroup.removeAllViews();
                Intent updateIntent = new Intent(TrumpetManageActivity.this, SmallUpdateActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an embedded activity already running under the id
                // "SmallUpdateActivity" is destroyed and started again, so it picks up the new
                // subAccountBean extra rather than showing the previous one.
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                updateIntent.putExtra("subAccountBean", subAccountBean);
                frameLayoutGroup.addView(localActivityManager.startActivity("SmallUpdateActivity", updateIntent).getDecorView());
                showFrameLayout();
                // setContext is called after the child has started, so the child receives this
                // activity as its reference.
                SmallUpdateActivity.setContext(TrumpetManageActivity.this);
            }

            @Override
            public void doubleClick(SubAccountBean subAccountBean) {

            }
        });

        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(TrumpetManageActivity.this, SmallAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same pattern as editing: "SmallAddActivity" is restarted fresh each time the
                // footer's add button is tapped.
                frameLayoutGroup.addView(localActivityManager.startActivity("SmallAddActivity", intent).getDecorView());

                showFrameLayout();
                SmallAddActivity.setContext(TrumpetManageActivity.this);

            }
        });
        cotover_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //小号切换
                SubAccountBean childAccount = pCenterSubListAdapter.getSelectedAccount();
                if (childAccount == null) {
                    ToastUtil.show(TrumpetManageActivity.this, "请选择要切换的小号");
                    return;
                }
                int status = childAccount.getStatus();
                if (status == 0) {
                    ToastUtil.show(TrumpetManageActivity.this, "当前小号不可用");
                    return;
                }
                showAddSubAccountDialog();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not finish this activity; it only hides AccountActivity's container.
                AccountActivity.hideFrameLayout();
            }
        });
    }

    /**
     * The token check means nothing is loaded when the user is logged out. listAll is cleared
     * before the request, so each reload replaces the rows instead of appending to them.
     */
    protected void initData() {
        LoginUserModel userLoginModel = LoginUserModel.getInstance();
        if (userLoginModel != null && !TextHelper.isEmpty(userLoginModel.getToken())) {
            listAll.clear();
            Map<String, String> map = new HashMap<>();
            map.put("token", userLoginModel.getToken());
            HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, map, "PersonCenterGetSubList");
        }
    }

    //弹出切换小号对话框
    private void showAddSubAccountDialog() {
        View dialog_view = View.inflate(this, getLayout("xt_dialog_change_sub_alert_confirm"), null);
        // The dialog is attached to the parent activity's context, while the view is inflated with
        // this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent()).setView(dialog_view);
        alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        //获取全局的宽度和高度
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int dialog_shape_x = size.x;
        int dialog_shape_y = size.y;
        float shape_x;
        float shape_y;
        // A square screen counts as landscape. In landscape, sizes come from the short side y: on
        // 1920x1080, width = (int)(1080*0.7*1.1) = 831 and height = (int)(1080*0.6) = 648. In
        // portrait (1080x1920) they come from x: width 756, height 648.
        if (dialog_shape_x >= dialog_shape_y) {
            //横屏
            shape_x = 0.7f;
            shape_y = 0.6f;
            // The attributes are changed after show(), once the window exists.
            window.getAttributes().width = (int) (size.y * shape_x * 1.1);
            window.getAttributes().height = (int) (size.y * shape_y);
        } else {
            //竖屏
            shape_x = 0.7f;
            shape_y = 0.6f;
            window.getAttributes().width = (int) (size.x * shape_x);
            window.getAttributes().height = (int) (size.x * shape_y);
        }
        window.setGravity(Gravity.CENTER);
        dialogSubmit = dialog_view.findViewById(getId("xt_alert_dialog_tv_confirm_submit"));
        dialogCancle = dialog_view.findViewById(getId("xt_alert_dialog_tv_confirm_cancel"));
        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);
    }


    /**
     * Only dismisses the dialog; the selection and the login state are left unchanged.
     */
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
    /**
     * Runs only while alertDialog is set. The order is: clear the login, save the chosen UID,
     * notify the game's logout callback with 2, stop the anti-addiction worker, optionally start
     * an automatic re-login, then finish.
     */
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                LoginUserModel userInfo = LoginUserModel.getInstance();

                //如果用户登录 -- 抹除用户信息并切换APP到未登录状态
                if (userInfo != null && !TextHelper.isEmpty(userInfo.getToken())) {
                    // The local login is cleared only when a token exists, so a user who is
                    // already logged out goes straight on to saving the UID.
                    userInfo.clearUserLoginInfo(TrumpetManageActivity.this);
                }
                //将小号改变状态存储起来
                if (!TextHelper.isEmpty(SwitchTrumpetUid)) {
                    // Saved under "xt_is_switch_trumpet", so whatever reads mConfig afterwards can
                    // tell which sub-account to use.
                    mConfig.put("xt_is_switch_trumpet", SwitchTrumpetUid);
                }

                XTApiCallbacks.OnLogoutCallbacks onLogoutCallbacks = AuthLoginImpl.getInstance().getOnLogoutCallbacks();
                if (onLogoutCallbacks != null) {
                    // The callback is skipped when no logout listener is registered.
                    onLogoutCallbacks.onCallback(2);
                }
                //关闭防沉迷工作器
                AuthLoginImpl.getInstance().closeAntiAddictionWorker();
                //需要自动登录
                boolean autoLogin = AuthLoginImpl.getInstance().getSwitchChildAccountAutoLogin();
                // When auto-login is on, TransparencyActivity is started with auth_type true
                // before this screen finishes; otherwise the user is left logged out.
                if (autoLogin) {
                    Intent transparencyActivityIntent = new Intent(TrumpetManageActivity.this, TransparencyActivity.class);
                    transparencyActivityIntent.putExtra("auth_type", true);
                    startActivity(transparencyActivityIntent);
                }
                TrumpetManageActivity.this.finish();
            }
        }
    };

    /**
     * A single handler serves every request in this activity and chooses its branch by the tag
     * string passed to HttpCom.POST. Failures and cancellations are only logged, so any open
     * dialog stays as it is.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("userPlayDel")) {
                //删除小号的逻辑
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts as success. Any other code shows the server's msg, and
                    // both dialogs stay open so the user can retry.
                    if (code == 1) {
                        //关闭对话框
                        if (null != confirmDialog) {
                            confirmDialog.dismiss();
                        }
                        if (null != deleteTrumpetVerificationDialog) {
                            deleteTrumpetVerificationDialog.dismiss();
                        }
                        //刷新列表-- 初始化数据
                        initData();
                        ToastUtil.show(TrumpetManageActivity.this, "删除成功");
                    } else {
                        //删除失败 提示原因
                        String message = jsonObject.optString("msg");
                        ToastUtil.show(TrumpetManageActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tag.equals("PersonCenterGetSubList")) {
                analyzeSubListResponse(response);
            }
            // A "PCenterUserPlayRegister" reply with code 1 also reloads the list; any other code
            // shows msg.
            if (tag.equals("PCenterUserPlayRegister")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        //刷新列表数据
                        initData();
                    } else {
                        String message = jsonObject.optString("msg");
                        ToastUtil.show(TrumpetManageActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "PCenterUserPlayRegister 数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * This same list object is handed to the adapter on every load; initData empties it and
     * analyzeSubListResponse fills it again.
     */
    List<SubAccountBean> listAll = new ArrayList<>();

    /**
     * Parses a getSubList reply. Code 1 fills listAll and refreshes the adapter; any other code
     * shows msg in a toast; a parse error is only logged.
     */
    private void analyzeSubListResponse(String response) {
        LoginSubUserModel subUserInfo = LoginSubUserModel.getInstance();
        // The current sub-account UID is read before parsing, and rows are marked selected against
        // it.
        String sub_uid = subUserInfo.getUid();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                JSONArray jsonArray = jsonObjectData.optJSONArray("subList");
                // An empty or missing list passes the cleared listAll to setList and returns, so
                // the adapter shows no rows.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    pCenterSubListAdapter.setList(listAll);
                    return;
                }
                List<SubAccountBean> list = new ArrayList<>();
                LogUtils.e(TAG, "" + list.toArray().toString());
                // Missing fields fall back to optInt's 0 and optString's empty string, so a row
                // without status reads as status 0, which the switch button rejects.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject toBeDeleteJson = jsonArray.optJSONObject(i);
                    SubAccountBean subAccountBean = new SubAccountBean();
                    subAccountBean.setGame_id(toBeDeleteJson.optInt("game_id"));
                    subAccountBean.setNickname(toBeDeleteJson.optString("nickname"));
                    subAccountBean.setId(toBeDeleteJson.optInt("id"));
                    subAccountBean.setUser_id(toBeDeleteJson.optInt("user_id"));
                    subAccountBean.setUid(toBeDeleteJson.optString("uid"));
                    subAccountBean.setCreatetime(toBeDeleteJson.optString("createtime"));
                    subAccountBean.setIs_default(toBeDeleteJson.optInt("is_default"));
                    subAccountBean.setStatus(toBeDeleteJson.optInt("status"));
                    // A row is selected only when its uid equals the current sub-user's UID, so at
                    // most the rows holding that UID start out selected.
                    if (sub_uid.equals(subAccountBean.getUid())) {
                        subAccountBean.setIs_selected(true);
                    } else {
                        subAccountBean.setIs_selected(false);
                    }
                    list.add(subAccountBean);
                }
                // The parsed rows are added to listAll after the loop, so the adapter never sees a
                // half-filled list.
                listAll.addAll(list);
                LogUtils.e(TAG, "" + listAll.size());
                pCenterSubListAdapter.setList(listAll);
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(this, "获取小号列表失败:" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing() lets the embedded child know whether this pause is part of
        // finishing.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child activities are destroyed along with this one; isFinishing() tells them whether the
        // host is finishing.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Making the container clickable lets it take touches, so taps on the overlay do not reach the
     * list underneath.
     */
    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, and turning clickable off lets touches reach
     * the list again.
     */
    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }
}
