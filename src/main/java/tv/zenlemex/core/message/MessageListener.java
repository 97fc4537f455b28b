/*
 * Callback that MessageCenter invokes on the main thread for each message posted under a matching
 * key.
 */
package tv.zenlemex.core.message;

/**
 * 消息的接收者
 */
public interface MessageListener {

    void onMessageReceive(MessageInfo messageInfo);
}
