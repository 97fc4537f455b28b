/*
 * Reads the boolean resource anchor_mode from the application context, so the answer comes from
 * resources, not runtime state.
 */
package com.gj.basemodule.utils;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;

/**
 * 主播端
 */
public class AnchorUtils {

    /** 是否主播端，由 anchor_mode 资源决定 */
    public static boolean isAnchor() {
        return FeizaoApp.appContext.getResources().getBoolean(R.bool.anchor_mode);
    }
}
