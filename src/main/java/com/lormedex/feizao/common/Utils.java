package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.gj.basemodule.common.AppConfig;

/**
 * 通用工具
 */
public class Utils {

    private static long lastClickTime;

    /** 800 毫秒内的第二次点击视为连点 */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(800);
    }

    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isStrEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /** 首次登录后是否展示推荐关注页 */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().showRecommend;
    }

    public static AlertDialog showProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
