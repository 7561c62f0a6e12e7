/*
 * Wallet screen: one request fills the balance and welfare-coin views, another fills a paged
 * transaction list, both sent through HttpCom with this activity as callback and told apart by tag
 * strings. Pull-down reloads page 1 through setData, pull-up asks for the next page and appends
 * through addData. A popup of three filter labels sets the code field and reloads. Recharge,
 * verification and welfare pages run as embedded activities under a LocalActivityManager, their
 * decor views placed into one FrameLayout that static hideFrameLayout and dismissPopwind let other
 * classes close.
 */
package com.ixtalor.paysdk.wallet;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.AccountActivity;
import com.ixtalor.paysdk.activity.VerifiedActivity;
import com.ixtalor.paysdk.activity.WelfareDescriptionActivity;
import com.ixtalor.paysdk.adapter.WalletDescriptionTypeAdapter;
import com.ixtalor.paysdk.adapter.WalletDetailsAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;
import com.ixtalor.provider.ApplicationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 钱包
 */
public class WalletActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "WalletActivity";
    /**
     * Static so the static hideFrameLayout can reach it; initView overwrites it with the view of
     * whichever instance ran last.
     */
    private static FrameLayout frameLayoutGroup;//布局组
    private TextView xtPay;//充值
    private LinearLayout ll_back;//返回按钮
    private TextView tvOver;//余额
    private TextView tvWelfareCoin;//福利币
    private TextView tvCondition;//查询条件
    /**
     * Static for dismissPopwind; showPopWind replaces it with a new window on every open.
     */
    private static PopupWindow popWnd;//popupwindow
    /**
     * Static counter shared by loadWalletDetail, which resets it to 1, and loadMoreWalletDetail,
     * which raises it; sent as the page parameter.
     */
    private static int page = 1;//当前页数
    /**
     * Filter sent with every list request; the popup click handler sets it to all, income or
     * expenditure.
     */
    private String code = "all";//类型
    /**
     * Second argument true makes the embedded manager single-mode. Its state is driven from
     * onCreate via dispatchCreate and from the lifecycle methods that forward each step.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);//内嵌Activity管理器
    /**
     * Balance from the last successful info reply, passed to the recharge page; stays 0.00 until a
     * reply with code 1 arrives.
     */
    private String money = "0.00";//余额
    private SpringView springView;//弹簧控件
    private ListView listView;//详情列表
    private WalletDetailsAdapter walletDetailsAdapter;//详情列表适配器
    private RelativeLayout layoutNoDataRoot;//暂无数据布局
    private TextView tvNoData;//暂无数据

    /**
     * Each handler only sends a request; the spring animation is ended later in onSuccess,
     * onFailure or onCancelled.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {//刷新
            loadWalletDetail();
        }

        @Override
        public void onLoadmore() {//加载更多
            loadMoreWalletDetail();
        }
    };

    /**
     * The manager must get dispatchCreate before any click can start an embedded activity, and
     * initView must run before initListener and initData because both use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_wallet"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frame_layout_wallet_group"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        tvOver = (TextView) findViewById(getId("xt_tv_over"));
        tvWelfareCoin = (TextView) findViewById(getId("xt_tv_welfare_coin"));
        xtPay = (TextView) findViewById(getId("xt_tv_pay"));
        tvCondition = (TextView) findViewById(getId("xt_tv_condition"));
        springView = (SpringView) findViewById(getId("xt_wallet_spring"));

        listView = (ListView) findViewById(getId("xt_wallet_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        //设置可以刷新 加载更多
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        // Starts empty; the first list reply fills it.
        walletDetailsAdapter = new WalletDetailsAdapter(this);
        listView.setAdapter(walletDetailsAdapter);
    }

    private void initListener() {

        tvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup and swaps the arrow; if the popup closes some other way, its
                // dismiss listener resets the flag and arrow too.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")),
                            tvCondition);
                } else {
                    showPopWind(tvCondition);
                    isShowPopwind = true;
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_up")),
                            tvCondition);
                }
            }
        });
        tvWelfareCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击福利币
                // The open popup is closed and the previous embedded page removed, so the group
                // holds one page view at a time.
                dismissPopwind();
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(WalletActivity.this, WelfareDescriptionActivity.class);
                // With CLEAR_TOP the manager builds a fresh embedded activity for the id instead
                // of reusing the one already running.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The embedded activity's window decor view is what is shown inside the group.
                frameLayoutGroup.addView(localActivityManager.startActivity("WelfareDescriptionActivity",
                        intent).getDecorView());
                showFrameLayout();
            }
        });

        xtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
                frameLayoutGroup.removeAllViews();
                LoginUserModel userModel = LoginUserModel.getInstance();
                // Without a token the method returns before showFrameLayout, so the group is left
                // emptied but its visibility unchanged.
                if (userModel == null || TextHelper.isEmpty(userModel.getToken())) {
                    ToastUtil.show(WalletActivity.this, "请先登录");
                    return;
                }
                // A missing ID card number or real name opens verification, with type 1, instead
                // of recharge.
                if (TextHelper.isEmpty(userModel.getIdcard()) ||
                        TextHelper.isEmpty(userModel.getRealname())) {//未实名认证

                    Intent intent = new Intent(WalletActivity.this, VerifiedActivity.class);
                    intent.putExtra("type", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayoutGroup.addView(localActivityManager.startActivity("VerifiedActivity",
                            intent).getDecorView());
                    ToastUtil.show(ApplicationProvider.context(), "请先填写实名认证");
                } else {
                    Intent intent = new Intent(WalletActivity.this, WalletRechargeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The recharge page gets the balance last parsed from the info reply.
                    intent.putExtra("money", money);
                    frameLayoutGroup.addView(localActivityManager.startActivity("WalletRechargeActivity",
                            intent).getDecorView());

                }
                // Reached from both the verification and the recharge branch.
                showFrameLayout();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
                // Back does not finish this activity; it hides the enclosing AccountActivity group
                // through that class's static method.
                AccountActivity.hideFrameLayout();
            }
        });
    }

    /**
     * 数据初始化
     */
    public void initData() {
        // Both requests go out together; replies may come back in either order and are routed by
        // tag.
        getWalletUserInfo();
        loadWalletDetail();
        // When a recharge completes, the same two requests run again, so the balance and page 1 of
        // the list are current.
        WalletCallbacks.getDefault().setOnWalletRechargeCallback(new WalletCallbacks.OnWalletRechargeCallback() {
            @Override
            public void onCallback() {//充值完成回调
                getWalletUserInfo();
                loadWalletDetail();
            }
        });
    }

    private void getWalletUserInfo() {//获取钱包信息
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
        } else {
            Map<String, String> map = new HashMap<>();
            // Only the token is sent; the reply comes back under the getWalletUserInfo tag.
            map.put("token", userInfo.getToken());
            HttpCom.POST(NetRequestURL.getWalletUserInfo, this, map, "getWalletUserInfo");
        }
    }

    /**
     * 钱包明细
     */
    private void loadWalletDetail() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
        } else {
            // Resetting here makes the next pull-up ask for page 2.
            page = 1;
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("page", page + "");
            map.put("code", code);
            // This tag makes onSuccess hand the reply to analyzeWalletDetail, which swaps in the
            // new list.
            HttpCom.POST(NetRequestURL.getParkingList, this, map, "getParkingList");
        }
    }

    /**
     * 钱包明细加载更多
     */
    private void loadMoreWalletDetail() {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        if (userInfo == null || TextHelper.isEmpty(userInfo.getToken())) {
            ToastUtil.show(this, "请先登录");
        } else {
            // The counter goes up before the request and steps back if it fails or is cancelled.
            page++;
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getToken());
            map.put("page", page + "");
            map.put("code", code);
            // This tag sends the reply to analyzeWalletDetailMore, which appends.
            HttpCom.POST(NetRequestURL.getParkingList, this, map, "getParkingListMore");
        }
    }

    /**
     * 解析用户钱包信息
     */
    private void analyzeWalletInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only code 1 counts as success; any other code leaves the views and money unchanged.
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                money = data.optString("money");
                String welfare = data.optString("welfare");
                tvWelfareCoin.setText(welfare);
                tvOver.setText(money);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析钱包明细
     */
    private void analyzeWalletDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray list = data.optJSONArray("list");

                // On refresh an absent or empty list hides the spring view and shows the no-data
                // layout; a non-empty list does the reverse.
                if (list != null && list.length() > 0) {
                    List<WalletDetailsBean> walletList = new ArrayList<>();
                    // The opt getters give 0 for a missing number and an empty string for a
                    // missing text field, so no field is required.
                    for (int i = 0; i < list.length(); i++) {
                        WalletDetailsBean detailsBean = new WalletDetailsBean();
                        JSONObject object = list.optJSONObject(i);
                        detailsBean.setId(object.optInt("id"));
                        detailsBean.setAmount(object.optString("amount"));
                        detailsBean.setUser_id(object.optInt("user_id"));
                        detailsBean.setType(object.optString("type"));
                        detailsBean.setTransaction_money_records_type(object.optString("transaction_money_records_type"));
                        detailsBean.setTransaction_money_records_id(object.optInt("transaction_money_records_id"));
                        detailsBean.setCreatetime(object.optString("createtime"));
                        detailsBean.setTitle(object.optString("title"));
                        walletList.add(detailsBean);
                    }
                    // A refresh passes the page through setData, while load-more uses addData.
                    walletDetailsAdapter.setData(walletList);
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                } else {
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无数据");
                    springView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析加载更多钱包明细
     */
    private void analyzeWalletDetailMore(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray list = data.optJSONArray("list");

                // An empty page only shows a toast; page stays raised, so the next pull-up asks
                // for the number after it.
                if (list != null && list.length() > 0) {
                    List<WalletDetailsBean> walletList = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        WalletDetailsBean detailsBean = new WalletDetailsBean();
                        JSONObject object = list.optJSONObject(i);
                        detailsBean.setId(object.optInt("id"));
                        detailsBean.setAmount(object.optString("amount"));
                        detailsBean.setUser_id(object.optInt("user_id"));
                        detailsBean.setType(object.optString("type"));
                        detailsBean.setTransaction_money_records_type(object.optString("transaction_money_records_type"));
                        detailsBean.setTransaction_money_records_id(object.optInt("transaction_money_records_id"));
                        detailsBean.setCreatetime(object.optString("createtime"));
                        detailsBean.setTitle(object.optString("title"));
                        walletList.add(detailsBean);
                    }
                    walletDetailsAdapter.addData(walletList);
                } else {
                    ToastUtil.show(this, "没有更多了~");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        // The animation is ended for every reply before parsing; only one tag branch below can
        // match.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getWalletUserInfo")) {
            LogUtils.logerI(TAG, "钱包信息：" + result);
            analyzeWalletInfo(result);
        }
        if (tag.equals("getParkingList")) {
            LogUtils.logerI(TAG, "钱包明细：" + result);
            analyzeWalletDetail(result);

        }
        if (tag.equals("getParkingListMore")) {
            LogUtils.logerI(TAG, "更多钱包明细：" + result);
            analyzeWalletDetailMore(result);

        }
    }

    @Override
    public void onFailure(String result, String tag) {
        springView.onFinishFreshAndLoad();
        // The page > 1 guard keeps the counter at 1 or more; a failed request for page 3 sets it
        // back to 2, so the next pull-up asks for page 3 again.
        if ("getParkingListMore".equals(tag) && page > 1) {
            page--;
        }
        LogUtils.e(TAG, tag + "--->:" + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
        // Same rollback as in onFailure.
        if ("getParkingListMore".equals(tag) && page > 1) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }

    /**
     * 配置弹出popupwindow
     *
     * @param textView 依附的view
     */
    private void showPopWind(final TextView textView) {
        // A new content view and window are built on every open.
        View contentView = LayoutInflater.from(this).inflate(
                getLayout("xt_popwind_wallet_type"), null);
        ListView listView = (ListView) contentView.findViewById(getId("list"));
        setList(listView);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        // Width follows the anchor's current width; the offsets shift the window 20 left and 30 up
        // from the anchor's bottom-left corner.
        popWnd.setWidth(textView.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(textView, -20, -30);
        // Fires for every close, whether from an item click, the toggle or dismissPopwind, putting
        // the flag and down arrow back.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
                setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")),
                        textView);
            }
        });
    }

    /**
     * 将图片设置到textView的右侧
     */
    private void setTextDrawbale(Drawable img, TextView textView) {
        // 这一步必须要做,否则不会显示.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // Sets only the right drawable and clears the other three; setCompoundDrawables draws with
        // the bounds set above.
        textView.setCompoundDrawables(null, null, img, null);
    }

    /**
     * True while the filter popup is open.
     */
    private boolean isShowPopwind = false;

    /**
     * 为弹出窗口popWnd设置数据适配器
     */
    private void setList(ListView listView) {
        // The labels are also the keys the click handler switches on, so renaming one means
        // updating the matching case too.
        final List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("收入");
        list.add("支出");
        WalletDescriptionTypeAdapter adapter = new WalletDescriptionTypeAdapter(
                this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String string = list.get(position);
                switch (string) {
                    case "全部":
                        code = "all";
                        break;
                    case "收入":
                        code = "income";
                        break;
                    case "支出":
                        code = "expenditure";
                        break;
                    // A label not listed leaves code as it was.
                    default:
                        break;
                }
                // The list reloads from page 1 with the new code before the label changes and the
                // popup closes.
                loadWalletDetail();
                tvCondition.setText(string);
                popWnd.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is passed to the manager so embedded activities resume, pause, stop
        // and are destroyed along with this one.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activities are finishing too.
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
        // Same finishing flag as in onPause.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * 显示布局组
     */
    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            // A clickable group takes taps itself instead of passing them to the views beneath it.
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * 隐藏布局组
     */
    public static void hideFrameLayout() {
        // Static so other classes can call it; INVISIBLE keeps the group's layout space, and the
        // page inside stays until the next removeAllViews.
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }

    /**
     * 隐藏popupwiindow
     */
    public static void dismissPopwind(){
        // Static so other classes can close the popup; its dismiss listener then puts back the
        // down arrow.
        if(popWnd!=null){
            popWnd.dismiss();
        }
    }


}
