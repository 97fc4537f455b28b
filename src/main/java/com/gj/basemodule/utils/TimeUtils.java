/*
 * Turns a duration into a zero-padded clock string. The "HH" patterns split it into hours, minutes
 * and seconds; any other pattern gives total minutes and seconds.
 */
package com.gj.basemodule.utils;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeUtils {

    /**
     * 毫秒时长按 pattern 格式化，pattern 为 "mm:ss" 或 "HH:mm:ss"（分钟不按小时折回）
     */
    public static String formatDuration(long millis, String pattern) {
        // Drops the sub-second part, and clamps negative durations to zero.
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long seconds = totalSeconds % 60;
        if (pattern != null && pattern.startsWith("HH")) {
            // With hours shown, minutes wrap at 60. For example, 3 725 000 ms is 3725 s, which
            // gives 01:02:05.
            long minutes = (totalSeconds % 3600) / 60;
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Without hours, minutes keep counting past 59. The same 3725 s gives 62:05.
        long minutes = totalSeconds / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** 秒数格式化为 mm:ss */
    public static String formatSeconds(long seconds) {
        // Seconds are scaled to milliseconds here, so very large values overflow the long.
        return formatDuration(seconds * 1000, "mm:ss");
    }

    /** 秒数格式化为 HH:mm:ss */
    public static String formatTime(long seconds) {
        return formatDuration(seconds * 1000, "HH:mm:ss");
    }
}
