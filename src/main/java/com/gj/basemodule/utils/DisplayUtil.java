/*
 * Reads app-wide switches and integers from resources through the static application context, so
 * FeizaoApp.appContext must be set before any method here runs.
 */
package com.gj.basemodule.utils;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;

/**
 * 显示模式
 */
public class DisplayUtil {

    /** 语音直播模式，由 audio_mode 资源决定 */
    public static boolean isAudioMode() {
        return FeizaoApp.appContext.getResources().getBoolean(R.bool.audio_mode);
    }

    /** 名为 name 的 integer 资源，没有时为 0 */
    public static int getInt(String name) {
        // getIdentifier returns 0 when no integer resource has this name. Checking for 0 returns 0
        // instead of letting getInteger throw Resources.NotFoundException.
        int id = FeizaoApp.appContext.getResources().getIdentifier(name, "integer", FeizaoApp.appContext.getPackageName());
        return id == 0 ? 0 : FeizaoApp.appContext.getResources().getInteger(id);
    }

    /** 测试环境，由 test_env 资源决定 */
    public static boolean isTestEnv() {
        return FeizaoApp.appContext.getResources().getBoolean(R.bool.test_env);
    }
}
