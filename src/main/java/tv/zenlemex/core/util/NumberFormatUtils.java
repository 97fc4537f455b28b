/*
 * Shortens numeric strings of 10000 and up to ten-thousand units with one truncated decimal.
 */
package tv.zenlemex.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字显示
 */
public class NumberFormatUtils {

    /** 一万及以上显示为 x.x万，其余原样 */
    public static String formatNumber(String number) {
        try {
            long value = Long.parseLong(number);
            if (value < 10000) {
                return number;
            }
            // RoundingMode.DOWN truncates, so 19999 gives 1.9万. stripTrailingZeros with
            // toPlainString turns 100000 into 10万. Text that fails to parse, including null, comes
            // back unchanged.
            BigDecimal wan = new BigDecimal(value).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
            return wan.stripTrailingZeros().toPlainString() + "万";
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
