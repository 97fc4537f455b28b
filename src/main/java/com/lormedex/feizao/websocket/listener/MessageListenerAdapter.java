/*
 * Routes flower-socket messages to MessageListener. SocketMessageAdapter parses each frame and
 * moves it to the main thread, and this class maps the method name to a callback with fields taken
 * from data. Every callback is skipped when the adapter was built with a null listener.
 */
package com.lormedex.feizao.websocket.listener;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 点赞 socket 的文本消息 → MessageListener 的回调（在主线程）。消息格式同聊天 socket：
 * {"method":"名称","data":{...}}。listener 为 null 时消息都丢弃。
 * <ul>
 * <li>onConnectStatus {code, msg, stateCode} → onMessage(code, msg, "onConnectStatus", stateCode)</li>
 * <li>onError {errCode, msg, cmd, stateCode} → onMessage(errCode, msg, cmd, stateCode)</li>
 * <li>onSendFlower → onSendFlower()（自己的点赞送达）</li>
 * <li>onSendHeart {nickname, uid, type, level, guardType, moderatorLevel} → onHeartSent(按此顺序)</li>
 * </ul>
 */
public class MessageListenerAdapter extends SocketMessageAdapter {

    private final MessageListener listener;

    public MessageListenerAdapter(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void opened() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    @Override
    protected void closed(int code, String reason) {
        if (listener != null) {
            listener.onClose(code, reason);
        }
    }

    @Override
    protected void dispatch(String method, JSONObject data) {
        if (listener == null) {
            return;
        }
        switch (method) {
            case "onConnectStatus":
                // Missing fields become empty strings, except stateCode, which is null when
                // absent. For a status message the method name itself fills the third argument.
                listener.onMessage(data.optString("code"), data.optString("msg"), method,
                        data.optString("stateCode", null));
                break;
            case "onError":
                // Errors put the failing command from cmd in the third argument, so both cases
                // share onMessage.
                listener.onMessage(data.optString("errCode"), data.optString("msg"),
                        data.optString("cmd"), data.optString("stateCode", null));
                break;
            case "onSendFlower":
                listener.onSendFlower();
                break;
            case "onSendHeart":
                listener.onHeartSent(data.optString("nickname"), data.optString("uid"),
                        data.optString("type"), data.optString("level"), data.optString("guardType"),
                        data.optString("moderatorLevel"));
                break;
            default:
                // Unknown names are only logged at debug level.
                Logger.d("flower socket message ignored: " + method);
                break;
        }
    }
}
