/*
 * Shows a list of vouchers. Each row has an amount, a name, a description, an expiry and a check
 * icon whose selected state follows the bean's isSelected flag. The constructor fills an
 * adapter-owned list and setData extends it. getView reads items by position and reuses recycled
 * rows through a holder kept as the row's tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooserVouchertAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The items are copied element by element from the lists passed in, so later changes to a
     * caller's list only show up once that list is passed to setData.
     */
    private List<VoucherBean> vouchertList = new ArrayList<>();

    public ChooserVouchertAdapter(Context mContext, List<VoucherBean> list) {
        this.mContext = mContext;
        this.vouchertList.addAll(list);
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the current items instead of replacing them, so passing the same list twice shows
     * each voucher twice.
     */
    public void setData(List<VoucherBean> list) {
        vouchertList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    public VoucherBean getItem(int i) {
        return vouchertList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        VouchertListHolder holder = null;
        final VoucherBean voucherBean = vouchertList.get(i);
        // A null convertView means there is no recycled row to reuse. The new row's views are
        // looked up once and stored in the holder, which the else branch reads back from the tag.
        if (null == convertView) {
            holder = new VouchertListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_choose_voucher_item"), null);
            holder.tvSurplusbalance = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_surplusbalance"));
            // The views are bound by id: getName goes to the view with id xt_voucher_tv_name and
            // getDesc to the one with id xt_voucher_tv_balance.
            holder.tvVoucherName = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_balance"));
            holder.tvBalance = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_name"));
            holder.tvValidityPeriod = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_validity_period"));
            holder.checkIcon = (ImageView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_check_icon"));
            convertView.setTag(holder);
        } else {
            holder = (VouchertListHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, because a recycled row still shows the previous
        // voucher.
        holder.tvValidityPeriod.setText("有效期：" + voucherBean.getExpire());
        holder.tvSurplusbalance.setText("￥" + voucherBean.getMoney() );
        holder.tvBalance.setText(voucherBean.getName());
        holder.tvVoucherName.setText(voucherBean.getDesc());
        // The selection is only displayed here. Nothing in this adapter changes isSelected.
        if (voucherBean.isSelected()) {
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setSelected(false);
        }
        return convertView;
    }

    public class VouchertListHolder {
        public TextView tvValidityPeriod;
        public TextView tvVoucherName;
        public TextView tvBalance;
        public TextView tvSurplusbalance;
        public ImageView checkIcon;
    }
}
