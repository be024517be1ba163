// The stand-in of the app's backend: the mine endpoints (limits and today's volume, the phone,
// password and settlement-card changes, the recommender code, the lottery switch) and the pages the
// Mine tab opens (message board, user guide, ID-card supplement).
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MineEndpoints {
    /** zztGetLimit.do: the limits (cents) from data-mine.json. */
    static final String[] LIMITS = {"dayLimit", "monthLimit", "debitCardLimit", "creditCardLimit",
            "icDebitCardLimit", "icCreditCardLimit"};

    private MineEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztGetLimit.do", true, MineEndpoints::limits);
        server.register("zztCheckPhoneNum.do", true, MineEndpoints::checkPhone);
        server.register("zztModifyPhoneNum.do", true, MineEndpoints::modifyPhone);
        server.register("zztModifyAccountPwd.do", true, MineEndpoints::modifyPassword);
        server.register("zztModifyCardNum.do", true, MineEndpoints::modifyCard);
        server.register("getMyRecommenderCode.do", true, MineEndpoints::recommenderCode);
        server.register("getLotteryStatus.do", true, call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", call.data("lotteryStatus", Integer.class));
            return result;
        });
        server.registerPage("msgBoard.html", call -> page("留言板",
                "<p>商户 " + esc(call.field("merchantCode")) + " 的留言</p><textarea name=\"msg\"></textarea>"));
        server.registerPage("userGuide.html", call -> page("用户指南",
                "<p>收款：输入金额，选择收款方式，按提示完成收款。</p><p>账单：在“我的”中查看每笔收款。</p>"));
        server.registerPage("certExpired.html", call -> page("补充身份证",
                "<p>商户 " + esc(call.field("merchantCode")) + " 请上传新的身份证正反面照片。</p>"
                        + "<input type=\"file\" accept=\"image/*\" name=\"front\"><input type=\"file\" accept=\"image/*\" name=\"back\">"));
        server.registerPage("recommend.html", call -> page("推荐注册",
                "<p>推荐码：" + esc(call.field("recommender")) + "</p>"));
    }

    /**
     * Fields phone, account (encrypted), channel, appCode. The limits, and today's volume: the sum of
     * the merchant's successful transactions of today (cents).
     */
    static Object limits(Call call) {
        Map<String, String> limits = call.data("limits", new TypeToken<Map<String, String>>() {
        }.getType());
        Map<String, Object> result = new LinkedHashMap<>();
        for (String field : LIMITS) {
            result.put(field, limits.get(field));
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        long traffic = 0;
        for (Transaction t : new ArrayList<>(call.store().transactions(call.phone()))) {
            if ("1".equals(t.status) && t.transTime != null && t.transTime.startsWith(today)) {
                traffic += t.amount;
            }
        }
        result.put("dayTraffic", String.valueOf(traffic));
        return result;
    }

    /**
     * Step 1 of the phone change. Fields phone (encrypted, the current number), verifyCode (the code
     * sent to it with action oldPhone), pwd (encrypted, the login password, checked once one is set),
     * account, action, channel.
     */
    static Object checkPhone(Call call) throws Failure {
        Merchant m = call.merchant();
        String phone = call.plain("phone");
        if (!call.phone().equals(phone)) {
            throw new Failure("2101", "原手机号不正确");
        }
        if (!call.store().checkSmsCode(phone, "oldPhone", call.field("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        synchronized (m) {
            String pwd = call.plain("pwd");
            if (m.loginPwd != null && pwd != null && !m.loginPwd.equals(pwd)) {
                throw new Failure("2102", "登录密码错误");
            }
            m.phoneChangeProven = true;
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * Step 2. Fields phone (encrypted, the current number), newPhone (encrypted), verifyCode (the code
     * sent to the new number with action newPhone), account, action, channel. The merchant, its
     * transactions and its sessions move to the new number.
     */
    static Object modifyPhone(Call call) throws Failure {
        Merchant m = call.merchant();
        String phone = call.phone();
        String newPhone = call.plain("newPhone");
        if (!phone.equals(call.plain("phone"))) {
            throw new Failure("2101", "原手机号不正确");
        }
        synchronized (m) {
            if (!m.phoneChangeProven) {
                throw new Failure("2103", "请先验证原手机号");
            }
        }
        if (newPhone == null || !newPhone.matches("1\\d{10}")) {
            throw new Failure("2002", "手机号码格式不正确");
        }
        if (newPhone.equals(phone)) {
            throw new Failure("2104", "新手机号不能与原手机号相同");
        }
        if (!call.store().checkSmsCode(newPhone, "newPhone", call.field("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        if (!call.store().changePhone(phone, newPhone)) {
            throw new Failure("2105", "该手机号已注册");
        }
        synchronized (m) {
            m.phoneChangeProven = false;
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * Fields account (encrypted, the phone), oldPwd and newPwd (encrypted), verifyCode (action
     * modifyPwd), channel. The old password is checked once one is set; the new one is 7 to 20
     * printable characters.
     */
    static Object modifyPassword(Call call) throws Failure {
        Merchant m = call.merchant();
        String phone = call.phone();
        if (!phone.equals(call.plain("account"))) {
            throw new Failure("2101", "账号不正确");
        }
        if (!call.store().checkSmsCode(phone, "modifyPwd", call.field("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        String oldPwd = call.plain("oldPwd");
        String newPwd = call.plain("newPwd");
        if (newPwd == null || !newPwd.matches("[\\x21-\\x7E]{7,20}")) {
            throw new Failure("2106", "密码须为7到20位字母、数字或符号");
        }
        synchronized (m) {
            if (m.loginPwd != null && !m.loginPwd.equals(oldPwd)) {
                throw new Failure("2102", "原密码错误");
            }
            m.loginPwd = newPwd;
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * Fields phone, name, cardNum, account (encrypted), bankCode, subBankCode (when the bank has
     * branches), verifyCode (action changeBindCard), channel, newBankFlag, oauthTpye, protocolVersion.
     * The new settlement card is stored where zztGetMerchantInfo.do reads it (Merchant.qualification).
     */
    static Object modifyCard(Call call) throws Failure {
        Merchant m = call.merchant();
        String phone = call.phone();
        if (!phone.equals(call.plain("phone"))) {
            throw new Failure("2101", "手机号不正确");
        }
        if (!call.store().checkSmsCode(phone, "changeBindCard", call.field("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        String cardNum = call.plain("cardNum");
        String bankCode = call.field("bankCode");
        String subBankCode = call.field("subBankCode");
        if (cardNum == null || !cardNum.matches("\\d{12,19}")) {
            throw new Failure("2107", "银行卡号格式不正确");
        }
        if (bankCode == null || bankCode.isEmpty() || "-1".equals(bankCode)) {
            throw new Failure("2108", "请选择开户银行");
        }
        synchronized (m) {
            String name = call.plain("name");
            if (m.name != null && name != null && !m.name.equals(name)) {
                throw new Failure("2109", "持卡人须为商户本人");
            }
            Map<String, String> q = m.qualification;
            boolean sameBank = bankCode.equals(q.get("bankCode"));
            Map<String, String> bank = QualificationEndpoints.bank(bankCode);
            String bankName = bank != null ? bank.get("bankName") : sameBank ? q.get("bankName") : bankCode;
            boolean noBranch = subBankCode == null || subBankCode.isEmpty();
            Map<String, String> known = noBranch ? null : QualificationEndpoints.branch(bankCode, subBankCode);
            String branch = known != null ? known.get("subBankName") : null;
            // the old branch is kept only for the same bank
            if (branch == null && sameBank && !noBranch && subBankCode.equals(q.get("subBankCode"))) {
                branch = q.get("subBranchName") != null ? q.get("subBranchName") : q.get("bankOfDeposit");
            }
            if (branch == null && (!noBranch || bank != null && "1".equals(bank.get("subBankFlag")))) {
                throw new Failure("2110", "请选择开户支行");
            }
            q.put("cardNum", cardNum);
            q.put("bankCode", bankCode);
            q.put("bankName", bankName);
            if (noBranch) {
                q.remove("subBankCode");
                q.remove("subBranchName");
                q.remove("bankOfDeposit");
            } else {
                q.put("subBankCode", subBankCode);
                q.put("subBranchName", branch);
                q.remove("bankOfDeposit");
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * Fields channel, clientChannel. A qualified merchant's code (the prefix and its user id) and the
     * registration page it invites to, both encrypted.
     */
    static Object recommenderCode(Call call) throws Failure {
        Merchant m = call.merchant();
        String code;
        synchronized (m) {
            if (!"00".equals(m.status)) {
                throw new Failure("2110", "资质审核通过后才有推荐码");
            }
            code = call.data("recommenderCodePrefix", String.class) + m.userId;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("recommender", call.enc(code));
        result.put("url", call.enc(call.pageUrl("recommend.html?recommender=" + code)));
        return result;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
