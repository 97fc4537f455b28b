/*
 * Writes debug and error lines to Logcat under one fixed tag; String.valueOf turns a null message
 * into the text "null".
 */
package com.logging.core;

import android.util.Log;

/**
 * 调试日志
 */
public class LogPrinter {
    private static final String TAG = "LogPrinter";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
