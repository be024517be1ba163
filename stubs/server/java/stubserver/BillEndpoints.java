// The stand-in of the app's backend: the bill endpoints (the merchant's recorded transactions) and the appeal page.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BillEndpoints {
    private BillEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztQueryTransactionBills.do", true, BillEndpoints::queryBills);
        server.registerPage("exceptionPay.html", BillEndpoints::appealPage);
        server.register("exceptionPaySubmit.do", false, BillEndpoints::submitAppeal);
    }

    /**
     * Fields pageSize, pageNo (from 1), channel, appCode, startTime and endTime (yyyyMMddHHmmss), and optional
     * status ("1" ok, "0" failed, "2" processing), tradeType and transSN (the serial number or its last digits).
     * The matching transactions newest first, one page of them, and the totals over all of them (cents).
     */
    static Object queryBills(Call call) throws Failure {
        int pageSize = number(call.field("pageSize"));
        int pageNo = number(call.field("pageNo"));
        if (pageSize < 1 || pageNo < 1) {
            throw new Failure("1001", "分页参数有误");
        }
        String start = call.field("startTime");
        String end = call.field("endTime");
        String status = call.field("status");
        String tradeType = call.field("tradeType");
        String transSN = call.field("transSN");
        List<Transaction> matching = new ArrayList<>();
        for (Transaction t : new ArrayList<>(call.store().transactions(call.phone()))) {
            if ((start == null || t.transTime.compareTo(start) >= 0) && (end == null || t.transTime.compareTo(end) <= 0)
                    && (empty(status) || status.equals(t.status)) && (empty(tradeType) || tradeType.equals(t.tradeType))
                    && (empty(transSN) || t.transSN.endsWith(transSN))) {
                matching.add(0, t);
            }
        }
        matching.sort(Comparator.comparing((Transaction t) -> t.transTime).reversed());
        long amounts = 0;
        boolean processing = false;
        for (Transaction t : matching) {
            amounts += t.amount;
            processing |= "2".equals(t.status);
        }
        Merchant m = call.merchant();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
            list.add(item(matching.get(i), m));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("amounts", String.valueOf(amounts));
        result.put("hasProcessingTrans", processing);
        result.put("items", String.valueOf(matching.size()));
        result.put("totalPages", String.valueOf((matching.size() + pageSize - 1) / pageSize));
        result.put("list", list);
        return result;
    }

    private static Map<String, Object> item(Transaction t, Merchant m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("amount", t.amount);
        item.put("fee", t.fee);
        item.put("total", t.amount);
        item.put("appCode", 1);
        item.put("status", Integer.parseInt(t.status));
        item.put("transStatus", "1".equals(t.status) ? "成功" : "0".equals(t.status) ? "失败" : "处理中");
        item.put("tradeType", t.tradeType == null ? 0 : Integer.parseInt(t.tradeType));
        item.put("transSN", t.transSN);
        item.put("transTime", t.transTime);
        item.put("orderNo", t.orderNo);
        item.put("transAccount", t.cardNo);
        item.put("cardNoOutFull", t.cardNo);
        item.put("merchantcode", m.merchantCode);
        item.put("shopName", m.shopName);
        item.put("showAppealBtn", "1".equals(t.status) ? 0 : 1);
        item.put("isRevoke", 0);
        item.put("revokeStatus", 0);
        item.put("isOpen", 0);
        return item;
    }

    /**
     * The appeal page (query merchantCode, plain): a form naming one of the merchant's transactions, the reason
     * and a photo as proof, or a short video when the query has proof=vedio (the app then records a video).
     */
    static Object appealPage(Call call) throws Failure {
        Merchant m = call.store().merchantByCode(call.field("merchantCode"));
        if (m == null) {
            throw new Failure("1001", "商户不存在");
        }
        boolean video = "vedio".equals(call.field("proof"));
        StringBuilder options = new StringBuilder();
        List<Transaction> all = new ArrayList<>(call.store().transactions(m.phone));
        for (int i = all.size() - 1; i >= 0; i--) {
            Transaction t = all.get(i);
            options.append("<option value=\"").append(t.transSN).append("\">").append(t.transTime).append(' ')
                    .append(String.format("%d.%02d元", t.amount / 100, t.amount % 100)).append("</option>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>异常申诉</title></head><body><h1>异常申诉</h1>"
                + "<form action=\"" + call.pageUrl("").replace("/hpayMicroWap/", "/hpayMicroView/")
                + "exceptionPaySubmit.do\" method=\"post\" enctype=\"multipart/form-data\">"
                + "<input type=\"hidden\" name=\"merchantCode\" value=\"" + m.merchantCode + "\">"
                + "<p>交易：<select name=\"transSN\">" + options + "</select></p>"
                + "<p>申诉原因：<textarea name=\"reason\"></textarea></p>"
                + "<p>" + (video ? "视频" : "照片") + "：<input id=\"proof\" type=\"file\" name=\"proof\" accept=\""
                + (video ? "video/*" : "image/*") + "\" capture></p>"
                + "<button id=\"submit\" type=\"submit\">提交申诉</button></form>"
                + "<p><a id=\"switch\" href=\"exceptionPay.html?merchantCode=" + m.merchantCode
                + (video ? "\">改为上传照片" : "&amp;proof=vedio\">改为上传视频") + "</a></p></body></html>";
    }

    /** The appeal form: merchantCode, transSN, reason, file proof. Accepted appeals are told to the merchant. */
    static Object submitAppeal(Call call) throws Failure {
        Merchant m = call.store().merchantByCode(call.field("merchantCode"));
        if (m == null) {
            throw new Failure("1001", "商户不存在");
        }
        String transSN = call.field("transSN");
        boolean known = false;
        for (Transaction t : new ArrayList<>(call.store().transactions(m.phone))) {
            known |= t.transSN.equals(transSN);
        }
        if (!known) {
            throw new Failure("1001", "交易不存在");
        }
        if (call.file("proof") == null || call.file("proof").length == 0) {
            throw new Failure("1001", "请上传照片或视频");
        }
        call.store().addNotice(m.phone, "异常申诉已受理", "您对交易" + transSN + "的申诉已受理，处理结果将以消息通知您。");
        return new LinkedHashMap<>();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
