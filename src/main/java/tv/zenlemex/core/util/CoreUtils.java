/*
 * Static helpers for resources, strings, dimensions and toasts. The resource and toast helpers
 * reach the app through the context stored in FeizaoApp.appContext. ResourceUtils, ToastUtils and
 * UIUtils extend this class.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.lormedex.feizao.FeizaoApp;

/**
 * 常用工具：全局 Context、资源、尺寸换算
 */
public class CoreUtils {

    public static Context getContext() {
        return FeizaoApp.appContext;
    }

    private static final android.os.Handler UI_HANDLER = new android.os.Handler(android.os.Looper.getMainLooper());

    /** 投递到主线程执行 */
    public static void postOnUiThread(Runnable runnable) {
        // The runnable is always queued, even when this is called on the main thread, so it runs
        // after the current message finishes.
        UI_HANDLER.post(runnable);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    /** 以 args 填充字符串资源 resId */
    public static String formatString(int resId, Object... args) {
        // Unlike getString with arguments, this reads the raw string and formats it with
        // String.format in the JVM default locale.
        return String.format(getString(resId), args);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 10 dp is 27.5
        // and becomes 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(getContext(), text, duration).show();
    }
}
