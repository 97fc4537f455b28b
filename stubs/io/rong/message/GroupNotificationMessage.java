/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served by any registry here): a group
 * notification (Add, Quit, Kicked, Rename).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class GroupNotificationMessage extends MessageContent {

    private String operation;

    public static GroupNotificationMessage obtain(String operation) {
        GroupNotificationMessage message = new GroupNotificationMessage();
        message.operation = operation;
        return message;
    }

    public String getOperation() {
        return operation;
    }
}
