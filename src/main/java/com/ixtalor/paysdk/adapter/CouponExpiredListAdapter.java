/*
 * Shows a list of expired coupons, one row per PcenterCouponBean in an adapter-owned list. setData
 * replaces the list and addData appends to it, for example when the next page arrives; both make
 * the list view request its rows again. getView inflates a row only when none is recycled, keeps
 * its views in a holder set as the tag, and then formats amount, threshold, name, range and expiry
 * into it.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponExpiredListAdapter extends BaseAdapter {
    private static String TAG = "PecenterCouponListAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Never reassigned, so it always exists. An empty list gives a count of zero and no rows.
     */
    private List<PcenterCouponBean> coupontList = new ArrayList<>();

    public CouponExpiredListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears before copying, so the adapter shows exactly the given coupons. Passing null throws
     * in addAll after the clear.
     */
    public void setData(List<PcenterCouponBean> list) {
        coupontList.clear();
        coupontList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<PcenterCouponBean> list) {
        coupontList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return coupontList == null ? 0 : coupontList.size();
    }

    public PcenterCouponBean getItem(int i) {
        return coupontList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CouponListHolder holder = null;
        final PcenterCouponBean couponBean = coupontList.get(i);
        // Only this branch looks views up. A recycled row gets its holder back from the tag.
        if (null == convertView) {
            holder = new CouponListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_expired_list_item"), null);
            holder.tvCouponDenomination = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_denomination"));
            holder.tvUseCondition = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            holder.tvCouponName = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            holder.tvCouponRange = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_range"));
            convertView.setTag(holder);
            holder.tvCouponValidityPeriod = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (CouponListHolder) convertView.getTag();
        }
        // The amount string loses its last three characters, for example "50.00" becomes "50". Any
        // amount shorter than three characters throws StringIndexOutOfBoundsException.
        String couponmount = couponBean.getAmount();
        String couponDenomination = couponmount.substring(0, couponmount.length() - 3);
        holder.tvCouponDenomination.setText(couponDenomination);
        // The threshold is trimmed the same way and then substituted into the xt_string_full_use
        // resource template. "100.00" gives "100".
        String startfee = couponBean.getStartfee();
        String subStringStartfee = startfee.substring(0, startfee.length() - 3);
        holder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), subStringStartfee)));
        holder.tvCouponName.setText(couponBean.getName());
        // The range and expiry labels come from string resources and have the bean's value
        // appended directly, with no separator added here.
        holder.tvCouponRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + couponBean.getRange());
        holder.tvCouponValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + couponBean.getExpire());

        return convertView;
    }

    public class CouponListHolder {
        public TextView tvCouponValidityPeriod;
        public TextView tvCouponName;
        public TextView tvCouponDenomination;
        public TextView tvCouponRange;
        public TextView tvUseCondition;
    }
}
