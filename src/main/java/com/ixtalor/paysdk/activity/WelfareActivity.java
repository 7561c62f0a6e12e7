/*
 * Shows a grid of welfare entries fetched from the server, or an empty-state panel when there are
 * none. onCreate sets the layout, looks up the views and then posts a request tagged "getWelfare".
 * onSuccess parses the JSON reply, builds a WelfareBean and an inflated item view for each row,
 * and adds each view to the grid. Tapping an item opens a ConfirmDialog whose confirm button
 * dismisses it and opens a page through Utils.openApp. Each lifecycle override also forwards its
 * event to a LocalActivityManager held in a field.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.WelfareBean;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 福利界面
 */

public class WelfareActivity extends XTBaseActivity implements NetWorkCallback {

    private TextView tvNoData;
    private ImageView tvNoDataIcon;
    private RelativeLayout layoutNoDataRoot;
    private GridLayout xtGridLayout;
    /**
     * Holds the dialog opened by the most recent item tap, so that the dialog's own button
     * listeners can dismiss it. Each tap replaces it.
     */
    private ConfirmDialog confirmDialog;
    private static final String TAG = "WelfareActivity";

    /**
     * Created with this activity as its parent. The lifecycle overrides below forward create,
     * resume, pause, stop and destroy to it in step with this activity.
     */
    private final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are looked up by name through base-class helpers, so the findViewById
        // calls in initView need this layout to be set first.
        setContentView(getLayout("xt_activity_welfare"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        // initData runs last because the reply handler writes into views that initView assigns.
        initData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        tvNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        tvNoDataIcon.setImageResource(getDrawable("xt_welfare_bg"));
        xtGridLayout = (GridLayout) findViewById(getId("xt_grid_layout"));
    }

    private void initListener() {
    }

    /**
     * Sends an empty parameter map. The reply arrives in onSuccess or onFailure with the tag
     * "getWelfare".
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        HttpCom.POST(NetRequestURL.getWelfare, this, map, "getWelfare");
    }

    @Override
    public void onSuccess(String rt, String method) {
        // Replies with any other tag are ignored.
        if (method.equals("getWelfare")) {
            LogUtils.logerI(TAG, "福利数据：" + rt);
            try {
                JSONObject object = new JSONObject(rt);
                int code = object.optInt("code");
                // Only code 1 counts as success. Any other code, or a missing code (optInt yields
                // 0), shows the empty-state panel.
                if (code == 1) {
                    JSONArray data = object.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<WelfareBean> list = new ArrayList<>();
                        // Each row becomes a WelfareBean collected in list, and it also gets its
                        // own item view added straight to the grid.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject welfareRowObj = data.optJSONObject(i);
                            WelfareBean welfareBean = new WelfareBean();
                            welfareBean.setId(welfareRowObj.optInt("id"));
                            welfareBean.setTitle(welfareRowObj.optString("title"));
                            welfareBean.setImage(welfareRowObj.optString("image"));
                            welfareBean.setCreatetime(welfareRowObj.optString("createtime"));
                            welfareBean.setUpdatetime(welfareRowObj.optString("updatetime"));
                            welfareBean.setId(welfareRowObj.optInt("sort"));
                            list.add(welfareBean);

                            // Inflated with no parent, so the layout size is supplied by the
                            // grid's addView call below.
                            View contentView = LayoutInflater.from(this).inflate(getLayout("xt_welfare_item"), null);

                            LinearLayout layoutRoot = (LinearLayout) contentView.findViewById(getId("xt_layout_root"));
                            ImageView ivIcon = (ImageView) contentView.findViewById(getId("xt_iv_icon"));
                            TextView tvTitle = (TextView) contentView.findViewById(getId("xt_tv_title"));

                            Utils.fillImage(ivIcon, welfareBean.getImage());
                            tvTitle.setText(welfareBean.getTitle());

                            // Each item's width is half the grid's width at the moment the reply
                            // is handled. For example, a width of 1080 px gives 540 px per item.
                            // The height wraps the content.
                            int screenWidth = xtGridLayout.getWidth();
                            int imgWidth = screenWidth / 2;
                            xtGridLayout.addView(contentView, imgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                            // The whole item root is the click target, and the dialog is built
                            // anew on every tap.
                            layoutRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog = new ConfirmDialog.Builder()
                                            .setTtile("提示")
                                            .setContent("前往APP查看更多福利")
                                            .setOnCancleListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                    }
                                                }
                                            })
                                            .setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (confirmDialog != null) {
                                                        confirmDialog.dismiss();
                                                    }
                                                    // Dismisses first, then opens the page built by
                                                    // formatting Utils.mUri with Utils.HOME_PAGE.
                                                    Utils.openApp(WelfareActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE));
                                                }
                                            })
                                            .show(WelfareActivity.this, getFragmentManager());



                                }
                            });
                        }
                        // Reached only when at least one row exists: the grid is shown and the
                        // empty-state panel is hidden.
                        xtGridLayout.setVisibility(View.VISIBLE);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        tvNoData.setText("敬请期待");
                    } else {
                        // An empty or absent data array shows the same empty-state panel as a
                        // non-success code.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("敬请期待");
                        xtGridLayout.setVisibility(View.GONE);
                    }
                } else {
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("敬请期待");
                    xtGridLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Malformed JSON only prints the stack trace, so the views keep whatever
                // visibility they already had.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String rt, String method) {
        // Any failure, whatever its tag, shows the empty-state panel and hides the grid.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("敬请期待");
        xtGridLayout.setVisibility(View.GONE);
    }

    /**
     * Cancellation leaves the views unchanged.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, String method) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes true as the finishing flag on every pause.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes whether this activity is finishing, so the manager can tear down accordingly.
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
