/*
 * Looks up package details for a Context and swallows failures. getPackageInfo is synchronized on
 * the class; it gets the manager from getPackageManager and the name from getPackageName, then
 * queries with activity data included. Each helper prints any caught exception and returns its
 * fallback, null or an empty string, so callers must check for null.
 */
package com.milera.audiocutter.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述: App相关的帮助类
 */

public final class AppContextUtils {
    /**
     * 检索一个包的总体信息。
     *
     * @return 包信息，获取失败时为null
     */
    public static synchronized PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = getPackageManager(context);
            if (pm != null) {
                // If the name came back empty, this lookup throws NameNotFoundException, which is
                // caught, and the method returns null.
                info = pm.getPackageInfo(getPackageName(context), PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 返回PackageManager实例去检索PackageManager信息。
     */
    public static PackageManager getPackageManager(Context context) {
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageManager;
    }

    /**
     * Returns the packageName for the given context.
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
