/*
 * Static helpers that delegate to AppVersion for the version name and format string resources with
 * the application context, so no Activity is needed.
 */
package com.gj.basemodule.utils;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.library.util.AppVersion;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getVersionName() {
        return AppVersion.getVersionName();
    }

    public static String getString(int resId, Object... args) {
        return FeizaoApp.appContext.getString(resId, args);
    }
}
