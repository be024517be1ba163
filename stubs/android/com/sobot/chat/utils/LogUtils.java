// Stand-in for the Sobot chat SDK's log switch (com.sobot.chat.utils.LogUtils).
package com.sobot.chat.utils;

public class LogUtils {
    public static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }
}
