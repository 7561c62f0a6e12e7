/*
 * Supplies rows for a list widget of recommended games. Each row shows an icon, name, file size
 * and feature text from a RecommendGameBean, plus a link that opens the game's URL. setData swaps
 * in the data and triggers a redraw. getView inflates a layout looked up by name through
 * XTInflaterUtils and keeps the child views in a RecommendHolder set as the view tag, so recycled
 * rows skip the lookups.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 until setData is called.
     */
    private List<RecommendGameBean> list = new ArrayList<>();

    public RecommendAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so entries the caller later
     * adds show up on the next redraw.
     */
    public void setData(List<RecommendGameBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecommendGameBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener built below can read this row's bean.
        final RecommendGameBean recommendGameBean = list.get(position);
        RecommendHolder ho;
        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // views are found once and stored in the holder tag; otherwise that earlier holder is
        // reused.
        if (convertView == null) {
            ho = new RecommendHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_adapter_recommend_list_item"), null);
            ho.ivGameIcon = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_icon"));
            ho.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_name"));
            ho.tvGameSize = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_size"));
            ho.tvGameSynopsis = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_game_synopsis"));
            ho.tvToInfo = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_to_info"));
            convertView.setTag(ho);
        } else {
            ho = (RecommendHolder) convertView.getTag();
        }
        Utils.fillImage(ho.ivGameIcon,recommendGameBean.getIcon());
        ho.tvGameName.setText(recommendGameBean.getName());
        ho.tvGameSize.setText(recommendGameBean.getFilesize());
        ho.tvGameSynopsis.setText(recommendGameBean.getFeatures());
        // A new listener is attached on every bind so a recycled row opens the URL of the bean it
        // now shows, not the one it was first built for.
        ho.tvToInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = recommendGameBean.getUrl();
                // A row with an empty URL does nothing on tap; otherwise an ACTION_VIEW intent
                // carrying the parsed URI is started through the adapter's context.
                if(!TextHelper.isEmpty(url)){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so getView looks them up only when a row is first inflated.
     */
    public class RecommendHolder {
        public ImageView ivGameIcon;
        public TextView tvGameName;
        public TextView tvGameSize;
        public TextView tvGameSynopsis;
        public TextView tvToInfo;
    }
}
