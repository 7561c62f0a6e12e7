/*
 * Hosts three coupon tabs (unused, used, expired) that switch child fragments inside one
 * container, and fetches the coupon counts shown beside the tabs. onCreateView runs initView,
 * initListener and initData in that order. initView finds the views and creates or recovers the
 * three children. Tab clicks restyle the tabs through setTextSizeAndSelect and swap the visible
 * child through showFragment. initData posts the login token, and onSuccess fills the count
 * labels. The manager and the three child fields are shared by initView and showFragment.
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

public class CouponListFragment extends XTBaseFragment implements NetWorkCallback {

	private static String TAG = "CouponListFragment";
	
	private TextView tvUnused;
	private TextView tvUsed;
	private TextView tvExpired;

	private TextView tvUnusedCount;
	private TextView tvUsedCount;
	private TextView tvExpiredCount;

	// 未使用
	private CouponUnusedFragment couponUnusedFragment;
	// 已使用
	private CouponUsedFragment couponUsedFragment;
	// 已过期
	private CouponExpiredFragment couponExpiredFragment;
	/**
	 * Child fragment manager set in initView; showFragment uses it, so no tab click may run before
	 * initView.
	 */
	private FragmentManager manager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_fragment_coupon_list"), container, false);
		// Order matters: initListener attaches to the TextViews found by initView, and its
		// handlers call showFragment, which needs manager and the child fields.
		initView(view);
		initListener();
		initData();
		return view;
	}

	/**
	 * 初始化界面
	 * @param view
	 */
	private void initView(View view)
	{
		tvUnused = (TextView)view.findViewById(getId("xt_tv_unused"));
		// The unused tab starts selected to match the unused child that initView shows first.
		tvUnused.setSelected(true);
		tvUsed = (TextView)view.findViewById(getId("xt_tv_used"));
		tvExpired = (TextView)view.findViewById(getId("xt_tv_expired"));

		tvUnusedCount = (TextView)view.findViewById(getId("xt_tv_unused_count"));
		tvUsedCount = (TextView)view.findViewById(getId("xt_tv_used_count"));
		tvExpiredCount = (TextView)view.findViewById(getId("xt_tv_expired_count"));

		couponUnusedFragment = new CouponUnusedFragment();
		couponUsedFragment = new CouponUsedFragment();
		couponExpiredFragment = new CouponExpiredFragment();
		
		manager = getChildFragmentManager();
		// After recreation the child fragment manager restores the children it held; the three are
		// only ever added together, so finding the unused tag means all three exist and are reused
		// instead of being added again.
		if (manager.findFragmentByTag("xt_coupon_unused") != null) {
			couponUnusedFragment = (CouponUnusedFragment) manager.findFragmentByTag("xt_coupon_unused");
			couponUsedFragment = (CouponUsedFragment) manager.findFragmentByTag("xt_coupon_used");
			couponExpiredFragment = (CouponExpiredFragment) manager.findFragmentByTag("xt_coupon_expired");
			// The recovered children are brought back to the unused tab, and the return skips the
			// add transaction.
			showFragment(couponUnusedFragment);
			return;
		}
		// All three children are added once to the same container with only the unused one
		// visible, so switching tabs just toggles visibility and each child keeps its view and
		// loaded data.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(getId("xt_coupon_ll"), couponUnusedFragment, "xt_coupon_unused")
				   .show(couponUnusedFragment);
		transaction.add(getId("xt_coupon_ll"), couponUsedFragment, "xt_coupon_used")
			.hide(couponUsedFragment);
		transaction.add(getId("xt_coupon_ll"), couponExpiredFragment, "xt_coupon_expired")
			.hide(couponExpiredFragment);
		transaction.commit();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener()
	{
		tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setTextSizeAndSelect(tvUnused);
            	showFragment(couponUnusedFragment);
            }
        });
		
		tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setTextSizeAndSelect(tvUsed);
            	showFragment(couponUsedFragment);
            }
        });
		
		tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setTextSizeAndSelect(tvExpired);
            	showFragment(couponExpiredFragment);
            }
        });
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		LoginUserModel userModel = LoginUserModel.getInstance();
		if(userModel != null && !TextHelper.isEmpty(userModel.getToken()))
		{
			// The token is the only parameter; the reply comes back to onSuccess tagged
			// "getMyCouponNumber".
			Map<String,String> map = new HashMap<String,String>();
			map.put("token", userModel.getToken());
			HttpCom.POST(NetRequestURL.getMyCouponNumber, this, 
					map, "getMyCouponNumber");
		}else
		{
			// Without a token no request is sent, so the count labels keep their layout text.
			ToastUtil.show(getActivity(), "请先登录");
		}
	}
	
	// 设置选中和未选中时的大小
	private void setTextSizeAndSelect(TextView select){
		// Every tab is reset to unselected at 12sp, then the chosen one is marked at 16sp, so
		// exactly one tab is selected; clicking "used" leaves used at 16sp and the other two at
		// 12sp.
		tvUnused.setSelected(false);
		tvUnused.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		tvUsed.setSelected(false);
		tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		tvExpired.setSelected(false);
		tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		select.setSelected(true);
		select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
	
	private void showFragment(Fragment fragment)
	{
		// Hiding all three before showing the target means the previously visible child need not
		// be tracked.
		manager.beginTransaction()
			   .hide(couponUnusedFragment).hide(couponUsedFragment)
			   .hide(couponExpiredFragment)
			   .show(fragment)
			   .commit();
	}

	@Override
	public void onSuccess(String result, String type) {
		// 获取优惠券的数量
		if(type.equals("getMyCouponNumber")){
			LogUtils.logerI(TAG, "优惠券数量："+result);
			try {
				JSONObject jsonObject  = new JSONObject(result);
				// Only code 1 updates the labels; any other code leaves them unchanged.
				if (jsonObject.optInt("code") == 1) {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					int not_total = dataObject.optInt("not_total");
					// For example, not_total 3 shows "(3)", while 0 or a missing key (optInt
					// returns 0) clears the label.
					if(not_total > 0){
						tvUnusedCount.setText("(" + not_total + ")");
					}else {
						tvUnusedCount.setText("");
					}
					// The used and expired counts are cleared on every code-1 reply; nothing in
					// the response fills them.
					tvUsedCount.setText("");
					tvExpiredCount.setText("");
					
				}else{
					
				}
			} catch (JSONException e) {
				// A parse error is only logged, and the labels keep their previous text.
				e.printStackTrace();
				LogUtils.e(TAG, type + ":数据解析异常");
			}
		}
	}

	/**
	 * Network failures and cancellations leave the count labels as they were.
	 */
	@Override
	public void onFailure(String result, String type) {
		
	}

	@Override
	public void onCancelled(Callback.CancelledException cex, String type) {
		
	}
}
