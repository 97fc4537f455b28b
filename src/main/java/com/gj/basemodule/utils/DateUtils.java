/*
 * Date helpers: the current year, today's date as text, and the zodiac sign for a month and day.
 * The sign is found by comparing the day with that month's start day and, on or after it, stepping
 * to the next entry of a twelve-slot table that wraps at December.
 */
package com.gj.basemodule.utils;

import com.lormedex.feizao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /** 各星座的起始日，下标为月份 - 1；该日之前属于上一个星座 */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 从摩羯座开始，下标为月份 - 1 时该月起始日之前的星座 */
    private static final int[] CONSTELLATIONS = {
            R.string.constellation_capricorn, R.string.constellation_aquarius, R.string.constellation_pisces,
            R.string.constellation_aries, R.string.constellation_taurus, R.string.constellation_gemini,
            R.string.constellation_cancer, R.string.constellation_leo, R.string.constellation_virgo,
            R.string.constellation_libra, R.string.constellation_scorpio, R.string.constellation_sagittarius};

    /** 时:分:秒，如开播计时 */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /**
     * Reads the year from the device's default calendar and time zone.
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 今天，yyyy-MM-dd */
    public static String today() {
        // Builds a new formatter on each call, so no formatter instance is shared between callers.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** 月份 1-12、日期对应的星座名称资源 */
    public static int getConstellationResId(int month, int day) {
        // Month must be 1 to 12, or the arrays throw ArrayIndexOutOfBoundsException.
        int index = month - 1;
        if (day >= CONSTELLATION_START_DAYS[index]) {
            // On or after the start day the sign moves to the next slot, wrapping with % 12. For
            // example, 25 January gives index 0, 25 ≥ 20, so Aquarius. 10 January stays at
            // Capricorn. 25 December gives (11 + 1) % 12 = 0, so Capricorn.
            index = (index + 1) % 12;
        }
        return CONSTELLATIONS[index];
    }
}
