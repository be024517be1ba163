/*
 * Holds one lazily built, process-wide table of home entries keyed by numeric string codes, each
 * with a label, icon resources, an enabled flag and a selection flag. getItems builds the table on
 * first use, selectItem marks at most one entry as selected, and clearItems drops the table so the
 * next getItems rebuilds it with every selection reset. Callers get the live map, so a flag change
 * is seen by every holder of it.
 */
package app.home;

import com.midario.nocardpay.baselibrary.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HomeItem {

    /**
     * Null until the first getItems call, and null again after clearItems.
     */
    public static HashMap<String, HomeItem> items = null;
    public static final String KEY_ALIPAY = "8";
    public static final String KEY_CLOUD_PAY = "12";
    public static final String KEY_JD = "10";
    public static final String KEY_QQ = "9";
    public static final String KEY_UNIPAY = "6";
    public static final String KEY_UNIPAY_QR = "11";
    public static final String KEY_UNIPAY_QUICK = "7";
    public static final String KEY_WECHAT = "4";
    public String key;
    public int[] iconRes;
    public String label;
    /**
     * Starts false; within this class only selectItem changes it.
     */
    public boolean selected;

    public boolean enabled;

    public HomeItem(String key, String label, int[] iconRes, boolean enabled) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
        this.selected = false;
        this.enabled = enabled;
    }

    public static HashMap<String, HomeItem> getItems() {
        if (items == null) {
            items = new HashMap<>();
            // The first three entries start enabled and the other five disabled; HashMap keeps no
            // insertion order, so display order comes from the caller's key list.
            items.put(KEY_UNIPAY, new HomeItem(KEY_UNIPAY, "银联在线", new int[]{R.drawable.home_icon_unipay}, true));
            items.put(KEY_ALIPAY, new HomeItem(KEY_ALIPAY, "支付宝收款", new int[]{R.drawable.home_icon_alipay}, true));
            items.put(KEY_WECHAT, new HomeItem(KEY_WECHAT, "微信收款", new int[]{R.drawable.home_icon_wechatpay}, true));
            items.put(KEY_UNIPAY_QUICK, new HomeItem(KEY_UNIPAY_QUICK, "银联快捷", new int[]{R.drawable.home_icon_unipay_quick}, false));
            items.put(KEY_QQ, new HomeItem(KEY_QQ, "QQ钱包", new int[]{R.drawable.home_icon_qq_pay}, false));
            items.put(KEY_JD, new HomeItem(KEY_JD, "京东钱包", new int[]{R.drawable.home_icon_jd_pay}, false));
            items.put(KEY_UNIPAY_QR, new HomeItem(KEY_UNIPAY_QR, "银联二维码", new int[]{R.drawable.home_icon_unipay_scanner}, false));
            items.put(KEY_CLOUD_PAY, new HomeItem(KEY_CLOUD_PAY, "云闪付", new int[]{R.drawable.home_icon_quick_pass}, false));
        }

        return items;
    }

    public static void clearItems() {
        if (items != null) {
            items = null;
        }
    }

    /**
     * Sets selected on the entry whose key equals selectedKey and clears it on all others, so an
     * absent or null key leaves nothing selected; the result is always true.
     */
    public static boolean selectItem(String selectedKey) {
        Set<Map.Entry<String, HomeItem>> entries = getItems().entrySet();

        for (Map.Entry<?,?> en : entries) {
            String key = (String) en.getKey();
            HomeItem item = (HomeItem) en.getValue();

            if (key.equals(selectedKey)) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        return true;
    }

}
