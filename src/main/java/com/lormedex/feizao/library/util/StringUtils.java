/*
 * Null-or-empty check only; unlike StringUtil.isBlank, whitespace counts as content.
 */
package com.lormedex.feizao.library.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
