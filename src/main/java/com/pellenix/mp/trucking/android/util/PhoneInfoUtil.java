/*
 * Static helpers that read the app's own package info and the screen width.
 */
package com.pellenix.mp.trucking.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 手机与应用信息
 */
public class PhoneInfoUtil {

    /**
     * 本应用的包信息（版本名等）
     */
    public static PackageInfo GET_APP_INFO(Context context) {
        try {
            // Flag 0 asks for the basic package info only; a failed lookup of the app's own
            // package is rethrown as unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包总能找到
            throw new RuntimeException(e);
        }
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int GET_SCREEN_WIDTH(Context context) {
        // Width in pixels from the current display metrics, which change with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
