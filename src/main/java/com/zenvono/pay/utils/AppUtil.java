/*
 * Checks whether an app is installed by asking the PackageManager for its package info. A
 * NameNotFoundException means the package is absent.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** Whether the package {@code pkg} is installed on the device. */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
