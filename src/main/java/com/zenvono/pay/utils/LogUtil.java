/*
 * Static wrappers over android.util.Log at error, info and debug levels, with an optional
 * throwable at error level.
 */
package com.zenvono.pay.utils;

import android.util.Log;

/** Logging through android.util.Log. */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
