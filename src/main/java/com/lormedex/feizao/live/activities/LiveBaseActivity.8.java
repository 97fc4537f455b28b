package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.UrlConstants;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.controller.ChatController;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.receiver.ConnectionChangeReceiver;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.feizao.websocket.WebSocketClient;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectListener;
import com.gj.effect.GJEffectView;
import com.gj.effect.EffectLoader;
import com.gj.effect.element.SvgElement;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.RxLoadTask;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.Map;
import org.json.JSONObject;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveEventListener,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, WebSocketListener {

    protected static final int requestCode = 0x210;
    public static final int ACTIVITY_REQUEST_CODE = 0x1213;

    // 默认状态
    protected final static int DEFAULT_STATE = 1;
    protected final static int STATE_OFF = 2;

    // 接口
    protected LiveRoomApi liveManager;
    protected UserApi userApi;
    // 聊天通信
    protected WebSocketClient chatSocket, backupWebSocketClient;
    protected ChatController chatController;
    protected ChatMessageListener chatListener;
    // 聊天室连接参数
    protected Map<String, String> paramsMap;
    private RelativeLayout levelUpLayout;
    private ImageView arrowImage, anchorLevelIcon, anchorLevelAnim;
    private TypeTextView announceText, levelUpNameView, bannerText;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private TextView entryGuardText;
    private ConnectionChangeReceiver connectionReceiver;
    private boolean isGiftShowing;
    protected boolean audienceListForbidden;
    protected LiveRoomInfoBean roomInfo;
    protected int layoutMode;
    private Animation entryFadeAnimation;
    private Animation entryEffectAnimation;
    private Animation entryAnimation;
    private View contentView;
    protected FrameLayout userEntryLayout;
    private ImageView coverImageView;
    private ImageView entryEffectImage;
    private TypeTextView entryTextView;
    protected ImageView bgImage;
    protected TextView statusText;
    protected LiveChatFragment chatFragment;
    private GJEffectView effectView2;
    private GiftPanelView giftPanel;
    private boolean chatConnected;
    private boolean flowerConnected;

    public static class EmptyHolder {
    }

    // 未读私聊消息
    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {
        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessageIncreased(int i) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + i);
                if (i > 0) {
                    activity.unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    activity.unreadBadge.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 房间消息监听回调
     */
    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {
        @Override
        public void onChatMessage(String nickname, String userId) {
            try {
                String isManageFlag = "1";
                if (userId.equals(roomInfo.moderator.id)) {
                    isManageFlag = "2";
                } else if (adminIds.contains(userId)) {
                    isManageFlag = "3";
                }
                if (TextUtils.isEmpty(nickname)) {
                    createUserMenu(null, isManageFlag, userId);
                } else {
                    createUserMenu(Html.fromHtml(nickname).toString(), isManageFlag, userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject dataJson = (JSONObject) v.getTag();
                onBarrageHeadClick(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class BarrageCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageState.setSendType("0");
            barrageClearButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                // 取消之后,还原到打开的输入发送类弹幕状态
                chatInput.setHint(R.string.live_input_danmu_tip);
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    /**
     * 关闭聊天Dialog动画
     */
    private final class HideAnimationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideChatKeyboard();
            // 延迟隐藏对话框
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
     * 触摸聊天区域时收起键盘
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideChatKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    LiveBaseActivity.this.switchInputMode(false);
                }
            }
            return false;
        }
    }

    private int mountBusy;


    private void playGiftEffect(String url) {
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
                sendEmptyMsg(4384);
            }
        };
        EffectLoader.getInstance(mActivity).setLoader(new RxLoadTask())
                .load(url, new EffectListener() {
                    @Override
                    public void onEffectLoaded(EffectConfig config) {
                        if (config == null || layoutMode != DEFAULT_STATE) {
                            mountBusy--;
                            sendEmptyMsg(4384);
                            return;
                        }
                        try {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) effectView2.getLayoutParams();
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
                        sendEmptyMsg(4384);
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

        ImageLoader.getInstance().display(mActivity, coverImageView, Utils.getLevelImageResourceUri("userlevel_", level));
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

        ImageLoader.getInstance().display(mActivity, anchorLevelIcon, Utils.getLevelImageResourceUri("user_anchor_", level));
        anchorLevelIcon.setVisibility(View.INVISIBLE);

        announceText.setVisibility(View.INVISIBLE);
        announceText.setText("");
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

            @Override
            public void onTypeFinished() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpLayout.setVisibility(View.INVISIBLE);
                        arrowImage.clearAnimation();
                        sendEmptyMsg(4385);
                    }
                }, 1000);
            }
        });
    }

    // 构建消息域名
    private String buildMsgUrl() {
        String sessionId = ApiHelper.getInstance().getCookie("PHPSESSID");
        String userId = ApiHelper.getInstance().getCookie("uid");
        sessionId = sessionId == null ? "xxx" : sessionId;
        userId = userId == null ? "-1" : userId;
        return String.format(UrlConstants.SOCKET_URL_FORMAT, roomInfo.msgIp, roomInfo.msgPort,
                sessionId, userId, paramsMap.get(""));
    }

    private String buildFlowerUrl() {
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
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * 连接房间
     */
    protected void connectRoom() {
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
                                CoreUtils.showTip(R.string.room_dont_exist);
                                return false;
                            }
                            return true;
                        }
                    });
        } else {
            if (!this.chatConnected) {
                this.chatSocket.connect(this.buildMsgUrl());
            }
            if (!this.flowerConnected) {
                backupWebSocketClient.connect(this.buildFlowerUrl());
            }
            if (audienceListForbidden && !Utils.strBool(paramsMap.get("anchor_private"))) {
                chatController.loadAudienceList(roomInfo.id);
                chatController.loadRoomMessages(roomInfo.id);
            }
        }
        if (null == giftPanel.giftData) {
            giftPanel.loadGiftData();
        }
        audienceListForbidden = false;
        isGiftShowing = true;
    }

    /**
     * 是否显示重新连接
     */
    public boolean showReconnectTipIfNeeded() {
        if (audienceListForbidden) {
            CoreUtils.showToast("");
            return true;
        }
        return false;
    }


}
