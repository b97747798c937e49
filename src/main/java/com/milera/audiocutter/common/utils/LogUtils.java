/*
 * Keeps a global flag, APP_DBG, that init sets from whether the app's manifest marks it
 * debuggable; it stays false until init runs.
 */
package com.milera.audiocutter.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogUtils {
    /**
     * 是否打印日志
     */
    public static boolean APP_DBG = false;

    public static void init(Context context) {
        APP_DBG = isApkDebugable(context);
    }

    /**
     * 判断当前应用是否是debug状态
     *
     * @param context
     * @return true 当前应用是debug状态  false 当前应用不是debug状态
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        // Any failure while reading the info, such as a null context, counts as not debuggable.
        return false;
    }

}
