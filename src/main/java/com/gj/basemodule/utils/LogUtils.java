/*
 * Debug logging straight to android.util.Log. The one-argument forms use the fixed tag "LogUtils".
 */
package com.gj.basemodule.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log.d is never given a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Uses a fixed tag, so these messages are grouped under "LogUtils".
     */
    public static void debug(String msg) {
        Log.d("LogUtils", String.valueOf(msg));
    }

    public static void print(String msg) {
        debug(msg);
    }
}
