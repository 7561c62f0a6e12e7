/*
 * Hosts a tab bar over three voucher list fragments (unused, used, expired), which are stacked in
 * one container so that only one is visible at a time. Tapping a tab restyles the three tab labels
 * and shows the matching child. The screen also requests the voucher counts and shows the unused
 * count next to its tab.
 */
package com.ixtalor.paysdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class VoucherListFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = VoucherListFragment.class.getSimpleName();
    //xt_voucher_ll 显示fragment的父布局
    //xt_tv_unused 点击选中未使用的fragment
    //xt_tv_used 点击选中已使用的fragment
    //xt_tv_expired 点击选中已过期的fragment
    //xt_tv_unused_count 未使用代金券数量
    //xt_tv_used_count 已使用代金券数量
    //xt_tv_expired_count 已过期代金券数量
    private TextView tvUnused;
    private TextView tvUsed;
    private TextView tvExpired;
    private TextView tvUnusedCount;
    private TextView tvUsedCount;
    private TextView tvExpiredCount;
    /**
     * Kept as fields so that showFragment can hide all three on each switch.
     */
    private VoucherUnusedFragment voucherUnusedFragment;
    private VoucherUsedFragment voucherUsedFragment;
    private VoucherExpiredFragment voucherExpiredFragment;
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //view里显示的是代金券列表
        View view = inflater.inflate(getLayout("xt_fragment_voucher_list"), container, false);
        //初始化view
        initView(view);
        //初始化监听事件
        initListener();
        //初始化请求数据
        initData();

        return view;
    }


    private void initView(View view) {
        tvUnused = (TextView) view.findViewById(getId("xt_tv_unused"));
        // The unused tab starts selected to match the child that is shown first. Its text size
        // comes from the layout until setTextSizeAndSelect runs.
        tvUnused.setSelected(true);
        tvUsed = (TextView) view.findViewById(getId("xt_tv_used"));
        tvExpired = (TextView) view.findViewById(getId("xt_tv_expired"));
        tvUnusedCount = (TextView) view.findViewById(getId("xt_tv_unused_count"));
        tvUsedCount = (TextView) view.findViewById(getId("xt_tv_used_count"));
        tvExpiredCount = (TextView) view.findViewById(getId("xt_tv_expired_count"));
        manager = getChildFragmentManager();
        // After the fragment is re-created, the child manager still holds the children under their
        // tags. Reusing them avoids adding duplicates, and the unused list is shown again.
        voucherUnusedFragment = (VoucherUnusedFragment) manager.findFragmentByTag("xt_voucher_unused");
        if (voucherUnusedFragment != null) {
            voucherUsedFragment = (VoucherUsedFragment) manager.findFragmentByTag("xt_voucher_used");
            voucherExpiredFragment = (VoucherExpiredFragment) manager.findFragmentByTag("xt_voucher_expired");
            showFragment(voucherUnusedFragment);
            return;
        }
        voucherUnusedFragment = new VoucherUnusedFragment();
        voucherUsedFragment = new VoucherUsedFragment();
        voucherExpiredFragment = new VoucherExpiredFragment();

        FragmentTransaction transaction = manager.beginTransaction();
        // All three children are added to the same container in a single transaction, with only
        // the unused one visible. VoucherExpiredFragment requests its first page in onCreateView,
        // so it loads while hidden.
        transaction.add(getId("xt_voucher_ll"), voucherUnusedFragment, "xt_voucher_unused").show(voucherUnusedFragment);
        transaction.add(getId("xt_voucher_ll"), voucherUsedFragment, "xt_voucher_used").hide(voucherUsedFragment);
        transaction.add(getId("xt_voucher_ll"), voucherExpiredFragment, "xt_voucher_expired").hide(voucherExpiredFragment);
        transaction.commit();
    }

    /**
     * Each tab restyles the labels first and then switches the visible child.
     */
    private void initListener() {
        tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUnused);
                showFragment(voucherUnusedFragment);
            }
        });

        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUsed);
                showFragment(voucherUsedFragment);
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvExpired);
                showFragment(voucherExpiredFragment);
            }
        });
    }

    private void initData() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel == null || TextHelper.isEmpty(userModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userModel.getToken());
        // The reply arrives in onSuccess under the key "getMyVoucherNumber".
        HttpCom.POST(NetRequestURL.getMyVoucherNumber, this, map, "getMyVoucherNumber");
    }


    /**
     * 设置字体大小和选中状态
     */
    private void setTextSizeAndSelect(TextView textView) {
        // Resets all three labels to unselected at 12sp, then marks the chosen one selected at
        // 16sp. The result is correct whichever tab was active before.
        tvUnused.setSelected(false);
        tvUnused.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        tvUsed.setSelected(false);
        tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        tvExpired.setSelected(false);
        tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        textView.setSelected(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * 显示包含列表的fragment
     */
    private void showFragment(Fragment fragment) {
        // Hides all three children and then shows the target, so the method needs no record of
        // which child was visible.
        manager.beginTransaction()
                .hide(voucherUnusedFragment)
                .hide(voucherUsedFragment)
                .hide(voucherExpiredFragment)
                .show(fragment)
                .commit();
    }


    @Override
    public void onSuccess(String res, String key) {
        if (key.equals("getMyVoucherNumber")) {
            LogUtils.logerI(TAG, "代金券数量：" + res);
            try {
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // A positive not_total is shown in brackets; for example 5 becomes "(5)". A
                    // zero or missing value clears the label, and the used and expired counts are
                    // always cleared.
                    int not_total = jsonObject1.optInt("not_total");
                    if (not_total > 0) {
                        tvUnusedCount.setText("(" + not_total + ")");
                    } else {
                        tvUnusedCount.setText("");
                    }
                    tvUsedCount.setText("");
                    tvExpiredCount.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, key + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String key) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String key) {
    }
}
