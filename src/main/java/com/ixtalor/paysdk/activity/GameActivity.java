/*
 * Hosts a four-tab screen whose tab bodies and detail overlays are child activities run inside
 * this one by a LocalActivityManager, each started under an id and shown by adding its decor view
 * to a FrameLayout. Tab clicks restyle the tab labels and swap the child in frameLayout. The
 * show…Info methods fill the static frameLayoutFull overlay and are reached from children through
 * static references handed to them, as GiftActivity's item clicks do; hideFrameLayoutFull empties
 * the overlay. On create, and on each setOnUpateGameRefresh call from the red-dot manager,
 * initData posts the token to getGameCount, and onSuccess turns the reply into dots and counts.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GameActivity extends XTBaseActivity implements SetRedDotGameCallback, NetWorkCallback {

    private static final String TAG = "GameActivity";
    private FrameLayout frameLayout;
    /**
     * Static, so hideFrameLayoutFull can reach it without an instance; it holds the overlay
     * container of whichever GameActivity ran initView last, and stays null until one has.
     */
    private static FrameLayout frameLayoutFull;
    private RelativeLayout layoutDiscount;
    private TextView tvDiscount;
    private TextView tvDiscountNum;
    private LinearLayout layoutGift;
    private TextView tvGift;
    private TextView tvGiftNum;
    private LinearLayout layoutActive;
    private TextView tvActive;
    private TextView tvActiveNum;
    private LinearLayout layoutTransaction;
    private TextView tvTransaction;
    private TextView tvTransactionNum;
    private ImageView xtIvCouponDot;
    private ImageView xtIvGiftDot;
    /**
     * Runs the embedded tab and detail activities; the true argument is singleMode, which keeps
     * one child in the started state at a time.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_game"));
        // The manager refuses startActivity until it has been created, so this must come before
        // initView starts the first tab.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_game"));
        frameLayoutFull = (FrameLayout) findViewById(getId("xt_fl_activity_game_full"));
        layoutDiscount = (RelativeLayout) findViewById(getId("xt_layout_discount"));
        tvDiscount = (TextView) findViewById(getId("xt_tv_discount"));
        tvDiscountNum = (TextView) findViewById(getId("xt_tv_discount_count"));
        layoutGift = (LinearLayout) findViewById(getId("xt_layout_gift"));
        tvGift = (TextView) findViewById(getId("xt_tv_gift"));
        tvGiftNum = (TextView) findViewById(getId("xt_tv_gift_count"));
        layoutActive = (LinearLayout) findViewById(getId("xt_layout_active"));
        tvActive = (TextView) findViewById(getId("xt_tv_active"));
        tvActiveNum = (TextView) findViewById(getId("xt_tv_active_count"));
        layoutTransaction = (LinearLayout) findViewById(getId("xt_layout_transaction"));
        tvTransaction = (TextView) findViewById(getId("xt_tv_transaction"));
        tvTransactionNum = (TextView) findViewById(getId("xt_tv_transaction_count"));
        xtIvCouponDot = (ImageView) findViewById(getId("xt_iv_coupon_dot"));
        xtIvGiftDot = (ImageView) findViewById(getId("xt_iv_gift_dot"));

        // Discount is the default tab: its label is marked selected and DiscountActivity is
        // started into frameLayout, the same steps the click listener takes for that tab.
        tvDiscount.setSelected(true);
        // A view can have only one parent, and clearing also drops the previous tab's decor view
        // so only one tab body is shown.
        frameLayout.removeAllViews();
        Intent intent = new Intent(this, DiscountActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP the manager finishes an existing child under the same id
        // and starts a new one, so returning to a tab reloads it instead of reusing the old
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());

        // Registers for red-dot refresh signals, which arrive in setOnUpateGameRefresh; onDestroy
        // undoes this.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);

    }

    private void initListener() {
        layoutDiscount.setOnClickListener(onClickListener);
        layoutGift.setOnClickListener(onClickListener);
        layoutActive.setOnClickListener(onClickListener);
        layoutTransaction.setOnClickListener(onClickListener);
    }

    private void initData() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        // Without a login model or with an empty token, a toast is shown and no request is sent,
        // so the dots and counts stay as they are.
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        // The reply comes back to this activity with the tag getGameCount, which onSuccess checks
        // before parsing.
        HttpCom.POST(NetRequestURL.getGameCount, this, map, "getGameCount");

    }

    /**
     * Replaces the overlay's content with GiftInfoActivity, started with the bean as the giftBean
     * extra, then makes the overlay visible and clickable so it takes the touches instead of the
     * tab below. Does nothing while frameLayoutFull is null.
     */
    public void showGiftInfoActivity(GiftBean giftBean, GiftActivity giftActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(this, GiftInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("giftBean", giftBean);
            frameLayoutFull.addView(localActivityManager.startActivity("GiftInfoActivity", intent).getDecorView());
            // Passes this activity and the gift list screen to GiftInfoActivity's static
            // setContext, after startActivity has already created that child.
            GiftInfoActivity.setContext(this, giftActivity);
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Same overlay steps as showGiftInfoActivity, starting MovableInfoActivity with the
     * movableBean extra; no references are handed to the child here.
     */
    public void showMovableInfoActivity(MovableBean movableBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(this, MovableInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("movableBean", movableBean);
            frameLayoutFull.addView(localActivityManager.startActivity("MovableInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Same overlay steps, starting AdvisoryInfoActivity with the advisoryBean extra.
     */
    public void showAdvisoryInfoActivity(AdvisoryBean advisoryBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(this, AdvisoryInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("advisoryBean", advisoryBean);
            frameLayoutFull.addView(localActivityManager.startActivity("AdvisoryInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Same overlay steps, starting RecommendInfoActivity with the recommendGameBean extra.
     */
    public void showRecommendInfoActivity(RecommendGameBean recommendGameBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(this, RecommendInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recommendGameBean", recommendGameBean);
            frameLayoutFull.addView(localActivityManager.startActivity("RecommendInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Empties and hides the overlay and turns off its clickability so it no longer takes touches;
     * being static, it acts on the last assigned frameLayoutFull and does nothing before one
     * exists.
     */
    public static void hideFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    /**
     * Resetting all four labels first means exactly one label is selected and at 16sp afterwards,
     * whatever tab was active before.
     */
    private void setTextSizeAndSelect(TextView selectText) {
        tvDiscount.setSelected(false);
        tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGift.setSelected(false);
        tvGift.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvActive.setSelected(false);
        tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTransaction.setSelected(false);
        tvTransaction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        selectText.setSelected(true);
        selectText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Compares the clicked view's id with each tab layout's id looked up by name, then restyles
     * the labels and swaps frameLayout's child for that tab's activity. Gift, active and
     * transaction also hand this activity to the started class's static setContext so the child
     * can call back, as GiftActivity's item clicks call showGiftInfoActivity; the discount tab
     * hands nothing over.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == getId("xt_layout_discount")) {
                setTextSizeAndSelect(tvDiscount);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, DiscountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());
            } else if (v.getId() == getId("xt_layout_gift")) {
                setTextSizeAndSelect(tvGift);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, GiftActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("GiftActivity", intent).getDecorView());
                GiftActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_active")) {
                setTextSizeAndSelect(tvActive);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, MovableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("MovableActivity", intent).getDecorView());
                MovableActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_transaction")) {
                setTextSizeAndSelect(tvTransaction);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, TransactionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("TransactionActivity", intent).getDecorView());
                TransactionActivity.setContext(GameActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, then destroys the embedded children, passing
        // whether this activity is finishing.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (tag.equals("getGameCount")) {
            LogUtils.logerI(TAG, "游戏模块优惠交易数量：" + result);
            try {
                JSONObject object = new JSONObject(result);
                // Only code 1 updates the views; any other code leaves them as they were.
                int code = object.optInt("code");
                if (code == 1) {
                    // If "data" is absent or not an object, getJSONObject throws JSONException,
                    // which the catch below handles.
                    JSONObject data = object.getJSONObject("data");
                    int coupon_total = data.optInt("coupon_total");
                    int coupon_already_total = data.optInt("coupon_already_total");
                    // The coupon dot shows while coupon_total exceeds coupon_already_total: 5 and
                    // 3 give 2 and show it, 3 and 3 give 0 and hide it. optInt reads missing keys
                    // as 0.
                    if ((coupon_total - coupon_already_total) > 0) {
                        xtIvCouponDot.setVisibility(View.VISIBLE);

                    } else {
                        xtIvCouponDot.setVisibility(View.GONE);

                    }

                    int giftTotal = data.optInt("gift_total");
                    int gift_already_total = data.optInt("gift_already_total");
                    // A gift_total of 4 shows "(4)" beside the gift tab; 0, a negative value or a
                    // missing key clears the text.
                    if (giftTotal > 0) {
                        tvGiftNum.setText("(" + giftTotal + ")");
                    } else {
                        tvGiftNum.setText("");
                    }
                    // The gift dot shows only when gift_already_total is exactly 1; 0, 2 or a
                    // missing key hide it.
                    if (1 == gift_already_total) {
                        xtIvGiftDot.setVisibility(View.VISIBLE);
                    } else {
                        xtIvGiftDot.setVisibility(View.GONE);
                    }

                    data.optInt("ctivity_total");

                    int tradingTotal = data.optInt("trading_total");
                    // Same rule as the gift count: 7 shows "(7)", 0 or a missing key clears the
                    // text.
                    if (tradingTotal > 0) {
                        tvTransactionNum.setText("(" + tradingTotal + ")");
                    } else {
                        tvTransactionNum.setText("");
                    }

                    // Runs after every code-1 reply, passing MenuActivity's class to the manager's
                    // OnUpateGameRefresh.
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh(MenuActivity.class);
                }

            } catch (JSONException e) {
                // The constructor and getJSONObject are the only calls here that throw, and both
                // come before any view change, so a parse failure is only logged and the views
                // stay unchanged.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String result, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Forwards the resume to the embedded children so the shown tab activity resumes with this
        // one.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the embedded children along with this activity.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the embedded children along with this activity.
        localActivityManager.dispatchStop();
    }

    @Override
    public void setOnUpateGameRefresh() {
        LogUtils.d(TAG, "领取优惠券 回调方法~~~");
        // Rerunning initData repeats the token check and the getGameCount request, so the dots and
        // counts are refreshed from the server.
        initData();
    }
}
