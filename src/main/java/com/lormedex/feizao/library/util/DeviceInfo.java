package com.lormedex.feizao.library.util;

import android.os.Build;

/**
 * 设备描述
 */
public class DeviceInfo {

    /** 厂商、型号与系统版本 */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
