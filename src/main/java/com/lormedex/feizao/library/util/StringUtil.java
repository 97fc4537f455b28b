/*
 * String helpers: a blank check that ignores whitespace and comma joining via TextUtils.
 */
package com.lormedex.feizao.library.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null、空串或只有空白 */
    public static boolean isBlank(String str) {
        // trim strips characters up to space, so tabs and newlines also count as blank.
        return str == null || str.trim().length() == 0;
    }

    /** 以逗号连接 */
    public static String join(List<String> list) {
        return TextUtils.join(",", list);
    }
}
