/*
 * Phone-number and verification-code login form that passes each user action to a callback set by
 * the host. The login button sends the trimmed phone and code to PhoneLoginCallback, and the
 * send-code button sends the phone, the send-code view and type to GetVerificationCodeCallback, so
 * both setters must be called before those taps. initData fills the phone field from the saved
 * login record. The record icon toggles a dropdown of saved numbers, and tapping one fills the
 * field. The isShowPopwind flag tracks whether that dropdown is open and is cleared by the popup's
 * dismiss listener.
 */
package com.ixtalor.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.LoginPhoneListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 类型	登录
 * 描述： 登录（手机号码）
 */

public class PhoneLoginFragment extends XTBaseFragment {

    private Context mContext;

    private EditText xtEditPhone;  // 手机号码
    private ImageView xtRecordIcon; // 手机登录记录
    private EditText xtEditCode;
    private TextView xtSendCode;
    private TextView xtLogin;
    /**
     * Passed unchanged with every verification-code request. The two-argument constructor sets it,
     * and initData overwrites it when arguments are present.
     */
    private String type; // 标识
    private PopupWindow popWnd;
    private static final String KEY_TYPE = "type";  // 标识
    public ConfigUtils mConfig;
    private static String TAG = "PhoneLoginFragment";
    /**
     * True while the history dropdown counts as open; the icon click flips it, and onDismiss
     * clears it.
     */
    private boolean isShowPopwind = false;


    // 登录
    private PhoneLoginCallback mPhoneLoginCallback;
    // 获取验证码
    private GetVerificationCodeCallback mGetVerificationCodeCallback;


    /**
     * Empty constructor needed when the system re-creates the fragment. In that case mContext
     * comes from the attached activity and type comes only from the arguments.
     */
    public PhoneLoginFragment() {

    }

    /**
     * Context and type are kept only in fields, not in arguments, so they are not carried over
     * when the system re-creates the fragment.
     */
    @SuppressLint("ValidFragment")
    public PhoneLoginFragment(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("ResourceType") View view = inflater.inflate(getLayout("xt_fragment_phone_login"), container, false);

        // Uses mContext from the constructor. After a re-creation through the empty constructor it
        // falls back to the attached activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        mConfig = new ConfigUtils(mContext);

        // 初始化控件
        initView(view);
        // 初始化监听者
        initListener();
        // 初始化数据
        initData();

        return view;
    }

    // 初始化控件
    private void initView(View view) {

        xtEditPhone = (EditText) view.findViewById(getId("xt_edit_phone"));
        xtRecordIcon = (ImageView) view.findViewById(getId("xt_rl_record_icon"));
        xtEditCode = (EditText) view.findViewById(getId("xt_edit_verification_code"));
        xtSendCode = (TextView) view.findViewById(getId("xt_send_code"));
        xtLogin = (TextView) view.findViewById(getId("xt_tv_login"));
    }

    // 初始化监听者
    private void initListener() {

        // 登录
        xtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = xtEditPhone.getText().toString().trim();
                String code = xtEditCode.getText().toString().trim();
                // Input is only trimmed here; the phone and code are not checked, so they reach
                // the callback even when empty.
                mPhoneLoginCallback.phoneLoglin(phone, code);

            }
        });

        // 获取验证码
        xtSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = xtEditPhone.getText().toString().trim();
                // The first argument is an empty string, and the send-code TextView itself is
                // handed over together with type.
                mGetVerificationCodeCallback.verificationCodeCallback("", phone, xtSendCode, type);
            }
        });

        // 查看登录记录
        xtRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "查看手机号登录历史记录");
                // When a list tap closes the popup, onDismiss has already cleared the flag, so the
                // next icon tap opens the popup instead of trying to close it.
                if (isShowPopwind) { // 显示
                    // 隐藏
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                } else { // 隐藏
                    showPopWind(); // 弹窗
                    isShowPopwind = true;
                }
            }
        });


    }

    // 初始化数据
    private void initData() {
        // A type argument, when present, overrides the type given to the constructor.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        List<String> phoneLoginRecord = Utils.getPhoneLoginRecord(mConfig);
        if (phoneLoginRecord != null && phoneLoginRecord.size() > 0) {
            // Reversed so that index 0 is the last-stored entry; for example, a record of [a, b,
            // c] becomes [c, b, a] and c is filled in.
            Collections.reverse(phoneLoginRecord);
            String s = phoneLoginRecord.get(0);
            if (!TextHelper.isEmpty(s)) {
                xtEditPhone.setText(s);
            }
        }
    }

    public void setPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
        this.mPhoneLoginCallback = mPhoneLoginCallback;
    }

    public void setGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    /**
     * 手机号码历史记录
     */
    private void showPopWind() {

        // The popup and its list are built anew on each open, so numbers saved since the last open
        // also appear.
        View popWind = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = (ListView) popWind.findViewById(getId("list"));
        setUserIDList(listView);// 设置用户列表

        // 手机号码id的父控件
        LinearLayout parent = (LinearLayout) xtEditPhone.getParent();

        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(popWind);

        // The popup is as wide as the row that holds the phone field and is anchored 10 pixels
        // below that row.
        popWnd.setWidth(parent.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());

        // 显示数据
        popWnd.showAsDropDown(parent, 0, 10);
        //弹窗关闭时重置显示状态
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
            }
        });

    }

    /**
     * 设置 手机号登录记录
     *
     * @param listView
     */
    private void setUserIDList(ListView listView) {


        // Read and reversed the same way as in initData, so the last-stored number comes first and
        // click positions index this reversed list. With no saved numbers the list gets no
        // adapter.
        final List<String> loginRecord = Utils.getPhoneLoginRecord(mConfig);
        if (loginRecord != null && loginRecord.size() > 0) {

            Collections.reverse(loginRecord);
            LoginPhoneListAdapter loginRecordAdapter = new LoginPhoneListAdapter(mContext, loginRecord);
            listView.setAdapter(loginRecordAdapter);// 手机登录记录
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String userID = loginRecord.get(position);
                    xtEditPhone.setText(userID);
                    popWnd.dismiss();
                }
            });
        }

    }

    // 隐藏弹窗
    public void dismissPopWnd() {
        // Lets the host close the dropdown; it does nothing when no popup has been created yet.
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }


}
