/*
 * Formats a duration in milliseconds as a clock-style string and drops the leftover milliseconds.
 */
package com.elrebex.callshow.util;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeFormatter {

    /**
     * 毫秒时长转为“分:秒”，如 95000 为 "01:35"；一小时以上为“时:分:秒”
     */
    public static String format(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        // Example: 3723000 ms is 3723 s, which gives "1:02:03"; the hours are not zero-padded.
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
