/*
 * Shows gifts the user has claimed. Each row has the game icon, the gift name, the code itself, a
 * valid-period line, and a copy button that puts the code on the clipboard. setData replaces the
 * rows and addData appends to them, and each tells the list view to redraw. Row views are recycled
 * through a MyGiftHolder kept in the view tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyGiftBeUsedAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "MyGiftBeUsedAdapter";

    /**
     * Assigned only here and filled only by copying, so the null check in getCount never triggers.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public MyGiftBeUsedAdapter(Context context){
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before copying. A null list throws from addAll after the clear has already emptied
     * the rows.
     */
    public void setData(List<GiftBean> list){
        this.giftList.clear();
        this.giftList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows with no check for duplicates.
     */
    public void addData(List<GiftBean> list){
        this.giftList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftList == null ? 0:giftList.size();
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
        MyGiftHolder holder = null;
        // A new row looks up its views once and stores them in the tag. A recycled row reads them
        // back from the tag.
        if (convertView == null){
            holder = new MyGiftHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_my_gift_be_used"),null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_game_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_gift_name"));
            holder.tvactivationCode = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_activation_code"));
            holder.tvValidPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_valid_period"));
            holder.tvCopy = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_copy"));
            convertView.setTag(holder);
        }else {
            holder = (MyGiftHolder) convertView.getTag();
        }
        // 游戏图标
        Utils.fillImage(holder.ivGameIcon,giftBean.getGame_icon());
        holder.tvGiftName.setText(giftBean.getName());
        holder.tvactivationCode.setText(giftBean.getKey());
        // The label from the string resources is joined directly to endtime with no separator, so
        // any spacing must come from the resource text.
        holder.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_valid_period"))
        + giftBean.getEndtime());

        // Rebound on each bind so a recycled row copies its current gift's key, not the key of the
        // gift it was created for.
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftBean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });

        return convertView;
    }

    public class MyGiftHolder{
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
