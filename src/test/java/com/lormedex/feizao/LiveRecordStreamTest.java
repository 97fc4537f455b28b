/*
 * Runs LiveRecordStreamActivity against the local backend, with the signed-in user as the anchor
 * of room 9301. Each test fetches the room's info through LiveRoomApi and starts the activity with
 * the extras it reads. It then waits until the pusher, the live timer or the room's socket reaches
 * the expected state. A viewer is a second user who signs in over plain HTTP and joins the room's
 * WebSocket on the message port from the room info. Its join and chat show in the anchor's view,
 * and it records the socket messages the anchor's actions cause. The private pusher field is read
 * by reflection to check whether it is pushing and to which address.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.activities.LiveRecordStreamActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.stub.BackendServer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The anchor's broadcast: push address from the backend, the pusher stand-in going live, the room's socket, ending it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordStreamTest {

    private BackendServer backend;
    private String uid;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // login returns the signed-in user's uid as a string; that uid becomes the owner of room
        // 9301 on the next line.
        uid = AppTestSupport.login("13800009301");
        backend.addAnchor(Long.parseLong(uid), 9301, "主播丙", false);
        // Room 9302 belongs to a different anchor, 8302, which makes it the room whose push
        // address is refused in pushAddressRefusedIsShown.
        backend.addAnchor(8302, 9302, "主播丁", true);
    }

    /** Started with the extras its initData reads: clarity, orientation, the room params and the room's info. */
    private ActivityController<LiveRecordStreamActivity> start(String rid) throws Exception {
        List<LiveRoomInfoBean> info = new ArrayList<>();
        // The room info may arrive later, so waitUntil polls until the first bean is in the list;
        // that bean then travels in the intent as room_info.
        LiveRoomApi.getInstance().getLiveRoomInfo(rid).subscribe(info::add);
        waitUntil(() -> !info.isEmpty());
        HashMap<String, String> params = new HashMap<>();
        params.put("", rid);
        params.put("rid", rid);
        // The key strings must match the ones initData reads exactly, or the extras go unread.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRecordStreamActivity.class)
                .putExtra("clarity_type", 2)
                .putExtra("screen_oriention", 1)
                .putExtra("anchor_rid", params)
                .putExtra("room_info", info.get(0));
        // setup runs create, start, resume and visible, so initData and the push request begin
        // before this returns.
        return Robolectric.buildActivity(LiveRecordStreamActivity.class, intent).setup();
    }

    @Test
    public void goingLiveStreamsTheRoomAndViewersChatInIt() throws Exception {
        ActivityController<LiveRecordStreamActivity> controller = start("9301");
        LiveRecordStreamActivity room = controller.get();
        TextView status = room.findViewById(R.id.live_status_time);
        // The live timer reads 00:00:00 once streaming has started, which happens only after the
        // push address was accepted.
        waitUntil(() -> "00:00:00".equals(status.getText().toString()));
        assertTrue(pusher(room).isPushing());
        // The push address handed out for room 9301 is the one the pusher was started with.
        assertEquals("rtmp://127.0.0.1/live/9301", pusher(room).getPushUrl());
        // 连接成功 appears in the anchor's view once the room's message socket has connected.
        waitUntil(() -> texts(room).contains("连接成功"));

        // This viewer's messages are collected and then ignored; only the anchor's view is
        // checked.
        WebSocket viewer = viewer("13800009302", room, new ArrayList<>());
        // The viewer's join is shown as a line ending in 来了.
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.endsWith("来了")));
        // A public message to everyone, in the socket's JSON shape: toUid "0" and private false.
        viewer.send("{\"method\":\"sendMsg\",\"toUid\":\"0\",\"msg\":\"主播好\",\"private\":false}");
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.contains("主播好")));
        // One tick later the timer reads 00:00:01, which shows it keeps counting while live.
        waitUntil(() -> "00:00:01".equals(status.getText().toString()));
        // 1000 is the WebSocket normal-closure code.
        viewer.close(1000, "bye");
        leave(controller);
    }

    /**
     * The anchor leaves (back twice) and Android destroys the room, which stops its live timer (a
     * room left open ticks on into later tests).
     */
    private static void leave(ActivityController<LiveRecordStreamActivity> controller) {
        // One press does not finish the room; the second one does, as
        // endingTheBroadcastStopsThePusherAndLeaves asserts.
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        // finish alone does not run the lifecycle under Robolectric, so the controller drives
        // pause, stop and destroy to reach onDestroy.
        controller.pause().stop().destroy();
    }

    /** Ending it stops the pusher; the room is no longer playing and its viewers are told. */
    @Test
    public void endingTheBroadcastStopsThePusherAndLeaves() throws Exception {
        ActivityController<LiveRecordStreamActivity> controller = start("9301");
        LiveRecordStreamActivity room = controller.get();
        waitUntil(() -> pusher(room).isPushing() && texts(room).contains("连接成功"));
        // Written from OkHttp's socket thread and read from the test thread, hence a copy-on-write
        // list.
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        viewer("13800009302", room, heard);
        // An addUser message shows the viewer has joined, so it will still be connected when the
        // end is announced.
        waitUntil(() -> heard.stream().anyMatch(m -> m.contains("addUser")));
        room.onBackPressed();
        room.onBackPressed();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        // The pusher is checked only after destroy has run.
        assertFalse(pusher(room).isPushing());
        // The latest toast must be the live_record_cancel text.
        assertEquals(room.getString(R.string.live_record_cancel), ShadowToast.getTextOfLatestToast());
        // onUnPublish is the message the joined viewer receives once the broadcast ends.
        waitUntil(() -> heard.stream().anyMatch(m -> m.contains("onUnPublish")));
        // Index 0 is room 9301, the first anchor setUp added; the backend must report it as no
        // longer playing.
        assertFalse(backend.anchors.get(0).getAsJsonObject().get("isPlaying").getAsBoolean());
    }

    /** Another anchor's room: the backend refuses its push address, the refusal is shown and nothing streams. */
    @Test
    public void pushAddressRefusedIsShown() throws Exception {
        LiveRecordStreamActivity room = start("9302").get();
        // The backend's refusal text is shown as a toast, unchanged.
        waitUntil(() -> "不是该房间的主播".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pusher(room).isPushing());
        // The timer stays empty because streaming never started.
        assertEquals("", ((TextView) room.findViewById(R.id.live_status_time)).getText().toString());
    }

    /** The main screen's live button opens the anchor's own room, which goes live; a user with no room is told so. */
    @Test
    public void liveButtonOnTheMainScreenOpensTheOwnRoom() throws Exception {
        // The main screen runs under setUp's user, who owns room 9301.
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        main.findViewById(R.id.iv_live).performClick();
        // The live button's room lookup answers asynchronously, so the test polls until a start
        // has been recorded.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Robolectric only records the start, so the recorded intent is turned into an activity by
        // hand.
        ActivityController<LiveRecordStreamActivity> controller = Robolectric.buildActivity(LiveRecordStreamActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        LiveRecordStreamActivity room = controller.get();
        waitUntil(() -> pusher(room).isPushing());
        assertEquals("rtmp://127.0.0.1/live/9301", pusher(room).getPushUrl());
        leave(controller);

        // A user with no anchor entry; the same main screen now acts for this session.
        AppTestSupport.login("13800009309");
        main.findViewById(R.id.iv_live).performClick();
        waitUntil(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started for the missing room; the earlier start was already taken off the
        // queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * pusher is private and is read by reflection; a failed lookup fails the test as an
     * AssertionError.
     */
    private static TXLivePusher pusher(LiveRecordStreamActivity room) {
        try {
            Field field = LiveRecordStreamActivity.class.getDeclaredField("pusher");
            field.setAccessible(true);
            return (TXLivePusher) field.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user signed in over plain HTTP, joined to the room's socket. */
    private WebSocket viewer(String phone, LiveRecordStreamActivity room, List<String> heard) throws Exception {
        // The backend's base URL comes from the feizao.server system property.
        String server = System.getProperty("feizao.server");
        OkHttpClient client = new OkHttpClient();
        // Requests a code first so the backend holds one for codeFor to return.
        client.newCall(new Request.Builder().url(server + "/user/getLoginVerifyCode?mobile=" + phone).build()).execute().close();
        String sid = null, vuid = null;
        try (Response response = client.newCall(new Request.Builder().url(server
                + "/user/verifyCodeLogin?mobile=" + phone + "&code=" + backend.codeFor(phone)).build()).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                // Takes the text between the first = and the first ;, so a header like uid=123;
                // Path=/ yields 123.
                String value = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
                if (cookie.startsWith("uid=")) {
                    vuid = value;
                } else if (cookie.startsWith("PHPSESSID=")) {
                    sid = value;
                }
            }
        }
        LiveRoomInfoBean info = room.getIntent().getParcelableExtra("room_info");
        // Joins room 9301's socket on the port from the room's own info, authenticated with the
        // viewer's session id and uid.
        String url = "ws://127.0.0.1:" + info.msgPort + "/?sid=" + sid + "&uid=" + vuid + "&rid=9301";
        return client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Runs on OkHttp's thread, so the list passed in must accept concurrent adds.
                heard.add(text);
            }
        });
    }

    /**
     * Collects the texts of shown TextViews across the room's whole window, in view-tree order.
     */
    private static List<String> texts(LiveRecordStreamActivity room) {
        List<String> out = new ArrayList<>();
        collect(room.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, so texts in hidden panels are left
        // out.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
