/*
 * Builds device description strings from Build fields, reads device identifiers (IMEI, the wlan0
 * hardware address, ANDROID_ID) and copies text to the clipboard. Each identifier getter returns
 * an empty string instead of null or an exception when the value is unavailable.
 */
package com.lormedex.feizao.library.util;

import android.content.Context;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备描述
 */
public class DeviceInfo {

    /** 厂商、型号与系统版本 */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** 设备 IMEI；没有读取手机状态的权限时为空 */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service yields null here, which the next line turns into an
            // empty string.
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 网卡地址；系统不再提供时为空 */
    public static String getMac(Context context) {
        try {
            java.net.NetworkInterface wlan = java.net.NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // The separator goes before every byte except the first, so bytes 0x0A, 0x1B, 0x2C
                // become 0A:1B:2C.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02X pads to two uppercase hex digits, and a byte argument is formatted as
                // unsigned, so 0xFF prints FF.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null, which becomes empty like the other identifiers.
        return id == null ? "" : id;
    }

    /** 复制文本到剪贴板 */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The label is null, and only the plain text is stored as the primary clip.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** 厂商与型号 */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
