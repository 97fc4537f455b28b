/*
 * Holds one live-room OkHttp WebSocket at a time and sends room commands as single-line JSON
 * objects keyed by method. connect replaces any existing socket, records the uid query parameter
 * and attaches a fresh Relay. Relay forwards callbacks to the builder's listener only while their
 * socket is still the one in the socket field. Commands go out only after onOpen has set
 * connected; otherwise send returns false. Clients built without an OkHttpClient share one default
 * client.
 */
package com.lormedex.feizao.websocket;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * 直播间的 socket 连接（OkHttp WebSocket）。发出的命令都是一行 JSON：{"method":"...", ...}；收到的
 * 文本交给构造时的监听器（WebSocketListenerAdapter / MessageListenerAdapter）解析。
 * 只有当前这条连接的回调会交给监听器：重新连接或 disconnect 后，旧连接的回调被丢弃。
 */
public class WebSocketClient {

    /** sendStatistic 的类型：关注主播、分享直播间 */
    public static final int STAT_FOLLOW = 1;
    public static final int STAT_SHARE = 2;

    /** 主动关闭时的关闭码 */
    public static final int CLOSE_NORMAL = 1000;

    /**
     * Built on first need by defaultClient and reused by every client that was not given one.
     */
    private static OkHttpClient sharedClient;

    private final okhttp3.WebSocketListener listener;
    private final OkHttpClient client;
    private WebSocket socket;
    private String url;
    private String uid;
    private volatile boolean connected;
    private boolean reconnect;

    private WebSocketClient(WebSocketClientBuilder builder) {
        this.listener = builder.listener;
        this.client = builder.client != null ? builder.client : defaultClient();
    }

    private static synchronized OkHttpClient defaultClient() {
        if (sharedClient == null) {
            // A read timeout of 0 turns OkHttp's read timeout off, so a long quiet spell does not
            // fail the socket; the 10-second limit covers only connecting.
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    /** 用上次的地址重新连接；还没有地址时什么也不做 */
    public synchronized void connect() {
        if (url != null) {
            connect(url);
        }
    }

    /** 连接到 url（ws://host:port/?sid=..&uid=..&rid=..），已有的连接先关闭 */
    public synchronized void connect(String url) {
        // Dropping first clears the field, so callbacks still coming from the old socket fail
        // Relay's identity check.
        dropSocket();
        this.url = url;
        HttpUrl httpUrl = HttpUrl.parse(url.replaceFirst("^ws", "http"));
        this.uid = httpUrl == null ? null : httpUrl.queryParameter("uid");
        Request request = new Request.Builder().url(url).build();
        // The field is assigned while this lock is held, and Relay.current takes the same lock, so
        // an early onOpen waits until the field names this socket.
        socket = client.newWebSocket(request, new Relay());
    }

    public boolean isConnected() {
        return connected;
    }

    /** 关闭连接（关闭码 1000），监听器先收到 onClosing（不再交出排队的消息），仍会收到 onClose */
    public synchronized void close() {
        // The field is kept so the later onClosed still reaches the listener through Relay.
        // Calling the listener's onClosing directly makes it drop queued messages at once.
        if (socket != null) {
            socket.close(CLOSE_NORMAL, "close");
            listener.onClosing(socket, CLOSE_NORMAL, "close");
        }
    }

    /** 断开连接，此后这条连接的回调不再交给监听器 */
    public synchronized void disconnect() {
        dropSocket();
    }

    /**
     * Callers hold the lock. The field is cleared before close, so the old socket's closing
     * callbacks are filtered out and the listener hears nothing about it.
     */
    private void dropSocket() {
        if (socket != null) {
            WebSocket old = socket;
            socket = null;
            connected = false;
            old.close(CLOSE_NORMAL, "disconnect");
        }
    }

    public String getUrl() {
        return url;
    }

    // region 命令

    public boolean sendHeartbeat() {
        return send(command("heartbeat"));
    }

    /**
     * 公聊：toUid 为 "0" 时发给所有人，否则 @ 该用户；isPrivate 时只有对方能看到。msgId 为
     * "uid_发送时间毫秒"，收到自己的消息时用来算延迟
     */
    public boolean sendChat(String toUid, String msg, boolean isPrivate) {
        JsonObject json = command("sendMsg");
        json.addProperty("toUid", toUid);
        json.addProperty("msg", msg);
        json.addProperty("private", isPrivate);
        // With uid 42 and a clock of 1000 ms the id is 42_1000; with no uid parameter the prefix
        // is the text null.
        json.addProperty("msgId", uid + "_" + System.currentTimeMillis());
        return send(json);
    }

    /** 弹幕：toUid 同 sendChat */
    public boolean sendBarrage(String toUid, String msg) {
        JsonObject json = command("sendBarrage");
        json.addProperty("toUid", toUid);
        json.addProperty("msg", msg);
        return send(json);
    }

    /** 全站广播（用广播卡） */
    public boolean sendBroadcast(String msg) {
        JsonObject json = command("broadCast");
        json.addProperty("msg", msg);
        return send(json);
    }

    /** 踢出房间 */
    public boolean kickUser(String uid) {
        return send(userCommand("kickUser", uid));
    }

    /** 禁言 */
    public boolean banUser(String uid) {
        return send(userCommand("banUser", uid));
    }

    public boolean unbanUser(String uid) {
        return send(userCommand("unbanUser", uid));
    }

    /** 点赞（送心） */
    public boolean sendFavor() {
        return send(command("sendFlower"));
    }

    /** 房间统计：STAT_FOLLOW / STAT_SHARE，房间里会显示对应的消息 */
    public boolean sendStatistic(int type) {
        JsonObject json = command("statistic");
        json.addProperty("type", type);
        return send(json);
    }

    /** 只有方法名的命令，如主播停止推流 "videoUnpublish" */
    public boolean sendCommand(String method) {
        return send(command(method));
    }

    /** 这条连接是否为重新连接（主播断线重连后为 true） */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    private static JsonObject command(String method) {
        JsonObject json = new JsonObject();
        json.addProperty("method", method);
        return json;
    }

    private static JsonObject userCommand(String method, String uid) {
        JsonObject json = command(method);
        json.addProperty("uid", uid);
        return json;
    }

    private synchronized boolean send(JsonObject json) {
        // False without sending when there is no socket or onOpen has not yet arrived; otherwise
        // this is OkHttp's result, which is false once the socket is closing.
        return socket != null && connected && socket.send(json.toString());
    }

    // endregion

    /** 只把当前连接的回调交给监听器 */
    private class Relay extends okhttp3.WebSocketListener {

        /**
         * Identity comparison under the client lock; a replaced or dropped socket never matches.
         */
        private boolean current(WebSocket webSocket) {
            synchronized (WebSocketClient.this) {
                return webSocket == socket;
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (current(webSocket)) {
                connected = true;
                listener.onOpen(webSocket, response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (current(webSocket)) {
                listener.onMessage(webSocket, text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (current(webSocket)) {
                // Binary frames are decoded as UTF-8 and then handled like text.
                listener.onMessage(webSocket, bytes.utf8());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close with the same code so the handshake can finish and onClosed
            // can follow. This runs for stale sockets too and is not forwarded to the listener.
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (current(webSocket)) {
                connected = false;
                listener.onClosed(webSocket, code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (current(webSocket)) {
                connected = false;
                listener.onFailure(webSocket, t, response);
            }
        }
    }

    public static class WebSocketClientBuilder {
        private final okhttp3.WebSocketListener listener;
        private OkHttpClient client;

        public WebSocketClientBuilder(okhttp3.WebSocketListener listener) {
            this.listener = listener;
        }

        public WebSocketClientBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WebSocketClient build() {
            return new WebSocketClient(this);
        }
    }
}
