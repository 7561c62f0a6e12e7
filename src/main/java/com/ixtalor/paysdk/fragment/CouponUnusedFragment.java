/*
 * Shows the paged list of unused coupons inside a pull-to-refresh SpringView, switching to a
 * no-data view when there is nothing to show. A refresh or the first view creation calls initData,
 * which resets page to 1 and requests that page; its coupons replace the adapter's data. Pulling
 * up calls loadMore, which requests the next page and appends the result. Both requests use the
 * same URL, token and type value and differ only in their tag, "getMyCoupon" or "moreMyCoupon".
 * The three callbacks branch on that tag. The page field is the only paging state shared between
 * the request methods and the callbacks.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponUnusedListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CouponUnusedFragment extends XTBaseFragment implements NetWorkCallback {

	private static String TAG = "CouponUnusedFragment";
	/**
	 * Wraps the list; its visibility is swapped against layoutNoDataRoot, so only one of the two
	 * is shown after a refresh result.
	 */
	private SpringView xt_voucher_spring;
	private ListView xt_voucher_list;
	private CouponUnusedListAdapter couponUnusedListAdapter;
	private RelativeLayout layoutNoDataRoot;
	private TextView tvNoData;
	/**
	 * One-based number of the page last asked for; initData resets it to 1 and loadMore advances
	 * it.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
		initView(view);
		initListener();
		initData();
		return view;
	}

	/**
	 * 初始化view
	 * @param view
	 */
	private void initView(View view)
	{
		xt_voucher_spring = view.findViewById(getId("xt_voucher_spring"));
		xt_voucher_list = view.findViewById(getId("xt_voucher_list"));
		layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
		tvNoData =  view.findViewById(getId("xt_tv_no_data"));
		xt_voucher_spring.setType(SpringView.Type.FOLLOW);
		// onFreshListener is a field initialiser, so it is already set when the fragment is
		// constructed, before onCreateView reaches this line.
		xt_voucher_spring.setListener(onFreshListener);
		xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
		xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));
		// Refresh results go to the adapter through setData and load-more results through addData.
		couponUnusedListAdapter = new CouponUnusedListAdapter(getActivity());
		xt_voucher_list.setAdapter(couponUnusedListAdapter);
	}
	
	/**
	 * 加载监听器
	 */
	private void initListener()
	{
	}
	
	/**
	 * 加载数据
	 */
	private void initData()
	{
		// Resetting to 1 makes the next loadMore ask for page 2.
		page = 1;
		LoginUserModel userModel = LoginUserModel.getInstance();
		if(userModel != null && !TextHelper.isEmpty(userModel.getToken()))
		{
			Map<String,String> map = new HashMap<String,String>();
			map.put("token", userModel.getToken());
			// loadMore sends the same type value, so refresh and load more page through the same
			// list.
			map.put("type", "1");
			map.put("page", page+"");
			// The "getMyCoupon" tag routes the reply to the replacing branch of onSuccess.
			HttpCom.POST(NetRequestURL.getMyCoupon, this, map, 
					"getMyCoupon");
		}else
		{
			ToastUtil.show(getActivity(), "请先登录");
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The page is advanced before the request is sent, so the next load more asks for the page
		// after this one. It is stepped back if the request is not sent, fails or is cancelled.
		page ++;
		LoginUserModel userModel = LoginUserModel.getInstance();
		if(userModel != null && !TextHelper.isEmpty(userModel.getToken()))
		{
			Map<String,String> map = new HashMap<String,String>();
			map.put("token", userModel.getToken());
			map.put("type", "1");
			map.put("page", page+"");
			// The "moreMyCoupon" tag routes the reply to the appending branch; after a refresh,
			// the first load more sends page "2".
			HttpCom.POST(NetRequestURL.getMyCoupon, this, map, 
					"moreMyCoupon");
		}else
		{
			page --;
			ToastUtil.show(getActivity(), "请先登录");
		}
	}

	/**
	 * Bridges the SpringView gestures: pull down calls initData and pull up calls loadMore.
	 */
	SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
		@Override
		public void onRefresh() {
			initData();
		}

		@Override
		public void onLoadmore() {
			loadMore();
		}
	};

	@Override
	public void onSuccess(String result, String type) {
		// The refresh/load indicator is stopped first, for both tags, before the result is parsed.
		xt_voucher_spring.onFinishFreshAndLoad();
		LogUtils.i(TAG, type +":"+ result);
		if(type.equals("getMyCoupon")) //刷新数据
		{
			try {
				JSONObject jsonObject  = new JSONObject(result);
				// Any code other than 1 shows the server's msg as a toast and leaves the list and
				// the no-data view as they were.
				if(jsonObject.optInt("code") == 1){
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if(jsonArray != null && jsonArray.length() > 0)
					{
						List<PcenterCouponBean> couponList = new ArrayList<>();
						// Each entry is copied key by key; missing keys give the opt* defaults,
						// such as "" for strings and 0 for numbers.
						for (int i = 0; i <jsonArray.length(); i++) {
							PcenterCouponBean bean = new PcenterCouponBean();
							JSONObject JsonCoupon = jsonArray.optJSONObject(i);
							bean.setGame_name(JsonCoupon.optString("game_name"));
							bean.setGame_id(JsonCoupon.optInt("game_id"));
							bean.setName(JsonCoupon.optString("name"));
							bean.setCoupon_id(JsonCoupon.optInt("coupon_id"));
							bean.setAmount(JsonCoupon.optString("amount"));
							bean.setStartfee(JsonCoupon.optString("startfee"));
							bean.setStarttime(JsonCoupon.optLong("starttime"));
							bean.setEndtime(JsonCoupon.optLong("endtime"));
							bean.setStatus(JsonCoupon.optInt("status"));
							bean.setCondition(JsonCoupon.optString("condition"));
							bean.setReasons(JsonCoupon.optString("reasons"));
							bean.setRange(JsonCoupon.optString("range"));
							// expire is filled from the same "endtime" key, read as a string,
							// while setEndtime gets it as a long.
							bean.setExpire(JsonCoupon.optString("endtime"));
							couponList.add(bean);
						}
						couponUnusedListAdapter.setData(couponList);
						layoutNoDataRoot.setVisibility(View.GONE);
						xt_voucher_spring.setVisibility(View.VISIBLE);
					}else{
						// A null or empty data array on refresh swaps the list for the no-data
						// view.
						layoutNoDataRoot.setVisibility(View.VISIBLE);
						tvNoData.setText("暂无可用优惠券");
						xt_voucher_spring.setVisibility(View.GONE);
					}
					
				}else{
					ToastUtil.show(getActivity(), jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.e(TAG, type + ":数据解析异常");
				// A refresh that cannot be parsed shows the same no-data view as an empty result.
				layoutNoDataRoot.setVisibility(View.VISIBLE);
				tvNoData.setText("暂无可用优惠券");
				xt_voucher_spring.setVisibility(View.GONE);
			}
			
		}else if(type.equals("moreMyCoupon")) //加载更多数据
		{
			try {
				JSONObject jsonObject  = new JSONObject(result);
				if(jsonObject.optInt("code") == 1){
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					// An empty page on load more only shows a toast; page stays at the number just
					// requested.
					if(jsonArray != null && jsonArray.length() > 0)
					{
						List<PcenterCouponBean> couponList = new ArrayList<>();
						for (int i = 0; i <jsonArray.length(); i++) {
							PcenterCouponBean bean = new PcenterCouponBean();
							JSONObject JsonCoupon = jsonArray.optJSONObject(i);
							bean.setGame_name(JsonCoupon.optString("game_name"));
							bean.setGame_id(JsonCoupon.optInt("game_id"));
							bean.setName(JsonCoupon.optString("name"));
							bean.setCoupon_id(JsonCoupon.optInt("coupon_id"));
							bean.setAmount(JsonCoupon.optString("amount"));
							bean.setStartfee(JsonCoupon.optString("startfee"));
							bean.setStarttime(JsonCoupon.optLong("starttime"));
							bean.setEndtime(JsonCoupon.optLong("endtime"));
							bean.setStatus(JsonCoupon.optInt("status"));
							bean.setCondition(JsonCoupon.optString("condition"));
							bean.setReasons(JsonCoupon.optString("reasons"));
							bean.setRange(JsonCoupon.optString("range"));
							bean.setExpire(JsonCoupon.optString("endtime"));
							couponList.add(bean);
						}
						couponUnusedListAdapter.addData(couponList);
					}else{
						ToastUtil.show(getActivity(), "没有更多了~");
					}
				}else{
					ToastUtil.show(getActivity(), jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				// A load-more reply that cannot be parsed is only logged; the list is kept and
				// page is not stepped back.
				e.printStackTrace();
				LogUtils.e(TAG, type + ":数据解析异常");
			}
		}
	}

	@Override
	public void onFailure(String result, String type) {
		// A failed refresh hides the list and shows the network error view. A failed load more keeps
		// the list, steps the page back and only shows a toast.
		xt_voucher_spring.onFinishFreshAndLoad();
		if("moreMyCoupon".equals(type))
		{
			page --;
			ToastUtil.show(getActivity(), "网络异常");
			LogUtils.e(TAG,type + "--->:"+result);
			return;
		}
		// Reached for refresh failures, so the list is replaced by the error text in the no-data
		// view.
		layoutNoDataRoot.setVisibility(View.VISIBLE);
		tvNoData.setText("网络异常");
		xt_voucher_spring.setVisibility(View.GONE);

		LogUtils.e(TAG,type + "--->:"+result);
	}

	@Override
	public void onCancelled(Callback.CancelledException cex, String type) {
		// A cancelled request stops the indicator and steps a load more's page back; the list and
		// empty view stay as they were.
		xt_voucher_spring.onFinishFreshAndLoad();
		if("moreMyCoupon".equals(type))
		{
			page --;
		}
		LogUtils.e(TAG, ":取消网络请求");
	}
}
