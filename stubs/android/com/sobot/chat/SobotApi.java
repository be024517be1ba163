// Stand-in for the Sobot customer-chat SDK (com.sobot.chat.SobotApi), written for this app's calls:
// init and the link listener are kept; startSobotChat opens no chat (there is no Sobot service
// here), it only writes a log line saying who asked for it.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

public class SobotApi {
    private static final String TAG = "SobotApi";

    private static HyperlinkListener hyperlinkListener;

    public static void initSobotSDK(Context context, String appkey, String partnerId) {
        Log.i(TAG, "initSobotSDK appkey=" + appkey + " partnerId=" + partnerId);
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    public static void startSobotChat(Context context, Information info) {
        Log.i(TAG, "startSobotChat partnerId=" + (info == null ? null : info.getPartnerid()) + " (no chat in the stand-in)");
    }
}
