/*
 * Supplies the FAQ question ListView from a list the adapter owns: setData replaces it, addData
 * appends a page, and both redraw through notifyDataSetChanged. getView inflates
 * xt_question_list_item only when no recycled row is given, caches the title and content views in
 * a QuestionHolder tag, then binds the bean's title and description.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ rows of one category: question title and its short description (the content field is the
 * detail page URL, shown by QuestionInfotFragmentOne).
 */
public class QuestionListAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionBean> questionList = new ArrayList<QuestionBean>();
    private LayoutInflater layoutInflater;

    public QuestionListAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of data, so the caller's later appends to its own list do not
     * show up twice.
     */
    public void setData(List<QuestionBean> data) {
        questionList.clear();
        questionList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the current ones with no duplicate check, so passing the same page again
     * shows its questions twice.
     */
    public void addData(List<QuestionBean> data) {
        questionList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionBean bean = questionList.get(position);
        QuestionHolder holder;
        // The layout is inflated and the two views are looked up only for a fresh row; a recycled
        // row already carries its holder in the tag, which is reused below.
        if (convertView == null) {
            holder = new QuestionHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_question_list_item"), parent, false);
            holder.title = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_list_item_title"));
            holder.content = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_list_item_content"));
            convertView.setTag(holder);
        } else {
            holder = (QuestionHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous question's
        // text; a null title or description shows as empty text.
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getDescription());
        return convertView;
    }

    public class QuestionHolder {
        public TextView title;
        public TextView content;
    }
}
