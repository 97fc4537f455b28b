/*
 * Stand-in for the backend's live room message servers (the chat socket at the room's
 * msgIp/msgPort and the favor socket at flowerIp/flowerPort). A WebSocket server on loopback,
 * started by BackendServer. A connection's URL (UrlConstants.SOCKET_URL_FORMAT) carries the
 * session id, user id and room id: a signed-in user joins the room under their name (announced as
 * addUser / delUser), anyone else listens as a guest. Each line is JSON {"method":..,"data":{..}};
 * commands from a client (sendMsg, sendBarrage, broadCast, kickUser, banUser, unbanUser, statistic,
 * sendFlower, heartbeat) are answered to the room as the messages the app's adapters parse.
 */
package com.lormedex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RoomSocketServer extends WebSocketServer {

    /** Close code sent to a user kicked out of the room. */
    public static final int CLOSE_KICKED = 4001;
    /** How long a kicked user stays out (the app tells the user: two hours). */
    public static final long KICK_MILLIS = 2 * 60 * 60 * 1000L;

    /** What the server needs to know of the backend's users and rooms. */
    public interface Directory {
        /** The user (id, nickname, headPic, level …) signed in with this session, or null. */
        JsonObject user(String sid, String uid);

        /** A user's or anchor's nickname by id, or null. */
        String nickname(String uid);

        /** The anchor's id of a room, or null. */
        String anchorOf(String rid);

        /** Whether uid manages the room of anchor mid. */
        boolean isAdmin(String mid, String uid);

        /** The room's stream has stopped: the room is no longer playing. */
        void unpublished(String rid);
    }

    /** A connection's user; uid "-1" is a guest. */
    private static final class Member {
        String uid;
        String nickname;
        String headPic;
        int level;
        String rid;
        boolean guest;
    }

    private final boolean flower;
    private final Directory directory;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Connections by room id. */
    private final Map<String, Set<WebSocket>> rooms = new ConcurrentHashMap<>();
    /** "rid:uid" → until when the user is kicked out. */
    private final Map<String, Long> kicked = new ConcurrentHashMap<>();
    /** "rid:uid" of users who may not speak. */
    private final Set<String> banned = ConcurrentHashMap.newKeySet();

    /** flower: the favor socket (sendFlower); otherwise the chat socket. */
    public RoomSocketServer(boolean flower, Directory directory) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.flower = flower;
        this.directory = directory;
        setReuseAddr(true);
    }

    /** Starts and waits until the port is bound. */
    public RoomSocketServer startAndWait() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("room socket server did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    public void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> query = query(handshake.getResourceDescriptor());
        String rid = query.get("rid");
        if (rid == null || rid.isEmpty() || "null".equals(rid)) {
            send(conn, "onConnectStatus", status("102", "房间不存在"));
            conn.close(4000, "no room");
            return;
        }
        Member member = new Member();
        member.rid = rid;
        JsonObject user = directory.user(query.get("sid"), query.get("uid"));
        member.guest = user == null;
        member.uid = user == null ? "-1" : user.get("id").getAsString();
        member.nickname = user == null ? "游客" : string(user, "nickname");
        member.headPic = user == null ? "" : string(user, "headPic");
        member.level = user != null && user.has("level") ? user.get("level").getAsInt() : 1;
        conn.setAttachment(member);
        if (!flower && !member.guest) {
            Long until = kicked.get(rid + ":" + member.uid);
            if (until != null && until > System.currentTimeMillis()) {
                send(conn, "onConnectStatus", status("101", "你已被踢出房间，两小时内不能进入"));
                conn.close(CLOSE_KICKED, "kicked");
                return;
            }
        }
        room(rid).add(conn);
        send(conn, "onConnectStatus", status("100", "连接成功"));
        if (flower) {
            return;
        }
        JsonObject init = new JsonObject();
        init.addProperty("infoId", rid);
        String mid = directory.anchorOf(rid);
        init.addProperty("modId", mid);
        init.addProperty("modName", mid == null ? null : directory.nickname(mid));
        send(conn, "initRoom", init);
        if (!member.guest) {
            JsonObject enter = userData(member);
            enter.addProperty("type", 1);
            enter.addProperty("oln", room(rid).size());
            enter.addProperty("moderatorLevel", 0);
            broadcast(rid, "addUser", enter);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member member = conn.getAttachment();
        if (member == null || !room(member.rid).remove(conn) || flower || member.guest) {
            return;
        }
        if (member.uid.equals(directory.anchorOf(member.rid))) {
            // the anchor's socket closed: the broadcast has ended
            unpublish(member.rid);
        }
        JsonObject leave = userData(member);
        leave.addProperty("type", "1");
        leave.addProperty("oln", room(member.rid).size());
        broadcast(member.rid, "delUser", leave);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member member = conn.getAttachment();
        JsonObject command;
        String method;
        try {
            command = JsonParser.parseString(text).getAsJsonObject();
            method = command.get("method").getAsString();
        } catch (RuntimeException e) {
            send(conn, "onError", error("400", "无法识别的消息", ""));
            return;
        }
        if (member == null) {
            return;
        }
        switch (method) {
            case "heartbeat":
                break;
            case "sendMsg":
                chat(conn, member, command);
                break;
            case "sendBarrage":
                barrage(conn, member, command);
                break;
            case "broadCast":
                broadcastCard(conn, member, command);
                break;
            case "kickUser":
            case "banUser":
            case "unbanUser":
                manage(conn, member, method, string(command, "uid"));
                break;
            case "statistic":
                statistic(member, command.has("type") ? command.get("type").getAsInt() : 0);
                break;
            case "videoUnpublish":
                // only the room's anchor stops the room's stream
                if (!member.guest && member.uid.equals(directory.anchorOf(member.rid))) {
                    unpublish(member.rid);
                }
                break;
            case "sendFlower":
                if (member.guest) {
                    send(conn, "onError", error("-1", "请先登录", "onSendFlower"));
                    return;
                }
                send(conn, "onSendFlower", new JsonObject());
                JsonObject heart = userData(member);
                heart.addProperty("type", "1");
                heart.addProperty("guardType", "0");
                heart.addProperty("moderatorLevel", "0");
                broadcast(member.rid, "onSendHeart", heart);
                break;
            default:
                send(conn, "onError", error("404", "未知命令", method));
                break;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("room socket server: " + ex);
    }

    /** Sends a message to every connection of a room (e.g. onSetAdmin from the HTTP route). */
    public void broadcast(String rid, String method, JsonObject data) {
        for (WebSocket conn : room(rid)) {
            send(conn, method, data);
        }
    }

    /** Sends to one user's connections in a room. */
    public void sendTo(String rid, String uid, String method, JsonObject data) {
        for (WebSocket conn : room(rid)) {
            Member member = conn.getAttachment();
            if (member != null && uid.equals(member.uid)) {
                send(conn, method, data);
            }
        }
    }

    /** The room's stream stopped: the room is no longer playing, and the room is told. */
    private void unpublish(String rid) {
        directory.unpublished(rid);
        broadcast(rid, "onUnPublish", new JsonObject());
    }

    private void chat(WebSocket conn, Member member, JsonObject command) {
        String msg = string(command, "msg");
        if (!maySpeak(conn, member, msg, "onChatMsg")) {
            return;
        }
        String toUid = string(command, "toUid");
        boolean addressed = toUid != null && !toUid.isEmpty() && !"0".equals(toUid);
        JsonObject data = new JsonObject();
        data.addProperty("msgId", string(command, "msgId"));
        data.addProperty("fromUid", member.uid);
        data.addProperty("fromNickname", member.nickname);
        data.addProperty("fromLevel", member.level);
        data.addProperty("fromHeadPic", member.headPic);
        data.addProperty("msg", msg);
        data.addProperty("toUid", addressed ? toUid : "0");
        data.addProperty("toNickname", addressed ? directory.nickname(toUid) : null);
        boolean isPrivate = command.has("private") && command.get("private").getAsBoolean();
        if (addressed && isPrivate) {
            for (WebSocket other : room(member.rid)) {
                Member m = other.getAttachment();
                if (other == conn || (m != null && toUid.equals(m.uid))) {
                    send(other, "onChatMsg", data);
                }
            }
        } else {
            broadcast(member.rid, "onChatMsg", data);
        }
    }

    private void barrage(WebSocket conn, Member member, JsonObject command) {
        String msg = string(command, "msg");
        if (!maySpeak(conn, member, msg, "onSendBarrage")) {
            return;
        }
        JsonObject data = userData(member);
        data.addProperty("btype", 1);
        data.addProperty("msg", msg);
        data.addProperty("cost", "0");
        data.addProperty("toUid", string(command, "toUid"));
        broadcast(member.rid, "onDanmu", data);
    }

    /** A broadcast goes to every room. */
    private void broadcastCard(WebSocket conn, Member member, JsonObject command) {
        String msg = string(command, "msg");
        if (!maySpeak(conn, member, msg, "onBroadCast")) {
            return;
        }
        JsonObject data = userData(member);
        data.addProperty("btype", 8);
        data.addProperty("msg", msg);
        data.addProperty("rid", member.rid);
        for (String rid : rooms.keySet()) {
            broadcast(rid, "onDanmu", data);
        }
    }

    private boolean maySpeak(WebSocket conn, Member member, String msg, String cmd) {
        if (member.guest) {
            send(conn, "onError", error("-1", "请先登录", cmd));
            return false;
        }
        if (banned.contains(member.rid + ":" + member.uid)) {
            send(conn, "onError", error("102", "你已被禁言", cmd));
            return false;
        }
        if (msg == null || msg.trim().isEmpty()) {
            send(conn, "onError", error("103", "内容不能为空", cmd));
            return false;
        }
        return true;
    }

    /** The room's anchor and managers may kick, ban and unban anyone but the anchor. */
    private void manage(WebSocket conn, Member operator, String method, String uid) {
        String mid = directory.anchorOf(operator.rid);
        boolean allowed = !operator.guest && mid != null
                && (mid.equals(operator.uid) || directory.isAdmin(mid, operator.uid));
        if (!allowed || uid == null || uid.equals(mid)) {
            send(conn, "onError", error("104", "没有权限", method));
            return;
        }
        String key = operator.rid + ":" + uid;
        JsonObject data = new JsonObject();
        data.addProperty("operatorUid", operator.uid);
        data.addProperty("operatorNickname", operator.nickname);
        data.addProperty("uid", uid);
        data.addProperty("nickname", directory.nickname(uid));
        switch (method) {
            case "kickUser":
                kicked.put(key, System.currentTimeMillis() + KICK_MILLIS);
                broadcast(operator.rid, "onTi", data);
                for (WebSocket other : room(operator.rid)) {
                    Member m = other.getAttachment();
                    if (m != null && uid.equals(m.uid)) {
                        other.close(CLOSE_KICKED, "被踢出房间");
                    }
                }
                break;
            case "banUser":
                banned.add(key);
                data.addProperty("medals", "[]");
                broadcast(operator.rid, "onBan", data);
                break;
            default:
                banned.remove(key);
                broadcast(operator.rid, "onUnBan", data);
                break;
        }
    }

    private void statistic(Member member, int type) {
        if (member.guest || (type != 1 && type != 2)) {
            return;
        }
        JsonObject data = userData(member);
        data.addProperty("type", "1");
        data.addProperty("guardType", "0");
        if (type == 1) {
            data.addProperty("medals", "[]");
            data.addProperty("familyLevel", "");
            broadcast(member.rid, "onFollow", data);
        } else {
            data.add("medals", new com.google.gson.JsonArray());
            data.addProperty("moderatorLevel", 0);
            broadcast(member.rid, "onShare", data);
        }
    }

    private Set<WebSocket> room(String rid) {
        return rooms.computeIfAbsent(rid, k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonObject userData(Member member) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", member.uid);
        data.addProperty("nickname", member.nickname);
        data.addProperty("headPic", member.headPic);
        data.addProperty("level", member.level);
        return data;
    }

    private static JsonObject status(String code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        return data;
    }

    private static JsonObject error(String code, String msg, String cmd) {
        JsonObject data = new JsonObject();
        data.addProperty("errCode", code);
        data.addProperty("msg", msg);
        data.addProperty("cmd", cmd);
        return data;
    }

    private static void send(WebSocket conn, String method, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("data", data);
        try {
            conn.send(message.toString());
        } catch (RuntimeException e) {
            // the connection closed meanwhile
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> params = new HashMap<>();
        int start = resource == null ? -1 : resource.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : resource.substring(start + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}
