// The stand-in of the app's backend: the unionpay endpoints (fee, history cards, bank agreement, the card check,
// the TN, the card photo) and the no-card pay pages. The UnionPay network itself is a plain stand-in here: a card's
// bank comes from its bin (data-unionpay.json "unionpayBins": whether the bank takes the UnionPay control, i.e. a TN,
// or the web pay page, and whether it asks for an agreement first); its holder is the one the network knows
// ("unionpayCardHolders"), else the merchant. Like the UnionPay SDK stand-in, the web pay page never completes a
// payment: the card network declines what the payer confirms, unless test code sets Store.cardNetworkPays.
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

final class UnionPayEndpoints {
    /** data-unionpay.json "unionpayBins". */
    static class Bank {
        String bin;
        String bank;
        /** true: the bank takes the UnionPay control (a TN); false: the web pay page. */
        boolean control;
        /** true: the payer signs the bank's agreement before the first payment with a card. */
        boolean sign;
    }

    /** data-unionpay.json "unionpayCardHolders". */
    static class Holder {
        String cardNo;
        String name;
        String certNo;
    }

    /** A card a merchant has collected with (getHistoryBankCardList.do). */
    static class Card {
        String cardId;
        String cardNo;
        String bankName;
    }

    private final SecureRandom random = new SecureRandom();
    /** phone → the merchant's history cards. */
    private final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    /** phone → the card numbers whose bank agreement the merchant's payer has signed. */
    private final Map<String, Set<String>> signed = new ConcurrentHashMap<>();
    /** orderNo of a web pay page → phone of its merchant. */
    private final Map<String, String> pageOrders = new ConcurrentHashMap<>();

    private UnionPayEndpoints() {
    }

    static void register(BackendServer server) {
        UnionPayEndpoints up = new UnionPayEndpoints();
        server.register("getMerchRateAndActualAmount.do", true, up::rate);
        server.register("getHistoryBankCardList.do", true, up::historyCards);
        server.register("deleteHistoryBankCardList.do", true, up::deleteHistoryCard);
        server.register("checkBankSign.do", true, up::bankSign);
        server.register("checkSwipeCardFourElements.do", true, up::fourElements);
        server.register("zztGetUnionPayTN.do", true, up::tn);
        server.register("zztPurchaseCardCollectInfo.do", true, up::cardPhoto);
        server.registerPage("nocardpay/zztNoCardPayTransfer.htm", up::payPage);
        server.registerPage("nocardpay/pay.htm", up::payConfirm);
        server.registerPage("unionpay/agreement.html", up::agreementPage);
        server.registerPage("help.html", up::helpPage);
    }

    /** Fields channel, paymentScene, amount (cents). The fee: feeRate percent of the amount plus feeIncrement. */
    Object rate(Call call) throws Failure {
        Merchant m = call.merchant();
        long amount = amount(call.plain("amount"));
        long fee = fee(m, amount);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("feeIncrement", call.enc(String.valueOf(m.feeIncrement)));
        result.put("feeAmount", call.enc(String.valueOf(fee)));
        result.put("actualAmount", call.enc(String.valueOf(amount + fee)));
        result.put("feeRate", call.enc(m.feeRate + "%"));
        return result;
    }

    /** Fields channel, clientChannel, tradeType. The merchant's cards, numbers masked. */
    Object historyCards(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : cardsOf(call.phone())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cardId", card.cardId);
            item.put("cardNo", mask(card.cardNo));
            item.put("bankName", card.bankName);
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", list.size());
        result.put("list", list);
        return result;
    }

    /** Field cardId. */
    Object deleteHistoryCard(Call call) throws Failure {
        String cardId = call.plain("cardId");
        if (!cardsOf(call.phone()).removeIf(c -> c.cardId.equals(cardId))) {
            throw new Failure("1001", "银行卡不存在");
        }
        return new LinkedHashMap<>();
    }

    /** Field cardId or cardNo (encrypted). signFlag "1": the bank's agreement (signUrl) comes first. */
    Object bankSign(Call call) throws Failure {
        String cardNo = cardNo(call);
        Bank bank = bank(call, cardNo);
        boolean ask = bank.sign && !signedOf(call.phone()).contains(cardNo);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("signFlag", ask ? "1" : "0");
        result.put("signUrl", ask ? call.pageUrl("unionpay/agreement.html?bank=" + urlEncode(bank.bank)) : "");
        return result;
    }

    /**
     * Fields cardId or cardNo, name, certNo, amount (encrypted), channel, clientChannel. status "1": the name and
     * ID number are the card holder's; otherwise the app asks for a photo of the card.
     */
    Object fourElements(Call call) throws Failure {
        Merchant m = call.merchant();
        String cardNo = cardNo(call);
        String name = m.name;
        String certNo = m.certNo;
        for (Holder holder : call.<List<Holder>>data("unionpayCardHolders", new TypeToken<List<Holder>>() { }.getType())) {
            if (holder.cardNo.equals(cardNo)) {
                name = holder.name;
                certNo = holder.certNo;
            }
        }
        boolean same = name != null && name.equals(call.plain("name"))
                && certNo != null && certNo.equalsIgnoreCase(call.plain("certNo"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", same ? "1" : "0");
        result.put("cardNo", mask(cardNo));
        result.put("transTime", now());
        result.put("message", same ? "验证通过" : "持卡人信息不一致，请拍摄交易卡照片");
        return result;
    }

    /**
     * Fields cardId or cardNo, merchantCode, amount, channel, location, address, clientChannel, clientVersion (all
     * encrypted). A bank that takes the control gets a TN for a new order, recorded as a processing transaction;
     * another answers an empty tn and the app opens the web pay page, which makes the order.
     */
    Object tn(Call call) throws Failure {
        Merchant m = call.merchant();
        String cardNo = cardNo(call);
        long amount = amount(call.plain("amount"));
        Bank bank = bank(call, cardNo);
        remember(call.phone(), cardNo, bank);
        // the app orders only after the payer agreed to the bank's agreement
        signedOf(call.phone()).add(cardNo);
        Map<String, Object> result = new LinkedHashMap<>();
        if (!bank.control) {
            result.put("tn", "");
            return result;
        }
        Transaction t = order(call.store(), m, amount, cardNo);
        result.put("tn", call.enc(t.transTime + digits(7)));
        return result;
    }

    /**
     * Fields cardImage (Base64 JPEG), cardImageCheck (its CRC32), imageCardNo, cardNo, transTime, transSN,
     * merchantcode (encrypted), isRepair, channel, clientChannel. Records the photo with the transaction.
     */
    Object cardPhoto(Call call) throws Failure {
        String transSN = call.plain("transSN");
        Transaction t = null;
        for (Transaction each : call.store().transactions(call.phone())) {
            if (each.transSN.equals(transSN)) {
                t = each;
            }
        }
        if (t == null) {
            throw new Failure("1001", "交易不存在");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(call.field("cardImage"));
        } catch (RuntimeException e) {
            throw new Failure("1001", "图片格式有误");
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        if (!String.valueOf(crc.getValue()).equals(call.field("cardImageCheck"))) {
            throw new Failure("1001", "图片校验失败");
        }
        t.cardImage = image;
        return new LinkedHashMap<>();
    }

    /**
     * The web pay page, with the query UnionPayBankFragment (or PayUrlBuilder) builds: cardNo or cardId,
     * merchantCode, amount, channel, address, location, clientChannel, clientVersion (encrypted), signAgreeFlag,
     * orderRemark, cardPhotoFlag. Makes the order (processing) and asks the payer to confirm.
     */
    Object payPage(Call call) throws Failure {
        Merchant m = call.store().merchantByCode(call.plain("merchantCode"));
        if (m == null) {
            throw new Failure("1001", "商户不存在");
        }
        long amount = amount(call.plain("amount"));
        String cardNo = call.plain("cardNo");
        if (cardNo == null) {
            String cardId = call.plain("cardId");
            for (Card card : cardsOf(m.phone)) {
                if (card.cardId.equals(cardId)) {
                    cardNo = card.cardNo;
                }
            }
        }
        if (cardNo == null) {
            cardNo = FacePayEndpoints.payCardNo(call, m);
        }
        Bank bank = bank(call, cardNo == null ? "" : cardNo);
        if (cardNo != null) {
            remember(m.phone, cardNo, bank);
            if ("00".equals(call.field("signAgreeFlag"))) {
                signedOf(m.phone).add(cardNo);
            }
        }
        Transaction t = order(call.store(), m, amount, cardNo);
        pageOrders.put(t.orderNo, m.phone);
        String remark = call.field("orderRemark") == null ? "" : call.field("orderRemark").replace('+', ' ');
        return page("无卡支付", "<p>收款商户：" + html(m.shopName == null ? m.merchantCode : m.shopName) + "</p>"
                + "<p>支付金额：" + yuan(amount) + "元（手续费" + yuan(t.fee) + "元）</p>"
                + "<p>付款卡：" + html(bank.bank) + " " + mask(cardNo) + "</p>"
                + (remark.isEmpty() ? "" : "<p>备注：" + html(remark) + "</p>")
                + "<form action=\"pay.htm\" method=\"get\"><input type=\"hidden\" name=\"orderNo\" value=\""
                + t.orderNo + "\"><button id=\"pay\" type=\"submit\">确认支付</button></form>");
    }

    /**
     * The payer confirmed (field orderNo): the card network stand-in declines the order (it fails) unless test code set
     * Store.cardNetworkPays, and the page reports the result to the app.
     */
    Object payConfirm(Call call) throws Failure {
        String orderNo = call.field("orderNo");
        String phone = orderNo == null ? null : pageOrders.get(orderNo);
        Transaction t = null;
        for (Transaction each : phone == null ? new ArrayList<Transaction>() : call.store().transactions(phone)) {
            if (each.orderNo.equals(orderNo)) {
                t = each;
            }
        }
        if (t == null) {
            throw new Failure("1001", "订单不存在");
        }
        if ("2".equals(t.status)) {
            t.status = call.store().cardNetworkPays ? "1" : "0";
            if ("1".equals(t.status)) {
                call.store().addNotice(phone, "收款成功", "您已成功收款" + yuan(t.amount) + "元，交易流水号" + t.transSN + "。");
            }
        }
        String result = "{\"status\":\"" + ("1".equals(t.status) ? "00" : "01") + "\",\"transTime\":\"" + t.transTime
                + "\",\"transSN\":\"" + t.transSN + "\"}";
        return page("支付结果", "<p>" + ("1".equals(t.status) ? "支付成功" : "支付失败") + "，" + yuan(t.amount) + "元</p>"
                + "<script>if (window.senderModel) { senderModel.paySuccessHandler('" + result + "'); }</script>");
    }

    /** Field bank: the bank's quick-pay agreement the payer signs in the app's dialog. */
    Object agreementPage(Call call) {
        String bank = call.field("bank") == null ? "" : call.field("bank");
        return page(bank + "快捷支付服务协议", "<p>付款人同意通过" + html(bank)
                + "快捷支付，由银联扣取本次交易的付款金额及手续费。</p>");
    }

    /** The help centre: questions and the service hotline (a tel: link). */
    Object helpPage(Call call) {
        String hotline = call.data("unionpayHotline", String.class);
        return page("帮助中心", "<p>收款后多久到账？交易成功后次日到账。</p>"
                + "<p>客服热线：<a id=\"hotline\" href=\"tel:" + hotline.replace("-", "") + "\">" + hotline + "</a></p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    /** A processing transaction of a new order. */
    private Transaction order(Store store, Merchant m, long amount, String cardNo) {
        Transaction t = new Transaction();
        t.amount = amount;
        t.fee = fee(m, amount);
        t.transTime = now();
        t.transSN = t.transTime + digits(6);
        t.orderNo = "UP" + t.transSN;
        t.cardNo = cardNo;
        t.tradeType = "1";
        store.transactions(m.phone).add(t);
        return t;
    }

    private static long fee(Merchant m, long amount) {
        return new BigDecimal(amount).multiply(new BigDecimal(m.feeRate))
                .divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue() + m.feeIncrement;
    }

    /** A card number from cardNo, or from cardId among the merchant's history cards. */
    private String cardNo(Call call) throws Failure {
        String cardNo = call.plain("cardNo");
        String cardId = call.plain("cardId");
        if ((cardNo == null || cardNo.isEmpty()) && cardId != null) {
            for (Card card : cardsOf(call.phone())) {
                if (card.cardId.equals(cardId)) {
                    cardNo = card.cardNo;
                }
            }
        }
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            throw new Failure("1001", "请输入正确的银行卡号");
        }
        return cardNo;
    }

    /** The bank of the card's longest listed bin. */
    private static Bank bank(Call call, String cardNo) {
        Bank found = call.data("unionpayUnknownBank", Bank.class);
        for (Bank bank : call.<List<Bank>>data("unionpayBins", new TypeToken<List<Bank>>() { }.getType())) {
            if (cardNo.startsWith(bank.bin) && bank.bin.length() > found.bin.length()) {
                found = bank;
            }
        }
        return found;
    }

    private void remember(String phone, String cardNo, Bank bank) {
        List<Card> list = cardsOf(phone);
        synchronized (list) {
            for (Card card : list) {
                if (card.cardNo.equals(cardNo)) {
                    return;
                }
            }
            Card card = new Card();
            card.cardId = "C" + digits(10);
            card.cardNo = cardNo;
            card.bankName = bank.bank;
            list.add(card);
        }
    }

    private List<Card> cardsOf(String phone) {
        return cards.computeIfAbsent(phone, p -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private Set<String> signedOf(String phone) {
        return signed.computeIfAbsent(phone, p -> java.util.Collections.synchronizedSet(new HashSet<>()));
    }

    private static long amount(String text) throws Failure {
        try {
            long amount = Long.parseLong(text.trim());
            if (amount > 0) {
                return amount;
            }
        } catch (RuntimeException e) {
            // not a number
        }
        throw new Failure("1001", "交易金额有误");
    }

    /** 6222021234567890128 → 622202*********0128. */
    private static String mask(String cardNo) {
        if (cardNo == null || cardNo.length() < 10) {
            return cardNo == null ? "" : cardNo;
        }
        return cardNo.substring(0, 6) + "*".repeat(cardNo.length() - 10) + cardNo.substring(cardNo.length() - 4);
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    private static String urlEncode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
