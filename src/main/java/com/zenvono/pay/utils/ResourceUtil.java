/*
 * Turns resource names into ids at run time with Resources.getIdentifier, searching the context's
 * package; each public method fixes the resource type.
 */
package com.zenvono.pay.utils;

import android.content.Context;

/** Resource ids looked up by name in the context's package (0 when there is none). */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // A result of 0 means not found. Passing that 0 on, for example to getString, throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        // getId, getViewId and getResId all resolve names in the "id" type.
        return get(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getResId(Context context, String name) {
        return get(context, name, "id");
    }
}
