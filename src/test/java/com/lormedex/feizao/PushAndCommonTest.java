package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import cn.jpush.android.api.JPushInterface;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.AppWelcomeActivity;
import com.lormedex.feizao.activities.SystemPushJumpActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageDelegate;
import com.lormedex.feizao.common.push.PushType;
import com.lormedex.feizao.rongcloud.act.MessageActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;
import java.util.Map;
import android.view.View;
import android.widget.Button;
import com.gj.basemodule.ui.widget.MarqueeTextView;
import com.lormedex.feizao.common.CommonBaseDialog;
import com.lormedex.feizao.common.NetworkDiagnostic;
import android.app.Activity;
import android.content.pm.PackageInfo;
import com.lormedex.feizao.common.share.Platform;
import com.lormedex.feizao.common.share.ShareCallback;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.lormedex.feizao.activities.OnePxActivity;
import com.lormedex.feizao.model.ResultBean;
import com.lormedex.feizao.network.ResultDispatcher;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.voicechat.activity.VoiceChatActivity;
import com.lormedex.feizao.voicechat.helper.ChatMatchHelper;
import com.lormedex.feizao.voicechat.model.OnChatMatchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;

/** Push, the main service and the common code of issue 13. */
@RunWith(RobolectricTestRunner.class)
public class PushAndCommonTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static MessageInfo chatMatch(String chatId, String nickname) {
        OnChatMatchBean match = new OnChatMatchBean();
        match.chatId = chatId;
        match.nickname = nickname;
        ResultBean<OnChatMatchBean> result = new ResultBean<>();
        result.cmd = "onChatMatch";
        result.data = match;
        return new MessageInfo("onChatMatch", chatId, result);
    }

    @Test
    public void chatMatchWhileInAppOpensVoiceChat() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        ActivityController<OnePxActivity> onScreen = Robolectric.buildActivity(OnePxActivity.class).create();

        // the server's message, parsed and dispatched the way the app's dispatchers do it
        new ResultDispatcher() {
            @Override
            public void onMessage(String message) {
                sendResultBean(parseResultBean(OnChatMatchBean.class, message), "c1");
            }
        }.onMessage("{\"cmd\":\"onChatMatch\",\"data\":{\"chatId\":\"c1\",\"uid\":\"20002\",\"nickname\":\"小红\"}}");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceChatActivity.class.getName(), next.getComponent().getClassName());
        VoiceChatActivity chat = Robolectric.buildActivity(VoiceChatActivity.class, next).setup().get();
        assertEquals("已匹配到 小红", ((TextView) chat.findViewById(R.id.tvNickname)).getText().toString());
        chat.findViewById(R.id.tvHangUp).performClick();
        assertTrue(chat.isFinishing());

        // after the service is gone no match reaches it
        service.destroy();
        MessageCenter.getInstance().post(chatMatch("c2", "小蓝"));
        assertNull(shadowOf(app).getNextStartedActivity());
        onScreen.destroy();
    }

    @Test
    public void chatMatchInBackgroundIsKeptForLater() {
        FeizaoApp.activityCount = 0; // no screen of the app is alive
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        ChatMatchHelper.getInstance().takePendingChatId();

        MessageCenter.getInstance().post(chatMatch("c3", "小绿"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("c3", ChatMatchHelper.getInstance().takePendingChatId());
        service.destroy();
    }

    @Test
    public void onePxActivityStaysOnlyWhileScreenIsOff() {
        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(false);
        OnePxActivity onePx = Robolectric.buildActivity(OnePxActivity.class).setup().get();
        assertFalse(onePx.isFinishing());
        assertEquals(1, onePx.getWindow().getAttributes().width);

        shadowOf(power).setIsInteractive(true);
        OnePxActivity screenOn = Robolectric.buildActivity(OnePxActivity.class).setup().get();
        assertTrue(screenOn.isFinishing());
    }

    /** Records what the share reports, as "start:1", "success:1" ... */
    private static class Answers implements ShareCallback {
        final List<String> got = new ArrayList<>();

        @Override public void onShareStart(int platform) { got.add("start:" + platform); }
        @Override public void onShareSuccess(int platform) { got.add("success:" + platform); }
        @Override public void onShareError(int platform, Throwable t) { got.add("error:" + platform); }
        @Override public void onShareCancel(int platform) { got.add("cancel:" + platform); }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareToWeChatReportsWhatTheUserAnswers() {
        install("com.tencent.mm");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.title = "来看直播";
        entity.url = "http://example.test/room/7";
        ShareHelper helper = new ShareHelper(activity, entity, null);

        Answers answers = new Answers();
        assertTrue(helper.shareToWeChat(answers));
        UMWeb web = UMShareAPI.get(activity).getLastShare().getWeb();
        assertEquals("http://example.test/room/7", web.toUrl());
        assertEquals("来看直播", web.getTitle());
        // no text given: the default description is shared
        assertEquals("土豪都在围观的美女直播，你还不来！", web.getDescription());
        UMShareAPI.get(activity).onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(List.of("start:" + Platform.WECHAT, "success:" + Platform.WECHAT), answers.got);

        Answers cancelled = new Answers();
        helper.shareToMoments(cancelled);
        UMShareAPI.get(activity).onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("start:" + Platform.WECHAT_CIRCLE, "cancel:" + Platform.WECHAT_CIRCLE), cancelled.got);

        Answers failed = new Answers();
        helper.shareToMoments(failed);
        UMShareAPI.get(activity).onActivityResult(0, Activity.RESULT_FIRST_USER, null);
        assertEquals(List.of("start:" + Platform.WECHAT_CIRCLE, "error:" + Platform.WECHAT_CIRCLE), failed.got);
    }

    @Test
    public void shareToAnAppNotInstalledDoesNotStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.content = "好看";
        entity.url = "http://example.test/v/1";
        ShareHelper helper = new ShareHelper(activity, entity, null);
        Answers answers = new Answers();

        assertFalse(helper.shareToQQ(answers));
        assertTrue(answers.got.isEmpty());
        assertEquals("没有安装该应用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        install("com.sina.weibo");
        assertTrue(helper.shareToWeibo(answers));
        // Weibo carries the link in its description
        assertEquals("好看http://example.test/v/1", UMShareAPI.get(activity).getLastShare().getWeb().getDescription());
    }

    @Test
    public void commonDialogShowsItsMessageAndPassesClicksOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        CommonBaseDialog dialog = new CommonBaseDialog(activity, v -> clicked.add(v.getId()));
        dialog.setMessage("确定要<b>退出</b>吗？").hideNegativeButton();
        dialog.show();

        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_negative).getVisibility());
        Button positive = dialog.findViewById(R.id.dialog_btn_positive);
        assertEquals("确定", positive.getText().toString());
        positive.performClick();
        assertEquals(List.of(R.id.dialog_btn_positive), clicked);
    }

    @Test
    public void marqueeThatFitsEndsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView marquee = new MarqueeTextView(activity);
        marquee.setText("短");
        marquee.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        marquee.layout(0, 0, 500, 50);
        List<String> ended = new ArrayList<>();
        marquee.startMarquee(() -> {
            ended.add("end");
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(List.of("end"), ended);
    }

    private void signedIn(boolean in) {
        LoginSession.getInstance().setLoggedIn(in);
        UserInfoConfig.getInstance().id = in ? "10001" : null;
    }

    /** What JPush hands the app when a system notification is tapped. */
    private static String notificationJson(String msgId, String title, String extras) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("msg_id", msgId);
        json.addProperty("rom_type", 0);
        json.addProperty("n_title", title);
        json.addProperty("n_content", "点开看看");
        json.addProperty("n_extras", extras);
        return json.toString();
    }

    /** The tap reaches SystemPushJumpActivity through the intent JPush starts; returns what it opened. */
    private Intent openNotification(String json) throws Exception {
        JPushInterface.openNotification(app, json);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JPushInterface.ACTION_NOTIFICATION_OPENED, opened.getAction());
        assertEquals(SystemPushJumpActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        SystemPushJumpActivity jump = Robolectric.buildActivity(SystemPushJumpActivity.class, opened).create().get();
        AppTestSupport.waitUntil(jump::isFinishing);
        return shadowOf(jump).getNextStartedActivity();
    }

    @Test
    public void tappedPushesOpenThePageRoomOrChatTheyName() throws Exception {
        signedIn(true);

        Intent page = openNotification(notificationJson("m1", "活动开始了",
                "{\"type\":2,\"url\":\"http://example.test/event\",\"targetUrl\":\"http://example.test/share\"}"));
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.test/event", page.getStringExtra("extra_url"));
        ShareEntity share = page.getParcelableExtra("extra_share_data");
        assertEquals("活动开始了", share.title);
        assertEquals("点开看看", share.content);
        assertTrue(JPushInterface.OPENED.contains("m1"));

        Intent room = openNotification(notificationJson("m2", "主播开播了", "{\"type\":1,\"rid\":\"8808\"}"));
        assertEquals(LiveRoomLauncher.LIVE_ROOM_ACTIVITY, room.getComponent().getClassName());
        assertEquals("8808", ((Map<?, ?>) room.getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS)).get("rid"));

        Intent chat = openNotification(notificationJson("m3", "新消息", "{\"type\":6}"));
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** A second push tapped while the jump screen is still open is the one it follows. */
    @Test
    public void secondPushDeliveredToTheOpenJumpScreenIsFollowed() throws Exception {
        signedIn(true);
        JPushInterface.openNotification(app, notificationJson("m4", "主播开播了", "{\"type\":1,\"rid\":\"8801\"}"));
        org.robolectric.android.controller.ActivityController<SystemPushJumpActivity> jump =
                Robolectric.buildActivity(SystemPushJumpActivity.class, shadowOf(app).getNextStartedActivity()).create();
        AppTestSupport.waitUntil(() -> shadowOf(jump.get()).peekNextStartedActivity() != null);
        shadowOf(jump.get()).getNextStartedActivity();

        JPushInterface.openNotification(app, notificationJson("m5", "主播开播了", "{\"type\":1,\"rid\":\"8802\"}"));
        jump.newIntent(shadowOf(app).getNextStartedActivity());
        AppTestSupport.waitUntil(() -> shadowOf(jump.get()).peekNextStartedActivity() != null);
        Intent room = shadowOf(jump.get()).getNextStartedActivity();
        assertEquals("8802", ((Map<?, ?>) room.getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS)).get("rid"));
    }

    /** The page a tapped push opens, shown. */
    private UrlActivity openPushedPage() throws Exception {
        signedIn(true);
        Intent page = openNotification(notificationJson("m8", "活动开始了",
                "{\"type\":2,\"url\":\"http://example.test/event\",\"targetUrl\":\"http://example.test/share\"}"));
        return Robolectric.buildActivity(UrlActivity.class, page).setup().get();
    }

    /** The text and link a system share sheet was opened with. */
    private static String sharedText(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pushedPageSharesThePushTextAndLink() throws Exception {
        UrlActivity page = openPushedPage();
        page.findViewById(R.id.rlRightText).performClick();
        assertEquals("点开看看\nhttp://example.test/share", sharedText(shadowOf(page).getNextStartedActivity()));
    }

    /** Calls the page's bridge method as the page's JavaScript would (Robolectric's WebView runs none). */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsTheAppThroughGBridge() throws Exception {
        UrlActivity page = openPushedPage();
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getJavascriptInterface("gBridge");
        call(bridge, "setShareData", "{\"title\":\"抽奖\",\"content\":\"快来抽奖\",\"url\":\"http://example.test/lottery\"}");
        assertEquals("快来抽奖\nhttp://example.test/lottery", sharedText(shadowOf(app).getNextStartedActivity()));
        call(bridge, "changeMenuButton", "规则", "http://example.test/rules");
        assertEquals("规则", ((TextView) page.findViewById(R.id.tvRightText)).getText().toString());
        page.findViewById(R.id.rlRightText).performClick();
        assertEquals("http://example.test/rules", shadowOf(page).getNextStartedActivity().getStringExtra("extra_url"));
        call(bridge, "goBack");
        assertTrue(page.isFinishing());
    }

    @Test
    public void tappedPushWhileSignedOutOpensWelcome() throws Exception {
        signedIn(false);
        Intent welcome = openNotification(notificationJson("m4", "主播开播了", "{\"type\":1,\"rid\":\"8808\"}"));
        assertEquals(AppWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    @Test
    public void signedInWithoutAUserOpensMain() throws Exception {
        LoginSession.getInstance().setLoggedIn(true);
        UserInfoConfig.getInstance().id = null;
        Intent main = openNotification(notificationJson("m6", "活动", "{\"type\":2,\"url\":\"http://example.test/e\"}"));
        assertEquals(CalMainActivity.class.getName(), main.getComponent().getClassName());
        Intent main2 = openNotification(notificationJson("m7", "新消息", "{\"type\":6}"));
        assertEquals(CalMainActivity.class.getName(), main2.getComponent().getClassName());
    }

    @Test
    public void unreadablePushOrUnknownTypeOpensNothing() throws Exception {
        signedIn(true);
        assertNull(openNotification("not json"));
        assertNull(openNotification(notificationJson("m5", "?", "{\"type\":4}")));
    }

    @Test
    public void customMessageGoesThroughTheReceiver() {
        signedIn(true);
        JPushInterface.deliverMessage(app, "开播提醒", "主播开播了", "{\"type\":1,\"rid\":\"77\",\"isAlternateRoom\":true}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.LIVE_ROOM_ACTIVITY, room.getComponent().getClassName());
        Map<?, ?> params = (Map<?, ?>) room.getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS);
        assertEquals("77", params.get("rid"));
        assertEquals("1", params.get("alternate"));

        int cleared = JPushInterface.clearedNotifications;
        JPushInterface.deliverNotification(app, 3, "通知", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(cleared + 1, JPushInterface.clearedNotifications);
    }

    @Test
    public void shownNotificationTapGoesToTheDelegate() throws Exception {
        signedIn(false);
        PushMessage message = new PushMessage();
        message.type = PushType.DEFAULT;
        message.title = "欢迎回来";
        message.content = "有新的直播";
        new PushMessageDelegate().proceed(app, message);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("欢迎回来", shadowOf(shown).getContentTitle().toString());
        shown.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    @Test
    public void registrationIdIsSentOnlyWithASessionAndTheFlag() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        String phone = "13900002222";
        List<String> done = new ArrayList<>();
        UserApi.getInstance().getLoginVerifyCode(phone).subscribe(r -> done.add("code"), e -> done.add("error"));
        AppTestSupport.waitUntil(() -> done.size() == 1);
        UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone)).subscribe(r -> done.add("in"), e -> done.add("error"));
        AppTestSupport.waitUntil(() -> done.size() == 2);
        assertEquals(List.of("code", "in"), done);
        String uid = com.gj.basemodule.preference.PreferenceStore.getInstance().getString("uid");

        AppConfig.getInstance().jpushRegisted = false;
        JPushInterface.registrationId = null;
        JPushInterface.init(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(backend.pushRegistrations.get(uid));

        AppConfig.getInstance().jpushRegisted = true;
        JPushInterface.init(app);
        AppTestSupport.waitUntil(() -> JPushInterface.registrationId.equals(backend.pushRegistrations.get(uid)));
        assertTrue(AppConfig.getInstance().jpushRegisted);
    }

    @Test
    public void networkDiagnosticReportsWhatTheCommandPrinted() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        NetworkDiagnostic.runCommand("echo 4 packets transmitted, 4 received, 0% packet loss", 1);
        AppTestSupport.waitUntil(() -> {
            synchronized (backend.userInfoReports) {
                return backend.userInfoReports.stream().anyMatch(r -> r.contains("0% packet loss"));
            }
        });

        // a command that cannot run reports nothing
        int reports = backend.userInfoReports.size();
        NetworkDiagnostic.runCommand("no-such-command-here", 1);
        assertEquals(reports, backend.userInfoReports.size());
    }
}
