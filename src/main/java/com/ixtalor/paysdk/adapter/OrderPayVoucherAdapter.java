/*
 * Lists the vouchers that can be applied to an order payment and keeps at most one of them
 * selected. Each bind shows the voucher balance with a yuan-voucher suffix and colours two text
 * views and the check image from the bean's selected flag. Clicking a row toggles that voucher,
 * clears the flag on every other voucher, and passes the whole list through ChooseCouponCallback,
 * the same callback type the coupon list uses. The adapter does not redraw itself after a click,
 * so the callback side has to refresh the view. setCouponCallback must be called before any row
 * can be clicked.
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

import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayVoucherAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Must be set before any row is clicked; onClick calls it without a null check.
     */
    private ChooseCouponCallback couponCallback;
    /**
     * Selection state lives in the beans themselves, so anyone else holding these beans sees the
     * same flags.
     */
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();

    private static String TAG = "OrderPayVoucherAdapter";

    public OrderPayVoucherAdapter(Context mContext) {
        voucherList.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    /**
     * Replaces all rows. The selected flags the beans already carry are kept and shown.
     */
    public void setData(List<PcenterVoucherBean> vList) {
        voucherList.clear();
        voucherList.addAll(vList);
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so this.voucherList is the adapter's own list. Appended
     * beans keep their selected flags.
     */
    public void addData(List<PcenterVoucherBean> voucherList) {
        this.voucherList.addAll(voucherList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voucherList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        return voucherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterVoucherBean voucherBean = voucherList.get(position);
        OrderPayVoucherHolder orderPayVoucherHolder = null;
        // Inflates and looks up the four views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            orderPayVoucherHolder = new OrderPayVoucherHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_order_voucher"), null);
            orderPayVoucherHolder.xt_root_layout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_root_layout"));
            orderPayVoucherHolder.xt_text_view = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_text_view"));
            orderPayVoucherHolder.xt_tv_voucher_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_voucher_name"));
            orderPayVoucherHolder.xt_iv_check_tag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_check_tag"));
            convertView.setTag(orderPayVoucherHolder);
        } else {
            orderPayVoucherHolder = (OrderPayVoucherHolder) convertView.getTag();
        }
        // Both text views and the image are reset on every bind, because a recycled row may still
        // show another voucher's state.
        boolean isCheck = voucherBean.isSelected();
        if (isCheck == true) {
            orderPayVoucherHolder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_forget_password")));
            orderPayVoucherHolder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_forget_password")));
            orderPayVoucherHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_check"));
        } else {
            orderPayVoucherHolder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_login_normal")));
            orderPayVoucherHolder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_login_normal")));
            orderPayVoucherHolder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_wallet_pay_type_normal"));
        }
        // Built by string concatenation, so a balance of 10 is shown as "10元代金券".
        orderPayVoucherHolder.xt_tv_voucher_name.setText(voucherBean.getBalance() + "元代金券");
        orderPayVoucherHolder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected voucher clears it and leaves none selected; tapping another
                // selects it and, through the loop below, deselects the rest.
                boolean isCheck = voucherBean.isSelected();
                if (isCheck) {
                    voucherBean.setSelected(false);

                } else {
                    voucherBean.setSelected(true);
                }
                for (int i = 0; i < voucherList.size(); i++) {
                    PcenterVoucherBean vBean = voucherList.get(i);
                    // Compares by identity, so every bean object other than the clicked one is
                    // cleared.
                    if (vBean != voucherBean) {
                        vBean.setSelected(false);
                    }
                }
                // Passes the full list, so the receiver finds the chosen voucher by its flag, and
                // none may be set. This adapter does not call notifyDataSetChanged here.
                couponCallback.chooseCoupon(voucherList);
            }
        });
        return convertView;
    }

    public class OrderPayVoucherHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_text_view;
        public TextView xt_tv_voucher_name;
        public ImageView xt_iv_check_tag;
    }
}
