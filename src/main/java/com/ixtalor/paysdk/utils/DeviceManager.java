/*
 * Reads device, app and display details through small getters: build fields, telephony, Wi-Fi,
 * settings, package info and screen metrics. The class holds no state, so the getters can be
 * called in any order on any instance. Most of them wrap the read in a try block and return "" or
 * 0 when it throws or gives null. getRelease, getSDK and getMAC have no try block, and
 * getVersionName can still return null when versionName is null.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 获取设备信息
 * Android设备信息包括设备厂商、硬件型号、系统版本号，IMEI，Mac等。
 */
public class DeviceManager {
    /**
     * 获得操作系统版本
     */
    public String getRelease() {
        String model = Build.VERSION.RELEASE;
        // Null and empty both end as "", so callers never get null from this getter.
        if (model == null || model.equals("")) {
            model = "";
        }
        return model;
    }

    /**
     * 获得操作系统版本Int
     */
    public int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获得设备的品牌
     */
    public String getBrand() {
        String brand = "";
        try {
            // Any exception while reading the field leaves the "" default; the same pattern
            // repeats in the build getters below.
            brand = Build.BRAND;
        } catch (Exception exception) {
        }
        return brand;
    }

    public String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception exception) {
        }
        return model;
    }

    public String getSerial() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception exception) {
        }
        return serial;
    }

    public String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception exception) {
        }
        return manufacturer;
    }

    public String getProduct() {
        String product = "";
        try {
            product = Build.PRODUCT;
        } catch (Exception exception) {
        }
        return product;
    }

    public String getBoard() {
        String board = "";
        try {
            board = Build.BOARD;
        } catch (Exception exception) {
        }
        return board;
    }

    public String getDeviceName() {
        String deviceName = "";
        try {
            deviceName = Build.DEVICE;
        } catch (Exception exception) {
        }
        return deviceName;
    }

    /**
     * 获得设备的IMEI(国际移动设备身份码)
     */
    public String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException when the phone-state permission is missing is caught below and
            // leaves "".
            imei = tm.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception exception) {
        }
        return imei;

    }

    /**
     * 获得设备的MAC地址
     */
    public String getMAC(Context context) {
        // There is no try block here, so a null manager or connection info throws to the caller
        // instead of returning "".
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String ret = info.getMacAddress();
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public String getIDFA(Context context) {
        String id = "";
        try {
            // Looks up the ANDROID_ID key through Settings.System; null becomes "", and exceptions
            // are printed and leave "".
            id = android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return id;
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @return 版本名称
     */
    public String getVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // versionName is copied as it is, so an app without one makes this method return null,
            // not "".
            appVersionName = packageInfo.versionName;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 获取APP版本号
     */
    public int getVersionCode(Context context) {
        int appVersionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Any failure, such as a missing package, leaves the default of 0.
            appVersionCode = packageInfo.versionCode;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return appVersionCode;
    }

    /**
     * 获取HD的分辨率
     */
    public String getResolution(Activity context) {
        String resolution = "";
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The values follow the current orientation: a 1080 by 1920 screen gives "1080*1920"
            // in portrait and "1920*1080" in landscape.
            context.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            resolution = String.valueOf(width) + "*" + String.valueOf(height);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resolution;
    }

}
