/*
 * Runs the shared screen of a live room. It finds the layout's views, hosts a chat fragment and a
 * private-conversation fragment, and drives ordinary and broadcast danmaku, the gift panel dialog,
 * guards, PK, the driver ticket, the welfare box and web dialogs. Two WebSocketClient connections,
 * chat and flower, report events through the listener methods near the end of the class. Those
 * methods post Handler messages, and handleMessage makes the UI changes on the handler, drawing
 * from queues for gift SVGA effects, entry and mount effects, level-up banners and bonus counts.
 * Setup needs initMembers before initWidgets and setEventsListeners, and needs roomInfo and
 * paramsMap before initRoomData does any work.
 */
package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import androidx.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.feizao.ui.dialog.UserActionDialog;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.AppPackageInfo;
import com.lormedex.feizao.common.GTValidateRequest;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.jsbridge.UrlFragmentAdapter;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.common.tracker.ActivityTracker;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuManager;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuMessage;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.gj.basemodule.utils.LogUtil;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.StringUtils;
import com.lormedex.feizao.library.util.TimeFormatter;
import com.lormedex.feizao.listener.ViewClickListener;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.event.LiveEventHub;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.LiveTicket;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnPKClose;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKFail;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKPunish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnRefusePK;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.model.OnTicketProgress;
import com.lormedex.feizao.live.model.OnTicketStatus;
import com.lormedex.feizao.live.model.OnUserShareBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.model.http.WelfareBox;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftEffectAnimHelper;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.MedalTipDialog;
import com.lormedex.feizao.live.ui.UserManagePopup;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.receiver.ConnectionChangeReceiver;
import com.lormedex.feizao.rongcloud.act.RongCloudConversationFragment;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.model.ConversationTypes;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;
import com.lormedex.feizao.rongcloud.remind.ChatRemindPopup;
import com.lormedex.feizao.rongcloud.utils.RongCloudHelper;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.ShadowGradientTextView;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.voicechat.helper.VoiceChatFreezeHelper;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.MessageListener;
import com.lormedex.feizao.websocket.listener.MessageListenerAdapter;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.lormedex.feizao.websocket.listener.WebSocketListenerAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.element.SvgElement;
import com.logging.core.LogPrinter;
import com.gj.basemodule.utils.LogUtils;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.EmptyObserver;
import com.lonzh.lib.network.JSONParser;
import com.lonzh.lib.network.MiniApiObserver;
import com.lonzh.lib.network.RxLoadTask;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import tv.zenlemex.core.network.exception.ApiException;
import com.gj.basemodule.utils.AppUtils;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * The activity is its own click listener, live event listener, camera preview listener, fans medal
 * listener and WebSocket listener. Socket, view and panel callbacks all arrive on this one
 * instance and share its fields, such as roomInfo, paramsMap, the effect queues and the reconnect
 * flags.
 */
@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {
    /**
     * Empty marker used only as an EventBus event type. When one is posted,
     * onEventMainThread(EmptyHolder) stops both sockets and releases the chat controller.
     */
    public static class EmptyHolder {
    }

    /**
     * 融云未读消息数变化时刷新未读提示
     */
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        /**
         * Kept weak because the listener is registered with RongIM, which can outlive the
         * activity. Once the activity has been collected, a callback does nothing.
         */
        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessageIncreased(int count) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("LiveBaseActivity",
                    "OnReceiveUnreadCountChangedListener onMessageIncreased: " + count);
                // A positive count shows the unread badge. Zero or a negative count hides it.
                activity.unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Works out the clicked user's role and opens the user action menu. Callers pass (name, id),
     * as in the guard list click. So, despite the names, userPhotoUrl holds the user id and uid
     * holds the display name.
     */
    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {

        @Override
        public void onChatMessage(String uid, String userPhotoUrl) {
            // Any exception, for example a null roomInfo or moderator before room data has loaded,
            // is printed and no menu is shown.
            try {
                String editTag;
                // The role code passed to createUserMenu is "2" for the room's anchor, "3" for an
                // id in adminIds, and "1" for everyone else.
                if (userPhotoUrl.equals(roomInfo.moderator.id)) {
                    editTag = "2";
                } else if (adminIds.contains(userPhotoUrl)) {
                    editTag = "3";
                } else {
                    editTag = "1";
                }
                // An empty name is passed on as null. Otherwise Html.fromHtml strips markup so the
                // menu shows plain text, for example "<b>Tom</b>" becomes "Tom".
                if (TextUtils.isEmpty(uid)) {
                    createUserMenu(null, editTag, userPhotoUrl);
                } else {
                    createUserMenu(Html.fromHtml(uid).toString(), editTag, userPhotoUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggle handler for danmaku mode. Turning danmaku on deselects barrageCountIcon, then both
     * directions report the change to MobclickAgent analytics.
     */
    private class BarrageToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                if (LiveBaseActivity.this.barrageCountIcon.isSelected()) {
                    LiveBaseActivity.this.barrageCountIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The hint is rewritten only in public mode ("0"). In a targeted reply,
            // prepareBarrageInput has set sendType to a user id and put the target's name in the
            // hint, which must survive a toggle.
            if ("0".equals(LiveBaseActivity.this.barrageState.getSendType())) {
                if (isChecked) {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    /**
     * Shared click handler for the danmaku channels. Each danmaku view carries its source
     * JSONObject as its tag. A tag that is not a JSONObject fails the cast, and the exception is
     * only printed.
     */
    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject tag = (JSONObject) v.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the private-conversation panel. The keyboard hide is requested first, and the
     * slide-out animation, the hiding and re-enabling RongEventManager push run 100 ms later
     * instead of alongside it.
     */
    private class CloseConversationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LiveBaseActivity.this.hideChatKeyboard();
            LiveBaseActivity.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveBaseActivity.this.conversationLayout.startAnimation(LiveBaseActivity.this.dialogOutAnim);
                    LiveBaseActivity.this.conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100L);
        }
    }

    /**
     * Touch hook from the chat list. On finger-up it hides the keyboard, and on Android P and
     * later it also restores the bottom menu through switchInputMode(false).
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideChatKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    switchInputMode(false);
                }
            }

            // Returning false leaves the event unconsumed, so the chat list still scrolls and
            // handles its own taps.
            return false;
        }
    }

    public static class Marker {
    }

    /**
     * 聊天区点击用户：2-主播，3-管理员，1-普通用户
     */
    class ChatUserClickListener implements LiveChatFragment.OnChatUserClickListener {
        /**
         * Unlike ChatMessageListener, the parameters here arrive as (content, uid) in the order
         * their names say. The role codes match: "2" anchor, "3" admin, "1" other.
         */
        @Override
        public void onChatUserClick(String content, String uid) {
            try {
                String role;
                if (uid.equals(roomInfo.moderator.id)) {
                    role = "2";
                } else if (adminIds.contains(uid)) {
                    role = "3";
                } else {
                    role = "1";
                }
                // content may hold HTML from the chat line. It is reduced to plain text, or passed
                // as null when empty.
                if (TextUtils.isEmpty(content)) {
                    createUserMenu(null, role, uid);
                } else {
                    createUserMenu(Html.fromHtml(content).toString(), role, uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
                if (barrageCountIcon.isSelected()) {
                    barrageCountIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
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
     * Same as TagClickListener. The view tag must be the danmaku's JSONObject, and failures are
     * printed and ignored.
     */
    private class ChatItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                JSONObject tag = (JSONObject) view.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves targeted-reply mode. sendType goes back to "0", the clear button hides, and the hint
     * follows the danmaku toggle.
     */
    private class NormalInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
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
     * Variant of the conversation close handler. After the 100 ms delay it re-enables
     * notifications through RongCloudHelper.setNotifyEnabled instead of RongEventManager push.
     */
    private class ConversationCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideChatKeyboard();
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

    /**
     * Attached to the half-screen web dialog, the game content dialog and the share dialog. If
     * OneYuanFansTask was put off because one of them was open, the task is posted again when that
     * dialog closes. The task re-checks all three, so it waits again while another one is still
     * showing.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (fansTaskPending) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * The danmaku toggle listener actually attached in setEventsListeners. Switching danmaku on
     * deselects barrageIcon, so danmaku and broadcast mode are never both on.
     * ChatModeClickListener does the reverse by unchecking the toggle.
     */
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (barrageIcon.isSelected()) {
                    barrageIcon.setSelected(false);
                }
                //开启弹幕
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // Only the public-mode hint changes. A targeted reply keeps the hint set by
            // prepareBarrageInput.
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
     * Set on conversationLayout itself, so a tap on the area around the conversation content
     * closes the panel with the same keyboard-first, 100 ms delayed slide-out.
     */
    private class HideAnimationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideChatKeyboard();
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
     * Attached to barrageClearButton. It leaves the targeted reply started by prepareBarrageInput:
     * sendType returns to "0", the button hides and the hint follows the danmaku toggle.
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

    /**
     * Click handler for chatButton, the gift button. It tells the PK view and logs analytics even
     * before room data exists. The dialog itself is touched only once roomInfo is loaded.
     */
    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pkView.onGiftButtonClick();
            MobclickAgent.onEvent(FeizaoApp.appContext, "ClickPresentButton");
            EventReporter.getInstance().onEvent("CilckGiftButtonOfBroadcastRoom", paramsMap.get("rid"));
            if (roomInfo != null) {
                // The dialog is dismissed only when it is showing and dialogLayout (the emoji
                // panel) is visible. In every other case the gift dialog is shown.
                if (confirmDialog.isShowing() && dialogLayout.getVisibility() == View.VISIBLE) {
                    confirmDialog.dismiss();
                } else {
                    showGiftDialog();
                    // The bottom menu and exit button are hidden while the gift panel is up.
                    // GiftDialogDismissListener makes them visible again on dismiss.
                    bottomBar2.setVisibility(View.INVISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    // The balance is re-read from UserInfoConfig on every open, so a recharge made
                    // elsewhere shows up without a reload.
                    giftPanel.coinBalance = UserInfoConfig.getInstance().coin;
                    giftPanel.balanceText.setText(giftPanel.coinBalance);
                }
            }
        }
    }

    /**
     * Toggles broadcast mode on the barrageIcon selection. The selection is read first and flipped
     * last, so every branch sees the state from before the click.
     */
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
                    // Unchecking the toggle fires BarrageSwitchListener, which keeps danmaku and
                    // broadcast mutually exclusive.
                    barrageToggle.setChecked(false);
                }
                //启动广播模式
                barrageState.setSendType("0");
                barrageClearButton.setVisibility(View.GONE);
                // broadcastCardCount is filled from card.price by updateBroadcastCard, so the
                // no-card hint shows the price. For example, with price 10 and a shown count of
                // "0", the hint is the without-card text formatted with 10.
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

    /**
     * Holds the send target and doubles as the send button's click listener. sendType is "0" for
     * public messages, or the target user's id after prepareBarrageInput.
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

        /** 没有输入内容时不发送 */
        private boolean isSendBlocked() {
            // The check trims the input, so "   " is rejected with a toast. The message sent later
            // is the untrimmed text.
            if (TextUtils.isEmpty(chatInput.getText().toString().trim())) {
                CoreUtils.showToast("请输入发言内容");
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            //验证登录
            if (!AppLocalConfig.getInstance().isLogged) {
                // Guests get the login prompt instead. UrlConstants.LOGIN_CHAT is the request code
                // passed along with it.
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
                    EventReporter.getInstance().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);
                }
            } else if (barrageIcon.isSelected()) {
                //记录发送广播时是否有广播卡
                broadcastCardUsed = getBroadcastCardCount() > 0;
                chatSocket.sendBroadcast(msg);
                if (roomInfo != null && roomInfo.id != null) {
                    EventReporter.getInstance().onEvent("SendBroadcastInBroadcastRoom", roomInfo.id);
                }
            } else {
                //普通的弹幕
                if (roomInfo != null && roomInfo.id != null) {
                    EventReporter.getInstance().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                chatSocket.sendChat(sendType, msg, false);
            }
            // The input is cleared right after handing the text to the socket, whether or not the
            // server later accepts it.
            chatInput.setText("");
        }
    }

    /**
     * Another close handler for the conversation panel, using the same keyboard-hide, 100 ms delay
     * and RongEventManager push re-enable.
     */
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
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100L);
        }
    }

    /**
     * Receives calls from JavaScript pages shown in the half- and full-screen web dialogs and
     * applies them to the room. Each dialog gets its own new instance.
     */
    private class JsBridgeCallback extends UrlFragmentAdapter {

        JsBridgeCallback() {
        }

        @Override
        public void onTicketQuerySuccess() {
            LogUtils.debug("查询成功，清空ticketId");
            // After a successful ticket query, the stored ticket id is replaced by "0".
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
            // Closes whatever overlays this activity owns: the game list, the gift dialog
            // (confirmDialog), the conversation panel and the keyboard. The isLive argument does
            // not change the steps.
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
            // Handles two states. 2 refreshes the gift package, passes the state to the welfare
            // layout and hides the bgImage entry. 3 hides the welfare box. Any other value does
            // nothing.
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
     * Opens the one-yuan fans page for anchorMid in a full-screen web dialog. scheduleFansTask
     * posts it after roomInfo.fansTime seconds, and showFansMedalDialog removes it once the user
     * has become a fan.
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            // If the half web, game content or share dialog is showing, the task only sets
            // fansTaskPending. DialogDismissListener reposts it when that dialog closes.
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
                // The flag is cleared before showing, then the game list, gift dialog and
                // conversation panel are closed so the page opens on a clean screen.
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

    /**
     * Handler "what" codes and request codes share one number space. The case labels in
     * handleMessage and the codes in onActivityResult must stay distinct where both paths use
     * them.
     */
    protected static final int requestCode = 528;
    /**
     * MSG_PLAY_NEXT_GIF_EFFECT, MSG_PLAY_NEXT_ENTRY_EFFECT and MSG_PLAY_NEXT_LEVEL_UP each drain
     * one queue, one item per message, and are posted again when an effect ends.
     */
    private static final int MSG_PLAY_NEXT_GIF_EFFECT = 4359;
    private static final int MSG_ADD_FAVOR = 4360;
    private static final int MSG_APPEND_CHAT_MESSAGE = 4361;
    private static final int MSG_UPDATE_GIFT_COUNT = 4368;
    private static final int MSG_GUARD_UPDATED = 4369;
    private static final int MSG_ADD_ANCHOR_EARN = 4370;
    private static final int MSG_WHAT_4371 = 4371;

    private static final int ROOM_MSG_SUCCESS = 1;
    private static final int ROOM_MSG_CARD_NONE = 2;

    protected static final String LIVE_SOURCE_ID = "17";

    protected static final int MSG_SHOW_BANNER = 12289;

    private static final int REQUEST_BUY_PROP = 514;
    private static final int MSG_HEARTBEAT = 515;

    private static final int MSG_UPDATE_VIEWER_COUNT = 4356;
    private static final int MSG_SHOW_GIFT = 4358;

    public static final int REQUEST_RECHARGE = 513;
    public static final int MSG_ROOM_UPDATED = 516;

    private static final int MSG_PLAY_NEXT_ENTRY_EFFECT = 4384;
    private static final int MSG_PLAY_NEXT_LEVEL_UP = 4385;

    private static final int ROOM_MSG_PRIVATE = 5;

    public final static int MSG_WHAT_517 = 517;

    public static final String ANCHOR_RID_KEY = "anchor_rid";
    public static final String ANCHOR_PRIVATE_KEY = "anchor_private";

    public static final String ROOM_INFO_KEY = "room_info";
    /**
     * All four balance-lack codes share one case in handleMessage. The code only chooses the text:
     * a string resource for gift, broadcast and danmaku, or msg.obj's text for
     * MSG_BALANCE_LACK_TEXT.
     */
    public static final int MSG_BALANCE_LACK_GIFT = 4357;
    public static final int MSG_BALANCE_LACK_BROADCAST = 4627;
    public static final int MSG_BALANCE_LACK_BARRAGE = 4628;
    public static final int MSG_BALANCE_LACK_TEXT = 4629;

    // 默认状态
    protected final static int DEFAULT_STATE = 1;
    protected static final int STATE_OFF = 2;
    protected static final int STATE_ERROR = 3;

    protected static final int REQUEST_CODE_SHARE = 20481;

    protected static int STATE_IDLE = 0;
    protected static int STATE_PLAYING = 1;
    protected static int STATE_PAUSED = 2;
    protected static int sRoomCount = 0;
	protected static final int MSG_CODE_528 = 528;
	protected static final int TYPE_ONE = 1;
	protected static final int TYPE_TWO = 2;
	protected static final int TYPE_THREE = 3;

    //发广播弹幕频道
    protected BroadcastDanmakuChannel broadcastChannelA;
    protected BroadcastDanmakuChannel broadcastChannelB;
    protected DanmakuManager broadcastDanmuController;

    protected RelativeLayout containerLayout;
    protected ImageView bannerImage; // banner
    protected LiveActivityLayout activityLayout;
    protected LinearLayout chatContainer;
    protected LinearLayout linearLayout;
    protected ToggleButton barrageToggle;
    protected RelativeLayout conversationLayout;

    protected RongCloudLiveConversationListFragment conversationFragment;

    protected LiveChatFragment chatFragment;// 聊天记录Fragment
    /** 底部弹层滑入滑出动画 */
    protected Animation dialogOutAnim, dialogInAnim;

    protected Animation fadeInAnimation;
    protected Animation fadeInAnimation2;
    protected TextView statusText;
    protected Button actionButton;
    protected Button chatButton; // 聊天 按钮
    protected Button shareButton;
    protected Button followButton;
    protected Button actionButton2;
    protected RelativeLayout contentLayout;
    /**
     * Created by startWebSocket only while null and cancelled and nulled by stopWebSocket, so at
     * most one heartbeat timer runs.
     */
    private Timer heartbeatTimer;

    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms
     * finishes the activity.
     */
    private long lastBackPressTime = 0;
    private UserActionDialog liveHelper;

    private UserManagePopup roomLayout;
    private SwipeBackLayout swipeBackLayout;
    private FragmentManager fragmentManager;
    private LinearLayout bottomBar;
    /* 弹幕 */
    private DanmakuChannel danmakuChannel;

    protected FrameLayout userEntryLayout;
    protected ChatMessageListener chatListener;
    // 用户API
    protected UserApi userApi;
    // 接口
    protected LiveRoomApi liveManager;
    protected ImageView bgImage;
    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;//融云消息监听
    protected HotRankView rankView;
    protected TextView hotRankText;
    protected ChatController chatController;
    /** 主播的mid */
    protected String anchorMid;

    //PK
    protected LivePKView pkView;
    private ImageView barrageIcon;
    private RelativeLayout anchorInfoLayout;
    private TextView uidText;
    /**
     * Changed by socket callbacks and shown only through MSG_UPDATE_VIEWER_COUNT in handleMessage.
     */
    private int viewerCount;// 观看用户数量
    /**
     * Seeded from moderator.earnCoin in initAnchorInfo, then raised by gift cost, guard cost and
     * MSG_ADD_ANCHOR_EARN amounts.
     */
    private long anchorEarnCoin;// 主播收益
    private TextView nicknameText;
    private TextView earnCoinText; // 显示收益
    private RelativeLayout rankingLayout;
    private FavorLayout favorLayout;// 点赞动画
    private ImageView likeImage;
    /**
     * 未读私聊消息
     */
    private Button conversationMessageButton;
    private ImageView unreadBadge;
    private ImageView giftUnreadIcon;
    LinearLayout bottomBar2;
    private View menuLine;
    private RelativeLayout pkLayout;
    private GJEffectView effectView; // 礼物效果
    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;
    private LinearLayout batterEffectLayout;
    private DanmakuChannel secondDanmakuChannel;
    private DanmakuManager danmakuManager;
    private View.OnClickListener itemClickListener;
    private LiveFullWebViewDialog fullWebDialog;
    private LiveFullWebViewDialog secondFullWebDialog;
    private ImageView leftIconImage;
    private ImageView rightIconImage;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout inputLayout;
    private EditText chatInput;
    private ImageView emojiButton;
    private ImageView inputExtraImage;
    private Button sendButton;
    private RelativeLayout emojiLayout;
    private EmojiPanel emojiPanel;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout fansMedalContainer;
    private ImageView fansMedalIcon;
    private ImageView fansMedalArrow;
    private TextView fansMedalText;
    private GiftPanelView giftPanelView;
    private FrameLayout giftPanelContainer;
    private FrameLayout effectContainer;
    private TextView tipText;
    private ImageView tipImage;
    /**
     * The constructor sets these to 4353, 4354 and 4355. Those are the codes handleMessage uses to
     * hide gift rows 0, 1 and 2, and initGiftEffectData assigns the same values.
     */
    private final int flowerMsgWhat;
    private final int barrageMsgWhat;
    private final int giftMsgWhat;
    private RelativeLayout bonusLayout;
    private RippleBackground bonusCountRipple;
    private Button bonusCountButton;
    private TextView bonusCountText;
    private RelativeLayout bonusTimesLayout;
    private ImageView bonusTimesNum;//连击数量
    private ImageView bonusTimesNumBg;//连击背景
    /**
     * Remaining bonus countdown in milliseconds. startBonusCountdown sets it to 5000 and each 10
     * ms tick subtracts 10.
     */
    private long refreshInterval;
    private Timer countdownTimer;
    private AnimationSet enterAnimationSet, exitAnimationSet;//首次进场动画,后续动画
    private boolean isScrolling = false;//是否在展示连击数据
    private final int scrollDelay;
    private View contentView;
    private ImageView coverImageView;
    private ImageView entryEffectImage;
    private TypeTextView entryTextView;
    private TextView entryGuardText;
    private Animation entryAnimation;
    private Animation entryFadeAnimation;
    private Animation entryEffectAnimation;
    /**
     * Entry-effect descriptions from onUserEnter. Each is taken by MSG_PLAY_NEXT_ENTRY_EFFECT only
     * while mountBusy is 0.
     */
    private BlockingQueue<Map<String, String>> messageQueue; // 进场消息队列
    /**
     * Despite the name, maps a user id to the elapsed-realtime second when that user's entry
     * effect was last accepted. isMountNoticeThrottled reads and writes it.
     */
    private ArrayMap<String, Long> priceMap;
    private GJEffectView effectView2;
    /**
     * A counter, not a flag. playUserEntryEffect and playGiftEffect(String) each add 1 and
     * subtract 1 when they finish. An entry with a mount reaches 2, and the next entry waits until
     * both have ended.
     */
    private int mountBusy; // 坐骑动画状态，0 为空闲
    private TypeTextView announceText;
    private TypeTextView levelUpNameView;
    private TypeTextView bannerText;
    private RelativeLayout levelUpLayout; // 等级提升
    private ImageView arrowImage;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    /**
     * Anchor level-up events of level 20 or higher, played one at a time by
     * MSG_PLAY_NEXT_LEVEL_UP.
     */
    private BlockingQueue<JSONObject> jsonQueue; // json消息队列
    private ShareEntity shareEntity;
    /**
     * Despite the name, this dialog hosts the gift panel. It is created once in initGiftDialog and
     * reused by showGiftDialog.
     */
    private AlertDialog confirmDialog;
    private RelativeLayout gameLayout; // 游戏入口
    private ImageView gameRedDot; // 游戏红点提示
    /**
     * The last balance-lack confirm dialog. While it is showing, further balance-lack messages are
     * dropped, so they never stack.
     */
    private Dialog loadingDialog;
    // 主播的粉丝勋章信息
    private FansMedalListBean anchorMedal;
    private LiveBoxLayout liveBoxLayout; // 宝箱布局
    private ImageView barrageCountIcon;
    private TextView barrageCountText; // 广播数量
    private LinearLayout bottomContainer;
    /**
     * updateBroadcastCard stores card.price here, and the hint texts and btype 8 handling read it
     * as such. The number of cards is kept as the text of barrageCountText and read back by
     * getBroadcastCardCount.
     */
    private int broadcastCardCount;//广播卡数量，默认是0
    private boolean broadcastCardUsed;//是否已经使用广播卡
    /**
     * History messages held back by queueMessages until chatMessageCount is exactly 3.
     */
    private List<OnSendMsgBean> pendingMessages;
    /**
     * Counts scheduled room messages appended through MSG_APPEND_CHAT_MESSAGE.
     */
    private int chatMessageCount;
    private RelativeLayout welfareBoxLayout; // 福利宝箱
    private LiveHalfWebViewDialog halfWebDialog;
    private PopupWindow moreMenuPopup;
    /**
     * Set when OneYuanFansTask had to wait for another dialog, and read by DialogDismissListener.
     */
    private boolean fansTaskPending;
    private OneYuanFansTask oneYuanFansTask;
    /** 软键盘面板布局 */
    private KPSwitchPanelLinearLayout keyboardPanel;
    private GameListDialog gameListDialog;
    /**
     * emojiPanelOpen follows the keyboard's showing state. emojiShowing follows the last panel
     * switch. onBackPressed closes the panel if either is true.
     */
    private boolean emojiPanelOpen;
    private boolean emojiShowing;
    private LiveDriverLayout driverLayout;
    private TextView driverUnreadText;
    private RelativeLayout driverEntryLayout;
    private LiveWelfareLayout welfareLayout;//福利布局
    private GameContentDialog gameContentDialog;
    private SocialShareDialog shareDialog;
    private boolean isDialogShowing;
    /**
     * Set to true only by the driver layout's close listener. After that, ticket progress and
     * status updates leave the driver layout alone.
     */
    private boolean driverClosed;
    /**
     * 是否允许查看观众列表
     */
    private boolean audienceEnabled;
    private View.OnTouchListener touchListener;
    /**
     * Counts chat socket closes since the last onOpen. At 5 or more, onClose shows a connection
     * error toast.
     */
    private int scrollOffset;
    private ViewClickListener conversationClickListener;
    MessageListener flowerListener;
    EmojiPanel.EmojiListener emojiListener;
    // 聊天通信
    protected WebSocketClient chatSocket, backupWebSocketClient;
    // 聊天室连接参数
    protected Map<String, String> paramsMap;

    /** 记录房间信息 */
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String userId;// 用户id
    protected CameraPreviewRelativeView cameraPreview;
    private final String giftSuccessText;
    protected int finishReason;
    private int roomStatus;
    /**
     * Acts as a stop-reconnecting flag. stopWebSocket and markReconnectDisabled set it true, and
     * startWebSocket sets it false. onClose reconnects and connectRoom reconnects the chat socket
     * only while it is false.
     */
    private boolean chatConnected;
    /**
     * Set true by an onConnectStatus message on the flower socket and by stopWebSocket. The flower
     * onClose and connectRoom reconnect only while it is false.
     */
    private boolean flowerConnected;
    /**
     * 是否禁止查看观众列表
     */
    protected boolean audienceListForbidden;
    /**
     * The network receiver sets it false when there is no connection, and connectRoom sets it
     * true.
     */
    private boolean isGiftShowing;
    private boolean isBarrageOn;
    /**
     * Set before the user-info refresh that follows a recharge. The refresh updates the panel
     * balance only while it is still set, then clears it.
     */
    private boolean isTicketShowing;
    private BarrageInputState barrageState;
    /**
     * Replaced by roomInfo.adminUids in initRoomData, then kept current by onSetAdmin and
     * onUnsetAdmin. The role lookup in the chat click listeners reads it.
     */
    protected List<String> adminIds;
    /**
     * applyLandscapeLayout sets 1 and applyPortraitLayout sets 0, and the default is 1. SVGA gift
     * and mount effects play only when it is 1.
     */
    protected int layoutMode;
    /**
     * Reward JSON from onRewardsReceived, waiting for the queued full dialog's page to load.
     * QueuedDialogCallback drains it into JavaScript.
     */
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;
    /**
     * Set while one SVGA gift effect plays, so MSG_PLAY_NEXT_GIF_EFFECT starts at most one at a
     * time. onResume clears it.
     */
    private boolean gifEffectPlaying; // 正在播放礼物动效
    protected BlockingQueue<OnSendGifBean> gifQueue; // 礼物动效队列
    /**
     * The three gift rows, in index order 0 to 2, matching giftEffectData by index.
     */
    protected List<RelativeLayout> giftEffectLayouts;// 连发礼物动画
    private List<GiftEffectViewData> giftEffectData;
    protected BlockingQueue<String> bonusTimesQueue; // 福利信息队列
    protected ArrayList<SparseArray<String>> bannerItems;// banner数据
    // 私密房间
    protected boolean isAnchorPrivate;
    public int roomType;
    private ImageView anchorAvatar;
    private ImageView anchorVerifyIcon;
    private TextView anchorNameText;
    protected TextView audienceText;
    private RelativeLayout topLayout;
    private DanmakuChannel danmakuChannelB;
    private DanmakuManager danmuControllerA; // 弹幕控制
    private FrameLayout chatFragmentContainer;
    protected Animation animation;
    private RelativeLayout dialogLayout;
    private RelativeLayout boxLayout;
    private ImageView closeImage;
    private ImageView medalRedDot;
    private TextView medalMsgText;
    private View.OnClickListener clickListener;
    private ImageView bannerImage2;
    private ImageView guardArrowRight;
    private LinearLayout groupChatLayout;
    private ImageView barrageClearButton;
    private FrameLayout conversationContainer;
    MessageListener socketMessageListener;
    private GiftPanelView giftPanel;// 礼物
    protected android.widget.TextView roomTitleText;
    protected TextView barrageTextView;
    protected TextView viewerCountText;// 观看用户数量
    protected FrameLayout contentFrame;
    private LiveFullWebViewDialog tempWebDialog;
    protected RelativeLayout guardLayout;
    protected ImageView privateUserLogo;
    protected RongCloudLiveConversationListFragment conversationListFragment;
    private ImageView guardArrow;
    private ImageView guardLogo;
    protected TextView titleView;
    protected LiveActivityLayout liveActivityLayout;
    protected Animation panelInAnim;
    protected TextView infoText;
    protected String roomParam;
    protected boolean liveFlag;

    /**
     * Sets defaults and builds the listener objects. flowerListener exists before initWidgets
     * builds the flower socket around it.
     */
    public LiveBaseActivity() {
        flowerMsgWhat = 4353;
        barrageMsgWhat = 4354;
        giftMsgWhat = 4355;
        scrollDelay = 3500;
        // Stops the bonus button's ripple as soon as the finger lifts. Returning false lets the
        // click still reach onClick.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LiveBaseActivity.this.bonusCountRipple.stopRippleAnimation();
                }
                return false;
            }
        };
        // Handles the conversation fragment's buy-prop button. REQUEST_BUY_PROP makes
        // onActivityResult reload the coin balance on return.
        conversationClickListener = new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.live_conversation_buy_prop:
                        LiveBaseActivity.this.openUrlWithPadding(PrefKeys.getUrl(PrefKeys.URL_BUY_PROP), true, REQUEST_BUY_PROP);
                        break;
                }
            }
        };
        giftSuccessText = "赠送成功";
        // onBackPressed treats the value 2 specially, and enterOtherRoom sets 3 before finishing.
        finishReason = 0x01;
        roomStatus = 1;
        chatConnected = false;
        flowerConnected = false;
        audienceListForbidden = false;
        isGiftShowing = false;
        isBarrageOn = false;
        isTicketShowing = false;
        barrageState = new BarrageInputState();
        adminIds = new ArrayList<String>();
        // Starts at 1, so SVGA effects are allowed until a portrait layout is applied.
        layoutMode = 0x01;
        jsonMessageQueue = new ConcurrentLinkedQueue<JSONObject>();
        gifEffectPlaying = false;
        gifQueue = new LinkedBlockingQueue<OnSendGifBean>();
        giftEffectLayouts = new ArrayList<RelativeLayout>();
        giftEffectData = new ArrayList<GiftEffectViewData>();
        refreshInterval = 5000L;
        countdownTimer = null;
        bonusTimesQueue = new LinkedBlockingQueue<String>();
        isScrolling = false;
        messageQueue = new LinkedBlockingQueue<Map<String, String>>();
        mountBusy = 0;
        jsonQueue = new LinkedBlockingQueue<JSONObject>();
        bannerItems = new ArrayList<SparseArray<String>>();
        isAnchorPrivate = false;
        roomType = 0;
        scrollOffset = 0;
        flowerListener = new MessageListener() {

            @Override
            public void onOpen() {
                Logger.d(TAG, "flower websocket onOpen");
            }

            @Override
            public void onMessage(String method, String message, String sliceStart, String sliceStop) {
                // The method "-300" starts a validation through GTValidateRequest, holding the
                // activity weakly. The message is still shown as a toast below.
                if ("-300".equals(method)) {
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // A status message marks the flower socket connected, so onClose stops
                // reconnecting it. Status code "100" returns without a toast. Any other message,
                // status or not, is shown as a toast.
                if ("onConnectStatus".equals(sliceStart)) {
                    flowerConnected = true;
                    if ("100".equals(method)) {
                        return;
                    }
                }
                CoreUtils.showToast(message);
            }

            @Override
            public void onClose(int code, String reason) {
                Logger.d(TAG, "flower websocket onClose code:" + code + " errosMsg:" + reason);

                // Close code 1005, the WebSocket code for a close without a status, is ignored.
                // Otherwise, unless the disconnected toast was shown, the flower socket reconnects
                // after 2 s while flowerConnected is false, with a freshly built URL so current
                // session cookies are used.
                if (code != 1005) {
                    if (!showReconnectTipIfNeeded()) {
                        if (!flowerConnected) {
                            postDelayed(() -> {
                                Logger.d(TAG, "WebSocketEngine flower websocket onClose ------ ");
                                String url = buildFlowerUrl();
                                backupWebSocketClient.connect(url);
                            }, 2000);
                        }
                    }
                }
            }

            @Override
            public void onSendFlower() {
                Logger.d(TAG, "flower websocket onSendFlower");
                // Likes from the flower socket go through the handler, so FavorLayout.addFavor
                // runs in handleMessage.
                Message msg = Message.obtain();
                msg.what = MSG_ADD_FAVOR;
                sendMsg(msg);
            }

            @Override
            public void onHeartSent(String nickName, String userId, String level, String uid, String guardState, String member_level_id) {
                // The chat line is built and appended inside the callable. With no subscribeOn,
                // the callable runs on the subscribing thread, and observeOn moves only the result
                // to the main thread.
                Observable.fromCallable(() -> {
                    SpannableStringBuilder spanText = chatFragment.buildChatMessage(nickName, userId, uid, level, null,
                        " 送了心", guardState, null, member_level_id, null);
                    chatFragment.appendMessage(spanText);
                    return 0;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver());
            }
        };
        emojiListener = new EmojiPanel.EmojiListener() {

            @Override
            public void onFaceSelected(SpannableString spannableString) {
                // The emoji is inserted at the cursor, not appended. A null selection is ignored.
                if (spannableString != null) {
                    chatInput.getText().insert(chatInput.getSelectionStart(), spannableString);
                }
            }

            @Override
            public void onFaceDeleted() {
                // Deletes one emoji token or one character before the cursor. For example, with
                // "ab[smile]" and the cursor at 9, substring(8) is "]" and lastIndexOf("[") is 2,
                // so delete(2, 9) leaves "ab".
                int cursor = chatInput.getSelectionStart();
                String content = chatInput.getText().toString();
                if (cursor > 0) {
                    // substring runs to the end of the text, so this equals "]" only when the
                    // cursor is at the end. Elsewhere one character is deleted. The "[" search
                    // covers the whole text.
                    String lastChar = content.substring(cursor - 1);
                    if ("]".equals(lastChar)) {
                        int begin = content.lastIndexOf("[");
                        if (begin >= 0) {
                            chatInput.getText().delete(begin, cursor);
                        } else {
                            chatInput.getText().delete(cursor - 1, cursor);
                        }
                    } else {
                        chatInput.getText().delete(cursor - 1, cursor);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees it during its own setup.
        isSystemBarTint = false;
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the room's lifetime. The voice-chat freeze is undone by
        // release() in onDestroy, and the EventBus registration by unregister there.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VoiceChatFreezeHelper.getInstance().freeze();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.include_live_play_control_layout;
    }

    /**
     * Created once and reused by showGiftDialog; the dismiss listener shows the bottom bar and its
     * action button again.
     */
    private void initGiftDialog() {
        confirmDialog = new AlertDialog.Builder(mActivity).create();
        confirmDialog.setOnDismissListener(new GiftDialogDismissListener(this));
    }

    /**
     * Shows the bottom menu and exit button again after the gift dialog closes, undoing what
     * GiftButtonClickListener hid.
     */
    class GiftDialogDismissListener implements DialogInterface.OnDismissListener {
        final LiveBaseActivity activity;

        GiftDialogDismissListener(LiveBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            this.activity.bottomBar2.setVisibility(View.VISIBLE);
            this.activity.actionButton2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据是否弹出软键盘选择聊天内容放置的位置
     *
     * @param isShowKeyboard 是否显示
     */
    private void layoutChatFragment(boolean isShowKeyboard) {
        // addRule replaces the current ABOVE anchor. With the keyboard up, the chat list sits
        // above the groupChat input row, otherwise above the bottom menu.
        RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) chatFragmentContainer.getLayoutParams();
        int targetId = isShowKeyboard ? R.id.groupChat : R.id.live_bottom_menu_layout;
        fragmentParams.addRule(RelativeLayout.ABOVE, targetId);
        chatFragmentContainer.setLayoutParams(fragmentParams);
    }

    private void showGiftDialog() {
        // The content view and window attributes are applied after show(). The dialog sits
        // full-width at the bottom with the bottom_dialog animation and no dimming, so the room
        // stays visible.
        confirmDialog.show();
        confirmDialog.setContentView(giftPanel);

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setDimAmount(0.0f);
    }

    @Override
    protected void initMembers() {
        // pkView is created first. Other setup code and PK callbacks call it.
        pkView = new LivePKView(this);
        // 开启滑动back恢复上一activity

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipebacklayout);
        swipeBackLayout.attachToActivity(mActivity);

        batterEffectLayout = (LinearLayout) findViewById(R.id.live_batter_effect_layout);
        effectView2 = (GJEffectView) findViewById(R.id.live_entry_effect); // 用户进入效果

        effectView = (GJEffectView) findViewById(R.id.live_gift_effect); // 礼物效果
        contentLayout = (RelativeLayout) findViewById(R.id.live_gift_gifview_info);
        gifUserPhoto = (ImageView) findViewById(R.id.item_gif_user_photo);
        gifUserName = (TextView) findViewById(R.id.item_gif_user_name);
        gifGiftName = (TextView) findViewById(R.id.item_gif_gift_name);

        // Rows are added and bound in index order 0, 1, 2. initGiftEffectData must follow so that
        // row i pairs with hide code 4353 + i.
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group1));
        bindGiftEffectView(giftEffectLayouts.get(0));
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group2));
        bindGiftEffectView(giftEffectLayouts.get(1));
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group3));
        bindGiftEffectView(giftEffectLayouts.get(2));
        initGiftEffectData();

        bottomBar = (LinearLayout) findViewById(R.id.danmu_layout);
        danmakuChannel = (DanmakuChannel) findViewById(R.id.danA);
        danmakuChannelB = (DanmakuChannel) findViewById(R.id.danB);
        broadcastChannelA = (BroadcastDanmakuChannel) findViewById(R.id.broadcastDanmuA);
        broadcastChannelB = (BroadcastDanmakuChannel) findViewById(R.id.broadcastDanmuB);

        userEntryLayout = (FrameLayout) findViewById(R.id.item_user_entry_layout);
        contentView = userEntryLayout.findViewById(R.id.item_user_entry_bg);
        entryEffectImage = (ImageView) userEntryLayout.findViewById(R.id.item_effect_background);
        coverImageView = (ImageView) userEntryLayout.findViewById(R.id.item_level);
        entryGuardText = (TextView) userEntryLayout.findViewById(R.id.item_user_guard_entry_text);
        entryTextView = (TypeTextView) userEntryLayout.findViewById(R.id.item_user_entry_text);

        activityLayout = (LiveActivityLayout) findViewById(R.id.activity_layout);
        linearLayout = (LinearLayout) findViewById(R.id.playing_activity_left_layout);
        chatContainer = (LinearLayout) findViewById(R.id.playing_activity_linearlayout);
        //播放主界面View
        cameraPreview = (CameraPreviewRelativeView) findViewById(R.id.play_main_layout);
        // 顶部主播信息 begin
        anchorInfoLayout = (RelativeLayout) findViewById(R.id.live_anchor_info_layout);
        actionButton2 = (Button) findViewById(R.id.live_btn_exit);
        anchorAvatar = (ImageView) findViewById(R.id.fragment_playing_other_anchor_iv_photo);
        anchorVerifyIcon = (ImageView) findViewById(R.id.fragment_playing_other_anchor_iv_photo_v);
        anchorNameText = (TextView) findViewById(R.id.fragment_playing_other_anchor_tv_nickname);

        uidText = (TextView) findViewById(R.id.playing_activity_tv_uid);
        audienceText = (TextView) findViewById(R.id.live_audience);
        // viewerCountText and audienceText are the same view, so viewer count updates and the
        // audience-list click share it.
        viewerCountText = audienceText;
        nicknameText = (TextView) findViewById(R.id.roomId);
        earnCoinText = (TextView) findViewById(R.id.playing_p_total);
        rankingLayout = (RelativeLayout) findViewById(R.id.playing_ranking_layout_show);

        groupChatLayout = (LinearLayout) findViewById(R.id.groupChat);

        chatFragmentContainer = (FrameLayout) findViewById(R.id.live_chat_fragment);

        actionButton = (Button) findViewById(R.id.live_chat);
        likeImage = (ImageView) findViewById(R.id.iv_unread_chat);
        chatButton = (Button) findViewById(R.id.playing_rl_gift);
        followButton = (Button) findViewById(R.id.live_report);
        shareButton = (Button) findViewById(R.id.live_share);
        conversationMessageButton = (Button) findViewById(R.id.live_conversation_message);
        unreadBadge = (ImageView) findViewById(R.id.live_conversation_message_unread);
        giftUnreadIcon = (ImageView) findViewById(R.id.live_gift_unread);

        favorLayout = (FavorLayout) findViewById(R.id.favorLayout);
        // 连击布局
        bonusLayout = (RelativeLayout) findViewById(R.id.live_gift_rl_count_bonus_times);
        bonusTimesLayout = (RelativeLayout) findViewById(R.id.live_gift_rl_bonus_times); // 连击次数背景的父布局
        bonusTimesNumBg = (ImageView) findViewById(R.id.live_gift_bonus_times_num_bg);
        bonusTimesNum = (ImageView) findViewById(R.id.live_gift_bonus_times_num);
        bonusCountRipple = (RippleBackground) findViewById(R.id.live_gift_rl_bonus_times_count_time);
        bonusCountButton = (Button) findViewById(R.id.live_gift_bonus_times_btn_count_time);
        bonusCountText = (TextView) findViewById(R.id.live_gift_bonus_times_tv_count_time);

        barrageClearButton = (ImageView) findViewById(R.id.playing_iv_clear_msg_content);
        barrageToggle = (ToggleButton) findViewById(R.id.input_type_button);
        chatInput = (EditText) findViewById(R.id.playing_et_msg_content); // 聊天输入框
        emojiButton = (ImageView) findViewById(R.id.ivEmoji);
        sendButton = (Button) findViewById(R.id.playing_btn_send_msg);
        dialogLayout = (RelativeLayout) findViewById(R.id.panel_emoji);
        fansMedalLayout = (LiveFansMedalLayout) findViewById(R.id.panel_fans_medal);
        boxLayout = (RelativeLayout) findViewById(R.id.ry_medal_open);
        closeImage = (ImageView) findViewById(R.id.iv_medal_bg);
        medalRedDot = (ImageView) findViewById(R.id.iv_medal_point);
        medalMsgText = (TextView) findViewById(R.id.tv_medal_msg);
        // 底部菜单功能按钮
        bottomBar2 = (LinearLayout) findViewById(R.id.live_bottom_menu_layout);
        menuLine = findViewById(R.id.menu_line_2);
        topLayout = (RelativeLayout) findViewById(R.id.live_top_layout);
        chatListener = new ChatMessageListener();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The chat fragment is put into its container with commitAllowingStateLoss, so the commit
        // does not throw if state was already saved.
        chatFragment = new LiveChatFragment(chatListener);

        chatFragment.setChatTouchCallback(new ChatTouchListener());

        transaction.replace(R.id.live_chat_fragment, chatFragment);
        transaction.commitAllowingStateLoss();
        conversationLayout = (RelativeLayout) findViewById(R.id.live_conversation_layout);
        // 包含了聊天界面和对话列表界面
        conversationContainer = (FrameLayout) findViewById(R.id.live_conversation_main);
        showConversationList();
        // -- 等级提升
        announceText = (TypeTextView) findViewById(R.id.anchor_level_up_tip1);
        levelUpNameView = (TypeTextView) findViewById(R.id.anchor_level_up_tip2);
        bannerText = (TypeTextView) findViewById(R.id.anchor_level_up_tip3);
        anchorLevelIcon = (ImageView) findViewById(R.id.anchor_level);// 等级图标
        anchorLevelAnim = (ImageView) findViewById(R.id.anchor_level_anim);// 等级图标动画
        arrowImage = (ImageView) findViewById(R.id.anchor_level_up_bg);
        levelUpLayout = (RelativeLayout) findViewById(R.id.anchor_level_up_layout);
        hotRankText = (TextView) findViewById(R.id.hot_rank_now_rank);
        rankView = new HotRankView(this);

        // giftPanel must exist before initGuardViews, which calls giftPanel.setShowGuard.
        giftPanel = new GiftPanelView(mActivity);
        initGiftDialog();

        liveBoxLayout = (LiveBoxLayout) findViewById(R.id.live_box_layout);
        barrageIcon = (ImageView) findViewById(R.id.iv_broadcast_card);
        barrageCountText = (TextView) findViewById(R.id.tv_broadcast_card_count);
        // barrageTextView is the card count text, so setBarrageVisible toggles the count display.
        barrageTextView = barrageCountText;
        bottomContainer = (LinearLayout) findViewById(R.id.ll_broadcast_card);
        initGuardViews();
        bgImage = (ImageView) findViewById(R.id.iv_first_charge);
        gameLayout = (RelativeLayout) findViewById(R.id.rl_game);
        gameRedDot = (ImageView) findViewById(R.id.iv_game_unread);

        driverEntryLayout = (RelativeLayout) findViewById(R.id.rl_driver);
        driverUnreadText = (TextView) findViewById(R.id.tv_driver_unread);
        welfareBoxLayout = (RelativeLayout) findViewById(R.id.rl_welfare_box);
        keyboardPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        driverLayout = (LiveDriverLayout) findViewById(R.id.driverLayout);
        welfareLayout = (LiveWelfareLayout) findViewById(R.id.welfare_layout);
    }

    @Override
    public void initWidgets() {
        // initWidgets expects every view from initMembers. It starts the count at "0" and hides
        // the input row.
        audienceText.setText("0");
        groupChatLayout.setVisibility(View.INVISIBLE);
        // Ordinary danmaku go to danmuControllerA and broadcast-style danmaku to
        // broadcastDanmuController. onDanmuMessage chooses by btype. All four channels share one
        // click listener.
        danmuControllerA = new DanmakuManager();
        // 用于统一处理弹幕的点击事件
        clickListener = new TagClickListener();
        danmuControllerA.addChannel(danmakuChannelB);
        danmuControllerA.addChannel(danmakuChannel);

        danmakuChannel.setOnClickListener(clickListener);
        danmakuChannelB.setOnClickListener(clickListener);
        broadcastDanmuController = new DanmakuManager();
        broadcastDanmuController.addChannel(broadcastChannelA);
        broadcastDanmuController.addChannel(broadcastChannelB);
        broadcastChannelA.setOnClickListener(clickListener);
        broadcastChannelB.setOnClickListener(clickListener);

        // Chat socket events are forwarded through the adapter to this activity's listener
        // methods, such as onUserEnter, onDanmuMessage and onClose.
        WebSocketListenerAdapter messageListener = new WebSocketListenerAdapter(LiveBaseActivity.this);
        chatSocket = new WebSocketClient.WebSocketClientBuilder(messageListener)
                .build();
        // flowerListener is built in the constructor, so it is ready when this adapter reads it.
        backupWebSocketClient = new WebSocketClient.WebSocketClientBuilder(new MessageListenerAdapter(flowerListener))
                .build();

        chatController = new ChatController(LiveBaseActivity.this, this);
        fansMedalLayout.setFansEmblemCallBack(this);
        // The audience list opens only with a loaded room and audienceEnabled, which
        // setSpeakingEnabled sets. While disconnected (audienceListForbidden), a network error
        // toast shows instead.
        audienceText.setOnClickListener(view -> {
            if (roomInfo != null && roomInfo.id != null && audienceEnabled) {
                if (audienceListForbidden) {
                    CoreUtils.showToast(R.string.net_err_not_force);
                    return;
                }
                LiveAudienceDialog
                        .newInstance(roomInfo.id)
                        .show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
            }
        });
    }

    @Override
    protected void setEventsListeners() {
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes hardware Enter key events, so Enter neither sends nor
                // adds a line. Editor actions without a KeyEvent return false and get default
                // handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        unreadCountListener = new UnreadCountListener(this);
        initKeyboardPanel();
        // -- 主播信息 --
        anchorInfoLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        barrageClearButton.setOnClickListener(new BarrageCancelListener());
        sendButton.setOnClickListener(barrageState);
        barrageToggle.setOnCheckedChangeListener(new BarrageSwitchListener());
        barrageIcon.setOnClickListener(new ChatModeClickListener());

        chatFragmentContainer.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
        bonusCountButton.setOnClickListener(this);
        bonusCountButton.setOnTouchListener(touchListener);
        // -- 主播视频部分
        if (getDialogTag() == null || !"2".equals(getDialogTag())) {
            cameraPreview.setListener(this);
        }
        actionButton.setOnClickListener(this);
        chatButton.setOnClickListener(new GiftButtonClickListener());
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        conversationMessageButton.setOnClickListener(this);
        conversationLayout.setOnClickListener(new HideAnimationClickListener());

        gifUserPhoto.setOnClickListener(this);

        // Assigned in initGuardViews, which initMembers runs first.
        bannerImage2.setOnClickListener(this);
        guardArrowRight.setOnClickListener(this);
        bannerImage.setOnClickListener(this);

        hotRankText.setOnClickListener(this);

        // 未读消息更新监听
        if (RongIM.getInstance() != null) {
            // The unread listener is registered 500 ms later, for the first three entries of
            // ConversationTypes.NOTIFY_UNREAD_TYPES.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(unreadCountListener,
                            ConversationTypes.NOTIFY_UNREAD_TYPES[0], ConversationTypes.NOTIFY_UNREAD_TYPES[1],
                            ConversationTypes.NOTIFY_UNREAD_TYPES[2]);
                }
            }, 500);
        }

        registerNetworkReceiver();
    }

    // ==================基类初始化==================
    @Override
    protected void initData(Bundle savedInstanceState) {
        // APIs, animations and userId are prepared first. initViews is a subclass hook, and
        // initRoomData works only if roomInfo is already set.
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

        // paramsMap must be set by this point, for example by a subclass or by restored state,
        // because it is read here without a null check.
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
        // The chat hint dot stays until the user opens live chat, which sets isReadLiveChat.
        boolean hideLike = UserInfoConfig.getInstance().isReadLiveChat;
        likeImage.setVisibility(hideLike ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.info(TAG, "onSaveInstanceState");
        // The keys must match onRestoreInstanceState. paramsMap is stored under "anchor_rid" and
        // cast to Serializable, so its implementation must be serializable, as HashMap is.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) paramsMap);
        outState.putInt("screenOrientation", layoutMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.info(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Restores what onSaveInstanceState wrote. layoutMode falls back to 0 if the key is
        // missing.
        layoutMode = savedInstanceState.getInt("screenOrientation");
        com.orhanobut.logger.Logger.d("onRestoreInstanceState : " + layoutMode);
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

        // Cleared so the gift effect queue can start again even if an effect's end callback was
        // lost while paused.
        gifEffectPlaying = false;

        RongCloudHelper.getInstance().setActivityVisible(true);

        // 显示缓存起来的全屏弹层
        showQueuedDialogs();
    }

    /**
     * 显示全屏弹层
     */
    private void showQueuedDialogs() {
        // The size is read once, so each task queued now is polled once. Tasks whose type is
        // neither 1 nor 2 are removed and never shown.
        for (int i = 0, count = LiveFullDialogQueue.INSTANCE.size(); i < count; i++)
        {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if(null != task)
            {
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

    @Override
    public void onBackPressed() {
        // 聊天会话界面关闭
        if (conversationLayout.getVisibility() == View.VISIBLE) {
            // The conversation fragment gets first refusal. The panel closes only if the fragment
            // did not handle back itself.
            boolean backCaptured = conversationFragment.onBackPressed();
            if (!backCaptured) {
                conversationLayout.startAnimation(dialogOutAnim);
                conversationLayout.setVisibility(View.INVISIBLE);

                // 重新接受消息
                RongCloudHelper.getInstance().setNotifyEnabled(true);
            }
        } else if (emojiPanelOpen || emojiShowing) {
            // 关闭表情面板
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityTracker.reset();

        if (intent != null) {
            // The new intent's parameters replace paramsMap. Room state is reset only if the "rid"
            // differs, so re-opening the same room keeps everything.
            String oldRid = paramsMap.get("rid");
            paramsMap = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            isAnchorPrivate = Utils.getBooleanFlag(paramsMap.get("anchor_private"));
            // 跳转到其他房间
            if (!oldRid.equals(paramsMap.get("rid"))) {
                resetRoomState();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: receiver, fragments, sockets, dialogs and danmaku first. Then handler
        // messages are cleared and mHandler is set to null, which is why showGiftEffect and
        // playGiftEffect check mHandler for null.
        unregisterNetworkReceiver();

        removeAllFragments();
        stopWebSocket();

        if (liveHelper != null && liveHelper.isShowing()) {
            liveHelper.dismiss();
        }

        danmuControllerA.release();
        broadcastDanmuController.release();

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

        // EventBus is unregistered only after super.onDestroy, matching the registration in
        // onCreate.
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
        // Orientation changes are only logged here. The layout swaps happen in
        // applyLandscapeLayout and applyPortraitLayout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.debug(TAG, "change screen full...begin");
            LogUtil.debug(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.debug(TAG, "change PORTRAIT_SREEN...begin");
            LogUtil.debug(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    protected void resetRoomState() {
        // roomInfo is set to null so a later connectRoom fetches fresh room data. Pending handler
        // messages are removed as well, which drops queued hide and effect steps.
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
        effectView.release();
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
        // Clears queued full-screen dialogs, so none from the old room appear in the new one.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    // =====================view=====================

    protected void updatePrivateView(boolean isAnchorPrivate) {
        // Only hides the broadcast card container. With false, its current visibility is left
        // unchanged.
        if (isAnchorPrivate) { // 私密房隐藏底部按钮
            bottomContainer.setVisibility(View.GONE);
        }
    }

    protected void applyLandscapeLayout() {
        // Sets layoutMode to 1, which allows SVGA effects, and moves containerLayout, which a
        // subclass must assign, into cameraPreview at index 0.
        layoutMode = 1;
        ViewGroup container = (ViewGroup) containerLayout.getParent();
        container.removeView(containerLayout);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        cameraPreview.addView(containerLayout, 0, contentLayoutParams);
        // 聊天区布局向下移动
        RelativeLayout.LayoutParams chatContainerParam = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        chatContainerParam.topMargin = Utils.dip2px(mActivity, 130.66f);
        chatContainer.setLayoutParams(chatContainerParam);
        // 底部按钮
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
        bottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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
        // removeRule needs API 17. Older versions clear the rule by setting it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bonusParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            bonusParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        bonusTimesLayout.setLayoutParams(bonusParams);
    }

    protected void applyPortraitLayout() {
        // Sets layoutMode to 0 and moves containerLayout into pkLayout, which must already be
        // assigned.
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
        levelUpLayout.setScaleX(0.7f);
        levelUpLayout.setScaleY(0.7f);
        levelUpParam.topMargin = Utils.dip2px(mActivity, 50);
        levelUpLayout.setLayoutParams(levelUpParam);

        // 加倍动画
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) bonusTimesLayout.getLayoutParams();
        bonusParams.topMargin = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bonusParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            bonusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        bonusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bonusTimesLayout.setLayoutParams(bonusParams);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An open share dialog receives every result first, because social share flows return
        // through this callback.
        if (shareDialog != null && shareDialog.isDialogShowing()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == UrlConstants.REQUEST_CODE_LOGIN) {
            //登录后心跳重连
            Logger.d(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // resultCode 100 means login succeeded here. The balance is refreshed and both sockets
            // reconnect with URLs built from the new session cookies.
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
        } else if (requestCode == REQUEST_RECHARGE) {
            // Set before the user-info request. The observer updates the balance only if the flag
            // is still set, then clears it. The request is disposed on ON_DESTROY.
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

        } else if (requestCode == REQUEST_BUY_PROP) {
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
                // The tags hold (nickname, uid), set by showGiftSender, and go through
                // chatListener to open the user menu.
                chatListener.onChatMessage((String) v.getTag(R.id.tag_first), (String)
                        v.getTag(R.id.tag_second));
                break;
            case R.id.live_chat://聊天
                if (roomInfo != null && roomInfo.moderator !=
                        null) {
                    chatController.openChat(roomInfo.moderator.id);
                }
                // Opening chat marks live chat as read, hides the hint dot, shows the input row
                // with the keyboard, and may show the one-time broadcast hint.
                UserInfoConfig.getInstance().updateIsReadLiveChat(true);
                likeImage.setVisibility(View.GONE);
                hideBarrageInput();
                KeyboardUtil.showKeyboard(chatInput);
                showBroadcastHint();
                break;
            case R.id.live_conversation_message:
                // The fast-double-click window is the slide-in animation's duration, so repeated
                // taps cannot restart the animation.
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
                EventReporter.getInstance().onEvent("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                // The guard page URL ends with the moderator id. Type 4 is passed on to the half
                // web dialog.
                showHalfWebViewDialog(PrefKeys.getUrl(PrefKeys.GUARD_URL)
                        + roomInfo.moderator.id, 4);
                break;
            case R.id.swipebacklayout:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickScreenToSendFlower");
                EventReporter.getInstance().onEvent("clickScreenToSendFlower");
                sendFavor();
                break;
            case R.id.playing_ranking_layout_show://排行榜点击
                MobclickAgent.onEvent(FeizaoApp.appContext, "rankingListInLiveroom");
                // paramsMap.get("") is passed as the ranking page's id argument.
                LiveRankActivity.start(this, roomType, paramsMap.get(""));
                break;
            case R.id.hot_rank_now_rank:
                rankView.showAtLocation(menuLine, Gravity.CENTER, 0, 0);
                loadHotRank();
                break;
            case R.id.private_user_logo:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickUserImgOfTheOnlineAudience");
                EventReporter.getInstance().onEvent("clickUserImgOfTheOnlineAudience");
                chatListener.onChatMessage((String) v.getTag(R.id.tag_first), (String)
                        v.getTag(R.id.tag_second));
                break;
            case R.id.live_gift_rl_count_bonus_times:
                // Tapping the bonus area closes the bonus button and stops the countdown, but only
                // while the ripple is visible.
                if (bonusCountRipple.isShown()) {
                    bonusCountRipple.setVisibility(View.GONE);
                    bonusLayout.setVisibility(View.GONE);
                    cancelTimer();
                }
                break;

            case R.id.live_gift_bonus_times_btn_count_time:
                // The countdown restarts at 5 s on each press. If the panel is no longer
                // combo-sending, the button closes at once.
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
            case R.id.live_btn_exit:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void setBarrageVisible(boolean isVisible) {
        // Besides the visibility, the flag decides whether onUserEnter and onUserLeave take the
        // server's online number or count by ±1. initRoomData passes
        // "s".equals(roomInfo.onlineNumber).
        isDialogShowing = isVisible;
        if (isAnchorPrivate) {
            barrageTextView.setVisibility(View.GONE);
        } else {
            barrageTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showActivityPair(OnActivityPairInfo
                                         pairInfo) {
        activityLayout.updatePairInfo(pairInfo);
    }

    public void setSpeakingEnabled(boolean enable) {
        audienceEnabled = enable;
    }

    /**
     * 打开半屏webViewDialog
     */

    private void showHalfWebViewDialog(String url, int type) {
        // Only one half-screen web dialog at a time. A request while one is showing is ignored.
        // Each new dialog gets a fresh JS bridge and the fans-task dismiss hook.
        boolean isCameraStream = this instanceof LiveCameraStreamActivity;
        if (halfWebDialog == null || !halfWebDialog.isDialogShowing()) {
            halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isCameraStream, type);
            halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebDialog.setJsBridge(new JsBridgeCallback());
            halfWebDialog.setOnDismissListener(new DialogDismissListener());
        }
    }

    /**
     * 显示聊天输入栏
     */
    private void hideBarrageInput() {
        // Despite the name, this shows the chat input row, hides the bottom menu and exit button,
        // focuses the input and locks input mode.
        bottomBar2.setVisibility(View.INVISIBLE);
        groupChatLayout.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.GONE);
        chatInput.requestFocus();
        switchInputMode(true);
    }

    /**
     * Shows a one-time hint under the broadcast icon, never in private rooms. The flag is saved at
     * once and the popup closes itself after 5 s if still showing.
     */
    private void showBroadcastHint() {
        String isPrivate = paramsMap.get("anchor_private");
        if (Utils.getBooleanFlag(isPrivate)) return;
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

    private void openPrivateConversation(String uid, String nickName) {
        // The conversation is marked as in the live room and shown as PRIVATE with the given
        // title. The panel appears without the slide-in animation.
        RongConversationModel model = new RongConversationModel();
        model.setInLiveRoom(true);
        model.setConversationTargetId(uid);
        model.setConversationType(Conversation.ConversationType.PRIVATE);
        model.setUIConversationTitle(nickName);
        conversationLayout.setVisibility(View.VISIBLE);
        conversationFragment.openConversation(model);
    }

    private void showNextBonusTimes() {
        // Plays queued bonus multipliers one by one. Each animation's end clears isScrolling and
        // calls this method again, until the queue is empty.
        if (!isScrolling) {
            String times = bonusTimesQueue.poll();
            // An empty or null poll clears the whole queue, so an empty string entry also discards
            // every value behind it.
            if (TextUtils.isEmpty(times)) {
                bonusTimesQueue.clear();
            } else {
                isScrolling = true;
                // The digit image is found by name from the "ic_icon_bonus_times_" prefix plus the
                // value.
                int bitmapResId = Utils.getFiledDrawable("ic_icon_bonus_times_", times);
                bonusTimesNum.setBackgroundResource(bitmapResId);
                // The listener is attached to the set's last animation, so its end marks the end
                // of the whole entry effect. The background spin is set to repeat forever until
                // cleared.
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

    private void startBonusCountdown() {
        // Each call cancels any running countdown first, so at most one timer ticks. Starting at
        // 5000 ms and ticking every 10 ms gives about 500 ticks.
        cancelTimer();
        refreshInterval = 5 * 1000;
        countdownTimer = new Timer();
        bonusCountText.setText(TimeFormatter.formatMillis(refreshInterval, 0, ""));
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decrement and text update run on the UI thread, so refreshInterval is only
                // changed there. At 0 or below, the bonus button hides and the timer is cancelled.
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
        // A tap on the video sends a like. Returning false leaves the event to the preview.
        sendFavor();
        return false;
    }

    @Override
    public boolean onSlide(float ratio) {
        return false;
    }

    protected static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    protected Bitmap loadScaledBitmap(Resources res, int resId) {
        // The resource's own density is read into value and used as the target density, so the
        // bitmap decodes at its stored size with no screen-density scaling.
        final TypedValue value = new TypedValue();
        res.openRawResource(resId, value);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs on the activity handler. Socket callbacks post here so view changes happen in one
        // place.
        switch (msg.what) {
            // Codes 4353 to 4355 hide gift rows 0 to 2. playGiftEffect posts them 3500 ms after
            // each update.
            case 4353:
                hideView(giftEffectLayouts.get(0));
                break;
            case 4354:
                hideView(giftEffectLayouts.get(1));
                break;
            case 4355:
                hideView(giftEffectLayouts.get(2));
                break;
            case MSG_UPDATE_VIEWER_COUNT:
                viewerCountText.setText(String.valueOf(viewerCount));
                break;
            case MSG_BALANCE_LACK_GIFT:
            case MSG_BALANCE_LACK_BROADCAST:
            case MSG_BALANCE_LACK_BARRAGE:
            case MSG_BALANCE_LACK_TEXT: {
                // 余额不足等提示
                if (loadingDialog != null && loadingDialog.isShowing()) break;
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().onEvent("rechargeInNotSufficientFundsBox");
                        // 跳转充值界面
                        openUrlWithPadding(PrefKeys.getFullUrl(PrefKeys.URL_RECHARGE + "?via=" + "room"), true, REQUEST_RECHARGE);
                        // Both buttons log with roomInfo.id, so this dialog expects loaded room
                        // data.
                        EventReporter.getInstance().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };

                DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };

                String tiptext = null;
                // A value of -1 means no string resource is used, and the raw text from msg.obj
                // becomes the message.
                int tipText = -1;
                if (msg.what == MSG_BALANCE_LACK_BROADCAST) {
                    tipText = R.string.live_blance_lack_tip_for_broadcast;
                    tiptext = "";
                } else if (msg.what == MSG_BALANCE_LACK_BARRAGE) {
                    tipText = R.string.live_blance_lack_tip_for_danmu;
                    tiptext = "";
                } else if (msg.what == MSG_BALANCE_LACK_TEXT) {
                    tiptext = msg.obj.toString();
                    tipText = -1;
                } else
                    tipText = R.string.live_blance_lack_tip_for_gift;

                if (tipText != -1) {
                    loadingDialog = DialogUtils.showConfirmDialog(mActivity, tipText,
                            R.string.recharge, R.string.cancel, ok, cancel);
                } else {
                    loadingDialog = DialogUtils.showConfirmDialog(mActivity, tiptext,
                            R.string.recharge, R.string.cancel, ok, cancel);
                }
                break;
            }

            case MSG_SHOW_GIFT: {
                // 显示礼物
                final OnSendGifBean gift = (OnSendGifBean) msg.obj;

                // 送礼成功有返回的福利次数
                try {
                    // Bonus multipliers apply only to the current user's own gifts. Each value is
                    // queued and the display chain started. Any error here, such as a null
                    // giftBonus, is printed and skipped.
                    if (gift.giftBonus.bonus_times != null && gift.giftBonus.bonus_times.length > 0
                            && gift.fromUid.equals(userId)) {
                        for (String tempTime: gift.giftBonus.bonus_times) {
                            bonusTimesQueue.offer(tempTime);
                        }
                        showNextBonusTimes();

                        // 礼物余额显示更新
                        giftPanel.coinBalance = gift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coinBalance);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }

                // The SVGA effect is queued animationTimes times, and each copy posts a play
                // request. Example: 3 gives three back-to-back plays. It only happens in
                // layoutMode 1.
                if(!TextUtils.isEmpty(gift.androidSvgaEffect) && layoutMode == 1) {
                    for (int i = 0; i < gift.animationTimes; i++) {
                        gifQueue.offer(gift);
                        sendEmptyMsg(MSG_PLAY_NEXT_GIF_EFFECT);
                    }
                }

                // 直接显示
                if (gift.combo) {
                    showGiftEffect(gift);
                }
                // 礼物余额显示更新
                if (gift.fromUid.equals(userId)) {
                    CoreUtils.showToast("");
                    // A backpack gift updates the package item count. A coin gift updates the
                    // stored and shown balance.
                    if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                        giftPanel.updatePackageItem(gift.num + "", gift.pkgItemsetId);
                    } else {
                        giftPanel.coinBalance = gift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coinBalance);
                        giftPanel.coinText.setText(giftPanel.coinBalance);
                    }
                }

                // 送礼增加主播收益
                anchorEarnCoin += Integer.parseInt(gift.cost);
                earnCoinText.setText(String.valueOf(anchorEarnCoin));

                if (!TextUtils.isEmpty(gift.activityId)) {
                    updateActivityProgress(gift);
                }
                break;
            }
            case MSG_PLAY_NEXT_GIF_EFFECT:
                // One effect at a time: if one is playing, this message does nothing. The end
                // callback posts the next request, which takes the next gift.
                if (!gifEffectPlaying) {
                    Logger.d(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");

                    final OnSendGifBean gift = gifQueue.poll();
                    if (gift != null) {
                        gifEffectPlaying = true;

                        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                showGiftSender(gift);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                contentLayout.setVisibility(View.GONE);
                                gifEffectPlaying = false;
                                sendEmptyMsg(MSG_PLAY_NEXT_GIF_EFFECT);

                                effectView.release();
                                effectView.removeAllViews();
                                effectView.setVisibility(View.GONE);

                                if (gift.isWelfareBox) { // 福利宝箱
                                    welfareBoxLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        };

                        EffectLoader.getInstance(mActivity).setLoader(new RxLoadTask())
                                .load(gift.androidSvgaEffect, new EffectListener() {
                                    @Override
                                    public void onEffectLoaded(EffectConfig effectComposition) {
                                        Logger.d(TAG, "showGifEffect...loading EffectComposition：" + effectComposition);
                                        // If loading fails, or the layout left landscape mode, the
                                        // flag is cleared and the next queued effect is requested,
                                        // so the queue keeps moving.
                                        if (effectComposition != null && layoutMode == 1) {
                                            effectView.setConfig(effectComposition);
                                            effectView.setVisibility(View.VISIBLE);
                                            effectView.startEffect(adapter);
                                        } else {
                                            Logger.d(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                            gifEffectPlaying = false;
                                            sendEmptyMsg(MSG_PLAY_NEXT_GIF_EFFECT);
                                        }
                                    }
                                });
                    }
                }
                break;

            case MSG_ADD_FAVOR:
                favorLayout.addFavor();
                break;

            case MSG_APPEND_CHAT_MESSAGE: {
                SpannableString spanStr = chatFragment.formatMessage((String) msg.obj);
                // Each appended scheduled message counts toward the threshold of 3 in
                // flushPendingMessages.
                chatFragment.appendMessage(spanStr);
                chatMessageCount++;
                flushPendingMessages();
                break;
            }

            case MSG_UPDATE_GIFT_COUNT:
                giftPanel.updateGiftCount(msg.arg1);
                break;

            case MSG_GUARD_UPDATED: {
                LiveAnchorGuard guardData = (LiveAnchorGuard) msg.obj;
                anchorEarnCoin += Integer.parseInt(guardData.cost);
                earnCoinText.setText(String.valueOf(anchorEarnCoin));
                // 根据uid查找guard, 处理升级的逻辑
                List<LiveAnchorGuard> guardList = guardAdapter.getData();
                Iterator<LiveAnchorGuard> itr = guardList.iterator();
                while (itr.hasNext()) {
                    LiveAnchorGuard guard = itr.next(); // must be called before you can call i.remove()
                    if (guard.uid.equals(guardData.uid) && guard.type.equals(guardData.type)) {
                        itr.remove();
                        break;
                    }
                }

                // Example: list [A(month), B(year)] and a new year guard C that is not in the
                // list. B matches at index 1, so the list becomes [A, C, B].
                int insertPostion = 0; // 插在最前面
                for (int i = 0; i < guardList.size(); i++) {
                    if (guardList.get(i).timeType.equals(guardData.timeType)) {
                        insertPostion = i;
                        break;
                    }
                }

                guardList.add(insertPostion, guardData);

                ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
                // The horizontal list is sized to 44 dp per guard, so three guards make it 132 dp
                // wide.
                layoutParams.width = Utils.dip2px(mActivity, 44.0F) * guardList.size();
                guardListView.setLayoutParams(layoutParams);

                bannerImage2.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE :
                        View.GONE);
                guardArrowRight.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE :
                        View.VISIBLE);

                guardAdapter.notifyDataSetChanged();
                // If the current user became a guard, roomInfo and the gift panel are updated.
                // This requires roomInfo to be loaded.
                if (guardData.uid.equals(userId)) {
                    roomInfo.isGuard = true;
                    giftPanel.updateGuardState(Integer.valueOf(guardData.cost));
                }
                break;
            }

            case MSG_ADD_ANCHOR_EARN:
                anchorEarnCoin += (int) msg.obj;
                earnCoinText.setText(String.valueOf(anchorEarnCoin));
                break;

            case MSG_PLAY_NEXT_ENTRY_EFFECT:
                // Waits while mountBusy is non-zero. The ending effect posts this message again.
                if (mountBusy == 0) {
                    Map<String, String> msgInfo = messageQueue.poll();
                    if (msgInfo != null) {
                        playUserEntryEffect(msgInfo);
                        // A mount plays only with a positive mountId and a non-empty androidMount
                        // URL, and it runs alongside the entry banner.
                        if (Utils.getInteger(msgInfo.get("mountId"), 0) > 0 && !TextUtils.isEmpty(msgInfo.get("androidMount"))) {
                            playGiftEffect(msgInfo.get("androidMount"));
                        }
                    }
                }
                break;
            case MSG_PLAY_NEXT_LEVEL_UP:
                // Waits while the level-up layout is visible. playLevelUpEffect posts this message
                // again after hiding it.
                if (levelUpLayout.getVisibility() != View.VISIBLE) {
                    JSONObject object = jsonQueue.poll();
                    if (object != null) {
                        playLevelUpEffect(object.optString("nickname"), object.optString("moderatorLevel"), object.optString("moderatorLevelName"));
                    }
                }
                break;

            case MSG_SHOW_BANNER:
                if (bannerItems.size() > 0) {
                    bannerImage.setVisibility(View.VISIBLE);
                    // The last banner item is shown. Key 0 goes to tag_second, key 1 to tag_first,
                    // and key 2 is the image URL.
                    SparseArray<String> bannerItem = bannerItems.get(bannerItems.size() - 1);
                    bannerImage.setTag(R.id.tag_second, bannerItem.get(0));
                    bannerImage.setTag(R.id.tag_first, bannerItem.get(1));
                    ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), bannerImage, bannerItem.get(2));
                } else {
                    bannerImage.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新且展示宝箱
     */
    public void updateBoxes(List<LiveBoxBean> boxItems) {
        // Same call as refreshBoxes. Both pass the list to LiveBoxLayout.updateBoxes.
        liveBoxLayout.updateBoxes(boxItems);
    }

    /**
     * 刷新宝箱
     */
    public void refreshBoxes(List<LiveBoxBean> boxItems) {
        liveBoxLayout.updateBoxes(boxItems);
    }

    /**
     * 删除宝箱
     */
    public void removeBoxes(List<LiveBoxBean> boxItems) {
        liveBoxLayout.removeBoxes(boxItems);
    }

    /**
     * 更新广播卡价格和数目
     */
    public void updateBroadcastCard(LiveBroadcastCard card) {
        // The price goes into broadcastCardCount and the card count into the shown text.
        broadcastCardCount = card.price;
        setBroadcastCardCount(card.cardNum);
    }

    /**
     * 当前广播次数
     */
    private int getBroadcastCardCount() {
        // Reads the card count back from the count text. "3" gives 3, "-2" is clamped to 0, and
        // text that is not a number gives 0.
        int count = 0;
        try {
            count = Integer.parseInt(barrageCountText.getText().toString().trim());    // 变量可能为负？
            count = count > 0 ? count : 0;
        } catch (NumberFormatException e) {
        }
        return count;
    }

    /**
     * 更新广播卡数目展示
     */
    public void setBroadcastCardCount(int number) {
        barrageCountText.setText(number + "");
        // A count of zero makes the text INVISIBLE rather than GONE, so the icon keeps its place.
        barrageCountText.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);

        // The hint changes only in broadcast mode. Without cards it shows the price held in
        // broadcastCardCount.
        if (barrageIcon.isSelected()) {
            if (number <= 0) { // 无卡
                chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardCount));
            } else {
                chatInput.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
    }

    /**
     * 收到广播消息后更新广播卡数目
     */
    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        // Each broadcast message carries the sender's remaining card count, which replaces the
        // shown number.
        setBroadcastCardCount(bean.cardNum);
    }

    public void onInvitePK(OnInvitePK message) {
        pkView.onInvitePK(message);
    }

    public void onRefusePK(OnRefusePK message) {
        pkView.onRefusePK(message);
    }

    public void onPKStart(OnPKStart message) {
        pkView.onPKStart(message);
    }

    public void onPKResult(OnPKResult message) {
        pkView.onPKResult(message);

        // The punishment picture is placed at the gift button when punishment is on, the winner is
        // not this room's anchor, and the winner is not "0".
        if (message.showPunish &&
            !message.winner.equals(anchorMid) &&
            !"0".equals(message.winner)) {
            pkView.setAnchorView(chatButton);
            pkView.showPunishPic(message.punishPic, false);
        }
    }

    public void onPKEnd(OnPKEnd message) {
        pkView.onPKEnd(message);

        // At PK end with punishment, type 2 and endMid equal to this anchor, the picture is shown.
        // Attaching it to the gift button waits 100 ms. Any other end resets it.
        if (message.showPunish &&
            message.type == 2 &&
            message.endMid != null &&
            message.endMid.equals(anchorMid)) {
            postDelayed(()->pkView.setAnchorView(chatButton), 100L);
            pkView.showPunishPic(message.punishPic, true);
        } else {
            pkView.resetPunish();
        }
    }

    public void onPKGift(OnPKGift message) {
        pkView.onPKGift(message);
    }

    public void onPKFail(OnPKFail message) {
        pkView.onPKFail(message);
    }

    public void onPKClose(OnPKClose message) {
        pkView.onPKClose(message);
    }

    public void onPKPublish(OnPKPublish message) {
        pkView.onPKPublish(message);
    }

    public void onPKPunish(OnPKPunish message) {
        // Type 2 plays punishBoom through the gift effect queue and type 1 adds a chat line. In
        // every case the PK view then gets the message.
        if (message.type == 2) {
            OnPlayAnimationBean bean = new OnPlayAnimationBean();
            bean.androidEffect = message.punishBoom;
            playAnimation(bean);
        } else if (message.type == 1) {
            SpannableString spanStr = chatFragment.formatMessage(message.msg);
            chatFragment.appendMessage(spanStr);
        }

        pkView.onPKPunish(message);
    }

    public void onPKConfig(LivePKConfig config) {
        if (config.isPk != null && config.isPk) {
            pkView.startPKMode();
        }
        // A camera-stream room counts as playing. roomInfo must already be loaded, because it is
        // read without a check.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }
        pkView.setupPK(config.isPk != null && config.isPk, anchorMid, config, roomInfo.isPlaying);
    }

    public void updateGiftNumbers(List<LiveGiftNum> numbers) {
        giftPanel.setExtraGiftNumbers(numbers);
    }

    public void playAnimation(OnPlayAnimationBean bean) {
        // Reuses the gift effect queue with a bare OnSendGifBean. pName stays null, so
        // showGiftSender hides the sender strip while it plays.
        OnSendGifBean gift = new OnSendGifBean();
        gift.androidSvgaEffect = bean.androidEffect;
        gift.isWelfareBox = bean.isWelfareBox;

        gifQueue.offer(gift);
        sendEmptyMsg(MSG_PLAY_NEXT_GIF_EFFECT);
    }

    /**
     * 显示游戏入口
     */
    public void showGameEntry(List<LiveGame> gameList) {
        // A null or empty list hides the game entry. Otherwise the red dot shows until the user
        // first opens the list.
        if ((null == gameList) || gameList.size() == 0) {
            gameLayout.setVisibility(View.GONE);
        } else {
            //显示红点
            UserInfoConfig config = UserInfoConfig.getInstance();
            if (!config.isOpenGame) {
                gameRedDot.setVisibility(View.VISIBLE);
            }
            //显示入口按钮
            gameLayout.setVisibility(View.VISIBLE);
            gameLayout.setOnClickListener(view -> {
                if (Utils.isFastDoubleClick()) return;
                EventReporter.getInstance().onEvent("ClickBroadcastRoom_GameButton");
                gameRedDot.setVisibility(View.GONE);
                UserInfoConfig.getInstance().updateIsOpenGame(true);
                gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) gameList);
                gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
                gameListDialog.setOnGameSelectedListener(game -> {
                    gameListDialog.dismiss();
                    if (Utils.isFastDoubleClick()) return;
                    if (null != game && null != game.url) {
                        EventReporter.getInstance().onEvent("ClickBroadcastRoom_Game_" + game.type);

                        // A widthHeight of 0 starts the game as a separate activity. Any other
                        // value opens it in a dialog that keeps the fans-task dismiss hook.
                        if (game.widthHeight == 0f) {
                            GameActivity.startGame(mActivity, game);
                        } else {
                            gameContentDialog = GameContentDialog.newInstance(game);
                            gameContentDialog.show(getSupportFragmentManager(), "GameContentDialogFragment");
                            gameContentDialog.setOnDismissListener(new DialogDismissListener());
                        }

                    }
                });
            });
        }
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void refreshAccountBalance(OnAccountChange onAccountChange) {
        com.orhanobut.logger.Logger.e("onAccountChange");
        // Only a change for the logged-in user touches the stored and shown balance.
        if (onAccountChange.uid != null
                && onAccountChange.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(onAccountChange.coin);
            giftPanel.setBalance(onAccountChange.coin);
        }
    }

    public void updateCoinBalance(String coinBalance) {
        UserInfoConfig.getInstance().updateCoin(coinBalance);
        giftPanel.setBalance(coinBalance);
    }

    public void queueMessages(List<OnSendMsgBean> msg) {
        // Replaces any earlier pending list and flushes at once if the count is already 3.
        pendingMessages = msg;
        flushPendingMessages();
    }

    public void flushPendingMessages() {
        // Flushes only while the count is exactly 3. For example, history queued at count 1 is
        // shown when the third scheduled message is appended.
        if (chatMessageCount == 3) {
            if (pendingMessages != null && pendingMessages.size() != 0) {
                for (OnSendMsgBean onSendMsgBean : pendingMessages) {
                    onChatMessage(onSendMsgBean);
                }
                pendingMessages = null;
            }
        }
    }

    private void bindDriverClicks() {
        // Driver clicks are bound only in non-private rooms. Both the large layout and the small
        // entry clear the unread marks and open the driver web page.
        if (!Utils.getBooleanFlag(paramsMap.get("anchor_private"))) {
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
        // A null ticket changes nothing. The close listener and the animation end both switch from
        // the large driver layout to the small entry, with the unread text following hasNewResult.
        if (liveTicket != null) {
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

            driverLayout.setTicketId(liveTicket.getEntrance() == null?null:liveTicket.getEntrance().getTicketId());
            if (liveTicket.getIcon() != null) {
                driverLayout.setData(liveTicket);
                // When the icon is shown, the large layout is used and the method returns.
                // Otherwise the small entry below follows the entrance's show flag.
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
        // The ticket id is added as a query parameter when the layout holds one. The dialog is
        // kept in tempWebDialog so ticket updates can call into it.
        if (!Utils.isFastDoubleClick()) {
            if (!NetworkUtils.isNetworkAvailable(CoreUtils.getContext())) {
                CoreUtils.showToast(R.string.net_err_not_force);
            } else {
                String DRIVER_URL = PrefKeys.getFullUrl(PrefKeys.DRIVER_URL);
                String url = DRIVER_URL;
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
       // Progress is ignored once the user has closed the driver layout.
       if (!driverClosed) {
           driverLayout.updateProgress(ticketProgress);
       }
    }

    public void handleTicketStatus(OnTicketStatus ticketStatus) {
        // Status 1 starts the countdown, unless the layout was closed. 2 finishes the progress and
        // refreshes the page. 3 zeroes and finishes the progress and refreshes an open page. 4
        // only refreshes.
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

    private void refreshTicketWeb(OnTicketStatus ticketStatus) {
        // An open driver page is told through JavaScript. Otherwise the unread marks are set and
        // the ticket id is stored for the next open.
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
        // The entry shows only when the welfare layout has a web config. Clicks open its URL with
        // type 2.
        if (webConfig != null) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setOnClickListener(v -> {
                showHalfWebViewDialog(webConfig.getUrl(), 2);
            });
        }
    }

    private void bindWelfareClick() {
        // The welfare layout's second value is passed as the half dialog's type argument.
        welfareLayout.setOnWelfareClickListener((url, dialogHeight) -> showHalfWebViewDialog(url, dialogHeight));
    }

    private void hideChatKeyboard() {
        KeyboardUtil.hideKeyboard(chatInput);
    }

    private void showConversationList() {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        // Builds the fragment only on the first call. A new fragment is not yet added, so it is
        // added into the conversation container.
        if (conversationFragment == null) {

            conversationFragment = new RongCloudLiveConversationListFragment();
            conversationFragment.setmViewOnClickListener(conversationClickListener);

            conversationFragment.setEmotionBroadListener(new RongCloudConversationFragment.EmotionBroadListener() {
                @Override
                public void onBoardExpanded(int i) {
                    Logger.d(TAG, "onBoardExpanded i:" + i);

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();

                    // The container grows by the emoji board height. onBoardCollapsed sets a fixed
                    // height instead of subtracting.
                    param.height += i;
                    conversationContainer.setLayoutParams(param);
                }

                @Override
                public void onBoardCollapsed() {
                    Logger.d(TAG, "onBoardCollapsed");

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) conversationContainer.getLayoutParams();

                    // After collapse the height is 213 dp when layoutMode is 0, otherwise the
                    // dimension resource.
                    if (layoutMode == 0) {
                        param.height = Utils.dip2px(mActivity, 213);
                    } else {
                        param.height = (int) mActivity.getResources().getDimension(R.dimen.live_conversation_layout_heigth);
                    }
                    conversationContainer.setLayoutParams(param);
                }
            });

            if (conversationFragment.isAdded()) {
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
        // The holder is stored as the row's tag, and playGiftEffect reads it back with a cast.
        giftEffectView.setTag(giftEffectViewHolder);
    }

    private void initGiftEffectData() {
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            // Row i gets hide code 4353 + i. For example, row 2 gets 4355, the case in
            // handleMessage that hides giftEffectLayouts.get(2).
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }

    private void hideView(View view) {
        // clearAnimation comes first, so a running animation cannot keep the row drawn after it is
        // made invisible.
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
        // Removes every fragment the support manager holds, including the chat and conversation
        // fragments, with a commit that tolerates saved state.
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
        // Clearing both flags re-enables automatic reconnects in the close handlers.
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
        // Both flags are set before closing, so the close callbacks that follow do not reconnect.
        chatConnected = true;
        flowerConnected = true;
        chatSocket.close();
        backupWebSocketClient.close();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    // endregion

    public void initRoomData() {
        // Does nothing without roomInfo. With it, the order matters: socket URLs and the gift
        // panel need room data, and anchorMid is set before the moderator-based requests.
        if (roomInfo != null) {
            updateGiftNumbers(roomInfo.giftSendItem);
            Logger.d(TAG, "initRoomData ------- " + roomInfo.toString());
            // 获取管理员id列表
            adminIds = roomInfo.adminUids;
            // Adds to the current count rather than replacing it.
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
            if (!Utils.getBooleanFlag(paramsMap.get("anchor_private"))) {
                chatController.requestPublicRoomData(roomInfo.id);
            }
            liveBoxLayout.setAnchorAndRoomId(anchorMid, roomInfo.id);
            liveBoxLayout.setOnGetBoxPackageGiftListener(() -> {
                giftPanel.refreshPackageGifts();
            });

            // Per-room UI is bound last: the online-number mode, activities, the fans timer,
            // welfare and driver clicks.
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
        // Only for viewers in public rooms who are not fans yet, when the room offers the fans
        // task.
        if (!(this instanceof LiveCameraStreamActivity) && !Utils.getBooleanFlag(paramsMap.get("anchor_private"))
                && !roomInfo.hasFans && roomInfo.showFans) {
            // beginnerDeadline is in seconds. Example: a deadline 3600 s from now passes, while a
            // past deadline skips the task.
            if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000 >= 0) {
                if (oneYuanFansTask == null) {
                    oneYuanFansTask = new OneYuanFansTask();
                }
                // fansTime is in seconds. 30 posts the task after 30000 ms.
                mHandler.postDelayed(oneYuanFansTask, roomInfo.fansTime * 1000);
            }
        }
    }

    public void showWelfareBox(WelfareBox welfareBox) {
        // Camera-stream rooms and a null box are ignored. A box whose show flag is false changes
        // nothing.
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
                        showSecondaryFullDialog(PrefKeys.getFullUrl(welfareBox.url));
                    }
                }
            });
            // The first time, the box appears after timeWait seconds with an effect, through the
            // gift effect queue. The effect's end makes the box visible because isWelfareBox is
            // set. Later times show it at once.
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
        // A match needs a targetPid other than "0" and a num equal to count. Example: item {num
        // "520", targetPid "7"} matches 520. Items whose num does not parse are skipped.
        if (roomInfo != null && roomInfo.giftSendItem != null) {
            for (LiveGiftNum giftNum : roomInfo.giftSendItem) {
                try {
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
        // Needs a loaded roomInfo and moderator. The request is disposed on ON_DESTROY.
        liveManager.getHotRank(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveHotRank>() {
                    @Override
                    public void onNext(LiveHotRank rank) {
                        updateHotRank(rank);
                    }
                });
    }

    private void initShareEntity() {
        shareEntity = new ShareEntity();
        // 如果有分享需要的数据
        if (!TextUtils.isEmpty(roomInfo.shareTitle)) {
            shareEntity.title = roomInfo.shareTitle;
            shareEntity.content = roomInfo.shareContent;
            shareEntity.url = roomInfo.shareUrl;
            shareEntity.imageUrl = roomInfo.sharePic;
        } else {
            shareEntity.title = AppUtils.getString(R.string.live_share_title);
            shareEntity.content = AppUtils.getString(R.string.live_share_content);
            shareEntity.url = PrefKeys.getUrl(PrefKeys.LIVE_SHARE_URL) + roomInfo.moderator.id;
            shareEntity.imageUrl = roomInfo.sharePic;
        }
    }

    private void initActivityLayout() {
        // Private rooms show no activity layout. A null or empty list hides it.
        if (Utils.getBooleanFlag(paramsMap.get("anchor_private"))) {
            return;
        }

        final List<LiveRoomActivityBean> activityLists = roomInfo.activityLists;
        boolean isVisibility = activityLists != null && activityLists.size() != 0;
        activityLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        if (isVisibility) {
            activityLayout.setData(activityLists);
            activityLayout.setOnItemClickListener(activity1 -> {
                // Items open only if they have a jump key, and with the fast-click guard.
                if (!TextUtils.isEmpty(activity1.logoJumpKey) && !Utils.isFastDoubleClick()) {
                    showHalfWebViewDialog(activity1.logoJumpUrl, 4);
                }
            });
        }
    }

    private void initGuardViews() {
        // guardArrow and guardLogo are the same views as bannerImage2 and guardArrowRight.
        guardLayout = (RelativeLayout) findViewById(R.id.guard_layout);
        guardArrow = (ImageView) findViewById(R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(R.id.guard_logo);
        guardListView = (HorizontalListView) findViewById(R.id.guard_listview);
        privateUserLogo = (ImageView) findViewById(R.id.private_user_logo);
        // 守护箭头、守护图标与私信头像在别处以这些名字读取
        bannerImage2 = guardArrow;
        guardArrowRight = guardLogo;
        bannerImage = privateUserLogo;
        guardAdapter = new ModeratorGuardAdapter(mActivity);
        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard guard = (LiveAnchorGuard) guardAdapter.getItem(position);
                    chatListener.onChatMessage(guard.nickname, guard.uid);
                }
            });
            guardListView.setAdapter(guardAdapter);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }
        // Needs giftPanel to exist already, which initMembers ensures by creating it first.
        giftPanel.setShowGuard(AppConfig.getInstance().showGuard);
    }

    private void showFullUrlDialog(String params) {
        // If show() throws, for example because the fragment manager state is already saved, the
        // URL is queued as type 1 for showQueuedDialogs.
        if (!TextUtils.isEmpty(params)) {
            try {
                fullWebDialog = LiveFullWebViewDialog.newInstance(params, 1);
                fullWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullWebDialog.setWebViewCallback(new JsBridgeCallback());
            } catch (Exception ex) {
                LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, params));
            }
        }
    }

    private void showSecondaryFullDialog(String fullParam) {
        if (!TextUtils.isEmpty(fullParam)) {
            LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(fullParam, 3);
            dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            dialog.setWebViewCallback(new JsBridgeCallback());
        }
    }

    private void showQueuedFullDialog(String fullParam) {
        // Type -1 is passed to the dialog. A failure is queued as type 2 and shown again by
        // showQueuedDialogs.
        try {
            LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(fullParam, -1);
            dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            dialog.setWebViewCallback(new QueuedDialogCallback(this, dialog));
        } catch (Exception ex) {
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(2, fullParam));
        }
    }

    /**
     * After the page loads, every reward JSON waiting in jsonMessageQueue is passed to the page.
     * An empty queue closes the dialog.
     */
    class QueuedDialogCallback extends LiveBaseActivity.JsBridgeCallback {
        final LiveBaseActivity activity;
        final LiveFullWebViewDialog dialog;

        QueuedDialogCallback(LiveBaseActivity activity, LiveFullWebViewDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onLoadUrlFinished(boolean isSuccess) {
            LogPrinter.error("炸房 onLoadUrlFinished: " + isSuccess);
            LogPrinter.debug(this.activity.jsonMessageQueue);
            if (this.activity.jsonMessageQueue.isEmpty()) {
                this.dialog.dismiss();
            } else {
                while (!this.activity.jsonMessageQueue.isEmpty()) {
                    // Backslashes are escaped before quotes, so the added escapes are not doubled.
                    // Example: it's becomes it\'s inside the quoted JavaScript argument.
                    this.dialog.callJavascript("javascript:showWebviewAnimation('" + String.valueOf(this.activity.jsonMessageQueue.poll()).replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }
        }
    }

    /**
     * 按秒数定时发送房间配置的消息
     */
    private void sendScheduledMessages() {
        try {
            // Each key is a delay in seconds and each value a chat line. Example: {"5": "hi"}
            // appends "hi" after 5000 ms. A key that is not a number aborts the rest, and the
            // exception is printed.
            Map<String, String> messagesMap = JSONParser
                    .parseOne(JsonUtil.getInstance().toJson(roomInfo.messages));
            Message msg;
            for (Map.Entry<String, String> entry : messagesMap.entrySet()) {
                int key = Integer.parseInt(entry.getKey());
                msg = new Message();
                msg.what = MSG_APPEND_CHAT_MESSAGE;
                msg.obj = entry.getValue();
                sendMsg(msg, key * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGuardList() {
        // The moderator id is read when the chain runs, then used for the guard request. The
        // request is disposed on ON_DESTROY.
        Observable<String> observable = Observable.fromCallable((Callable<String>) () -> roomInfo.moderator.id);
        ((ObservableSubscribeProxy) observable.flatMap(liveManager::getAnchorGuards)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY))))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object data) {
                        onGuardsLoaded((List) data);
                    }

                    public void onGuardsLoaded(List<LiveAnchorGuard> list) {
                        showGuardList(list);
                    }
                });
    }

    protected void updateHotRank(LiveHotRank msg) {
        if (roomInfo != null) {
            // A rank of "-1" marks the room as not hot. Any other value is shown and given to the
            // rank view.
            if ("-1".equals(msg.rank)) {
                roomInfo.isHot = false;
            } else {
                roomInfo.isHot = true;
                hotRankText.setText(msg.rank);
                try {
                    rankView.updateRank(msg, paramsMap.get(""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示到列表中
     */
    private void showGuardList(List<LiveAnchorGuard> guardList) {
        // A null list leaves the current guards. Otherwise the list is replaced and sized at 44 dp
        // per item. The arrow shows when there are guards and the logo when there are none.
        if (guardList != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams params = guardListView.getLayoutParams();
            params.width = Utils.dip2px(mActivity, 44.0F) * guardList.size();
            guardListView.setLayoutParams(params);
            guardArrow.setVisibility(guardList.size() > 0 ? View.VISIBLE : View.GONE);
            guardLogo.setVisibility(guardList.size() <= 0 ? View.VISIBLE : View.GONE);
            guardAdapter.addData(guardList);
        }
    }

    public void updateActivityProgress(OnSendGifBean bean) {
        // Gifts with no activity total are ignored. Activity type 4 uses the current and target
        // counts. Other types use the total, and targetNum is -1.
        if (bean.activityTotalGiftNum != 0) {
            boolean isPairActivity = bean.activityType == 4;
            LiveRoomActivityBean activityBean = new LiveRoomActivityBean();
            activityBean.activityId = bean.activityId;
            activityBean.activityPropertyCount = isPairActivity ? bean.stBoCurNum : bean.activityTotalGiftNum;
            activityBean.targetNum = isPairActivity ? bean.stBoCurTarNum : -1;
            activityBean.pairInfos = bean.pairInfos;
            activityLayout.updateActivity(activityBean);
        }
    }

    public void updateActivityPairInfo(OnSendGifBean bean) {
        LiveRoomActivityBean activityBean = new LiveRoomActivityBean();
        activityBean.activityId = bean.activityId;
        activityBean.pairInfos = bean.pairInfos;
        activityLayout.updateActivity(activityBean);
    }

    private void initAnchorInfo() {
        // 获取房间主播信息
        if (roomInfo.moderator != null && roomInfo.moderator.id != null) {
            Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
            ImageLoader.getInstance().loadImage(mActivity, anchorAvatar, roomInfo.moderator.headPic);
            anchorEarnCoin = roomInfo.moderator.earnCoin;
            earnCoinText.setText("" + roomInfo.moderator.earnCoin);
            anchorVerifyIcon.setVisibility(AppPackageInfo.VERIFIED.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);
            if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
                anchorNameText.setText(roomInfo.moderator.trueName);
            }
            uidText.setText(AppUtils.getString(R.string.live_current_uid));

            viewerCountText.setText(String.valueOf(viewerCount));
        }
    }

    private void refreshGuardTip() {
        // The guard-new flag drives both the gift button dot and the panel's guard tip.
        boolean guardTip = AppConfig.getInstance().sp_guard_new_tip;
        if (guardTip) {
            giftUnreadIcon.setVisibility(View.VISIBLE);
            giftPanel.guardTipView.setVisibility(View.VISIBLE);
        } else {
            giftUnreadIcon.setVisibility(View.GONE);
            giftPanel.guardTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择一个礼物特效位置播放：同一用户的同一礼物继续原特效，否则用空闲位置，
     * 没有空闲位置时替换价格最低的特效
     */
    private void showGiftEffect(OnSendGifBean bean) {
        int targetIndex = giftEffectLayouts.size() - 1;
        // The bonus button starts only for the user's own gift with bonusButtonEnabled set, and
        // only if not already shown.
        if (userId.equals(bean.fromUid) && Utils.getBooleanFlag(bean.bonusButtonEnabled) && !bonusCountRipple.isShown()) {
            bonusLayout.setVisibility(View.VISIBLE);
            bonusCountRipple.setVisibility(View.VISIBLE);
            bonusCountRipple.startRippleAnimation();
            startBonusCountdown();
        }
        int lowestPrice = Integer.MAX_VALUE;
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            if (giftEffectLayouts.get(i).getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(i);
                // Uses <=, so among equal prices the later row wins. Example: visible prices 100,
                // 50, 50 pick row 2.
                if (data.giftPrice <= lowestPrice) {
                    lowestPrice = data.giftPrice;
                    targetIndex = i;
                }
                // The same sender and gift continues in its row, and only the count refreshes.
                if (bean.fromUid.equals(data.uid) && bean.pId.equals(data.giftId)) {
                    fillGiftEffectData(bean, data);
                    playGiftEffect(giftEffectLayouts.get(i), data);
                    return;
                }
            }
        }
        // Free rows are taken from the bottom (index 2) upward.
        for (int i = giftEffectLayouts.size() - 1; i >= 0; i--) {
            if (giftEffectLayouts.get(i).getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(i);
                fillGiftEffectData(bean, data);
                playGiftEffect(giftEffectLayouts.get(i), data);
                return;
            }
        }
        // With all three rows busy, the cheapest is replaced. Its pending hide message is removed
        // and the row set INVISIBLE, so it plays as new.
        GiftEffectViewData data = giftEffectData.get(targetIndex);
        if (mHandler != null) {
            mHandler.removeMessages(data.msgWhat);
        }
        giftEffectLayouts.get(targetIndex).setVisibility(View.INVISIBLE);
        fillGiftEffectData(bean, data);
        playGiftEffect(giftEffectLayouts.get(targetIndex), data);
    }

    public void playGiftEffect(RelativeLayout layout, GiftEffectViewData data) {
        final GiftEffectViewHolder holder = (GiftEffectViewHolder) layout.getTag();
        data.isActivityFlag = isTargetGiftNum(data.giftNum);
        // A visible row keeps its content and only refreshes count, background and pulse. A hidden
        // row is filled and animated in.
        if (layout.getVisibility() == View.VISIBLE) {
            // 特效正在显示，只刷新数量
            holder.tvGiftGroupCount.setText(AppUtils.getString(R.string.group_gift_num));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtils.getString(R.string.group_gift_num));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectAnimHelper.getBackgroundRes(data));
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            final AnimatorSet animatorSet = new AnimatorSet();
            // Gifts of 66 or more add the highlight and star animation. The listener is added
            // after start and removes itself at the end.
            boolean highLight = data.giftNum >= 66;
            ObjectAnimator countAnimator = GiftEffectAnimHelper.createCountAnimator(holder.tvGiftGroupCount);
            if (!highLight) {
                animatorSet.play(countAnimator);
            } else {
                ObjectAnimator highLightAnimator = GiftEffectAnimHelper.createHighLightAnimator(holder.bgHighLight);
                animatorSet.play(countAnimator).with(highLightAnimator);
            }
            animatorSet.start();
            if (highLight) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
        } else {
            ImageLoader.getInstance()
                    .loadImage(mActivity, holder.ivAvatar, data.avatar,
                            R.drawable.bg_user_default,
                            R.drawable.bg_user_default);
            ImageLoader.getInstance()
                    .loadImage(mActivity, holder.ivGiftIcon, data.giftIcon,
                            R.drawable.bg_user_default,
                            R.drawable.bg_user_default);
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.tvNickname.setText(data.nickname);
            holder.tvGiftName.setText(AppUtils.getString(R.string.send_gift));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtils.getString(R.string.group_gift_num));
            holder.tvGiftGroupCount.setText(AppUtils.getString(R.string.group_gift_num));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectAnimHelper.getBackgroundRes(data));
            int highLightRes = GiftEffectAnimHelper.getHighLightRes(data);
            if (highLightRes != -1) {
                holder.bgHighLight.setBackgroundResource(highLightRes);
            }
            ObjectAnimator contentAnimator = GiftEffectAnimHelper.createContentAnimator(holder.content);
            ObjectAnimator nicknameAnimator = GiftEffectAnimHelper.createItemAnimator(holder.tvNickname);
            ObjectAnimator giftNameAnimator = GiftEffectAnimHelper.createItemAnimator(holder.tvGiftName);
            ObjectAnimator giftIconAnimator = GiftEffectAnimHelper.createItemAnimator(holder.ivGiftIcon);
            ObjectAnimator groupCountAnimator = GiftEffectAnimHelper.createItemAnimator(holder.tvGiftGroupCount);
            ObjectAnimator avatarAnimator = GiftEffectAnimHelper.createItemAnimator(holder.ivAvatar);
            ObjectAnimator countAnimator = GiftEffectAnimHelper.createCountAnimator(holder.tvGiftGroupCount);
            final AnimatorSet animatorSet = new AnimatorSet();
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            boolean highLight = data.giftNum >= 66;
            if (!highLight) {
                animatorSet.play(countAnimator).after(contentAnimator).with(nicknameAnimator).with(giftNameAnimator)
                        .with(giftIconAnimator).with(groupCountAnimator).with(avatarAnimator);
            } else {
                ObjectAnimator highLightAnimator = GiftEffectAnimHelper.createHighLightAnimator(holder.bgHighLight);
                animatorSet.play(countAnimator).with(highLightAnimator).after(contentAnimator).with(nicknameAnimator)
                        .with(giftNameAnimator).with(giftIconAnimator).with(groupCountAnimator).with(avatarAnimator);
            }
            animatorSet.start();
            if (highLight) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
            layout.setVisibility(View.VISIBLE);
        }
        // Each update restarts the 3500 ms hide timer for this row, so a run of gifts keeps it on
        // screen.
        if (mHandler != null) {
            mHandler.removeMessages(data.msgWhat);
        }
        sendEmptyMsgDelayed(data.msgWhat, 3500L);
    }

    private void playGiftEffect(String url) {
        // Counts as busy until the effect ends or fails to load. Either way it posts
        // MSG_PLAY_NEXT_ENTRY_EFFECT.
        mountBusy++;

        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                effectView2.release();
                effectView2.removeAllViews();
                effectView2.setVisibility(View.GONE);
                mountBusy--;
                // 处理下一个特效
                sendEmptyMsg(MSG_PLAY_NEXT_ENTRY_EFFECT);
            }
        };
        EffectLoader.getInstance(mActivity).setLoader(new RxLoadTask())
                .load(url, new EffectListener() {
                    @Override
                    public void onEffectLoaded(EffectConfig config) {
                        if (config == null || layoutMode != 1) {
                            mountBusy--;
                            sendEmptyMsg(MSG_PLAY_NEXT_ENTRY_EFFECT);
                            return;
                        }
                        try {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) effectView2.getLayoutParams();
                            // An SVG first element is placed above the entry bar, and other types
                            // clear the rule. If reading elements throws, the rule is cleared too.
                            if (config.getElements().get(0) instanceof SvgElement) {
                                lp.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
                            } else {
                                lp.addRule(RelativeLayout.ABOVE, 0);
                            }
                            effectView2.setLayoutParams(lp);
                        } catch (Exception e) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) effectView2.getLayoutParams();
                            lp.addRule(RelativeLayout.ABOVE, 0);
                            effectView2.setLayoutParams(lp);
                        }

                        config.setLoop(true);

                        effectView2.setConfig(config);
                        effectView2.setVisibility(View.VISIBLE);
                        effectView2.startEffect(animatorListenerAdapter);
                    }
                });
    }

    private void playUserEntryEffect(Map<String, String> userMessage) {
        // Steps chain through listeners: slide in, level icon fade, typed text, effect image after
        // 500 ms, then 1 s later hide, release mountBusy and request the next entry.
        mountBusy++;

        final String uid = userMessage.get("uid");
        final String nickName = userMessage.get("nickName");
        final String level = userMessage.get("level");

        final String isGuard = userMessage.get("isGuard");
        final String guardTimeType = userMessage.get("guardTimeType");

        // 是否有座驾进场
        final boolean hasMountCopy = Utils.getInteger(userMessage.get("mountId"), 0) > 0;
        final String mountAction = userMessage.get("mountAction");
        final String mountName = userMessage.get("mountName");

        if (null == entryFadeAnimation) {
            entryFadeAnimation = new AlphaAnimation(0F, 1F);
            entryFadeAnimation.setDuration(200);
        }

        entryFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SpannableStringBuilder spannableStringBuilder = null;
                // Mount entries read nickname, action and a yellow mount name. Others read
                // nickname and the entry text.
                if (hasMountCopy) {
                    SpannableString mountNameSpan = new SpannableString(mountName);
                    ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(0xFFFFF000);
                    mountNameSpan.setSpan(forgroundSpan, 0, mountNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder = SpannableStringBuilder
                            .valueOf(nickName).append(" ").append(mountAction)
                            .append(mountNameSpan)
                            .append(mActivity.getResources().getString(R.string.live_user_entry_text));

                } else {
                    SpannableString mountNameSpan = new SpannableString(mActivity.getResources().getString(R.string.live_user_entry_text));
                    ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(Color.parseColor(""));
                    mountNameSpan.setSpan(forgroundSpan, 0, mountNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder = SpannableStringBuilder
                            .valueOf(nickName).append(" ").append(mountNameSpan);
                }
                entryTextView.typeText(spannableStringBuilder);
                entryTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (null == entryEffectAnimation) {
            entryEffectAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_effect_trans);
        }
        entryEffectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                entryEffectImage.setVisibility(View.INVISIBLE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        mountBusy--;
                        sendEmptyMsg(MSG_PLAY_NEXT_ENTRY_EFFECT);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (null == entryAnimation) {
            entryAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans);
        }
        entryAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The guard line appears only for guards without a mount. isGuard is "true" or
                // "false" text from onUserEnter.
                if (Boolean.valueOf(isGuard) && !hasMountCopy) {
                    entryGuardText.setVisibility(View.VISIBLE);
                }

                coverImageView.setVisibility(View.VISIBLE);
                coverImageView.startAnimation(entryFadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mount beats guard, which beats level. Below level 17 the low background is used and no
        // effect image is set. A guardTimeType of "1" picks the year background.
        if (hasMountCopy) {
            entryTextView.setTextColor(Color.WHITE);
            contentView.setBackgroundResource(R.drawable.bg_car_user_entry);
            entryEffectImage.setImageResource(R.drawable.effect_user_entry_car);
        } else if (Boolean.valueOf(isGuard)) {
            entryTextView.setTextColor(Color.WHITE);
            if ("1".equals(guardTimeType)) {
                contentView.setBackgroundResource(R.drawable.bg_guard_user_entry_year);
            } else {
                contentView.setBackgroundResource(R.drawable.bg_guard_user_entry_month);
            }
            entryEffectImage.setImageResource(R.drawable.effect_user_entry_guard);
        } else if (Utils.getInteger(level, 0) < 17) {
            entryTextView.setTextColor(0xFFFDEAD5);
            contentView.setBackgroundResource(R.drawable.bg_user_entry_low);
        } else {
            entryTextView.setTextColor(0xFFB0F1FF);
            contentView.setBackgroundResource(R.drawable.bg_user_entry_high);
            entryEffectImage.setImageResource(R.drawable.effect_user_entry_level);
        }
        entryEffectImage.setVisibility(View.INVISIBLE);

        ImageLoader.getInstance().displayImage(mActivity, coverImageView, Utils.getLevelImageResourceUri("userlevel_", level));
        coverImageView.setVisibility(View.INVISIBLE);

        entryGuardText.setVisibility(View.GONE);
        entryTextView.setVisibility(View.INVISIBLE);
        entryTextView.setText("");
        userEntryLayout.startAnimation(entryAnimation);
        userEntryLayout.setVisibility(View.VISIBLE);


        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                chatListener.onChatMessage(nickName, uid);
            }
        });

        entryTextView.setOnTypeViewListener(new TypeTextView.TypeTextListener() {
            @Override
            public void onTypeStart() {

            }

            @Override
            public void onTypeFinished() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entryEffectImage.setVisibility(View.VISIBLE);
                        entryEffectImage.startAnimation(entryEffectAnimation);
                    }
                }, 500);
            }
        });
    }

    private void playLevelUpEffect(final String name, String level, String levelText) {
        if (null == fadeOutAnim) {
            fadeOutAnim = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.anim_anchor_level_up_tran);
        }
        if (null == fadeInAnim) {
            fadeInAnim = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.anim_anchor_level_up_rotate);
            fadeInAnim.setInterpolator(new LinearInterpolator());
        }

        SpannableString mountNameSpan = new SpannableString(levelText);
        ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(Color.parseColor(""));
        mountNameSpan.setSpan(forgroundSpan, 0, mountNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder levelSpan = SpannableStringBuilder
                .valueOf("").append(mountNameSpan)
                .append("");

        // The anchor level background must be an AnimationDrawable, because the cast would fail
        // otherwise.
        final AnimationDrawable animationDrawable = (AnimationDrawable) anchorLevelAnim.getBackground();

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.startAnimation(fadeInAnim);
                anchorLevelIcon.setVisibility(View.VISIBLE);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        announceText.typeText("");
                        announceText.setVisibility(View.VISIBLE);
                        levelUpNameView.typeText(name, 80, 350);
                        levelUpNameView.setVisibility(View.VISIBLE);
                        bannerText.typeText(levelSpan, 80, 1300);
                        bannerText.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        levelUpLayout.setVisibility(View.VISIBLE);

        arrowImage.setVisibility(View.INVISIBLE);
        levelUpLayout.startAnimation(fadeOutAnim);

        ImageLoader.getInstance().displayImage(mActivity, anchorLevelIcon, Utils.getLevelImageResourceUri("user_anchor_", level));
        anchorLevelIcon.setVisibility(View.INVISIBLE);

        announceText.setVisibility(View.INVISIBLE);
        announceText.setText("");
        // Each line is sized to its measured text first, so the typing effect does not reflow.
        TextPaint paint = announceText.getPaint();
        float textWidth = paint.measureText("");
        announceText.setWidth((int) textWidth);

        levelUpNameView.setVisibility(View.INVISIBLE);
        levelUpNameView.setText("");
        float displayNameWidth = paint.measureText(name);
        levelUpNameView.setWidth((int) displayNameWidth);

        bannerText.setVisibility(View.INVISIBLE);
        bannerText.setText("");
        float bannerWidth = paint.measureText(levelSpan, 0, levelSpan.length());
        bannerText.setWidth((int) bannerWidth);


        animationDrawable.start();

        // 最后一行的事件
        bannerText.setOnTypeViewListener(new TypeTextView.TypeTextListener() {
            @Override
            public void onTypeStart() {

            }

            // After the last line finishes typing, the layout hides 1 s later and the next
            // level-up is requested.
            @Override
            public void onTypeFinished() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpLayout.setVisibility(View.INVISIBLE);
                        arrowImage.clearAnimation();
                        sendEmptyMsg(MSG_PLAY_NEXT_LEVEL_UP);
                    }
                }, 1000);
            }
        });
    }

    // 构建消息域名
    private String buildMsgUrl() {
        // A missing session cookie becomes "xxx" and a missing uid "-1", so the URL always
        // formats. Host and port come from roomInfo.
        String sessionId = ApiHelper.getInstance().getCookie("PHPSESSID");
        String userId = ApiHelper.getInstance().getCookie("uid");
        sessionId = sessionId == null ? "xxx" : sessionId;
        userId = userId == null ? "-1" : userId;
        return String.format(UrlConstants.SOCKET_URL_FORMAT, roomInfo.msgIp, roomInfo.msgPort,
                sessionId, userId, paramsMap.get(""));
    }

    private String buildFlowerUrl() {
        // Same as buildMsgUrl, but with the flower host and port.
        String sessionId = ApiHelper.getInstance().getCookie("PHPSESSID");
        String userId = ApiHelper.getInstance().getCookie("uid");
        sessionId = sessionId == null ? "xxx" : sessionId;
        userId = userId == null ? "-1" : userId;
        return String.format(UrlConstants.SOCKET_URL_FORMAT, roomInfo.flowerIp, roomInfo.flowerPort,
                sessionId, userId, paramsMap.get(""));
    }

    /**
     * 注册网络切换监听
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        // Wi-Fi and mobile data both call connectRoom. Loss of connection sets
        // audienceListForbidden, which blocks sharing, the audience list and socket reconnects.
        connectionReceiver.setNetworkStateListener(new ConnectionChangeReceiver.NetworkStateListener() {
            @Override
            public void onWifiConnected() {
                Logger.log(TAG, "ConnectionChangeReceiver wifiConnected", true);
                connectRoom();
            }

            @Override
            public void onNoConnection() {
                Logger.log(TAG, "ConnectionChangeReceiver noConnected", true);
                CoreUtils.showToast("", Toast.LENGTH_LONG);
                chatFragment.addSystemMessage("");
                audienceListForbidden = true;
                isGiftShowing = false;
            }

            @Override
            public void onGprsConnected() {
                Logger.log(TAG, "ConnectionChangeReceiver gprsConnected", true);
                CoreUtils.showToast(R.string.network_2G_msg_2, Toast.LENGTH_LONG);
                chatFragment.addSystemMessage(getResources().
                        getString(R.string.network_2G_msg_2));
                connectRoom();
            }
        });
        registerReceiver(connectionReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Safe to call even if registration never ran.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * 连接房间
     */
    protected void connectRoom() {
        // Without roomInfo, room data is fetched and initRoomData runs on success. API code 200
        // shows the room-not-found toast and returns false. Other failures return true.
        if (roomInfo == null) {
            // 请求房间数据
            liveManager.getLiveRoomInfo(paramsMap.get(""))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<LiveRoomInfoBean>() {
                        @Override
                        public void onNext(LiveRoomInfoBean bean) {
                            roomInfo = bean;
                            LiveBaseActivity.this.initRoomData();
                        }

                        @Override
                        protected boolean onApiFailed(ApiException e) {
                            if (200 == e.getCode()) {
                                // 房间不存在
                                CoreUtils.showToast(R.string.room_dont_exist);
                                return false;
                            }
                            return true;
                        }
                    });
        } else {
            // Sockets reconnect only where the flags allow. The audience and messages reload only
            // after a disconnect in a public room.
            if (!this.chatConnected) {
                this.chatSocket.connect(this.buildMsgUrl());
            }
            if (!this.flowerConnected) {
                backupWebSocketClient.connect(this.buildFlowerUrl());
            }
            if (audienceListForbidden && !Utils.getBooleanFlag(paramsMap.get("anchor_private"))) {
                chatController.loadAudienceList(roomInfo.id);
                chatController.loadRoomMessages(roomInfo.id);
            }
        }
        if (null == giftPanel.giftData) {
            giftPanel.loadGiftData();
        }
        // Clears the disconnected state on every call.
        audienceListForbidden = false;
        isGiftShowing = true;
    }

    /**
     * 是否显示重新连接
     */
    public boolean showReconnectTipIfNeeded() {
        // While disconnected, shows a toast and returns true, so the caller stops.
        if (audienceListForbidden) {
            CoreUtils.showToast("");
            return true;
        }
        return false;
    }

    private boolean isMountNoticeThrottled(String uid) {
        // Example with mountDisplayFreq 60: first entry at second 100 shows, at 130 is throttled,
        // and at 161 shows and records 161.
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

    public void markReconnectDisabled() {
        // Sets the flag that onClose and connectRoom check, so the chat socket is not reconnected.
        chatConnected = true; // 不进行重试了
    }

    @Override
    public void onError2(String errCode, String message, String methodName, String stateCode) {
        Logger.info(TAG, "onError  piErrCode, errorMsg, cmd:" + errCode + ","
                + message + methodName, true);
        // "-300" starts validation, then handling continues. Code "101" from gift, danmaku or
        // broadcast sends maps to the matching balance-lack dialog.
        if ("-300".equals(errCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
        }
        if ("onSendGift".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(MSG_BALANCE_LACK_GIFT);
        } else if ("onSendBarrage".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(MSG_BALANCE_LACK_BARRAGE);
        } else if ("onBroadCast".equals(methodName) && "101".equals(errCode)) {
            sendEmptyMsg(MSG_BALANCE_LACK_BROADCAST);
        } else {
            // A status error in layoutMode 1, or with code "101", stops chat reconnects. Code
            // "100" returns silently, and other errors show as a toast.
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
    public void onUserEnter(OnLoginBean loginBean) {
        Logger.debug(TAG, "addUser(String piUid, String piType," + loginBean.uId + "," + loginBean.type);
        // In online-number mode the server's count replaces the local one. Otherwise each entry
        // adds 1.
        if (isDialogShowing) {
            viewerCount = loginBean.onlineNumber;
        } else {
            viewerCount++;
        }
        sendEmptyMsg(MSG_UPDATE_VIEWER_COUNT);


        // Type "-1" and low-key entries get neither an entry effect nor a chat line.
        if (!"-1".equals(loginBean.type)
                && !Utils.getBooleanFlag(loginBean.lowKeyEnter)) {
            try {
                // A mount, level 10 or more, or being a guard earns an entry effect. A throttled
                // user returns here and also gets no "来了" chat line.
                if (Utils.getInteger(loginBean.mountId, 0) > 0 || loginBean.level >= 10 || loginBean.isGuard) {
                    if (isMountNoticeThrottled(loginBean.uId)) {
                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("uid", loginBean.uId); // 进入人的id
                    map.put("nickName", loginBean.nickName);
                    map.put("type", loginBean.type + "");
                    map.put("level", loginBean.level + "");
                    map.put("isGuard", loginBean.isGuard + "");
                    map.put("guardTimeType", loginBean.guardTimeType + "");
                    map.put("mountId", loginBean.mountId);
                    map.put("mountName", loginBean.mountName);
                    map.put("mountAction", loginBean.mountAction);
                    map.put("androidMount", loginBean.androidMount);
                    // The map is queued first, and MSG_PLAY_NEXT_ENTRY_EFFECT then tells the handler
                    // there is something to take from the queue.
                    messageQueue.offer(map);
                    sendEmptyMsg(MSG_PLAY_NEXT_ENTRY_EFFECT);
                }
                // 公聊区显示
                SpannableStringBuilder spannableStringBuilder = chatFragment.buildEnterMessage(loginBean, " 来了");
                chatFragment.addMessage(spannableStringBuilder, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserLeave(String userId, String level, String fansLevel, String nickname, String type, String guardType, int onlineNumber) {
        Logger.info(TAG, "delUser(String piUid, String piType," + userId + "," + level, true);
        // Mirrors onUserEnter: the server count in online-number mode, otherwise minus 1.
        if (isDialogShowing) {
            this.viewerCount = onlineNumber;
        } else {
            this.viewerCount--;
        }
        sendEmptyMsg(MSG_UPDATE_VIEWER_COUNT);
    }

    @Override
    public void onChatMessage(OnSendMsgBean sendMsgBean) {
        try {
            SpannableStringBuilder spannableStringBuilder = null;
            // Senders of level 17 or more use the highlighted message format. A build failure is
            // logged and the latency check still runs.
            if (sendMsgBean.fromLevel >= 17) {
                spannableStringBuilder = chatFragment.buildChatMessage(true, sendMsgBean);
            } else {
                spannableStringBuilder = chatFragment.buildChatMessage(false, sendMsgBean);
            }
            chatFragment.addMessage(spannableStringBuilder);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // 消息响应
        if (!StringUtils.isEmpty(sendMsgBean.msgId)) {
            // msgId has the form uid_sendTime. Example: "42_1000" gives uid "42" and time 1000.
            // For the user's own messages, now minus sendTime is reported as latency.
            String uid = sendMsgBean.msgId.substring(0, sendMsgBean.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) { // 自己的消息
                try {
                    long sendTime = Long.valueOf(sendMsgBean.msgId.substring(sendMsgBean.msgId.indexOf("_") + 1, sendMsgBean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendTime);
                    EventReporter.getInstance().onEvent(System.currentTimeMillis() - sendTime,"sendMsg","messageLatency"); //消息的及时性
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onDanmuMessage(JSONObject jObj) {
        DanmakuMessage danmuMsg = new DanmakuMessage(jObj);
        // Routing by btype: 0, 6, 10, 12 and 1 go to the ordinary channels. 2, 3, 4, 5, 7, 8, 9
        // and 13 go to the broadcast channels. Other values are dropped.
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
                    // Only the current user's own danmaku posts MSG_UPDATE_GIFT_COUNT. "cost" must be
                    // a decimal integer string, because parseInt throws otherwise.
                    msg.arg1 = Integer.parseInt(jObj.optString("cost"));
                    msg.what = MSG_UPDATE_GIFT_COUNT;
                    sendMsg(msg);
                }
                danmuControllerA.addDanmaku(danmuMsg);
                break;
            case 2:
                // Guard-opening danmaku carry the opener's data in the open* fields, which are
                // passed on via MSG_GUARD_UPDATED before the danmaku is shown.
                LiveAnchorGuard guardUser = new LiveAnchorGuard();
                guardUser.uid = jObj.optString("openUid");
                guardUser.timeType = jObj.optString("openTimeType");
                guardUser.type = jObj.optString("openGuardType");
                guardUser.headPic = jObj.optString("openHeadPic");
                guardUser.cost = jObj.optString("cost");

                Message msg = new Message();
                msg.obj = guardUser;
                msg.what = MSG_GUARD_UPDATED;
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
                    // For the user's own btype 8 danmaku, arg1 is 0 if a card was used, otherwise
                    // broadcastCardCount.
                    msg2.arg1 = broadcastCardUsed ? 0 : broadcastCardCount;
                    msg2.what = MSG_UPDATE_GIFT_COUNT;
                    sendMsg(msg2);
                }
                broadcastDanmuController.addDanmaku(danmuMsg);
                break;
        }
    }

    @Override
    public void onRewardsReceived(JSONObject jsonData) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        // The JSON is queued before the dialog opens, so QueuedDialogCallback finds it when the
        // page loads.
        jsonMessageQueue.offer(jsonData);
        String boxOpenUrl = jsonData.optString("boxOpenUrl");
        showQueuedFullDialog(boxOpenUrl);
    }

    @Override
    public void onCostChanged(JSONObject jsonData){
        Message msg = Message.obtain();
        msg.what = MSG_ADD_ANCHOR_EARN;
        // A missing cost adds 0.
        msg.obj = jsonData.optInt("cost", 0);
        sendMsg(msg);
    }

    @Override
    public void onOnlineCountChanged(JSONObject json) {
        // Replaces the count with the server's number. A missing "num" gives 0.
        viewerCount = json.optInt("num");
        sendEmptyMsg(MSG_UPDATE_VIEWER_COUNT);
    }

    /**
     * 系统广播
     *
     */
    @Override
    public void onSystemMessage(final JSONObject object) {
        if (object != null) {
            // Type "1" is shown as a tip dialog, posted to the handler. Any other type becomes a
            // chat system line.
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
            // An open rank view reloads from the server. Otherwise the pushed rank updates the
            // text, with "-1" hiding it. Nothing changes without roomInfo.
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
            e.printStackTrace();
        }
    }

    @Override
    public void onModeratorLevelChanged(JSONObject object) {
        // The level is stored for every value, but only levels of 20 and above are queued and
        // signalled with MSG_PLAY_NEXT_LEVEL_UP. A missing moderatorLevel reads as "", and parseInt
        // throws on it.
        int moderatorLevel = Integer.parseInt(object.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = moderatorLevel;
        if (moderatorLevel < 20) {
        } else {
            jsonQueue.offer(object);
            sendEmptyMsg(MSG_PLAY_NEXT_LEVEL_UP);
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
        // The chat line is added at once, and the visual effects follow through MSG_SHOW_GIFT.
        SpannableStringBuilder onSendGifBuilder = chatFragment.buildGiftMessage(onSendGifb);
        chatFragment.addMessage(onSendGifBuilder);
        Message message = Message.obtain();
        message.what = MSG_SHOW_GIFT;
        message.obj = onSendGifb;
        sendMsg(message);

        // 消息响应
        if (!StringUtils.isEmpty(onSendGifb.msgId)) {
            // Same latency report as onChatMessage, tagged sendGift. msgId must contain "_" or
            // substring throws.
            String uid = onSendGifb.msgId.substring(0, onSendGifb.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) { // 自己的消息
                try {
                    long sendTime = Long.valueOf(onSendGifb.msgId.substring(onSendGifb.msgId.indexOf("_") + 1, onSendGifb.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendTime);
                    EventReporter.getInstance().onEvent(System.currentTimeMillis() - sendTime,"sendGift","messageLatency"); //礼物的及时性
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onStatusRefresh() {
        Message msg = Message.obtain();
        msg.what = MSG_ADD_FAVOR;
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
                JsonUtil.getInstance().toJson(OnUserShare.medals),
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
        // Added without a duplicate check. If it is the current user, roomInfo.userType becomes 3,
        // which needs roomInfo loaded.
        adminIds.add(adminUserId);


        if (adminUserId.equals(userId)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onUnsetAdmin(String operaterId, String operaterNickname, String adminUserId, String nickname) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operaterId, true);

        SpannableStringBuilder sb = chatFragment.buildNoticeMessage(adminUserId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.unsetadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(sb);
        // Removes one occurrence. The current user's userType goes back to 1.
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
        // stopWebSocket sets both connection flags, so the sockets stay closed after the block.
        this.stopWebSocket();
        CoreUtils.showToast(msg);
    }

    @Override
    public void onRoomClosed(JSONObject json) {
        // Only refreshes the hot rank.
        loadHotRank();
    }

    @Override
    public void onUnpublish() {
        Logger.info(TAG, "onUnPublish ----- ", true);
        // Hides the hot rank and resets PK when the stream stops.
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
            countdownTimer = null;
        }
    }

    @Override
    public void onOpen() {
        Logger.info(TAG, "onOpen", true);
        // A successful open resets the close counter.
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
                // The anchor and viewers get different error texts. This needs roomInfo and
                // moderator.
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

    /*退出请求Dialog*/
    public void showExitDialog() {
        // Confirming finishes the activity. Cancel does nothing.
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
        // Closes the gift dialog and refreshes the guard tip marks.
        confirmDialog.dismiss();
        refreshGuardTip();
    }

    /*socket断开连接*/
    public void disconnectSocket() {
        chatSocket.disconnect();
    }

    /*直播间跳转 判断当前直播间是否不是先前的直播间*/
    public void enterOtherRoom(String uid) {
        // A different uid finishes this activity with finishReason 3 and launches the new room.
        // Tapping the same room does nothing.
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
                com.orhanobut.logger.Logger.d("onKeyboardShowing : " + shown);
                if (!shown) {
                    //当键盘面板和表情面板隐藏，需要显示全面板
                    if (!dialogLayout.isShown() && !fansMedalLayout.isShown()) {
                        com.orhanobut.logger.Logger.d((Object) "");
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
                com.orhanobut.logger.Logger.e("点击 triggerView : ");
                // The emoji panel is built lazily on the first switch. Opening the medal panel
                // clears its red dot and the saved flag.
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
        // true anchors the chat above the input, disables swipe-back in layoutMode 1, and hides
        // the menus and gift dialog. false reverses this and also hides the input row and
        // broadcast hint.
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
        // A null gift name, as from playAnimation, hides the sender strip. Otherwise the tags hold
        // (nickname, uid) for clicks.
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
        // createUserMenu assigns liveHelper, so the anchor view is set on the new dialog.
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
                        MobclickAgent.onEvent(FeizaoApp.appContext, "followBroadcasterInPersonalCard");
                        EventReporter.getInstance().onEvent("followBroadcasterInPersonalCard");
                        sendRoomState(Utils.getBooleanFlag((String) v.getTag()));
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
                        LiveRoomLauncher.openWebPage(mActivity, UrlConstants.REPORT_URL, paramsMap.get(""),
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
                        MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInPersonalCard");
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
        // Sets the anchor on first use, then opens the conversation. This needs roomInfo.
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

    /**
     * Hook for subclasses. It does nothing here.
     */
    protected void onChatMessageSent(final String nickName, final String uid) {
    }

    /** 子类初始化自己的控件 */
    protected void initViews() {
    }

    /*用户弹窗：管理*/
    private void showUserManageDialog(final String uid, final boolean isBan) {
        if (null == roomLayout) {
            // The popup is created once and reused. Its click listener is replaced on each call
            // with the current uid and ban state.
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
        roomLayout.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /*用户弹窗：踢出*/
    private void kickUser(final String uid) {
        DialogUtils.showConfirmDialog(mActivity,
                "  " + "踢出后，两个小时内TA不能进入直播间" +
                        "  ",
                R.string.cancel, R.string.determine,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The kick is sent through the chat socket from the listener passed last.
                        chatSocket.kickUser(uid);
                    }
                });
    }

    /**
     * Subclasses return a tag passed to dialogs. "2" also skips the camera preview listener.
     */
    protected String getDialogTag() {
        return null;
    }

    /*禁言状态提示*/
    private void showBanMessage(boolean isBanned) {
        // banTime is in seconds, and integer division gives whole hours: 7200 shows 2, 5400 shows
        // 1.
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
                        // An unbanned user gets banned, and a banned user gets unbanned.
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
            // Only a new follow is reported. Unfollowing sends nothing.
            chatSocket.sendStatistic(WebSocketClient.STAT_FOLLOW);
        }
    }

    /**
     * 处理聊天头像点击事件
     */
    protected void onBarrageHeadClick(JSONObject params) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInBarrage");
        if (params != null) {
            // btype 7 to 10 only warns an anchor streaming with the camera. A jumpKey of
            // JUMP_KEY_USER opens the sender's user menu.
            switch (params.optInt("btype", -1)) {
                case 3:
                    MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfAllIn");
                    EventReporter.getInstance().onEvent("clickBroadcastOfAllIn");
                    break;
                case 4:
                    MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfFeatureOne");
                    EventReporter.getInstance().onEvent("clickBroadcastOfFeatureOne");
                    break;
                case 5:
                    MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfDaBaoJian");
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
        // Enters targeted reply: broadcast mode off, input shown, sendType set to the target uid,
        // and the keyboard opened 100 ms later.
        if (barrageIcon.isSelected()) {
            barrageIcon.setSelected(false);
        }
        hideBarrageInput();

        barrageClearButton.setVisibility(View.VISIBLE);
        barrageState.setSendType(userId);
        chatInput.setHint("" + name + "");
        chatInput.setText("");

        postDelayed(() -> KeyboardUtil.showKeyboard(chatInput), 100L);
    }

    public void fillGiftEffectData(OnSendGifBean giftBean, GiftEffectViewData giftData) {
        giftData.isVisible = true;
        giftData.giftNum = giftBean.num;
        giftData.groupCount = giftBean.comboNum;
        // comboGiftNum and cost must be decimal integer strings, because parseInt throws
        // otherwise.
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
        // Guests are asked to log in. Others see a local heart and send the like on the flower
        // socket.
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(mActivity, "在公聊大厅发言需要登录，请登录", UrlConstants.LOGIN_REQUEST_CODE);
        } else {
            favorLayout.addFavor();
            backupWebSocketClient.sendFavor();
        }
    }

    /*分享直播间*/
    protected void shareRoom() {
        // Needs room and share data, login and a connection. Each share also sends a statistic on
        // the chat socket.
        if (roomInfo == null || shareEntity == null) return;
        MobclickAgent.onEvent(FeizaoApp.appContext, "shareLiveRoom");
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

    @Override
    public void updateFansMedal(FansMedalListBean bean) {
        anchorMedal = bean;
        fansMedalLayout.setData(bean);
        // No medals, or none worn, shows the empty image and a message. Otherwise the worn medal
        // image loads from usermodel_base.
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
        // Position 1 wears the medal. Any other position removes it and shows the unworn image.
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
        if (roomInfo != null) {
            chatController.doRoomAction(action, uid, roomInfo.id);
        }
    }

    @Override
    public String getModeratorId() {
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
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtils.print("dismiss 1元粉丝dialog");
                if (fullWebDialog != null && fullWebDialog.isShown()) {
                    fullWebDialog.dismiss();
                }
            }
        });
        giftPanel.setFansMedalTip(true);
        giftPanel.refreshPackage();
        giftPanel.showFansMedalTip();
        // Removes the pending fans task, now that the user has become a fan.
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
        // Opens the input row, prefills the text and shows the keyboard 100 ms later.
        hideBarrageInput();
        chatInput.setText(initMsg);
        postDelayed(() -> KeyboardUtil.showKeyboard(chatInput), 100L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder holder) {
        stopWebSocket();
        chatController.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        // A game start shows the gift balance-lack dialog. Any other event refreshes the package.
        if (event.started) {
            sendEmptyMsg(MSG_BALANCE_LACK_GIFT);
        } else {
            giftPanel.refreshPackage();
        }
    }

    @Override
    public void finish() {
        // Stopping the sockets here also blocks reconnects between finish and onDestroy.
        super.finish();
        stopWebSocket();
        chatController.release();
        //关闭直播间，清理弹窗队列数据
        LiveFullDialogQueue.INSTANCE.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatRemindPopup.RemindEvent event) {
        Logger.d(TAG, "onEventMainThread ---------- EventRemindClick ------");
        // A reminder click behaves like a tap on the private message button.
        onClick(conversationMessageButton);
    }

    public void openUrlWithPadding(String url, boolean isLiveFlag, int requestCode) {
        // Tells UrlActivity whether this room is a camera stream. isLiveFlag does not change the
        // call.
        boolean isCameraStreamActivity = this instanceof LiveCameraStreamActivity;
        UrlActivity.startWithPadding(mActivity, url, isCameraStreamActivity, requestCode);
    }

    public void openUrl(String url, boolean isLiveFlag) {
        boolean isCameraStreamActivity = this instanceof LiveCameraStreamActivity;
        UrlActivity.start(mActivity, url, isCameraStreamActivity);
    }
}
