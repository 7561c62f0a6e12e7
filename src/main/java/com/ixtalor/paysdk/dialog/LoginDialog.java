/*
 * Hosts three switchable pages in one dialog: phone-code login, password login and one-key
 * registration, each a child fragment in the same container. Builder.show creates the dialog, puts
 * an optional page type into its arguments, and copies four callbacks and one click listener onto
 * it. onCreateView then reads the type, wires the three tab labels through initTable, and builds
 * the pages in initFragment, passing each page the handlers it needs. The login_type setting read
 * from mConfig decides which login page and tab start active. The tab clicks keep the highlighted
 * label and the visible page in step.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.fragment.OneKeyRegisterFragment;
import com.ixtalor.paysdk.fragment.PhoneLoginFragment;
import com.ixtalor.paysdk.fragment.PwdLoginFragment;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * 登录对话框
 */
@SuppressLint("ValidFragment")
public class LoginDialog extends XTBaseDialog {
    private TextView xtPhoneLogin;
    private TextView xtPwdLogin;
    private TextView xtOneKeyRegister;
    private PhoneLoginFragment phoneLoginFragment;
    private PwdLoginFragment pwdLoginFragment;
    private OneKeyRegisterFragment oneKeyRegisterFragment;
    /**
     * Passed to each page's constructor. With the no-argument constructor it stays null until
     * onCreateView falls back to the host activity.
     */
    private Context mContext;
    // bundle 中传递 type 的键
    private static final String KEY_TYPE = "type";
    // 指定显示默认页面
    private String type;
    /**
     * These handlers are stored by the setters below and read only in initFragment, so they must
     * be set before onCreateView runs. A setter called later does not reach pages that are already
     * built.
     */
    private PlatforLoginCallback mLoginCallback;
    private View.OnClickListener mForgmentPwdClick;
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private PhoneLoginCallback mPhoneLoginCallback;
    private static final String TAG = "LoginDialog";

    public LoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public LoginDialog(Context context) {
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_login"), container, false);
        xtPhoneLogin = view.findViewById(getId("xt_phone_login"));
        xtPwdLogin = view.findViewById(getId("xt_pwd_login"));
        xtOneKeyRegister = view.findViewById(getId("xt_one_key_register"));
        // setType stores a CharSequence that is read back here with getString, so a String passed
        // to the builder arrives unchanged. Without arguments, type stays null and the phone page
        // receives null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
        }

        // initTable needs only the three labels found above. Its click handlers use the page
        // fields, which initFragment fills before any click can arrive.
        initTable();
        // This must happen before initFragment, because every page is constructed with mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        initFragment();

        // No key listener is installed in this dialog, so neither back nor an outside touch closes
        // it. It closes only through a dismiss call.
        setCancelable(false);
        return view;
    }

    /**
     * 将三个页面 作为 fragment 引入 LoginDialog 中
     */
    private void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The page type from the arguments goes only to the phone login page; the other two pages
        // receive just the Context.
        phoneLoginFragment = new PhoneLoginFragment(mContext, type);
        phoneLoginFragment.setGetVerificationCodeCallback(mGetVerificationCodeCallback);
        phoneLoginFragment.setPhoneLoginCallback(mPhoneLoginCallback);
        pwdLoginFragment = new PwdLoginFragment(mContext);
        pwdLoginFragment.setForgmentPwdClick(mForgmentPwdClick);
        pwdLoginFragment.setLoginCallback(mLoginCallback);
        oneKeyRegisterFragment = new OneKeyRegisterFragment(mContext);
        oneKeyRegisterFragment.setPlatforRegisterListener(mPlatforRegisterCallback);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the same login_type value as initTable to choose the starting page.
        // login_type_phone, also the default when the setting is absent, shows the phone page and
        // adds the password page hidden; login_type_pwd does the reverse. Any other value adds
        // neither login page.
        String loginType = mConfig.getString("login_type", "login_type_phone");
        switch (loginType) {
            case "login_type_phone":
                transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).show(phoneLoginFragment);
                transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).hide(pwdLoginFragment);
                break;
            case "login_type_pwd":
                transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).hide(phoneLoginFragment);
                transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).show(pwdLoginFragment);
                break;
            default:
                break;
        }

        // The registration page is added hidden regardless of login_type. Because all pages stay
        // added, switching tabs needs only hide and show, and each page keeps its views and typed
        // input while hidden.
        transaction.add(getId("xt_login_frame_layout"), oneKeyRegisterFragment).hide(oneKeyRegisterFragment);
        transaction.commit();
    }

    /**
     * Highlights the tab that matches login_type and installs the tab click handlers. An unknown
     * login_type leaves every tab at its layout default until the first click.
     */
    private void initTable() {
        String loginType = mConfig.getString("login_type", "login_type_phone");
        switch (loginType) {
            case "login_type_phone":
                setTextSizeAndSelect(xtPhoneLogin);
                break;
            case "login_type_pwd":
                setTextSizeAndSelect(xtPwdLogin);
                break;
            default:
                break;
        }
        // Each tab click first calls dismissPopWnd on the page or pages being left, then moves the
        // highlight and switches the visible page. The phone tab dismisses only the password
        // page's popup, the password tab only the phone page's, and the registration tab both.
        xtPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPhoneLogin);
                showFragment(phoneLoginFragment);
            }
        });

        xtPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPwdLogin);
                showFragment(pwdLoginFragment);
            }
        });

        xtOneKeyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneLoginFragment.dismissPopWnd();
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtOneKeyRegister);
                showFragment(oneKeyRegisterFragment);
            }
        });
    }

    /**
     * Resets all three labels to unselected at 12sp before marking the chosen one selected at
     * 16sp, so exactly one tab is highlighted whatever the previous state. selectText is expected
     * to be one of the three labels.
     */
    public void setTextSizeAndSelect(TextView selectText) {
        xtPhoneLogin.setSelected(false);
        xtPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        xtPwdLogin.setSelected(false);
        xtPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        xtOneKeyRegister.setSelected(false);
        xtOneKeyRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        selectText.setSelected(true);
        selectText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * 三个页面切换方法
     */
    private void showFragment(Fragment fragment) {
        // Hides all three pages and shows the target in a single transaction, so the switch
        // applies at once and the target can be the page already visible.
        getChildFragmentManager().beginTransaction()
                .hide(phoneLoginFragment).hide(pwdLoginFragment).hide(oneKeyRegisterFragment)
                .show(fragment)
                .commit();
    }


    public void setMLoginCallback(PlatforLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setMForgmentPwdClick(View.OnClickListener mForgmentPwdClick) {
        this.mForgmentPwdClick = mForgmentPwdClick;
    }

    public void setMPlatforRegisterCallback(PlatforRegisterCallback mPlatforRegisterCallback) {
        this.mPlatforRegisterCallback = mPlatforRegisterCallback;
    }

    public void setMGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    public void setMPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
        this.mPhoneLoginCallback = mPhoneLoginCallback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set here, before the dialog is created, so that it takes effect.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();//用于获取屏幕的宽高像素
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        int screen_x = point.x;//屏幕宽
        int screen_y = point.y;//屏幕高
        float size_x;
        // Only the width is set; the height comes from the layout and style. On a 1920x1080
        // landscape display the width is 1080*0.82*1.1 = 974 px. On a 1080x1920 portrait display
        // it is 1080*0.888 = 959 px. Both branches use the shorter side.
        if (screen_x >= screen_y) {
            //宽 >= 高，横屏
            size_x = 0.82f;
            //对话框宽
            window.getAttributes().width = (int) (point.y * size_x * 1.1);
        } else {
            //宽 < 高，竖屏
            size_x = 0.888f;
            window.getAttributes().width = (int) (point.x * size_x);
        }
        window.setGravity(Gravity.CENTER);//对话框居中显示
        // Called after the width is written because the base onStart shows the dialog using these
        // attributes.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static class Builder {
        /**
         * One Bundle serves every dialog this builder creates, so a type set once applies to each
         * later show from the same builder.
         */
        private Bundle mmBundle = new Bundle();
        private PlatforLoginCallback mmLoginCallback;
        private View.OnClickListener mmForgmentPwdClick;
        private PlatforRegisterCallback mmPlatforRegisterCallback;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private PhoneLoginCallback mmPhoneLoginCallback;


        /**
         * 设置显示页面类型
         */
        public Builder setType(CharSequence type) {
            // Stored in the arguments under KEY_TYPE, so it survives the system recreating the
            // dialog. The callbacks do not, because they are plain fields.
            this.mmBundle.putCharSequence(KEY_TYPE, type);
            return this;
        }


        public Builder setLoginCallback(PlatforLoginCallback loginCallback) {
            this.mmLoginCallback = loginCallback;
            return this;
        }


        public Builder setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
            this.mmForgmentPwdClick = forgmentPwdClick;
            return this;
        }


        public Builder setPlatforRegisterCallback(PlatforRegisterCallback platforRegisterCallback) {
            this.mmPlatforRegisterCallback = platforRegisterCallback;
            return this;
        }

        public Builder setGetVerificationCodeCallback(GetVerificationCodeCallback getVerificationCodeCallback) {
            this.mmGetVerificationCodeCallback = getVerificationCodeCallback;
            return this;
        }

        public Builder setPhoneLoginCallback(PhoneLoginCallback phoneLoginCallback) {
            this.mmPhoneLoginCallback = phoneLoginCallback;
            return this;
        }


        /**
         * Copies every stored handler onto the new dialog, including nulls for any that were never
         * set. The arguments are attached here, before the dialog is added.
         */
        private LoginDialog create(Context context) {
            final LoginDialog dialog = new LoginDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setMLoginCallback(mmLoginCallback);
            dialog.setMForgmentPwdClick(mmForgmentPwdClick);
            dialog.setMPlatforRegisterCallback(mmPlatforRegisterCallback);
            dialog.setMGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setMPhoneLoginCallback(mmPhoneLoginCallback);

            return dialog;
        }


        /**
         * Returns null and shows nothing when fragmentManager is null. Otherwise the dialog is
         * added without a container under the tag LoginDialog. It is committed allowing state
         * loss, so a call made after the host saved its state still goes through but may not
         * survive a restore.
         */
        public LoginDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            LoginDialog dialog = this.create(context);
            LogUtils.d(TAG, "show LoginDialog.");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
