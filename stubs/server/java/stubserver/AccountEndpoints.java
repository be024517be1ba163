// The stand-in of the app's backend: the account endpoints (SMS codes, code and gesture login,
// the login check of the gesture reset, the device report).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztSendPhoneCode.do", false, AccountEndpoints::sendPhoneCode);
        server.register("wkzfAccountLogin.do", false, AccountEndpoints::accountLogin);
        server.register("userGesturePwdLogin.do", false, AccountEndpoints::gestureLogin);
        server.register("userLoginValidate.do", true, AccountEndpoints::loginValidate);
        server.register("zztMerchantCollect.do", true, AccountEndpoints::merchantCollect);
    }

    /**
     * Fields action, account, phone, newPhone (encrypted), channel. The code goes to newPhone, else
     * phone, else account; the endpoint that takes the code checks it for that number and action.
     */
    static Object sendPhoneCode(Call call) throws Failure {
        String action = call.field("action");
        String phone = first(call.plain("newPhone"), call.plain("phone"), call.plain("account"));
        if (action == null || action.isEmpty()) {
            throw new Failure("2001", "缺少业务类型");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure("2002", "手机号码格式不正确");
        }
        call.store().sendSmsCode(phone, action);
        return new LinkedHashMap<String, Object>();
    }

    /** Fields mobile, verifyCode (encrypted), action, channel. The first login creates the merchant. */
    static Object accountLogin(Call call) throws Failure {
        String phone = call.plain("mobile");
        String action = call.field("action") == null ? "fastLogin" : call.field("action");
        if (phone == null || !call.store().checkSmsCode(phone, action, call.plain("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        return login(call, call.store().merchant(phone));
    }

    /** Fields mobile, gesturePwd (encrypted), channel. */
    static Object gestureLogin(Call call) throws Failure {
        String phone = call.plain("mobile");
        String pwd = call.plain("gesturePwd");
        Merchant m = phone == null ? null : call.store().merchant(phone);
        if (m == null || m.gesturePwd == null || !m.gesturePwd.equals(pwd)) {
            throw new Failure("2004", "手势密码错误");
        }
        return login(call, m);
    }

    /** Opens a session (header X-HPSessionID) and answers the account; account, phone and shopName encrypted. */
    private static Object login(Call call, Merchant m) {
        call.setHeader("X-HPSessionID", call.store().openSession(m.phone));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("account", call.enc(m.phone));
        result.put("phone", call.enc(m.phone));
        result.put("shopName", call.enc(m.shopName));
        result.put("userID", m.userId);
        result.put("merchantCode", m.merchantCode);
        result.put("status", m.status);
        return result;
    }

    /** Fields mobile, verifyCode (encrypted), action: the SMS code of the session's phone. */
    static Object loginValidate(Call call) throws Failure {
        String phone = call.plain("mobile");
        if (!call.phone().equals(phone) || !call.store().checkSmsCode(phone, call.field("action"), call.plain("verifyCode"))) {
            throw new Failure("2003", "验证码错误或已失效");
        }
        return new LinkedHashMap<String, Object>();
    }

    /** Fields platform, tudid, channel, clientChannel, clientVersion: kept with the merchant. */
    static Object merchantCollect(Call call) {
        Map<String, String> report = new LinkedHashMap<>();
        for (String name : new String[] {"platform", "tudid", "channel", "clientChannel", "clientVersion"}) {
            report.put(name, call.field(name));
        }
        call.merchant().deviceReport = report;
        return new LinkedHashMap<String, Object>();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
