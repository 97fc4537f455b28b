package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.stats.EventReporter;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.listener.ConversationViewClickListener;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveTicket;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnTicketProgress;
import com.lormedex.feizao.live.model.OnTicketStatus;
import com.lormedex.feizao.live.model.http.WelfareBox;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.rongcloud.act.RongCloudConversationFragment;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.ui.ShadowGradientTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * 直播基类
 */
@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {

    public static final int ACTIVITY_REQUEST_CODE = 4627;
    protected static final int requestCode = 528;
    protected WebSocketClient backupWebSocketClient;
    // 动画
    protected Animation dialogOutAnim, dialogInAnim, fadeInAnimation, fadeInAnimation2;
    protected ChatController chatController;
    // 用户API
    protected UserApi userApi;

    //操作按钮
    protected Button shareButton, chatButton, actionButton, actionButton2, followButton;

    protected RelativeLayout contentLayout;
    protected TextView statusText;

    protected boolean audienceListForbidden;
    protected AlertDialog alertDialog;

    protected int layoutMode;
    protected ChatMessageListener chatListener;
    /** 主播的mid */
    protected String anchorMid;

    protected Map<String, String> paramsMap;
    protected WebSocketClient chatSocket;

    protected FrameLayout contentFrame;
    public int roomType;

    private Timer heartbeatTimer;
    private boolean chatConnected;
    private GiftPanelView giftPanel;
    private FragmentManager fragmentManager;
    protected RongCloudLiveConversationListFragment conversationFragment;
    private FrameLayout conversationContainer;
    private List<OnSendMsgBean> pendingMessages;
    private int chatMessageCount;
    private EditText chatInput;
    private ConversationViewClickListener conversationClickListener;

    private LiveWelfareLayout welfareLayout;//福利布局
    private LiveDriverLayout driverLayout;
    private RelativeLayout driverEntryLayout;
    private TextView driverUnreadText;
    private boolean driverClosed;
    private LiveFullWebViewDialog tempWebDialog;

    public static class EmptyHolder {}

    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The view tag must be a JSONObject; any other tag throws and is caught here.
                JSONObject tag = (JSONObject)v.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Turning the barrage switch on deselects the barrage icon.
                if (barrageIcon.isSelected()) {
                    barrageIcon.setSelected(false);
                }
                //开启弹幕
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The hint changes only while the send type is "0". The cancel button resets the send
            // type to "0" before setting the hint.
            if ("0".equals(barrageState.getSendType())) {
                if (isChecked) {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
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

    public void refreshAccountBalance(OnAccountChange onAccountChange) {
        com.c.a.j.e("onAccountChange");
        // Only a change for the current user updates the balance. An event with a null uid is
        // ignored.
        if (onAccountChange.uid != null
                && onAccountChange.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(onAccountChange.coin);
            giftPanel.setBalance(onAccountChange.coin);
        }
    }

    /**
     * The new balance is applied without checking which user it belongs to.
     */
    public void updateCoinBalance(String coinBalance) {
        UserInfoConfig.getInstance().updateCoin(coinBalance);
        giftPanel.setBalance(coinBalance);
    }

    public void queueMessages(List<OnSendMsgBean> msg) {
        pendingMessages = msg;
        flushPendingMessages();
    }

    public void flushPendingMessages() {
        // Queued messages are sent only once chatMessageCount is exactly 3; before that they stay
        // in pendingMessages. queueMessages replaces the whole pending list rather than appending
        // to it, so an earlier unsent batch is dropped. The list is cleared after sending so a
        // later call does not replay it.
        if (chatMessageCount == 3) {
            if (pendingMessages != null && pendingMessages.size() != 0) {
                for (OnSendMsgBean onSendMsgBean : pendingMessages) {
                    onSendMsg(onSendMsgBean);
                }
                pendingMessages = null;
            }
        }
    }

    private class HideAnimationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideChatKeyboard();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The out animation still plays after the view turns INVISIBLE, because a
                    // parent keeps drawing a child that has an animation attached. Push
                    // notifications are enabled again once the panel is hidden.
                    conversationLayout.startAnimation(dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100);
        }
    }

    private void bindDriverClicks() {
        // Driver click handlers are bound only when anchor_private is false.
        if (!Utils.strBool(paramsMap.get("anchor_private"))) {
            driverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().onEvent("ClickBroadcastRoom_DriverArea");
                    driverLayout.setLargeUnreadVisible(false);
                    driverUnreadText.setVisibility(View.GONE);
                    openLiveWebDialog();
                }
            });
            driverEntryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driverLayout.setLargeUnreadVisible(false);
                    driverUnreadText.setVisibility(View.GONE);
                    EventReporter.getInstance().onEvent("ClickBroadcastRoom_DriverButton");
                    openLiveWebDialog();
                }
            });
        }

    }

    public void refreshDriverTicket(LiveTicket liveTicket) {
        if (liveTicket != null) {
            // Closing the layout sets driverClosed. From then on, progress and status updates no
            // longer touch driverLayout.
            driverLayout.setOnCloseDriverLayoutListener(() -> {
                driverClosed = true;
                driverUnreadText.setVisibility(driverLayout.hasNewResult()?View.VISIBLE:View.GONE);
                driverLayout.setVisibility(View.GONE);
                driverEntryLayout.setVisibility(View.VISIBLE);
            });
            //可在回调里面处理小的驾照按钮
            driverLayout.setAnimatorAdapter(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    driverUnreadText.setVisibility(driverLayout.hasNewResult()?View.VISIBLE:View.GONE);
                    driverEntryLayout.setVisibility(View.VISIBLE);
                    driverLayout.setVisibility(View.GONE);
                }
            });

            // The ticket id becomes null when there is no entrance.
            driverLayout.setTicketId(liveTicket.getEntrance() == null?null:liveTicket.getEntrance().getTicketId());
            if (liveTicket.getIcon() != null) {
                driverLayout.setData(liveTicket);
                // When the icon is shown, the large layout replaces the small entry and the
                // entrance flags below are not read.
                if (liveTicket.getIcon().getShow()) {
                    driverLayout.setVisibility(View.VISIBLE);
                    driverEntryLayout.setVisibility(View.GONE);
                    LiveTicket.Entrance entrance = liveTicket.getEntrance();
                    boolean newResult = entrance != null && entrance.getNewResult();
                    driverLayout.setLargeUnreadVisible(newResult);
                    return;
                } else {
                    driverLayout.setVisibility(View.GONE);
                }
            }
            LiveTicket.Entrance entrance = liveTicket.getEntrance();
            if (entrance != null && entrance.getShow()) {
                driverEntryLayout.setVisibility(View.VISIBLE);
                driverUnreadText.setVisibility(entrance.getNewResult() ? View.VISIBLE : View.GONE);
            } else {
                driverEntryLayout.setVisibility(View.GONE);
            }
        }
    }

    private void openLiveWebDialog() {
        // Repeated fast taps and taps with no network do not open the dialog.
        if (!Utils.isFastDoubleClick()) {
            if (!NetworkUtils.isNetworkAvailable(CoreUtils.getContext())) {
                CoreUtils.showToast(R.string.net_err_not_force);
            } else {
                String DRIVER_URL = PrefKeys.buildUrl(PrefKeys.DRIVER_URL);
                String url = DRIVER_URL;
                // The ticket id is added as a query parameter only when one is set.
                if (driverLayout.hasTicketId()) {
                    url = DRIVER_URL + "?ticketId=" + driverLayout.getTicketId();
                }
                tempWebDialog = LiveFullWebViewDialog.newInstance(url, 5);
                tempWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                tempWebDialog.setWebViewCallback(new JsBridgeCallback());
            }
        }
    }

    public void updateTicketProgress(OnTicketProgress ticketProgress) {
       if (!driverClosed) {
           driverLayout.updateProgress(ticketProgress);
       }
    }

    public void handleTicketStatus(OnTicketStatus ticketStatus) {
        // Status 1 starts the countdown. Status 2 finishes the progress and refreshes the ticket.
        // Status 3 resets the progress to 0 and refreshes only an open dialog. Status 4 only
        // refreshes. Any other status is ignored. After the driver layout is closed, only the web
        // refresh still happens.
        switch (ticketStatus.getStatus()) {
            case 1:
                if (!driverClosed) {
                    driverLayout.setLargeUnreadVisible(driverUnreadText.getVisibility() == View.VISIBLE);
                    driverLayout.prepareProgress();
                    driverEntryLayout.setVisibility(View.GONE);
                    driverLayout.setVisibility(View.VISIBLE);
                    driverLayout.startCountdown(ticketStatus.getTime());
                }
                break;
            case 2:
                if (!driverClosed) {
                    driverLayout.finishProgress();
                }
                refreshTicketWeb(ticketStatus);
                break;
            case 3:
                if (!driverClosed) {
                    driverLayout.setProgress(0);
                    driverLayout.finishProgress();
                }
                if (tempWebDialog != null && tempWebDialog.isShown()) {
                    tempWebDialog.callJavascript("javascript:onRefreshTicket('" + ticketStatus.getTicketId() + "')");
                }
                break;
            case 4:
                refreshTicketWeb(ticketStatus);
                break;
        }
    }

    /**
     * When the dialog is not showing, the new ticket id is stored and the unread marks are set, so
     * the next openLiveWebDialog call adds ?ticketId= to the url.
     */
    private void refreshTicketWeb(OnTicketStatus ticketStatus) {
        if (tempWebDialog != null && tempWebDialog.isShown()) {
            tempWebDialog.callJavascript("javascript:onRefreshTicket('" + ticketStatus.getTicketId() + "')");
        } else {
            driverUnreadText.setVisibility(View.VISIBLE);
            driverLayout.setLargeUnreadVisible(true);
            driverLayout.setTicketId(ticketStatus.getTicketId());
        }
    }

    public void refreshWelfareLayout(){
        welfareLayout.refresh();
    }

    private void bindWelfareEntry() {
        LiveWelfareLayout.WebConfig webConfig = welfareLayout.getWebConfig();
        // The background entry is bound only when the welfare layout has a web config.
        if (webConfig != null) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setOnClickListener(v -> {
                showHalfWebViewDialog(webConfig.getUrl(), 2);
            });
        }
    }

    private void bindWelfareClick() {
        welfareLayout.setOnWelfareClickListener((url, dialogHeight) -> showHalfWebViewDialog(url, dialogHeight));
    }

    private void hideChatKeyboard() {
        cn.dreamtobe.kpswitch.b.c.b(chatInput);
    }

    private void showConversationList() {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        // The fragment is built and committed only on the first call. A later call finds the field
        // already set and commits nothing.
        if (conversationFragment == null) {

            conversationFragment = new RongCloudLiveConversationListFragment();
            conversationFragment.setmViewOnClickListener(conversationClickListener);

            conversationFragment.setEmotionBroadListener(new RongCloudConversationFragment.EmotionBroadListener() {
                @Override
                public void onBoardExpanded(int i) {
                    Logger.d(TAG, "onBoardExpanded i:" + i);

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();

                    // Each expand adds its offset to the current height, so repeated expands add
                    // up. Only onBoardCollapsed resets the height: to 213dp in layout mode 0, and
                    // to the dimension resource otherwise.
                    param.height += i;
                    conversationContainer.setLayoutParams(param);
                }

                @Override
                public void onBoardCollapsed() {
                    Logger.d(TAG, "onBoardCollapsed");

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();

                    if (layoutMode == 0) {
                        param.height = Utils.dip2px(mActivity, 213);
                    } else {
                        param.height = (int) mActivity.getResources().getDimension(R.dimen.live_conversation_layout_heigth);
                    }
                    conversationContainer.setLayoutParams(param);
                }
            });

            if (conversationFragment.isAdded()) {
                // commitAllowingStateLoss does not throw after onSaveInstanceState. A commit made
                // then may be lost if the activity is restored.
                trx.show(conversationFragment).commitAllowingStateLoss();
            } else {
                trx.add(R.id.live_conversation_main, conversationFragment).commitAllowingStateLoss();
            }
        }
    }

    private void bindGiftEffectView(View giftEffectView) {
        GiftEffectViewHolder giftEffectViewHolder = new GiftEffectViewHolder();
        giftEffectViewHolder.tvNickname = (TextView) giftEffectView.findViewById(R.id.tv_nickname);
        giftEffectViewHolder.tvGiftName = (TextView) giftEffectView.findViewById(R.id.tv_gift_name);
        giftEffectViewHolder.tvGroupGiftNum = (TextView) giftEffectView.findViewById(R.id.tv_group_gift_num);
        giftEffectViewHolder.tvGiftGroupCount = (ShadowGradientTextView) giftEffectView.findViewById(R.id.tv_gift_group_count);
        giftEffectViewHolder.ivAvatar = (ImageView) giftEffectView.findViewById(R.id.iv_avatar);
        giftEffectViewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
                // The avatar must carry two String tags: tag_first holds the message and
                // tag_second holds the member id.
                chatListener.onChatMessage((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second));
            }
        });
        giftEffectViewHolder.ivGiftIcon = (ImageView) giftEffectView.findViewById(R.id.iv_gift_icon);
        giftEffectViewHolder.background = giftEffectView.findViewById(R.id.rl_bg_gift);
        giftEffectViewHolder.tvContinue = giftEffectView.findViewById(R.id.tv_continue);
        giftEffectViewHolder.bgHighLight = giftEffectView.findViewById(R.id.bg_high_light);
        giftEffectViewHolder.starsImg = (LottieAnimationView) giftEffectView.findViewById(R.id.iv_stars);
        giftEffectViewHolder.ivActivityIcon = giftEffectView.findViewById(R.id.iv_activity_icon);
        giftEffectViewHolder.content = giftEffectView;
        // The holder is stored as the view tag, so later code can reach the child views without
        // looking them up again.
        giftEffectView.setTag(giftEffectViewHolder);
    }

    private void initGiftEffectData() {
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            // Each effect slot gets the id i + 4353, so slot 0 is 4353 and slot 2 is 4355. There
            // is one entry per effect layout.
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }

    private void hideView(View view) {
        // The animation is cleared first so that a running animation does not keep drawing a view
        // that is meant to be invisible.
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    protected void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    private void removeAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction trx = fragmentManager.beginTransaction();
        // This removes every fragment the support manager holds, including any dialog fragments
        // that are showing.
        for (int i = 0; i < fragments.size(); i++) {
            trx.remove(fragments.get(i));
        }
        trx.commitAllowingStateLoss();
    }


    // region WebSocket

    /**
     * 开始连接服务器web socket
     */
    protected void startWebSocket() {
        Logger.log(TAG, "startWebSocket ---------- ", true);
        // stopWebSocket sets both flags to true. Here they are set back to false before either
        // socket connects.
        chatConnected = false;
        flowerConnected = false;

        chatSocket.connect(buildMsgUrl());
        backupWebSocketClient.connect(buildFlowerUrl());

        // 定时 180s发送一次 keep-alive性质的心跳
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    chatSocket.sendHeartbeat();
                    backupWebSocketClient.sendHeartbeat();
                }
            }, 180000, 180000);
        }
    }

    /**
     * 中止连接服务器web socket
     */
    protected void stopWebSocket() {
        Logger.log(TAG, "stopWebSocket ---------- ", true);
        chatConnected = true;
        flowerConnected = true;
        chatSocket.close();
        backupWebSocketClient.close();
        if (heartbeatTimer != null) heartbeatTimer.cancel();
    }
    // endregion

    public void initRoomData() {
        if (roomInfo != null) {
            updateGiftNumbers(roomInfo.giftSendItem);
            Logger.d(TAG, "initRoomData ------- " + roomInfo.toString());
            // 获取管理员id列表
            adminIds = roomInfo.adminUids;
            // The online count is added to the current viewerCount rather than replacing it.
            viewerCount += roomInfo.onlineNum;
            initAnchorInfo();
            loadGuardList();
            // 启动socket连接
            startWebSocket();
            giftPanel.bind(roomInfo, null, chatSocket);
            giftPanel.loadGifts();
            initShareEntity();
            sendScheduledMessages();
            anchorMid = roomInfo.moderator.id;
            chatController.setAnchorId(anchorMid);
            chatController.requestData();
            chatController.requestRoomData(roomInfo.id);
            // Public room data is requested only for rooms that are not private.
            if (!Utils.strBool(paramsMap.get("anchor_private"))) {
                chatController.requestPublicRoomData(roomInfo.id);
            }
            liveBoxLayout.setAnchorAndRoomId(anchorMid, roomInfo.id);
            liveBoxLayout.setOnGetBoxPackageGiftListener(() -> {
                giftPanel.refreshPackageGifts();
            });

            // The barrage is visible only when onlineNumber equals "s".
            setBarrageVisible("s".equals(roomInfo.onlineNumber));
            initActivityLayout();
            //开始一元成为广丝计时任务
            scheduleFansTask();
            bindWelfareClick();
            bindDriverClicks();
            bindWelfareEntry();
        }
    }

    private void scheduleFansTask() {
        // The task is never scheduled in LiveCameraStreamActivity or in private rooms. It is also
        // not scheduled when the user already has fans status or when the room does not show it.
        if (!(this instanceof LiveCameraStreamActivity) && !Utils.strBool(paramsMap.get("anchor_private"))
                && !roomInfo.hasFans && roomInfo.showFans) {
            // beginnerDeadline is compared in seconds. The task is scheduled while the deadline is
            // still ahead or equal to the current second.
            if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000 >= 0) {
                if (oneYuanFansTask == null) {
                    oneYuanFansTask = new OneYuanFansTask();
                }
                // fansTime is in seconds; for example, 30 becomes a 30000 ms delay. The same task
                // instance is reused across calls.
                mHandler.postDelayed(oneYuanFansTask, roomInfo.fansTime * 1000);
            }
        }
    }

    public void showWelfareBox(WelfareBox welfareBox) {
        // The welfare box is never shown in LiveCameraStreamActivity, and a null box is ignored.
        if (this instanceof LiveCameraStreamActivity || welfareBox == null) {
            return;
        }
        if (welfareBox.show) {
            welfareBoxLayout.setOnClickListener(v -> {
                if (!Utils.isFastDoubleClick()) {
                    if (!NetworkUtils.isNetworkAvailable(CoreUtils.getContext())) {
                        CoreUtils.showToast(R.string.net_err_not_force);
                    } else {
                        EventReporter.getInstance().onEvent("ClickBroadcastRoom_LuckyTreasureBoxButton");
                        showSecondaryFullDialog(PrefKeys.buildUrl(welfareBox.url));
                    }
                }
            });
            // The entrance animation plays only the first time. The flag is stored before the
            // animation runs, so later calls show the layout directly.
            if (UserInfoConfig.getInstance().isShowWelfareBoxAnim) {
                welfareBoxLayout.setVisibility(View.VISIBLE);
            } else {
                mHandler.postDelayed(() -> {
                    UserInfoConfig.getInstance().updateIsShowWelfareBoxAnim(true);
                    OnPlayAnimationBean androidEffect1 = new OnPlayAnimationBean();
                    androidEffect1.androidEffect = welfareBox.androidEffect1;
                    androidEffect1.isWelfareBox = true;
                    playAnimation(androidEffect1);
                }, welfareBox.timeWait * 1000);
            }
        }
    }

    /**
     * 是否有指定数量的定向礼物数量项
     */
    private boolean isTargetGiftNum(int count) {
        if (roomInfo != null && roomInfo.giftSendItem != null) {
            for (LiveGiftNum giftNum : roomInfo.giftSendItem) {
                try {
                    // An entry matches only if targetPid is set, is not "0", and num parses to
                    // count; for example, num "10" matches count 10. An entry whose num cannot be
                    // parsed is skipped and does not end the search.
                    if (giftNum.targetPid != null && !giftNum.targetPid.equals("0") && Integer.parseInt(giftNum.num) == count) {
                        return true;
                    }
                } catch (Exception e) {
                    // 数量无法解析时跳过该项
                }
            }
            return false;
        }
        return false;
    }

    public void loadHotRank() {
        liveRoomApi.getHotRank(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveHotRank>() {
                    @Override
                    public void onNext(LiveHotRank rank) {
                        updateHotRank(rank);
                    }
                });
    }

    private boolean flowerConnected;
    protected List<RelativeLayout> giftEffectLayouts;
    private List<GiftEffectViewData> giftEffectData;

    /**
     * A weak reference is used so that this listener does not keep the activity alive. Once the
     * activity is collected, callbacks do nothing.
     */
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity liveBaseActivity) {
            activityRef = new WeakReference<>(liveBaseActivity);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                activity.unreadBadge.setVisibility(count > 0? View.VISIBLE:View.GONE);
            }
        }
    }

    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String message, String memberId) {
            try {
                String memberType;
                // Member type "2" is the anchor, "3" is an admin, and "1" is anyone else. A null
                // memberId or room data ends up in the catch below.
                if (memberId.equals(roomInfo.moderator.id)) {
                    memberType = "2";//主播
                } else if (adminIds.contains(memberId)) {
                    memberType = "3";//管理
                } else {
                    memberType = "1";//普通成员
                }
                // An empty message passes null. Otherwise HTML markup is stripped before the menu
                // is built.
                if (TextUtils.isEmpty(message)) {
                    createUserMenu(null, memberType, memberId);
                } else {
                    createUserMenu(Html.fromHtml(message).toString(), memberType, memberId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
