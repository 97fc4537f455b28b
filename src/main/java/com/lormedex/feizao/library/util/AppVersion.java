/*
 * Reads the app's own version name through the package manager of the application context held in
 * FeizaoApp, and checks whether the top activity of the most recent running task has one of the
 * given class names.
 */
package com.lormedex.feizao.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lormedex.feizao.FeizaoApp;

/**
 * 应用版本
 */
public class AppVersion {

    public static String getVersionName() {
        try {
            return FeizaoApp.appContext.getPackageManager().getPackageInfo(FeizaoApp.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of the app's own package failed, so callers get an empty string rather than
            // null.
            return "";
        }
    }

    /** 前台最上层的页面是否为 classNames 之一 */
    public static boolean isTopActivity(Context context, String[] classNames) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningTasks(1) == null || manager.getRunningTasks(1).isEmpty()) {
            return false;
        }
        android.content.ComponentName top = manager.getRunningTasks(1).get(0).topActivity;
        if (top == null) return false;
        for (String name : classNames) {
            // Compares against the fully qualified class name, so each entry must include the
            // package.
            if (name.equals(top.getClassName())) return true;
        }
        return false;
    }
}
