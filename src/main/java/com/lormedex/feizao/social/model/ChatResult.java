package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发起私聊的结果
 */
public class ChatResult {

    /** 是否可以聊天，否则需要付费 */
    @SerializedName("canChat")
    public boolean canChat;
}
