// Stand-in for the Audience Network SDK (6.x load-config API): no network. An ad with a placement
// id loads unless a test marked that id as failing; results are posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AudienceNetworkAds {
    private static final Map<String, Integer> failingPlacements = new HashMap<>();
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Initialization finishes at once here and the context is ignored, where the SDK
        // initializes in the background before isInitialized turns true.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Test hook: loads of this placement id fail with errorCode from now on. */
    public static void setFailingPlacement(String placementId, int errorCode) {
        failingPlacements.put(placementId, errorCode);
    }

    /** Test hook: every placement id loads again. */
    public static void clearFailingPlacements() {
        failingPlacements.clear();
    }

    /** The error a load of this placement ends with, or null when it loads. */
    static AdError loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(AdError.INTERNAL_ERROR_CODE, "No placement id");
        }
        Integer code = failingPlacements.get(placementId);
        return code == null ? null : new AdError(code, "Ad failed to load: " + code);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
