package tv.zenlemex.core.util;

/**
 * Toast 提示
 */
public class ToastUtils extends CoreUtils {

    public static void showToast(int resId) {
        showToast(getString(resId));
    }
}
