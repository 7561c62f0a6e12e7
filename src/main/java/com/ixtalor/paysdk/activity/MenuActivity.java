/*
 * Hosts the floating menu: a five-tab radio group whose selected tab embeds another activity's
 * decor view in a FrameLayout, using a LocalActivityManager. The account tab is embedded at
 * creation, and each tab change clears the frame and starts the matching activity under its own
 * id. The host's lifecycle calls are forwarded to the manager, and activity results go to the
 * embedded account screen. The menu registers with SetRedDotCallbackGameManager at creation and
 * unregisters on destroy. setRedBall posts the login token and turns the small dots on the message
 * and game tabs on or off; the refresh callback runs it again.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.MCenterRadioButton;
import com.ixtalor.paysdk.wallet.WalletActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MenuActivity extends XTBaseActivity implements SetRedDotGameCallback {

    private RadioGroup radioGroup;
    private MCenterRadioButton rbAccount, rbMessage, rbGame, rbWaiter, rbWelfare;
    private FrameLayout frameLayout;
    /**
     * In single mode the manager keeps only one embedded activity running at a time. It owns the
     * embedded activities' lifecycles, so every dispatch call below must follow the host's own
     * lifecycle.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private TextView tvNickname;
    private View viewCloseMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /**
         * 设置为全屏无标题
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before content is set, so the no-title and fullscreen
        // calls above have to stay before this line.
        setContentView(getLayout("xt_activity_menu"));

        // 设置activity进入退出动画效果平移
        overridePendingTransition(getAnim("xt_activity_open"), getAnim("xt_activity_close_right"));

        initView();

        // Registers before the first red dot request. onDestroy removes the registration, so a
        // finished menu is not called back.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);

        // dispatchCreate must run before the first startActivity. The account screen is embedded
        // under "Module1", the same id its tab uses, so selecting that tab targets the same slot.
        localActivityManager.dispatchCreate(savedInstanceState);
        frameLayout.removeAllViews();
        final Intent intent = new Intent(MenuActivity.this, AccountActivity.class);
        frameLayout.addView(localActivityManager.startActivity("Module1", intent).getDecorView());

        // On API 21 and up, the navigation bar is made transparent (color 0), and the
        // light-navigation flag asks for dark navigation icons.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.setNavigationBarColor(0);
            int option = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(option);
        }

        // The first red dot fetch. Later refreshes come through setOnUpateGameRefresh.
        setRedBall();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results come back to the host, not to the embedded screen, so they are passed to
        // whichever activity the manager currently holds. That activity is treated as
        // AccountActivity.
        AccountActivity bindingPhoneActivity = (AccountActivity) this.localActivityManager.getCurrentActivity();
        bindingPhoneActivity.handleActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(getId("xt_rg_menu"));
        rbAccount = (MCenterRadioButton) findViewById(getId("xt_rb_account"));
        rbMessage = (MCenterRadioButton) findViewById(getId("xt_rb_message"));
        rbGame = (MCenterRadioButton) findViewById(getId("xt_rb_game"));
        rbWelfare = (MCenterRadioButton) findViewById(getId("xt_rb_welfare"));
        rbWaiter = (MCenterRadioButton) findViewById(getId("xt_rb_waiter"));
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_menu"));
        tvNickname = (TextView) findViewById(getId("xt_tv_nick_name"));
        viewCloseMenu = findViewById(getId("view_close_menu"));
        // 获取屏幕方向
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        // Tab heights are a fifth of the window height in landscape and a fifth of the window
        // width in portrait. Any other orientation value leaves the heights from the layout.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            setRLHeightHorizontal(rbAccount);
            setRLHeightHorizontal(rbMessage);
            setRLHeightHorizontal(rbGame);
            setRLHeightHorizontal(rbWaiter);
            setRLHeightHorizontal(rbWelfare);
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setRLHeightVertical(rbAccount);
            setRLHeightVertical(rbMessage);
            setRLHeightVertical(rbGame);
            setRLHeightVertical(rbWaiter);
            setRLHeightVertical(rbWelfare);
        }

        // Tapping the area outside the menu closes it, with the exit animation set in finish.
        viewCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each branch clears the frame, then embeds the tab's activity under a fixed id from
        // Module1 to Module5. Every tab except account first calls WalletActivity.dismissPopwind.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == getId("xt_rb_account")) {
                    frameLayout.removeAllViews();
                    Intent intent = new Intent(MenuActivity.this, AccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module1", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_message")) {
                    frameLayout.removeAllViews();
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, MessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module2", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_game")) {
                    frameLayout.removeAllViews();
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, GameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module3", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_waiter")) {
                    frameLayout.removeAllViews();
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, CustomerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module4", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_welfare")) {
                    frameLayout.removeAllViews();
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, WelfareActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module5", intent).getDecorView());
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation must be set after super.finish to apply to this activity's closing
        // transition.
        overridePendingTransition(0, getAnim("xt_activity_close"));//设置activity退出动画效果
    }
    private void setRLHeightVertical(MCenterRadioButton relativeLayout) {
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams(); //取控件当前的布局参数
        // For example, a 1080-pixel-wide portrait window gives each tab a height of 1080/5 = 216
        // pixels. Integer division drops any remainder.
        params.height = Utils.getWindowWidth(MenuActivity.this)/5; // 控件的高设为屏幕宽度的五分之一
        Log.e("params.heightVertical", "" + Utils.getWindowWidth(MenuActivity.this) / 5);
        relativeLayout.setLayoutParams(params); // 使设置好的布局参数应用到控件
    }

    private void setRLHeightHorizontal(MCenterRadioButton relativeLayout) {
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams(); //取控件当前的布局参数
        // For example, a landscape window 1080 pixels high gives each tab 216 pixels.
        params.height = Utils.getWindowHeight(MenuActivity.this)/5; // 控件的高设为屏幕高度的五分之一
        Log.e("params.heightHorizontal", "" + Utils.getWindowWidth(MenuActivity.this) / 5);
        relativeLayout.setLayoutParams(params); // 使设置好的布局参数应用到控件
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume, pause, stop, and destroy are each forwarded to the manager, so the embedded tab
        // follows the menu's state.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activities are finishing along with
        // the host.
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
        // Unregisters before the embedded activities are destroyed, so the manager stops calling
        // back into this menu.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * 隐藏底部虚拟按钮
     */
    private void hideSystemNavigationBar(){
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides both the status and navigation bars. A swipe shows them
            // briefly, and they hide again on their own.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * @Description: 显示红点
     */
    private void setRedBall() {
        // Sends only the token. The "getRedBallMenu" tag routes the reply to the branch in
        // onSuccess.
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo != null) {
            String token = userInfo.getToken();
            HashMap<String, String> dotMap = new HashMap<>();
            dotMap.put("token", token);
            HttpCom.POST(NetRequestURL.getRedBall, netWorkCallback, dotMap, "getRedBallMenu");
        }
    }
    /**
     * @Description: 接口回调
     */
    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            if (flag.equals("getRedBallMenu")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // Reads the two flags from the data object. A value of 1 shows the tab's dot;
                    // 0, any other value, or a missing key (optInt returns 0) hides it.
                    int tidings = jsonData.optInt("tidings");
                    int gamedraw = jsonData.optInt("gamedraw");

                    if (tidings == 1) {
                        rbMessage.setShowSmallDot(true);
                    } else {
                        rbMessage.setShowSmallDot(false);
                    }
                    if (gamedraw == 1) {
                        rbGame.setShowSmallDot(true);
                    } else {
                        rbGame.setShowSmallDot(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // On failure or cancellation, the dots keep their previous state.
        @Override
        public void onFailure(String s, String s1) {

        }

        @Override
        public void onCancelled(Callback.CancelledException e, String s) {

        }
    };
    /**
     * Called through SetRedDotCallbackGameManager to fetch the dot state again, so the tab dots
     * follow changes made elsewhere.
     */
    @Override
    public void setOnUpateGameRefresh() {
        setRedBall();
    }
}
