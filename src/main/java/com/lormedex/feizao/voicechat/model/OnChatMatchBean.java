/*
 * Serializable so it can travel as an Intent extra to VoiceChatActivity.
 */
package com.lormedex.feizao.voicechat.model;

import java.io.Serializable;

/**
 * 语音聊天匹配成功的消息
 */
public class OnChatMatchBean implements Serializable {

    /** 聊天 id */
    public String chatId;

    /** 匹配到的用户 */
    public String uid;

    public String nickname;

    public String headPic;
}
