/*
 * Builds a report key by joining the timestamp, a newline and the data, then Base64-encoding the
 * UTF-8 bytes on one line.
 */
package com.lormedex.feizao.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 统计数据编码：上报内容与时间戳以 Base64 编码为 key
 */
public class ReportEncoder {

    public static String encode(String data, String ts) {
        return Base64.encodeToString((ts + "\n" + data).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
