/*
 * One chat message with its id, sender uid, nickname, level and text.
 */
package com.lormedex.feizao.live.model;

/**
 * 聊天消息
 */
public class OnSendMsgBean {
    public String msgId;
    public String fromUid;
    public String fromNickname;
    public int fromLevel;
    public String msg;
}
