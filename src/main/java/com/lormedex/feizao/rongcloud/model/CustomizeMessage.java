/*
 * A RongIM message content type that holds a single text string. obtain builds one, and the same
 * string serves as its content and its digest.
 */
package com.lormedex.feizao.rongcloud.model;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义文本消息（带样式的系统文本）
 */
public class CustomizeMessage extends MessageContent {

    private String content;

    public static CustomizeMessage obtain(String content) {
        CustomizeMessage message = new CustomizeMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getDigest() {
        // The full text is used as the digest, which the conversation list shows as the latest
        // message.
        return content;
    }
}
