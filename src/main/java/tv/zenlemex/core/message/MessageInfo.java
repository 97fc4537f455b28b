/*
 * Immutable message: key selects the listeners in MessageCenter, while targetId and data are
 * passed through untouched.
 */
package tv.zenlemex.core.message;

/**
 * 一条消息：key 为消息类型，targetId 为消息的对象，data 为内容
 */
public class MessageInfo {

    public final String key;

    public final String targetId;

    public final Object data;

    public MessageInfo(String key, String targetId, Object data) {
        this.key = key;
        this.targetId = targetId;
        this.data = data;
    }
}
