/*
 * Backs a list of SubAccountBean rows, each showing a nickname, a selected highlight and a
 * default-transfer marker. Tapping a row selects it and reports it through
 * SmallManagerUpdateCallback, and a second tap within 300 ms is reported as a double click
 * instead. Tapping the marker flips that account's default flag and posts a transfer request,
 * whose result arrives in mNetWorkCallback. The beans hold the shared state: getView reads
 * is_selected and is_default to style rows, the click handlers change them, and mAccountBean
 * remembers which bean the pending request is for. setSmallManagerUpdateCallback must be called
 * before rows are tapped, since the row click calls it without a null check.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerTipsCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SmallDialogAdapter extends BaseAdapter {

    private static String TAG = SmallDialogAdapter.class.getSimpleName();
    /**
     * Static, so the double-tap timing is shared by every instance of this adapter and survives
     * rebinding of rows.
     */
    private static long lastClickTime = 0;// 上一次点击时间
    /**
     * In milliseconds, compared against differences of System.currentTimeMillis values.
     */
    private static final long CLICK_INTERVAL_TIME = 300;// 点击间隔时间
    private LayoutInflater inflater;
    private Context mContext;
    private ConfigUtils mConfig;
    private ProgressUtils mProgressUtils;
    private List<SubAccountBean> list = new ArrayList<>();
    /**
     * Set by setTransfer to the bean whose default flag the pending request changes; on success
     * every other bean loses its default flag.
     */
    private SubAccountBean mAccountBean;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;
    private SmallManagerTipsCallback smallManagerTipsCallback;

    public SmallDialogAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        mConfig = new ConfigUtils(mContext);
        mProgressUtils = new ProgressUtils(mContext);
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }

    public void setSmallManagerTipsCallback(SmallManagerTipsCallback smallManagerTipsCallback) {
        this.smallManagerTipsCallback = smallManagerTipsCallback;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows until setList is called again.
     */
    public void setList(List<SubAccountBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public List<SubAccountBean> getItem(int position) {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubAccountBean accountBean = list.get(position);
        SmallDialogHolder ho;
        if (convertView == null) {
            ho = new SmallDialogHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_small_dialog"), null);
            ho.rootLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            ho.tvSmallAccount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_small_account"));
            ho.ivDefault = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_default"));
            convertView.setTag(ho);
        } else {
            ho = (SmallDialogHolder) convertView.getTag();
        }
        String nickname = accountBean.getNickname();
        ho.tvSmallAccount.setText(nickname);
        // Both branches set background and text colour because a recycled view may still carry the
        // other state.
        boolean isSelected = accountBean.isIs_selected();// 是否选中
        if (isSelected) {
            ho.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_select"));
            ho.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
        } else {
            ho.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_normal"));
            ho.tvSmallAccount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));

        }
        // Only 1 counts as default; any other value shows the unmarked icon.
        int is_default = accountBean.getIs_default();// 是否默认转移
        if (is_default == 1) {
            ho.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_checke"));
        } else {
            ho.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_smail_normal"));
        }
        ho.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed by the handlers in mNetWorkCallback when the transfer
                // request finishes.
                mProgressUtils.showProgressDialog();
                int is_default = accountBean.getIs_default();
                // The flag is flipped locally first so the scan below already sees the new value.
                if (is_default == 1) {
                    accountBean.setIs_default(0);
                } else {
                    accountBean.setIs_default(1);
                }
                // is_all becomes 0 if any bean in the list, the just-flipped one included, now has
                // is_default 1, and stays 1 only when none do. For example, unmarking the only
                // default account sends is_all=1.
                int is_all = 1;// 没有任何默认账号时为1
                for (int i = 0; i < list.size(); i++) {
                    SubAccountBean subAccountBean = list.get(i);
                    int is_default1 = subAccountBean.getIs_default();
                    if (is_default1 == 1) {
                        is_all = 0;
                    }
                }
                setTransfer(accountBean, is_all);

            }
        });
        ho.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 1000 and 1200 ms differ by 200 < 300, so doubleClick runs and
                // lastClickTime stays 1000. A third tap at 1400 is 400 after 1000, so it counts as
                // a single tap.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < CLICK_INTERVAL_TIME) {
                    smallManagerUpdateCallback.doubleClick(accountBean);// 双击
                } else {
                    // Only single taps move lastClickTime, so the window is always measured from
                    // the last single tap.
                    lastClickTime = currentTimeMillis;
                    smallManagerUpdateCallback.updateSmall(accountBean);// 更新当前账号
                    boolean is_selected = accountBean.isIs_selected();// 是否选中
                    // Selection is exclusive: this bean is marked and every other bean, compared
                    // by identity, is cleared. The list is redrawn only when the selection
                    // actually changes.
                    if (!is_selected) {
                        accountBean.setIs_selected(true);
                        for (int i = 0; i < list.size(); i++) {
                            SubAccountBean subAccountBean = list.get(i);
                            if (subAccountBean != accountBean) {
                                subAccountBean.setIs_selected(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Sends the toggled account id and is_all to the transfer endpoint together with the logged-in
     * token. The request is tagged "userPlayTransfer" so the shared callback can tell its
     * responses apart. No request is made when there is no LoginUserModel instance or the token is
     * empty.
     */
    private void setTransfer(SubAccountBean accountBean, int is_all) {
        mAccountBean = accountBean;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null)
            return;
        String token = loginUserModel.getToken();
        if (TextHelper.isEmpty(token))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", "" + accountBean.getId());
        map.put("is_all", "" + is_all);
        HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, map, "userPlayTransfer");
    }

    public class SmallDialogHolder {
        public RelativeLayout rootLayout;
        public TextView tvSmallAccount;
        public ImageView ivDefault;
    }

    /**
     * Acts only on responses tagged "userPlayTransfer"; success, failure and cancel all close the
     * progress dialog.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String response, String tag) {
            if (tag.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Code 1 clears the default flag on every bean except mAccountBean, so at most
                    // one account stays default; any other code shows the server's msg text.
                    if (code == 1) {
                        for (int i = 0; i < list.size(); i++) {
                            SubAccountBean bean = list.get(i);
                            if (bean != mAccountBean) {
                                bean.setIs_default(0);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String exception, String tag) {
            if (tag.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            if (tag.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
            }
        }
    };
}
