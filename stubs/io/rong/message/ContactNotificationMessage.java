/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served by any registry here): a contact
 * (friend request) notification.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
}
