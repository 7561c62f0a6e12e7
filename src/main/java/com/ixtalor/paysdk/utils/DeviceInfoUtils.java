package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixtalor.provider.ApplicationProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with logins and registrations (mobileconfig, mac) and with the PI report (di),
 * read through the SDK's DeviceManager.
 */
public class DeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";
    /**
     * A single DeviceManager serves every call.
     */
    private static final DeviceManager DEVICE = new DeviceManager();

    /** Brand, model, system and screen of the device, sent as the text of mobileconfig. */
    public static JSONObject getDeviceAllInfo(Context context) {
        JSONObject info = new JSONObject();
        // If a put fails, the keys added before it are kept and the object is still returned.
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("brand", DEVICE.getBrand());
            info.put("model", DEVICE.getModel());
            info.put("manufacturer", DEVICE.getManufacturer());
            info.put("system_version", DEVICE.getRelease());
            info.put("sdk_int", DEVICE.getSDK());
            // Width first, in the current orientation, e.g. "1080*2340".
            info.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
            info.put("device_id", DEVICE.getIDFA(context));
            info.put("mac", getMacDefault(context));
        } catch (JSONException e) {
            LogUtils.e(TAG, "device info: " + e.getMessage());
        }
        return info;
    }

    /** Wi-Fi MAC address ("02:00:00:00:00:00" on Android 6 and later), or "" when unknown. */
    public static String getMacDefault(Context context) {
        return DEVICE.getMAC(context.getApplicationContext());
    }

    /** Identifier of this device for the app (ANDROID_ID). */
    public static String getDeviceId() {
        // Uses the application context, so callers need no context of their own.
        return DEVICE.getIDFA(ApplicationProvider.context());
    }

    public static String getDeviceBrand() {
        return DEVICE.getBrand();
    }
}
