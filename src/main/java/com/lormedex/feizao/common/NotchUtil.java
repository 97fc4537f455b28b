/*
 * Checks whether the device reports a display cutout, using reflection on vendor-specific classes
 * and a package-manager feature check. The reflective probes catch any exception and return false,
 * so a device without the probed class or method just gives false. applyNotchFlags adds an extra
 * window flag through reflection, and only when the system-property probe reports support.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

/** 刘海屏幕android 适配 */
public class NotchUtil {

    private void applyNotchFlags(Activity activity) {
        if (hasSystemNotchProp()) {
            try {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(activity.getWindow(), 0x00000300);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 是否支持异形屏
     */
    private static boolean hasSystemNotchProp() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            // Support means the value read through SystemProperties.getInt equals exactly 1; the
            // default 0 or any other value gives false.
            ret = 1 == (int) (method.invoke(null, "", 0));
        } catch (Exception ignore) {
        }
        return ret;
    }

    private static boolean hasFtNotchSupport() {
        boolean ret = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) (method.invoke(null, 0x00000020));
        } catch (Exception ignore) {
        }
        return ret;
    }

    // OPPO 异形屏适配
    private static boolean hasOppoNotch(Context context) {
        // This check needs no try, because hasSystemFeature returns false for a feature the device
        // does not declare.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // huawei 异形屏适配
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the receiver passed to invoke is
            // ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception ignored) {
        }
        return ret;
    }


}
