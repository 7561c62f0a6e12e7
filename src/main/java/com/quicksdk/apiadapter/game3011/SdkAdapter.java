/*
 * Bridges QuickSDK's core lifecycle onto XTApi. init stores the activity, sets XTApi's
 * anti-addiction online-time and real-name callbacks, then reports success to QuickSDK's init
 * notifier. exit shows XTApi's exit dialog and passes its callback on to the exit notifier. Each
 * success or failure helper checks that the matching QuickSDK notifier is set before calling it,
 * so with no listener only a log line is written. Exceptions thrown synchronously by XTApi go to
 * ExCollector with the phase's ExNode before the failure notifier runs.
 */
package com.quicksdk.apiadapter.game3011;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	/**
	 * Copied from ActivityAdapter.logTag when this class initializes, so both adapters log under
	 * one tag.
	 */
	static String TAG = ActivityAdapter.logTag;
	public boolean initialized = false;
	Activity activity;
	private boolean showExitDialog = true;

	/**
	 * The instance is built when getInstance first touches this holder, and class initialization
	 * runs once, so every caller shares one SdkAdapter.
	 */
	static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();

		private AdapterHolder() {
		}
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Writes the whole stack trace, causes included, to the error log between begin and end
	 * markers; the Throwable failure helpers of both adapters use it.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Log.e(TAG, sw.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		try {
			// Success reaches the exit notifier only through this callback; nothing calls
			// exitSuccessed directly after the dialog is shown.
			XTApi.exitDialog(activity, new XTApiCallbacks.OnExitGameCallbacks() {
				@Override
				public void onCallback() {
					SdkAdapter.this.exitSuccessed();
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	/**
	 * A null content becomes "" before it reaches the notifier.
	 */
	public void exitFailed(String content) {
		Log.e(TAG, "exit failed :" + content);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * Unlike the String overload, this passes t.getMessage() as is, which can be null.
	 */
	public void exitFailed(Throwable t) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "2.0.6";
	}

	@Override
	public String getSdkSubVersion() {
		return "22";
	}

	@Override
	public void init(Activity activity) {
		Log.d(TAG, "init！！！1.1.2");
		try {
			 // The activity is stored before the XTApi calls, so it stays set even when a later
			 // setter throws and init is reported as failed.
			 this.activity = activity;
			XTApi.auth().setOnlineTimeCallbacks(onlineTimeCallback);
			XTApi.auth().setOnAuthenticationCallback(authCallback);
			// Success is reported as soon as both setters return; no XTApi response is awaited.
			initSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}

	}

	public void initFailed(String content) {
		Log.e(TAG, "init failed:" + content);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	public void initFailed(Throwable t) {
		Log.e(TAG, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * No code in this class changes showExitDialog, so this returns true.
	 */
	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}
	
	
	/**
	 * Codes 0 to 3 are only logged and take no further action; any other code is ignored.
	 */
	private final XTApiCallbacks.OnlineTimeCallbacks onlineTimeCallback = new XTApiCallbacks.OnlineTimeCallbacks() {

		@Override
		public void onlineTimeStatus(int i) {
			switch (i) {
			case 0:
				Log.w(TAG, "防沉迷回调：用户满足防沉迷限制不做处理");
				// 用户满足防沉迷限制不做处理
				break;
			case 1:
				Log.w(TAG, "防沉迷回调：限制用户游戏收益");
				// 限制用户游戏收益
				break;
			case 2:
				Log.w(TAG, "防沉迷回调：超过限定防沉迷时间，用户下线");
				break;
			case 3:
				Log.w(TAG, "防沉迷回调：疲劳时间，用户下线！");
				break;
			}
		}
	};
	/**
	 * Codes -1 to 2 are only logged, with the uid included for code 1; other codes are ignored.
	 */
	private final XTApiCallbacks.OnAuthenticationCallbacks authCallback = new XTApiCallbacks.OnAuthenticationCallbacks() {
		@Override
		public void onCallback(AuthResult authResult) {
			switch (authResult.getCode()) {
				case -1:
					Log.w(TAG, "实名认证回调：实名失败");
					// 实名失败
					break;
				case 0:
					Log.w(TAG, "实名认证回调：未实名认证");
					// 未实名认证
					break;
				case 1:
					String userid = authResult.getUid();
					Log.w(TAG, "实名认证回调：实名成功userid = " + userid);
					// 实名成功
					break;
				case 2:
					Log.w(TAG, "实名认证回调：实名完成，但达到防沉迷限制");
					// 实名完成，但达到防沉迷限制
					break;
			}
		}
	};
}
