package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ixtalor.provider.ApplicationProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with logins and registrations (mobileconfig, mac) and with the PI report (di).
 */
public class DeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";

    /** Brand, model, system and screen of the device, sent as the text of mobileconfig. */
    public static JSONObject getDeviceAllInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("system_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
            info.put("device_id", getAndroidId(context));
            info.put("mac", getMacDefault(context));
        } catch (JSONException e) {
            LogUtils.e(TAG, "device info: " + e.getMessage());
        }
        return info;
    }

    /** Wi-Fi MAC address ("02:00:00:00:00:00" on Android 6 and later), or "" when unknown. */
    public static String getMacDefault(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** Identifier of this device for the app (ANDROID_ID). */
    public static String getDeviceId() {
        return getAndroidId(ApplicationProvider.context());
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
