package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.stat.EventReporter;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.live.callback.listener.LiveEventListener;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.OnInvitePK;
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
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.websocket.listener.WebSocketListener;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lonzh.lib.network.RxLoadTask;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, WebSocketListener {

    public static class EmptyHolder {}

    public static final int MSG_ROOM_CHANGED = 513;
    protected static int STATE_IDLE = 0;
    protected static int STATE_PLAYING = 1;

    protected final static int requestCode = 528;

    protected RelativeLayout conversationLayout;
    protected LiveChatFragment chatFragment;// 聊天记录Fragment
    protected ImageView bannerImage; // banner
    private GJEffectView effectView;
    private ImageView bannerImage2;
    private ImageView guardArrowRight;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;

    private EditText chatInput;
    protected Button chatButton; // 聊天 按钮
    protected RelativeLayout contentLayout;
    private ImageView barrageIcon;

    private GiftPanelView giftPanel;// 礼物
    private RelativeLayout levelUpLayout; // 等级提升

    private RelativeLayout gameLayout; // 游戏入口
    private ImageView gameRedDot; // 游戏红点提示
    private Dialog loadingDialog;
    private LiveBoxLayout liveBoxLayout; // 宝箱布局
    private RelativeLayout welfareBoxLayout; // 福利宝箱
    private GameListDialog gameListDialog;
    private GameContentDialog gameContentDialog;

    private int viewerCount;// 观看用户数量
    private long anchorEarnCoin;// 主播收益

    protected String userId;// 用户id
    protected LivePKView pkView;
    protected String anchorMid;
    protected boolean audienceListForbidden;

    protected int layoutMode;

    private boolean gifEffectPlaying; // 正在播放礼物动效
    protected BlockingQueue<OnSendGifBean> gifQueue; // 礼物动效队列
    protected BlockingQueue<String> bonusTimesQueue; // 福利信息队列
    private BlockingQueue<Map<String, String>> messageQueue; // 进场消息队列
    private BlockingQueue<JSONObject> jsonQueue; // json消息队列
    private int mountBusy; // 坐骑动画状态，0 为空闲

    private int chatMessageCount;
    private int broadcastCardCount;// 单次广播价格

    protected TextView viewerCountText;// 观看用户数量
    private TextView earnCoinText; // 显示收益
    private FavorLayout favorLayout;// 点赞动画
    protected List<RelativeLayout> giftEffectLayouts;// 连发礼物动画
    protected ArrayList<SparseArray<String>> bannerItems;// banner数据

    protected LiveRoomInfoBean roomInfo; // 房间资料

    private TextView barrageCountText; // 广播数量

    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {

        @Override
        public void onChatMessage(String msg, String uid) {//聊天
            try {
                String level;
                if (uid.equals(roomInfo.moderator.id)) {
                    level = "2";
                } else if (adminIds.contains(uid)) {
                    level = "3";
                } else {
                    level = "1";
                }
                if (TextUtils.isEmpty(msg)) {
                    createUserMenu(null, level, uid);
                } else {
                    createUserMenu(Html.fromHtml(msg).toString(), level, uid);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (barrageIcon.isSelected()){
                    barrageIcon.setSelected(false);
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

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject head = (JSONObject) v.getTag();
                onBarrageHeadClick(head);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    // 取消点击监听 取消某些设置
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

    private class HideAnimationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // 隐藏键盘
            hideChatKeyboard();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 消失动画
                    conversationLayout.startAnimation(dialogOutAnim);
                    // 隐藏布局
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);

                }
            }, 100L);
        }
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (fansTaskPending) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 4353:
                hideView(giftEffectLayouts.get(0));
                break;
            case 4354:
                hideView(giftEffectLayouts.get(1));
                break;
            case 4355:
                hideView(giftEffectLayouts.get(2));
                break;
            case 4356:
                viewerCountText.setText(String.valueOf(viewerCount));
                break;
            case 4357:
            case 4627:
            case 4628:
            case 4629: {
                // 余额不足等提示
                if (loadingDialog != null && loadingDialog.isShowing()) break;
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().reportEvent("rechargeInNotSufficientFundsBox");
                        // 跳转充值界面
                        openUrl(PrefKeys.getFullUrl(PrefKeys.URL_RECHARGE + "?via=" + "room"), true, MSG_ROOM_CHANGED);
                        EventReporter.getInstance().reportEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };

                DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().reportEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };

                String tiptext = null;
                int tipText = -1;
                if (msg.what == 4627) {
                    tipText = R.string.live_blance_lack_tip_for_broadcast;
                    tiptext = "";
                } else if (msg.what == 4628) {
                    tipText = R.string.live_blance_lack_tip_for_danmu;
                    tiptext = "";
                } else if (msg.what == 4629) {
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

            case 4358: {
                // 显示礼物
                final OnSendGifBean gift = (OnSendGifBean) msg.obj;

                // 送礼成功有返回的福利次数
                try {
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
                    ThrowableExtension.printStackTrace(err);
                }

                if(!TextUtils.isEmpty(gift.androidSvgaEffect) && layoutMode == 1) {
                    for (int i = 0; i < gift.animationTimes; i++) {
                        gifQueue.offer(gift);
                        sendEmptyMsg(4359);
                    }
                }

                // 直接显示
                if (gift.combo) {
                    showGiftEffect(gift);
                }
                // 礼物余额显示更新
                if (gift.fromUid.equals(userId)) {
                    CoreUtils.showText("");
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
                    showActivityProgress(gift);
                }
                break;
            }
            case 4359:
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
                                sendEmptyMsg(4359);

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
                                        if (effectComposition != null && layoutMode == 1) {
                                            effectView.setConfig(effectComposition);
                                            effectView.setVisibility(View.VISIBLE);
                                            effectView.startEffect(adapter);
                                        } else {
                                            Logger.d(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                            gifEffectPlaying = false;
                                            sendEmptyMsg(4359);
                                        }
                                    }
                                });
                    }
                }
                break;

            case 4360:
                favorLayout.addFavor();
                break;

            case 4361: {
                SpannableString spanStr = chatFragment.formatMessage((String) msg.obj);
                chatFragment.appendMessage(spanStr);
                chatMessageCount++;
                flushPendingMessages();
                break;
            }

            case 4368:
                giftPanel.updateGiftCount(msg.arg1);
                break;

            case 4369: {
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

                int insertPostion = 0; // 插在最前面
                for (int i = 0; i < guardList.size(); i++) {
                    if (guardList.get(i).timeType.equals(guardData.timeType)) {
                        insertPostion = i;
                        break;
                    }
                }

                guardList.add(insertPostion, guardData);

                ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
                layoutParams.width = Utils.dip2px(mActivity, 44.0F) * guardList.size();
                guardListView.setLayoutParams(layoutParams);

                bannerImage2.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE :
                        View.GONE);
                guardArrowRight.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE :
                        View.VISIBLE);

                guardAdapter.notifyDataSetChanged();
                if (guardData.uid.equals(userId)) {
                    roomInfo.isGuard = true;
                    giftPanel.updateGuardState(Integer.valueOf(guardData.cost));
                }
                break;
            }

            case 4370:
                anchorEarnCoin += (int) msg.obj;
                earnCoinText.setText(String.valueOf(anchorEarnCoin));
                break;

            case 4384:
                if (mountBusy == 0) {
                    Map<String, String> msgInfo = messageQueue.poll();
                    if (msgInfo != null) {
                        playUserEntryEffect(msgInfo);
                        if (Utils.getInteger(msgInfo.get("mountId"), 0) > 0 && !TextUtils.isEmpty(msgInfo.get("androidMount"))) {
                            playGiftEffect(msgInfo.get("androidMount"));
                        }
                    }
                }
                break;
            case 4385:
                if (levelUpLayout.getVisibility() != View.VISIBLE) {
                    JSONObject object = jsonQueue.poll();
                    if (object != null) {
                        playLevelUpEffect(object.optString("nickname"), object.optString("moderatorLevel"), object.optString("moderatorLevelName"));
                    }
                }
                break;

            case 12289:
                if (bannerItems.size() > 0) {
                    bannerImage.setVisibility(View.VISIBLE);
                    SparseArray<String> bannerItem = bannerItems.get(bannerItems.size() - 1);
                    bannerImage.setTag(R.id.tag_second, bannerItem.get(STATE_IDLE));
                    bannerImage.setTag(R.id.tag_first, bannerItem.get(STATE_PLAYING));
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
        broadcastCardCount = card.price;
        setBroadcastCardCount(card.cardNum);
    }

    /**
     * 当前广播次数
     */
    private int getBroadcastCardCount() {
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
        barrageCountText.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);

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

        if (message.showPunish &&
            !message.winner.equals(anchorMid) &&
            !"0".equals(message.winner)) {
            pkView.setAnchorView(chatButton);
            pkView.showPunishPic(message.punishPic, false);
        }
    }

    public void onPKEnd(OnPKEnd message) {
        pkView.onPKEnd(message);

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
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }
        pkView.setupPK(config.isPk != null && config.isPk, anchorMid, config, roomInfo.isPlaying);
    }

    public void updateGiftNumbers(List<LiveGiftNum> numbers) {
        giftPanel.setExtraGiftNumbers(numbers);
    }

    public void playAnimation(OnPlayAnimationBean bean) {
        OnSendGifBean gift = new OnSendGifBean();
        gift.androidSvgaEffect = bean.androidEffect;
        gift.isWelfareBox = bean.isWelfareBox;

        gifQueue.offer(gift);
        sendEmptyMsg(4359);
    }

    /**
     * 显示游戏入口
     */
    public void showGameEntry(List<LiveGame> gameList) {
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
                EventReporter.getInstance().trackEvent("ClickBroadcastRoom_GameButton");
                gameRedDot.setVisibility(View.GONE);
                UserInfoConfig.getInstance().updateIsOpenGame(true);
                gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) gameList);
                gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
                gameListDialog.setOnGameSelectedListener(game -> {
                    gameListDialog.dismiss();
                    if (Utils.isFastDoubleClick()) return;
                    if (null != game && null != game.url) {
                        EventReporter.getInstance().trackEvent("ClickBroadcastRoom_Game_" + game.type);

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
}
