package com.lormedex.feizao.library.util;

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
            return "";
        }
    }
}
