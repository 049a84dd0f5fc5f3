// Stand-in for the Adjust SDK's Adjust: records the events tracked after onCreate (the SDK drops
// those tracked before it).
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event);
        }
    }

    /**
     * Does nothing here, while the Adjust SDK tracks sessions through onResume and onPause.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }
}
