// Stand-in for the Google Mobile Ads SDK (legacy 18/19 API): no network. An ad with a unit id
// loads unless a test marked that id as failing; results are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    /** Error code of a load without a unit id (the SDK's "invalid request"). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final Map<String, Integer> failingUnits = new HashMap<>();
    private static final Map<String, Integer> failingShows = new HashMap<>();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Completion is always reported here, one main-looper turn later, whatever the context.
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Test hook: loads of this unit id fail with errorCode from now on. */
    public static void setFailingUnit(String unitId, int errorCode) {
        failingUnits.put(unitId, errorCode);
    }

    /** Test hook: a loaded ad of this unit id fails to show with errorCode from now on. */
    public static void setFailingShow(String unitId, int errorCode) {
        failingShows.put(unitId, errorCode);
    }

    /** Test hook: every unit id loads and shows again. */
    public static void clearFailingUnits() {
        failingUnits.clear();
        failingShows.clear();
    }

    /** The error a show of a loaded ad of this unit id ends with, or null when it shows. */
    public static Integer showError(String unitId) {
        return failingShows.get(unitId);
    }

    /** The error a load of this unit id ends with, or null when it loads. */
    public static Integer loadError(String unitId) {
        if (unitId == null || unitId.isEmpty()) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        return failingUnits.get(unitId);
    }

    /** Runs r on the main looper, as the SDK delivers its callbacks. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
