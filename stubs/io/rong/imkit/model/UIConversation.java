/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): a
 * conversation as the kit's list shows it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
