package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.itembinder.LiveRoomManagerItemBinder;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.RoomManager;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.Result;

/** The live room: room info and extra info from the backend, the room managers' list. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /** The anchors these tests add leave the shared backend's lists as they were. */
    @org.junit.After
    public void removeAnchors() {
        for (int i = backend.anchors.size() - 1; i >= 0; i--) {
            String id = backend.anchors.get(i).getAsJsonObject().get("id").getAsString();
            if (id.equals("8101") || id.equals("8102")) {
                backend.anchors.remove(i);
            }
        }
    }

    @Test
    public void roomInfoAndExtraInfo() throws Exception {
        backend.addAnchor(8101, 9101, "直播间主播", true);
        TestObserver<LiveRoomInfoBean> info = LiveRoomApi.getInstance().getLiveRoomInfo("9101").test();
        waitUntil(() -> info.valueCount() == 1);
        LiveRoomInfoBean room = info.values().get(0);
        assertEquals("9101", room.id);
        assertEquals("8101", room.moderator.id);
        assertEquals("直播间主播", room.moderator.nickName);
        assertTrue(room.isPlaying);
        assertTrue(room.videoPlayUrl.endsWith("9101.flv"));

        TestObserver<LiveRoomExtraInfo> extra = LiveRoomApi.getInstance().getRoomExtraInfo("9101").test();
        waitUntil(() -> extra.valueCount() == 1);
        assertTrue(extra.values().get(0).showOnlineUser);
    }

    @Test
    public void unknownRoomFails() throws Exception {
        TestObserver<LiveRoomInfoBean> info = LiveRoomApi.getInstance().getLiveRoomInfo("404404").test();
        waitUntil(() -> info.errorCount() == 1);
        assertTrue(info.errors().get(0) instanceof ApiException);
    }

    @Test
    public void roomManagersListedAndRemoved() throws Exception {
        String me = AppTestSupport.login("13800008101");
        backend.addAnchor(8102, 9102, "房管甲", false);
        TestObserver<Result> set = LiveRoomApi.getInstance().setAdmin("8102").test();
        waitUntil(() -> set.valueCount() == 1);
        TestObserver<Result> again = LiveRoomApi.getInstance().setAdmin("8102").test();
        waitUntil(() -> again.errorCount() == 1);

        TestObserver<List<RoomManager>> managers = LiveRoomApi.getInstance().getRoomManagers(me).test();
        waitUntil(() -> managers.valueCount() == 1);
        assertEquals(1, managers.values().get(0).size());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<Integer> removed = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(RoomManager.class, new LiveRoomManagerItemBinder(host, removed::add));
        adapter.setItems(new Items(managers.values().get(0)));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list, 480, 800);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("房管甲", ((TextView) row.findViewById(R.id.tvManagerNickname)).getText().toString());

        row.findViewById(R.id.ivCancelManager).performClick();
        waitUntil(() -> removed.size() == 1);
        assertEquals(Integer.valueOf(0), removed.get(0));
        TestObserver<List<RoomManager>> after = LiveRoomApi.getInstance().getRoomManagers(me).test();
        waitUntil(() -> after.valueCount() == 1);
        assertTrue(after.values().get(0).isEmpty());
        TestObserver<Result> unset = LiveRoomApi.getInstance().unsetAdmin("8102").test();
        waitUntil(() -> unset.errorCount() == 1);
        assertFalse(unset.errors().get(0).getMessage().isEmpty());
    }

    /** A gift effect package (config.json with an image, an SVGA and a particle layer) from the cache plays in the effect view. */
    @Test
    public void giftEffectPlays() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/effect/rocket.zip";
        java.io.File file = new com.gj.loader.core.DiskFileCache(app, "effect").getFile(url);
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write(("{\"width\":300,\"height\":400,\"duration\":500,\"elements\":["
                    + "{\"type\":\"image\",\"fileName\":\"star.png\",\"width\":50,\"height\":50,\"margins\":[10,20]},"
                    + "{\"type\":\"svga\",\"folder\":\"svga\",\"fileName\":\"rocket.svga\"},"
                    + "{\"type\":\"particle\",\"bitmaps\":[\"star.png\"],\"anchorIndex\":0},"
                    + "{\"type\":\"unknown\"}]}").getBytes("UTF-8"));
            zip.putNextEntry(new java.util.zip.ZipEntry("star.png"));
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
            zip.putNextEntry(new java.util.zip.ZipEntry("svga/rocket.svga"));
            zip.write(new byte[]{1, 2, 3});
        }
        AtomicReference<com.gj.effect.EffectConfig> loaded = new AtomicReference<>();
        com.gj.effect.EffectLoader.getInstance(app).setLoader(new com.lonzh.lib.network.RxLoadTask()).load(url, loaded::set);
        waitUntil(() -> loaded.get() != null);
        com.gj.effect.EffectConfig config = loaded.get();
        assertEquals(3, config.getElements().size());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        android.widget.RelativeLayout parent = new android.widget.RelativeLayout(host);
        com.gj.effect.GJEffectView view = new com.gj.effect.GJEffectView(host);
        parent.addView(view, new android.widget.RelativeLayout.LayoutParams(10, 10));
        view.setConfig(config);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(3, view.getChildCount());
        View image = config.getElements().get(0).getView();
        assertEquals(View.INVISIBLE, image.getVisibility());

        java.util.concurrent.atomic.AtomicBoolean ended = new java.util.concurrent.atomic.AtomicBoolean();
        view.startEffect(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                ended.set(true);
            }
        });
        assertEquals(View.VISIBLE, image.getVisibility());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ended.get());
        view.release();
        assertEquals(View.INVISIBLE, image.getVisibility());
    }

    /** A manual effect starts its config animators with the rest once its SVGA is parsed. */
    @Test
    public void manualEffectPlaysItsConfigAnimators() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.File dir = new java.io.File(app.getCacheDir(), "fade.zip_dir");
        new java.io.File(dir, "svga").mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "svga/fade.svga").toPath(), new byte[]{1});
        java.nio.file.Files.write(new java.io.File(dir, "config.json").toPath(), ("{\"manual\":true,\"duration\":200,"
                + "\"elements\":[{\"type\":\"svga\",\"folder\":\"svga\",\"fileName\":\"fade.svga\"}],"
                + "\"animators\":[{\"property\":\"alpha\",\"from\":1,\"to\":0.5,\"duration\":100}]}").getBytes("UTF-8"));
        com.gj.effect.EffectConfig config = com.gj.effect.EffectConfig.parse(app, new java.io.File(app.getCacheDir(), "fade.zip").getPath());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        android.widget.RelativeLayout parent = new android.widget.RelativeLayout(host);
        com.gj.effect.GJEffectView view = new com.gj.effect.GJEffectView(host);
        parent.addView(view);
        view.setConfig(config);
        view.startEffect(new android.animation.AnimatorListenerAdapter() {
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0.5f, view.getAlpha(), 0.01f);
    }

    /** An effect that can't be downloaded is retried, then reported as null (the room plays the next gift). */
    @Test
    public void effectDownloadFailsAfterRetries() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AtomicReference<String> result = new AtomicReference<>();
        com.gj.effect.EffectLoader.getInstance(app).setLoader(new com.lonzh.lib.network.RxLoadTask())
                .load(cn.lormedex.feizao.net.url.ApiUrls.getUrl("/effect/none.zip"), config -> result.set(String.valueOf(config)));
        waitUntil(() -> result.get() != null);
        assertEquals("null", result.get());
    }

    /** The room's full-screen web page: loads its url, hides the spinner when loaded and runs the room's javascript. */
    @Test
    public void fullWebPageLoads() throws Exception {
        List<String> events = new ArrayList<>();
        com.lormedex.feizao.live.fragment.LiveFullWebViewDialog dialog = showWebDialog("http://127.0.0.1/h5/driver?ticketId=7", events);
        android.webkit.WebView web = dialog.getView().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/h5/driver?ticketId=7", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.progressBar).getVisibility());

        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/h5/driver?ticketId=7");
        assertEquals("[loaded true]", events.toString());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.progressBar).getVisibility());
        assertTrue(dialog.isShown());
        dialog.callJavascript("javascript:onRefreshTicket('7')");
        assertEquals("javascript:onRefreshTicket('7')", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** A page that fails to load closes the dialog with a toast. */
    @Test
    public void fullWebPageFailureCloses() throws Exception {
        List<String> events = new ArrayList<>();
        com.lormedex.feizao.live.fragment.LiveFullWebViewDialog dialog = showWebDialog("http://127.0.0.1/h5/none", events);
        android.webkit.WebView web = dialog.getView().findViewById(R.id.webView);
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "failed", "http://127.0.0.1/h5/none");
        client.onPageFinished(web, "http://127.0.0.1/h5/none");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[loaded false]", events.toString());
        assertFalse(dialog.isAdded());
        assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private com.lormedex.feizao.live.fragment.LiveFullWebViewDialog showWebDialog(String url, List<String> events) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        com.lormedex.feizao.live.fragment.LiveFullWebViewDialog dialog = com.lormedex.feizao.live.fragment.LiveFullWebViewDialog.newInstance(url, 5);
        dialog.show(host.getSupportFragmentManager(), "LiveFullUrlDialog");
        dialog.setWebViewCallback(new com.lormedex.feizao.common.jsbridge.WebViewCallback() {
            @Override public void onLoadUrlFinished(boolean isSuccess) { events.add("loaded " + isSuccess); }
            @Override public void goBack() { events.add("back"); }
            @Override public void onQueryTicketStatusSuccess() { }
            @Override public void onPaySuccess(int payType) { }
            @Override public void setShareData(com.lormedex.feizao.common.share.ShareEntity shareData) { }
            @Override public void onTitle(String title) { }
            @Override public void changeMenuButton(String title, String url) { }
            @Override public void refreshPackage() { }
            @Override public void onCoinChanged(int diff) { }
            @Override public void refreshCoin(String coin) { }
            @Override public void onShare() { }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A replay page: the video starts half a second after the page opens and its cover goes; without a url the cover stays. */
    @Test
    public void replayPagePlays() throws Exception {
        com.lormedex.feizao.live.fragment.VideoPlayFragment page = showReplay("http://127.0.0.1/video/1.mp4");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitUntil(() -> page.getView().findViewById(R.id.iv_play_thumb).getVisibility() == View.GONE);

        com.lormedex.feizao.live.fragment.VideoPlayFragment empty = showReplay(null);
        Thread.sleep(700);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.iv_play_thumb).getVisibility());
    }

    private com.lormedex.feizao.live.fragment.VideoPlayFragment showReplay(String url) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        com.lormedex.feizao.live.fragment.VideoPlayFragment page = new com.lormedex.feizao.live.fragment.VideoPlayFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(com.lormedex.feizao.live.fragment.VideoPlayFragment.KEY_VIDEO_URL, url);
        args.putBoolean(com.lormedex.feizao.live.fragment.VideoPlayFragment.KEY_AUTO_PLAY, true);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Replays: each row preloads its video; the selected row plays and hides its cover, the others wait paused. */
    @Test
    public void replayRowsPlaySelected() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> events = new ArrayList<>();
        com.lormedex.feizao.live.itembinder.VideoPlayListBinder binder = new com.lormedex.feizao.live.itembinder.VideoPlayListBinder(host);
        binder.setListener(new com.lormedex.feizao.live.itembinder.VideoPlayListBinder.PlayListCallback() {
            @Override public void onDownloadClick(com.lormedex.feizao.social.model.http.PersonVideo video) { events.add("download " + video.id); }
            @Override public void onShareClick(com.lormedex.feizao.social.model.http.PersonVideo video) { events.add("share " + video.id); }
            @Override public void onDeleteClick(com.lormedex.feizao.social.model.http.PersonVideo video) { events.add("delete " + video.id); }
            @Override public void onPlayStarted() { events.add("started"); }
            @Override public void onPlayStopped() { events.add("stopped"); }
            @Override public void onPlayError(String message) { events.add("error " + message); }
        });
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(com.lormedex.feizao.social.model.http.PersonVideo.class, binder);
        Items items = new Items();
        for (int i = 0; i < 2; i++) {
            com.lormedex.feizao.social.model.http.PersonVideo video = new com.lormedex.feizao.social.model.http.PersonVideo();
            video.id = "v" + i;
            video.url = "http://127.0.0.1/video/" + i + ".mp4";
            video.status = i == 1 ? "0" : "1";
            items.add(video);
        }
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list, 480, 1600);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        com.lormedex.feizao.live.itembinder.VideoPlayListBinder.VideoPlayListHolder first =
                (com.lormedex.feizao.live.itembinder.VideoPlayListBinder.VideoPlayListHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.tv_video_play_under_review).getVisibility());

        waitUntil(() -> events.contains("started"));
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.iv_play_thumb).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.iv_video_play).getVisibility());

        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        com.lormedex.feizao.live.itembinder.VideoPlayListBinder.VideoPlayListHolder second =
                (com.lormedex.feizao.live.itembinder.VideoPlayListBinder.VideoPlayListHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.tv_video_play_under_review).getVisibility());
        waitUntil(() -> second.itemView.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.iv_play_thumb).getVisibility());
        assertEquals("[started]", events.toString());
    }

    /** The audience list: avatar, nickname and badges per viewer; a viewer without level or medals has no badges. */
    @Test
    public void audienceRows() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(com.lormedex.feizao.live.model.http.LiveAudience.class, new com.lormedex.feizao.live.itembinder.LiveAudienceViewBinder(host));
        Items items = new Items();
        com.lormedex.feizao.live.model.http.LiveAudience guard = new com.lormedex.feizao.live.model.http.LiveAudience();
        guard.nickname = "守护甲";
        guard.level = "12";
        guard.isGuard = true;
        guard.guardType = "1";
        guard.medals = java.util.Arrays.asList("medal/a.png", "http://127.0.0.1/medal/b.png");
        items.add(guard);
        com.lormedex.feizao.live.model.http.LiveAudience plain = new com.lormedex.feizao.live.model.http.LiveAudience();
        plain.nickname = "观众乙";
        items.add(plain);
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(list, 480, 800);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("守护甲", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        // level, guard and the two medals, each after a space
        assertEquals(8, ((TextView) list.getChildAt(0).findViewById(R.id.tvBadges)).getText().length());
        assertEquals("观众乙", ((TextView) list.getChildAt(1).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals(0, ((TextView) list.getChildAt(1).findViewById(R.id.tvBadges)).getText().length());
    }

    /** A room web page picking a picture: the sheet offers camera or album; the album's pick goes back to the page, a cancel answers null. */
    @Test
    public void webPageUploadsPicture() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        com.lormedex.feizao.ui.MyWebView web = new com.lormedex.feizao.ui.MyWebView(host);
        com.lormedex.feizao.live.fragment.WebViewUploadDelegate delegate = new com.lormedex.feizao.live.fragment.WebViewUploadDelegate(host);
        delegate.attach(web);
        List<Object> answers = new ArrayList<>();
        android.webkit.WebChromeClient chrome = org.robolectric.Shadows.shadowOf(web).getWebChromeClient();

        chrome.onShowFileChooser(web, value -> answers.add(value == null ? "null" : java.util.Arrays.asList(value)), null);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        findText(sheet.getWindow().getDecorView(), "从手机相册选择").performClick();
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        delegate.onActivityResult(com.lormedex.feizao.live.fragment.ActivityRequestCodesKt.REQUEST_ALBUM, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        assertEquals("[[" + picked + "]]", answers.toString());

        // the camera writes the photo through a content uri
        chrome.onShowFileChooser(web, value -> answers.add(value), null);
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        android.content.Intent capture = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("content", ((android.net.Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());

        answers.clear();
        chrome.onShowFileChooser(web, value -> answers.add(value == null ? "null" : java.util.Arrays.asList(value)), null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[null]", answers.toString());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A room game opens in its own page with the game's url; the game can refresh the package and close itself; back asks first. */
    @Test
    public void gamePage() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.lormedex.feizao.live.model.LiveGame game = new com.lormedex.feizao.live.model.LiveGame();
        game.name = "捕鱼";
        game.url = "http://127.0.0.1/game/fish";
        Host room = Robolectric.buildActivity(Host.class).setup().get();
        com.lormedex.feizao.live.activities.GameActivity.startGame(room, game);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.lormedex.feizao.live.activities.GameActivity> controller =
                Robolectric.buildActivity(com.lormedex.feizao.live.activities.GameActivity.class, intent).create();
        com.lormedex.feizao.live.activities.GameActivity page = controller.get();
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/game/fish", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();
        assertEquals("javascript:startFrameRate()", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        PackageSubscriber subscriber = new PackageSubscriber();
        List<Object> posted = subscriber.posted;
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("gBridge");
        java.lang.reflect.Method refresh = bridge.getClass().getDeclaredMethod("refreshPackage");
        refresh.setAccessible(true);
        refresh.invoke(bridge);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        assertEquals("[true]", posted.toString());

        page.onBackPressed();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏吗？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        assertFalse(page.isFinishing());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Hears the game's package refresh on the bus. */
    public static class PackageSubscriber {
        final List<Object> posted = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.lormedex.feizao.live.fragment.GameContentDialog.PackageEvent event) {
            posted.add(event.needRefresh);
        }
    }

    /** A plain screen of the app's base class to host the rows. */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected int getLayoutRes() {
            return R.layout.item_live_audience;
        }
    }
}
