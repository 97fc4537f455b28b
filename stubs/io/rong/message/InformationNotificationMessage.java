/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served by any registry here): a grey
 * information line in a conversation.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

    private String message;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage content = new InformationNotificationMessage();
        content.message = message;
        return content;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getDigest() {
        return message;
    }
}
