/*
 * Lists PcenterActiveBean entries, showing title, description, creation time and a status badge
 * for each row. setData replaces the list and addData appends to it; both redraw. is_read == 1
 * gives a grey title and one badge text and background, and any other value gives a black title
 * and the other badge.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PecenterActiveAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never reassigned, so the null check in getCount always sees a list.
     */
    private List<PcenterActiveBean> activeList=new ArrayList<PcenterActiveBean>();
    private LayoutInflater layoutInflater;


    public PecenterActiveAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }
    /**
     * Clears before copying, so the previous entries are dropped; the argument must not be null.
     */
    public void setData(List<PcenterActiveBean> data) {
        activeList.clear();
        this.activeList.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Appends without checking for entries already present.
     */
    public void addData(List<PcenterActiveBean> data){
        this.activeList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return activeList == null ? 0 : activeList.size();
    }

    @Override
    public Object getItem(int position) {
        return activeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read by position; the list view only asks for positions below getCount.
        final PcenterActiveBean pcenterActiveBean = activeList.get(position);
        final ActiveListHolder holder;
        // View-holder pattern: inflate and look up ids only for a new view, and reuse the tagged
        // holder otherwise.
        if (convertView == null) {
            holder = new ActiveListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_active_list_item"), null);
            //title desc time status
            holder.title=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_active_tv_title"));
            holder.desc=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_active_tv_desc"));
            holder.time=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_active_tv_time"));
            holder.status=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_active_tv_status"));

            convertView.setTag(holder);

        } else {
            holder = (ActiveListHolder) convertView.getTag();
        }

        holder.title.setText(pcenterActiveBean.getTitle());
        holder.desc.setText(pcenterActiveBean.getDescription());
        holder.time.setText(pcenterActiveBean.getCreatetime());

        int is_read = pcenterActiveBean.getIs_read();
        // Both branches set the colour, so a reused view does not keep its previous row's colour.
        if (is_read == 1) {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
        }
        // Only 1 counts as read; 0 or any other value shows the unread text and background.
        if (is_read == 1) {
            holder.status.setText("已读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext,"xt_feedback_unreply"));
        } else {
            holder.status.setText("未读");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext,"xt_feedback_reply"));
        }

        return convertView;
    }

    /**
     * Caches the four text views of a row in its tag.
     */
    public class ActiveListHolder {
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView status;

    }

}
