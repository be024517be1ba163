// Stand-in for the Sobot chat SDK's image utility (com.sobot.chat.utils.SobotBitmapUtil): keeps the
// image loader the app installs.
package com.sobot.chat.utils;

import com.sobot.chat.imageloader.SobotImageLoader;

public class SobotBitmapUtil {
    private static SobotImageLoader imageLoader;

    public static void setImageLoader(SobotImageLoader loader) {
        imageLoader = loader;
    }
}
