/*
 * Thin static wrappers over android.util.Log, where each message passes through String.valueOf so
 * a null message logs as the text null. The long-named methods delegate to d, i, w and e, and the
 * tagless log uses DEFAULT_TAG.
 */
package com.lormedex.feizao.library.util;

import android.util.Log;

/**
 * 带 tag 的日志
 */
public class Logger {

    private static final String DEFAULT_TAG = "feizao";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** force 为 true 时总是记录 */
    public static void log(String tag, String msg, boolean force) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        // Passes the throwable to Log.e so its stack trace is logged with the message.
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg, boolean force) {
        i(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        // The throwable's toString serves as the message, followed by its stack trace.
        Log.e(tag, String.valueOf(t), t);
    }
}
