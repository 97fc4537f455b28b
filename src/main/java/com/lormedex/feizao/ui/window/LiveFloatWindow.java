/*
 * Adds a small "live" text overlay window through the system WindowManager and removes it again.
 * One static view reference is shared by every instance. show does nothing while that reference is
 * set, and hide does nothing while it is null. The window uses the application overlay type on
 * Android O and later and the phone type before that. It sits at the top end corner and does not
 * take input focus.
 */
package com.lormedex.feizao.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 主播直播中离开直播间页面时显示的悬浮窗（"直播中"），回到直播间时隐藏；同一时间只有一个
 */
public class LiveFloatWindow {

    /**
     * Static, so every LiveFloatWindow instance sees the same window; null means none is shown.
     */
    private static View floatView;

    public static View getFloatView() {
        return floatView;
    }

    public void show(Activity activity) {
        if (floatView != null) {
            return;
        }
        // The view is built on the application context, so the overlay does not reference the
        // activity that showed it.
        Context context = activity.getApplicationContext();
        TextView view = new TextView(context);
        view.setText(R.string.live_float_window_text);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            // Assigned only after addView succeeds, so a failed show leaves null and a later show
            // tries again.
            floatView = view;
        } catch (RuntimeException e) {
            // 没有悬浮窗权限时不显示
        }
    }

    public void hide(Activity activity) {
        if (floatView == null) {
            return;
        }
        WindowManager manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            manager.removeView(floatView);
        } catch (RuntimeException ignored) {
        }
        // Cleared even when removeView throws, so the next show adds a fresh view.
        floatView = null;
    }
}
