/*
 * Reads and writes int and long values in one private preferences file, which is opened again on
 * every call. Reads fall back to the caller's default when the key is missing.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the SDK's preferences file "zenvono_sdk". */
public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zenvono_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value, because it is kept in memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
