// The stand-in of the app's backend: the home endpoints (the collect tab's pay methods, lowest amounts,
// banners and merchant info, the ID-card expiry reminder, the pay links it shares, the onboarding step).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class HomeEndpoints {
    /** data-home.json "home". */
    static class Home {
        /** Pay methods on the collect tab: "00" none, "01" UnionPay, "10" face pay, "11" both. */
        String paymentScene;
        /** Lowest amounts in cents. */
        long unionPayOnlineAmount;
        long facePayAmount;
        /** The ID-card expiry reminder starts this many days before the expiry date. */
        int certRemindDays;
        List<Banner> banners;
    }

    /** A banner: its picture under /hpayMicroWap/ and where a tap leads (types "0"/"1" open the link). */
    static class Banner {
        String bannerPath;
        String bannerLinkType;
        String linkTitle;
        String bannerLink;
    }

    /** A pay link shared by a merchant. */
    static final class PayLink {
        final String merchantCode;
        final String shopName;
        final long amount;
        final String remark;

        PayLink(String merchantCode, String shopName, long amount, String remark) {
            this.merchantCode = merchantCode;
            this.shopName = shopName;
            this.amount = amount;
            this.remark = remark;
        }
    }

    static final String PAY_PAGE = "home_share_pay.html";
    /** MerchInfo fields the app decrypts (CryptoManager mode 0). */
    static final String[] ENCRYPTED_BANK = {"bankName", "cardNum", "subBranchName"};
    static final String[] PLAIN_BANK = {"bankCode", "subBankCode", "provinceId", "provinceName", "areaId",
            "areaName", "failDescpriction"};

    private HomeEndpoints() {
    }

    static void register(BackendServer server) {
        Map<String, PayLink> payLinks = new ConcurrentHashMap<>();
        server.register("getPaymentSceneSwitch.do", true, call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("paymentScene", call.enc(home(call).paymentScene));
            return result;
        });
        server.register("zztGetLowestAccountTransferAmount.do", false, call -> {
            Home home = home(call);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("unionPayOnlineAmount", home.unionPayOnlineAmount);
            result.put("facePayAmount", home.facePayAmount);
            return result;
        });
        server.register("getBannersByChannel.do", false, HomeEndpoints::banners);
        server.register("zztGetMerchantInfo.do", true, HomeEndpoints::merchantInfo);
        server.register("zztQueryCertNoExpiryDate.do", true, HomeEndpoints::certExpiry);
        server.register("getFaceOpenCurrentStepV2.do", true, call -> {
            Merchant m = call.merchant();
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (m) {
                result.put("stepCode", m.step);
            }
            result.put("faceVerifySwitch", call.data("faceVerifySwitch", String.class));
            return result;
        });
        server.register("getSharePayUrl.do", true, call -> sharePayUrl(call, payLinks));
        server.register("sendPayUrl.do", true, call -> sendPayUrl(call, payLinks));
        server.registerPage(PAY_PAGE, call -> payPage(call, payLinks));
        server.registerPage("home_activity.html", call -> page("收款有礼", "<p>活动期间每笔收款均可参与抽奖。</p>"));
    }

    static Home home(Call call) {
        return call.data("home", Home.class);
    }

    /** The banners of the channel, their pictures served by this server. */
    static Object banners(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Banner b : home(call).banners) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bannerPath", call.pageUrl(b.bannerPath));
            item.put("bannerLinkType", b.bannerLinkType);
            item.put("linkTitle", b.linkTitle);
            item.put("bannerLink", b.bannerLink == null || b.bannerLink.isEmpty() ? "" : call.pageUrl(b.bannerLink));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    /** The merchant as it stands: identity and shop encrypted, the status plain, the settlement card if known. */
    static Object merchantInfo(Call call) {
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (m) {
            result.put("status", m.status);
            result.put("name", call.enc(m.name));
            result.put("phone", call.enc(m.phone));
            result.put("certNo", call.enc(m.certNo));
            result.put("shopName", call.enc(m.shopName));
            for (String field : ENCRYPTED_BANK) {
                String value = m.qualification.get(field);
                if (value == null && field.equals("subBranchName")) {
                    value = m.qualification.get("bankOfDeposit");
                }
                result.put(field, call.enc(value));
            }
            for (String field : PLAIN_BANK) {
                result.put(field, m.qualification.get(field));
            }
        }
        return result;
    }

    /**
     * The ID card's expiry, from the expiry date the merchant gave in onboarding: "03" expired,
     * "01" expiring within certRemindDays, "00" otherwise (valid, long-term, or no date yet).
     */
    static Object certExpiry(Call call) {
        Merchant m = call.merchant();
        String expireDate;
        synchronized (m) {
            expireDate = m.qualification.get("expireDate");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        String digits = expireDate == null ? "" : expireDate.replaceAll("\\D", "");
        Date expiry = null;
        if (digits.length() == 8) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            format.setLenient(false);
            try {
                expiry = format.parse(digits);
            } catch (ParseException e) {
                expiry = null;
            }
        }
        long now = System.currentTimeMillis();
        if (expiry != null && expiry.getTime() + TimeUnit.DAYS.toMillis(1) <= now) {
            result.put("status", "03");
            result.put("remindMessage", "您的身份证已于" + expireDate + "过期，请尽快补充新的身份证照片，以免影响收款。");
        } else if (expiry != null && expiry.getTime() - now <= TimeUnit.DAYS.toMillis(home(call).certRemindDays)) {
            result.put("status", "01");
            result.put("remindMessage", "您的身份证将于" + expireDate + "到期，请及时补充新的身份证照片。");
        } else {
            result.put("status", "00");
            result.put("remindMessage", "");
        }
        return result;
    }

    /**
     * Makes a pay link for the amount (cents, encrypted) the session's merchant asks for; the link's
     * page shows the merchant and the amount. Only an opened merchant may share one.
     */
    static Object sharePayUrl(Call call, Map<String, PayLink> payLinks) throws Failure {
        Merchant m = call.merchant();
        long amount;
        try {
            amount = Long.parseLong(call.plain("amount"));
        } catch (NumberFormatException e) {
            throw new Failure("3002", "收款金额有误");
        }
        long lowest = home(call).unionPayOnlineAmount;
        if (amount < lowest) {
            throw new Failure("3003", String.format(Locale.CHINA, "收款金额不能低于%.2f元", lowest / 100.0));
        }
        String token;
        synchronized (m) {
            if (!"00".equals(m.status)) {
                throw new Failure("3001", "商户尚未开通，暂不能收款");
            }
            token = UUID.randomUUID().toString().replace("-", "");
            payLinks.put(token, new PayLink(m.merchantCode, m.shopName, amount, call.field("orderRemark")));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("payUrl", call.enc(call.pageUrl(PAY_PAGE) + "?token=" + token));
        return result;
    }

    /** Texts a pay link this server made to the payer's phone; the log line stands in for the SMS gateway. */
    static Object sendPayUrl(Call call, Map<String, PayLink> payLinks) throws Failure {
        String mobile = call.plain("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Failure("3004", "请输入正确的手机号");
        }
        String payUrl = call.field("payUrl");
        int at = payUrl == null ? -1 : payUrl.indexOf("?token=");
        if (at < 0 || !payUrl.startsWith(call.pageUrl(PAY_PAGE)) || !payLinks.containsKey(payUrl.substring(at + 7))) {
            throw new Failure("3005", "收款链接无效");
        }
        System.out.println("[sms] to " + mobile + " (payUrl): " + payUrl);
        return new LinkedHashMap<>();
    }

    static String payPage(Call call, Map<String, PayLink> payLinks) throws Failure {
        PayLink link = payLinks.get(String.valueOf(call.field("token")));
        if (link == null) {
            throw new Failure("3005", "收款链接无效");
        }
        String remark = link.remark == null ? "" : "<p>备注：" + escape(link.remark) + "</p>";
        return page("付款", "<p>收款商户：" + escape(link.shopName) + "（" + link.merchantCode + "）</p>"
                + String.format(Locale.CHINA, "<p>付款金额：%.2f元</p>", link.amount / 100.0) + remark);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
