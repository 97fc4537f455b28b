/*
 * Extends CoreUtils with a toast taking a string resource id, which resolves the string and shows
 * it for the short duration.
 */
package tv.zenlemex.core.util;

/**
 * 界面工具：全局 Context、提示
 */
public class UIUtils extends CoreUtils {

    public static void showToast(int resId) {
        showToast(getString(resId));
    }
}
