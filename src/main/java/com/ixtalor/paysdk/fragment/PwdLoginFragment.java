/*
 * Shows an account-and-password login form, fills the account from the saved login records, and
 * hands the entered credentials to a callback supplied from outside. onCreateView resolves the
 * context, builds ConfigUtils from it, then binds views, attaches listeners and loads the record,
 * in that order because the listeners and initData use the bound views and initData needs mConfig.
 * The history icon toggles a PopupWindow that lists the stored records, and picking one fills the
 * account field. Login and forgot-password taps go to objects set through setLoginCallback and
 * setForgmentPwdClick, which are read only at click time.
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

import com.ixtalor.paysdk.adapter.LoginListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 密码登陆界面
 */
public class PwdLoginFragment extends XTBaseFragment {
    private static String TAG = "PwdLoginFragment";

    private Context mContext;

    //账号，密码
    private EditText xtEditAccount, xtEditPassword;

    //历史登录账户显示
    private ImageView xtRecordIcon;

    //密码显示图标
    private ImageView xtLookPwdIcon;

    //账号密码规则说明
    private TextView xtPwdRule;

    //忘记密码
    private TextView xtForgetPassword;

    //登录按钮
    private TextView xtLogin;

    /**
     * Whether the history popup is taken to be open: set when it is shown, cleared by the icon
     * toggle and by the popup's dismiss listener, so a dismissal from outside still lets the next
     * icon tap open the list again.
     */
    private boolean isShowPopwind = false;

    public ConfigUtils mConfig;

    private PlatforLoginCallback mLoginCallback;

    /**
     * 历史记录窗口
     */
    private PopupWindow popWnd;

    /**
     * This constructor sets mContext directly; a fragment recreated by the system through the
     * empty constructor takes the attached activity as mContext in onCreateView instead.
     */
    @SuppressLint("ValidFragment")
    public PwdLoginFragment(Context context) {
        mContext = context;
    }

    public PwdLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_pwd_login"), container, false);
        // Falls back to the host activity when the no-argument constructor was used, so
        // ConfigUtils and the later popup and icon lookups have a context.
        if (mContext == null)
            mContext = getActivity();
        mConfig = new ConfigUtils(mContext);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {

        //账号，密码
        xtEditAccount = view.findViewById(getId("xt_edit_account"));
        xtRecordIcon = view.findViewById(getId("xt_rl_record_icon"));
        xtEditPassword = view.findViewById(getId("xt_edit_password"));
        xtLookPwdIcon = view.findViewById(getId("xt_rl_look_pwd_icon"));
        xtPwdRule = view.findViewById(getId("xt_pwd_rule"));
        xtForgetPassword = view.findViewById(getId("xt_forget_password"));
        xtLogin = view.findViewById(getId("xt_tv_login"));

    }

    private void initListener() {
        //历史记录记录按钮
        xtRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "查看历史登录账号记录");
                // The icon acts as a toggle driven by the flag: the first tap opens the list, the
                // next tap closes it. For example, open then tap gives dismiss plus false, and a
                // third tap opens a fresh popup.
                if (isShowPopwind) {
                    if (popWnd != null)
                        popWnd.dismiss();
                    isShowPopwind = false;
                } else {
                    showPopWind();
                    isShowPopwind = true;
                }
            }
        });

        //密码显示隐藏图标
        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(xtEditPassword);
            }
        });


        //登录按钮
        xtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so spaces at either end of a typed password are dropped
                // before platformLogin is called; the third argument is always false from this
                // form.
                String account = xtEditAccount.getText().toString().trim();
                String password = xtEditPassword.getText().toString().trim();
                mLoginCallback.platformLogin(account, password, false);
            }
        });

        //忘记密码按钮
        xtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForgmentPwdClick.onClick(v);
            }
        });

    }

    private View.OnClickListener mForgmentPwdClick;

    private void initData() {
        //初始化是要去拿到注册表里面的信息
        Map<String, String> record = Utils.getLoginRecord(mConfig);
        String account;
        String password;

        // With no saved record, both fields keep whatever the layout gave them.
        if (record == null || record.isEmpty())
            return;

        // Takes the first key the map's iterator yields; which account that is depends on the map
        // Utils returns. With a single saved account it is that account.
        account = record.keySet().iterator().next();
        password = record.get(account);

        if (!TextHelper.isEmpty(account))
            xtEditAccount.setText(account);
        // The stored password only decides whether the field is touched; the field is then set to
        // empty text, not to the stored value.
        if (!TextHelper.isEmpty(password))
            xtEditPassword.setText("");
    }

    public void setLoginCallback(PlatforLoginCallback callback) {
        this.mLoginCallback = callback;
    }

    public void setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
        mForgmentPwdClick = forgmentPwdClick;
    }

    private void showPopWind() {
        View contentView = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);

        ListView listView = (ListView) contentView.findViewById(getId("list"));

        setUserIDList(listView);
        // The account field's parent is cast to LinearLayout; the popup takes that parent's width
        // at the moment of opening and drops 10 pixels below it.
        LinearLayout parent = (LinearLayout) xtEditAccount.getParent();
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(contentView);
        //设置popWindow的宽
        popWnd.setWidth(parent.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());

        //在parent的底部显示出来
        popWnd.showAsDropDown(parent, 0, 10);
        // Clearing the flag here keeps it in step when the popup closes by an item pick or by
        // dismissPopWnd rather than by the icon.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
            }
        });
    }

    private void setUserIDList(ListView listView) {
        // Records are read again on every opening, so the list shows what is stored at that
        // moment; a null map gives an empty list and an empty popup.
        Map<String, String> records = Utils.getLoginRecord(mConfig);
        final List<UserInfoListBean> list = new ArrayList<>();
        //对list数据进行初始化
        if (records != null) {
            for (String key : records.keySet()) {
                UserInfoListBean infoBean = new UserInfoListBean();
                infoBean.setUsername(key);
                infoBean.setPassword(records.get(key));
                list.add(infoBean);
            }
        }


        LoginListAdapter adapter = new LoginListAdapter(mContext, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes this same list the adapter was built from, so row and entry
                // match. Picking an entry writes only the account and clears the password field.
                UserInfoListBean infoBean = list.get(position);
                String user = infoBean.getUsername();
                String password = infoBean.getPassword();

                xtEditAccount.setText(user);
                xtEditPassword.setText("");
                popWnd.dismiss();
            }
        });
    }

    /**
     * 密码明文与密文切换
     */
    private void setPasswordEye(EditText et) {
        //设置密码可见/不可见
        if (et.getInputType() == 0x00000091) {
            et.setInputType(0x00000081);//密码不可见
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            et.setInputType(0x00000091);//密码可见
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Puts the cursor after the last character after the type change, for example at 6 for a
        // six-character password.
        et.setSelection(et.getText().toString().length());
    }

    /**
     * Lets the host close the history popup; it does nothing if the popup was never opened. The
     * dismiss listener then clears isShowPopwind.
     */
    public void dismissPopWnd() {
        if (popWnd != null)
            popWnd.dismiss();
    }

}
