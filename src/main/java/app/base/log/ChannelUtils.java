package app.base.log;

import android.content.Context;

/** The distribution channel; the app names it at start, and nothing here reads it back. */
public class ChannelUtils {
    public static void init(Context context, String name) {
    }
}
