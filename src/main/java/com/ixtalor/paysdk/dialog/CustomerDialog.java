/*
 * Shows a customer-service dialog with two contact rows, QQ and WeChat, whose titles, values and
 * icons come from a POST to the basic config endpoint using the logged-in user's token.
 * onCreateView binds the views and starts loadData. The network callback then fills the bean
 * fields and views, and attaches the row click listeners only after a response with code 1.
 * Tapping the first row opens a confirmation dialog that launches the QQ service if QQ is
 * installed. Tapping the second row copies the WeChat value to the clipboard. Builder.show adds
 * the fragment through a transaction.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.CustomerMethodBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CustomerServiceHelper;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextHelper;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 描述：客服中心
 */

@SuppressLint("ValidFragment")
public class CustomerDialog extends XTBaseDialog {
	private static final String TAG = "CustomerDialog";
	/**
	 * Context from the constructor, or the host activity when created through the no-arg
	 * constructor; used for toasts and for showing the confirmation dialog.
	 */
	private Context mContent;
	private TextView tvTitle;

	public ImageView icon;
	public TextView title;
	public RelativeLayout llOne;

	public ImageView iconTwo;
	public TextView titleTwo;
	public RelativeLayout llTwo;
	TextView customerItemQq;
	TextView customerItemwx;
	/**
	 * Kept in a field so the confirmation dialog's own button listeners can dismiss it.
	 */
	ConfirmDialog mConfirmDialog;


	/**
	 * These four beans stay null until onSuccess parses a complete response, so they are read only
	 * from listeners attached there.
	 */
	CustomerMethodBean sdkqqBean;
	CustomerMethodBean sdkqqiconBean;
	CustomerMethodBean wechatBean;
	CustomerMethodBean wechaticonBean;

	/**
	 * Fragments need a public no-arg constructor for framework re-creation; mContent is then
	 * filled in onCreate.
	 */
	public CustomerDialog() {
	}

	@SuppressLint("ValidFragment")
	public CustomerDialog(Context context) {
		mContent = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(this.getLayout("xt_dialog_customer"),
				container, false);
		tvTitle = (TextView) view.findViewById(this.getId("xt_tv_title"));
		llOne = (RelativeLayout) view.findViewById(this.getId("xt_ll_customer_item"));
		icon = (ImageView) view.findViewById(this.getId("xt_customer_item_icon"));
		title = (TextView) view.findViewById(this.getId("xt_customer_item_title"));
		llTwo= (RelativeLayout) view.findViewById(this.getId("xt_ll_customer_item_two"));
		iconTwo = (ImageView) view.findViewById(this.getId("xt_customer_item_icon_two"));
		titleTwo= (TextView) view.findViewById(this.getId("xt_customer_item_title_two"));
		customerItemQq= (TextView) view.findViewById(this.getId("xt_customer_item_qq"));
		customerItemwx= (TextView) view.findViewById(this.getId("xt_customer_item_wx"));
		customerItemQq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		// The request is asynchronous, so every view the callback writes to must already be bound
		// above this call.
		loadData();
		this.setCancelable(true);
		// Back dismisses the dialog and consumes the event; any other key returns false, so
		// default handling continues.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean back = true;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					} else {
						back = false;
					}
				return back;
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Covers instances built with the no-arg constructor, where mContent was never set.
		if (mContent == null) {
			mContent = getActivity();
		}
		// 无标题
		this.setStyle(STYLE_NO_FRAME,
				this.getStyle("XtTranslucentNoTitle"));
	}

	/**
	 * Sizes the window from the shorter screen side, applied before super.onStart. Example:
	 * landscape 1920x1080 gives width (int)(1080*0.7*1.1)=831 and height 1080*0.55=594. Portrait
	 * 1080x1920 gives 756x594.
	 */
	public void onStart() {
		Window window = getDialog().getWindow();
		WindowManager wm = window.getWindowManager();
		Point windowSizePoint = new Point();
		wm.getDefaultDisplay().getSize(windowSizePoint);
		int width = windowSizePoint.x;
		int height = windowSizePoint.y;
		float size_x = 0.7f, size_y = 0.55f;
		if (width >= height) {
			window.getAttributes().width = (int) (((float) windowSizePoint.y)
					* size_x * 1.1);
			window.getAttributes().height = (int) (((float) windowSizePoint.y) * size_y);
		}else{
			window.getAttributes().width = (int) (((float) windowSizePoint.x)
					* size_x);
			window.getAttributes().height = (int) (((float) windowSizePoint.x) * size_y);
		}
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}

	/**
	 * Without a token no request is sent, so the rows keep their inflated text and get no click
	 * listeners. The tag "basicConfig" must match the check in onSuccess.
	 */
	private void loadData(){
		String token = LoginUserModel.getInstance().getToken();
		if(TextHelper.isEmpty(token)){
			return;
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("token",token);
		HttpCom.POST(NetRequestURL.basicConfig, mNeNetWorkCallback,map, "basicConfig");
	}


	/**
	 * Builds and shows a confirmation dialog. Both buttons dismiss it first; confirm then checks
	 * the package before launching, and shows a toast instead when QQ is missing.
	 */
	private void toQQ(String qq){
		mConfirmDialog = new ConfirmDialog.Builder().setTtile("联系客服")
				.setContent("即将打开QQ联系客服")
				.setOnCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mConfirmDialog!=null){
							mConfirmDialog.dismiss();
						}

					}
				}).setOnConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mConfirmDialog!=null){
							mConfirmDialog.dismiss();
						}

						if(checkApkExist(getActivity(), "com.tencent.mobileqq")) {
							Toast.makeText(getActivity().getApplicationContext(), "正在打开QQ，请稍等!", Toast.LENGTH_LONG).show();
							CustomerServiceHelper.startQQService(getActivity());
						} else {
							ToastUtil.show(mContent,"本机未安装QQ应用");
						}

					}
				}).show(mContent, getFragmentManager());

	}

	/**
	 * An empty value only shows a "not yet available" toast. Otherwise the value goes onto the
	 * system clipboard via the application context from x.app().
	 */
	private void toWechat(String wechat){
		if(TextHelper.isEmpty(wechat)){
			ToastUtil.show(mContent,"暂未开放");
			return;
		}
		//获取剪贴板管理器
		ClipboardManager cm = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
		// 将微信号复制到系统剪贴板
		cm.setText(wechat);
		ToastUtil.show(mContent,"复制成功");
	}

	NetWorkCallback mNeNetWorkCallback=new NetWorkCallback() {
		@Override
		public void onSuccess(String result, String tag) {
			LogUtils.logerI(TAG, "网络返回数据：" + result);
			// Responses with other tags are ignored, so this callback only handles the basicConfig
			// request.
			if(tag.equals("basicConfig")){
				try {
					JSONObject job = new JSONObject(result);
					// Only code 1 is handled; any other code leaves the dialog unchanged, with no
					// message.
					if (job.optInt("code") == 1) {
						JSONObject data = job.optJSONObject("data");
						// optJSONObject returns null when a key is missing, so the response is
						// ignored unless data and all four entries (sdkqq, sdkqq_icon, wechat,
						// wechat_icon) are present.
						if (data == null || data.optJSONObject("sdkqq") == null
								|| data.optJSONObject("sdkqq_icon") == null
								|| data.optJSONObject("wechat") == null
								|| data.optJSONObject("wechat_icon") == null) {
							return;
						}
						// Each entry maps name, title, type and value; optString yields an empty
						// string for a missing key, so the beans never hold null strings.
						JSONObject sdkqq = data.optJSONObject("sdkqq");
						sdkqqBean = new CustomerMethodBean();
						sdkqqBean.setName(sdkqq.optString("name"));
						sdkqqBean.setTitle(sdkqq.optString("title"));
						sdkqqBean.setType(sdkqq.optString("type"));
						sdkqqBean.setValue(sdkqq.optString("value"));

						JSONObject sdkqq_icon = data.optJSONObject("sdkqq_icon");
						sdkqqiconBean = new CustomerMethodBean();
						sdkqqiconBean.setName(sdkqq_icon.optString("name"));
						sdkqqiconBean.setTitle(sdkqq_icon.optString("title"));
						sdkqqiconBean.setType(sdkqq_icon.optString("type"));
						sdkqqiconBean.setValue(sdkqq_icon.optString("value"));

						JSONObject wechat = data.optJSONObject("wechat");
						wechatBean = new CustomerMethodBean();
						wechatBean.setName(wechat.optString("name"));
						wechatBean.setTitle(wechat.optString("title"));
						wechatBean.setType(wechat.optString("type"));
						wechatBean.setValue(wechat.optString("value"));

						JSONObject wechat_icon = data.optJSONObject("wechat_icon");
						wechaticonBean = new CustomerMethodBean();
						wechaticonBean.setName(wechat_icon.optString("name"));
						wechaticonBean.setTitle(wechat_icon.optString("title"));
						wechaticonBean.setType(wechat_icon.optString("type"));
						wechaticonBean.setValue(wechat_icon.optString("value"));

						// The rows show the sdkqq and wechat title and value. The icons are loaded
						// from the value fields of the two *_icon entries.
						title.setText(sdkqqBean.getTitle());
						customerItemQq.setText(sdkqqBean.getValue());
						titleTwo.setText(wechatBean.getTitle());
						customerItemwx.setText(wechatBean.getValue());
						Utils.fillImage(icon, sdkqqiconBean.getValue());
						Utils.fillImage(iconTwo,wechaticonBean.getValue());

						// Attaching the listeners here means taps before a successful response do
						// nothing.
						llOne.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toQQ(sdkqqBean.getValue());
							}
						});

						llTwo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toWechat(wechatBean.getValue());
							}
						});

					}
				} catch (JSONException e) {
					// On malformed JSON the error is logged and the views keep whatever was set
					// before the exception.
					e.printStackTrace();
					LogUtils.logerE(TAG,"数据解析异常:"+e.getMessage());
				}
			}

		}

		@Override
		public void onFailure(String error, String tag) {
			LogUtils.logerI(TAG,tag+"："+error);
		}

		@Override
		public void onCancelled(Callback.CancelledException exception, String tag) {
			LogUtils.logerI(TAG,tag+"请求取消");
		}
	};

	public static class Builder {
		private Bundle mmBundle = new Bundle();

		private CustomerDialog create(Context context) {
			final CustomerDialog dialog = new CustomerDialog(context);
			return dialog;
		}

		/**
		 * Returns null without showing anything when the manager is null. commitAllowingStateLoss
		 * avoids an exception if the host state was already saved, though the dialog may then be
		 * lost.
		 */
		public CustomerDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				LogUtils.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			CustomerDialog dialog = this.create(context);
			LogUtils.d(TAG, "show ChangeNickNameDialog");
			final FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();
			return dialog;
		}
	}


	/**
	 * A null or empty name returns false. Otherwise the package lookup succeeding means installed,
	 * and NameNotFoundException means not installed.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
