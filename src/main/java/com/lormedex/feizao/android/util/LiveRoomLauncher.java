/*
 * Builds Intents for the live room, user page, private chat, image preview, main, login, web and
 * customer-service screens. Several targets are named by class-name strings passed to
 * setClassName, so the compiler does not check them. Every live-room entry point funnels into
 * startLiveRoom. startLiveRoom copies the params map, mirrors the room id between two keys, and
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Several other starters repeat
 * that flag rule.
 */
package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.FeizaoApp;
import com.gj.basemodule.common.SobotConstants;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.UrlActivity;

import cn.lormedex.feizao.net.url.ApiUrls;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转：直播间、登录页、主页
 */
public class LiveRoomLauncher {

    /** 打开系统的定位设置，返回时回调 requestCode */
    public static void openLocationSettings(Activity activity, int requestCode) {
        // The caller's onActivityResult receives requestCode when the user returns from the system
        // location settings.
        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /** 直播间页面 */
    public static final String LIVE_ROOM_ACTIVITY = "com.lormedex.feizao.live.activities.LiveMediaPlayerActivity";

    /** 用户个人页，参数 USER_ID 为用户 ID */
    public static final String USER_PAGE_ACTIVITY = "com.lormedex.feizao.onevone.activity.OVOOtherActivity";

    /** 私聊会话页面，会话由 rong://包名/conversation/private?targetId=&title= 指定 */
    public static final String CONVERSATION_ACTIVITY = "com.lormedex.feizao.rongcloud.act.ConversationActivity";

    /** 直播间参数，键 rid 为房间号 */
    public static final String EXTRA_ROOM_PARAMS = "anchor_rid";

    public static void startLiveRoom(Context context, Map params) {
        Intent intent = new Intent().setClassName(context, LIVE_ROOM_ACTIVITY);
        // Copying into a new HashMap leaves the caller's map untouched and gives a Serializable
        // map for the extra.
        Map<String, String> roomParams = new HashMap<>(params);
        // 房间号：首页列表放在空键下，其他入口放在 rid 下；直播间两个键都读
        roomParams.putIfAbsent("rid", roomParams.get(""));
        // Trace: {"": "123"} gets rid=123 from the first putIfAbsent, and {rid: "123"} gets ""=123
        // from this one. When both keys are absent, each ends up mapped to null, because
        // putIfAbsent treats a null value as absent.
        roomParams.putIfAbsent("", roomParams.get("rid"));
        intent.putExtra(EXTRA_ROOM_PARAMS, (Serializable) roomParams);
        // Starting from a non-Activity context, such as the application context used by enterRoom,
        // needs the new-task flag or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 语音直播间 */
    public static void startAudioRoom(Context context, String roomId, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);
        params.put("audio", "1");
        startLiveRoom(context, params);
    }

    /** 进入语音派对房间，userId 为派对里要找的用户 */
    public static void enterRoom(String roomId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);
        params.put("audio", "1");
        // Adds uid on top of the voice-room params. The application context then takes the
        // new-task branch in startLiveRoom.
        params.put("uid", userId);
        startLiveRoom(FeizaoApp.appContext, params);
    }

    /** 与 targetId 私聊 */
    public static void startChat(Context context, String targetId, String nickname, String headPic) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", nickname)
                .build();
        // The explicit class name delivers the URI only to the conversation screen, instead of
        // resolving it through intent filters.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra("headPic", headPic);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, Map<String, String> params) {
        startLiveRoom(context, params);
    }

    /** 打开用户 userId 的个人页；从 Activity 打开且 requestCode >= 0 时等待结果 */
    public static void launch(Context context, String userId, int requestCode) {
        Intent intent = new Intent().setClassName(context, USER_PAGE_ACTIVITY);
        intent.putExtra("USER_ID", userId);
        // A negative requestCode, or a non-Activity context, falls through to a plain
        // startActivity. An Activity context with requestCode 0 still waits for a result.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 打开服务器上的网页 path，带上房间号 roomId；requestCode >= 0 时等待结果 */
    public static void openWebPage(Activity activity, String path, String roomId, int requestCode) {
        // Example: path /a with roomId 9 becomes ApiUrls.getUrl("/a") + "?rid=9".
        UrlActivity.actionStart(activity, ApiUrls.getUrl(path) + "?rid=" + roomId, true, requestCode);
    }

    /** 推送进入轮播直播间，参数键 rid 为房间号 */
    public static void startAlternateLiveRoom(Context context, Map params) {
        Map<String, String> roomParams = new HashMap<>(params);
        // This uses put, not putIfAbsent, so alternate is 1 even if the caller supplied another
        // value. The rid mirroring then happens in startLiveRoom.
        roomParams.put("alternate", "1");
        startLiveRoom(context, roomParams);
    }

    /** 从推送打开主页；clearTop 时清掉主页之上的页面 */
    public static void openMain(Context context, boolean clearTop) {
        Intent intent = new Intent(context, CalMainActivity.class);
        if (clearTop) {
            // With CLEAR_TOP, the screens above an existing main screen in the task are finished
            // instead of a new main screen being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 从推送打开主页，同 openMain */
    public static void launch(Context context, boolean clearTop) {
        openMain(context, clearTop);
    }

    /** 带参数进入直播间，参数键 rid、videoPlayUrl、headPic */
    public static void launchWithParams(Context context, Map<String, String> params) {
        launch(context, params);
    }

    public static void launch(Context context, String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        startLiveRoom(context, params);
    }

    /** 打开页面 cls；clearTop 时清掉其上的页面，extraName 非空时带上 extra */
    public static void launch(Context context, Class<? extends Activity> cls, boolean clearTop, String extraName, Serializable extra) {
        Intent intent = new Intent(context, cls);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (extraName != null) {
            // When extraName is set, even a null extra is stored; only extraName decides whether
            // anything is added.
            intent.putExtra(extraName, extra);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context, AppConfig startupData) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /** 打开主页并关闭当前页 */
    public static void startMain(Activity activity) {
        // The main screen is started first, then the caller finishes, so back does not return to
        // it.
        CalMainActivity.start(activity, 0);
        activity.finish();
    }

    /** 打开客服 */
    public static void startServiceActivity(Context context) {
        Information information = new Information();
        information.setApp_key(SobotConstants.SOBOT_CHAT_KEY);
        SobotApi.startSobotChat(context, information);
    }

    /** 打开登录页；clearTask 为 true 时关闭其余页面（退出登录后） */
    public static void startLogin(Context context, boolean clearTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (clearTask) {
            // CLEAR_TASK takes effect only together with NEW_TASK, so both are set. Without
            // clearTask, the login screen is simply pushed on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /** 大图预览页 */
    public static final String IMAGE_BROWSER_ACTIVITY = "com.lormedex.feizao.imagebrowser.ImageBrowserActivity";

    /** 预览图片，position 为先显示的一张 */
    public static void startImagePreview(Context context, int position, java.util.List<String> urls) {
        Intent intent = imagePreviewIntent(context, position, urls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 预览图片，从 Activity 打开时以 requestCode 等待结果 */
    public static void startImagePreview(Context context, int position, java.util.List<String> urls, int requestCode) {
        // A non-Activity context cannot wait for a result, so requestCode is dropped and the plain
        // starter adds NEW_TASK.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(imagePreviewIntent(context, position, urls), requestCode);
        } else {
            startImagePreview(context, position, urls);
        }
    }

    private static Intent imagePreviewIntent(Context context, int position, java.util.List<String> urls) {
        Intent intent = new Intent();
        intent.setClassName(context, IMAGE_BROWSER_ACTIVITY);
        // The list is copied because putStringArrayListExtra needs an ArrayList; a null urls list
        // throws here.
        intent.putStringArrayListExtra("image_url", new java.util.ArrayList<>(urls));
        intent.putExtra("init_show_position", position);
        return intent;
    }
}
