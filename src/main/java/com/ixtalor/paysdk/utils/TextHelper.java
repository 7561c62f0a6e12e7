/*
 * Static text helpers: blank, email and phone checks; HTML parsing and regex-based coloring;
 * masking of phone, name and ID numbers for display; clipboard copy, read and clear; query-string
 * parsing; and MD5 hex digests. The only shared state is the clipboard manager lookup, and every
 * clipboard method goes through getClipboardManager. Most checks and maskers first strip runs of
 * space characters, so lengths are counted without spaces. Other whitespace, such as tabs, is
 * kept.
 */
package com.ixtalor.paysdk.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.ixtalor.provider.ApplicationProvider;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

public class TextHelper {
    /**
     * Holds a clipboard manager for getClipboardManager to prefer over a system lookup; while it
     * holds null, each call looks the service up again.
     */
    private final static AtomicReference<ClipboardManager> CLIPBOARD_MANAGER = new AtomicReference<>();

    /**
     * Treats null, strings made only of space characters, and the literal text "null" as empty;
     * only the space character is stripped, so "  " and "null" are empty but "\t" is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.replaceAll(" +", "").length() == 0 || str.equals("null");
    }

    /**
     * From API 24 the flag-taking overload is called with FROM_HTML_MODE_LEGACY; older releases
     * only offer the one-argument form.
     */
    public static Spanned fromHtml(String text) {
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }

    /**
     * Each rule is compiled as a regular expression, and every match in text gets its own
     * foreground-color span; spans from several rules may overlap, and with no rules the text
     * comes back uncolored.
     */
    public static SpannableString setTextSpannable(String text, int textColor, String... rules) {
        SpannableString spannableString = new SpannableString(text);

        for (String rule : rules) {
            Pattern pattern = Pattern.compile(rule);
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                spannableString.setSpan(
                        new ForegroundColorSpan(textColor),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static boolean isEmail(String email) {
        boolean emailable = false;

        if (email != null && email.length() > 0) {
            email = email.replaceAll(" +", "");
            emailable = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        return emailable;
    }

    public static boolean isPhone(String phone) {
        return isPhone(phone, 11);
    }

    /**
     * Requires a Patterns.PHONE match and a space-stripped length equal to number; the
     * one-argument form asks for 11, which "138 0013 8000" meets once stripped.
     */
    public static boolean isPhone(String phone, int number) {
        boolean phoneable = false;

        if (phone != null && phone.length() > 0) {
            phone = phone.replaceAll(" +", "");
            if (Patterns.PHONE.matcher(phone).matches() && phone.length() == number) {
                phoneable = true;
            }
        }

        return phoneable;
    }

    /**
     * @param phone 隐藏手机号中间几位
     */
    public static String hidePhoneNumber(String phone) {
        // phone must not be null; spaces are removed first, and a result of five characters or
        // fewer comes back unmasked.
        String newPhone = phone.replaceAll(" +", "");

        if (newPhone.isEmpty()) {
            return "";
        } else if (newPhone.length() > 5) {
            StringBuilder phoneBuilder;
            int newPhoneLength = newPhone.length();

            phoneBuilder = new StringBuilder(newPhoneLength);
            // Keeps the first three and last two characters and stars the rest: "13800138000" (11
            // chars) becomes "138" plus 6 stars plus "00".
            String top = newPhone.substring(0, 3);
            String bottom = newPhone.substring(newPhoneLength - 2, newPhoneLength);

            phoneBuilder.append(top);
            for (int i = 0, j = newPhoneLength - top.length() - bottom.length(); i < j; i++) {
                phoneBuilder.append("*");
            }
            phoneBuilder.append(bottom);

            return phoneBuilder.toString();
        }
        return newPhone;
    }

    /**
     * @param realName 隐藏姓名
     */
    public static String hideRealName(String realName) {
        // realName must not be null; only the first character survives and each later one becomes
        // a star, so "Anna" gives "A***" and a one-character name is unchanged.
        String newRealName = realName.replaceAll(" +", "");
        if (newRealName.isEmpty()) {
            return "";
        }

        String str = newRealName.substring(0, 1);
        StringBuilder builder = new StringBuilder(newRealName.length());
        builder.append(str);
        for (int i = 1; i < newRealName.length(); i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * @param idCardNumber 隐藏身份证号
     */
    public static String hideIdCardNumber(String idCardNumber) {
        // Unlike the phone masker, null is accepted here and gives an empty string.
        if (idCardNumber == null) {
            return "";
        }

        String newIdCardNumber = idCardNumber.replaceAll(" +", "");

        if (newIdCardNumber.isEmpty()) {
            return "";
        } else if (newIdCardNumber.length() > 7) {
            StringBuilder idCardBuilder;
            int newIdCardNumberLength = newIdCardNumber.length();

            idCardBuilder = new StringBuilder(newIdCardNumberLength);
            // Keeps the first five and last two characters when more than seven remain: 18
            // characters give 5 kept, 11 stars, 2 kept, and exactly 8 give a single star.
            String top = newIdCardNumber.substring(0, 5);
            String bottom = newIdCardNumber.substring(newIdCardNumberLength - 2,
                    newIdCardNumberLength);

            idCardBuilder.append(top);
            for (int i = 0, j = newIdCardNumberLength - top.length() - bottom.length();
                 i < j; i++) {
                idCardBuilder.append("*");
            }
            idCardBuilder.append(bottom);

            return idCardBuilder.toString();
        }
        return newIdCardNumber;
    }

    /**
     * 把一段文本复制到剪贴板
     */
    public static void plainText(CharSequence text) {
        plainText("", text, null);
    }

    /**
     * 把一段文本复制到剪贴板
     */
    public static void plainText(CharSequence text, final Runnable runnable) {
        plainText("", text, runnable);
    }

    /**
     * 把一段文本复制到剪贴板
     */
    public static void plainText(CharSequence label, CharSequence text) {
        plainText(label, text, null);
    }

    /**
     * 把一段文本复制到剪贴板
     */
    public static void plainText(CharSequence label, CharSequence text, final Runnable runnable) {
        // text must not be null; empty text leaves the clipboard untouched and the runnable is not
        // run, otherwise the runnable runs right after setPrimaryClip returns; a null label
        // becomes "".
        if (text.length() > 0) {
            ClipData clipData = ClipData.newPlainText(label == null ? "" : label, text);
            getClipboardManager().setPrimaryClip(clipData);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 获取剪贴板内容
     */
    public static CharSequence getClipboardText() {
        ClipData clipData = getClipboardManager().getPrimaryClip();

        // Only clips whose description lists text/plain are read, and only their first item; an
        // item without text is converted with coerceToText using the application context, and
        // every other case returns "".
        if (clipData != null && clipData.getDescription().hasMimeType("text/plain")) {
            ClipData.Item item = clipData.getItemAt(0);

            if (item != null && item.getText() != null) {
                return item.getText();
            } else if (item != null) {
                return item.coerceToText(ApplicationProvider.context());
            }
        }
        return "";
    }

    /**
     * 剪切板是否有内容
     *
     */
    public static boolean hasPrimaryClip() {
        return getClipboardManager().hasPrimaryClip();
    }

    /**
     * 清空剪贴板
     */
    public static void clearClipboard() {
        if (hasPrimaryClip()) {
            // clearPrimaryClip exists from API 28; older releases can only overwrite the clip, so
            // the branch below replaces it with empty clips.
            if (Build.VERSION.SDK_INT >= 28) {
                getClipboardManager().clearPrimaryClip();
            } else {
                final ClipData clipData = getClipboardManager().getPrimaryClip();

                if (clipData != null && clipData.getItemCount() > 0) {
                    // The replacement work is passed to x.task().run; clipData is captured as
                    // final so the Runnable can read it.
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            List<ClipData> clips = new ArrayList<>();

                            // For every item, one empty clip is queued per listed MIME type among
                            // URI list, intent, plain text and HTML, so a two-item plain-text clip
                            // queues two empty plain-text clips.
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                                    clips.add(ClipData.newRawUri("", null));
                                }

                                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
                                    clips.add(ClipData.newIntent("", null));
                                }

                                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                    clips.add(ClipData.newPlainText("", ""));
                                }

                                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                                    clips.add(ClipData.newHtmlText("", "", ""));
                                }
                            }

                            // The queued clips are set one after another, so the last one set is
                            // what stays on the clipboard.
                            for (ClipData clip : clips) {
                                if (clip != null) {
                                    getClipboardManager().setPrimaryClip(clip);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取剪切板管理器
     *
     */
    public static ClipboardManager getClipboardManager() {
        // Prefers the held manager; otherwise asks ApplicationProvider.context() for
        // CLIPBOARD_SERVICE.
        return CLIPBOARD_MANAGER.get() != null
                ? CLIPBOARD_MANAGER.get()
                : (ClipboardManager) ApplicationProvider.context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Splits the still-encoded query on '&' and '=' before decoding, so an encoded %26 or %3D does
     * not split a pair. A missing query gives an empty map. The result is unmodifiable and keeps
     * first-seen order; a repeated name keeps its first position but takes its last value.
     */
    public static Map<String, String> getUriParameters(Uri rawUri) {
        String rawQuery = rawUri.getEncodedQuery();

        if (rawQuery == null) {
            return Collections.emptyMap();
        }

        Map<String, String> parameters = new LinkedHashMap<>();

        int length = rawQuery.length();
        int start = 0;

        do {
            int nextAmpersand = rawQuery.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : length;

            int separator = rawQuery.indexOf('=', start);

            // An '=' beyond the current '&' belongs to a later pair, so this pair has no value: in
            // "a=1&b&=3", pair "b" finds '=' at 6, past end 5, and gets "", while "=3" has an
            // empty name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = rawQuery.substring(start, separator);

            // Names that isEmpty rejects are dropped, including blank ones and the literal "null".
            if (!TextHelper.isEmpty(name)) {
                String value = separator == end ? "" : rawQuery.substring(separator + 1, end);
                parameters.put(Uri.decode(name), Uri.decode(value));
            }

            // Stepping past the '&' ends the loop once start reaches length, so a trailing '&'
            // adds no empty pair.
            start = end + 1;
        } while (start < length);

        return Collections.unmodifiableMap(parameters);
    }

    /**
     * Hashes the UTF-8 bytes of input and writes each byte as two lowercase hex digits, giving 32
     * characters; input must not be null, and the caught exceptions yield "".
     */
    public static String toMD5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestMD5 = messageDigest.digest(input.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digestMD5.length * 2);

            for (byte b : digestMD5) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"); values below
                // 16 get a leading zero, so 10 becomes "0a".
                int n = b & 0xFF;
                if (n < 0x10) {
                    builder.append("0");
                }

                builder.append(Integer.toHexString(n));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // 失败时返回空字符串
        }
        return "";
    }
}
