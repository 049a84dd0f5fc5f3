/*
 * Asks the Audience Network SDK whether it is already initialized for this context, and calls its
 * initialize only when it is not.
 */
package com.zenvono.pay.help;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once per process.
 */
public class AudienceNetworkInitializeHelper {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
