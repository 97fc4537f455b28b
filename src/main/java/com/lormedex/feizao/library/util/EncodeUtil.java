/*
 * Wraps Android Base64 so the encoded output is one line with no newline characters.
 */
package com.lormedex.feizao.library.util;

import android.util.Base64;

/**
 * 编码工具
 */
public class EncodeUtil {

    /** Base64 编码，不换行 */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
