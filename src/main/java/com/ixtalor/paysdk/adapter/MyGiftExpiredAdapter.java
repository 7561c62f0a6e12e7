/*
 * Shows expired gifts as rows with the game icon, the gift name, the code and a valid-period line.
 * Rows come from setData, which replaces them, or addData, which appends to them, and each tells
 * the list view to redraw. Row views are recycled through a MyGiftExpiredHolder kept in the view
 * tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGiftExpiredAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "MyGiftExpiredAdapter";

    /**
     * Owned by the adapter, assigned only here and filled only by copying from the lists passed
     * in.
     */
    private List<GiftBean> giftList  = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public MyGiftExpiredAdapter(Context context){
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears and then copies, so an empty list leaves zero rows and a null list throws after the
     * clear.
     */
    public void setData(List<GiftBean> list){
        this.giftList.clear();
        this.giftList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds the new gifts after the current ones; nothing is deduplicated.
     */
    public void addData(List<GiftBean> list){
        this.giftList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean giftBean = giftList.get(position);
        MyGiftExpiredHolder holder = null;
        // Views are looked up only when a row is first inflated and are then reused through the
        // tag.
        if (convertView == null){
            holder = new MyGiftExpiredHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_my_gift_expired"),null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_game_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_gift_name"));
            holder.tvactivationCode = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_activation_code"));
            holder.tvValidPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_valid_period"));
            holder.tvCopy = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_copy"));
            convertView.setTag(holder);
        }else {
            holder = (MyGiftExpiredHolder) convertView.getTag();
        }

        Utils.fillImage(holder.ivGameIcon,giftBean.getGame_icon());
        holder.tvGiftName.setText(giftBean.getName());
        holder.tvactivationCode.setText(giftBean.getKey());
        // The resource label and endtime are concatenated with nothing between them.
        holder.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_valid_period"))
                + giftBean.getEndtime());

        return convertView;
    }

    public class MyGiftExpiredHolder{
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
