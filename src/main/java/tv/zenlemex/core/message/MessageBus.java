/*
 * Contract for routing messages by a string key to the listeners registered under that key.
 */
package tv.zenlemex.core.message;

/**
 * 消息总线：按消息类型注册接收者，发出的消息交给该类型的接收者
 */
public interface MessageBus {

    void register(String key, MessageListener listener);

    void unregister(String key, MessageListener listener);

    void post(MessageInfo messageInfo);
}
