// Stand-in for the Sobot chat SDK's link listener (com.sobot.chat.listener.HyperlinkListener):
// what the chat page calls when a link, mail address or phone number in a message is tapped.
package com.sobot.chat.listener;

public interface HyperlinkListener {
    void onUrlClick(String url);

    void onEmailClick(String email);

    void onPhoneClick(String phone);
}
