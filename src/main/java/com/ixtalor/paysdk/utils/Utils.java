/*
 * Collects the stateless helpers the SDK screens call: format checks on user input, exact decimal
 * arithmetic through BigDecimal, display sizes, date strings, an APK download that ends in the
 * package installer, links opened through mUri, and the account and phone lists kept as JSON
 * arrays in ConfigUtils. Each vendor permission page falls back to the system app-details page
 * when the vendor activity is absent.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.provider.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Static helpers shared by the SDK screens: input checks, images, amounts, sizes, dates, the APK
 * download, links into the 3011 app, the local login records and the vendors' permission pages.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Link into the 3011 app; %s is the page, and callers append further "&key=value" pairs. */
    public static String mUri = "xt3011://gameapp?page=%s";
    public static final String HOME_PAGE = "home_page";
    public static final String GAME_DETAILS = "game_details";
    public static final String COMMODITY_DETAILS = "commodity_details";
    public static final String AUTHORIZATION = "authorization";

    /**
     * These are the preference keys of the two JSON arrays; changing them loses the records
     * already stored.
     */
    private static final String KEY_LOGIN_RECORD = "login_record";
    private static final String KEY_PHONE_LOGIN_RECORD = "phone_login_record";

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3-9, so "12345678901" fails. matches requires the whole string
        // to fit, so spaces or a leading country code also fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** Login password: 6-16 letters or digits (xt_string_pwd_format_tips). */
    public static boolean verifyPassword(String password) {
        // Any other character, including symbols or spaces, makes the check fail, as do 5 or 17
        // characters.
        return password != null && password.matches("[a-zA-Z0-9]{6,16}");
    }

    /** User name: 6-15 letters or digits starting with a letter. */
    public static boolean verifyAccount(String account) {
        // One letter plus 5 to 14 more letters or digits gives the 6-15 total, so "1abcdef" fails
        // on its first character.
        return account != null && account.matches("[a-zA-Z][a-zA-Z0-9]{5,14}");
    }

    /** Real name: 2-20 Chinese characters, "·" allowed between name parts. */
    public static boolean isLegalName(String name) {
        // Middle dots count toward the 2-20 length.
        return name != null && name.matches("[\\u4e00-\\u9fa5\\u00b7]{2,20}");
    }

    /** ID-card number: 15 digits, or 17 digits plus the ISO 7064 check character (digit or X). */
    public static boolean isLegalId(String id) {
        if (id == null) return false;
        // A 15-digit number passes on its format alone, with no check character.
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        // Digit i is multiplied by weights[i], and the sum mod 11 picks the expected last
        // character from the 11-character table at the return. A lower-case x matches X through
        // toUpperCase.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex above has already ensured the first 17 characters are digits, so charAt(i)
            // - '0' is always 0-9.
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Loads a remote image into the view (xUtils image loader). */
    public static void fillImage(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    public static void setTextDrawableRight(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static void setTextDrawableLeft(Drawable drawable, TextView textView) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static double addDouble(double a, double b) {
        // Going through Double.toString makes 0.1 + 0.2 give 0.3 rather than 0.30000000000000004.
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double subDouble(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double mulDouble(double a, double b) {
        // Multiplication keeps every decimal, so 1.1 * 1.1 gives 1.21; round with getFormat when
        // two decimals are wanted.
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** Rounds to two decimals (half up), e.g. 14.999999 -> 15.0. */
    public static double getFormat(double value) {
        // Ties round away from zero: 2.345 gives 2.35 and -2.345 gives -2.35.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics gives the usable area, which leaves out a shown navigation bar, so this can
        // be smaller than the physical screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Now, formatted with the given pattern ("yyyy", "MM", ...). */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The day of the given time as yyyy-MM-dd. */
    public static String getDataYMD(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Random lower-case letters and digits of the given length. */
    public static String getRandomCode(int length) {
        // Each of the 36 characters is equally likely, and a length of 0 or less gives an empty
        // string.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * Downloads the APK into the app's download folder, showing the progress on the button when it
     * is a TextView, then hands the file to the package installer.
     */
    public static void downLoadApk(final Context context, String url, String fileName, final View button) {
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        final File file = new File(dir, fileName);
        // Only a TextView gets progress text; any other view is just disabled during the download.
        // The original text is kept so it can be restored on error or cancel.
        final TextView textView = button instanceof TextView ? (TextView) button : null;
        final CharSequence buttonText = textView != null ? textView.getText() : null;
        if (button != null) {
            button.setEnabled(false);
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        // With auto-rename off the file keeps fileName, and with auto-resume off a partial file is
        // not continued.
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (textView != null) textView.setText("下载中 0%");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // When the server sends no length, total is 0 or less, so the text stays at 0%
                // instead of dividing by zero. current * 100 is computed in long, so 3,000,000 of
                // 12,000,000 bytes shows 25%.
                if (textView != null && total > 0) {
                    textView.setText("下载中 " + (int) (current * 100 / total) + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                if (textView != null) textView.setText("立即安装");
                installApk(context, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "download failed: " + ex);
                if (textView != null) textView.setText(buttonText);
                ToastUtil.show(context, "下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (textView != null) textView.setText(buttonText);
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, so the button is enabled
                // again in every case.
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        });
    }

    private static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Opens a page of the 3011 app through its link; tells the user when the app is missing. */
    public static void openApp(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an Activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "请先安装3011游戏APP");
        }
    }

    /** Stored accounts (user name -> password), the last saved first; empty when none. */
    public static Map<String, String> getLoginRecord(ConfigUtils config) {
        // LinkedHashMap keeps the array order, which saveLoginRecord writes newest first. A user
        // name repeated in the array keeps its first position and its last password.
        Map<String, String> records = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(config.getString(KEY_LOGIN_RECORD, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                records.put(item.optString("username"), item.optString("password"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "login record: " + e.getMessage());
        }
        return records;
    }

    /** Puts the account at the head of the stored records. */
    public static void saveLoginRecord(ConfigUtils config, String user, String password) {
        if (TextHelper.isEmpty(user)) return;
        Map<String, String> records = new LinkedHashMap<>();
        // Putting the new account first, then skipping its old entry, moves it to the head and
        // updates its password: records [b, a] with a saved become [a, b].
        records.put(user, password);
        for (Map.Entry<String, String> entry : getLoginRecord(config).entrySet()) {
            if (!records.containsKey(entry.getKey())) {
                records.put(entry.getKey(), entry.getValue());
            }
        }
        saveLoginRecord(config, records);
    }

    public static void saveLoginRecord(ConfigUtils config, Map<String, String> records) {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, String> entry : records.entrySet()) {
                array.put(new JSONObject().put("username", entry.getKey()).put("password", entry.getValue()));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "login record: " + e.getMessage());
        }
        // The whole array is rewritten on each save.
        config.put(KEY_LOGIN_RECORD, array.toString());
    }

    /** Stored phone numbers, oldest first; empty when none. */
    public static List<String> getPhoneLoginRecord(ConfigUtils config) {
        // The order is the opposite of the account records: the newest number is last.
        List<String> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(config.getString(KEY_PHONE_LOGIN_RECORD, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "phone record: " + e.getMessage());
        }
        return records;
    }

    /** Moves the number to the end (the newest) of the stored numbers. */
    public static void savePhoneLoginRecord(ConfigUtils config, String phone) {
        if (TextHelper.isEmpty(phone)) return;
        List<String> records = getPhoneLoginRecord(config);
        // removeAll drops every copy of the number before it is appended, so it ends up once at
        // the end: [p1, p2] with p1 saved becomes [p2, p1].
        records.removeAll(Collections.singleton(phone));
        records.add(phone);
        savePhoneLoginRecord(config, records);
    }

    public static void savePhoneLoginRecord(ConfigUtils config, List<String> records) {
        // new JSONArray(Collection) writes the numbers as JSON strings, which getPhoneLoginRecord
        // reads back with getString.
        config.put(KEY_PHONE_LOGIN_RECORD, new JSONArray(records).toString());
    }

    public static void gotoMiuiPermission(Activity activity) {
        // This uses a vendor-specific action and component; startOrAppDetails falls back when the
        // device lacks them.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", activity.getPackageName());
        startOrAppDetails(activity, intent);
    }

    public static void gotoMeizuPermission(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        startOrAppDetails(activity, intent);
    }

    public static void gotoHuaweiPermission(Activity activity) {
        // No action or package extra is set; the explicit component alone picks the page.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        startOrAppDetails(activity, intent);
    }

    /** The system page with this app's details (and its permissions). */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The vendor's page where present, otherwise the app details page. */
    private static void startOrAppDetails(Activity activity, Intent intent) {
        // Only a missing activity triggers the fallback; any other exception from startActivity
        // reaches the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }
}
