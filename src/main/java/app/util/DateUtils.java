package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The app's catch-all helpers: dates, numbers, ID numbers, images, checksums and file URIs.
 */
public class DateUtils {
    /** The FileProvider authority declared in the manifest. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.midario.fileprovider";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** value trimmed, or "" for null. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** The number in value, or -1 when it is empty or not a number. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Checks a resident ID number: 18 characters (or, with allow15, the old 15 digits), a real
     * birth date and the check character. Returns null when valid, else the reason.
     *
     * @throws ParseException when the birth date inside the number is not a date
     */
    public static String validateIdCard(String certNo, boolean allow15) throws ParseException {
        if (certNo == null) {
            return "身份证号码为空";
        }
        String no = certNo.trim().toUpperCase(Locale.US);
        if (allow15 && no.matches("\\d{15}")) {
            parseBirthday("19" + no.substring(6, 12));
            return null;
        }
        if (!no.matches("\\d{17}[\\dX]")) {
            return "身份证号码应为18位";
        }
        parseBirthday(no.substring(6, 14));
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES.charAt(sum % 11) != no.charAt(17)) {
            return "身份证号码校验位错误";
        }
        return null;
    }

    private static Date parseBirthday(String yyyyMMdd) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        Date birthday = format.parse(yyyyMMdd);
        if (birthday.after(new Date())) {
            throw new ParseException("出生日期晚于今天: " + yyyyMMdd, 6);
        }
        return birthday;
    }

    /** JPEG bytes of bitmap, lowering the quality until they fit in maxKb (or quality 10). */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** The CRC32 of data, in decimal, computed with crc from a fresh start. */
    public static String getCrc(CRC32 crc, byte[] data) {
        crc.reset();
        crc.update(data);
        return String.valueOf(crc.getValue());
    }

    /** A content URI for file that other apps (the camera) may write, through the app's FileProvider. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /** The MD5 (hex) of the app's signing certificate, or "" when it has none. */
    public static String getSign(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- money, bank cards, web pages (UnionPay collection) ----

    /** Two decimals: 123.4 → "123.40". */
    public static String formatAmount(double yuan) {
        return String.format(Locale.CHINA, "%.2f", yuan);
    }

    /** "¥123.40". */
    public static String formatRmb(double yuan) {
        return "¥" + formatAmount(yuan);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** 13 to 19 digits passing the Luhn check. */
    public static boolean isValidBankCardNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Digits in groups of four: "6222021234567890" → "6222 0212 3456 7890". */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        return cardNo.replace(" ", "").replaceAll("(.{4})(?=.)", "$1 ");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** Deletes the WebView cache files a closed web page left behind. */
    public static void clearCache() {
        Context context = com.midario.nocardpay.baselibrary.NoCardPayApplication.getInstance();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        File[] files = new File(context.getCacheDir(), "webviewCache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // ---- the collect screen (home) ----

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The text to show for value: "" for null. */
    public static String formatText(String value) {
        return value == null ? "" : value;
    }

    /**
     * Gives each shown child of group an equal share of the screen width, with marginDp before each
     * and after the last, and a height of ratio times its width.
     */
    public static void setItemRatio(android.view.ViewGroup group, int marginDp, float ratio) {
        int shown = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            shown += group.getChildAt(i).getVisibility() == android.view.View.GONE ? 0 : 1;
        }
        if (shown == 0) {
            return;
        }
        int margin = dpToPx(marginDp);
        int width = (group.getResources().getDisplayMetrics().widthPixels - margin * (shown + 1)) / shown;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.width = width;
            lp.height = (int) (width * ratio);
            if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                ((android.view.ViewGroup.MarginLayoutParams) lp).leftMargin = margin;
            }
            child.setLayoutParams(lp);
        }
    }

    // ---- face pay ----

    /** Lower-case hex of data, two characters a byte. */
    public static String encodeHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The device's Android ID. */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** "13800138000" → "138****8000". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** A holder's name with its first character masked: "张三丰" → "*三丰". */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        return "*" + name.substring(1);
    }

    /** "6222021234567890128" → "6222 **** **** 0128". */
    public static String maskCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() < 8) {
            return cardNo;
        }
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    // ---- bills and notices ----

    public static String formatCalendar(java.util.Calendar calendar, String pattern) {
        return calendar == null ? "" : formatDate(calendar.getTime(), pattern);
    }

    /** The date in value, or null when it doesn't match pattern. */
    public static Date parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** A bill query spans at most three months: end no later than three months after start. */
    public static boolean isDateRangeValid(Date start, Date end) {
        java.util.Calendar limit = java.util.Calendar.getInstance();
        limit.setTime(start);
        limit.add(java.util.Calendar.MONTH, 3);
        return !end.after(limit.getTime());
    }

    /** text with the characters from start to end in the accent colour. */
    public static CharSequence getSpannableText(String text, int start, int end) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        span.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF8F00), start, end,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A notice's time (milliseconds as text) as "yyyy-MM-dd HH:mm"; text that isn't a number as it is. */
    public static String formatTime(String millis) {
        try {
            return formatDate(new Date(Long.parseLong(millis)), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return millis == null ? "" : millis;
        }
    }

    /** A notice's text, trimmed; "" for none. */
    public static String formatContent(String content) {
        return normalize(content);
    }

    // ---- onboarding form (merchant basic info) ----

    /** A person's name: 2 to 20 Chinese characters or letters, "·" and inner spaces allowed. */
    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5A-Za-z·• ]{2,20}");
    }

    /** An ID number with all but its first 4 and last 4 characters masked, "" for null. */
    public static String maskCertNo(String certNo) {
        if (certNo == null || certNo.length() <= 8) {
            return certNo == null ? "" : certNo;
        }
        return certNo.substring(0, 4) + certNo.substring(4, certNo.length() - 4).replaceAll(".", "*")
                + certNo.substring(certNo.length() - 4);
    }

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String readAssetFile(Context context, String fileName) {
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
