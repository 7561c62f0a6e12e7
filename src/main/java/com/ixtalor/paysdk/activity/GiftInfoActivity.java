/*
 * Shows the details of one gift package, passed in as a serialized "giftBean" extra, and lets the
 * user claim it and copy the returned code. onCreate reads the bean, then initView binds views and
 * picks the claim or copy button from the bean's status, initListener wires the back, claim and
 * copy clicks, and initData fills the texts. A claim posts the gift id and login token, and
 * mNetworkCallback handles the reply. On success it stores the key in the bean, shows a dialog
 * built on the statically stored GameActivity, and fires a game refresh.
 */
package com.ixtalor.paysdk.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftInfoActivity extends XTBaseActivity {

    private static String TAG = GiftInfoActivity.class.getSimpleName();

    private TextView tvBack;
    private ImageView ivGameIcon;
    private TextView tvGiftName, tvGameName, tvGiftReceiver, tvGiftCopy;
    private TextView tvGiftPeriod, tvGiftContent, tvGiftInstructions;
    /**
     * Shared by every instance and filled only by setContext. The back click uses giftActivity and
     * the success dialog uses gameActivity, so setContext must run before either path is reached.
     */
    private static GiftActivity giftActivity;
    private static GameActivity gameActivity;
    private GiftBean giftBean;
    private TextView gift_code, xt_gift_receive;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift_info"));
        // The bean must be present: initView reads its status right away, and every later step
        // uses it.
        giftBean = (GiftBean) getIntent().getSerializableExtra("giftBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // 标题
        tvBack = findViewById(getId("xt_tv_back"));
        // 中间信息
        ivGameIcon = findViewById(getId("xt_gift_icon"));
        tvGiftName = findViewById(getId("xt_gift_name"));
        tvGameName = findViewById(getId("xt_game_name"));
        tvGiftReceiver = findViewById(getId("xt_gift_receive"));
        tvGiftCopy = findViewById(getId("xt_gift_copy"));
        // 最下方
        tvGiftPeriod = findViewById(getId("xt_gift_period"));
        tvGiftContent = findViewById(getId("xt_gift_content"));
        tvGiftInstructions = findViewById(getId("xt_gift_instructions"));
        // Status 1 (claimed) shows the copy button, and 0 shows the claim button. Any other value
        // keeps the layout's own visibility. INVISIBLE keeps the hidden button's space, so the row
        // does not shift when the buttons swap.
        if (giftBean.getGift_status() == 1) {
            tvGiftReceiver.setVisibility(View.INVISIBLE);
            tvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            tvGiftReceiver.setVisibility(View.VISIBLE);
            tvGiftCopy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the host screens that this detail page reports back to. Both are static, so they
     * outlive this activity until they are replaced.
     */
    public static void setContext(GameActivity myGameActivity, GiftActivity myGiftActivity) {
        gameActivity = myGameActivity;
        giftActivity = myGiftActivity;
    }

    private void initListener() {
        // 返回
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the full-screen frame in GameActivity and reloads the gift list, so a
                // claim made here shows up there.
                GameActivity.hideFrameLayoutFull();
                giftActivity.initData();
            }
        });
        // 礼包领取
        tvGiftReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(TAG, "详情页领取礼包！");
                LoginUserModel userInfo = LoginUserModel.getInstance();
                // A request goes out only when a user model exists and its token is non-empty;
                // otherwise the click does nothing. The "getGiftCode" tag routes the reply to the
                // matching branch in onSuccess.
                if (userInfo != null) {
                    if (!TextHelper.isEmpty(userInfo.getToken())) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("gift_id", giftBean.getId() + "");
                        map.put("token", userInfo.getToken());
                        HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, map, "getGiftCode");
                    }
                }
            }
        });
        // 礼包复制
        tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the key held in the bean. For a gift claimed on this page, the success
                // branch in onSuccess has just stored that key.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftBean.getKey());
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
    }

    private void initData() {
        Utils.fillImage(ivGameIcon, giftBean.getGame_icon());
        tvGiftName.setText(giftBean.getName());
        tvGameName.setText(giftBean.getGame_name());
        tvGiftInstructions.setText(giftBean.getInstructions());
        tvGiftContent.setText(giftBean.getContent());
        // The period is shown as "start  -  end", with two spaces on each side of the dash.
        tvGiftPeriod.setText(giftBean.getStarttime() + "  -  " + giftBean.getEndtime());
    }

    /**
     * @Description: 接口回调
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        // Only the "getGiftCode" reply is handled. The response carries code, msg, and data, where
        // data is the gift code string.
        @Override
        public void onSuccess(String result, String flag) {
            if (flag.equals("getGiftCode")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    String key = jsonObject.optString("data");
                    // Code 1 means the claim succeeded. The bean is updated first, so the copy
                    // button copies the new key. Because the status was just set to 1, the check
                    // below always takes its first branch: claim is hidden and copy is shown.
                    if (code == 1) {
                        giftBean.setGift_status(1);
                        giftBean.setKey(key);
                        showAddSubAccountDialog(key);
                        SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                        if (giftBean.getGift_status() == 1) {
                            tvGiftReceiver.setVisibility(View.INVISIBLE);
                            tvGiftCopy.setVisibility(View.VISIBLE);
                        } else if (giftBean.getGift_status() == 0) {
                            tvGiftReceiver.setVisibility(View.VISIBLE);
                            tvGiftCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Any other code shows the server's msg as a toast. The bean and buttons
                        // stay unchanged, so the user can try again.
                        ToastUtil.show(GiftInfoActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Failures and cancellations are ignored, so the user gets no feedback and the buttons
        // stay as they were.
        @Override
        public void onFailure(String result, String flag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {

        }
    };

    /**
     * @Description: 提示领取成功.
     */
    private void showAddSubAccountDialog(final String key) {
        // Inflated and built with gameActivity rather than this activity, so the dialog appears
        // over the game screen.
        View view = View.inflate(gameActivity, XTInflaterUtils.getLayout(gameActivity, "xt_dialog_gift_receive"), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity)
                .setView(view);
        alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager wm = (WindowManager) window.getWindowManager();
        //获取宽高
        Point outSize = new Point();
        int width = 0, height = 0;
        wm.getDefaultDisplay().getSize(outSize);
        width = outSize.x;
        height = outSize.y;
        float size_x = 0;
        float size_y = 0;
        // Landscape sizes both sides from the short edge (y). For example, 1920x1080 gives a width
        // of 1080*0.70*1.10 = 831 and a height of 1080*0.60 = 648. Portrait sizes from x, so
        // 1080x1920 gives 756 by 648.
        if (width >= height) {//横屏宽高比
            size_x = 0.70f;
            size_y = 0.60f;
            window.getAttributes().width = (int) (outSize.y * size_x * 1.10);
            window.getAttributes().height = (int) (outSize.y * size_y);
        } else {//竖屏宽高比
            size_x = 0.70f;
            size_y = 0.60f;
            window.getAttributes().width = (int) (outSize.x * size_x);
            window.getAttributes().height = (int) (outSize.x * size_y);
        }
        //设置居中
        window.setGravity(Gravity.CENTER);

        // The dialog shows the same key it was given, and its button copies that key. This works
        // even if the bean changes later.
        gift_code = (TextView) view.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_code"));
        xt_gift_receive = (TextView) view.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_receive"));
        gift_code.setText(key);
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(key);
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }
}
