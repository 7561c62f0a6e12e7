/*
 * Turns a list of strings into rows, one per entry, each inflated from a layout resolved by name
 * and showing that string in a single TextView. The list is kept by reference, not copied.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class WalletDescriptionTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private ConfigUtils mConfig;
    private List<String> stuList;

    /**
     * Only the two-argument constructor sets the context and inflater that getView needs; with
     * this one the list stays null and getCount reports 0.
     */
    public WalletDescriptionTypeAdapter() {
    }

    public WalletDescriptionTypeAdapter(Context context, List<String> stuList) {
        this.mContext = context;
        this.mConfig = new ConfigUtils(context);
        this.stuList = stuList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stuList == null ? 0 : stuList.size();
    }

    @Override
    public List<String> getItem(int position) {
        // Returns the whole list whatever the position is.
        return stuList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row.
        View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_wallet_type_item"), null);
        String type = stuList.get(position);
        TextView tvType = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_wallet_type"));
        tvType.setText(type);
        return view;
    }

}
