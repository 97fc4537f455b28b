/*
 * Stand-in for the Huawei mobile services agent (a device service, not served here): there are
 * no Huawei services on this host, so connecting and checking for updates do nothing.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

public class HMSAgent {

    public static void connect(Activity activity, Object handler) {
    }

    public static void checkUpdate(Activity activity, Object handler) {
    }
}
