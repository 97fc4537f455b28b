/*
 * Common base for the chat and flower socket adapters. Each text frame is parsed on the socket
 * thread into a method name and a data object, and dispatch is then posted to the main thread
 * through one Handler. Open and close notices are posted the same way, so subclasses see
 * everything on the main thread in arrival order. The closing flag is checked each time a posted
 * message runs.
 */
package com.lormedex.feizao.websocket.listener;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * socket 的文本消息 {"method":"名称","data":{...}} 拆开后在主线程交给 dispatch；
 * 打开、关闭（连接失败按异常关闭 1006 报告）也在主线程回调。解析不了的消息丢弃；
 * 本端关闭连接后（WebSocketClient.close 经 onClosing 告知），还在排队的消息也不再交出。
 */
abstract class SocketMessageAdapter extends okhttp3.WebSocketListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean closing;

    protected abstract void opened();

    protected abstract void closed(int code, String reason);

    protected abstract void dispatch(String method, JSONObject data);

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        closing = false;
        handler.post(this::opened);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        final String method;
        final JSONObject data;
        try {
            JSONObject json = new JSONObject(text);
            method = json.getString("method");
            JSONObject body = json.optJSONObject("data");
            // Missing or non-object data becomes an empty object, so subclasses never receive
            // null.
            data = body != null ? body : new JSONObject();
        } catch (Exception e) {
            Logger.e("socket message not understood: " + text);
            return;
        }
        handler.post(() -> {
            if (closing) {
                return;
            }
            try {
                dispatch(method, data);
            } catch (com.google.gson.JsonParseException e) {
                Logger.e("socket message " + method + " not understood: " + data);
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        closing = true;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        handler.post(() -> closed(code, reason));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        final String reason = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        // 1006 is the WebSocket code for an abnormal closure, used because a failure carries no
        // close code.
        handler.post(() -> closed(1006, reason));
    }
}
