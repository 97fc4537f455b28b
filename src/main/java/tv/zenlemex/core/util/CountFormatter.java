/*
 * Counts of 10000 and up are shown in units of ten thousand with one rounded decimal: 12345 gives
 * 1.2w, and 99999 gives 10.0w.
 */
package tv.zenlemex.core.util;

/**
 * 计数显示：一万以上以“w”为单位，保留一位小数
 */
public class CountFormatter {

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1fw", count / 10000f);
    }
}
