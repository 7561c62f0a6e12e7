/*
 * Shows a list of unused coupons from an adapter-owned list of PcenterCouponBean. setData swaps in
 * a new set, addData appends to it, and each call triggers a redraw. getView reuses recycled rows
 * through a tag-held holder and then fills in the denomination, the use condition, the name, the
 * range and the validity text from the bean at that position.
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

public class CouponUnusedListAdapter  extends BaseAdapter {
    private static String TAG = "CouponUnusedListAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Holds the coupons in display order. Positions passed to getItem and getView index straight
     * into it, so an out-of-range position throws.
     */
    private List<PcenterCouponBean> coupontList = new ArrayList<>();

    public CouponUnusedListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<PcenterCouponBean> list) {
        coupontList.clear();
        coupontList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing coupons and adds the new ones after them, so rows already on screen keep
     * their positions.
     */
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
        // Inflating and looking up views only happens for fresh rows. The holder saved as the tag
        // lets recycled rows skip both steps.
        if (null == convertView) {
            holder = new CouponListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_unused_list_item"), null);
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
        // The displayed denomination drops the last three characters of the amount, for example
        // "20.00" becomes "20". A null amount or one shorter than three characters throws here.
        String couponmount = couponBean.getAmount();
        String couponDenomination = couponmount.substring(0, couponmount.length() - 3);
        holder.tvCouponDenomination.setText(couponDenomination);
        // The threshold gets the same three-character cut and is then filled into the
        // xt_string_full_use template. "199.00" becomes "199".
        String startfee = couponBean.getStartfee();
        String subStringStartfee = startfee.substring(0, startfee.length() - 3);
        holder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), subStringStartfee)));
        holder.tvCouponName.setText(couponBean.getName());
        // The resource labels are joined directly to the range and expiry values.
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
