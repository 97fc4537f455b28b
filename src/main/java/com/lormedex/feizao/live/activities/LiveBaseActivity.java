package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.feizao.ui.dialog.UserActionDialog;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.GTValidateRequest;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuManager;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.listener.ViewClickListener;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.UserManagePopup;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.receiver.ConnectionChangeReceiver;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.voicechat.helper.VoiceChatFreezeHelper;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.MessageListener;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.gj.effect.GJEffectView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lonzh.lib.network.EmptyObserver;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;

/**
 * Base screen for a live room. It holds the views, queues, sockets and listeners shared by the
 * subclasses, and it answers clicks, live events, camera preview, fans medal and WebSocket
 * callbacks itself.
 */
@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {
    public static class EmptyHolder {
    }

    /**
     * 融云未读消息数变化时刷新未读提示
     */
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        /**
         * A weak reference lets the activity be collected even while this listener is still held
         * elsewhere. Once it is collected, unread count updates are silently dropped.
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
                // Any count above 0 shows the badge. Zero or a negative count hides it, and GONE
                // removes it from layout.
                activity.unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Maps the clicked chat user to a role code before opening the user actions: "2" for the
     * moderator, "3" for an admin and "1" for anyone else.
     */
    class ChatMessageListener implements LiveChatFragment.OnUserClickListener {
        @Override
        public void onUserClick(String content, String uid) {
            try {
                // 2：主播，3：管理员，1：其他用户
                String userType;
                // The moderator check comes first, so a moderator who is also in adminIds is
                // reported as "2". A null uid, roomInfo or moderator throws here; the catch below
                // logs it and the click is dropped.
                if (uid.equals(LiveBaseActivity.this.roomInfo.moderator.id)) {
                    userType = "2";
                } else if (LiveBaseActivity.this.adminIds.contains(uid)) {
                    userType = "3";
                } else {
                    userType = "1";
                }
                // Null or empty content is passed on as null. Otherwise the HTML markup is
                // stripped and only the plain text is forwarded.
                if (TextUtils.isEmpty(content)) {
                    LiveBaseActivity.this.onChatUserClick(null, userType, uid);
                } else {
                    LiveBaseActivity.this.onChatUserClick(Html.fromHtml(content).toString(), userType, uid);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class BarrageToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Turning the barrage on clears the selected state of the barrage count icon. Turning
            // it off leaves that state as it is.
            if (isChecked) {
                if (LiveBaseActivity.this.barrageCountIcon.isSelected()) {
                    LiveBaseActivity.this.barrageCountIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The input hint only follows the toggle when the barrage mode is "0". In other modes
            // the hint is left unchanged.
            if ("0".equals(LiveBaseActivity.this.barrageState.getMode())) {
                if (isChecked) {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_input_danmu_tip);
                } else {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // A tag that is not a JSONObject throws a ClassCastException, which the catch
                // below logs. A null tag is passed on as null.
                JSONObject tag = (JSONObject) view.getTag();
                LiveBaseActivity.this.handleItemClick(tag);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class CloseConversationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Preparation runs first, and the hide follows 100 ms later on the activity's handler.
            LiveBaseActivity.this.prepareHideConversation();
            LiveBaseActivity.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveBaseActivity.this.conversationLayout.startAnimation(LiveBaseActivity.this.dialogOutAnim);
                    // INVISIBLE keeps the layout's space, unlike GONE. The conversation is then
                    // reported as hidden to RongEventManager so other code sees the same state.
                    LiveBaseActivity.this.conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setConversationHidden(true);
                }
            }, 100L);
        }
    }

    protected static final int requestCode = 528;
    private static final int MSG_WHAT_4359 = 4359;
    private static final int MSG_WHAT_4360 = 4360;
    private static final int MSG_WHAT_4361 = 4361;
    private static final int MSG_WHAT_4368 = 4368;
    private static final int MSG_WHAT_4369 = 4369;
    private static final int MSG_WHAT_4370 = 4370;
    private static final int MSG_WHAT_4371 = 4371;

    private static final int ROOM_MSG_SUCCESS = 1;
    private static final int ROOM_MSG_CARD_NONE = 2;

    protected static final String LIVE_SOURCE_ID = "17";

    protected static final int MSG_WHAT_12289 = 12289;

    private static final int MSG_TIMESTAMP = 514;
    private static final int MSG_HEARTBEAT = 515;

    private static final int MSG_WHAT_4356 = 4356;
    private static final int MSG_WHAT_4358 = 4358;

    public static final int MSG_ROOM_CHANGED = 513;
    public static final int MSG_ROOM_UPDATED = 516;

    private static final int MSG_WHAT_4384 = 4384;
    private static final int MSG_WHAT_4385 = 4385;

    private static final int ROOM_MSG_PRIVATE = 5;

    public final static int MSG_WHAT_517 = 517;

    public static final String ANCHOR_RID_KEY = "anchor_rid";
    public static final String ANCHOR_PRIVATE_KEY = "anchor_private";

    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_WHAT_4357 = 4357;
    public static final int ACTIVITY_REQUEST_CODE = 4627;
    public static final int MSG_WHAT_4628 = 4628;
    public static final int MSG_WHAT_4629 = 4629;

    protected static final int DEFAULT_STATE = 1;
    protected static final int STATE_OFF = 2;
    protected static final int STATE_ERROR = 3;

    protected static final int REQUEST_CODE_SHARE = 20481;

    protected static int STATE_IDLE = 0;
    protected static int STATE_PLAYING = 1;
    protected static int STATE_PAUSED = 2;

    //发广播弹幕频道
    protected BroadcastDanmakuChannel broadcastChannelA;
    protected BroadcastDanmakuChannel broadcastChannelB;
    protected DanmakuManager broadcastDanmuController;

    protected RelativeLayout containerLayout;
    protected ImageView bannerImage;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout chatContainer;
    protected LinearLayout linearLayout;
    protected ToggleButton barrageToggle;
    protected RelativeLayout conversationLayout;

    protected RongCloudLiveConversationListFragment conversationFragment;

    protected LiveChatFragment chatFragment;  //聊天
    protected Animation dialogOutAnim;
    protected Animation dialogInAnim;

    protected Animation fadeInAnimation;
    protected Animation fadeInAnimation2;
    protected TextView statusText;
    protected Button actionButton;
    protected Button chatButton;
    protected Button shareButton;
    protected Button followButton;
    protected Button actionButton2;
    protected RelativeLayout contentLayout;
    private Timer heartbeatTimer;

    private ConnectionChangeReceiver connectionReceiver;
    private long lastBackPressTime = 0;
    private UserActionDialog liveHelper;

    private UserManagePopup roomLayout;
    private SwipeBackLayout swipeBackLayout;
    private FragmentManager fragmentManager;
    private LinearLayout bottomBar;
    private DanmakuChannel danmakuChannel;

    protected FrameLayout userEntryLayout;
    protected ChatMessageListener chatListener;
    protected UserApi userApi;
    protected LiveRoomApi liveManager;
    protected ImageView bgImage;
    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener;
    protected HotRankView rankView;
    protected TextView hotRankText;
    protected ChatController chatController;
    protected String anchorMid;

    //PK
    protected LivePKView pkView;
    private ImageView barrageIcon;
    private RelativeLayout anchorInfoLayout;
    private TextView uidText;
    private int viewerCount;
    private long anchorEarnCoin;
    private TextView nicknameText;
    private TextView earnCoinText;
    private RelativeLayout rankingLayout;
    private FavorLayout favorLayout;
    private ImageView likeImage;
    private Button conversationMessageButton;
    private ImageView unreadBadge;
    private ImageView giftUnreadIcon;
    LinearLayout bottomBar2;
    private View menuLine;
    private RelativeLayout pkLayout;
    private GJEffectView effectView;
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
    private final int flowerMsgWhat;
    private final int barrageMsgWhat;
    private final int giftMsgWhat;
    private RelativeLayout bonusLayout;
    private RippleBackground bonusCountRipple;
    private Button bonusCountButton;
    private TextView bonusCountText;
    private RelativeLayout bonusTimesLayout;
    private ImageView bonusTimesNum;
    private ImageView bonusTimesNumBg;
    private long refreshInterval;
    private Timer countdownTimer;
    private AnimationSet enterAnimationSet;
    private AnimationSet exitAnimationSet;
    private boolean isScrolling;
    private final int scrollDelay;
    private View contentView;
    private ImageView coverImageView;
    private ImageView entryEffectImage;
    private TypeTextView entryTextView;
    private TextView entryGuardText;
    private Animation entryAnimation;
    private Animation entryFadeAnimation;
    private Animation entryEffectAnimation;
    private BlockingQueue<Map<String, String>> messageQueue;
    private ArrayMap<String, Long> priceMap;
    private GJEffectView effectView2;
    private int mountBusy;
    private TypeTextView announceText;
    private TypeTextView levelUpNameView;
    private TypeTextView bannerText;
    private RelativeLayout levelUpLayout;
    private ImageView arrowImage;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private BlockingQueue<JSONObject> jsonQueue;
    private ShareEntity shareEntity;
    private AlertDialog confirmDialog;
    private RelativeLayout gameLayout;
    private ImageView gameRedDot;
    private Dialog loadingDialog;
    private FansMedalListBean anchorMedal;
    private LiveBoxLayout liveBoxLayout;
    private ImageView barrageCountIcon;
    private TextView barrageCountText;
    private LinearLayout bottomContainer;
    private int broadcastCardCount;
    private boolean broadcastCardUsed;
    private List<OnSendMsgBean> pendingMessages;
    private int chatMessageCount;
    private RelativeLayout welfareBoxLayout;
    private LiveHalfWebViewDialog halfWebDialog;
    private PopupWindow moreMenuPopup;
    private boolean fansTaskPending;
    private OneYuanFansTask oneYuanFansTask;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private GameListDialog gameListDialog;
    private boolean emojiPanelOpen;
    private boolean emojiShowing;
    private LiveDriverLayout driverLayout;
    private TextView driverUnreadText;
    private RelativeLayout driverEntryLayout;
    private LiveWelfareLayout welfareLayout;
    private GameContentDialog gameContentDialog;
    private SocialShareDialog shareDialog;
    private boolean isDialogShowing;
    private boolean driverClosed;
    private boolean audienceEnabled;
    private View.OnTouchListener touchListener;
    private int scrollOffset;
    private ViewClickListener conversationClickListener;
    MessageListener flowerListener;
    EmojiPanel.EmojiListener emojiListener;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    protected Map<String, String> paramsMap;

    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String userId;
    protected CameraPreviewRelativeView cameraPreview;
    private final String giftSuccessText;
    protected int finishReason;
    private int roomStatus;
    private boolean chatConnected;
    private boolean flowerConnected;
    protected boolean audienceListForbidden;
    private boolean isGiftShowing;
    private boolean isBarrageOn;
    private boolean isTicketShowing;
    private BarrageInputState barrageState;
    protected List<String> adminIds;
    protected int layoutMode;
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;
    private boolean gifEffectPlaying;
    protected BlockingQueue<OnSendGifBean> gifQueue;
    protected List<RelativeLayout> giftEffectLayouts;
    private List<GiftEffectViewData> giftEffectData;
    protected BlockingQueue<String> bonusTimesQueue;
    protected ArrayList<SparseArray<String>> bannerItems;
    protected boolean isAnchorPrivate;
    public int roomType;

    public LiveBaseActivity() {
        flowerMsgWhat = 4353;
        barrageMsgWhat = 4354;
        giftMsgWhat = 4355;
        scrollDelay = 3500;
        // Returning false never consumes the event, so clicks and other handlers on the view still
        // run. The ripple stops only on ACTION_UP, not on ACTION_CANCEL.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LiveBaseActivity.this.bonusCountRipple.stopRippleAnimation();
                }
                return false;
            }
        };
        conversationClickListener = new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.live_conversation_buy_prop:
                        LiveBaseActivity.this.openUrl(PrefKeys.getUrl(PrefKeys.URL_BUY_PROP), true, 0x202);
                        break;
                }
            }
        };
        // All fields below get their values in the constructor, so the queues, lists and listeners
        // already exist before onCreate and before any socket callback can reach them.
        giftSuccessText = "赠送成功";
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
        layoutMode = 0x01;
        // This queue is a ConcurrentLinkedQueue, while the other queues here are
        // LinkedBlockingQueue. None of them has a capacity bound.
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
                // A "-300" method starts a validation holding only a weak reference to this
                // activity. It does not return early, so the message below is still shown.
                if ("-300".equals(method)) {
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // Any onConnectStatus message marks the flower socket as connected, which turns
                // off the reconnect branch in onClose. Only method "100" suppresses the message
                // text; any other status code is still shown to the user.
                if ("onConnectStatus".equals(sliceStart)) {
                    flowerConnected = true;
                    if ("100".equals(method)) {
                        return;
                    }
                }
                CoreUtils.showMessage(message);
            }

            @Override
            public void onClose(int code, String reason) {
                Logger.d(TAG, "flower websocket onClose code:" + code + " errosMsg:" + reason);

                // Close code 1005 is ignored here. For any other code, a reconnect is scheduled
                // only when showReconnectTipIfNeeded() returns false and flowerConnected has never
                // been set by an onConnectStatus message. The reconnect runs after 2000 ms,
                // rebuilds the URL at that moment and connects through backupWebSocketClient.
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
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one. After it is handed to sendMsg, it must not be reused.
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_4360;
                sendMsg(msg);
            }

            @Override
            public void onHeartSent(String nickName, String userId, String level, String uid, String guardState, String member_level_id) {
                // fromCallable in RxJava 2 does not allow a null result, so the callable returns 0
                // as a placeholder value. The chat line itself is built and appended inside the
                // callable, and the result goes through AndroidSchedulers.mainThread().
                Observable.fromCallable(() -> {
                    SpannableStringBuilder spanText = chatFragment.buildChatMessage(nickName, userId, uid, level, null,
                        " 送了心", guardState, null, member_level_id, null);
                    chatFragment.appendMessage(spanText);
                    return 0;
                }).c(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver());
            }
        };
        emojiListener = new EmojiPanel.EmojiListener() {

            @Override
            public void onFaceSelected(SpannableString spannableString) {
                if (spannableString != null) {
                    // The face is inserted at the selection start. Any selected text is kept
                    // rather than replaced.
                    chatInput.getText().insert(chatInput.getSelectionStart(), spannableString);
                }
            }

            @Override
            public void onFaceDeleted() {
                // Runs only when the cursor is past position 0. substring(cursor - 1) takes
                // everything from the character before the cursor to the end of the text, so it
                // equals "]" only when the cursor is at the very end and the text ends with "]".
                // In that case the text from the last "[" up to the cursor is removed as one emoji
                // token; for example, "hi[smile]" with the cursor at 9 gives lastIndexOf("[") = 2,
                // and delete(2, 9) leaves "hi". In every other case exactly one character before
                // the cursor is deleted.
                int cursor = chatInput.getSelectionStart();
                String content = chatInput.getText().toString();
                if (cursor > 0) {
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

    /**
     * Keeps the screen on for as long as this window is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate so the value is already false while the base
        // class's onCreate runs.
        isSystemBarTint = false;
        super.onCreate(savedInstanceState);
        // The flag is added to this window only, and no other window is affected.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The freeze happens on every creation of a live room screen, before any of its views are
        // used.
        VoiceChatFreezeHelper.getInstance().freeze();
        // With greenrobot EventBus, register throws if this class and its superclasses declare no
        // @Subscribe method. Registering the same instance twice also throws.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.include_live_play_control_layout;
    }
}
