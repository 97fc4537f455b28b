package com.lormedex.feizao.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuManager;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.rongcloud.model.ConversationTypes;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.MessageListener;
import com.lormedex.feizao.websocket.listener.MessageListenerAdapter;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.lormedex.feizao.websocket.listener.WebSocketListenerAdapter;
import com.gj.effect.GJEffectView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import io.rong.imkit.RongIM;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements WebSocketListener, View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener {
    public static final int ACTIVITY_REQUEST_CODE = 4627;
    protected static final int requestCode = 528;
    protected static final int DEFAULT_STATE = 1;

    private SwipeBackLayout swipeBackLayout;

    public static class EmptyHolder {
    }

    /**
     * 礼物队列
     */
    protected BlockingQueue<OnSendGifBean> gifQueue;
    protected List<RelativeLayout> giftEffectLayouts;

    protected ImageView bannerImage;
    protected LiveRoomInfoBean roomInfo;
    protected FrameLayout userEntryLayout;
    private ImageView coverImageView;
    private TypeTextView entryTextView;
    private View contentView;
    private ImageView bonusTimesNumBg;
    private ImageView bonusTimesNum;
    /* 底部菜单按钮 begin*/
    protected Button actionButton;
    protected Button chatButton;
    protected Button shareButton;
    protected Button followButton;
    protected Button actionButton2;
    private Button bonusCountButton;
    private View menuLine;
    /* 底部菜单按钮 end */
    /* 顶部信息部分 begin */
    private RelativeLayout anchorInfoLayout;
    private ImageView anchorAvatar;
    private ImageView anchorVerifyIcon;
    private TextView anchorNameText;
    private TextView uidText;
    protected TextView audienceText;
    private TextView nicknameText;
    private TextView earnCoinText;
    private ImageView anchorLevelIcon;
    private RelativeLayout rankingLayout;
    private RelativeLayout topLayout;
    /* 顶部信息部分 end */
    protected WebSocketClient chatSocket;
    protected LinearLayout linearLayout;
    protected LinearLayout chatContainer;
    private LinearLayout bottomBar;
    LinearLayout bottomBar2;

    /* 弹幕 */
    private DanmakuChannel danmakuChannel;
    private DanmakuChannel danmakuChannelB;
    protected DanmakuManager broadcastDanmuController;
    protected BroadcastDanmakuChannel broadcastChannelA;
    protected BroadcastDanmakuChannel broadcastChannelB;
    private DanmakuManager danmuControllerA; // 弹幕控制

    protected CameraPreviewRelativeView cameraPreview;
    protected TextView hotRankText;
    protected LivePKView pkView;
    protected LiveActivityLayout activityLayout;
    protected RelativeLayout contentLayout;
    private GJEffectView effectView; // 礼物效果
    private GJEffectView effectView2;
    private LinearLayout batterEffectLayout;
    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;
    private EditText chatInput;
    private ImageView emojiButton;
    private RippleBackground bonusCountRipple;
    protected LiveChatFragment chatFragment;
    private FragmentManager fragmentManager;
    private FrameLayout chatFragmentContainer;
    private TextView bonusCountText;
    private RelativeLayout bonusTimesLayout;
    protected ChatMessageListener chatListener;
    private Button sendButton;
    private ImageView likeImage;
    protected Animation animation;

    private RelativeLayout dialogLayout;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout boxLayout;
    private ImageView closeImage;
    private ImageView medalRedDot;
    private TextView medalMsgText;
    private View.OnClickListener clickListener;
    private RelativeLayout bonusLayout;
    private ImageView bannerImage2;
    private ImageView guardArrowRight;
    private LinearLayout groupChatLayout;
    private ImageView barrageClearButton;
    protected ToggleButton barrageToggle;
    private TypeTextView announceText;
    private TypeTextView levelUpNameView;
    private TypeTextView bannerText;
    private RelativeLayout levelUpLayout;
    private ImageView arrowImage;
    private ImageView anchorLevelAnim;
    protected RelativeLayout conversationLayout;
    private FrameLayout conversationContainer;
    /**
     * 未读私聊消息
     */
    private Button conversationMessageButton;
    private ImageView unreadBadge;
    private ImageView giftUnreadIcon;
    protected HotRankView rankView;
    private FavorLayout favorLayout;
    private AlertDialog confirmDialog;
    private RelativeLayout gameLayout;
    private ImageView gameRedDot;
    private LiveBoxLayout liveBoxLayout;
    /**
     * 是否禁止查看观众列表
     */
    protected boolean audienceListForbidden;
    /**
     * 是否允许查看观众列表
     */
    private boolean audienceEnabled;
    private ImageView barrageIcon;
    private TextView barrageCountText;
    private LinearLayout bottomContainer;
    private RelativeLayout driverEntryLayout;
    private TextView driverUnreadText;
    private RelativeLayout welfareBoxLayout;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private LiveDriverLayout driverLayout;
    private LiveWelfareLayout welfareLayout;
    protected ChatController chatController;
    protected WebSocketClient backupWebSocketClient;
    MessageListener socketMessageListener;

    protected ImageView bgImage;
    private ImageView entryEffectImage;
    private TextView entryGuardText;
    private GiftPanelView giftPanel;


    /**
     * Created once and reused by showGiftDialog; the dismiss listener does nothing.
     */
    private void initGiftDialog() {
        confirmDialog = new AlertDialog.Builder(mActivity).create();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * 根据是否弹出软键盘选择聊天内容放置的位置
     *
     * @param isShowKeyboard 是否显示
     */
    private void layoutChatFragment(boolean isShowKeyboard) {
        // Adding ABOVE again replaces the earlier ABOVE anchor, so toggling between the two
        // targets never leaves both rules set; setLayoutParams is needed so the new rule triggers
        // a relayout.
        RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) chatFragmentContainer.getLayoutParams();
        // With the keyboard up the chat sits above the input row (groupChat); otherwise it sits
        // above the bottom menu bar.
        int targetId = isShowKeyboard ? R.id.groupChat : R.id.live_bottom_menu_layout;
        fragmentParams.addRule(RelativeLayout.ABOVE, targetId);
        chatFragmentContainer.setLayoutParams(fragmentParams);
    }

    /**
     * show() comes first because the AlertDialog's window and content are only set up on show;
     * setContentView after it swaps in the gift panel, and the window attributes set before it
     * would be overwritten.
     */
    private void showGiftDialog() {
        confirmDialog.show();
        confirmDialog.setContentView(giftPanel);

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom gravity, full width and wrapped height make the panel a bottom sheet over the
        // live view.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.bottom_dialog);
        // A dim of 0 keeps the video behind the panel at full brightness.
        window.setDimAmount(0.0f);
    }

    @Override
    protected void initMembers() {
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

        // Each get(n) reads back the layout just added, so this assumes the list is empty here;
        // with earlier entries, indices 0 to 2 would bind the wrong layouts.
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group1));
        bindGiftEffectView(giftEffectLayouts.get(0));
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group2));
        bindGiftEffectView(giftEffectLayouts.get(1));
        giftEffectLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group3));
        bindGiftEffectView(giftEffectLayouts.get(2));

        bottomBar = (LinearLayout) findViewById(R.id.danmu_layout);
        danmakuChannel = (DanmakuChannel) findViewById(R.id.danA);
        danmakuChannelB = (DanmakuChannel) findViewById(R.id.danB);
        broadcastChannelA = (BroadcastDanmakuChannel) findViewById(R.id.broadcastDanmuA);
        broadcastChannelB = (BroadcastDanmakuChannel) findViewById(R.id.broadcastDanmuB);

        userEntryLayout = (FrameLayout) findViewById(R.id.item_user_entry_layout);
        // These lookups are scoped to userEntryLayout, so the ids resolve inside the entry banner
        // only.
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
        nicknameText = (TextView) findViewById(R.id.roomId);
        earnCoinText = (TextView) findViewById(R.id.playing_p_total);
        rankingLayout = (RelativeLayout) findViewById(R.id.playing_ranking_layout_show);

        // groupChat and live_bottom_menu_layout are the two anchors layoutChatFragment switches
        // between.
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
        // The listener must exist before the fragment is built, since the fragment receives it in
        // its constructor.
        chatListener = new ChatMessageListener();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatFragment = new LiveChatFragment(chatListener);

        chatFragment.setChatTouchCallback(new ChatTouchListener());

        // replace rather than add, so running this again leaves one chat fragment in the
        // container.
        transaction.replace(R.id.live_chat_fragment, chatFragment);
        // Commits even after the state has been saved instead of throwing; such a commit can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        conversationLayout = (RelativeLayout) findViewById(R.id.live_conversation_layout);
        // 包含了聊天界面和对话列表界面
        conversationContainer = (FrameLayout) findViewById(R.id.live_conversation_main);
        // Called only after conversationContainer is found, since the conversation list is shown
        // inside it.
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

        // The panel must exist before the dialog is built, because showGiftDialog sets it as the
        // dialog content.
        giftPanel = new GiftPanelView(mActivity);
        initGiftDialog();

        liveBoxLayout = (LiveBoxLayout) findViewById(R.id.live_box_layout);
        barrageIcon = (ImageView) findViewById(R.id.iv_broadcast_card);
        barrageCountText = (TextView) findViewById(R.id.tv_broadcast_card_count);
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
        // The viewer count starts at "0" until room data arrives.
        audienceText.setText("0");
        groupChatLayout.setVisibility(View.INVISIBLE);
        danmuControllerA = new DanmakuManager();
        // 用于统一处理弹幕的点击事件
        clickListener = new TagClickListener();
        // The danmaku manager gets channel B first, then A; keep this order when adding channels.
        danmuControllerA.addChannel(danmakuChannelB);
        danmuControllerA.addChannel(danmakuChannel);

        danmakuChannel.setOnClickListener(clickListener);
        danmakuChannelB.setOnClickListener(clickListener);
        broadcastDanmuController = new DanmakuManager();
        broadcastDanmuController.addChannel(broadcastChannelA);
        broadcastDanmuController.addChannel(broadcastChannelB);
        broadcastChannelA.setOnClickListener(clickListener);
        broadcastChannelB.setOnClickListener(clickListener);

        WebSocketListenerAdapter messageListener = new WebSocketListenerAdapter(LiveBaseActivity.this);
        chatSocket = new WebSocketClient.WebSocketClientBuilder(messageListener)
                .build();
        // socketMessageListener is read at this moment, so it must be assigned before initWidgets;
        // assigning it later does not reach this adapter.
        backupWebSocketClient = new WebSocketClient.WebSocketClientBuilder(new MessageListenerAdapter(socketMessageListener))
                .build();

        chatController = new ChatController(LiveBaseActivity.this, this);
        fansMedalLayout.setFansEmblemCallBack(this);
        // Nothing happens until roomInfo and its id are set and audienceEnabled is true; a
        // forbidden list only shows a toast and opens no dialog.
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
                // Only a real ENTER key event is consumed; IME actions arrive with a null
                // KeyEvent, return false and keep their default handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Must be created before the delayed registration below, which reads this field when it
        // runs.
        unreadCountListener = new UnreadCountListener(this);
        initKeyboardPanel();
        // -- 主播信息 --
        anchorInfoLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        barrageClearButton.setOnClickListener(new BarrageCancelListener());
        sendButton.setOnClickListener(sendMessageListener);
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

        // These views must already be assigned at this point, or the call throws.
        bannerImage2.setOnClickListener(this);
        guardArrowRight.setOnClickListener(this);
        bannerImage.setOnClickListener(this);

        hotRankText.setOnClickListener(this);

        // 未读消息更新监听
        if (RongIM.getInstance() != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the first three entries of NOTIFY_UNREAD_TYPES are used, so the array
                    // must hold at least three.
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(unreadCountListener,
                            ConversationTypes.NOTIFY_UNREAD_TYPES[0], ConversationTypes.NOTIFY_UNREAD_TYPES[1],
                            ConversationTypes.NOTIFY_UNREAD_TYPES[2]);
                }
            }, 500);
        }

        registerNetworkReceiver();
    }


    /**
     * Opens the user menu for a tapped chat entry, with a role tag worked out from the second
     * argument.
     */
    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {

        @Override
        public void onChatMessage(String uid, String userPhotoUrl) {
            try {
                String editTag;
                // Tag "2" is the room moderator, "3" an admin in adminIds, "1" anyone else; the
                // moderator check comes first, so a moderator also listed in adminIds still gets
                // "2".
                if (userPhotoUrl.equals(roomInfo.moderator.id)) {
                    editTag = "2";
                } else if (adminIds.contains(userPhotoUrl)) {
                    editTag = "3";
                } else {
                    editTag = "1";
                }
                // An empty first argument passes null; otherwise its HTML markup is stripped to
                // plain text before use.
                if (TextUtils.isEmpty(uid)) {
                    createUserMenu(null, editTag, userPhotoUrl);
                } else {
                    createUserMenu(Html.fromHtml(uid).toString(), editTag, userPhotoUrl);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Touching the chat list hides the keyboard when the finger lifts.
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideChatKeyboard();
                // Switching the input mode back happens only on Android 9 (API 28) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    switchInputMode(false);
                }
            }

            // Returning false leaves the touch unconsumed, so the chat list still scrolls and
            // handles its own clicks.
            return false;
        }
    }

    /**
     * One shared handler for clicks on every danmaku and broadcast channel; the tapped view's tag
     * carries the item data.
     */
    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The tag must be a JSONObject; any other type throws ClassCastException, which is
                // logged, and a null tag is passed on as null.
                JSONObject tag = (JSONObject) v.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
