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
}
