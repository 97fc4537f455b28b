package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.GTValidateRequest;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.report.EventReporter;
import com.lormedex.feizao.config.AppConfig;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuManager;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuMessage;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.StringUtils;
import com.lormedex.feizao.live.event.listener.LiveEventListener;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnUserShareBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lonzh.lib.network.JSONParser;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * @see:用于初始化直播间以及播客间的公共方法抽取
 */

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, WebSocketListener {
    protected static final int requestCode = 528;
    public static final int ACTIVITY_REQUEST_CODE = 4627;
    protected static final int    STATE_OFF                    = 2;
    protected static final int    STATE_ERROR                  = 3;
    protected static final int REQUEST_CODE_SHARE = 0x5001;
    private BlockingQueue<Map<String, String>> messageQueue;
    protected DanmakuManager broadcastDanmuController;
    protected TextView titleView;
    protected LiveChatFragment chatFragment;
    private BlockingQueue<JSONObject> jsonQueue;

    private DanmakuManager danmuControllerA;
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;

    private int viewerCount;

    // 弹幕
    private int broadcastCardCount;
    private boolean broadcastCardUsed;
    private ArrayMap<String, Long> priceMap;

    protected LiveBaseActivity.ChatMessageListener chatListener;

    protected WebSocketClient chatSocket;
    private Timer countdownTimer;
    private boolean isDialogShowing;

    protected HotRankView rankView;
    protected LiveRoomInfoBean roomInfo;
    protected TextView hotRankText;
    protected LivePKView pkView;

    protected List<String> adminIds;

    protected String userId;
    private boolean chatConnected;
    private int scrollOffset;

    protected boolean audienceListForbidden;

    protected int layoutMode;

    public static class EmptyHolder {
    }

    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        /**
         * Held weakly, so this RongIM listener does not keep a finished activity reachable. Events
         * after collection are ignored.
         */
        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.debug("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                activity.unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;



    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String msg, String id) {
            try {
                // Level codes passed to the menu: "2" for the room moderator, "3" for ids in
                // adminIds, and "1" for everyone else. The moderator is checked first, so a
                // moderator listed as admin still gets "2".
                String moderatorLevel = "1".toString();
                if (id.equals(roomInfo.moderator.id)) {
                    moderatorLevel = "2".toString();
                } else if (adminIds.contains(id)) {
                    moderatorLevel = "3".toString();
                }
                // An empty message passes null. Otherwise the HTML markup is stripped to plain
                // text.
                if (TextUtils.isEmpty(msg)) {
                    createUserMenu(null, moderatorLevel, id);
                } else {
                    createUserMenu(Html.fromHtml(msg).toString(), moderatorLevel, id);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    // 弹幕开关切换：更新弹幕按钮状态与输入框提示
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (barrageIcon.isSelected()) {
                    barrageIcon.setSelected(false);
                }

                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The hint changes only for send type "0". Other send types keep their own hint.
            if ("0".equals(barrageState.getSendType())) {
                if (isChecked) {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject object = (JSONObject) v.getTag();
                onBarrageHeadClick(object);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class BarrageCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Returns to send type "0" and restores the hint that matches the toggle state.
            barrageState.setSendType("0");
            barrageClearButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                chatInput.setHint(R.string.live_input_danmu_tip);
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }


    private class HideAnimationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideChatKeyboard();

            // The conversation layout animates out 100 ms after the keyboard is hidden. Push is
            // re-enabled only then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationLayout.startAnimation(dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100);
        }
    }


    /**
     * Throttles the entry banner per user id, using whole seconds since boot, which are not
     * affected by wall-clock changes. The first sighting of an id is stored and not throttled.
     * Later sightings are shown only when strictly more than mountDisplayFreq seconds have passed,
     * and a shown banner restarts the window. With freq 60 and a stored 1000: now 1060 is
     * throttled (60 is not > 60), and 1061 is shown and stored. Entries are never removed here, so
     * the map keeps one entry per distinct id.
     */
    private boolean isMountNoticeThrottled(String uid) {
        // Created lazily, so the first call in any lifecycle state works.
        if (priceMap == null) {
            priceMap = new ArrayMap<>();
        }

        Long savedAt = priceMap.get(uid);
        long now = SystemClock.elapsedRealtime() / 1000;
        if (savedAt == null) {
            priceMap.put(uid, now);
            return false;
        } else {
            long min = AppConfig.getInstance().mountDisplayFreq;
            if (now - savedAt > min) {
                priceMap.put(uid, now);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Setting this flag makes onClose return before scheduling a reconnect. Nothing shown here
     * clears it again.
     */
    public void markReconnectDisabled() {
        chatConnected = true; // 不进行重试了
    }


    @Override
    public void onError2(String errCode, String message, String methodName, String stateCode) {
        Logger.info(TAG, "onError  piErrCode, errorMsg, cmd:" + errCode + ","
                + message + methodName, true);
        // The -300 validation runs in addition to whichever branch below matches.
        if ("-300".equals(errCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
        }
        if ("onSendGift".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(4357);
        } else if ("onSendBarrage".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(4628);
        } else if ("onBroadCast".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(ACTIVITY_REQUEST_CODE);
        } else {
            // For connection status errors, layout mode 1 adds a chat tip and stops retrying, and
            // code 101 also stops retrying. Code 100 returns before the toast, so it is the only
            // code that produces no toast.
            if ("onConnectStatus".equals(methodName)) {
                if (layoutMode == 1) {
                    chatFragment.addMessage(chatFragment.buildTipMessage(message));
                    markReconnectDisabled();
                }
                if ("101".equals(errCode)) {
                    markReconnectDisabled();
                }
                if ("100".equals(errCode)) {
                    return;
                }
            }
            CoreUtils.showToast(message);
        }
    }

    @Override
    public void onRoomInit(String roomUrl, String infoId, String infoName, String infoUrl, String modId, String modName, String modLevel, String modUrl) {
        Logger.debug(TAG, "initRoom(String piUid, String piType," + roomUrl + "," + infoId);
    }

    @Override
    public void onUserEnter(OnLoginBean OnLoginbean) {
        Logger.debug(TAG, "addUser(String piUid, String piType," + OnLoginbean.uId + "," + OnLoginbean.type);
        // While isDialogShowing is set, the server's absolute count replaces the local one.
        // Otherwise the count is adjusted by one per event, and no lower bound is applied.
        if (isDialogShowing) {
            viewerCount = OnLoginbean.onlineNumber;
        } else {
            viewerCount++;
        }
        sendEmptyMsg(4356);


        // Entries with type "-1" and low-key entries produce neither a banner nor a chat line.
        if (!"-1".equals(OnLoginbean.type)
                && !Utils.getBooleanFlag(OnLoginbean.lowKeyEnter)) {
            try {
                // A banner is queued only for users with a positive mount id, level 10 or above,
                // or guard status. A throttled banner returns from the method, so that entry also
                // gets no chat line.
                if (Utils.getInteger(OnLoginbean.mountId, 0) > 0 || OnLoginbean.level >= 10 || OnLoginbean.isGuard) {
                    if (isMountNoticeThrottled(OnLoginbean.uId)) {
                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("uid", OnLoginbean.uId); // 进入人的id
                    map.put("nickName", OnLoginbean.nickName);
                    map.put("type", OnLoginbean.type + "");
                    map.put("level", OnLoginbean.level + "");
                    map.put("isGuard", OnLoginbean.isGuard + "");
                    map.put("guardTimeType", OnLoginbean.guardTimeType + "");
                    map.put("mountId", OnLoginbean.mountId);
                    map.put("mountName", OnLoginbean.mountName);
                    map.put("mountAction", OnLoginbean.mountAction);
                    map.put("androidMount", OnLoginbean.androidMount);
                    // The map is queued first, and 4384 then tells the handler there is something
                    // to take from the queue.
                    messageQueue.offer(map);
                    sendEmptyMsg(4384);
                }
                // 公聊区显示
                SpannableStringBuilder spannableStringBuilder = chatFragment.buildEnterMessage(OnLoginbean, " 来了");
                chatFragment.addMessage(spannableStringBuilder, 1);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onUserLeave(String userId, String level, String fansLevel, String nickname, String type, String guardType, int onlineNumber) {
        Logger.info(TAG, "delUser(String piUid, String piType," + userId + "," + level, true);
        if (isDialogShowing) {
            this.viewerCount = onlineNumber;
        } else {
            this.viewerCount--;
        }
        sendEmptyMsg(4356);
    }


    @Override
    public void onChatMessage(OnSendMsgBean OnSendMsgbean) {
        try {
            SpannableStringBuilder spannableStringBuilder = null;
            if (OnSendMsgbean.fromLevel >= 17) {
                spannableStringBuilder = chatFragment.buildChatMessage(true, OnSendMsgbean);
            } else {
                spannableStringBuilder = chatFragment.buildChatMessage(false, OnSendMsgbean);
            }
            chatFragment.addMessage(spannableStringBuilder);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // 消息响应
        if (!StringUtils.isEmpty(OnSendMsgbean.msgId)) {
            // msgId is expected as "<uid>_<send time in ms>". For "42_1000" received at 1350 ms,
            // the uid is "42" and a latency of 350 ms is reported. Latency is reported only for
            // the current user's own messages, and a malformed time part is ignored.
            String uid = OnSendMsgbean.msgId.substring(0, OnSendMsgbean.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) { // 自己的消息
                try {
                    long sendTime = Long.valueOf(OnSendMsgbean.msgId.substring(OnSendMsgbean.msgId.indexOf("_") + 1, OnSendMsgbean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendTime);
                    EventReporter.getInstance().reportEvent(System.currentTimeMillis() - sendTime,"sendMsg","messageLatency"); //消息的及时性
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onDanmuMessage(JSONObject jObj) {
        DanmakuMessage danmuMsg = new DanmakuMessage(jObj);
        // A missing btype reads as -1 and matches no case, so the danmaku is dropped. Types 0, 1,
        // 6, 10 and 12 go to danmuControllerA, and the rest go to the broadcast controller.
        switch (jObj.optInt("btype", -1)) {
            case 0:
            case 6:
            case 10:
            case 12:
                danmuControllerA.addDanmaku(danmuMsg);
                break;
            case 1:
                if (jObj.optString("uid").equals(userId)) {
                    Message msg = new Message();
                    // Only the current user's own danmaku posts 4368. "cost" must be a decimal
                    // integer string, because parseInt throws otherwise.
                    msg.arg1 = Integer.parseInt(jObj.optString("cost"));
                    msg.what = 4368;
                    sendMsg(msg);
                }
                danmuControllerA.addDanmaku(danmuMsg);
                break;
            case 2:
                // Guard-opening danmaku carry the opener's data in the open* fields, which are
                // passed on via 4369 before the danmaku is shown.
                LiveAnchorGuard guardUser = new LiveAnchorGuard();
                guardUser.uid = jObj.optString("openUid");
                guardUser.timeType = jObj.optString("openTimeType");
                guardUser.type = jObj.optString("openGuardType");
                guardUser.headPic = jObj.optString("openHeadPic");
                guardUser.cost = jObj.optString("cost");

                Message msg = new Message();
                msg.obj = guardUser;
                msg.what = 4369;
                sendMsg(msg);
                broadcastDanmuController.addDanmaku(danmuMsg);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
                broadcastDanmuController.addDanmaku(danmuMsg);
                break;
            case 8:
                if (jObj.optString("uid").equals(userId)) {
                    Message msg2 = new Message();
                    // arg1 is 0 once the broadcast card is used, otherwise the remaining card
                    // count.
                    msg2.arg1 = broadcastCardUsed ? 0 : broadcastCardCount;
                    msg2.what = 4368;
                    sendMsg(msg2);
                }
                broadcastDanmuController.addDanmaku(danmuMsg);
                break;
        }
    }

    @Override
    public void onRewardsReceived(JSONObject jsonData) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        // Queued before the dialog is requested, so the dialog has the entry available.
        jsonMessageQueue.offer(jsonData);
        String boxOpenUrl = jsonData.optString("boxOpenUrl");
        showQueuedFullDialog(boxOpenUrl);
    }

    @Override
    public void onCostChanged(JSONObject jsonData){
        Message msg = Message.obtain();
        msg.what = 4370;
        // A missing cost becomes 0, and obj holds a boxed Integer.
        msg.obj = jsonData.optInt("cost", 0);
        sendMsg(msg);
    }

    @Override
    public void onOnlineCountChanged(JSONObject json) {
        viewerCount = json.optInt("num");
        sendEmptyMsg(4356);
    }

    /**
     * 系统广播
     *
     */
    @Override
    public void onSystemMessage(final JSONObject object) {
        if (object != null) {
            // Type "1" is shown as a dialog, posted through the handler with no delay. Any other
            // type becomes a chat line. A null object is ignored.
            if ("1".equals(object.optString("type"))) {//等于1时为系统弹窗
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showTipDialog(mActivity, object.optString("msg"), null);
                    }
                }, 0);
            } else {
                SpannableString spannableString = chatFragment.buildSystemMessage(object.optString("msg"));
                chatFragment.addMessage(spannableString);
            }
        }
    }

    @Override
    public void onRankUpdate(JSONObject data) {
        try {
            Map<String, String> item = JSONParser.parseOne(data);
            // While the rank list is open it is reloaded instead of updating the badge. With no
            // room info yet, the badge is left untouched. Rank "-1" means not ranked and hides the
            // badge.
            if (rankView != null && rankView.isShowing()) {
                loadHotRank();
            }else if(roomInfo == null){

            }else if("-1".equals(item.get("rank"))){
                roomInfo.isHot = false;
                hotRankText.setVisibility(View.GONE);
            } else {
                roomInfo.isHot = true;
                hotRankText.setText(item.get("rank"));
                hotRankText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onModeratorLevelChanged(JSONObject object) {
        // The level is stored for every value, but only levels of 20 and above are queued and
        // signalled with 4385. A missing moderatorLevel reads as "", and parseInt throws on it.
        int moderatorLevel = Integer.parseInt(object.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = moderatorLevel;
        if (moderatorLevel < 20) {
        } else {
            jsonQueue.offer(object);
            sendEmptyMsg(4385);
        }
    }

    @Override
    public void onUserLevelMessage(JSONObject data) {
        SpannableStringBuilder builder = chatFragment.buildLevelMessage(data.optString("uid"), data.optString("nickname"), null, data.optString("level"));
        chatFragment.addMessage(builder);
    }

    @Override
    public void onGiftSent(OnSendGifBean onSendGifb) {
        Logger.info(TAG, "onSendGift-------androidEffect : " + onSendGifb.androidSvgaEffect, true);
        SpannableStringBuilder onSendGifBuilder = chatFragment.buildGiftMessage(onSendGifb);
        chatFragment.addMessage(onSendGifBuilder);
        Message message = Message.obtain();
        message.what = 4358;
        message.obj = onSendGifb;
        sendMsg(message);

        // 消息响应
        if (!StringUtils.isEmpty(onSendGifb.msgId)) {
            // Same "<uid>_<ms>" latency rule as for chat messages, reported under "sendGift".
            String uid = onSendGifb.msgId.substring(0, onSendGifb.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) { // 自己的消息
                try {
                    long sendTime = Long.valueOf(onSendGifb.msgId.substring(onSendGifb.msgId.indexOf("_") + 1, onSendGifb.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendTime);
                    EventReporter.getInstance().reportEvent(System.currentTimeMillis() - sendTime,"sendGift","messageLatency"); //礼物的及时性
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onStatusRefresh() {
        Message msg = Message.obtain();
        msg.what = 4360;
        sendMsg(msg);
    }

    @Override
    public void onFollowAnchor(String uid, String nickname, String type, String level, String guardType,
                               String medals, String familyLevel) {
        SpannableStringBuilder builder = chatFragment.buildUserActionMessage(uid, nickname, level,
                type, familyLevel, " 关注了主播", guardType, null, medals, null);
        chatFragment.addMessage(builder);
    }

    @Override
    public void onUserShare(OnUserShareBean OnUserShare) {
        SpannableStringBuilder onUserShareBuilder = chatFragment.buildUserActionMessage(
                OnUserShare.uId, OnUserShare.nickName,
                OnUserShare.type, OnUserShare.level + "",
                OnUserShare.familyMedal, " 分享了这个直播",
                JsonUtils.getInstance().toJson(OnUserShare.medals),
                OnUserShare.moderatorLevel == 0 ? null : OnUserShare.moderatorLevel + "",
                OnUserShare.guardType + "",
                OnUserShare.fansMedal);
        chatFragment.addMessage(onUserShareBuilder);
    }

    @Override
    public void onBanUser(String operaterId, String operaterNickname, String banUserId, String banUserNickname, String medals) {
        Logger.info(TAG, "onBan -----operatorUid ：" + operaterId, true);
        SpannableStringBuilder sb = chatFragment.buildBanMessage(banUserId, banUserNickname, null, null,
                mActivity.getString(R.string.by_admin),
                operaterNickname,
				mActivity.getString(R.string.ban_tip_1));

        chatFragment.addMessage(sb);
        //自己被禁播
        if (UserInfoConfig.getInstance().id.equals(banUserId)) {
            showBanMessage(true);
        }
    }


    @Override
    public void onUnbanUser(String operaterId, String operaterNickname, String banUserId, String banUserNickname) {
        Logger.info(TAG, "onUnBan -----operatorUid ：" + operaterId, true);

        SpannableStringBuilder sb = chatFragment.buildBanMessage(banUserId, banUserNickname, null, null,
                mActivity.getString(R.string.by_admin),
                operaterNickname,
				mActivity.getString(R.string.unban_tip_1));
        chatFragment.addMessage(sb);
        if (UserInfoConfig.getInstance().id.equals(banUserId)) {
            showBanMessage(false);
        }
    }

    @Override
    public void onSetAdmin(String operaterId, String operaterNickname, String adminUserId, String nickname) {
        Logger.info(TAG, "onSetAdmin -----operatorUid ：" + operaterId, true);


        SpannableStringBuilder sb = chatFragment.buildNoticeMessage(adminUserId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.setadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(sb);
        // add does not check for duplicates, and remove in onUnsetAdmin drops only one occurrence.
        adminIds.add(adminUserId);


        if (adminUserId.equals(userId)) {
            // 3 and 1 match the admin and ordinary codes used by ChatMessageListener.
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onUnsetAdmin(String operaterId, String operaterNickname, String adminUserId, String nickname) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operaterId, true);

        SpannableStringBuilder sb = chatFragment.buildNoticeMessage(adminUserId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.unsetadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(sb);
        adminIds.remove(adminUserId);

        if (adminUserId.equals(userId)) {
            roomInfo.userType = Integer.valueOf("1");
        }

    }

    @Override
    public void onKickUser(String operaterId, String operaterNickname, String kickUid, String kickNickname) {
        Logger.info(TAG, "onTi -----tiNickname ：" + kickNickname, true);
        SpannableStringBuilder sb = chatFragment.buildNoticeMessage(kickUid, kickNickname, null, null,
                String.format(mActivity.getResources().getString(R.string.ti_room), operaterNickname));
        chatFragment.addMessage(sb);
    }

    @Override
    public void onModeratorKickMessage(String msg) {
        Logger.info(TAG, "onTiModerator -----msg ：" + msg, true);
        SpannableString spannableString = chatFragment.buildTipMessage(msg);
        chatFragment.addMessage(spannableString);
    }


    @Override
    public void onAccessBlocked(String msg) {
        Logger.info(TAG, "onBlockAccess -----msg ：" + msg, true);
        // The socket is stopped before the toast.
        this.stopWebSocket();
        CoreUtils.showToast(msg);
    }

    @Override
    public void onRoomClosed(JSONObject json) {
        loadHotRank();
    }

    @Override
    public void onUnpublish() {
        Logger.info(TAG, "onUnPublish ----- ", true);
        // Only roomInfo is null-checked, so hotRankText, rankView and pkView must already exist.
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        hotRankText.setVisibility(View.GONE);
        rankView.dismiss();
        pkView.reset();
    }

    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Nulled so repeated calls do nothing.
            countdownTimer = null;
        }
    }



    @Override
    public void onOpen() {
        Logger.info(TAG, "onOpen", true);
        // Resets the consecutive-failure count that onClose compares against 5.
        scrollOffset = 0;
    }

    @Override
    public void onClose(int code, String errosMsg) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + errosMsg, true);
        // 非1005关闭且允许重连时，2秒后重连；连续失败5次及以上时提示
        if(code != 1005) {
            if (showReconnectTipIfNeeded()){
                return;
            }

            if (chatConnected) return;

            scrollOffset++;
            if (scrollOffset >= 5) {
                if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                    CoreUtils.showToast(getString(R.string.live_anchor_websocket_err));
                } else {
                    CoreUtils.showToast(getString(R.string.live_user_websocket_err));
                }
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatSocket.connect(buildMsgUrl());
                }
            }, 2000);
        }
    }


}
