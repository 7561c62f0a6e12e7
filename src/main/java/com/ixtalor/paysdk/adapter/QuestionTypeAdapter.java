/*
 * Supplies the FAQ category list from a list the adapter owns, which only setData fills, replacing
 * all rows and redrawing through notifyDataSetChanged. getView inflates xt_question_type_item only
 * when no recycled row is given, caches the icon and name views in a TypeHolder tag, and binds
 * each category's icon address through Utils.fillImage along with its name.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ category rows of the customer-service page: icon and category name.
 */
public class QuestionTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionTypeBean> typeList = new ArrayList<QuestionTypeBean>();
    private LayoutInflater layoutInflater;

    public QuestionTypeAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of data.
     */
    public void setData(List<QuestionTypeBean> data) {
        typeList.clear();
        typeList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public QuestionTypeBean getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so a caller that needs the category's own id reads
        // it through getItem(position).getId().
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionTypeBean bean = typeList.get(position);
        TypeHolder holder;
        // A recycled row keeps its holder in the tag, so inflation and findViewById run only when
        // convertView is null.
        if (convertView == null) {
            holder = new TypeHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_question_type_item"), parent, false);
            holder.icon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_item_icon"));
            holder.name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_item_name"));
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }
        // The icon is passed to Utils.fillImage on every bind, including recycled rows, so each
        // row is given its own category's icon address.
        Utils.fillImage(holder.icon, bean.getIcon());
        holder.name.setText(bean.getName());
        return convertView;
    }

    public class TypeHolder {
        public ImageView icon;
        public TextView name;
    }
}
