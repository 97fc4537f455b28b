/*
 * Stand-in for the Umeng analytics SDK (not served by any registry here): keeps the events the
 * app reports in memory instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Event ids reported so far, oldest first. */
    public static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        EVENTS.add(eventId);
    }
}
