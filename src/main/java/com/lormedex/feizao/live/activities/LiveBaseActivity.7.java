package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.AppPackageInfo;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.config.AppConfig;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.library.log.Logger;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.event.LiveEventHub;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftEffectAnimHelper;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.websocket.client.WebSocketListener;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.JSONParser;
import com.uber.autodispose.ag;

import io.reactivex.z;
import io.rong.imkit.RongIM;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.JsonUtil;

@SuppressLint("Registered")
public class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveEventHub.LiveEventListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, WebSocketListener {

    protected static final int requestCode = 0x210;

    protected static final String LIVE_SOURCE_ID = "17";

    public static final int ACTIVITY_REQUEST_CODE = 0x1213;

    protected RelativeLayout guardLayout;
    protected ImageView privateUserLogo;
    protected LiveActivityLayout activityLayout;
    protected RongCloudLiveConversationListFragment conversationListFragment;
    protected TextView viewerCountText;
    protected Button actionButton;
    protected RelativeLayout contentLayout;
    protected FrameLayout userEntryLayout;
    protected ChatMessageListener chatListener;
    protected LiveRoomApi liveManager;
    protected ImageView bgImage;
    protected HotRankView rankView;
    protected TextView hotRankText;
    private ImageView anchorVerifyIcon;
    private TextView uidText;
    private int viewerCount;
    private long anchorEarnCoin;
    private TextView earnCoinText;
    private ImageView giftUnreadIcon;
    private LiveFullWebViewDialog fullWebDialog;
    private ImageView guardArrow;
    private ImageView guardLogo;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private GiftPanelView giftPanel;
    private TextView anchorNameText;
    private ImageView anchorAvatar;
    private ShareEntity shareEntity;
    private RelativeLayout bonusLayout;
    private RippleBackground bonusCountRipple;
    protected Map<String, String> paramsMap;
    protected LiveRoomInfoBean roomInfo;
    protected String userId;
    protected BlockingQueue<OnSendGifBean> gifQueue;
    protected List<RelativeLayout> giftEffectLayouts;
    private List<GiftEffectViewData> giftEffectData;
    protected BlockingQueue<String> bonusTimesQueue;

    public static class EmptyHolder {
    }

    public static class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

        private WeakReference<LiveBaseActivity> activityRef;

        public UnreadCountListener(LiveBaseActivity baseActivity) {
            activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void onMessageIncreased(int i) {
            LiveBaseActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + i);
                activity.unreadBadge.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 根据用户身份（主播 2、管理员 3、普通用户 1）打开用户菜单
     */
    class ChatMessageListener implements LiveChatFragment.ChatMessageCallback {

        @Override
        public void onChatMessage(String content, String userId) {
            try {
                String userType;
                if (userId.equals(roomInfo.moderator.id)) {
                    userType = "2";
                } else if (adminIds.contains(userId)) {
                    userType = "3";
                } else {
                    userType = "1";
                }
                if (TextUtils.isEmpty(content)) {
                    createUserMenu(null, userType, userId);
                } else {
                    createUserMenu(Html.fromHtml(content).toString(), userType, userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBarrageHeadClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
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
                    // 隐藏会话界面
                    conversationLayout.startAnimation(dialogOutAnim);
                    conversationLayout.setVisibility(View.INVISIBLE);
                    RongEventManager.getInstance().setPushEnabled(true);
                }
            }, 100L);
        }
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
            shareEntity.title = AppUtils.getString(com.lormedex.feizao.R.string.live_share_title);
            shareEntity.content = AppUtils.getString(com.lormedex.feizao.R.string.live_share_content,
                    new Object[]{});
            shareEntity.url = PrefKeys.getUrl(PrefKeys.LIVE_SHARE_URL) + roomInfo.moderator.id;
            shareEntity.imageUrl = roomInfo.sharePic;
        }
    }

    private void initActivityLayout() {
        if (Utils.strBool(paramsMap.get("anchor_private"))) {
            return;
        }

        final List<LiveRoomActivityBean> activityLists = roomInfo.activityLists;
        boolean isVisibility = activityLists != null && activityLists.size() != 0;
        activityLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        if (isVisibility) {
            activityLayout.setData(activityLists);
            activityLayout.setOnItemClickListener(activity1 -> {
                if (!TextUtils.isEmpty(activity1.logoJumpKey) && !Utils.isFastDoubleClick()) {
                    showHalfWebViewDialog(activity1.logoJumpUrl, 4);
                }
            });
        }
    }

    private void initGuardViews() {
        guardLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.guard_layout);
        guardArrow = (ImageView) findViewById(com.lormedex.feizao.R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(com.lormedex.feizao.R.id.guard_logo);
        guardListView = (HorizontalListView) findViewById(com.lormedex.feizao.R.id.guard_listview);
        privateUserLogo = (ImageView) findViewById(com.lormedex.feizao.R.id.private_user_logo);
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
        giftPanel.setShowGuard(AppConfig.getInstance().showGuard);
    }

    private void showFullUrlDialog(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                fullWebDialog = LiveFullWebViewDialog.newInstance(params, 1);
                fullWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullWebDialog.setWebViewCallback(new FullWebDialogCallback());
            } catch (Exception ex) {
                LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, params));
            }
        }
    }

    private void showSecondaryFullDialog(String fullParam) {
        if (!TextUtils.isEmpty(fullParam)) {
            LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(fullParam, 3);
            dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            dialog.setWebViewCallback(new FullWebDialogCallback());
        }
    }

    private void showQueuedFullDialog(String fullParam) {
        try {
            LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(fullParam, -1);
            dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            dialog.setWebViewCallback(new QueuedDialogCallback(this, dialog));
        } catch (Exception ex) {
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(2, fullParam));
        }
    }

    /**
     * 按秒数定时发送房间配置的消息
     */
    private void sendScheduledMessages() {
        try {
            Map<String, String> messagesMap = JSONParser
                    .parseOne(JsonUtil.getInstance().toJson(roomInfo.messages));
            Message msg;
            for (Map.Entry<String, String> entry : messagesMap.entrySet()) {
                int key = Integer.parseInt(entry.getKey());
                msg = new Message();
                msg.what = 4361;
                msg.obj = entry.getValue();
                sendMsg(msg, key * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGuardList() {
        z<String> observable = z.c((Callable<String>) () -> roomInfo.moderator.id);
        ((ag) observable.j(liveManager::getModeratorGuards)
                .a(com.uber.autodispose.c.b(com.uber.autodispose.android.lifecycle.a_2.a(this,
                        Lifecycle.Event.ON_DESTROY))))
                .a(new ApiObserver() {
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
            uidText.setText(AppUtils.getString(com.lormedex.feizao.R.string.live_current_uid, new Object[]{}));

            viewerCountText.setText(String.valueOf(viewerCount));
        }
    }

    private void refreshGuardTip() {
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
        if (userId.equals(bean.fromUid) && Utils.getBooleanFlag(bean.bonusButtonEnabled) && !bonusCountRipple.isShown()) {
            bonusLayout.setVisibility(View.VISIBLE);
            bonusCountRipple.setVisibility(View.VISIBLE);
            startBonusRipple();
            startBonusCountDown();
        }
        int lowestPrice = Integer.MAX_VALUE;
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            if (giftEffectLayouts.get(i).getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(i);
                if (data.giftPrice <= lowestPrice) {
                    lowestPrice = data.giftPrice;
                    targetIndex = i;
                }
                if (bean.fromUid.equals(data.uid) && bean.pId.equals(data.giftId)) {
                    fillGiftEffectData(bean, data);
                    playGiftEffect(giftEffectLayouts.get(i), data);
                    return;
                }
            }
        }
        for (int i = giftEffectLayouts.size() - 1; i >= 0; i--) {
            if (giftEffectLayouts.get(i).getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(i);
                fillGiftEffectData(bean, data);
                playGiftEffect(giftEffectLayouts.get(i), data);
                return;
            }
        }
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
        data.isActivityFlag = isActivityGift(data.giftNum);
        if (layout.getVisibility() == View.VISIBLE) {
            // 特效正在显示，只刷新数量
            holder.tvGiftGroupCount.setText(AppUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectAnimHelper.getBackgroundRes(data));
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            final AnimatorSet animatorSet = new AnimatorSet();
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
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.starsImg.stopAnim();
                        animatorSet.removeAllListeners();
                    }
                });
            }
        } else {
            ImageLoader.getInstance()
                    .loadImageWithDefault(mActivity, holder.ivAvatar, data.avatar,
                            com.lormedex.feizao.R.drawable.bg_user_default,
                            com.lormedex.feizao.R.drawable.bg_user_default);
            ImageLoader.getInstance()
                    .loadImageWithDefault(mActivity, holder.ivGiftIcon, data.giftIcon,
                            com.lormedex.feizao.R.drawable.bg_user_default,
                            com.lormedex.feizao.R.drawable.bg_user_default);
            holder.ivAvatar.setTag(com.lormedex.feizao.R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(com.lormedex.feizao.R.id.tag_second, data.uid);
            holder.tvNickname.setText(data.nickname);
            holder.tvGiftName.setText(AppUtils.getString(com.lormedex.feizao.R.string.send_gift,
                    new Object[]{}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{}));
            holder.tvGiftGroupCount.setText(AppUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{}));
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
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.starsImg.stopAnim();
                        animatorSet.removeAllListeners();
                    }
                });
            }
            layout.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(data.msgWhat);
        }
        sendEmptyMsgDelayed(data.msgWhat, 3500L);
    }
}
