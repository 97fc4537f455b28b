/*
 * Connects one live room page to LiveEventHub and the room APIs. start registers two observers
 * that call the listener and, when the activity is a LiveBaseActivity, one observer per message
 * type that forwards to the room's method. release removes them all and disposes every pending
 * request. Requests go through load, which posts each successful result back into LiveEventHub so
 * the observers receive it, but only while started. Admin actions call the API directly and show a
 * toast on success.
 */
package com.lormedex.feizao.live.controller;

import androidx.fragment.app.FragmentActivity;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.controller.callback.LiveEventListener;
import com.lormedex.feizao.live.event.LiveEventHub;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnBeFansBean;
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
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.model.OnTicketProgress;
import com.lormedex.feizao.live.model.OnTicketStatus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.CoreUtils;

/**
 * 直播间聊天控制：接收中转的房间消息交给页面，私聊入口，房间数据的请求（结果发到 LiveEventHub），
 * 对用户的房间操作
 */
public class ChatController {

    /** 房间操作：设为管理员 / 取消管理员 */
    public static final int ACTION_SET_ADMIN = 1;
    public static final int ACTION_UNSET_ADMIN = 2;

    private final FragmentActivity activity;
    private final LiveEventListener listener;
    /**
     * Holds every subscription made through track; clear disposes them all but keeps the container
     * reusable after a later start.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once in the constructor so the same instance can be passed to removeObserver, which
     * matches by identity.
     */
    private final LiveEventHub.Observer<OnBeFansBean> fansObserver;
    private final LiveEventHub.Observer<OnSysMessageBean> sysMessageObserver;
    /** 直播间页面按类型接收的消息与请求结果 */
    private final List<LiveEventHub.Observer<?>> roomObservers = new ArrayList<>();
    /**
     * Stops start from registering twice, and lets load skip posting results after release.
     */
    private boolean started;
    private String anchorId;
    /** 与主播的聊天是否打开 */
    private boolean chatOpened;

    public ChatController(FragmentActivity activity, LiveEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        fansObserver = bean -> {
            // Fan medal events that arrive while the activity is finishing are dropped instead of
            // shown.
            if (!activity.isFinishing()) {
                listener.showFansMedalDialog(bean);
            }
        };
        // The method reference is bound to listener here, and this one instance is kept for later
        // removal.
        sysMessageObserver = listener::showSystemMessage;
    }

    /** 开始接收房间消息；重复调用无影响 */
    public void start() {
        // A second call returns early; without this the hub would hold duplicate entries and
        // deliver each event twice.
        if (started) {
            return;
        }
        started = true;
        LiveEventHub.getInstance().observe(OnBeFansBean.class, fansObserver);
        LiveEventHub.getInstance().observe(OnSysMessageBean.class, sysMessageObserver);
        // Room observers exist only for LiveBaseActivity pages, and other activities get just fan
        // and system messages.
        if (activity instanceof LiveBaseActivity) {
            observeRoom((LiveBaseActivity) activity);
        }
    }

    private void observeRoom(LiveBaseActivity room) {
        observe(OnInvitePK.class, room::onInvitePK);
        observe(OnRefusePK.class, room::onRefusePK);
        observe(OnPKStart.class, room::onPKStart);
        observe(OnPKResult.class, room::onPKResult);
        observe(OnPKEnd.class, room::onPKEnd);
        observe(OnPKGift.class, room::onPKGift);
        observe(OnPKFail.class, room::onPKFail);
        observe(OnPKClose.class, room::onPKClose);
        observe(OnPKPublish.class, room::onPKPublish);
        observe(OnPKPunish.class, room::onPKPunish);
        observe(LivePKConfig.class, room::onPKConfig);
        observe(OnAccountChange.class, room::refreshAccountBalance);
        observe(OnActivityPairInfo.class, room::showActivityPair);
        observe(OnBroadcastMessageBean.class, room::onBroadcastMessage);
        observe(OnPlayAnimationBean.class, room::playAnimation);
        observe(OnTicketProgress.class, room::updateTicketProgress);
        observe(OnTicketStatus.class, room::handleTicketStatus);
        observe(LiveBroadcastCard.class, room::updateBroadcastCard);
        // Extra info is passed to four room calls. The box and message lists go through only when
        // present, while the ticket and the welfare box are passed even if null.
        observe(LiveRoomExtraInfo.class, extra -> {
            room.refreshDriverTicket(extra.ticket);
            room.showWelfareBox(extra.welfareBox);
            if (extra.boxList != null) {
                room.updateBoxes(extra.boxList);
            }
            if (extra.msgList != null) {
                room.queueMessages(extra.msgList);
            }
        });
    }

    private <T> void observe(Class<T> type, LiveEventHub.Observer<T> observer) {
        // Registers with the hub and remembers the observer so release can remove it.
        LiveEventHub.getInstance().observe(type, observer);
        roomObservers.add(observer);
    }

    /** 停止接收并取消进行中的请求 */
    public void release() {
        // Cleared first so a response delivered before the disposal below is not posted.
        started = false;
        LiveEventHub.getInstance().removeObserver(fansObserver);
        LiveEventHub.getInstance().removeObserver(sysMessageObserver);
        for (LiveEventHub.Observer<?> observer : roomObservers) {
            LiveEventHub.getInstance().removeObserver(observer);
        }
        // Emptied so a later start registers a fresh set without keeping old references.
        roomObservers.clear();
        disposables.clear();
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    /** 与房间无关的数据：广播卡 */
    public void requestData() {
        load(LiveRoomApi.getInstance().getBroadcastCard());
    }

    /** 房间的附加信息与 PK 设置 */
    public void requestRoomData(String rid) {
        // Two independent requests, each posted to the hub by its own result type in whatever
        // order they finish.
        load(LiveRoomApi.getInstance().getRoomExtraInfo(rid));
        load(LiveRoomApi.getInstance().getPkConfig(rid));
    }

    /** 公开房间才有的数据：观众列表 */
    public void requestPublicRoomData(String rid) {
        loadAudienceList(rid);
    }

    public void loadAudienceList(String rid) {
        load(LiveRoomApi.getInstance().getOnlineAudiences(rid));
    }

    /** 房间的欢迎消息（在附加信息中） */
    public void loadRoomMessages(String rid) {
        // Same request as in requestRoomData, so subscribers receive the whole extra info again,
        // not just the messages.
        load(LiveRoomApi.getInstance().getRoomExtraInfo(rid));
    }

    /** 打开与主播的聊天 */
    public void openChat(String anchorId) {
        // A null id keeps the anchor id set earlier.
        if (anchorId != null) {
            this.anchorId = anchorId;
        }
        chatOpened = true;
    }

    public void closeChat() {
        chatOpened = false;
    }

    public boolean isChatOpened() {
        return chatOpened;
    }

    /** 收起聊天面板，并返回聊天是否仍打开 */
    public Observable<Boolean> refreshChatStatus() {
        // Reads chatOpened at subscription, then hides the panel on the main thread when chat is
        // closed; for example, after closeChat the emitted false also triggers hideChatPanel.
        return Observable.fromCallable(() -> chatOpened)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(opened -> {
                    if (!opened) {
                        listener.hideChatPanel();
                    }
                });
    }

    /** 与用户私聊 */
    public void startPrivateChat(String uid, String nickname) {
        LiveRoomLauncher.startChat(activity, uid, nickname, null);
    }

    /** 对房间里的用户执行操作（ACTION_*） */
    public void doRoomAction(int action, String uid, String rid) {
        Observable<?> request;
        // Only the two ACTION_ constants map to a request; any other value returns without calling
        // the API.
        switch (action) {
            case ACTION_SET_ADMIN:
                request = LiveRoomApi.getInstance().setAdmin(uid);
                break;
            case ACTION_UNSET_ADMIN:
                request = LiveRoomApi.getInstance().unsetAdmin(uid);
                break;
            default:
                return;
        }
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(track(new ApiObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The action from the enclosing call picks the toast text.
                CoreUtils.showToast(action == ACTION_SET_ADMIN ? "已设为管理员" : "已取消管理员");
            }
        }));
    }

    /** 请求的结果发到 LiveEventHub，页面的各部件按类型接收 */
    private <T> void load(Observable<T> request) {
        // Responses move to the main thread before onSuccess checks started and posts the result.
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(track(new ApiObserver<T>() {
            @Override
            public void onSuccess(T result) {
                // Drops results that arrive after release, so a detached page receives nothing.
                if (started) {
                    LiveEventHub.getInstance().post(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 房间数据请求失败不提示
            }
        }));
    }

    /** 订阅时加入 disposables，release 时一起取消 */
    private <T> Observer<T> track(final ApiObserver<T> observer) {
        // Adapter that records each Disposable on subscribe and forwards every signal unchanged to
        // the wrapped ApiObserver.
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Without this, release could not cancel the request, and the callback could
                // outlive the page.
                disposables.add(d);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }
}
