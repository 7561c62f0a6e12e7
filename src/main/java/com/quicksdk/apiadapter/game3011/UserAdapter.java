/*
 * Maps QuickSDK's account operations onto XTApi's auth API. login opens XTApi's login, and each
 * successful authentication is checked through Connect.login before the game's login or
 * switch-account notifier hears of it. The loggingIn flag, set by login and cleared after the
 * first success, picks the path: an authentication that arrives while it is false is treated as an
 * account switch. userInfo is the shared state: it is built from XTApi's uid, name and token,
 * given age and real-name data from Connect's result, and cleared when logout succeeds. Logout
 * results arrive later through the listener that registerLogoutCallback sets. setGameRoleInfo
 * forwards role data to XTApi.
 */
package com.quicksdk.apiadapter.game3011;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.ixtalor.open.AuthResult;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTApiCallbacks;
import com.ixtalor.paysdk.auth.UpdateRoleInfo;

public class UserAdapter implements IUserAdapter {

	/**
	 * Holder singleton: the instance is created on the first getInstance call and shared by all
	 * callers.
	 */
	static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();

		private AdapterHolder() {
		}
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Null until an authentication succeeds and again after logoutSuccessed; getUserInfo returns
	 * it unchanged, so callers get null in those states.
	 */
	UserInfo userInfo = null;
	String TAG = ActivityAdapter.logTag;
	public boolean loggingIn = false;

	/**
	 * 注销回调监听设置。
	 */
	final void registerLogoutCallback() {
		// Both login and logout call this, so the listener is in place before either flow can
		// produce a logout result.
		XTApi.auth().setOnLogoutCallbacks(new XTApiCallbacks.OnLogoutCallbacks() {
			@Override
			public void onCallback(int i) {
				// Codes -3 to -1 map to failure and codes 1, 2 and 3 to success; any other code
				// fires no notifier.
				switch (i) {
					case -3:
					case -2:
					case -1:
						Log.d(TAG, "注销失败");
						UserAdapter.this.logoutFailed("注销失败");
						break;
					case 1:
					case 3:
						Log.d(TAG, "注销成功");
						UserAdapter.this.logoutSuccessed();
						break;
					case 2:
						// Code 2 also turns off XTApi's automatic child-account login before
						// success is reported.
						XTApi.auth().setSwitchChildAccountAutoLogin(false);
						Log.d(TAG, "注销成功");
						UserAdapter.this.logoutSuccessed();
						break;
				}
			}
		});
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		loggingIn = true;
		// The logout listener is in place from the login on, so logouts made in the user centre reach the game.
		registerLogoutCallback();
		try {
			XTApi.auth().login(activity, new XTApiCallbacks.OnAuthCallbacks() {
			@Override
			public void onAuthSuccess(AuthResult authResult) {
				// 显示悬浮球
				XTApi.showFloatingBall(true);
				String token = authResult.getToken();
				String uid = authResult.getUid();
				String realName = authResult.getRealName();
				Log.d(TAG, "userid = " + uid);
				// An empty real name falls back to the uid; for example, uid "u1" with no real
				// name gives the user name "u1".
				if (TextUtils.isEmpty(realName)) {
					realName = uid;
				}
				// loggingIn is cleared only after loginSuccessed returns, so only the first
				// success after login() takes the login path; later ones are reported as account
				// switches.
				if (!loggingIn) {
					switchAccountSuccessed(activity, uid, realName, token);
				} else {
					loginSuccessed(activity, uid, realName, token);
					loggingIn = false;
				}
			}

			@Override
			public void onAuthFailure() {
			// loggingIn is not reset here, so a success after a retry still goes down the login
			// path.
			loginFailed("登录失败");
			}
		});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}

	}

	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void loginFailed(String content) {
		Log.e(TAG, "login failed content：" + content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	public void loginFailed(Throwable t) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	/**
	 * userInfo is rebuilt before Connect.login runs. The game's notifier receives Connect's
	 * UserInfo (arg0), while userInfo only gains the age and real name from it.
	 */
	public void loginSuccessed(Activity activity, String uid, String userName,
                               String token) {
		Log.d(TAG, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}

			@Override
			public void onFailed(String content, String code) {
				// The content is dropped: the message is a fixed prefix plus the code, so code
				// "1001" yields message "登录失败:1001" and code "1001".
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier()
							.onFailed("登录失败:" + code, code + "");
				}
			}

			@Override
			public void onSuccess(UserInfo arg0) {
				// The player counts as adult only when getRealName() is exactly "1"; empty or any
				// other value means not adult.
				boolean isAdult = !TextUtils.isEmpty(arg0.getRealName()) && arg0.getRealName().equals("1");
				int age = 0;
				// An empty value, the literal "null" or a non-numeric value leaves age at 0.
				if (!TextUtils.isEmpty(arg0.getExtra()) && !arg0.getExtra().equals("null")) {
					try {
						age = Integer.parseInt(arg0.getExtra());
					} catch (Exception e) {

					}
				}
				// The stored age is bucketed to "18" or "0": extra "20" stores "18", and "17"
				// stores "0".
				userInfo.setAge(age >= 18 ? "18" : "0");
				userInfo.setRealName(arg0.getRealName());
				// ExtendAdapter receives the unbucketed age, so for extra "20" it gets 20 while
				// userInfo holds "18".
				ExtendAdapter.getInstance().setAdultChannel(isAdult);
				ExtendAdapter.getInstance().setAgeChannel(age);
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onSuccess(arg0);
				}
			}
		});
	}

	@Override
	public void logout(Activity activity) {
		// The listener is set again here so the asynchronous result reaches logoutSuccessed or
		// logoutFailed.
		registerLogoutCallback();
		Log.d(TAG, "logout");
		try {
				// Only exceptions thrown synchronously are handled here; the outcome arrives
				// through the logout listener.
				XTApi.auth().logout();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	public void logoutFailed(String content) {
		Log.e(TAG, "logout failed content：" + content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	public void logoutFailed(Throwable t) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// userInfo is cleared before the notifier runs, so a listener that calls getUserInfo
		// already gets null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRole,
			boolean online) {
		Log.d(TAG, "setGameRoleInfo");
		// CheckGameRoleInfo receives the role before the XTApi object is built and uploaded.
		CheckGameRoleInfo.setGameRoleInfo(gameRole);
		UpdateRoleInfo updateRoleInfo = new UpdateRoleInfo();
		updateRoleInfo.setServerid(gameRole.getServerID()); //服务器ID
		updateRoleInfo.setServername(gameRole.getServerName()); //服务器名称
		updateRoleInfo.setRoleid(gameRole.getGameRoleID());		//角色ID
		updateRoleInfo.setRolename(gameRole.getGameRoleName()); //角色昵称
		updateRoleInfo.setRolelevel(gameRole.getGameRoleLevel()); //角色等级
		updateRoleInfo.setRoleviplevel(gameRole.getVipLevel()); //VIP等级
		updateRoleInfo.setRolegold(gameRole.getGameBalance()); //游戏货币余额
		updateRoleInfo.setRolediamond("角色剩余钻石"); //角色剩余钻石
		updateRoleInfo.setRoleprofession(gameRole.getProfession());	//角色职业
		updateRoleInfo.setReincarnationlevel("转生等级"); //角色转生等级
		updateRoleInfo.setCombat(gameRole.getGameRolePower());	//角色战力
		updateRoleInfo.setExtend(""); //扩展信息
		//上传玩家角色信息到先途SDK
		XTApi.auth().setUserPlayerCharacters(updateRoleInfo, new XTApiCallbacks.OnUserPlayerCharactersCallbacks() {
			@Override
			public void onSuccess() {
				Log.w(TAG, "角色信息上传成功");
			}
			@Override
			public void onFailure() {
				Log.w(TAG, "角色信息上传失败");
			}
		});
	}

	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void switchAccountFailed(String content) {
		Log.e(TAG, "switchAccount failed content：" + content);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * This mirrors loginSuccessed but reports to the switch-account notifier.
	 */
	public void switchAccountSuccessed(Activity activity, String uid,
                                       String userName, String token) {
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
				}
			}

			@Override
			public void onFailed(String content, String code) {
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					// The message is fixed whatever content and code are, and the code is passed
					// as "".
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onFailed("登录失败:MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL",
									"");
				}
			}

			@Override
			public void onSuccess(UserInfo arg0) {
				Log.d(TAG, "arg0.getUID()======="+arg0.getUID());
				// This logs whether the user name is non-empty, not the name itself.
				Log.d(TAG, "arg0.getUserName()======="+!TextUtils.isEmpty(arg0.getUserName()));
				Log.d(TAG, "arg0.getRealName()======="+arg0.getRealName());
				Log.d(TAG, "arg0.getAge()======="+arg0.getAge());
				Log.d(TAG, "arg0.getExtra()======="+arg0.getExtra());
				boolean isAdult = !TextUtils.isEmpty(arg0.getRealName()) && arg0.getRealName().equals("1");
				int age = 0;
				// The literal "null" is not checked here, but parseInt throws on it, so age still
				// stays 0.
				if (!TextUtils.isEmpty(arg0.getExtra())) {
					try {
						age = Integer.parseInt(arg0.getExtra());
					} catch (Exception e) {
					}
				}
				userInfo.setAge(age >= 18 ? "18" : "0");
				userInfo.setRealName(arg0.getRealName());
				ExtendAdapter.getInstance().setAdultChannel(isAdult);
				ExtendAdapter.getInstance().setAgeChannel(age);
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onSuccess(arg0);
				}
			}
		});
	}

}
