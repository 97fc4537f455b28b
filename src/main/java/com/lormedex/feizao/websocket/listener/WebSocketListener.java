/*
 * Callback contract for the live-room chat socket, called on the main thread by
 * WebSocketListenerAdapter, with one method per message name. String parameters carry fields
 * picked from the message data and are empty when a field is absent, except stateCode in onError2,
 * which is then null. Other callbacks receive a bean built by Gson or the raw data object.
 */
package com.lormedex.feizao.websocket.listener;

import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnUserShareBean;

import org.json.JSONObject;

/**
 * 直播间聊天 socket 的消息回调，由 WebSocketListenerAdapter 在主线程调用
 */
public interface WebSocketListener {

    void onOpen();

    void onClose(int code, String reason);

    /** 出错或连接状态：methodName 为出错的命令（onConnectStatus 为连接状态，errCode 100 表示成功） */
    void onError2(String errCode, String message, String methodName, String stateCode);

    /**
     * Receives the initRoom fields roomUrl, infoId, infoName, infoUrl, modId, modName, modLevel
     * and modUrl in this order.
     */
    void onRoomInit(String roomUrl, String infoId, String infoName, String infoUrl, String modId,
                    String modName, String modLevel, String modUrl);

    /** 用户进入 */
    void onUserEnter(OnLoginBean bean);

    /** 用户离开 */
    void onUserLeave(String userId, String level, String fansLevel, String nickname, String type,
                     String guardType, int onlineNumber);

    void onChatMessage(OnSendMsgBean bean);

    /**
     * Gets the message's whole data object unparsed, as do the other JSONObject callbacks.
     */
    void onDanmuMessage(JSONObject data);

    void onRewardsReceived(JSONObject data);

    void onCostChanged(JSONObject data);

    void onOnlineCountChanged(JSONObject data);

    /** 系统广播 */
    void onSystemMessage(JSONObject data);

    void onRankUpdate(JSONObject data);

    void onModeratorLevelChanged(JSONObject data);

    void onUserLevelMessage(JSONObject data);

    void onGiftSent(OnSendGifBean bean);

    /**
     * Carries no data; the body of the onRefresh message is ignored.
     */
    void onStatusRefresh();

    void onFollowAnchor(String uid, String nickname, String type, String level, String guardType,
                        String medals, String familyLevel);

    void onUserShare(OnUserShareBean bean);

    /**
     * From onBan; banUserId and banUserNickname come from the uid and nickname fields.
     */
    void onBanUser(String operatorId, String operatorNickname, String banUserId, String banUserNickname,
                   String medals);

    void onUnbanUser(String operatorId, String operatorNickname, String banUserId, String banUserNickname);

    void onSetAdmin(String operatorId, String operatorNickname, String adminUserId, String nickname);

    void onUnsetAdmin(String operatorId, String operatorNickname, String adminUserId, String nickname);

    /** 用户被踢出房间 */
    void onKickUser(String operatorId, String operatorNickname, String kickUid, String kickNickname);

    void onModeratorKickMessage(String msg);

    /** 禁止进入房间 */
    void onAccessBlocked(String msg);

    void onRoomClosed(JSONObject data);

    /** 主播停播 */
    void onUnpublish();
}
