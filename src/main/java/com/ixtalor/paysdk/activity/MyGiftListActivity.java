/*
 * Shows the user's gift packs under two tabs that swap a fragment in the xt_my_gift_ll container,
 * with a count shown beside each tab label. initView binds the views, adds the first-tab fragment
 * through setNumberPages(0) and marks that tab selected. The tab listeners then replace the
 * container's fragment and switch the selected state and text size of the two labels. initData
 * posts the login token to getMyGiftTotal, and this activity is its own network callback, writing
 * the two totals into the count labels. The back control hides AccountActivity's frame layout that
 * hosts the screen.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.fragment.MyGiftBeUsedFragment;
import com.ixtalor.paysdk.fragment.MyGiftExpiredFragment;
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
 * 功能：我的礼包界面
 */

public class MyGiftListActivity extends XTBaseActivity
        implements NetWorkCallback{
    private static String TAG = "MyGiftListActivity";

    private LinearLayout ll_back;

    private LinearLayout llMyGift;

    private TextView tvUsed;
    private TextView tvUsedCount;
    private TextView tvExpired;
    private TextView tvExpiredCount;

    private MyGiftBeUsedFragment beUsedFragment;
    private MyGiftExpiredFragment expiredFragment;

    /**
     * manager is set once in initView and reused by every tab click; transaction is reassigned on
     * each click because a FragmentTransaction can be committed only once.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_gift_list"));
        initView();
        initListener();
        initData();
    }

    private void initView() {

        ll_back = (LinearLayout) findViewById(getId("ll_back"));

        tvUsed = (TextView) findViewById(getId("xt_tv_used"));
        tvUsedCount = (TextView) findViewById(getId("xt_tv_used_count"));
        tvExpired = (TextView) findViewById(getId("xt_tv_expired"));
        tvExpiredCount = (TextView) findViewById(getId("xt_tv_expired_count"));

        llMyGift = (LinearLayout) findViewById(getId("xt_my_gift_ll"));
        manager = getFragmentManager();
        // The first tab's fragment is added here directly, so the screen has content before any
        // tab is tapped.
        setNumberPages(0);
        tvUsed.setSelected(true);
    }

    private void initListener() {
        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUsed.setSelected(true);
                // The selected tab is enlarged to 16sp and the other shrunk to 12sp, so the two
                // listeners must stay mirror images of each other.
                tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvExpired.setSelected(false);
                tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The fragment is created on the first tap and reused afterwards; replace removes
                // whatever fragment is in the container, including the one added by
                // setNumberPages.
                if (beUsedFragment == null){
                    beUsedFragment = new MyGiftBeUsedFragment();
                }
                transaction = manager.beginTransaction();
                transaction.replace(getId("xt_my_gift_ll"), beUsedFragment);
                transaction.commit();
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvExpired.setSelected(true);
                tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvUsed.setSelected(false);
                tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (expiredFragment == null){
                    expiredFragment = new MyGiftExpiredFragment();
                }
                transaction = manager.beginTransaction();
                transaction.replace(getId("xt_my_gift_ll"), expiredFragment);
                transaction.commit();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
    }

    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        // Without a model or token no request is sent, so both count labels keep their layout
        // text.
        if (model == null || TextHelper.isEmpty(model.getToken())) {     //未登录
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> postParams = new HashMap<>();
        postParams.put("token", model.getToken());
        HttpCom.POST(NetRequestURL.getMyGiftTotal, this, postParams, "getMyGiftTotal");
    }

    /**
     * TAB切换
     *
     * @param iPages 页面索引
     */
    private void setNumberPages(int iPages) {
        // Hides the soft keyboard before switching content; getSystemService can return null, so
        // imm is checked first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Only indexes 0 and 1 add a fragment; any other value commits an empty transaction.
        switch (iPages) {
            case 0:
                // add is used rather than replace, so each further call stacks another fragment in
                // the container.
                transaction.add(getId("xt_my_gift_ll"), new MyGiftBeUsedFragment());
                break;
            case 1:
                transaction.add(getId("xt_my_gift_ll"), new MyGiftExpiredFragment());
                break;
        }
        transaction.commit();
    }

    /*******************************************************************************************
     * 网络请求回调
     ********************************************************************************************/
    @Override
    public void onSuccess(String result, String requestTag) {
        if (requestTag.equals("getMyGiftTotal")) {
            LogUtils.logerI(TAG, "礼包数量：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                // A code other than 1 leaves both labels unchanged.
                if (code == 1) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    int not_total = jsonData.optInt("not_total");
                    // A positive count is shown in brackets, e.g. not_total 3 gives "(3)"; zero,
                    // or a missing key for which optInt returns 0, clears the label.
                    if (not_total > 0) {
                        tvUsedCount.setText("(" + not_total + ")");
                    } else {
                        tvUsedCount.setText("");
                    }
                    int use_total = jsonData.optInt("use_total");
                    if (use_total > 0) {
                        // use_total fills the second tab's label by the same rule.
                        tvExpiredCount.setText("(" + use_total + ")");
                    } else {
                        tvExpiredCount.setText("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, requestTag + ":数据解析异常");
            }
        }
    }

    /**
     * Failures and cancellations are ignored, leaving the count labels as they are.
     */
    @Override
    public void onFailure(String msg, String requestTag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String requestTag) {

    }
}
