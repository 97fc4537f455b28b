/*
 * Formats a millisecond duration as seconds for countdown display.
 */
package com.lormedex.feizao.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 倒计时显示：毫秒转为秒
 */
public class TimeFormatter {

    /**
     * 毫秒数显示为秒，保留 decimals 位小数并向上取整（倒计时未结束时不显示 0），后接 unit；负数按 0
     */
    public static String formatMillis(long millis, int decimals, String unit) {
        // Example: 1201 ms with 1 decimal gives 1.201, rounded up to 1.3. Dividing by 1000 always
        // terminates, so that division needs no rounding mode.
        BigDecimal seconds = BigDecimal.valueOf(Math.max(millis, 0L))
                .divide(BigDecimal.valueOf(1000L))
                .setScale(Math.max(decimals, 0), RoundingMode.CEILING);
        return seconds.toPlainString() + (unit == null ? "" : unit);
    }
}
