/*
 * Thin wrappers that send tagged messages to the Logger library at verbose, debug or info level.
 */
package com.gj.basemodule.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志
 */
public class LogUtil {

    /**
     * Same level as debug(). Both log at debug level.
     */
    public static void log(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void verbose(String tag, String msg) {
        Logger.t(tag).v(msg);
    }

    public static void debug(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void info(String tag, String msg) {
        Logger.t(tag).i(msg);
    }
}
