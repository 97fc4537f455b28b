/*
 * Eager singleton that forwards plain, labelled and valued events to MobclickAgent with the
 * application context.
 */
package com.lormedex.feizao.common.statistics;

import com.lormedex.feizao.FeizaoApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

/**
 * 统计事件上报
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(FeizaoApp.appContext, eventId);
    }

    public void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(FeizaoApp.appContext, eventId, label);
    }

    /** 计时事件：duration 为毫秒 */
    public void onEvent(long duration, String label, String eventId) {
        // The label goes under the map key "label". The long duration is narrowed to int, so
        // values above Integer.MAX_VALUE milliseconds wrap around. The argument order differs from
        // the other overloads.
        MobclickAgent.onEventValue(FeizaoApp.appContext, eventId, Collections.singletonMap("label", label), (int) duration);
    }
}
