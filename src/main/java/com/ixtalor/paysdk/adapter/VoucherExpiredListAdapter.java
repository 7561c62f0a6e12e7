/*
 * Shows expired vouchers from PcenterVoucherBean. Each row states which game the voucher applies
 * to, the used balance, the balance through a format string, and the expiry. setData replaces the
 * rows and addData appends, and both redraw. getView inflates the expired-item layout and reuses
 * child views through a VoucherListHolder tag. All label text comes from string resources resolved
 * by name through XTInflaterUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherExpiredListAdapter extends BaseAdapter {

    private static String TAG = "VoucherUsedListAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter; both setters copy entries in rather than keeping the caller's list.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<>();

    public VoucherExpiredListAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<PcenterVoucherBean> newList) {
        vouchertList.clear();
        vouchertList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the current rows, e.g. 20 rows plus 10 gives 30.
     */
    public void addData(List<PcenterVoucherBean> newList) {
        vouchertList.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        return vouchertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterVoucherBean voucherBean = vouchertList.get(position);
        VoucherListHolder holder;
        // Inflation and view lookups happen only when no row can be recycled; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            holder = new VoucherListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_expired_list_item"), null);
            holder.tvUseRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (VoucherListHolder) convertView.getTag();
        }
        String gamename = voucherBean.getGamename();
        // An empty game name means the voucher is not tied to one game, so the range label is
        // followed by the all-games string; otherwise by the game name.
        if (TextHelper.isEmpty(gamename)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range"))
                    + mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + gamename);
        }
        // The used balance is shown as the bean returns it, with no label.
        holder.tvVoucherOver.setText(voucherBean.getUsebalance());
        // String.format fills the resource's placeholder with the balance, so that resource's
        // format specifier must suit the type getBalance returns, or formatting throws.
        holder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_recharge_voucher")),
                voucherBean.getBalance()));
        // The validity label is joined directly to the expiry value, with no separator added in
        // code.
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + voucherBean.getExpire());
        return convertView;
    }

    public class VoucherListHolder {
        public TextView tvUseRange;
        public TextView tvVoucherOver;
        public TextView tvVoucherBalance;
        public TextView tvVoucherValidityPeriod;
    }
}
