/*
 * Hands out increasing ids starting at 1, and keeps each callback until remove takes it out, so a
 * second remove of the same id returns null. Both methods are synchronized on the class because
 * they share the map and the counter.
 */
package com.zenvono.pay.utils;

import com.zenvono.pay.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

/** Holds web pay callbacks under an int id, which can travel in an Intent. */
public class WebPayResultRegistry {
    private static final Map<Integer, WebActivity.WebPayResult> CALLBACKS = new HashMap<>();
    private static int nextId = 1;

    public static synchronized int register(WebActivity.WebPayResult callback) {
        int id = nextId++;
        CALLBACKS.put(id, callback);
        return id;
    }

    public static synchronized WebActivity.WebPayResult remove(int id) {
        return CALLBACKS.remove(id);
    }
}
