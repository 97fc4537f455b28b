/*
 * Reads one stored string from the PreferenceStore singleton by key.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.preference.PreferenceStore;

/**
 * 本地存储的读取，没有时为 null
 */
public class PrefsUtils {

    public static Object get(String key) {
        return PreferenceStore.getInstance().getString(key);
    }
}
