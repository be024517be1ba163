// The stand-in of the app's backend: the notice endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeEndpoints {
    private NoticeEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getUserNotices.do", true, NoticeEndpoints::userNotices);
    }

    /**
     * Fields channel, clientChannel, updateTime (the lastUpdateTime of the previous answer, "" for all). The
     * merchant's notices newer than updateTime, and the time of the newest notice as the next updateTime.
     */
    static Object userNotices(Call call) {
        String updateTime = call.field("updateTime");
        long since = updateTime == null || !updateTime.matches("\\d+") ? -1 : Long.parseLong(updateTime);
        List<Map<String, Object>> list = new ArrayList<>();
        String lastUpdateTime = since < 0 ? "" : updateTime;
        for (Notice n : new ArrayList<>(call.store().notices(call.phone()))) {
            if (Long.parseLong(n.time) > since) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", n.title);
                item.put("content", n.content);
                item.put("time", n.time);
                item.put("read", false);
                list.add(item);
                lastUpdateTime = n.time;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("lastUpdateTime", lastUpdateTime);
        result.put("list", list);
        return result;
    }
}
