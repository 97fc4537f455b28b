package com.lormedex.feizao.rongcloud.model;

import io.rong.imlib.model.Conversation.ConversationType;

/**
 * 会话列表、未读数统计用到的会话类型
 */
public class ConversationTypes {

    /** 会话列表显示的会话类型 */
    public static final ConversationType[] CONVERSATION_TYPES = {
            ConversationType.PRIVATE, ConversationType.DISCUSSION, ConversationType.GROUP, ConversationType.SYSTEM
    };

    /** 计入未读提示的会话类型 */
    public static final ConversationType[] NOTIFY_UNREAD_TYPES = {
            ConversationType.PRIVATE, ConversationType.DISCUSSION, ConversationType.GROUP
    };

    /** 消息里的跳转：打开用户 */
    public static final String JUMP_KEY_USER = "user";
}
