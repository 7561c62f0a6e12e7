/*
 * Hosts the steps for setting or changing a security password as fragments swapped into one
 * container. The boolean intent extra "flag" picks the start: true shows the change-password title
 * and SetLevel2PwdThreeFragment, and false shows the set-password title and
 * SetLevel2PwdFirstFragment. setNumberPages later replaces the step, and the public fields with
 * their getters and setters hold values carried between the steps.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.SetLevel2PwdFirstFragment;
import com.ixtalor.paysdk.fragment.SetLevel2PwdThreeFragment;
import com.ixtalor.paysdk.fragment.SetLevel2PwdTwoFragment;

/**
 * 设置安全密码的Activity 化整为零，部分代码也可以用于修改安全密码的操作
 */
public class SetLevel2PwdActivity extends XTBaseActivity {

	private static final String	TAG	= "SetLevel2PwdActivity";
	/**
	 * Each of these values stays null until it is set.
	 */
	public String				code;
	public String				phone;
	public String				tokens;
	/**
	 * Set in onCreate. setNumberPages relies on it, so that method must not run before onCreate.
	 */
	private FragmentManager		manager;
	private FragmentTransaction	transaction;
	private LinearLayout		ll_back;
	private TextView			xt_tv_title;
	private boolean				flag;
	public AccountActivity		accountContext;
	public String				level2pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("xt_activity_set_level2_pwd"));
		ll_back = (LinearLayout) findViewById(getId("ll_back"));
		xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));

		flag = getIntent().getBooleanExtra("flag", false);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back calls a static method of AccountActivity instead of finishing this
				// activity.
				AccountActivity.hideFrameLayout();
			}
		});

		if (flag) {
			xt_tv_title.setText("修改安全密码");
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(getId("frameLayout_set_level2_pwd"),
					new SetLevel2PwdThreeFragment());
			transaction.commit();
		} else {
			xt_tv_title.setText("设置安全密码");
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(getId("frameLayout_set_level2_pwd"),
					new SetLevel2PwdFirstFragment());
			transaction.commit();
		}
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTokens() {
		return tokens;
	}

	public void setTokens(String tokens) {
		this.tokens = tokens;
	}

	// 设置页数
	public void setNumberPages(int i) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the swap so that it does not stay open over the next step.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		FragmentTransaction transaction = manager.beginTransaction();
		// A value of 0 shows the first step and 1 shows the second. Any other value commits an
		// empty transaction, and the current fragment stays.
		switch (i) {
		case 0:
			transaction.replace(getId("frameLayout_set_level2_pwd"),
					new SetLevel2PwdFirstFragment());
			break;
		case 1:
			transaction.replace(getId("frameLayout_set_level2_pwd"),
					new SetLevel2PwdTwoFragment());
			break;

		default:
			break;
		}
		transaction.commit();
	}
}
