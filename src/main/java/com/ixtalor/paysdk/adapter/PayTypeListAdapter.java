/*
 * Shows an order's payment methods, one row per PayTypeBean, with its name, an icon when one is
 * given, and either a selected-voucher text with a check image or a checkbox. The list is filled
 * in the constructor, then grown with setData, replaced with refreshData or changed at one
 * position with updateChangedItemBean. Each of these calls notifyDataSetChanged so the list
 * redraws.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListAdapter extends BaseAdapter {

    private static String TAG = "PayTypeListAdapter";
    private Context mContext;
    /**
     * Holds references copied from the lists passed in; it is never reassigned, so getCount always
     * sees a list.
     */
    private List<PayTypeBean> payTypeList = new ArrayList<PayTypeBean>();
    private LayoutInflater layoutInflater;
    private String orderNumber;

    public PayTypeListAdapter(Context context, List<PayTypeBean> payTypeList,String orderNumber) {
        this.mContext = context;
        this.orderNumber=orderNumber;
        this.payTypeList.addAll(payTypeList);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replacing. A constructor list of 3 followed by setData with the same 3
     * gives 6 rows; refreshData is the call that replaces.
     */
    public void setData(List<PayTypeBean> payTypeList){
        this.payTypeList.addAll(payTypeList);
        notifyDataSetChanged();
    }

    public void refreshData(List<PayTypeBean> payTypeList){
        this.payTypeList.clear();
        this.payTypeList.addAll(payTypeList);
        notifyDataSetChanged();
    }
    /**
     * The position must lie in 0..size-1, or List.set throws IndexOutOfBoundsException.
     */
    public void updateChangedItemBean(int currentItemPosition,PayTypeBean bean) {
        this.payTypeList.set(currentItemPosition,bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payTypeList == null ? 0 : payTypeList.size();
    }

    @Override
    public PayTypeBean getItem(int position) {
        return payTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayTypeListHolder holder;
        PayTypeBean payTypeBean = payTypeList.get(position);
        if (convertView == null) {
            holder = new PayTypeListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_pay_type_item"), null);
            holder.llVoucher = (LinearLayout) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_ll_voucher"));
            holder.ivPayTypeICon=(ImageView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_icon"));
            holder.tePayType = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_pay_type"));
            holder.tvVoucherCount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_voucher_count"));
            holder.ivPayTypeCheck = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_check"));
            holder.cbPayTypeCheckBox = (CheckBox) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_checkbox"));
            convertView.setTag(holder);
        } else {
            holder = (PayTypeListHolder) convertView.getTag();
        }
        String has_choose = payTypeBean.getHas_choose();
        // has_choose is parsed as an int, so a null or non-numeric value throws
        // NumberFormatException. Example: "2" takes the voucher branch; "0" or "-1" shows the
        // checkbox.
        if(Integer.parseInt(has_choose)>0){
            holder.tvVoucherCount.setText(payTypeBean.getStrSelect());
            holder.tvVoucherCount.setVisibility(View.VISIBLE);
            holder.ivPayTypeCheck.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the checkbox's space in the row, while the count text in the other
            // branch uses GONE and gives its space up.
            holder.cbPayTypeCheckBox.setVisibility(View.INVISIBLE);
        }else {
            holder.tvVoucherCount.setText("");
            holder.tvVoucherCount.setVisibility(View.GONE);
            holder.ivPayTypeCheck.setVisibility(View.INVISIBLE);
            holder.cbPayTypeCheckBox.setVisibility(View.VISIBLE);
            // Only a disabled bean forces the box unchecked; for an enabled bean the checked state
            // is left as the view already had it.
            boolean enabled = payTypeBean.isEnabled();
            if (!enabled){
                holder.cbPayTypeCheckBox.setChecked(false);
            }
        }
        holder.tePayType.setText(payTypeBean.getPay_code_name());

        String icon = payTypeBean.getIcon();
        // When TextHelper.isEmpty reports the icon empty, no image is loaded and the image view is
        // not changed here.
        if (!TextHelper.isEmpty(icon)) {
            Utils.fillImage(holder.ivPayTypeICon,icon);
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the view's tag so getView looks them up only once per
     * inflated view.
     */
    public class PayTypeListHolder {
        public LinearLayout llVoucher;
        public ImageView ivPayTypeICon;
        public TextView tePayType;
        public TextView tvVoucherCount;
        public ImageView ivPayTypeCheck;
        public CheckBox cbPayTypeCheckBox;
    }

}
