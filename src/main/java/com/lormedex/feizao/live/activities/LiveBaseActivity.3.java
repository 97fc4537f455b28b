package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.tracker.ActivityTracker;
import com.lormedex.feizao.config.AppLocalConfig;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.library.log.LogUtil;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.control.ChatController;
import com.lormedex.feizao.live.control.callback.LiveEventListener;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.utils.RongCloudHelper;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.voicechat.helper.VoiceChatFreezeHelper;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import tv.zenlemex.core.util.CoreUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {
    // ======================
    protected static final String LIVE_SOURCE_ID = "17";

    public static final int MSG_ROOM_CHANGED = 513;

    public static final int MSG_ROOM_UPDATED = 516;

    public static final int ACTIVITY_REQUEST_CODE = 4627;

    protected static final int requestCode = 528;

    // =========================
    protected UserApi userApi;
    protected LiveRoomApi liveManager;

    // ========================
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    protected ChatController chatController;

    // =========================

    protected LinearLayout chatContainer;
    protected RelativeLayout conversationLayout;
    protected RongCloudLiveConversationListFragment conversationFragment;

    // =========================
    protected ImageView bgImage;
    protected android.widget.TextView roomTitleText;
    protected Button actionButton;

    protected DanmuBase.DanmakuManager broadcastDanmuController;

    protected HotRankView rankView;

    // ========================
    private ImageView likeImage;

    private ImageView giftUnreadIcon;

    private android.widget.TextView nicknameText;
    private GiftPanelView giftPanel;

    /** 底部弹层滑入滑出动画 */
    protected Animation dialogOutAnim, dialogInAnim;

    protected Animation fadeInAnimation, fadeInAnimation2;

    private AnimationSet enterAnimationSet, exitAnimationSet;
    // 主播的粉丝勋章信息
    private FansMedalListBean anchorMedal;

    /** 软键盘面板布局 */
    private KPSwitchPanelLinearLayout keyboardPanel;

    /**
     * If either flag is set, back press closes the emoji panel before anything else.
     */
    private boolean emojiPanelOpen;

    private boolean emojiShowing;

    // ==========================
    protected Map<String, String> paramsMap;

    protected String userId;

    /** 记录房间信息 */
    protected LiveRoomInfoBean roomInfo;

    /**
     * 2 makes back press send message 20481 instead of asking for exit confirmation.
     */
    protected int finishReason;

    protected boolean audienceListForbidden;

    /**
     * 0 is portrait and 1 is landscape. It is saved across recreation under "screenOrientation".
     */
    protected int layoutMode;

    private boolean gifEffectPlaying;

    // 私密房间
    protected boolean isAnchorPrivate;

    public static class Marker {
    }

    /**
     * 监听融云未读消息数，更新未读提示
     */
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        /**
         * Held weakly so the listener registered with RongIM does not keep a finished activity
         * alive. Once the activity is collected, count updates are ignored.
         */
        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                LogUtil.debug("LiveBaseActivity",
                        "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                // Any positive count shows the unread marker, and zero hides it.
                activity.unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 聊天区点击用户：2-主播，3-管理员，1-普通用户
     */
    class ChatUserClickListener implements LiveChatFragment.OnChatUserClickListener {
        @Override
        public void onChatUserClick(String content, String uid) {
            // A click that fails, for example before roomInfo or its moderator is loaded, is
            // swallowed and no dialog opens.
            try {
                String role;
                // The moderator check comes first, so a moderator who is also in adminIds is
                // reported as "2".
                if (uid.equals(roomInfo.moderator.id)) {
                    role = "2";
                } else if (adminIds.contains(uid)) {
                    role = "3";
                } else {
                    role = "1";
                }
                // Empty content passes a null name. Otherwise the HTML markup is stripped to plain
                // text.
                if (TextUtils.isEmpty(content)) {
                    showUserInfoDialog(null, role, uid);
                } else {
                    showUserInfoDialog(Html.fromHtml(content).toString(), role, uid);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 弹幕开关切换
     */
    private class BarrageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                // Turning plain barrage on clears the special barrage selection, so at most one of
                // the two is active.
                if (specialDanmuButton.isSelected()) {
                    specialDanmuButton.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The hint follows the toggle only in mode "0". In other input modes the hint is left
            // as it is.
            if ("0".equals(barrageState.getMode())) {
                if (isChecked) {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class ChatItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                JSONObject tag = (JSONObject) view.getTag();
                onChatItemClick(tag);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class NormalInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Switches back to normal input and applies the same hint rule as the barrage toggle.
            barrageState.setMode("0");
            inputModeLayout.setVisibility(View.GONE);
            if (danmuToggle.isChecked()) {
                chatInput.setHint(R.string.live_input_danmu_tip);
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class ConversationCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The input panel is hidden first. The conversation layer animates out 100 ms later,
            // and notifications are re-enabled then, as on back press.
            hideInputPanel();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationLayout.startAnimation(dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongCloudHelper.getInstance().setNotifyEnabled(true);
                }
            }, 100L);
        }
    }

    // ==================基类初始化==================
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Animations and APIs are set up before initViews, and the room data before paramsMap is
        // read below.
        userApi = UserApi.getInstance();
        liveManager = LiveRoomApi.getInstance();
        LogUtil.info(TAG, "initData");

        // 构造动画
        dialogOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.actionsheet_dialog_out);
        dialogInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.actionsheet_dialog_in);

        fadeInAnimation2 = AnimationUtils.loadAnimation(mActivity, R.anim.a_slide_in_right);
        fadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a_slide_out_right);
        enterAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_gift_num_times_scale);
        exitAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.rotate_0_360_anim);

        userId = UserInfoConfig.getInstance().id;

        // 初始化View
        initViews();

        // 构造房间信息
        initRoomData();

        // paramsMap must be filled by now, either from the intent or from restored state. A null
        // map throws here, and a missing rid is shown as "null".
        String roomNum = paramsMap.get("rid");
        nicknameText.setText(String.format("房间号：%s", roomNum));


        // 资产
        if (AppLocalConfig.getInstance().isLogged) {
            String currentCoin = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(currentCoin)) {
                giftPanel.coinBalance = currentCoin;
            }

            String lowCoin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoin)) {
                giftPanel.lowCoinBalance = lowCoin;
            }
        }

        // 私密房间
        updatePrivateView(isAnchorPrivate);

        // 礼物弹层回调
        giftPanel.setListener(new GiftPanelView.GiftPanelListener() {
            @Override
            public void onDismiss() {
                hidePlayChatDialog();
            }

            @Override
            public void onRefreshGuard() {
                refreshGuardTip();
            }

            @Override
            public int getLeftMedalCount() {
                // -1 and false mean the anchor's medal info has not been loaded yet.
                return anchorMedal != null ? anchorMedal.leftMedal : -1;
            }

            @Override
            public boolean anchorHasMedal() {
                return anchorMedal != null ? anchorMedal.modHasMedal : false;
            }

            @Override
            public void onBackpackUnreadChanged(final boolean hasBackpack) {
                giftUnreadIcon.setVisibility(hasBackpack ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPanelShown() {
            }
        });
        // The like button is hidden when isReadLiveChat is set.
        boolean hideLike = UserInfoConfig.getInstance().isReadLiveChat;
        likeImage.setVisibility(hideLike ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.info(TAG, "onSaveInstanceState");
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) paramsMap);
        outState.putInt("screenOrientation", layoutMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.info(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // layoutMode is 0 for portrait and 1 for landscape, as set by the apply layout methods.
        layoutMode = savedInstanceState.getInt("screenOrientation");
        com.c.a.j.b("onRestoreInstanceState : " + layoutMode, new Object[0]);
        paramsMap = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = (LiveRoomInfoBean) savedInstanceState.getParcelable("room_info");
    }

    @Override
    public void onResume() {
        super.onResume();

        // 重新连接
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
            chatController.start();
        }

        if (!backupWebSocketClient.isConnected()) {
            backupWebSocketClient.connect();
        }

        // Cleared on every resume, so a GIF effect interrupted while paused does not block the
        // next one.
        gifEffectPlaying = false;

        // Paired with onStop, so RongCloudHelper knows when the room is in front.
        RongCloudHelper.getInstance().setActivityVisible(true);

        // 显示缓存起来的全屏弹层
        showQueuedDialogs();
    }

    /**
     * 显示全屏弹层
     */
    private void showQueuedDialogs() {
        // Each pass polls one task, so the queue shrinks while i grows. Tasks whose type is
        // neither 1 nor 2 are removed and never shown.
        for (int i = 0; i < LiveFullDialogQueue.INSTANCE.size(); i++)
        {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if(null != task)
            {
                // Type 1 opens a URL dialog, and type 2 opens the queued full-screen dialog.
                if(task.getType() == 1)
                {
                    this.showFullUrlDialog(task.getUrl());
                }
                else if(task.getType() == 2)
                {
                    this.showQueuedFullDialog(task.getUrl());
                }
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        RongCloudHelper.getInstance().setActivityVisible(false);
    }

    /**
     * Back is handled in priority order: first an open conversation layer, then the emoji panel or
     * keyboard panel, and only then leaving the room.
     */
    @Override
    public void onBackPressed() {
        // 聊天会话界面关闭
        if (conversationLayout.getVisibility() == View.VISIBLE) {
            // The fragment may consume back itself. The layer slides out and notifications are
            // re-enabled only when it does not.
            boolean backCaptured = conversationFragment.onBackPressed();
            if (!backCaptured) {
                conversationLayout.startAnimation(dialogOutAnim);
                conversationLayout.setVisibility(View.INVISIBLE);

                // 重新接受消息
                RongCloudHelper.getInstance().setNotifyEnabled(true);
            }
        } else if (emojiPanelOpen || emojiShowing) {
            // 关闭表情面板
            cn.dreamtobe.kpswitch.b.a.b(keyboardPanel);
            switchInputMode(false);
            emojiPanelOpen = false;
            emojiShowing = false;
        } else {
            // 退出房间界面
            if (2 == finishReason) {
                sendEmptyMsg(20481);
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                CoreUtils.showToast(R.string.a_playing_exit_confirm);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    private long lastBackPressTime;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityTracker.reset();

        // The new intent must carry an "anchor_rid" map that contains "rid", because both the old
        // and the new maps are dereferenced here.
        if (intent != null) {
            // Only a different rid resets the room. With the same rid, the current state is kept,
            // but the private flag is still re-read from the new extras.
            String oldRid = paramsMap.get("rid");
            paramsMap = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            isAnchorPrivate = Utils.strBool(paramsMap.get("anchor_private"));
            // 跳转到其他房间
            if (!oldRid.equals(paramsMap.get("rid"))) {
                resetRoomState();
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterNetworkReceiver();

        removeAllFragments();
        stopWebSocket();

        if (liveHelper != null && liveHelper.isShowing()) {
            liveHelper.dismiss();
        }

        danmuControllerA.release();
        broadcastDanmuController.release();

        // Pending callbacks are removed before the handler is nulled, so none run against the
        // destroyed activity. Later uses of mHandler must allow for null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        favorLayout.removeAllViews();

        dismissDialog();

        cancelTimer();
        ActivityTracker.reset();
        if (rankView != null) {
            rankView.release();
            rankView = null;
        }

        chatController.release();
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // 释放连麦通知
        VoiceChatFreezeHelper.getInstance().release();

        pkView.release();

        liveBoxLayout.release();

        chatSocket.disconnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.verbose(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.debug(TAG, "change screen full...begin");
            LogUtil.debug(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.debug(TAG, "change PORTRAIT_SREEN...begin");
            LogUtil.debug(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    /**
     * Clears all per-room state when switching rooms in place. Pending handler messages are
     * dropped and the socket is stopped first, so nothing queued for the old room reaches the new
     * one.
     */
    protected void resetRoomState() {
        roomInfo = null;
        viewerCount = 0;

        giftPanel.clearState();
        jsonMessageQueue.clear();
        gifQueue.clear();
        mHandler.removeCallbacksAndMessages(null);
        stopWebSocket();
        chatFragment.reset();

        userEntryLayout.setVisibility(View.GONE);
        danmuControllerA.clear();
        broadcastDanmuController.clear();
        contentLayout.setVisibility(View.GONE);
        for (RelativeLayout relativeLayout : giftEffectLayouts) {
            relativeLayout.clearAnimation();
            relativeLayout.setVisibility(View.GONE);
        }
        hotRankText.setVisibility(View.GONE);
        if (rankView.isShowing()) {
            rankView.dismiss();
        }
        conversationLayout.setVisibility(View.INVISIBLE);
        confirmDialog.dismiss();
        effectView.removeAllViews();
        effectView.reset();
        effectView.setVisibility(View.GONE);
        if (null != conversationFragment) {
            // 重置会话信息
            conversationFragment.setAnchorInfo(null);
        }

        // 非私密视图复原
        updatePrivateView(isAnchorPrivate);
        liveBoxLayout.reset();
        fansMedalLayout.reset();
        pkView.reset();
        activityLayout.reset();
        bgImage.setVisibility(View.GONE);
        driverEntryLayout.setVisibility(View.GONE);
        driverLayout.setVisibility(View.GONE);
        // Full-screen dialogs queued for the previous room are discarded and not shown after the
        // switch.
        LiveFullDialogQueue.INSTANCE.reset();
    }


    // =====================view=====================

    protected void updatePrivateView(boolean isAnchorPrivate) {
        if (isAnchorPrivate) { // 私密房隐藏底部按钮
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets layoutMode to 1 and moves the shared top container into the camera preview. A view can
     * have only one parent, so it is removed first; otherwise addView throws
     * IllegalStateException.
     */
    protected void applyLandscapeLayout() {
        layoutMode = 1;
        ViewGroup container = (ViewGroup) containerLayout.getParent();
        container.removeView(containerLayout);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        // Index 0 places the container beneath the preview's other children.
        cameraPreview.addView(containerLayout, 0, contentLayoutParams);
        // 聊天区布局向下移动
        RelativeLayout.LayoutParams chatContainerParam = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        // Pushes the chat area 130.66 dp down, below the relocated top container.
        chatContainerParam.topMargin = Utils.dip2px(mActivity, 130.66f);
        chatContainer.setLayoutParams(chatContainerParam);
        // 底部按钮
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
        bottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bar stretches across the bottom but stops at the gift button.
        bottomParams.addRule(RelativeLayout.LEFT_OF, R.id.live_gift_btn_layout);
        bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
        menuLine.setVisibility(View.VISIBLE);
        bottomBar2.setLayoutParams(bottomParams);
        // 用户进入栏
        RelativeLayout.LayoutParams enterParam = (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        enterParam.addRule(RelativeLayout.ABOVE, R.id.live_chat_fragment);
        enterParam.leftMargin = 0;
        userEntryLayout.setLayoutParams(enterParam);
        // 底部允许滚动的按钮组
        RelativeLayout.LayoutParams bottomScrollBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomScrollBarParams.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
        bottomScrollBarParams.leftMargin = 0;
        bottomScrollBarParams.rightMargin = 0;
        bottomBar.setLayoutParams(bottomScrollBarParams);
        // 火焰值效果栏
        RelativeLayout.LayoutParams batterParam = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        batterParam.leftMargin = 0;
        batterParam.addRule(RelativeLayout.ABOVE, R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(batterParam);
        // 连击效果栏
        effectView.setVisibility(View.GONE);
        // 自定义聊天区
        chatFragmentContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();
        layoutParams.height = (int) mActivity.getResources().getDimension(R.dimen.live_conversation_layout_heigth);
        conversationContainer.setLayoutParams(layoutParams);
        // 礼物面板
        giftPanel.refreshLayout();

        // 升级layout
        RelativeLayout.LayoutParams levelUpParam = (RelativeLayout.LayoutParams) levelUpLayout.getLayoutParams();
        levelUpParam.topMargin = Utils.dip2px(mActivity, 100);
        levelUpLayout.setScaleX(1);
        levelUpLayout.setScaleY(1);
        levelUpLayout.setLayoutParams(levelUpParam);

        // 加倍动画
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) bonusTimesLayout.getLayoutParams();
        bonusParams.topMargin = Utils.dip2px(mActivity, 130);
        bonusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists only from API 17. Older versions clear a rule by adding it with anchor
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bonusParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            bonusParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        bonusTimesLayout.setLayoutParams(bonusParams);
    }

    /**
     * Sets layoutMode to 0 and moves the top container back between the anchor info and the report
     * button.
     */
    protected void applyPortraitLayout() {
        layoutMode = 0;
        ViewGroup container = (ViewGroup) containerLayout.getParent();
        container.removeView(containerLayout);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.live_report);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.live_anchor_info_layout);

        pkLayout.addView(containerLayout, contentLayoutParams);
        // 聊天区布局向上回移
        RelativeLayout.LayoutParams chatContainerParam = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        chatContainerParam.topMargin = Utils.dip2px(mActivity, 94);
        chatContainer.setLayoutParams(chatContainerParam);
        // 底部按钮
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
        bottomParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bottomParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar2.setOrientation(LinearLayout.VERTICAL);
        menuLine.setVisibility(View.GONE);
        bottomBar2.setLayoutParams(bottomParams);

        // 清空动画礼物队列
        gifQueue.clear();
        // 用户进入栏
        RelativeLayout.LayoutParams enterParam = (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        enterParam.addRule(RelativeLayout.ABOVE, R.id.sv_danmaku);
        // The 55 dp left margin here and below leaves room for the vertical button column along
        // the left edge.
        enterParam.leftMargin = Utils.dip2px(mActivity, 55);
        userEntryLayout.setLayoutParams(enterParam);
        // 火焰值效果栏
        RelativeLayout.LayoutParams batterParam = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        batterParam.leftMargin = Utils.dip2px(mActivity, 95);
        batterParam.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
        batterEffectLayout.setLayoutParams(batterParam);
        // 底部允许滚动的按钮组
        RelativeLayout.LayoutParams bottomScrollBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomScrollBarParams.addRule(RelativeLayout.ABOVE, R.id.sv_danmaku);
        bottomScrollBarParams.leftMargin = Utils.dip2px(mActivity, 55);
        bottomScrollBarParams.rightMargin = Utils.dip2px(mActivity, 55);
        bottomBar.setLayoutParams(bottomScrollBarParams);
        // 连击效果栏
        effectView.setVisibility(View.GONE);
        // 自定义聊天区
        chatFragmentContainer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();
        layoutParams.height = Utils.dip2px(this, 231);
        conversationContainer.setLayoutParams(layoutParams);
        // 礼物面板
        giftPanel.refreshLayout();

        // 升级layout
        RelativeLayout.LayoutParams levelUpParam = (RelativeLayout.LayoutParams) levelUpLayout.getLayoutParams();
        // The level-up layer is scaled to 0.7 in portrait and back to 1 in landscape.
        levelUpLayout.setScaleX(0.7f);
        levelUpLayout.setScaleY(0.7f);
        levelUpParam.topMargin = Utils.dip2px(mActivity, 50);
        levelUpLayout.setLayoutParams(levelUpParam);

        // 加倍动画
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) bonusTimesLayout.getLayoutParams();
        bonusParams.topMargin = 0;
        // The top rule is cleared before centering, because with both rules set the view would
        // stay pinned to the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bonusParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            bonusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        bonusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bonusTimesLayout.setLayoutParams(bonusParams);

    }

}
