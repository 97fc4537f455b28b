/*
 * Drives LiveMediaPlayerActivity against the local backend as a viewer of room 9201. Each test
 * seeds the backend, enters through LiveRoomLauncher, waits for the socket's 连接成功 and for the
 * room's loads to settle, then acts through views. Results are read from the texts of shown
 * TextViews, from the latest toast or dialog, and from the backend's own maps of coins, boxes and
 * gift packages. Other users act over plain HTTP with a cookie from session() and calls through
 * http(); that is how a second anchor starts and ends a PK. find locates a view by its exact text,
 * so gifts and buttons are tapped by their labels.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.stub.BackendServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The live room, entered the way the home list enters it: room info, the message socket, chat, gifts, leaving. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomFlowTest {

    private BackendServer backend;
    private String uid;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // The app's user; its uid keys the coins, backpack and guard entries seeded below.
        uid = AppTestSupport.login("13800009201");
        // Anchor 8201 owns room 9201, the room every test enters.
        backend.addAnchor(8201, 9201, "主播甲", true);
    }

    /** The home list puts the room number under the empty key; the room reads both keys. */
    private LiveMediaPlayerActivity enter() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("", "9201");
        // Robolectric records the start on the application; the activity is then built from that
        // recorded intent.
        LiveRoomLauncher.launch(RuntimeEnvironment.getApplication(), params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveMediaPlayerActivity room = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup().get();
        // 连接成功 marks the room's message socket as connected.
        waitUntil(() -> texts(room).contains("连接成功"));
        // the room as it stands once its loads (PK state, extra info, audience …) have answered
        AppTestSupport.settle();
        return room;
    }

    @Test
    public void enteringShowsTheRoomAndJoinsItsSocket() throws Exception {
        LiveMediaPlayerActivity room = enter();
        List<String> shown = texts(room);
        // The anchor's name and the room number label come from the room's info.
        assertTrue(shown.contains("主播甲"));
        assertTrue(shown.contains("房间号：9201"));
        // The viewer's own join appears as a line ending in 来了.
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.endsWith("来了")));
    }

    @Test
    public void chatGoesThroughTheRoomAndAnEmptyOneIsNotSent() throws Exception {
        LiveMediaPlayerActivity room = enter();
        EditText input = room.findViewById(R.id.playing_et_msg_content);
        // Sending with the input empty shows only a toast.
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        assertEquals("请输入发言内容", ShadowToast.getTextOfLatestToast());

        input.setText("大家好");
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        // The input is cleared at once; the message itself comes back later over the socket.
        assertEquals("", input.getText().toString());
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.contains("大家好")));
    }

    /** A gift is paid and shown in the room, and its effect (a package served over HTTP) plays. */
    @Test
    public void giftIsPaidAndShownInTheRoom() throws Exception {
        // A minimal effect package: a zip holding one config.json entry with an empty JSON object.
        java.io.ByteArrayOutputStream pack = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(pack)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write("{}".getBytes());
        }
        // Port 0 lets the system choose a free port, which is read back to build the gift's effect
        // URL.
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/rocket.zip", ex -> {
            ex.sendResponseHeaders(200, pack.size());
            ex.getResponseBody().write(pack.toByteArray());
            ex.close();
        });
        files.start();
        JsonObject gift = new JsonObject();
        gift.addProperty("id", 31);
        gift.addProperty("name", "火箭");
        gift.addProperty("imgUrl", "");
        // A price of 30 against a balance of 100 leaves 70, which both the backend and the panel
        // must show.
        gift.addProperty("price", 30);
        gift.addProperty("androidSvgaEffect", "http://127.0.0.1:" + files.getAddress().getPort() + "/rocket.zip");
        gift.addProperty("animationTimes", 1);
        gift.addProperty("combo", true);
        // Gifts and coins are seeded before enter so the room's loads pick them up.
        backend.liveGifts.add(gift);
        backend.coins.put(uid, 100);
        LiveMediaPlayerActivity room = enter();
        room.findViewById(R.id.playing_rl_gift).performClick();
        // The gift panel is a dialog, so its own decor view is searched, not the activity's.
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> texts(panel).contains("火箭"));
        ((View) find(panel, "火箭").getParent()).performClick();
        // 赠送 is the send button's label in the panel.
        find(panel, "赠送").performClick();
        // The count 1 and the gift's name end the room's gift line.
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.endsWith("送了 1 个 火箭")));
        assertEquals(Integer.valueOf(70), backend.coins.get(uid));
        // The panel's balance refreshes to the new coin count.
        waitUntil(() -> texts(panel).contains("70"));
        // the effect shows who sent it while it plays
        waitUntil(() -> "用户9201".contentEquals(((TextView) room.findViewById(R.id.item_gif_user_name)).getText()));
        // a combo gift also takes a gift slot with its sender
        TextView slot = room.findViewById(R.id.item_gift_group3).findViewById(R.id.tv_nickname);
        assertEquals("用户9201", slot.getText().toString());
        files.stop(0);
    }

    /** The room's boxes come with its extra info; an opened one leaves the room and tells what it gave. */
    @Test
    public void roomBoxOpens() throws Exception {
        JsonObject box = new JsonObject();
        box.addProperty("boxId", "b1");
        box.addProperty("time", 0);
        box.addProperty("gift", "玫瑰");
        // Boxes are keyed by room number; computeIfAbsent creates the array on first use.
        backend.roomBoxes.computeIfAbsent("9201", k -> new com.google.gson.JsonArray()).add(box);
        LiveMediaPlayerActivity room = enter();
        ViewGroup boxes = room.findViewById(R.id.live_box_layout);
        // The box view appears once the room's extra info has arrived.
        waitUntil(() -> boxes.getChildCount() == 1);
        boxes.getChildAt(0).performClick();
        waitUntil(() -> "获得玫瑰".equals(ShadowToast.getTextOfLatestToast()));
        // The opened box leaves both the layout and the backend's list.
        assertEquals(0, boxes.getChildCount());
        assertEquals(0, backend.roomBoxes.get("9201").size());
    }

    /** The anchor's guards from the backend are listed in the room's top bar (shown as the startup data says). */
    @Test
    public void anchorsGuardsShowInTheRoom() throws Exception {
        JsonObject guard = new JsonObject();
        guard.addProperty("uid", uid);
        guard.addProperty("nickname", "守护甲");
        // Guards are keyed by the anchor's id, 8201, not by the room number.
        backend.roomGuards.computeIfAbsent("8201", k -> new com.google.gson.JsonArray()).add(guard);
        // A global config flag, switched back off in finally so that later tests see it off.
        com.gj.basemodule.common.AppConfig.getInstance().showGuard = true;
        try {
            LiveMediaPlayerActivity room = enter();
            android.widget.AdapterView<?> guards = room.findViewById(R.id.guard_listview);
            waitUntil(() -> guards.getAdapter().getCount() == 1);
            // The arrow shows once the guard list has an entry.
            assertTrue(room.findViewById(R.id.guard_arrow).isShown());
        } finally {
            com.gj.basemodule.common.AppConfig.getInstance().showGuard = false;
        }
    }

    /** The gift panel's 背包 tab shows the user's backpack; the last of a gift, once sent, leaves it and costs no coins. */
    @Test
    public void backpackShowsTheUsersGiftsAndTheLastOneLeavesWhenSent() throws Exception {
        JsonObject heart = new JsonObject();
        heart.addProperty("id", 41);
        heart.addProperty("name", "爱心");
        heart.addProperty("num", 1);
        // A single heart with num 1, so sending it once empties the backpack.
        backend.giftPackages.computeIfAbsent(uid, k -> new com.google.gson.JsonArray()).add(heart);
        // Coins are seeded so the final check can show the balance left at 100.
        backend.coins.put(uid, 100);
        LiveMediaPlayerActivity room = enter();
        room.findViewById(R.id.playing_rl_gift).performClick();
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        panel.findViewById(R.id.tv_gift_tab_package).performClick();
        // opening the panel and its 背包 tab each load the backpack: a gift is picked once both
        // have answered, so that neither lists it again after the send
        AppTestSupport.settle();
        assertTrue(texts(panel).contains("爱心"));

        ((View) find(panel, "爱心").getParent()).performClick();
        find(panel, "赠送").performClick();
        ViewGroup list = panel.findViewById(R.id.ll_gift_list);
        // The list empties once the last gift is sent and the backpack reloads.
        waitUntil(() -> list.getChildCount() == 0);
        // The count badge is hidden once nothing is left.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_gift_package_count).getVisibility());
        assertEquals(0, backend.giftPackages.get(uid).size());
        // Sending from the backpack took no coins: the balance is still 100.
        assertEquals(Integer.valueOf(100), backend.coins.get(uid));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, hidden ones
     * included; returns null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The anchor's card follows the anchor, which the room then tells everyone; share sends the room's link and text. */
    @Test
    public void userCardFollowsAndShareSendsTheRoomLink() throws Exception {
        LiveMediaPlayerActivity room = enter();
        // Tapping the anchor's info bar opens the user card as a dialog.
        room.findViewById(R.id.live_anchor_info_layout).performClick();
        View card = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> texts(card).contains("主播甲"));
        card.findViewById(R.id.item_focus).performClick();
        // The follow is announced in the room as a line containing 关注了主播.
        waitUntil(() -> texts(room).stream().anyMatch(t -> t.contains("关注了主播")));

        room.findViewById(R.id.live_share).performClick();
        // Runs the pending fragment transaction so the share sheet is attached and visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment sheet = room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        assertTrue(sheet.isVisible());
        // Registers the WEIXIN share target's package as installed so that the share button goes
        // ahead.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.packageName;
        shadowOf(room.getPackageManager()).installPackage(wechat);
        sheet.getView().findViewById(R.id.tvShareWechat).performClick();
        // getLastShare reads back what the share call recorded.
        UMWeb web = UMShareAPI.get(room).getLastShare().getWeb();
        // The shared link ends with the room number, 9201.
        assertEquals("http://127.0.0.1/room/9201", web.toUrl());
        assertEquals("来看主播甲的直播", web.getDescription());
    }

    /** With the barrage switch on, a message goes out as a barrage and flies across the room. */
    @Test
    public void barrageFliesAcrossTheRoom() throws Exception {
        LiveMediaPlayerActivity room = enter();
        List<String> flown = new ArrayList<>();
        // Watches both containers and records the texts of every child added to them.
        for (int id : new int[]{R.id.danA, R.id.danB}) {
            ((ViewGroup) room.findViewById(id)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Collects hidden texts too, since a child may not be shown yet at the moment
                    // it is added.
                    collect(child, flown, false);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        ((android.widget.CompoundButton) room.findViewById(R.id.input_type_button)).setChecked(true);
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("弹幕来了");
        // With input_type_button checked, the message goes out as a barrage.
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        waitUntil(() -> flown.contains("弹幕来了"));
        // The barrage is not also posted as a chat line in the room.
        assertTrue(texts(room).stream().noneMatch(t -> t.contains("弹幕来了")));
    }

    /** Another anchor's invitation accepted: the room shows the PK with the other anchor; its end hides it. */
    @Test
    public void pkBetweenRoomsShowsInTheRoom() throws Exception {
        backend.addAnchor(8202, 9202, "主播乙", true);
        LiveMediaPlayerActivity room = enter();
        View pk = room.findViewById(R.id.pk_score_layout);
        // The PK layout is hidden before any PK.
        assertFalse(pk.isShown());

        // Anchor 8202 signs in separately and acts over HTTP.
        String inviter = session("13800009202");
        JsonObject invite = http(inviter, "/pk/invitePk?mid=8202&id=9201&time=300");
        // pkId ties together the later accept and end calls.
        String pkId = invite.getAsJsonObject("data").get("pkId").getAsString();
        http(inviter, "/pk/dealInvite?pkId=" + pkId + "&type=1");
        // The room learns of the accepted PK and shows the layout.
        waitUntil(pk::isShown);
        assertEquals("主播乙", ((TextView) room.findViewById(R.id.tv_pk_other_name)).getText().toString());

        // Ending the PK over HTTP hides the layout again.
        http(inviter, "/pk/endPk?pkId=" + pkId);
        waitUntil(() -> !pk.isShown());
    }

    /** Signs a phone in over plain HTTP (another user than the app's): its session cookie. */
    private String session(String phone) throws Exception {
        // Requests a code so that codeFor has one; no cookie is needed for this call.
        http(null, "/user/getLoginVerifyCode?mobile=" + phone);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("feizao.server")
                + "/user/verifyCodeLogin?mobile=" + phone + "&code=" + backend.codeFor(phone)).build()).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                if (cookie.startsWith("uid=")) {
                    // Returns the whole uid=… pair, ready for a Cookie header; other cookies such
                    // as the session id are not included.
                    return cookie.substring(0, cookie.indexOf(';'));
                }
            }
        }
        // Reached when the login response set no uid cookie.
        throw new AssertionError("no session");
    }

    /**
     * A GET against the server with an optional Cookie header; the body must be a JSON object, or
     * parsing throws.
     */
    private static JsonObject http(String session, String path) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("feizao.server") + path);
        if (session != null) {
            request.header("Cookie", session);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // string() reads the whole body, and try-with-resources closes the response
            // afterwards.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void backTwiceLeavesTheRoom() throws Exception {
        LiveMediaPlayerActivity room = enter();
        room.onBackPressed();
        // The first back press only warns with the a_playing_exit_confirm toast.
        assertEquals(room.getString(R.string.a_playing_exit_confirm), ShadowToast.getTextOfLatestToast());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /** The X leaves the room as back does: the first tap asks to tap again. */
    @Test
    public void exitButtonLeavesTheRoom() throws Exception {
        LiveMediaPlayerActivity room = enter();
        room.findViewById(R.id.live_btn_exit).performClick();
        assertEquals(room.getString(R.string.a_playing_exit_confirm), ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.live_btn_exit).performClick();
        assertTrue(room.isFinishing());
    }

    /** The audience count lists the room's viewers; a tap on one opens that viewer's card. */
    @Test
    public void audienceListOpensAViewersCard() throws Exception {
        // Viewer 8202 also exists as an anchor on the backend, so the card it opens has data to
        // load.
        backend.addAnchor(8202, 9202, "主播乙", false);
        JsonObject viewer = new JsonObject();
        viewer.addProperty("uid", "8202");
        viewer.addProperty("nickname", "主播乙");
        backend.roomAudiences.computeIfAbsent("9201", k -> new com.google.gson.JsonArray()).add(viewer);
        LiveMediaPlayerActivity room = enter();
        room.findViewById(R.id.live_audience).performClick();
        // Runs the pending transaction so the dialog fragment's view exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View list = ((androidx.fragment.app.DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("LiveOnlineUsersDialog")).getView();
        ViewGroup rows = list.findViewById(R.id.rv_audience);
        waitUntil(() -> rows.getChildCount() == 1 && texts(list).contains("主播乙"));
        // A down and then an up at the same point inside the first row make a tap that goes
        // through the list's own touch handling.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // x is 5 and y is 5 pixels below the first row's top; event times and meta state are
            // 0.
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 5, rows.getChildAt(0).getY() + 5, 0));
        }
        View card = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> card.findViewById(R.id.item_focus) != null && texts(card).contains("主播乙"));
    }

    /** The top bar's report button is labelled so and opens the room's report page. */
    @Test
    public void reportButtonOpensTheReportPage() throws Exception {
        LiveMediaPlayerActivity room = enter();
        TextView report = room.findViewById(R.id.live_report);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(com.lormedex.feizao.activities.UrlActivity.class.getName(), page.getComponent().getClassName());
        // endsWith leaves the URL's leading part unchecked; only the report path and room number
        // are fixed.
        assertTrue(page.getStringExtra("extra_url").endsWith("/h5/report?rid=9201"));
    }

    private static List<String> texts(LiveMediaPlayerActivity room) {
        return texts(room.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Shown texts only; the barrage listener uses the overload that includes hidden views.
     */
    private static void collect(View v, List<String> out) {
        collect(v, out, true);
    }

    /**
     * With shownOnly false, texts of views that are not yet visible are collected as well.
     */
    private static void collect(View v, List<String> out, boolean shownOnly) {
        if (v instanceof TextView && (!shownOnly || v.isShown())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, shownOnly);
            }
        }
    }
}
