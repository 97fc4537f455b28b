/*
 * Chat emoji are written as bracketed names. The constant lists those the picker offers, and
 * parseEmoji wraps text unchanged for display.
 */
package com.gj.rong.emoji;

import android.text.SpannableString;

/**
 * 表情文字：消息与评论中的表情写作 [名称]
 */
public class EmojiUtils {

    /** 表情面板中的表情 */
    public static final String[] EMOJIS = {"[微笑]", "[大笑]", "[害羞]", "[爱心]", "[点赞]", "[玫瑰]", "[傻笑]", "[流泪]"};

    /** 把文字转成显示用的文本；表情按 [名称] 原样显示 */
    public static CharSequence parseEmoji(String text) {
        // Null text becomes an empty span, so callers can set the result without checking.
        return new SpannableString(text == null ? "" : text);
    }
}
