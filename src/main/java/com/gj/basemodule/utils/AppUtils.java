package com.gj.basemodule.utils;

import com.lormedex.feizao.library.util.AppVersion;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getVersionName() {
        return AppVersion.getVersionName();
    }
}
