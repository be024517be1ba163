// The stand-in of the app's backend: the settings endpoints (logout, gesture password) and the
// update download page.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class SettingEndpoints {
    private SettingEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztAccountExit.do", true, SettingEndpoints::accountExit);
        server.register("getLoginUserGesturePwd.do", true, SettingEndpoints::loginUserGesturePwd);
        server.register("changeGesturePwd.do", true, SettingEndpoints::changeGesturePwd);
        server.registerPage("download.html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>下载新版本</title></head><body><h1>下载新版本</h1>"
                + "<a id=\"apk\" href=\"nocardpay.apk\">nocardpay.apk</a></body></html>");
    }

    /** Field phone (encrypted), channel. Ends the session. */
    static Object accountExit(Call call) {
        call.store().closeSession(call.header("X-HPSessionID"));
        return new LinkedHashMap<String, Object>();
    }

    /** Field mobile (encrypted). The stored pattern, encrypted, or "" when none is set. */
    static Object loginUserGesturePwd(Call call) {
        Merchant m = call.merchant();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gesturePwd", m.gesturePwd == null ? "" : call.enc(m.gesturePwd));
        return result;
    }

    /** Fields mobile, gesturePwd (encrypted), operateType "1" create / "2" reset. */
    static Object changeGesturePwd(Call call) throws Failure {
        Merchant m = call.merchant();
        String pwd = call.plain("gesturePwd");
        String type = call.field("operateType");
        if (pwd == null || pwd.length() < 4) {
            throw new Failure("2101", "手势密码至少连接4个点");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Failure("2102", "操作类型错误");
        }
        m.gesturePwd = pwd;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "1");
        result.put("gesturePwd", call.enc(pwd));
        return result;
    }
}
