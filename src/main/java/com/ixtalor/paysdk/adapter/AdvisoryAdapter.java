/*
 * Backs a ListView of news rows from a list the adapter owns: setData and addData change that list
 * and then call notifyDataSetChanged, while getCount and getItem read it. getView inflates the
 * layout named by rowLayout only for a fresh row and caches its child views in a ViewHolder tag.
 * The layout and view ids are looked up by resource name through XTInflaterUtils, so a subclass
 * only swaps the layout name, and its layout must contain the same five view ids.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Game news (资讯) list rows: cover image, title, label, game name and introduction. The game
 * activities' rows (MovableAdapter) are the same in their own row layout.
 */
public class AdvisoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdvisoryBean> list = new ArrayList<AdvisoryBean>();
    private LayoutInflater layoutInflater;
    /**
     * Resource name of the row layout, fixed at construction: the public constructor passes the
     * news layout, and the protected one lets a subclass pass its own.
     */
    private final String rowLayout;

    public AdvisoryAdapter(Context context) {
        this(context, "xt_adapter_advisory_list_item");
    }

    protected AdvisoryAdapter(Context context, String rowLayout) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of data, so later changes to the caller's list do not show up
     * here (the caller appends pages to its own list and through addData).
     */
    public void setData(List<? extends AdvisoryBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the rows already held, keeping their positions; an empty list
     * still triggers a redraw.
     */
    public void addData(List<? extends AdvisoryBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AdvisoryBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so it is not tied to the bean's own id or
        // identification.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvisoryBean bean = list.get(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // cached in the tag; later binds of that row skip findViewById and reuse the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, rowLayout), parent, false);
            holder.ivCover = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_icon"));
            holder.tvTitle = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            holder.tvLabel = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_label"));
            holder.tvGameName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_game_name"));
            holder.tvIntroduce = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Utils.fillImage(holder.ivCover, bean.getCover());
        holder.tvTitle.setText(bean.getTitle());
        holder.tvLabel.setText(bean.getLabel());
        holder.tvGameName.setText(bean.getGame_name());
        holder.tvIntroduce.setText(bean.getIntroduce());
        return convertView;
    }

    public class ViewHolder {
        public ImageView ivCover;
        public TextView tvTitle;
        public TextView tvLabel;
        public TextView tvGameName;
        public TextView tvIntroduce;
    }
}
