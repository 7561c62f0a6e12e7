/*
 * Lists discount offers and lets the user claim one through a status button. Each row shows the
 * denomination, the claim state, the threshold, the name, the range, the end time and an optional
 * activity time. setData replaces the adapter-owned list, and addData appends to it. A click on a
 * row's status view passes that row's DiscountBean to the GetCouponsCallback set through
 * setGetCouponsCallback.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private final List<DiscountBean> list = new ArrayList<>();
    /**
     * Read at click time, not at bind time, so it can be set after rows are shown. While it is
     * null, clicks do nothing.
     */
    private GetCouponsCallback callback;

    public DiscountAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setGetCouponsCallback(GetCouponsCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears before copying, so only the given offers are shown. An empty list shows no rows.
     */
    public void setData(List<DiscountBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current offers, which keeps the existing row positions stable.
     */
    public void addData(List<DiscountBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public DiscountBean getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        DiscountHolder holder = null;
        final DiscountBean discountBean = list.get(i);
        // Views are looked up by resource name only for a new row. Recycled rows take the holder
        // from their tag.
        if (null == convertView) {
            holder = new DiscountHolder();
            convertView = layoutInflater.inflate(ResHelper.getLayout(context, "xt_adapter_discount"), null);
            holder.tvDiscountDenomination = (TextView) ResHelper.findViewById(convertView, "xt_tv_discount_denomination");
            holder.tvUseCondition = (TextView) ResHelper.findViewById(convertView, "xt_tv_use_condition");
            holder.tvStatus = (TextView) ResHelper.findViewById(convertView, "xt_tv_status");
            holder.tvDiscountName = (TextView) ResHelper.findViewById(convertView, "xt_tv_discount_name");
            holder.tvDiscountRange = (TextView) ResHelper.findViewById(convertView, "xt_tv_discount_range");
            holder.activityTime = (TextView) ResHelper.findViewById(convertView, "xt_tv_activity_time");
            holder.activityTimeLine = ResHelper.findViewById(convertView, "xt_tv_activity_time_line");
            holder.tvDiscountValidityPeriod = (TextView) ResHelper.findViewById(convertView, "xt_tv_discount_validity_period");
            convertView.setTag(holder);
        } else {
            holder = (DiscountHolder) convertView.getTag();
        }
        // The denomination drops the last three characters of the amount, so "30.00" shows as
        // "30". Shorter strings throw.
        String couponmount = discountBean.getAmount();
        String couponDenomination = couponmount.substring(0, couponmount.length() - 3);
        holder.tvDiscountDenomination.setText(couponDenomination);
        // Only 0 selects the orange filled "receive now" style. Any other value, such as 1, shows
        // the ring-outlined "received" style. Both branches set color, background and text, so a
        // recycled row never keeps the other state.
        int is_receive = discountBean.getIs_receive();
        if (is_receive == 0) {
            holder.tvStatus.setTextColor(ResHelper.getColor(context, "xt_color_white"));
            holder.tvStatus.setBackgroundResource(ResHelper.getDrawable(context, "xt_btn_rectangle_orange_shape"));
            holder.tvStatus.setText(ResHelper.getString(context, "xt_string_receive_now"));
        } else {
            holder.tvStatus.setTextColor(ResHelper.getColor(context, "xt_color_theme"));
            holder.tvStatus.setBackgroundResource(ResHelper.getDrawable(context, "xt_btn_rectangle_orange_ring_shape"));
            holder.tvStatus.setText(ResHelper.getString(context, "xt_string_received"));
        }
        // The threshold is cut like the amount and substituted into the xt_string_full_use
        // template. "99.00" gives "99".
        String startfee = discountBean.getThreshold();
        String subStringStartfee = startfee.substring(0, startfee.length() - 3);
        holder.tvUseCondition.setText(String.format(ResHelper.getString(context, "xt_string_full_use"), subStringStartfee));
        holder.tvDiscountName.setText(discountBean.getName());
        holder.tvDiscountRange.setText(String.format("%s%s", ResHelper.getString(context, "xt_string_use_range"), discountBean.getRange()));
        String expire = discountBean.getEndtime();
        holder.tvDiscountValidityPeriod.setText(String.format("%s%s", ResHelper.getString(context, "xt_string_valid_period"), expire));
        // An empty time limit hides both the activity time text and its divider line. Any other
        // value shows both. getTime_limit must not return null.
        int isEmpty;
        if (discountBean.getTime_limit().isEmpty()) {
            isEmpty = View.GONE;
        } else {
            isEmpty = View.VISIBLE;
        }
        holder.activityTime.setVisibility(isEmpty);
        holder.activityTimeLine.setVisibility(isEmpty);
        // Text is set even when the view is hidden, so the row is ready if it later becomes
        // visible.
        holder.activityTime.setText("活动时间:" + discountBean.getTime_limit());

        // A new listener is attached on every bind and replaces the one from the row's previous
        // use. That way a recycled row reports its current bean instead of an older one.
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.getCoupons(discountBean);
            }
        });

        return convertView;
    }

    public static class DiscountHolder {
        public View activityTimeLine;
        public TextView tvDiscountValidityPeriod;
        public TextView tvDiscountName;
        public TextView tvStatus;
        public TextView tvDiscountDenomination;
        public TextView tvDiscountRange;
        public TextView tvUseCondition;
        public TextView activityTime;
    }
}
