/*
 * Picks the chat service's app key and two customer ids by environment, returning the test value
 * whenever DisplayUtil.isTestEnv() is true.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.utils.DisplayUtil;

public class SobotConstants {
    /**
     * Fixed once when the class loads, so it keeps that environment's key even if isTestEnv later
     * changes; appid() checks again on every call.
     */
    public static final String SOBOT_CHAT_KEY = appid();

    public static String appid() {
        if (DisplayUtil.isTestEnv()) {
            return "YOUR_SOBOT_APP_KEY_TEST";
        } else {
            return "YOUR_SOBOT_APP_KEY";
        }
    }

    public static String normalCustomerId() {
        if (DisplayUtil.isTestEnv()) {
            return "YOUR_SOBOT_NORMAL_CUSTOMER_ID_TEST";
        } else {
            return "YOUR_SOBOT_NORMAL_CUSTOMER_ID";
        }
    }

    public static String largeCustomerId() {
        if (DisplayUtil.isTestEnv()) {
            return "YOUR_SOBOT_LARGE_CUSTOMER_ID_TEST";
        } else {
            return "YOUR_SOBOT_LARGE_CUSTOMER_ID";
        }
    }
}
