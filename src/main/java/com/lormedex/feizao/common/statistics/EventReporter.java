package com.lormedex.feizao.common.statistics;

import com.lormedex.feizao.FeizaoApp;
import com.umeng.analytics.MobclickAgent;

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
}
