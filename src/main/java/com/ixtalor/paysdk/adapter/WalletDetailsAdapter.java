/*
 * Backs a list view of wallet detail records that setData replaces and addData appends to, each
 * calling notifyDataSetChanged. getView uses the holder pattern: the first inflation of a row
 * caches its four TextViews in a tag, and recycled rows reuse them. Each row shows the bean's
 * title, amount, type and creation time as plain text.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailsAdapter extends BaseAdapter {

    private static String TAG = WalletDetailsAdapter.class.getSimpleName();

    /**
     * Never reassigned, so getCount's null branch cannot trigger; a null list passed to setData or
     * addData throws from addAll.
     */
    private List<WalletDetailsBean> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public WalletDetailsAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clear-then-add replaces the current page; use addData to append further pages without losing
     * the rows already shown.
     */
    public void setData(List<WalletDetailsBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<WalletDetailsBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WalletDetailsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id names a slot, not a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailsHolder holder = null;
        WalletDetailsBean item = list.get(position);
        // Inflate and cache views only when no recycled row is offered; otherwise the holder comes
        // from the row's tag, which the branch below relies on having been set here.
        if (convertView == null) {
            holder = new WalletDetailsHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_wallet_details"), null);
            holder.tvType = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_type"));
            holder.tvAmount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_amount"));
            holder.tvMode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_mode"));
            holder.tvTime = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_time"));
            convertView.setTag(holder);
        } else {
            holder = (WalletDetailsHolder) convertView.getTag();
        }
        // The view names do not match the fields: tvType shows the title and tvMode shows the
        // type.
        holder.tvType.setText(item.getTitle());
        holder.tvAmount.setText(item.getAmount());
        holder.tvMode.setText(item.getType());
        holder.tvTime.setText(item.getCreatetime());
        return convertView;
    }

    public class WalletDetailsHolder {
        public TextView tvType;
        public TextView tvAmount;
        public TextView tvMode;
        public TextView tvTime;
    }
}
