/*
 * A process-wide singleton holding two flags: whether the live room is in the foreground, and
 * whether a received private message should pop a notice. Changing the notify flag is also passed
 * on to RongEventManager, when an instance exists.
 */
package com.lormedex.feizao.rongcloud.utils;

/**
 * 直播间与融云消息提醒：直播间是否在前台，及收到私信时是否弹出提醒（提醒由 RongEventManager 弹出）
 */
public class RongCloudHelper {

    /**
     * Created eagerly, so every caller shares these two flags.
     */
    private static final RongCloudHelper INSTANCE = new RongCloudHelper();

    private boolean activityVisible;

    /**
     * Starts true, so notices are on until a caller turns them off.
     */
    private boolean notifyEnabled = true;

    public static RongCloudHelper getInstance() {
        return INSTANCE;
    }

    /** 直播间是否在前台，onResume 时为 true，onStop 时为 false */
    public void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    /** 收到私信时是否弹出提醒；私信面板打开时关闭，关闭面板后重新打开 */
    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        RongEventManager manager = RongEventManager.getInstance();
        // When RongEventManager has no instance yet, only the local flag changes.
        if (manager != null) {
            manager.setPushEnabled(enabled);
        }
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }
}
