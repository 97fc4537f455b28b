package com.lormedex.feizao.websocket.listener;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;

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
public class MessageListenerAdapter extends okhttp3.WebSocketListener {

    private final MessageListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MessageListenerAdapter(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (listener != null) {
            handler.post(listener::onOpen);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (listener == null) {
            return;
        }
        final String method;
        final JSONObject data;
        try {
            JSONObject json = new JSONObject(text);
            method = json.getString("method");
            JSONObject body = json.optJSONObject("data");
            data = body != null ? body : new JSONObject();
        } catch (Exception e) {
            Logger.e("flower socket message not understood: " + text);
            return;
        }
        handler.post(() -> dispatch(method, data));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (listener != null) {
            handler.post(() -> listener.onClose(code, reason));
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (listener != null) {
            final String reason = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
            handler.post(() -> listener.onClose(1006, reason));
        }
    }

    private void dispatch(String method, JSONObject data) {
        switch (method) {
            case "onConnectStatus":
                listener.onMessage(data.optString("code"), data.optString("msg"), method,
                        data.optString("stateCode", null));
                break;
            case "onError":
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
                Logger.d("flower socket message ignored: " + method);
                break;
        }
    }
}
