// Stand-in of the app's backend: version check and version description.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class VersionEndpoints {
    /** data.json "version". */
    static class Version {
        String newest;
        String forcedBelow;
        /** The newest version's notes (the update dialog). */
        String description;
        /** Every released version's notes, by version ("&" between lines). */
        Map<String, String> notes;
        String pollTime;
        String showCreditPage;
        String downloadPage;
    }

    private VersionEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("zztNewVerifyVersion.do", false, VersionEndpoints::verifyVersion);
        // Field version: the notes of the version asked for
        server.register("zztVersionDesc.do", false, call -> {
            Version v = call.data("version", Version.class);
            String asked = call.field("version") == null ? v.newest : call.field("version");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("version", asked);
            result.put("description", v.notes.getOrDefault(asked, ""));
            return result;
        });
    }

    /** Fields version, platform, channel. Empty url and description mean up to date. */
    static Object verifyVersion(Call call) {
        Version v = call.data("version", Version.class);
        String client = call.field("version");
        boolean old = compare(client, v.newest) < 0;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("version", v.newest);
        result.put("url", old ? call.pageUrl(v.downloadPage) : "");
        result.put("description", old ? v.description : "");
        result.put("forcedUpdate", old && compare(client, v.forcedBelow) < 0 ? "1" : "0");
        result.put("pollTime", v.pollTime);
        result.put("showCreditPage", v.showCreditPage);
        return result;
    }

    /** Compares versions number by number: "1.10.0" > "1.9.2". */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
