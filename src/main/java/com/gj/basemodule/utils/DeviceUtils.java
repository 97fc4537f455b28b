/*
 * Reads device facts: the manufacturer brand from the build info, and the Android ID from secure
 * settings.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtils {

    /** 手机品牌 */
    public static String getBrand(Context context) {
        return android.os.Build.BRAND;
    }

    public static String getDeviceId(Context context) {
        // Looks up the ANDROID_ID entry of the secure settings through the context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
