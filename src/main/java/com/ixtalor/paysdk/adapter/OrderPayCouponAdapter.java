/*
 * Lists the coupons that can be applied to an order payment and keeps at most one of them
 * selected. Each bind shows the coupon name and sets the text colour and check image from the
 * bean's selected flag. Clicking a row toggles that coupon, clears the flag on every other coupon,
 * and passes the whole list to the ChooseCouponCallback. The adapter does not redraw itself after
 * a click, so the callback side has to refresh the view. setCouponCallback must be called before
 * any row can be clicked.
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

import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayCouponAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Must be set before any row is clicked; onClick calls it without a null check.
     */
    private ChooseCouponCallback couponCallback;
    /**
     * Selection state lives in the beans themselves, not in the adapter, so whoever else holds
     * these beans sees the same flags.
     */
    private List<PcenterCouponBean> couponList = new ArrayList<>();

    private static String TAG = "OrderPayCouponAdapter";

    public OrderPayCouponAdapter(Context mContext) {
        couponList.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    /**
     * Replaces all rows. The selected flags the beans already carry are kept and shown.
     */
    public void setData(List<PcenterCouponBean> vList) {
        couponList.clear();
        couponList.addAll(vList);
        notifyDataSetChanged();
    }

    /**
     * Appends rows as they are; they are not deselected, so more than one bean can be selected
     * until the next click.
     */
    public void addData(List<PcenterCouponBean> voucherList) {
        couponList.addAll(voucherList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public PcenterCouponBean getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterCouponBean couponBean = couponList.get(position);
        OrderPayCouponHolder orderPayCouponHolder = null;
        // Inflates and looks up views only for a new row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            orderPayCouponHolder = new OrderPayCouponHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_order_coupon"), null);
            orderPayCouponHolder.xt_root_layout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_root_layout"));
            orderPayCouponHolder.xt_tv_coupon_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_coupon_name"));
            orderPayCouponHolder.xt_iv_check_tag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_check_tag"));
            convertView.setTag(orderPayCouponHolder);
        } else {
            orderPayCouponHolder = (OrderPayCouponHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled row may still show the check state of another
        // coupon.
        boolean isCheck = couponBean.isSelected();
        if (isCheck == true) {
            orderPayCouponHolder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_forget_password")));
            orderPayCouponHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_check"));
        } else {
            orderPayCouponHolder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_login_normal")));
            orderPayCouponHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
        }
        orderPayCouponHolder.xt_tv_coupon_name.setText(couponBean.getName());
        orderPayCouponHolder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected coupon clears it and leaves none selected. Example: A
                // selected and B not; tapping B gives B true and A false; tapping B again gives
                // neither selected.
                boolean isCheck = couponBean.isSelected();
                if (isCheck) {
                    couponBean.setSelected(false);
                } else {
                    couponBean.setSelected(true);
                }
                // Compares by identity, so any other bean object is cleared even when it is equal
                // to the clicked one.
                for (int i = 0; i < couponList.size(); i++) {
                    PcenterCouponBean cuBean = couponList.get(i);
                    if (cuBean != couponBean) {
                        cuBean.setSelected(false);
                    }
                }
                // Hands over the full list rather than only the chosen coupon, so the receiver
                // must look for the bean whose flag is set, if any. This adapter does not call
                // notifyDataSetChanged here.
                couponCallback.chooseCoupon(couponList);
            }
        });
        return convertView;
    }

    public class OrderPayCouponHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_tv_coupon_name;
        public ImageView xt_iv_check_tag;
    }
}
