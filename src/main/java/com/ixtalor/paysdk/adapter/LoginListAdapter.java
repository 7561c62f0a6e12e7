/*
 * Lists saved account logins, stored as username-to-password pairs, and lets the user delete one.
 * Deleting reads the stored record map, drops the name shown in the row, rebuilds the adapter's
 * list from the remaining entries and writes the map back, so the list and storage stay in step.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;
import java.util.Map;

public class LoginListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, kept by reference and rewritten in place when a row is deleted.
	 */
	private List<UserInfoListBean> stuList;
	private LayoutInflater inflater;
	private ConfigUtils mConfig;
	/**
	 * Leaves every field null. getCount then reports 0, so no row is built.
	 */
	public LoginListAdapter() {
		super();
	}

	public LoginListAdapter(Context mContext, List<UserInfoListBean> stuList) {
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
	public List<UserInfoListBean> getItem(int position) {
		return stuList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call, and convertView is not reused.
		convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_login_record_item"), null);
		final UserInfoListBean infoBean = stuList.get(position);
		final ImageView ivClose = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "iv_close"));
		final TextView tv_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "tv_login_account"));
		tv_name.setText(infoBean.getUsername());
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt from the stored map rather than by removing one item, so row
				// order follows the map's key iteration. The name comes from the row's trimmed
				// text and must equal a stored key to be removed; otherwise the rows are rebuilt
				// unchanged.
				Map<String, String> loginRecord = Utils.getLoginRecord(mConfig);
				String user_name = tv_name.getText().toString().trim();
				loginRecord.remove(user_name);
				if (loginRecord != null) {
					stuList.clear();
					for (String key : loginRecord.keySet()) {
						UserInfoListBean infoBean = new UserInfoListBean();
						infoBean.setUsername(key);
						infoBean.setPassword(loginRecord.get(key));
						stuList.add(infoBean);
					}
					notifyDataSetChanged();
				}
				// Saving after the rebuild makes the removal persist.
				Utils.saveLoginRecord(mConfig,loginRecord);
			}
		});
		return convertView;
	}
}
