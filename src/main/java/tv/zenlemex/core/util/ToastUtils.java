/*
 * Adds toast, colour and dp aliases over CoreUtils, plus a click throttle that every caller shares
 * through one static timestamp.
 */
package tv.zenlemex.core.util;

/**
 * Toast 提示
 */
public class ToastUtils extends CoreUtils {

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }
    public static void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public static void showSuccess(int resId) {
        showToast(getString(resId));
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    private static long lastClickTime;

    /** 距上次点击不足 500 ms */
    public static boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // A zero timestamp means no click has been recorded yet. The timestamp moves only on
        // accepted clicks: taps at 0, 300 and 600 ms return false, true, false.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
