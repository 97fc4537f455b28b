package com.lormedex.feizao.websocket.listener;

/**
 * 点赞（送心） socket 的消息回调，由 MessageListenerAdapter 在主线程调用
 */
public interface MessageListener {

    void onOpen();

    /**
     * 状态与错误消息：method 为状态码（100 成功，-300 需要验证），sliceStart 为命令名（如
     * onConnectStatus），sliceStop 为附加状态
     */
    void onMessage(String method, String message, String sliceStart, String sliceStop);

    void onClose(int code, String reason);

    /** 自己的点赞已送达 */
    void onSendFlower();

    /** 房间里有人点赞：昵称、用户 id、用户类型、等级、守护类型、主播等级 */
    void onHeartSent(String nickName, String userId, String type, String level, String guardType,
                     String moderatorLevel);
}
