/*
 * Shows a one-pixel window in the top-left corner and closes it as soon as it resumes while the
 * screen is on. While the screen is off it stays open and logs its creation and destruction.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lormedex.feizao.library.util.Logger;

public class OnePxActivity extends Activity {
    private String tag = OnePxActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity LEFT|TOP with an offset of 0,0 pins the 1×1 window to the top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        Logger.log(tag, "--onCreate---");
    }

    @Override
    public void onResume() {
        super.onResume();
        checkScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "--onDestroy---");
    }

    /**
     * 检测屏幕状态
     */
    private void checkScreen() {
        Logger.d(tag, "--checkScreen---");
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // While the screen is off, the activity is left running and only the check is logged.
        if (manager.isScreenOn()) {
            finish();
        }
    }
}
