/*
 * Lists game transaction entries, each row showing an icon, game name, server, features text,
 * accumulated spend and price from a TransactionBean. setData replaces the contents and addData
 * appends after them, which suits loading pages one after another; both redraw the list. getView
 * inflates the named layout only for rows that cannot be recycled and keeps the child views in a
 * TransactionHolder stored as the view tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {

    private static String TAG = "DiscountAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter: setData and addData copy entries in instead of keeping the caller's
     * list.
     */
    private List<TransactionBean> list = new ArrayList<>();

    public TransactionAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before copying, so a new first page replaces everything shown; an empty list leaves
     * no rows.
     */
    public void setData(List<TransactionBean> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows. For example, 10 loaded rows plus addData of 10 gives
     * getCount 20, with the new entries at positions 10 to 19.
     */
    public void addData(List<TransactionBean> newList) {
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TransactionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransactionBean transactionBean = list.get(position);
        TransactionHolder holder;
        // Views are looked up by resource name only here, on first inflation; recycled rows take
        // them from the tag.
        if (convertView == null) {
            holder = new TransactionHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_transaction"), null);
            holder.ivGameIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.ivTag = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_tag"));
            holder.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_game_name"));
            holder.tvServer = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_server"));
            holder.tvSynopsis = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_synopsis"));
            convertView.setTag(holder);
            holder.tvCumulativeConsumption = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_cumulative_consumption"));
            holder.tvPrice = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_price"));
            convertView.setTag(holder);
        } else {
            holder = (TransactionHolder) convertView.getTag();
        }
        Utils.fillImage(holder.ivGameIcon, transactionBean.getIcon());// 设置游戏图标
        holder.tvGameName.setText(transactionBean.getGame_name());// 设置游戏名字
        // Server and features get fixed prefixes, and the spend gets a "￥" sign in front, so a
        // payamount of 30 shows as ￥30.
        holder.tvServer.setText("区服:" + transactionBean.getGame_server());// 设置区服
        holder.tvSynopsis.setText("简述:" + transactionBean.getFeatures());// 设置简述
        holder.tvCumulativeConsumption.setText("￥" + transactionBean.getPayamount());// 设置累积消费
        // The price is shown exactly as the bean returns it, with no prefix.
        holder.tvPrice.setText(transactionBean.getPrice());// 设置游戏价格
        return convertView;
    }

    public class TransactionHolder {
        public ImageView ivGameIcon;
        public ImageView ivTag;
        public TextView tvGameName;
        public TextView tvServer;
        public TextView tvSynopsis;
        public TextView tvCumulativeConsumption;
        public TextView tvPrice;
    }
}
