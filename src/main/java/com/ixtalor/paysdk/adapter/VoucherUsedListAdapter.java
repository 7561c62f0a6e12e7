/*
 * Backs a list view of used vouchers from an internal list that setData replaces and addData
 * appends to. Both call notifyDataSetChanged, so the view asks getCount and getView again. getView
 * inflates a row layout looked up by name through XTInflaterUtils and keeps its four TextViews in
 * a holder stored as the row's tag. Recycled rows reuse that holder before the bean's use range,
 * used amount, balance and expiry are written into it.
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

public class VoucherUsedListAdapter extends BaseAdapter {

    private static String TAG = VoucherUsedListAdapter.class.getSimpleName();

    /**
     * Created here and never reassigned, so the null check in getCount never fires; a null
     * argument to setData or addData makes ArrayList.addAll throw NullPointerException.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public VoucherUsedListAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding so that a refresh replaces the rows instead of duplicating them;
     * addData below is the append path used for further pages.
     */
    public void setData(List<PcenterVoucherBean> data) {
        vouchertList.clear();
        vouchertList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<PcenterVoucherBean> data) {
        vouchertList.addAll(data);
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
        // The id is the position, so ids are not stable across setData or addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherListHolder holder = null;
        PcenterVoucherBean item = vouchertList.get(position);
        // A null convertView means no recycled row is available: inflate one and cache its views
        // in a holder, so later calls for recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new VoucherListHolder();
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_used_list_item"), null);
            holder.tvUseRange = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (VoucherListHolder) convertView.getTag();
        }
        String gamename = item.getGamename();
        // An empty game name means the voucher is not tied to one game: the row shows the
        // use-range prefix followed by the all-games text; otherwise it shows the prefix followed
        // by the game name.
        if (TextHelper.isEmpty(gamename)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) +
                    mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + gamename);
        }
        holder.tvVoucherOver.setText(item.getUsebalance());
        // The string resource is used as a format pattern with getBalance() as its only argument,
        // so the pattern needs exactly one matching placeholder.
        holder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_recharge_voucher")), item.getBalance()));
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + item.getExpire());
        return convertView;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the adapter that created it.
     */
    public class VoucherListHolder {
        public TextView tvUseRange;
        public TextView tvVoucherOver;
        public TextView tvVoucherBalance;
        public TextView tvVoucherValidityPeriod;
    }
}
