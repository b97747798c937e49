/*
 * Formats a millisecond count as mm:ss, or as h:mm:ss from one hour up.
 */
package com.milera.audiocutter.common.utils;

/**
 * 时间处理的帮助类
 */

public class TimeUtils {


    /**
     * 格式化音频时长
     *
     * @param msec   毫秒时间
     * @return 音频时长：xx:xx
     */
    public static String formatSecondTime(int msec) {
        if (msec == 0) {
            return "00:00";
        }
        // Example: 3725000 ms gives 3725 s, then 62 min and 5 s, then 1 hour and 2 min, so the
        // result is 1:02:05; leftover milliseconds are dropped.
        int sec = msec / 1000;
        int min = sec / 60;
        sec = sec % 60;
        if (min >= 60) {
            int hour = min / 60;
            min = min % 60;
            return hour + ":" + (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
        }
        return (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
    }
}
