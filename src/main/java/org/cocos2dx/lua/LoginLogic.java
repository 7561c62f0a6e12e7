/*
 * Sends the platform login result to the login center and routes the reply into the Lua layer.
 * doLogin stores the credentials in UserInfos, posts device data, cached version keys and Configs
 * values, and returns at once. The reply arrives in the handler callbacks: a zero code pushes an
 * optional server list and then an onLogin message through LuaJavaBridge, while other outcomes
 * reach the user.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic {

	 /**
     * 向登录中心发送登录验证请求
     * @param account 平台账号
     * @param token 平台Token
     * @param exparam 验证服参数
     */
    public static void doLogin(String account, String token, String exparam) {
    	UserInfos.mAccount = account;
    	UserInfos.mToken = token;
    	// The platform account serves as the display id until the reply supplies a nickname.
    	UserInfos.mDistPlayerId = account;

    	// Captured once and used as the Context for stored settings, the request, toasts and
    	// dialogs, so AppActivity.instance must be set before doLogin.
    	final Activity sActivity = AppActivity.instance;


		try {
			String url = Configs.mCenterUrl + "/playerAuth";

			JSONObject json = new JSONObject();
			json.put("deviceOs", Build.VERSION.RELEASE);
			json.put("deviceVender", Build.MANUFACTURER);
			json.put("deviceId", YileUtil.getUUID());
			json.put("deviceType", Build.MODEL);
			json.put("token", token);
			json.put("exparam", exparam);
			json.put("accountId", account);
			json.put("sku", Configs.mSku);
			json.put("serverVersion", YileUtil.getStringForKey(sActivity, "serverVersion", "0"));
			json.put("anncVersion", YileUtil.getStringForKey(sActivity, "anncVersion", "0"));
			json.put("dist", Configs.mPlatformID);
			json.put("versionCode", Configs.mVersionCode);
			json.put("versionName", Configs.mVersionName);

			AsyncHttpClient client = new AsyncHttpClient();

			// 日志中不输出凭据
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			logJson.remove("exparam");
			Log.e(TAG, "=========doLogin=======>>" + logJson.toString());

			client.addHeader("Content-Type", "application/json");

			// Both a failed put and a failed entity build are only printed below, and no request
			// is sent.
			StringEntity entity = new StringEntity(json.toString());
			client.post(sActivity, url, entity, "application/json", new JsonHttpResponseHandler() {
				// 登录验证成功回调
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						int code = response.getInt("code");
						if (0 == code) {
							JSONObject data = response.optJSONObject("data");
							// Each server object is flattened into a Lua-table-like string:
							// servers [{"id":1,"name":"A"}] becomes {{id="1",name="A"},}, with
							// every value quoted via toString and keys in the order keys() yields.
							if(!data.isNull("serverInfo")){
								JSONObject alres = data.optJSONObject("serverInfo");
								String version = alres.optString("version");
								JSONArray servers = alres.optJSONArray("servers");
								String serverInfo = "{";
								for (int i = 0; i < servers.length(); ++i) {
									JSONObject jo = servers.getJSONObject(i);
									String sinfo = "{";
									for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
										String json_key = iterator.next().toString();
										Object json_value = jo.get(json_key);

										sinfo += json_key + "=\"" + json_value.toString() + "\",";
									}
									sinfo = sinfo.substring(0, sinfo.length() - 1);
									sinfo += "},";


									serverInfo += sinfo;
								}
								serverInfo += "}";

								JSONObject obj = new JSONObject();
								obj.put("cmd", "serverList");
								obj.put("serverInfo", serverInfo);

								LuaJavaBridge.pushPlatformFunc(obj.toString());
							}

							JSONObject user = data.optJSONObject("player");
							String uni = user.optString("loginKey");
							// This is the token from the reply's player object; it shadows the
							// method's platform token parameter.
							String token = user.optString("token");
							UserInfos.mUniqueKey = uni;

							if(user.has("nickname")) {
								UserInfos.mDistPlayerId = user.optString("nickname");
							}

							// An empty loginKey sends nothing to Lua and skips onResume; no
							// message is shown.
							if (uni.length() > 0) {
								String callVal = "onLogin|" + uni + "|" + token + "|" + UserInfos.mDistPlayerId;
								LuaJavaBridge.pushPlatformFunc(callVal);
								AppActivity.instance.onResume();
							}
						}else{
							String msg = response.getString("message");
							Toast.makeText(sActivity, msg, Toast.LENGTH_LONG).show();
						}
					}catch (JSONException e){
						// A malformed reply offers a choice: confirm exits the process, cancel
						// just dismisses the dialog.
						AlertDialog.Builder b = new AlertDialog.Builder(sActivity);
						b.setTitle("提示");
						b.setMessage("登录验证失败");
						b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						});
						b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						});
						b.setCancelable(true);

						b.show();
						e.printStackTrace();
					}catch (NullPointerException e){
						// Reached when data, serverInfo, servers or player is absent, since the
						// opt getters return null; this is only logged, with no message to the
						// user.
						Log.e(TAG, "出现了空对象");
						e.printStackTrace();
					}
				}

				// 登录验证失败回调
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// An HTTP-level failure shows a dialog whose only button exits the process;
					// cancelling it leaves the app running without a login.
					AlertDialog.Builder b = new AlertDialog.Builder(sActivity);
					b.setTitle("提示");
					b.setMessage("登录验证出现异常，请联系管理员。");
					b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							System.exit(0);
						}
					});
					b.setCancelable(true);
					b.show();

					Log.d(TAG, "failure" + statusCode);
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static String TAG = "TAG_LOGINLOGIC";
}
