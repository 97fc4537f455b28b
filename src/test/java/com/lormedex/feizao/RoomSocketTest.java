/*
 * Drives the live room's chat socket end to end under Robolectric against the backend server from
 * AppTestSupport. The first test signs in an anchor and a viewer over HTTP and reads the room's
 * socket hosts. It then follows one room through chat, an HTTP gift, a favor on the second socket,
 * a kick, a refused reconnect and the anchor's close, asserting each callback's arguments and that
 * every callback ran on the main thread. The second test checks a signed-out socket and then feeds
 * raw frames straight into the adapter to show which ones reach listeners or the event hub.
 * Recorder is a dynamic proxy that logs each listener call as its method name plus arguments,
 * which the tests query by name.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.live.event.LiveEventHub;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.MessageListener;
import com.lormedex.feizao.websocket.listener.MessageListenerAdapter;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.lormedex.feizao.websocket.listener.WebSocketListenerAdapter;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The live room's message socket against the backend stand-in's room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketTest {

    /**
     * Room id used both in HTTP query strings and in the socket URL; it is the room setUp gives to
     * the anchor.
     */
    private static final String RID = "600";

    private BackendServer backend;
    /**
     * One client shared by login, get and the gift request.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // the first user who signs up gets id 10000: the anchor of room 600
        backend.addAnchor(10000, 600, "主播", true);
    }

    @Test
    public void chatKickAndCloseReachTheRoom() throws Exception {
        // The anchor's phone must sign up first so it takes the uid setUp tied to room 600; each
        // result is {PHPSESSID, uid}.
        String[] anchor = login("13800000001");
        String[] viewer = login("13800000002");
        // The room info carries the "msgIp"/"msgPort" and "flowerIp"/"flowerPort" fields that
        // url() reads.
        JsonObject room = get("/room/getRoomInfo?rid=" + RID).getAsJsonObject("data");

        Recorder anchorEvents = new Recorder();
        Recorder viewerEvents = new Recorder();
        // Each side has its own Recorder, so anchor and viewer callbacks are checked apart.
        WebSocketClient anchorSocket = new WebSocketClient.WebSocketClientBuilder(
                new WebSocketListenerAdapter(anchorEvents.listener())).build();
        WebSocketClient viewerSocket = new WebSocketClient.WebSocketClientBuilder(
                new WebSocketListenerAdapter(viewerEvents.listener())).build();
        anchorSocket.connect(url(room, "msg", anchor));
        // The anchor must be fully in the room before the viewer joins, or the anchor's
        // onUserEnter below would have nobody to reach.
        waitUntil(() -> anchorEvents.has("onOpen") && anchorSocket.isConnected());
        viewerSocket.connect(url(room, "msg", viewer));
        waitUntil(() -> anchorEvents.has("onUserEnter") && viewerSocket.isConnected());

        viewerSocket.sendChat("0", "你好主播", false);
        waitUntil(() -> anchorEvents.has("onChatMessage"));
        // args(...)[0] is the first argument of the first onChatMessage call.
        OnSendMsgBean chat = (OnSendMsgBean) anchorEvents.args("onChatMessage")[0];
        assertEquals(viewer[1], chat.fromUid);
        assertEquals("用户0002", chat.fromNickname);
        assertEquals("你好主播", chat.msg);
        // The message id starts with the sender's uid and an underscore.
        assertTrue(chat.msgId.startsWith(viewer[1] + "_"));

        // a gift sent over HTTP is shown to the room
        JsonObject rose = new JsonObject();
        rose.addProperty("id", "1");
        rose.addProperty("name", "玫瑰");
        rose.addProperty("price", "10");
        // The gift catalog entry's id "1" is what pid=1 in the request names, and the viewer is
        // given coins on the backend before sending.
        backend.liveGifts.add(rose);
        backend.coins.put(viewer[1], 100);
        // The gift goes over HTTP, with the uid cookie naming the sender, yet its result must
        // arrive on the anchor's socket.
        Request gift = new Request.Builder().url(System.getProperty("feizao.server")
                + "/gift/sendGift?rid=" + RID + "&mid=" + anchor[1] + "&pid=1&num=2")
                .header("Cookie", "uid=" + viewer[1]).build();
        http.newCall(gift).execute().close();
        waitUntil(() -> anchorEvents.has("onGiftSent"));
        OnSendGifBean sent = (OnSendGifBean) anchorEvents.args("onGiftSent")[0];
        assertEquals(viewer[1], sent.fromUid);
        assertEquals("玫瑰", sent.pName);
        assertEquals(2, sent.num);

        // a favor on the favor socket is shown to the room
        Recorder viewerFlowers = new Recorder();
        // The favor socket uses the MessageListener interface through MessageListenerAdapter and
        // connects to the "flower" host, not the chat one.
        WebSocketClient flowerSocket = new WebSocketClient.WebSocketClientBuilder(
                new MessageListenerAdapter(viewerFlowers.messageListener())).build();
        flowerSocket.connect(url(room, "flower", viewer));
        waitUntil(flowerSocket::isConnected);
        flowerSocket.sendFavor();
        // One sendFavor gives the sender both callbacks; onHeartSent's first argument is the
        // sender's nickname.
        waitUntil(() -> viewerFlowers.has("onSendFlower") && viewerFlowers.has("onHeartSent"));
        assertEquals("用户0002", viewerFlowers.args("onHeartSent")[0]);

        // The kicked viewer gets onKickUser and then a server close with code 4001, from the
        // WebSocket private-use range 4000–4999; the anchor then sees onUserLeave.
        anchorSocket.kickUser(viewer[1]);
        waitUntil(() -> viewerEvents.has("onKickUser") && viewerEvents.has("onClose"));
        Object[] kick = viewerEvents.args("onKickUser");
        // In onKickUser, argument 0 is the kicker's uid and argument 2 the kicked uid.
        assertEquals(anchor[1], kick[0]);
        assertEquals(viewer[1], kick[2]);
        assertEquals(4001, viewerEvents.args("onClose")[0]);
        assertFalse(viewerSocket.isConnected());
        waitUntil(() -> anchorEvents.has("onUserLeave"));

        // coming back is refused, and the app is told not to retry
        viewerEvents.clear();
        // The no-argument connect reconnects; the refusal comes as onError2 with code "101" for
        // method "onConnectStatus", then onClose.
        viewerSocket.connect();
        waitUntil(() -> viewerEvents.has("onError2") && viewerEvents.has("onClose"));
        Object[] refused = viewerEvents.args("onError2");
        assertEquals("101", refused[0]);
        assertEquals("onConnectStatus", refused[2]);

        // what is still queued when the room closes its socket is not handed on
        anchorSocket.sendCommand("videoUnpublish");
        Thread.sleep(500);
        anchorSocket.close();
        waitUntil(() -> anchorEvents.has("onClose"));
        assertFalse(anchorEvents.has("onUnpublish"));
        // 1000 is the WebSocket normal-closure code, here from the client's own close.
        assertEquals(1000, anchorEvents.args("onClose")[0]);
        // Checked after all traffic, since each Recorder's flag only ever turns false.
        assertTrue(anchorEvents.onMainThread && viewerEvents.onMainThread && viewerFlowers.onMainThread);
        flowerSocket.disconnect();
    }

    @Test
    public void guestsCannotSpeakAndUnknownMessagesAreDropped() throws Exception {
        JsonObject room = get("/room/getRoomInfo?rid=" + RID).getAsJsonObject("data");
        Recorder guest = new Recorder();
        WebSocketClient socket = new WebSocketClient.WebSocketClientBuilder(
                new WebSocketListenerAdapter(guest.listener())).build();
        // the app's values when signed out
        socket.connect(url(room, "msg", new String[]{"xxx", "-1"}));
        // A signed-out session can still connect; it is refused only when it speaks.
        waitUntil(socket::isConnected);
        socket.sendChat("0", "hi", false);
        // The chat refusal is the second onError2, hence index 1, with code "-1" for method
        // "onChatMsg".
        waitUntil(() -> guest.count("onError2") == 2);
        Object[] error = guest.all("onError2").get(1);
        assertEquals("-1", error[0]);
        assertEquals("onChatMsg", error[2]);
        socket.disconnect();

        Recorder events = new Recorder();
        // From here the adapter is fed raw frames directly, with a null socket and no network.
        WebSocketListenerAdapter adapter = new WebSocketListenerAdapter(events.listener());
        List<OnPKGift> pkGifts = new ArrayList<>();
        // PK gifts do not reach the listener; they are published on the process-wide LiveEventHub,
        // so the test observes it there.
        LiveEventHub.Observer<OnPKGift> observer = pkGifts::add;
        LiveEventHub.getInstance().observe(OnPKGift.class, observer);
        // The first four frames must each be dropped with no callback: not JSON, no method, an
        // unknown method, and addUser with a non-numeric "oln".
        adapter.onMessage(null, "not json at all");
        adapter.onMessage(null, "{\"data\":{}}");
        adapter.onMessage(null, "{\"method\":\"onSomethingNew\",\"data\":{\"x\":1}}");
        adapter.onMessage(null, "{\"method\":\"addUser\",\"data\":{\"oln\":\"many\"}}");
        adapter.onMessage(null, "{\"method\":\"onPKGift\",\"data\":{\"pkId\":\"7\",\"score\":30}}");
        adapter.onMessage(null, "{\"method\":\"onChatMsg\",\"data\":{\"fromUid\":\"1\",\"msg\":\"ok\"}}");
        // Delivery is posted to the main looper; idling runs it before the asserts.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The hub is a singleton, so the observer is removed to keep it out of later tests.
        LiveEventHub.getInstance().removeObserver(observer);
        // Of six frames only the chat frame reached the listener.
        assertEquals(1, events.calls.size());
        assertEquals("ok", ((OnSendMsgBean) events.args("onChatMessage")[0]).msg);
        assertEquals(1, pkGifts.size());
        assertEquals(30, pkGifts.get(0).score);
    }

    private String url(JsonObject room, String server, String[] session) {
        // Fills the socket URL format with the room's host and port for the given server prefix
        // (e.g. "msg" reads "msgIp" and "msgPort"), then session id, uid and RID.
        return String.format(UrlConstants.SOCKET_URL_FORMAT, room.get(server + "Ip").getAsString(),
                room.get(server + "Port").getAsInt(), session[0], session[1], RID);
    }

    /** Signs a phone in over HTTP: {PHPSESSID, uid}. */
    private String[] login(String phone) throws Exception {
        get("/user/getLoginVerifyCode?mobile=" + phone);
        // The first request makes the backend issue a code, which codeFor reads back directly.
        Request request = new Request.Builder().url(System.getProperty("feizao.server")
                + "/user/verifyCodeLogin?mobile=" + phone + "&code=" + backend.codeFor(phone)).build();
        try (Response response = http.newCall(request).execute()) {
            String sid = null;
            // The session id is the PHPSESSID cookie value up to its first ';'; a later such
            // cookie overwrites an earlier one, and sid stays null if there is none.
            for (String cookie : response.headers("Set-Cookie")) {
                if (cookie.startsWith("PHPSESSID=")) {
                    sid = cookie.substring("PHPSESSID=".length(), cookie.indexOf(';'));
                }
            }
            String uid = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("uid").getAsString();
            return new String[]{sid, uid};
        }
    }

    /**
     * GETs a path relative to the feizao.server system property and parses the whole body as one
     * JSON object; the response closes on return.
     */
    private JsonObject get(String path) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("feizao.server") + path).build();
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Records the callbacks a listener gets, by method name. */
    private static final class Recorder {
        /**
         * Copy-on-write lets main-thread callbacks append while the test thread iterates in all();
         * each entry is [methodName, args...], in call order.
         */
        final List<Object[]> calls = new CopyOnWriteArrayList<>();
        /** Whether every callback came on the main thread. */
        volatile boolean onMainThread = true;

        WebSocketListener listener() {
            return proxy(WebSocketListener.class);
        }

        MessageListener messageListener() {
            return proxy(MessageListener.class);
        }

        private <T> T proxy(Class<T> type) {
            // Calls declared by Object (equals, hashCode, toString) go to the Recorder itself;
            // every other call is logged and answered with null.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (p, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // The &= keeps the flag false once any callback arrives off the main
                        // looper.
                        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
                        // args is null for no-argument methods, so the entry then holds only the
                        // name.
                        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                        call[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, call, 1, args.length);
                        }
                        calls.add(call);
                        return null;
                    }));
        }

        /**
         * Returns each matching call's arguments with the name stripped, in call order.
         */
        List<Object[]> all(String name) {
            List<Object[]> found = new ArrayList<>();
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    Object[] args = new Object[call.length - 1];
                    System.arraycopy(call, 1, args, 0, args.length);
                    found.add(args);
                }
            }
            return found;
        }

        int count(String name) {
            return all(name).size();
        }

        boolean has(String name) {
            return count(name) > 0;
        }

        /**
         * First matching call's arguments; List.get(0) throws when there is none, so callers wait
         * on has() first.
         */
        Object[] args(String name) {
            return all(name).get(0);
        }

        void clear() {
            calls.clear();
        }
    }
}
