/*
 * Checks formatSecondTime on milliseconds: two-digit minutes and seconds, an hour part only from
 * one hour up, and 3725999 ms truncated to 1:02:05.
 */
package com.milera.audiocutter.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void formatSecondTimeCoversZeroMinutesAndHours() {
        assertEquals("00:00", TimeUtils.formatSecondTime(0));
        assertEquals("01:05", TimeUtils.formatSecondTime(65000));
        assertEquals("12:34", TimeUtils.formatSecondTime(754000));
        assertEquals("1:02:05", TimeUtils.formatSecondTime(3725999));
    }
}
