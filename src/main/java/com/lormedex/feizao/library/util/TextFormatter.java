/*
 * Turns a possibly null string into displayable text, with null shown as empty.
 */
package com.lormedex.feizao.library.util;

import android.content.Context;

/**
 * 文本显示格式
 */
public class TextFormatter {

    /** 空文本显示为空串，其余原样显示 */
    public static CharSequence format(Context context, String text) {
        return text == null ? "" : text;
    }
}
