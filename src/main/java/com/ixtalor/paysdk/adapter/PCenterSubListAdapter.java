/*
 * Backs a list of sub-accounts, drawing each row with its nickname, a selected highlight and a
 * default marker, and passing delete and edit taps to callbacks set from outside. Tapping a row
 * makes it the selected account, clears the flag on the others and reports the row's uid through
 * the SwitchTrumpetCallBack given to the constructor. Tapping the default marker flips that bean's
 * is_default in place, shows a progress dialog and posts a userPlayTransfer request through
 * setTransfer. mNetWorkCallback then clears every other account's default on code 1, or calls
 * revertDefault otherwise. mAccountBean carries the toggled bean from setTransfer to the reply
 * handler.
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
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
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

public class PCenterSubListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * setList copies the caller's entries into this list rather than keeping the caller's list
     * object, so the beans are shared but later adds or removes by the caller are not seen here.
     */
    private List<SubAccountBean> list=new ArrayList<SubAccountBean>();
    private LayoutInflater inflater;
    private SmallManagerDeleteCallback smallManagerDeleteCallback;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;
    /**
     * Receives the uid of a row the moment that row becomes selected.
     */
    SwitchTrumpetCallBack myswitchTrumpetCallBack;
    /**
     * One dialog per adapter: shown on a default tap and closed either in setTransfer's early exit
     * or in mNetWorkCallback.
     */
    private ProgressUtils mProgressUtils;


    public PCenterSubListAdapter(Context mContext, SwitchTrumpetCallBack mySwitchTrumpetCallBack) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        myswitchTrumpetCallBack = mySwitchTrumpetCallBack;
        mProgressUtils = new ProgressUtils(mContext);
    }

    /**
     * Must be set before any delete icon is tapped, because the click handler calls it without a
     * null check.
     */
    public void setSmallManagerDeleteCallback(SmallManagerDeleteCallback smallManagerDeleteCallback){
        this.smallManagerDeleteCallback=smallManagerDeleteCallback;
    }
    /**
     * Must be set before any edit icon is tapped, because the click handler calls it without a
     * null check.
     */
    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback){
        this.smallManagerUpdateCallback=smallManagerUpdateCallback;
    }


    /**
     * The argument must not be null, since addAll is called on it.
     */
    public void setList(List<SubAccountBean> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the first bean flagged selected, or null when none is
     * flagged.
     */
    public SubAccountBean getSelectedAccount() {
        List<SubAccountBean> list = getCurrentList();
        for (SubAccountBean accountBean : list) {
            if (accountBean.isIs_selected()) {
                return accountBean;
            }
        }
        return null;
    }

    public List<SubAccountBean> getCurrentList() {
        return list;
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
        final SmallHolder holder;
        // Captured as final so the listeners set below act on this position's bean.
        final SubAccountBean accountBean = list.get(position);
        // View-holder pattern: only a new view is inflated and searched for ids; a reused view
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new SmallHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_sub_account_item"), null);
            holder.rootLayout=(RelativeLayout)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_root_layout"));
            holder.tvAcount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_sub_account_name"));
            holder.ivDefault=(ImageView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_default"));
            holder.ivDelete=(ImageView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_delete"));
            holder.ivUpdate=(ImageView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_update"));
            convertView.setTag(holder);
        } else {
            holder = (SmallHolder) convertView.getTag();
        }
        holder.tvAcount.setText(accountBean.getNickname());
        boolean is_selected = accountBean.isIs_selected();
        // Each property set in one branch is also set in the other, so a reused view never keeps
        // the look of its previous row.
        if (is_selected) {
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext,"xt_small_select_bg_select")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_small_delete_check"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_small_updata_check"));
        } else {
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext,"xt_small_select_bg_normal")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_login_normal")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_small_delete_normal"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_small_updata_normal"));
        }

        // Only 1 counts as default; any other value shows the normal icon.
        if(accountBean.getIs_default()==1){
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_checke"));
        }else {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_smail_normal"));
        }

        // Listeners are replaced on every bind, so a reused view always acts on the bean it now
        // shows.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              smallManagerDeleteCallback.deleteSmall(accountBean);
            }
        });
        holder.ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallManagerUpdateCallback.updateSmall(accountBean);
            }
        });
        // The flag is flipped locally before the request goes out and is rolled back when the
        // server refuses or the call fails.
        holder.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the request; setTransfer's early exit and every reply
                // path close it.
                mProgressUtils.showProgressDialog();
                int is_default = accountBean.getIs_default();
                if(is_default==1){
                    accountBean.setIs_default(0);
                }else {
                    accountBean.setIs_default(1);
                }

                // is_all stays 1 only when no account is marked as default
                int is_all=1;
                // Example: A=1, B=0, C=0. Tapping A sets A to 0, the loop finds no 1 and is_all
                // stays 1. Tapping B instead sets B to 1, so is_all becomes 0 even though A is
                // still 1 until the server answers.
                for(int i=0;i<list.size();i++){
                    SubAccountBean subAccountBean = list.get(i);
                    int is_default1 = subAccountBean.getIs_default();
                    if(is_default1==1){
                        is_all=0;
                    }
                }
                setTransfer(accountBean,is_all);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_selected1 = accountBean.isIs_selected();
                // Tapping the row that is already selected does nothing and reports no uid.
                if (!is_selected1) {
                    accountBean.setIs_selected(true);
                    // The uid is reported before the other rows are cleared and before the redraw.
                    myswitchTrumpetCallBack.getUID(accountBean.getUid());
                    for (int i = 0; i < list.size(); i++) {
                        SubAccountBean bean = list.get(i);
                        // Compares by identity, so only this exact bean is skipped.
                        if (bean == accountBean) {
                            continue;
                        }
                        bean.setIs_selected(false);
                    }
                    // Redraws every row so the old selection loses its highlight.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public class SmallHolder {
        public RelativeLayout rootLayout;
        public TextView  tvAcount;
        public ImageView ivDefault;
        public ImageView ivDelete;
        public ImageView ivUpdate;

    }



    /**
     * The bean most recently toggled. A second default tap before the reply overwrites it, so that
     * reply and any revert act on the newer bean.
     */
    private  SubAccountBean mAccountBean;
    /**
     * Sends nothing when there is no user model or the token is empty, and then closes the
     * progress dialog and rolls back the flag.
     */
    private void setTransfer(SubAccountBean accountBean, int is_all) {
        // Stored before the checks so the early exit below can revert this bean.
        mAccountBean=accountBean;
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null) {
            String token = userModel.getToken();
            if (!TextHelper.isEmpty(token)) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("token", token);
                paramsMap.put("id", accountBean.getId()+"");
                paramsMap.put("is_all", is_all+"");
                // The flag string tags the reply; each handler acts only when it matches.
                HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, paramsMap, "userPlayTransfer");
                // Returning leaves the dialog open and the flipped flag in place until a reply
                // arrives.
                return;
            }
        }
        mProgressUtils.closeProgressDialog();
        revertDefault();
    }

    private void revertDefault() {
        if (mAccountBean != null) {
            // Flips again: 1 becomes 0 and any other value becomes 1, so a bean tapped from 0 to 1
            // goes back to 0.
            mAccountBean.setIs_default(mAccountBean.getIs_default() == 1 ? 0 : 1);
            // The default tap handler does not redraw, so the marker changes on screen only when a
            // reply path or this revert calls notifyDataSetChanged.
            notifyDataSetChanged();
        }
    }
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String flag) {
            // Replies with any other flag leave the list untouched.
            if (flag.equals("userPlayTransfer")) {
                mProgressUtils.closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "code" is missing, so such a reply takes the revert
                    // path.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        //0不是默认账号
                        //1是默认账号
                        for(int i=0;i<list.size();i++){
                            SubAccountBean accountBean = list.get(i);
                            // The toggled bean keeps its new value. Example: A=1, B tapped 0→1,
                            // success sets A to 0, leaving B as the only default.
                            if (accountBean==mAccountBean){
                            }else {
                                accountBean.setIs_default(0);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // Shows the server's msg text, then restores the flag.
                        ToastUtil.show(mContext, jsonObject.optString("msg"));
                        revertDefault();
                    }
                } catch (JSONException e) {
                    // A body that does not parse as JSON is reverted without a toast.
                    e.printStackTrace();
                    revertDefault();
                }
            }
        }

        @Override
        public void onFailure(String result, String flag) {
             // The dialog closes for any flag, but only this request's toggle is reverted.
             mProgressUtils.closeProgressDialog();
             if ("userPlayTransfer".equals(flag)) {
                 revertDefault();
             }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
            // Cancellation is handled like failure: the dialog closes and only a userPlayTransfer
            // toggle is reverted.
            mProgressUtils.closeProgressDialog();
            if ("userPlayTransfer".equals(flag)) {
                revertDefault();
            }
        }
    };

}
