/*
 * Static helpers for the picture-upload screens: splitting and parsing a URL query string,
 * deleting local picture files, picking a localized title for each picture type, and reading or
 * writing string values in the AppConfig store. parseQueryParams builds on getQueryTail. The three
 * picture keys are AppConfig keys that clearCachedPictures blanks and that getCachedValue and
 * putCachedValue can also address.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.comm;

import android.content.Context;
import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;

import app.presenter.QualificationPresenter2;
import app.util.AppConfig;
import app.util.DateUtils;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class CommonHelper {

    /**
     * Store keys under which the front, back and in-hand picture values are cached in AppConfig;
     * clearCachedPictures resets all three.
     */
    public static final String FRONT_PIC_KEY = "FRONTPIC";
    public static final String BACK_PIC_KEY = "BACKPIC";
    public static final String HOLD_PIC_KEY = "HOLDPIC";

    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;


    public static String getQueryTail(String spec) {
        // Returns the text after the last '?' in spec, or null when there is none. For example,
        // "a?b?c" gives "c", "?k=v" gives "k=v", and "x?" gives null because split drops the
        // trailing empty piece. spec must be non-null, since trim() is called on it first.
        String query = null;
        spec = spec.trim();
        String[] temp = spec.split("[?]");
        if(spec.length() > 1 && temp.length > 1){
            // Each pass overwrites query, so only the final segment survives.
            for (int i = 1; i < temp.length; i++) {
                query = temp[i];
            }
        }
        return query;
    }

    public static void clearCachedPictures(){
        // Writes empty strings rather than removing the keys, so a later read with a "" default
        // sees the same value in both cases.
        AppConfig.getInstance().putString(FRONT_PIC_KEY, "");
        AppConfig.getInstance().putString(BACK_PIC_KEY, "");
        AppConfig.getInstance().putString(HOLD_PIC_KEY, "");
    }

    /** 删除本地文件 */
    public static void deleteLocalFile(String fileStr) {
        // A null or empty path does nothing. A "file:" string is parsed as a URI, so
        // "file:/sdcard/a.jpg" maps to its path; anything else is used as a plain path. Parse
        // errors and File(URI) rejections are caught and printed, and the boolean from delete() is
        // ignored, so the caller gets no signal when deletion fails.
        if (!TextUtils.isEmpty(fileStr)) {
            if (fileStr.startsWith("file:")) {
                try {
                    URI uri = URI.create(fileStr);
                    File file = new File(uri);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    File file = new File(fileStr);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getPictureTitle(Context context, BaseProtocolKey.TYPE type){
        // Returns null when there is no context. Otherwise the front-card title is the fallback
        // for any type not listed below. type must be non-null, because switching on a null enum
        // throws NullPointerException.
        if (context == null) {
            return null;
        }
        String title = context.getString(R.string.ID_card_photo);
        switch (type) {
            case FRONT:
                title = context.getString(R.string.ID_card_photo);
                break;
            case BACK:
                title = context.getString(R.string.ID_card_back_photo);
                break;
            case INHAND:
                title = context.getString(R.string.ID_person_with_card);
                break;
            case SHOP:
                title = context.getString(R.string.person_shop_home);
                break;
            case BUSINESS:
                title = context.getString(R.string.person_business);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * 获取本地缓存的值
     */
    public static String getCachedValue(String key){
        // A missing key is read as "" before the value goes through DateUtils.normalize.
        return DateUtils.normalize(AppConfig.getInstance().getString(key,""));
    }

    public static void putCachedValue(String key, String value){
        AppConfig.getInstance().putString(key, value);
    }

    /**
     * 从url链接中解析出查询参数
     */
    public static Map<String, String> parseQueryParams(String url){
        // Never returns null: a URL without a query gives an empty map. For example,
        // "h/p?a=1&b&c=&&d=2=3" gives {a=1, b="", c="", d=2}. "c=" splits to one piece because
        // trailing empties are dropped, the empty piece from "&&" is skipped, and only the text
        // between the first and second '=' is kept. Values are not URL-decoded, and a repeated key
        // keeps its last value.
        Map<String, String> param = new HashMap<>();
        String query = getQueryTail(url);
        if (query == null) {
            return param;
        }
        String[] vars = query.split("[&]");
        for (String var : vars) {
            String[] keyValue = var.split("[=]");
            if (keyValue.length > 1) {
                param.put(keyValue[0], keyValue[1]);
            } else if (!"".equals(keyValue[0])) {
                param.put(keyValue[0], "");
            }
        }
        return param;
    }

    public static boolean checkUploadPermission(Context context, QualificationPresenter2 handler, String url, BaseProtocolKey.TYPE type, UploadModel model, String tradeNo, String accessToken){
        return true;
    }

    public enum UploadModel {
        QUALIFICATION_UPLOADPICTURE,
        IDCARDSUPPLEMENT_UPLOADPICTURE
    }

}
