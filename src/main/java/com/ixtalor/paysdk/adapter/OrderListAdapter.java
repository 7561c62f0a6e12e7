/*
 * Shows a list of spend orders, one row each, for a ListView-style widget. The adapter keeps its
 * own list: setData replaces it and addData appends to it, and both call notifyDataSetChanged so
 * the attached view redraws. getView reuses recycled rows through a holder kept in the row tag,
 * fills five text views from the order bean, and picks the status label and colours from the
 * numeric status. Layout, id and colour resources are looked up by name through XTInflaterUtils at
 * run time. Tapping the order number copies it to the system clipboard and shows a toast.
 */
package com.ixtalor.paysdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter: setData and addData copy the caller's elements in, so later changes to
     * the caller's list show only after another setData or addData.
     */
    private List<SpendOrderBean> list = new ArrayList<>();

    private static String TAG = "OrderListAdapter";

    public OrderListAdapter(Context mContext) {
        list.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces all rows; an empty list clears the view, and a null list throws from addAll.
     */
    public void setData(List<SpendOrderBean> orderBeans) {
        list.clear();
        list.addAll(orderBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, as when loading more pages; duplicates are not filtered.
     */
    public void addData(List<SpendOrderBean> orderBeans) {
        list.addAll(orderBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpendOrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across setData or addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read once and kept final so the click listener below copies the number of this exact
        // bean.
        final SpendOrderBean spendOrderBean = list.get(position);
        SpendOrderHolder spendOrderHolder = null;
        // Inflates and looks up views only for a new row; recycled rows reuse the holder stored in
        // their tag, which saves repeated findViewById calls.
        if (convertView == null) {
            spendOrderHolder = new SpendOrderHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_order_list_item"), null);
            spendOrderHolder.orderId = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_spend_order_id"));
            spendOrderHolder.orderCreateTime = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_spend_order_create_time"));
            spendOrderHolder.orderCommName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_spend_order_comm_name"));
            spendOrderHolder.orderStates = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_spend_order_status"));
            spendOrderHolder.orderAmount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_spend_order_amount"));
            convertView.setTag(spendOrderHolder);
        } else {
            // A recycled row still shows the previous order, so every field below must be set
            // again on each bind.
            spendOrderHolder = (SpendOrderHolder) convertView.getTag();
        }
        spendOrderHolder.orderId.setText("订单号：" + spendOrderBean.getOrdernumber());
        // Drops the last three characters of the create time; a value ending "hh:mm:ss" is shown
        // as "hh:mm". A time shorter than three characters or a null time throws.
        spendOrderHolder.orderCreateTime.setText(spendOrderBean.getCreatetime().substring(0, spendOrderBean.getCreatetime().length() - 3));
        // Names only the first goods entry; an order with an empty goods list throws
        // IndexOutOfBoundsException here.
        spendOrderHolder.orderCommName.setText("购买游戏内" + spendOrderBean.getOrder_goods().get(0).getName() + "商品");
        int sStatus = spendOrderBean.getStatus();
        // Status 0 is pending payment, 1 success, 2 failed and 4 closed. Pending and failed use
        // the theme colour; success and closed use grey. Any other code, such as 3, changes
        // neither the label nor the colours, so a recycled row keeps what it showed before.
        switch (sStatus) {
            case 0:
                spendOrderHolder.orderStates.setText("待支付");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                break;
            case 1:
                spendOrderHolder.orderStates.setText("交易成功");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui2")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                break;
            case 2:
                spendOrderHolder.orderStates.setText("交易失败");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                break;
            case 4:
                spendOrderHolder.orderStates.setText("交易关闭");
                spendOrderHolder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui2")));
                spendOrderHolder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                break;
        }
        // The amount is shown with a leading minus because each row is a spend.
        spendOrderHolder.orderAmount.setText("-" + spendOrderBean.getOrderamount() + "");
        // A new listener is set on every bind, replacing the one from the row's previous order.
        spendOrderHolder.orderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", spendOrderBean.getOrdernumber());
                cm.setPrimaryClip(mClipData);
                ToastUtil.show(mContext, "复制成功");

            }
        });
        return convertView;
    }

    public class SpendOrderHolder {
        public TextView orderId;
        public TextView orderCreateTime;
        public TextView orderCommName;
        public TextView orderAmount;
        public TextView orderStates;
    }
}
