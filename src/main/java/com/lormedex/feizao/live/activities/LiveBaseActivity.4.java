package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.TimeFormatter;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.listener.LiveEventListener;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.lormedex.feizao.ui.RippleBackground;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.MiniApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveEventListener,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {
    protected HotRankView rankView;
    private PopupWindow moreMenuPopup;
    protected static final int requestCode = 528;
    protected static int sRoomCount = 0;
    protected ChatController chatController;
    protected Animation dialogInAnim, fadeInAnimation;
    protected boolean audienceListForbidden;

    protected LiveActivityLayout activityLayout;
    protected LinearLayout linearLayout;
    protected RongCloudLiveConversationListFragment conversationFragment;
    protected RelativeLayout conversationLayout;
    protected Button actionButton2;
    protected TextView barrageTextView;
    protected ToggleButton barrageToggle;
    private ImageView likeImage;
    private ImageView barrageIcon;
    private GiftPanelView giftPanel;
    private ImageView anchorAvatar;
    private RelativeLayout bonusLayout;
    public int roomType;
    protected Map<String, String> paramsMap;
    protected ChatMessageListener chatListener;
    public static final int MSG_ROOM_CHANGED = 0x201;
    protected LiveRoomInfoBean roomInfo;
    protected UserApi userApi;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    protected String userId;

    private ImageView bonusTimesNum;//连击数量
    private ImageView bonusTimesNumBg;//连击背景
    private AnimationSet enterAnimationSet, exitAnimationSet;//首次进场动画,后续动画
    protected BlockingQueue<String> bonusTimesQueue;//连击队列
    private boolean isScrolling = false;//是否在展示连击数据
    private RelativeLayout bonusTimesLayout;

    private RippleBackground bonusCountRipple;
    private TextView bonusCountText;
    private Timer countdownTimer;
    private long refreshInterval;

    private View menuLine;
    private LinearLayout groupChatLayout;
    LinearLayout bottomBar2;
    private EditText chatInput;

    protected boolean isAnchorPrivate;
    protected AlertDialog alertDialog;
    private boolean isDialogShowing;
    private boolean audienceEnabled;
    private boolean isTicketShowing;

    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;//融云消息监听
    private SocialShareDialog shareDialog;
    private LiveHalfWebViewDialog halfWebDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null && shareDialog.c()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == UrlConstants.REQUEST_CODE_LOGIN) {
            //登录后心跳重连
            Logger.d(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            if (resultCode == 100) {
                String coin = UserInfoConfig.getInstance().coin;//余额
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.coin = coin;
                }
                giftPanel.coinTextView
                        .setText(giftPanel.coin);
                userId = UserInfoConfig.getInstance().id;
                chatSocket.connect(buildMsgUrl());
                backupWebSocketClient.connect(buildFlowerUrl());
            }
        } else if (requestCode == MSG_ROOM_CHANGED) {
            isTicketShowing = true;
            userApi.getUserInfo().as(AutoDispose
                    .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                            .Event.ON_DESTROY)))
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object returnValue) {
                            handleUserInfo((UserInfoConfig) returnValue);
                        }

                        public void handleUserInfo(UserInfoConfig userInfo) {
                            dismissDialog();
                            if (isTicketShowing) {
                                isTicketShowing = false;
                                String coin = UserInfoConfig
                                        .getInstance
                                                ().coin;
                                if (!Utils.isStrEmpty(coin)) {
                                    giftPanel.coin = coin;
                                    giftPanel.coinTextView
                                            .setText(giftPanel.coin);
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            dismissDialog();
                        }
                    });

        } else if (requestCode == 514) {
            giftPanel.coin = UserInfoConfig
                    .getInstance().coin;
            giftPanel.coinTextView.setText(giftPanel.coin);
        } else if (requestCode == 515) {
            giftPanel.refreshData();
        } else if (requestCode == 516) {
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinTextView.setText(giftPanel.coin);
            chatController.closeChat();
        } else if (requestCode == 517) {
            if (resultCode == RESULT_OK) {
                giftPanel.refreshData();
                chatController.refreshChatStatus().subscribe(new MiniApiObserver(false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_gif_user_photo:
                MobclickAgent.onEvent(FeizaoApp.appContext,
                        "clickHeadInGift");
                chatListener.onChatMessage((String) v.getTag(R.id.tag_first), (String)
                        v.getTag(R.id.tag_second));
                break;
            case R.id.live_chat://聊天
                if (roomInfo != null && roomInfo.moderator !=
                        null) {
                    chatController.openChat(roomInfo.moderator.id);
                }
                UserInfoConfig.getInstance().updateIsReadLiveChat(true);
                likeImage.setVisibility(View.GONE);
                hideBarrageInput();
                cn.dreamtobe.kpswitch.b.c.a(chatInput);
                showBroadcastHint();
                break;
            case R.id.live_conversation_message:
                if (Utils.isFastDoubleClick(dialogInAnim.getDuration())) {
                    return;
                }
                if (roomInfo == null || roomInfo.moderator == null) {
                    return;
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton");
                //融云私聊
                if (conversationFragment.getAnchorInfo() == null) {
                    conversationFragment.setAnchorInfo

                            (roomInfo.moderator);
                }
                conversationFragment.reOpenConversationList();
                conversationLayout.startAnimation
                        (dialogInAnim);
                conversationLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.live_share:
                //分享
                shareRoom();
                break;
            case R.id.playing_gifts_guard_tip_btn://守护图标点击
            case R.id.guard_arrow://守护上的箭头点击
            case R.id.guard_logo://弹出守护tips点击
                if (roomInfo == null || roomInfo.moderator == null) {
                    return;
                }
                EventReporter.getInstance().reportForRoom("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                showHalfWebViewDialog(PrefKeys.getUrl(PrefKeys.GUARD_URL)
                        + roomInfo.moderator.id, 4);
                break;
            case R.id.swipebacklayout:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickScreenToSendFlower");
                EventReporter.getInstance().report("clickScreenToSendFlower");
                requestLoginForChat();
                break;
            case R.id.playing_ranking_layout_show://排行榜点击
                MobclickAgent.onEvent(FeizaoApp.appContext, "rankingListInLiveroom");
                LiveRankActivity.start(this, roomType, paramsMap.get(""));
                break;
            case R.id.hot_rank_now_rank:
                rankView.showAtLocation(menuLine, Gravity.CENTER, 0, 0);
                loadHotRank();
                break;
            case R.id.private_user_logo:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickUserImgOfTheOnlineAudience");
                EventReporter.getInstance().report("clickUserImgOfTheOnlineAudience");
                chatListener.onChatMessage((String) v.getTag(R.id.tag_first), (String)
                        v.getTag(R.id.tag_second));
                break;
            case R.id.live_gift_rl_count_bonus_times:
                if (bonusCountRipple.isShown()) {
                    bonusCountRipple.setVisibility(View.GONE);
                    bonusLayout.setVisibility(View.GONE);
                    cancelTimer();
                }
                break;

            case R.id.live_gift_bonus_times_btn_count_time:
                startBonusCountdown();
                if (!giftPanel.isComboSending()) {
                    bonusCountRipple.setVisibility(View.GONE);
                    bonusLayout.setVisibility(View.GONE);
                    cancelTimer();
                } else {
                    bonusCountRipple.startRippleAnimation();
                }
                break;
            case R.id.live_anchor_info_layout:
                if (roomInfo == null || roomInfo.moderator ==
                        null) {
                    return;
                }
                showUserMenu(roomInfo.moderator.trueName, "2", roomInfo
                        .moderator.id, anchorAvatar);
                break;
            case R.id.live_report:
                MobclickAgent.onEvent(FeizaoApp.appContext, "reportInLiveRoom");
                LiveRoomLauncher.openWebPage(mActivity, UrlConstants.REPORT_URL, paramsMap.get(""), 0);

                break;
            case R.id.sv_danmaku://点击屏幕
                hideChatKeyboard();
                break;
            default:
                break;
        }
    }

    public void setBarrageVisible(boolean isVisible) {
        isDialogShowing = isVisible;
        if (isAnchorPrivate) {
            barrageTextView.setVisibility(View.GONE);
        } else {
            barrageTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showActivityPair(OnActivityPairInfo
                                         pairInfo) {
        activityLayout.a(pairInfo);
    }

    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String name, String userId) {
            try {
                String role;
                if (userId.equals(roomInfo
                        .moderator.id)) {
                    role = "2";
                } else if (adminIds
                        .contains(userId)) {
                    role = "3";
                } else {
                    role = "1";
                }
                if (TextUtils.isEmpty(name)) {
                    createUserMenu(null, role, userId);
                } else {
                    createUserMenu(Html.fromHtml(name).
                            toString(), role, userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSpeakingEnabled(boolean enable) {
        audienceEnabled = enable;
    }

    /**
     * 打开半屏webViewDialog
     */

    private void showHalfWebViewDialog(String url, int type) {
        boolean isCameraStream = this instanceof LiveCameraStreamActivity;
        if (halfWebDialog == null || !halfWebDialog.isDialogShowing()) {
            halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isCameraStream, type);
            halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebDialog.setJsBridge(new JsBridgeCallback());
            halfWebDialog.setOnDismissListener(new DialogDismissListener());
        }
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if ((fansTaskPending)) {
                //如果是点击弹出一元爵位，Dialog消失后，弹出提示dialog
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * 显示聊天输入栏
     */
    private void hideBarrageInput() {
        bottomBar2.setVisibility(View.INVISIBLE);
        groupChatLayout.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.GONE);
        chatInput.requestFocus();
        switchInputMode(true);
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject extraObj = (JSONObject) v.getTag();
                onBarrageHeadClick(extraObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageSwitchListener implements CompoundButton
            .OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean
                isChecked) {
            if (isChecked) {//打开弹幕,关闭图标
                if (barrageIcon.isSelected()) {
                    barrageIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext,
                        "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext,
                        "clickCloseBarrage");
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

    private void showBroadcastHint() {
        String isPrivate = paramsMap.get("anchor_private");
        if (Utils.strBool(isPrivate)) return;
        if (UserInfoConfig.getInstance().isShowUseBroadcast) return;
        moreMenuPopup = new PopupWindow();
        moreMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(CoreUtils.getContext(), R.layout.dialog_broadcast_hint, null);
        moreMenuPopup.setContentView(view);
        moreMenuPopup.showAsDropDown(barrageIcon, -CoreUtils.dpToPx(50), -CoreUtils.dpToPx(80));
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        mHandler.postDelayed(() -> {
            if (moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
        }, 5000);
    }

    private class HideAnimationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideChatKeyboard();
            LiveBaseActivity.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationLayout.startAnimation
                            (dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100);
        }
    }

    private void openPrivateConversation(String uid, String nickName) {
        RongConversationModel model = new RongConversationModel();
        model.setInLiveRoom(true);
        model.setConversationTargetId(uid);
        model.setConversationType(Conversation.ConversationType.PRIVATE);
        model.setUIConversationTitle(nickName);
        conversationLayout.setVisibility(View.VISIBLE);
        conversationFragment.openConversation(model);
    }

    private void showNextBonusTimes() {
        if (!isScrolling) {
            String times = bonusTimesQueue.poll();
            if (TextUtils.isEmpty(times)) {
                bonusTimesQueue.clear();
            } else {
                isScrolling = true;
                int bitmapResId = Utils.getFiledDrawable("ic_icon_bonus_times_", times);
                bonusTimesNum.setBackgroundResource(bitmapResId);
                Animation animation = enterAnimationSet.getAnimations().get(enterAnimationSet
                        .getAnimations().size() - 1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        exitAnimationSet.getAnimations().get(0).setRepeatCount(Animation.INFINITE);
                        bonusTimesNumBg.setVisibility(View.VISIBLE);
                        bonusTimesNumBg.startAnimation(exitAnimationSet);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bonusTimesNum.clearAnimation();
                        bonusTimesNumBg.clearAnimation();
                        bonusTimesNum.setVisibility(View.GONE);
                        bonusTimesNumBg.setVisibility(View.GONE);
                        bonusTimesLayout.setVisibility(View.GONE);
                        isScrolling = false;
                        showNextBonusTimes();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                bonusTimesLayout.setVisibility(View.VISIBLE);
                bonusTimesNum.setVisibility(View.VISIBLE);
                bonusTimesNum.startAnimation(enterAnimationSet);
            }
        }
    }

    public static class EmptyHolder {
    }

    private void startBonusCountdown() {
        cancelTimer();
        refreshInterval = 5 * 1000;
        countdownTimer = new Timer();
        bonusCountText.setText(TimeFormatter.formatMillis(refreshInterval, 0, ""));
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshInterval -= 10;
                        bonusCountText.setText(TimeFormatter.formatMillis(refreshInterval, 0, ""));
                        if (refreshInterval <= 0) {
                            bonusCountRipple.setVisibility(View.GONE);
                            bonusLayout.setVisibility(View.GONE);
                            cancelTimer();
                        }
                    }
                });
            }
        }, 10, 10);
    }

    @Override
    public boolean onScreenTouch(MotionEvent event) {
        requestLoginForChat();
        return false;
    }

    @Override
    public boolean onSlide(float ratio) {
        return false;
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

    protected static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    protected Bitmap loadScaledBitmap(Resources res, int resId) {
        final TypedValue value = new TypedValue();
        res.openRawResource(resId, value);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, opts);
    }
}
