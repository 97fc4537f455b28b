/*
 * Dispatches chat-socket messages for the live room on the main thread, after SocketMessageAdapter
 * has parsed each frame. The switch in dispatch hands known names to a WebSocketListener method,
 * passing fields picked from data, a bean converted by Gson, or the raw data object. Names without
 * a case are looked up in HUB_EVENTS. A hit is converted to the mapped class and posted to the
 * LiveEventHub singleton, and a miss is logged and dropped. Every callback uses the listener
 * directly, so it must not be null.
 */
package com.lormedex.feizao.websocket.listener;


import com.google.gson.Gson;
import com.lormedex.feizao.live.event.LiveEventHub;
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
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;


/**
 * 聊天 socket 的文本消息 → WebSocketListener 的回调（在主线程）。
 * 每条消息是 {"method":"名称","data":{...}}；有专门回调的交给 listener，其余已知的消息
 * （PK、门票、余额、粉丝、特效……）转成消息对象发到 LiveEventHub。不认识或解析不了的消息丢弃。
 */
public class WebSocketListenerAdapter extends SocketMessageAdapter {

    /** 其余消息的名称与消息对象 */
    private static final Map<String, Class<?>> HUB_EVENTS = new HashMap<>();

    static {
        // Filled once when the class loads and only read afterwards. A name that also has a case
        // in dispatch never reaches this map, because the switch matches first.
        HUB_EVENTS.put("onAccountChange", OnAccountChange.class);
        HUB_EVENTS.put("onActivityPairInfo", OnActivityPairInfo.class);
        HUB_EVENTS.put("onBeFans", OnBeFansBean.class);
        HUB_EVENTS.put("onBroadcast", OnBroadcastMessageBean.class);
        HUB_EVENTS.put("onPlayAnimation", OnPlayAnimationBean.class);
        HUB_EVENTS.put("onSysMessage", OnSysMessageBean.class);
        HUB_EVENTS.put("onTicketProgress", OnTicketProgress.class);
        HUB_EVENTS.put("onTicketStatus", OnTicketStatus.class);
        HUB_EVENTS.put("onInvitePK", OnInvitePK.class);
        HUB_EVENTS.put("onRefusePK", OnRefusePK.class);
        HUB_EVENTS.put("onPKStart", OnPKStart.class);
        HUB_EVENTS.put("onPKResult", OnPKResult.class);
        HUB_EVENTS.put("onPKEnd", OnPKEnd.class);
        HUB_EVENTS.put("onPKGift", OnPKGift.class);
        HUB_EVENTS.put("onPKFail", OnPKFail.class);
        HUB_EVENTS.put("onPKClose", OnPKClose.class);
        HUB_EVENTS.put("onPKPublish", OnPKPublish.class);
        HUB_EVENTS.put("onPKPunish", OnPKPunish.class);
    }

    private final WebSocketListener listener;
    /**
     * One Gson instance, reused for every bean conversion in this adapter.
     */
    private final Gson gson = new Gson();

    public WebSocketListenerAdapter(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    protected void opened() {
        listener.onOpen();
    }

    @Override
    protected void closed(int code, String reason) {
        listener.onClose(code, reason);
    }

    @Override
    protected void dispatch(String method, JSONObject data) {
        switch (method) {
            case "onConnectStatus":
                // Status and error messages share onError2. A status passes its own method name as
                // the third argument, and an error passes the failing command from cmd. stateCode
                // is null when absent, and other missing fields are empty strings.
                listener.onError2(data.optString("code"), data.optString("msg"), method,
                        data.optString("stateCode", null));
                break;
            case "onError":
                listener.onError2(data.optString("errCode"), data.optString("msg"),
                        data.optString("cmd"), data.optString("stateCode", null));
                break;
            case "initRoom":
                // Eight fields in the listener's parameter order; any missing one arrives as an
                // empty string.
                listener.onRoomInit(data.optString("roomUrl"), data.optString("infoId"),
                        data.optString("infoName"), data.optString("infoUrl"), data.optString("modId"),
                        data.optString("modName"), data.optString("modLevel"), data.optString("modUrl"));
                break;
            case "addUser":
                // Gson builds the bean from data. Keys absent from data leave the bean's fields
                // unset, and a type mismatch throws a JsonParseException that the base class
                // catches and logs.
                listener.onUserEnter(bean(data, OnLoginBean.class));
                break;
            case "delUser":
                // optInt gives 0 when oln is missing or not a number, and it converts numeric
                // text, so the text 12 becomes the number 12.
                listener.onUserLeave(data.optString("uid"), data.optString("level"),
                        data.optString("fansLevel"), data.optString("nickname"), data.optString("type"),
                        data.optString("guardType"), data.optInt("oln"));
                break;
            case "onChatMsg":
                listener.onChatMessage(bean(data, OnSendMsgBean.class));
                break;
            case "onDanmu":
                // Passed through unparsed; the listener reads the fields it needs, as in the other
                // raw-data cases below.
                listener.onDanmuMessage(data);
                break;
            case "onNewRewards":
                listener.onRewardsReceived(data);
                break;
            case "onCostChange":
                listener.onCostChanged(data);
                break;
            case "onOnlineNum":
                listener.onOnlineCountChanged(data);
                break;
            case "onSysMsg":
                listener.onSystemMessage(data);
                break;
            case "onHotRank":
                listener.onRankUpdate(data);
                break;
            case "onModeratorLevelUp":
                listener.onModeratorLevelChanged(data);
                break;
            case "onUserLevelUp":
                listener.onUserLevelMessage(data);
                break;
            case "onSendGift":
                listener.onGiftSent(bean(data, OnSendGifBean.class));
                break;
            case "onRefresh":
                // Any data in this message is ignored.
                listener.onStatusRefresh();
                break;
            case "onFollow":
                // medals and familyLevel are passed on as the raw strings from data.
                listener.onFollowAnchor(data.optString("uid"), data.optString("nickname"),
                        data.optString("type"), data.optString("level"), data.optString("guardType"),
                        data.optString("medals"), data.optString("familyLevel"));
                break;
            case "onShare":
                listener.onUserShare(bean(data, OnUserShareBean.class));
                break;
            case "onBan":
                // In onBan and in the admin, unban and kick cases that follow, uid and nickname
                // name the affected user and operatorUid names the one who acted. Only onBan adds
                // medals.
                listener.onBanUser(data.optString("operatorUid"), data.optString("operatorNickname"),
                        data.optString("uid"), data.optString("nickname"), data.optString("medals"));
                break;
            case "onUnBan":
                listener.onUnbanUser(data.optString("operatorUid"), data.optString("operatorNickname"),
                        data.optString("uid"), data.optString("nickname"));
                break;
            case "onSetAdmin":
                listener.onSetAdmin(data.optString("operatorUid"), data.optString("operatorNickname"),
                        data.optString("uid"), data.optString("nickname"));
                break;
            case "onUnsetAdmin":
                listener.onUnsetAdmin(data.optString("operatorUid"), data.optString("operatorNickname"),
                        data.optString("uid"), data.optString("nickname"));
                break;
            case "onTi":
                // onTi is mapped to onKickUser with the same field layout as the ban messages.
                listener.onKickUser(data.optString("operatorUid"), data.optString("operatorNickname"),
                        data.optString("uid"), data.optString("nickname"));
                break;
            case "onTiModerator":
                // Only the msg text is passed on for these two notices.
                listener.onModeratorKickMessage(data.optString("msg"));
                break;
            case "onBlockAccess":
                listener.onAccessBlocked(data.optString("msg"));
                break;
            case "onCloseRoom":
                listener.onRoomClosed(data);
                break;
            case "onUnPublish":
                listener.onUnpublish();
                break;
            default:
                Class<?> type = HUB_EVENTS.get(method);
                if (type != null) {
                    // The bean type comes from the table, so each hub message is posted as an
                    // instance of its mapped class.
                    LiveEventHub.getInstance().post(bean(data, type));
                } else {
                    // Debug-level log only; the message is not delivered anywhere.
                    Logger.d("socket message ignored: " + method);
                }
                break;
        }
    }

    /**
     * Converts by writing data back to JSON text and parsing that text with Gson into the
     * requested class.
     */
    private <T> T bean(JSONObject data, Class<T> type) {
        return gson.fromJson(data.toString(), type);
    }
}
