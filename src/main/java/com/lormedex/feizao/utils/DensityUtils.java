package com.lormedex.feizao.utils;

import tv.zenlemex.core.util.CoreUtils;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(int dp) {
        return CoreUtils.dpToPx(dp);
    }
}
