/*
 * Declares a mutable folder path string and a fixed .mp3 extension constant.
 */
package com.milera.audiocutter.common.constant;

public class CommonConstant {
    public static String RING_FOLDER = "/sdcard/Audio Cutter";
    public static final String RING_FORMAT = ".mp3";
}
