// Stand-in for the Sobot customer service SDK (com.sobot.chat), not served by any registry. It opens
// no chat screen; it keeps the last request so a caller can see it was made.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

public class SobotApi {

    private static Information lastInformation;

    public static void startSobotChat(Context context, Information information) {
        lastInformation = information;
    }

    public static Information getLastInformation() {
        return lastInformation;
    }
}
