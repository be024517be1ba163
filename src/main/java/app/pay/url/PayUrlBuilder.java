/*
 * Builds the payment page address. Most values are run through CryptoManager.crypt with the same
 * mode and appended as query parameters to AppConfig.transferUrl. The address and location come
 * from the values stored in AppConfig. faceType is appended as it is, and the order remark is
 * URL-encoded instead.
 */
package app.pay.url;

import android.content.Context;
import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 人脸支付的无卡支付页面地址：与银联网页支付同一页面，参数加密后拼在页面地址后面
 */
public class PayUrlBuilder {

    public static String build(Context context, PayReqBean payReqBean) {
        // Same as the three-argument form, with no verify code.
        return build(context, payReqBean, null);
    }

    public static String build(Context context, PayReqBean payReqBean, String verifyCode) {
        CryptoManager crypto = CryptoManager.getInstance();
        // transferUrl is concatenated directly with "cardId=", so it must already end where the
        // first parameter can start. The amount is parsed as a double and truncated to an int, so
        // "12.90" is sent as 12.
        String url = AppConfig.getInstance().transferUrl
                + "cardId=" + crypto.crypt(payReqBean.getCardId(), 1, null)
                + "&merchantCode=" + crypto.crypt(AccountUtils.getMerchantCode(context), 1, null)
                + "&amount=" + crypto.crypt(String.valueOf(Double.valueOf(payReqBean.getAmount()).intValue()), 1, null)
                + "&channel=" + crypto.crypt(AppConfig.getInstance().channel, 1, null)
                + "&address=" + crypto.crypt(AppConfig.getInstance().getString("address"), 1, null)
                + "&location=" + crypto.crypt(AppConfig.getInstance().getString("location"), 1, null)
                + "&clientChannel=" + crypto.crypt(NoCardPayConfig.clientChannel, 1, null)
                + "&clientVersion=" + crypto.crypt("v" + AppConfig.getInstance().version, 1, null)
                + "&faceType=" + payReqBean.getFaceType()
                + "&token=" + crypto.crypt(payReqBean.getToken(), 1, null);
        // Only a non-empty code adds this parameter.
        if (!TextUtils.isEmpty(verifyCode)) {
            url += "&verifyCode=" + crypto.crypt(verifyCode, 1, null);
        }
        if (!TextUtils.isEmpty(payReqBean.getOrderRemark())) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; if it did, the remark would simply be left out.
                url += "&orderRemark=" + URLEncoder.encode(payReqBean.getOrderRemark(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
