/*
 * Keeps keys in a static set. isFirst returns true only the first time a key is added since the
 * last reset. Both methods lock the class.
 */
package com.lormedex.feizao.common.tracker;

import java.util.HashSet;
import java.util.Set;

/**
 * 直播间内已上报过的活动：同一房间内每个活动只上报一次，换房间或离开房间时清空
 */
public class ActivityTracker {

    private static final Set<String> tracked = new HashSet<>();

    /** 该活动在本房间内是否第一次出现，第一次时记下 */
    public static synchronized boolean isFirst(String key) {
        return tracked.add(key);
    }

    /** 清空本房间的记录 */
    public static synchronized void reset() {
        tracked.clear();
    }
}
