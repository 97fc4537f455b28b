/*
 * Tagged debug and error logging for the effect code through android.util.Log.
 */
package com.gj.effect.util;

import android.util.Log;

/**
 * 动效模块的日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        // Logs the throwable's stack trace with the message.
        Log.e(tag, String.valueOf(msg), e);
    }
}
