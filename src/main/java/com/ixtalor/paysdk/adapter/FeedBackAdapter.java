/*
 * Feeds the feedback ListView from a list the adapter owns: setData replaces the rows and addData
 * appends them, each followed by notifyDataSetChanged. getView inflates xt_feedback_list_item only
 * when no recycled row is given and caches its three text views in a FeedBackHolder tag. Binding
 * sets the message and time text, then picks the message colour from is_read and the status label
 * and background from status, each by resource name through XTInflaterUtils.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's feedback list: message, time, and a status label "已回复" / "未回复"
 * (status 0 = no reply yet). Read entries get the grey text colour, unread ones black, as in the
 * notice list.
 */
public class FeedBackAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeedBackBean> feedbackList = new ArrayList<FeedBackBean>();
    private LayoutInflater layoutInflater;

    public FeedBackAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of data.
     */
    public void setData(List<FeedBackBean> data) {
        feedbackList.clear();
        feedbackList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after those already held, for loading a further page, without touching the
     * existing positions.
     */
    public void addData(List<FeedBackBean> data) {
        feedbackList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedbackList.size();
    }

    @Override
    public FeedBackBean getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackBean bean = feedbackList.get(position);
        FeedBackHolder holder;
        if (convertView == null) {
            holder = new FeedBackHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_feedback_list_item"), parent, false);
            holder.message = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_message"));
            holder.time = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_time"));
            holder.status = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (FeedBackHolder) convertView.getTag();
        }
        holder.message.setText(bean.getMessage());
        holder.time.setText(bean.getCreatetime());
        // Both colour branches run on every bind because rows are recycled; setting a colour only
        // for read items would leave a reused row with the previous item's colour. For example,
        // is_read 1 gives the grey xt_color_zi_hui4, and any other value, including 0, gives
        // black.
        if (bean.getIs_read() == 1) {
            holder.message.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
        } else {
            holder.message.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
        }
        // Only status 0 counts as unanswered, and any other value, such as 1 or 2, shows 已回复 with
        // the reply background. Text and background are both set in each branch, for the same
        // recycling reason.
        if (bean.getStatus() == 0) {
            holder.status.setText("未回复");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
        } else {
            holder.status.setText("已回复");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));
        }
        return convertView;
    }

    public class FeedBackHolder {
        public TextView message;
        public TextView time;
        public TextView status;
    }
}
