package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.feizao.ui.dialog.UserActionDialog;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.config.AppConfig;
import com.lormedex.feizao.config.AppLocalConfig;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.UserManagePopup;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.model.ConversationTypes;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener,
        WebSocketListener {


    public static final int ACTIVITY_REQUEST_CODE = 0X1213;
    protected static final String LIVE_SOURCE_ID = "17";
    protected RongCloudLiveConversationListFragment conversationFragment;
    protected Button actionButton2;
    protected TextView hotRankText;
    protected LiveRoomInfoBean roomInfo;
    protected boolean audienceListForbidden;
    protected static final int requestCode = 0x210;
    protected static final int DEFAULT_STATE = 1;
    protected static int STATE_IDLE = 0;
    protected static int STATE_PLAYING = DEFAULT_STATE;
    public static class EmptyHolder {
    }
    protected TextView titleView;

    /*弹窗点击事件*/
    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String name, String uid) {
            try {
                String nickName;
                String sysRole = "1"; //1 普通用户 2 主播  3 管理员
                if (uid.equals(roomInfo.moderator.id)) {
                    nickName = "2";
                } else if (adminIds.contains(uid)) {
                    nickName = "3";
                } else {
                    nickName = sysRole;
                }
                if (TextUtils.isEmpty(name)) {
                    createUserMenu(null, nickName, uid);
                } else {
                    name = Html.fromHtml(name).toString();
                    createUserMenu(name, nickName, uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*布局条状态*/
    protected int layoutMode;
    protected LiveBaseActivity.ChatMessageListener chatListener;
    protected HotRankView rankView;
    protected ChatController chatController;
    private FavorLayout favorLayout;
    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;
    private EditText chatInput;
    private ImageView emojiButton;
    private ImageView barrageClearButton;
    private RelativeLayout dialogLayout;
    private EmojiPanel emojiPanel;
    private LiveFansMedalLayout fansMedalLayout;
    private ImageView medalRedDot;
    private AlertDialog confirmDialog;
    private ImageView barrageIcon;
    private PopupWindow moreMenuPopup;
    /*键盘面板*/
    private KPSwitchPanelLinearLayout keyboardPanel;
    private boolean emojiPanelOpen;
    private boolean emojiShowing;
    protected WebSocketClient chatSocket;
    protected Map<String, String> paramsMap;
    protected String userId;
    /*退出原因*/
    protected int finishReason;
    private UserActionDialog liveHelper;
    private UserManagePopup roomLayout;
    private SwipeBackLayout swipeBackLayout;
    private BarrageInputState barrageState;
    private RelativeLayout boxLayout;
    protected RelativeLayout contentLayout;
    private LinearLayout groupChatLayout;
    LinearLayout bottomBar2;
    protected LinearLayout linearLayout;

    /*退出请求Dialog*/
    public void showExitDialog() {
        DialogUtils.showConfirmDialog(mActivity, R.string.live_exit,
                R.string.determine, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void hidePlayChatDialog() {
        Logger.log(TAG, "OnPlayChatListener onClick");
        confirmDialog.dismiss();
        refreshGuardTip();
    }

    /*socket断开连接*/
    public void disconnectSocket() {
        chatSocket.disconnect();
    }

    /*直播间跳转 判断当前直播间是否不是先前的直播间*/
    public void enterOtherRoom(String uid) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!paramsMap.get("").equals(uid)) {
            stopWebSocket();
            chatController.release();
            finishReason = 3;
            finish();
            Map<String, String> params = new HashMap<String, String>();
            params.put("", uid);
            LiveRoomLauncher.startLiveRoom(mActivity, params);
            disconnectSocket();
        }
    }

    /**
     * 打开指定 url
     */
    protected void openUrl(String destUrl) {
        UrlActivity.start(mActivity, destUrl);
    }

    private void initKeyboardPanel() {
        // 监听键盘触发面板展开或者隐藏
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                com.c.a.j.b("onKeyboardShowing : " + shown, new Object[0]);
                if (!shown) {
                    //当键盘面板和表情面板隐藏，需要显示全面板
                    if (!dialogLayout.isShown() && !fansMedalLayout.isShown()) {
                        com.c.a.j.a((Object) "");
                        switchInputMode(false);
                    }
                }

                emojiPanelOpen = shown;
            }
        });
        KPSwitchConflictUtil.attach(keyboardPanel, chatInput, new KPSwitchConflictUtil.SwitchClickListener() {
            /*面板切换监听*/
            @Override
            public void onClickSwitch(View v, boolean shown) {
                com.c.a.j.e("点击 triggerView : ");
                if (null == emojiPanel) {
                    emojiPanel = new EmojiPanel(mActivity, dialogLayout);
                    emojiPanel.setEmojiListener(emojiListener);
                }
                switch (v.getId()) {
                    case R.id.ry_medal_open:
                        medalRedDot.setVisibility(View.GONE);
                        if (AppConfig.getInstance().isShowMedalRed) {
                            AppConfig.getInstance().updateLiveMedalRed(false);
                        }
                        break;
                }
                emojiShowing = shown;
            }

        },
                // 解决多个面板互斥问题的辅助类
                new KPSwitchConflictUtil.SubPanelAndTrigger(dialogLayout, emojiButton),
                new KPSwitchConflictUtil.SubPanelAndTrigger(fansMedalLayout, boxLayout));
    }

    private void switchInputMode(boolean lock) {
        layoutChatFragment(lock);
        if (lock) {
            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(false);
            }
            bottomBar2.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
            confirmDialog.dismiss();
        } else {

            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(true);
            }
            groupChatLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            actionButton2.setVisibility(View.VISIBLE);
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
        }
    }

    /*显示最近一次送礼消息内容*/
    private void showGiftSender(OnSendGifBean bean) {
        if (bean.pName == null) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().loadImage(
                    mActivity.getApplicationContext(), gifUserPhoto, bean.fromHeadPic);
            gifUserPhoto.setTag(R.id.tag_first, bean.fromNickName);
            gifUserPhoto.setTag(R.id.tag_second, bean.fromUid);
            gifUserName.setText(bean.fromNickName);
            gifGiftName.setText(CoreUtils.getString(R.string.live_gif_gift_name_tip, new Object[]{}));
        }
    }

    private void showUserMenu(String name, String rolet, String uid, ImageView button) {
        createUserMenu(name, rolet, uid);
        liveHelper.setAnchorView(button);
    }

    /*主播-用户交互选项方法*/
    private void createUserMenu(final String name, final String nickName, final String uid) {

        final boolean self = userId.equals(uid);
        boolean isPortrait = layoutMode == 1;
        liveHelper = new UserActionDialog(mActivity, name, nickName, uid, roomInfo.moderator.id, isPortrait);
        liveHelper.setDialogTag(getDialogTag());
        liveHelper.setSelf(self);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_focus:
                        //关注主播
                        MobclickAgent.c(FeizaoApp.appContext, "followBroadcasterInPersonalCard");
                        EventReporter.getInstance().onEvent("followBroadcasterInPersonalCard");
                        sendRoomState(Utils.strBool((String) v.getTag()));
                        break;
                    case R.id.item_person_info:
                        //查看用户资料
                        onChatMessageSent(nickName, uid);
                        break;
                    case R.id.item_speak:
                        //点击发言
                        prepareBarrageInput(name, uid);
                        break;
                    case R.id.item_user_report:
                        //举报用户
                        LiveRoomLauncher.openPage(mActivity, UrlConstants.REPORT_PAGE, paramsMap.get(""),
                                0);
                        break;
                    case R.id.item_user_manage:
                        //用户管理
                        boolean isBan = Boolean.parseBoolean((String) v.getTag());
                        showUserManageDialog(uid, isBan);
                        break;
                    case R.id.item_chat:
                        // 聊天
                        chatController.startPrivateChat(uid, name);
                        MobclickAgent.c(FeizaoApp.appContext, "privateMessageInPersonalCard");
                        break;
                }
            }
        };
        liveHelper.setOnItemClickListener(listener);
        liveHelper.setOnActionClickListener(listener);
        liveHelper.showDialog();
    }

    public void openPrivateChat(String uid, String nickName) {
        //发起会话
        EventReporter.getInstance().onEvent("privateMessageInPersonalCard");
        if (conversationFragment.getAnchorInfo() == null)
            conversationFragment.setAnchorInfo(roomInfo.moderator);
        openPrivateConversation(uid, nickName);
    }

    /**
     * 打开直播间房间细则
     */
    public void openRules() {
        UrlActivity.start(mActivity, PrefKeys.getUrl(PrefKeys.ROOM_RULES));
    }

    protected void onChatMessageSent(final String nickName, final String uid) {
    }

    /*用户弹窗step2*/
    private void showUserManageDialog(final String uid, final boolean isBan) {
        if (null == roomLayout) {
            roomLayout = new UserManagePopup(this);
        }
        roomLayout.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_tv_ti:
                        // 踢出房间
                        kickUser(uid);
                        break;
                    case R.id.dialog_tv_banned:
                        showBanConfirm(uid, isBan);
                        break;
                    default:
                        break;
                }
            }
        });
        roomLayout.setBanned(isBan);
        roomLayout.setDialogTag(getDialogTag());
        roomLayout.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /*用户弹窗step3*/
    private void kickUser(final String uid) {
        DialogUtils.showConfirmDialog(mActivity,
                "  " + "踢出后，两个小时内TA不能进入直播间" +
                        "  ",
                R.string.cancel, R.string.determine,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatSocket.kickUser(uid);
                    }
                });
    }

    protected String getDialogTag() {
        return null;
    }

    /*禁言状态提示*/
    private void showBanMessage(boolean isBanned) {
        String prompt = isBanned ? "你已被管理员禁言，" + AppConfig.getInstance().banTime / 3600
                + "小时内无法发送公聊和弹幕" : "你已被管理员取消禁言，可以发送公聊和弹幕啦";
        DialogUtils.showTipDialog(mActivity, prompt, null);
    }

    /*设置禁言确认*/
    private void showBanConfirm(final String uid, boolean isBanned) {
        String message = isBanned ? "是否取消禁言该用户" :
                "" + AppConfig.getInstance().banTime / 3600 + "小时内TA不能发送公聊和弹幕";
        DialogUtils.showConfirmDialog(mActivity,
                message,
                R.string.cancel, R.string.determine,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isBanned) {
                            chatSocket.banUser(uid);
                        } else {
                            chatSocket.unbanUser(uid);
                        }
                    }
                });
    }

    protected void sendRoomState(boolean isFocus) {
        // 如果有关注的新状态加上
        if (isFocus) {
            chatSocket.sendStatistic(WebSocketClient.STAT_FOLLOW);
        }
    }


    /**
     * 处理聊天头像点击事件
     */
    protected void onBarrageHeadClick(JSONObject params) {
        MobclickAgent.c(FeizaoApp.appContext, "clickHeadInBarrage");
        if (params != null) {
            switch (params.optInt("btype", -1)) {
                case 3:
                    MobclickAgent.c(FeizaoApp.appContext, "clickBroadcastOfAllIn");
                    EventReporter.getInstance().onEvent("clickBroadcastOfAllIn");
                    break;
                case 4:
                    MobclickAgent.c(FeizaoApp.appContext, "clickBroadcastOfFeatureOne");
                    EventReporter.getInstance().onEvent("clickBroadcastOfFeatureOne");
                    break;
                case 5:
                    MobclickAgent.c(FeizaoApp.appContext, "clickBroadcastOfDaBaoJian");
                    EventReporter.getInstance().onEvent("clickBroadcastOfDaBaoJian");
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id) && !params.opt("").equals(roomInfo.id)) {
                        if (this instanceof LiveCameraStreamActivity) {
                            CoreUtils.showToast(R.string.you_are_living_now);
                        }
                    }
                    break;
            }
            if (ConversationTypes.JUMP_KEY_USER.equals(params.optString("jumpKey"))) {
                chatListener.onChatMessage(params.optString("nickname"), params.optString("uid"));
            }
        }
    }

    private void prepareBarrageInput(String name, String userId) {
        if (barrageIcon.isSelected()) {
            barrageIcon.setSelected(false);
        }
        hideBarrageInput();

        barrageClearButton.setVisibility(View.VISIBLE);
        barrageState.setSendType(userId);
        chatInput.setHint("" + name + "");
        chatInput.setText("");

        postDelayed(() -> KeyboardUtil.a(chatInput), 100L);
    }

    public void fillGiftEffectData(OnSendGifBean giftBean, GiftEffectViewData giftData) {
        giftData.isVisible = true;
        giftData.giftNum = giftBean.num;
        giftData.groupCount = giftBean.comboNum;
        giftData.totalNum = Integer.parseInt(giftBean.comboGiftNum);
        giftData.giftId = giftBean.pId;
        giftData.giftName = giftBean.pName;
        giftData.giftIcon = giftBean.giftPic;
        giftData.uid = giftBean.fromUid;
        giftData.nickname = giftBean.fromNickName;
        giftData.avatar = giftBean.fromHeadPic;
        giftData.giftPrice = Integer.parseInt(giftBean.cost);
        giftData.bonusButtonEnabled = giftBean.bonusButtonEnabled;
        // 动画播放的时长
        giftData.visibleTime = 3500;
    }

    /*未登录先请求登录，否则显示点赞并发送*/
    private void sendFavor() {
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(mActivity, "在公聊大厅发言需要登录，请登录", UrlConstants.LOGIN_REQUEST_CODE);
        } else {
            favorLayout.addFavor();
            backupWebSocketClient.sendFavor();
        }
    }

    /*
     *显示弹幕*/
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (barrageIcon.isSelected()) {
                    barrageIcon.setSelected(false);
                }
                MobclickAgent.c(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.c(FeizaoApp.appContext, "clickCloseBarrage");
            }
            if ("0".equals(barrageState.getSendType())) {
                if (isChecked) {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }

    }

    /**
     * 点击打开用户资料
     */
    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject data = (JSONObject) v.getTag();
                onBarrageHeadClick(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageState.setSendType("0");
            barrageClearButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                chatInput.setHint(R.string.live_input_danmu_tip);
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    /**
     * 监听聊天点击事件
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideChatKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    switchInputMode(false);
                }
            }
            return false;

        }
    }

    EmojiPanel.EmojiListener emojiListener;

    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        private WeakReference<LiveBaseActivity> mLiveChatActRef;

        public UnreadCountListener(LiveBaseActivity liveChatAct) {
            mLiveChatActRef = new WeakReference<LiveBaseActivity>(liveChatAct);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity liveChatAct = mLiveChatActRef.get();
            if (liveChatAct != null) {
                Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                liveChatAct.unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /*分享直播间*/
    protected void shareRoom() {
        if (roomInfo == null || shareEntity == null) return;
        MobclickAgent.c(FeizaoApp.appContext, "shareLiveRoom");
        EventReporter.getInstance().onEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(mActivity, "分享需要先登录", UrlConstants.LOGIN_REQUEST_CODE);
            return;
        }
        if (showReconnectTipIfNeeded()) {
            return;
        }
        shareDialog = SocialShareDialog.newInstance(shareEntity);
        shareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
        shareDialog.setOnShareListener(new SocialShareDialog.OnShareListener() {
            @Override
            public void onShare() {
                chatSocket.sendStatistic(WebSocketClient.STAT_SHARE);
            }
        });
        shareDialog.setOnDismissListener(new DialogDismissListener());
    }
}
