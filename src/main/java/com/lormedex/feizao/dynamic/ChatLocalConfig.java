/*
 * Keeps two long markers for dynamic-feed reminders in a private SharedPreferences file, reached
 * through one eagerly created singleton. Each getter reads preferences afresh through prefs().
 * Saves use apply(), so the disk write is asynchronous, but later reads in the same process
 * already see the new value.
 */
package com.lormedex.feizao.dynamic;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 本地记录的动态提醒：最新一条动态的 id 与已读到的 id
 */
public class ChatLocalConfig {

    private static final String PREFS = "chat_local_config";
    private static final String KEY_LATEST = "dynamic_latest_time";
    private static final String KEY_UNREAD = "dynamic_unread_time";

    private static final ChatLocalConfig INSTANCE = new ChatLocalConfig();

    public static ChatLocalConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveLatestTime(long value) {
        prefs().edit().putLong(KEY_LATEST, value).apply();
    }

    public long latestTime() {
        // Returns 0 when nothing has been saved yet, and unreadTime does the same.
        return prefs().getLong(KEY_LATEST, 0);
    }

    public void saveUnreadTime(long value) {
        prefs().edit().putLong(KEY_UNREAD, value).apply();
    }

    public long unreadTime() {
        return prefs().getLong(KEY_UNREAD, 0);
    }
}
