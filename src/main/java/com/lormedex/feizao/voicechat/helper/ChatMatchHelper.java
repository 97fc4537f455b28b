/*
 * Keeps at most one pending voice chat id in a process-wide singleton. A new match overwrites the
 * previous one, and takePendingChatId hands it out once by reading and clearing it under the same
 * lock.
 */
package com.lormedex.feizao.voicechat.helper;

/**
 * 应用不在前台时收到的匹配：记下聊天 id，回到应用时再处理
 */
public class ChatMatchHelper {

    private static final ChatMatchHelper INSTANCE = new ChatMatchHelper();

    /** 待处理的聊天 id，没有时为 null */
    private String pendingChatId;

    public static ChatMatchHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void handleChatMatch(String chatId) {
        pendingChatId = chatId;
    }

    public synchronized String getPendingChatId() {
        return pendingChatId;
    }

    /** 取出待处理的聊天 id 并清空 */
    public synchronized String takePendingChatId() {
        String chatId = pendingChatId;
        pendingChatId = null;
        return chatId;
    }
}
