package app.base.log;

import android.content.Context;

/** The distribution channel the log lines are tagged with. */
public class ChannelUtils {
    private static String channel;

    public static void init(Context context, String name) {
        channel = name;
    }

    public static String getChannel() {
        return channel;
    }
}
