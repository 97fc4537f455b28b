package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.jsbridge.UrlFragmentAdapter;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.common.stats.EventReporter;
import com.lormedex.feizao.config.AppConfig;
import com.lormedex.feizao.config.AppLocalConfig;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.listener.LiveEventListener;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.MedalTipDialog;
import com.lormedex.feizao.rongcloud.remind.ChatRemindPopup;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.logging.core.LogUtils;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Shared base for live room screens. It covers the chat input with barrage and broadcast modes,
 * fans medals, the gift panel, web dialogs and the chat websocket callbacks.
 */
@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements
		View.OnClickListener,LiveEventListener,CameraPreviewRelativeView.PreviewGestureListener,
		LiveFansMedalLayout.FansMedalListener,WebSocketListener {

	protected static final int MSG_CODE_528 = 528;

	public static final int MSG_ROOM_CHANGED = 0x201;

	public static final int ACTIVITY_REQUEST_CODE = 0x1213;

	protected static final int TYPE_ONE = 1;
	protected static final int TYPE_TWO = 2;
	protected static final int TYPE_THREE = 3;

    
    private EditText chatInput;
    protected LiveActivityLayout liveActivityLayout;
    protected LinearLayout linearLayout;
    private ImageView barrageIcon;
    protected ToggleButton barrageToggle;
    protected RelativeLayout conversationLayout;
    protected LiveChatFragment chatFragment;
    private Button conversationMessageButton;//打开融云消息
    protected Button actionButton2;

    LinearLayout bottomBar2;

    private LiveDriverLayout driverLayout;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout welfareBoxLayout;
    private LiveWelfareLayout welfareLayout;
    private LiveFullWebViewDialog fullWebDialog;
    private LiveHalfWebViewDialog halfWebDialog;
    private SocialShareDialog shareDialog;
    private AlertDialog confirmDialog;
    private GameListDialog gameListDialog;
    private GiftPanelView giftPanel;
    private GameContentDialog gameContentDialog;
    private RelativeLayout dialogLayout;
    private ImageView closeImage;
    private TextView medalMsgText;
    private ImageView medalRedDot;
    private FansMedalListBean anchorMedal;
    protected Animation dialogOutAnim;
    protected Animation panelInAnim;
    protected TextView infoText;
    private int broadcastCardCount;//广播卡数量，默认是0
    private boolean broadcastCardUsed;//是否已经使用广播卡
    protected LivePKView pkView;
    private ImageView unreadBadge;
    private ImageView barrageClearButton;
    protected ImageView bgImage;
    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;
    protected ChatController chatController;
    protected String anchorMid;
    private boolean fansTaskPending;
    private OneYuanFansTask oneYuanFansTask;
    protected WebSocketClient chatSocket;
    protected Map<String, String> paramsMap;
    protected LiveRoomInfoBean roomInfo;
    protected String roomParam;
    protected boolean liveFlag;
    private BarrageInputState barrageState;
    protected List<String> adminIds;

    @Override
    public void updateFansMedal(FansMedalListBean bean) {
        anchorMedal = bean;
        fansMedalLayout.setData(bean);
        // Three states: a null or empty list means no medals, an empty currentMedal means none is
        // worn, and otherwise the worn medal image is loaded from usermodel_base plus its path.
        if (bean.list == null || bean.list.isEmpty()) {
            //无勋章
            closeImage.setImageResource(R.drawable.bg_live_medal_no_take);
            medalMsgText.setVisibility(View.VISIBLE);
            medalMsgText.setText(getString(R.string.live_fans_medal_no_have_control));
        } else if (TextUtils.isEmpty(bean.currentMedal)) {
            //未佩戴
            closeImage.setImageResource(R.drawable.bg_live_medal_no_take);
            medalMsgText.setVisibility(View.VISIBLE);
            medalMsgText.setText(getString(R.string.live_fans_medal_no_adorn_control));
        } else {
            ImageLoader.getInstance().loadImage(FeizaoApp.appContext, closeImage,
                    AppConfig.getInstance().usermodel_base + bean.currentMedal, R.drawable.bg_live_medal_no_take,
                    R.drawable.bg_live_medal_no_take);
            medalMsgText.setVisibility(View.GONE);
        }
        //是否显示红点
        if (AppConfig.getInstance().isShowMedalRed) {
            medalRedDot.setVisibility(View.VISIBLE);
        } else {
            medalRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFansMedalSelected(FansMedalBean bean, int position) {
        fansMedalLayout.updateMedal(bean, position);
        if (position == 1) {
            //对勾，佩戴勋章
            ImageLoader.getInstance().loadImage(this, closeImage,
                    AppConfig.getInstance().usermodel_base + bean.medalPic, 0,
                    R.drawable.bg_live_medal_no_take);
            medalMsgText.setVisibility(View.GONE);
        } else {
            //叉号，卸下勋章
            ImageLoader.getInstance().loadImage(this, closeImage, anchorMedal.unUseMedal, 0,
                    R.drawable.bg_live_medal_no_take);
            medalMsgText.setVisibility(View.VISIBLE);
            medalMsgText.setText(getString(R.string.live_fans_medal_no_adorn_control));
        }
    }

    @Override
    public void sendRoomAction(int action, String uid) {
        // Room actions are dropped silently until room info is loaded.
        if (roomInfo != null) {
            chatController.doRoomAction(action, uid, roomInfo.id);
        }
    }

    @Override
    public String getModeratorId() {
        // Returns null when room info is not loaded yet. moderator itself is assumed non-null.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void hideChatPanel() {
        hideChatKeyboard();
    }

    @Override
    public void showFansMedalDialog(OnBeFansBean bean) {
        LogUtils.debug("成为粉丝的websocket");
        MedalTipDialog dialog = new MedalTipDialog(this);
        dialog.setMessage(getString(R.string.live_fans_medal_get_msg, "<br>",
                "<font color = '#ff0071'>" + bean.medal + "</font>"));
        dialog.show();
        // Set after show(), so a touch outside does not close the tip. Dismissing the tip also
        // closes the full web dialog if it is showing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtils.print("dismiss 1元粉丝dialog");
                if (fullWebDialog != null && fullWebDialog.isDialogShowing()) {
                    fullWebDialog.dismiss();
                }
            }
        });
        // Marks the fans medal tip, reloads the package and shows the tip in the gift panel.
        giftPanel.setFansMedalTip(true);
        giftPanel.refreshPackage();
        giftPanel.showFansMedalTip();
        // Cancels only pending posts of the oneYuanFansTask instance, since removeCallbacks
        // matches by object identity.
        mHandler.removeCallbacks(oneYuanFansTask);
    }

    @Override
    public void showSystemMessage(OnSysMessageBean bean) {
        if (bean != null) {
            SpannableString spannableString = chatFragment.formatSystemMessage(bean.msg);
            chatFragment.appendMessage(spannableString);
        }
    }

    @Override
    public void showChatInput(String initMsg) {
        // The barrage input is hidden before filling the chat input. The keyboard opens 100 ms
        // later, once the layout has settled.
        hideBarrageInput();
        chatInput.setText(initMsg);
        postDelayed(() -> cn.dreamtobe.kpswitch.b.c.a(chatInput), 100L);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder holder) {
        stopWebSocket();
        chatController.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        if (event.started) {
            sendEmptyMsg(4357);
        } else {
            giftPanel.refreshPackage();
        }
    }


    /**
     * LiveFullDialogQueue is a shared singleton that outlives this activity. Resetting it keeps
     * queued dialogs from showing in the next room. The socket and controller are also stopped on
     * EmptyHolder, so either path may run first.
     */
    @Override
    public void finish() {
        super.finish();
        stopWebSocket();
        chatController.release();
        //关闭直播间，清理弹窗队列数据
        LiveFullDialogQueue.INSTANCE.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatRemindPopup.RemindEvent event) {
        Logger.d(TAG, "onEventMainThread ---------- EventRemindClick ------");
        onClick(conversationMessageButton);
    }

    public void openUrlWithPadding(String url, boolean isLiveFlag, int needPadding) {
        // The camera-stream flag passed on is decided by whether this activity is a
        // LiveCameraStreamActivity.
        boolean isCameraStreamActivity = this instanceof LiveCameraStreamActivity;
        UrlActivity.startWithPadding(mActivity, url, isCameraStreamActivity, needPadding);
    }

    public void openUrl(String url, boolean isLiveFlag) {
        boolean isCameraStreamActivity = this instanceof LiveCameraStreamActivity;
        UrlActivity.start(mActivity, url, isCameraStreamActivity);
    }

    /**
     * Field-less event. Receiving it stops the websocket and releases the chat controller without
     * finishing the activity.
     */
    public static class EmptyHolder {
    }

    /**
     * Holds the activity weakly so the Rong listener does not keep a finished activity alive. A
     * cleared reference drops the callback.
     */
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                //0则不显示
                activity.unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String message, String uid) {
            // Role is "2" for the room moderator, "3" for a uid in adminIds and "1" otherwise. A
            // null roomInfo, moderator, adminIds or uid throws and is caught, so no menu opens.
            // Html.fromHtml turns the message into plain text for the menu.
            try {
                String role;
                if (uid.equals(roomInfo.moderator.id)) {
                    role = "2";
                } else if (adminIds.contains(uid)) {
                    role = "3";
                } else {
                    role = "1";
                }
                if (TextUtils.isEmpty(message)) {
                    createUserMenu(null, role, uid);
                } else {
                    createUserMenu(Html.fromHtml(message).toString(), role, uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pkView.onGiftButtonClick();
            MobclickAgent.onEvent(FeizaoApp.appContext, "ClickPresentButton");
            EventReporter.getInstance().onEventWithValue("CilckGiftButtonOfBroadcastRoom", paramsMap.get("rid"));
            if (roomInfo != null) {
                // A second tap while the confirm dialog is showing and dialogLayout is visible
                // only dismisses it. confirmDialog is dereferenced without a null check here. Each
                // open re-reads the coin balance from UserInfoConfig.
                if (confirmDialog.isShowing() && dialogLayout.getVisibility() == View.VISIBLE) {
                    confirmDialog.dismiss();
                } else {
                    showGiftDialog();
                    bottomBar2.setVisibility(View.INVISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    giftPanel.coinBalance = UserInfoConfig.getInstance().coin;
                    giftPanel.balanceText.setText(giftPanel.coinBalance);
                }
            }
        }
    }

    private class ChatModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            boolean isSelected = barrageIcon.isSelected();
            if (isSelected) {
                //取消广播模式
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                //弹幕按钮关闭
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                //启动广播模式
                barrageState.setSendType("0");
                barrageClearButton.setVisibility(View.GONE);
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string
                            .chat_tips_without_broadcast_card, broadcastCardCount));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            //切换广播模式
            barrageIcon.setSelected(!isSelected);
        }
    }

    private class BarrageSwitchListener implements CompoundButton
            .OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                if (barrageIcon.isSelected()) {
                    //自动关闭广播模式
                    barrageIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            String sendType = barrageState.getSendType();
            // Only send type "0" gets its hint swapped here. Any other send type keeps the hint it
            // already has.
            if ("0".equals(sendType)) {
                //普通的弹幕直接改提示语
                if (b) {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    /**
     * Holds the send type, "0" by default, and sends the typed text when clicked. Login is checked
     * before anything else.
     */
    private class BarrageInputState implements View.OnClickListener {

        //默认是普通模式
        private static final String DEFAULT_SEND_TYPE = "0";
        private String sendType = DEFAULT_SEND_TYPE;

        private void setSendType(String sendType) {
            this.sendType = sendType;
        }

        private String getSendType() {
            return sendType;
        }

        @Override
        public void onClick(View view) {
            //验证登录
            if (!AppLocalConfig.getInstance().isLogged) {
                Utils.requestLoginOrRegister(mActivity, "在公聊大厅发言需要登录，请登录", UrlConstants.LOGIN_CHAT);
                return;
            }
            if (isSendBlocked()) {
                return ;
            }
            EventReporter.getInstance().onEvent("clickSendButtonOfFreeMessageInChatPanelOfLivingRoom");
            String msg = chatInput.getText().toString();
            //弹幕开关打开时发送弹幕
            if (barrageToggle.isChecked()) {
                chatSocket.sendBarrage(sendType, msg);
                if (roomInfo != null) {
                    EventReporter.getInstance().onEventWithValue("SendBulletMessageInBroadcastRoom", roomInfo.id);
                }
            } else if (barrageIcon.isSelected()) {
                //记录发送广播时是否有广播卡
                broadcastCardUsed = getBroadcastCardCount() > 0;
                chatSocket.sendBroadcast(msg);
                if (roomInfo != null && roomInfo.id != null) {
                    EventReporter.getInstance().onEventWithValue("SendBroadcastInBroadcastRoom", roomInfo.id);
                }
            } else {
                //普通的弹幕
                if (roomInfo != null && roomInfo.id != null) {
                    EventReporter.getInstance().onEventWithValue("SendMessageInBroadcastRoom", roomInfo.id);
                }
                chatSocket.sendChat(sendType, msg, false);
            }
            // The input is cleared only after a send. The login and isSendBlocked early returns
            // keep the typed text.
            chatInput.setText("");
        }
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // The tag must be a JSONObject. Any other tag, or a failure in onBarrageHeadClick,
                // is caught and the click does nothing.
                JSONObject joTag = (JSONObject) view.getTag();
                onBarrageHeadClick(joTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns to send type "0" and restores the hint that matches the barrage toggle.
     */
    private class BarrageCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            barrageState.setSendType("0");
            barrageClearButton.setVisibility(View.GONE);
            //重设提示语
            if (barrageToggle.isChecked()) {
                chatInput.setHint(R.string.live_input_danmu_tip);
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class CloseConversationListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideChatKeyboard();
            //收起键盘后再隐藏会话界面
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationLayout.startAnimation(dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setChatClosed(true);
                }
            }, 100L);
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // Only ACTION_UP hides the keyboard. On Android P and later the input mode is also
            // switched off. Returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideChatKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    switchInputMode(false);
                }
            }
            return false;
        }
    }

    private class JsBridgeCallback extends UrlFragmentAdapter {

        JsBridgeCallback() {
        }

        @Override
        public void onTicketQuerySuccess() {
            LogUtils.debug("查询成功，清空ticketId");
            // "0" is written as the ticket id once the query has succeeded.
            driverLayout.setTicketId("0");
        }

        @Override
        public void onGiftCountChanged(int count) {
            giftPanel.updateCount(count);
        }

        @Override
        public void onRefreshPackage() {
            LogUtils.debug("直播间准备刷新背包了");
            giftPanel.refreshPackage();
        }

        @Override
        public void onBalanceChanged(@NotNull String balance) {
            giftPanel.setBalance(balance);
        }

        @Override
        public void onCloseDialogs(boolean isLive) {
            if (gameListDialog != null) {
                gameListDialog.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (conversationLayout.isShown()) {
                conversationLayout.setVisibility(View.INVISIBLE);
            }
            hideChatKeyboard();
        }

        @Override
        public void onWelfareStateChanged(int participationState) {
            // State 2 refreshes the package, updates the welfare layout and hides bgImage. State 3
            // hides the whole welfare box. Any other value is ignored.
            if (participationState == 2) {
                onRefreshPackage();
                welfareLayout.setParticipationState(participationState);
                bgImage.setVisibility(View.GONE);
            } else if (participationState == 3) {
                welfareBoxLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the one-yuan fans page only when no half web, game detail or share dialog is up.
     * Otherwise it sets fansTaskPending, and DialogDismissListener posts a fresh task on the next
     * dismiss. When it does run, it first closes the game list, the confirm dialog and the
     * conversation layout. Then it opens the full-screen page with anchorMid appended to the URL.
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            if (halfWebDialog != null && halfWebDialog.isDialogShowing()) {
                //下次dismiss时再执行
                fansTaskPending = true;
            } else if (gameContentDialog != null && gameContentDialog.isDialogShowing()) {
                //游戏详情
                fansTaskPending = true;
            } else if (shareDialog != null && shareDialog.isDialogShowing()) {
                //分享
                fansTaskPending = true;
            } else {
                fansTaskPending = false;
                //清除之前的界面
                //游戏列表
                if (gameListDialog != null && gameListDialog.isDialogShowing()) {
                    gameListDialog.dismiss();
                }
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                if (conversationLayout.isShown()) {
                    conversationLayout.setVisibility(View.INVISIBLE);
                }
                showFullUrlDialog(PrefKeys.getUrl(PrefKeys.ONE_YUAN_FANS) + anchorMid);
            }
        }
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Posting rather than calling run() directly defers the retry until this dismiss
            // callback has returned. Each retry is a new instance, so
            // removeCallbacks(oneYuanFansTask) does not cancel it.
            if (fansTaskPending) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }
}
