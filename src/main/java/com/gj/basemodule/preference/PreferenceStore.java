/*
 * Wraps one private SharedPreferences file, feizao_store, in a lazily created singleton; missing
 * keys read as null for strings and false for booleans.
 */
package com.gj.basemodule.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormedex.feizao.FeizaoApp;

/**
 * 本地键值存储
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("feizao_store", Context.MODE_PRIVATE);
    }

    /**
     * Uses the application context, so FeizaoApp.appContext must be set before the first call.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore(FeizaoApp.appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background; a null
     * value removes the key.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
