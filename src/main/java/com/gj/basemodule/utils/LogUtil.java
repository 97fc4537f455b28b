package com.gj.basemodule.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Logger.t(tag).d(msg);
    }
}
