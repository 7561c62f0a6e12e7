/*
 * Lists saved phone numbers used to log in and lets the user delete one. A deletion is removed
 * both from the stored records and from the adapter's list, which is the caller's list held by
 * reference.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class LoginPhoneListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> stuList;
	private LayoutInflater inflater;
	private ConfigUtils mConfig;

	public LoginPhoneListAdapter() {
		super();
	}

	public LoginPhoneListAdapter(Context mContext, List<String> stuList) {
		super();
		this.mContext = mContext;
		mConfig = new ConfigUtils(mContext);
		this.stuList = stuList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return stuList == null ? 0 : stuList.size();
	}

	@Override
	public List<String> getItem(int position) {
		return stuList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a fresh row on every call, and convertView is ignored.
		convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);
		final String phone = stuList.get(position);
		final ImageView ivClose = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
		final TextView tv_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
		tv_name.setText(phone);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) drops only the first equal string from each list, so a number
				// saved twice leaves one copy. The stored list and the shown list are edited
				// separately, and then the stored one is saved.
				List<String> staties = Utils.getPhoneLoginRecord(mConfig);
				String user_name = tv_name.getText().toString().trim();
				staties.remove(user_name);
				stuList.remove(user_name);
				notifyDataSetChanged();
				Utils.savePhoneLoginRecord(mConfig,staties);
			}
		});
		return convertView;
	}
}
